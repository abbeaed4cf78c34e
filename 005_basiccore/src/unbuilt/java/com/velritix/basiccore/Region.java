/*
 * Holds an integer left and top position with double width and height.
 */
package com.velritix.basiccore;

class Region
{
  final Run activity;	
  int left,top;
  double width,height;
	 Region(Run activity,int l, int t, double w, double h)
	 {
	  this.activity=activity;	 
	  left=l;
	  top=t;	 
	  width=w;
	  height=h;
	 }
}
