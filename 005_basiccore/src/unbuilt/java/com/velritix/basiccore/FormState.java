/*
 * Parser subclass that holds a number and an optional linked chain of Position pairs, and converts
 * them to and from text. encode writes the number and, if pairs exist, a comma followed by each
 * pair's x and y as one char each, walking getChild links. localize reads that form back and
 * rebuilds the chain. createPairs replaces any existing chain with a single new Position.
 */
package com.velritix.basiccore;

public class FormState extends Parser
{
   private int number;
   private Position pairs;
   
   FormState()
   {
     super(1008,true);
     number=0;
     pairs=null;
   }
		
   FormState(int n)
   {
     super(1008,true);
     number=n;
     pairs=null;
   }
		
   public int getNumber() { return number; }
   
   public Position createPairs()
   {
	 pairs=new Position();
	 return pairs;   
   }
   
   public Position getPairs()
   {
	 return pairs;     
   }
   
   // number, then a comma and each pair as two characters
   public String encode()
   { 
	  Position k;
	  // Example: number 3 with one pair (65,66) encodes as "3,AB".
	  String s=Integer.toString(number);
	  if (pairs!=null)
	  {
 	   s+=",";	  
	   k=pairs;
	   while (k!=null)
	   {
		 s+=(char)(k.getX());
		 s+=(char)(k.getY());
		 k=k.getChild();  
	   }
	  }
	  return s;
   }
   
   public boolean localize(String source)
   {
      Position k;
      String s;
      try 
      {
        // A non-integer first field returns false and leaves both number and pairs unchanged.
        number=Integer.parseInt(ItemList.extract(source,0,','));
      }
      catch (Exception e)
      {
    	return false;  
      }
      s=ItemList.extract(source,1,',');
      pairs=null;
      // A second field of length 0 or 1 leaves pairs null.
      if (s.length()>1)
      {
    	k=new Position();
        pairs=k;
        int i=0;
        while (i<s.length())
        {
    	  // Two chars are read per pair, and a child is created only when more text remains, so
    	  // the chain has no empty tail node.
    	  k.setXY(s.charAt(i++),s.charAt(i++));
    	  if (i<s.length())
    		k=k.createChild();
        }
      }
      return true;
   }
}
