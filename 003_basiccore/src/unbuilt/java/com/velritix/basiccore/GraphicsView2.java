/*
 * A singly linked node holding two ints, with appendNext creating the following node.
 */
package com.velritix.basiccore;

public class GraphicsView2 {
	   private int plotRect=0;
	   private int backBitmap=0;
	   private GraphicsView2 canvas = null;
	   
	   GraphicsView2 () {
	   }

	   public void set (int first, int second) {
		   this.backBitmap=first;
		   this.plotRect=second;
	   }
	    
	   public int getFirst () {
	      return this.backBitmap;
	   }
	    
	   public int getSecond () {
	      return this.plotRect;
	   }
	   
	   /**
	    * Any existing next node is replaced by the new one, which is also returned so callers can
	    * keep appending.
	    */
	   public GraphicsView2 appendNext () {
		   return	this.canvas = new GraphicsView2();
	   }
	   
	   public GraphicsView2 getNext () {
		   return canvas;
	   }
	   
}
