/*
 * Parser subclass holding one String value; the constructors turn a null argument into an empty
 * string. appendTo writes the tag 1002, a tab and the URL-encoded UTF-8 text. accept reads those
 * fields back from a CodeStream and checks the tag first. Errors in either direction go to
 * Run.setError instead of being thrown.
 */
package com.velritix.basiccore;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringVariable extends Parser 
{
   private String text;
	
   StringVariable(boolean global,String text)
   {
      super(1002,global);
      this.text=new String();
      localize(text);
   }

   StringVariable(boolean global, StringBuilder text)
   {
      super(1002,global);
      this.text=new String();
      setTextFromBuilder(text);
   }
   
   public void localize(String s)
   {
    if (s==null)
      text = new String();
    else 
      text = s;
   }
   
   public void setTextFromBuilder(StringBuilder text)
   {
      if (text==null)
        this.text=new String();
      else 
        this.text=text.toString();  
   }
   
   /**
    * Despite its name, clear does not empty the text: it returns the text and only substitutes an
    * empty string for null.
    */
   public String clear()
   {
     if (text==null)  
       text=new String();
     return text;
   }
   
	@Override
	public StringBuilder appendTo(StringBuilder sb)
	{
	   String t;
	   // A tab is added only when sb already holds content, which keeps successive records
	   // tab-separated without a leading tab.
	   if (sb.length()>0) sb.append('\t');
       try
       {
    	 CodeStream.appendInt(sb, 1002);
    	 sb.append('\t');
    	 t=clear();
    	 // URL encoding turns a tab into %09 and a space into +, so "a b" becomes "a+b" and no
    	 // value can break the tab layout.
    	 t=URLEncoder.encode(t,"UTF-8");
    	 sb.append(t);
       }
       catch (Exception e)
       {
     	 Run.setError(R.string.ERR_SAVECODEFORMATERROR,e.getMessage());
       }
       catch (Error e)
       {
     	 Run.setError(R.string.ERR_OUTOFMEMORY);
       }
	   return sb;
	}
	
	@Override
	public void accept(CodeStream c)
	{
       String t;  	   
	   // A wrong tag reports an error and leaves the current text unchanged.
	   if (c.nextInt()!=1002)
	   {
		 Run.setError(R.string.ERR_LOADCODEERROR_STR);
		 return; 
	   }
       try
       {
    	 t=c.nextField().toString();
    	 // Decoding turns + back into a space and %09 back into a tab, reversing appendTo.
    	 t=URLDecoder.decode(t,"UTF-8");
      	 setTextFromBuilder(new StringBuilder(t));
       }
       catch (Exception e)
       {
     	 Run.setError(R.string.ERR_LOADCODEERROR_STR_DECODE,e.getMessage());
       }
       catch (Error e)
       {
     	 Run.setError(R.string.ERR_OUTOFMEMORY);
       }
	}
}
