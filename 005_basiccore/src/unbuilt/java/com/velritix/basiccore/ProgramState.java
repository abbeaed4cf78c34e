/*
 * Runtime state made of a variable array indexed from 1000, a stack of loop frames and a stack of
 * gosub frames. Passing an existing state to the constructor shares its variable array but gives
 * the new state fresh stacks. pushFor, stepFor and popFor handle loop frames; pushGosub, the peek
 * methods and popGosub handle gosub frames. clear drops all three references.
 */
package com.velritix.basiccore;

import java.util.Stack;

public class ProgramState 
{
    private Parser [] variables;
    private Stack forStack;
    private Stack gosubStack;
    private int variableCount;
    // last frame read by stepFor
    private Node currentRef;
    private ForFrame2 currentFor;
    
    ProgramState(ProgramState s,int vc)
    {
       variables=null;
       variableCount=vc;
	   try
	   {
		 // A shared array means that writes through either state are seen by both.
		 if (s==null) 
	       variables = new Parser[variableCount];
		 else variables=s.variables;
     		 
         forStack = new Stack();
         gosubStack = new Stack();
       }
       catch (OutOfMemoryError e)
       {
         // After this error, the fields not yet assigned stay null.
         Run.setError(R.string.ERR_OUTOFMEMORY);
       }
    }
    
    public void clear()
    {
      variables=null;	
      forStack=null;
      gosubStack=null;
    } 

     // user variable numbers start at 1000
     public void setVariable(int vNum,Parser value)
	 {
	   // Example: with variableCount 10, only numbers 1000 to 1009 are stored, at index vNum-1000;
	   // any other number is silently ignored.
	   if (vNum<1000) return;	 
	   if (vNum>=1000+variableCount) return;
	   try
	   {
	     if (variables!=null) variables[vNum-1000] = value;
       }
	   catch (Exception e) {}
	 }
     
	 public Parser getVariable(int vNum) 
	 {
	   // Null is returned both for an out-of-range number and for a slot that was never set.
	   if (variables==null) return null;	 
	   if (vNum<1000) return null;	 
	   if (vNum>=1000+variableCount) return null;	   	 	  
       try 
       {
    	 return variables[vNum-1000];
       }
       catch (Exception e) 
       {
    	 return null;
       }
	 }
	   
	 public boolean pushFor(Node ref,int target,double step,double limit)
	 {
       try 
       {
    	 ForFrame2 ff=new ForFrame2(this);
    	 ff.ref=ref;
    	 ff.target=target;
    	 ff.step=step;
    	 ff.limit=limit;
    	 forStack.push(ff);
    	 return true;
       }
       catch (Exception e)
       {
    	 return false;  
       }
	 }

	 public void popFor()
	 {
	   // Unlike popGosub there is no empty check here, and java.util.Stack.pop throws on an empty
	   // stack.
	   forStack.pop();	 
     }
	
	 public boolean isForEmpty()
	 {
	   if (forStack.size()<=0)
		 return true;
	   return false;	 
	 }
	
	 public boolean isForVariable(Parser var)
	 {
	   if (isForEmpty()) return false;
	   // Only the innermost frame is checked, and the test compares references, not values.
	   if (var==((ForFrame2)forStack.peek()).ref.getData()) 
		 return true;
	   else 
		return false;
	 }
	
	 // returns -4 when no loop is active, -2 when the loop has ended, else the loop target
	 public int stepFor()
	 {
	   if (isForEmpty()) return -4;
		
	   // currentFor and currentRef keep the last frame read, even after it is popped.
	   currentFor=(ForFrame2)forStack.peek();
	   currentRef=currentFor.ref;
	   // Example: value 1, step 1, limit 3 goes to 2, then 3, and both return target; at 4 the
	   // frame is popped and -2 is returned. With step 0, neither branch below can end the loop.
	   currentRef.setNumber(Run.roundValue(currentRef.getNumber()+currentFor.step));
	
       if (currentFor.step<0 && currentRef.getNumber()<currentFor.limit)
       {
         popFor();
         return -2;  
       }
       else if (currentFor.step>0 && currentRef.getNumber()>currentFor.limit)
       {
           popFor();
           return -2;     
       }
       return currentFor.target;
	 }
    
	 public boolean isGosubEmpty()
	 {
	   if (gosubStack.size()<=0)
		 return true;
	   return false;	 
	 }
	 
	 /**
	  * l is stored as line and p as line2.
	  */
	 public boolean pushGosub(int l,int p)
	 {
	   try 
       {
    	 ForFrame ff=new ForFrame(this);
    	 ff.line=l;
    	 ff.line2=p;
    	 gosubStack.push(ff);
    	 return true;
       }
       catch (Exception e)
       {
    	 return false;  
       }
	 }
	 
	 public void popGosub()
	 {
	   if (!isGosubEmpty())
	     gosubStack.pop();	 
	 }
	 
	 public int peekGosubLine()
	 {
	   // Uses the same -4 empty value as stepFor.
	   if (isGosubEmpty()) return -4;
	   return ((ForFrame)gosubStack.peek()).line;   
	 }
	 
     public int peekGosubPosition()
	 {
	   if (isGosubEmpty()) return -4;
	   return ((ForFrame)gosubStack.peek()).line2;      
	 }
}
