/*
 * A Variable with type code 1002 whose text is never null: a null passed to either setter, or
 * found by getText, becomes an empty string. appendTo writes two tab-separated tokens, 1002 and
 * the URL-encoded text, and apply reads them back, reporting an error when the first token is not
 * 1002.
 */
package com.velritix.basiccore;

import java.net.URLDecoder;
import java.net.URLEncoder;

public final class StringValue2 extends Variable
{
  private String text= new String(); 

  StringValue2(StringBuilder text)
  { super(1002, true);
    setTextFromBuilder(text);
  }
  
  StringValue2(boolean empty, String text)
  { super(1002, empty);
    setText(text);
  }
  
  @Override
  public final StringBuilder appendTo(StringBuilder dst)
  { if(dst.length() > 0) dst.append('\t');
     try
     { DoubleValue.write(dst, 1002);     dst.append('\t');
       // URL-encoding keeps tabs out of the token stream: "a\tb c" is written as "a%09b+c", and
       // apply decodes it back unchanged.
       dst.append(URLEncoder.encode(getText().toString(), "UTF-8")); // spaces are encoded to +
     }
     catch(Exception e)
     { Run.setErrorCode(R2.StringRes.ERR_SAVECODEFORMATERROR, e.getMessage()); return dst; }
     catch(Error e)
     { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY); return dst; }
     return dst;
   }

  @Override
  public final void apply(DoubleValue src)
  { int token = src.readInt();   if(token != 1002)
    { Run.reportErrorCode(R2.StringRes.ERR_LOADCODEERROR_STR); return; }
        
    try
    { this.setTextFromBuilder(
            new StringBuilder(URLDecoder.decode(src.readToken().toString(), "UTF-8"))
          ); 
    }
    catch(Exception e) { Run.setErrorCode(R2.StringRes.ERR_LOADCODEERROR_STR_DECODE, e.getMessage()); return; }
    catch(Error e)     { Run.reportErrorCode(R2.StringRes.ERR_OUTOFMEMORY); return; }
  }
  
  public final void setText(String text)
  { 
    if(text == null)
    { this.text = new String(); return; }
    
    this.text=text;  
  }
  
  public final String getText()
  { if(text == null) { this.text = new String(); }
    return this.text;
  }

  public final void setTextFromBuilder(StringBuilder text)
  { 
    if(text == null) { this.text = new String(); return; }
    
    this.text = text.toString();
  }
}
