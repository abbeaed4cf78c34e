/*
 * Feeds USB serial library callbacks into the owning connection: an exception sets state 3 and
 * records its text, and received bytes are appended to the owner's buffer.
 */
package com.velritix.basiccore;

class BasicError implements com.hoho.android.usbserial.util.b
{

  final UsbSerialCallback owner;

  BasicError (UsbSerialCallback owner)
  {
    this.owner = owner;
  }

  @Override public void  a(java.lang.Exception e) {
    owner.setState(3);
    owner.setError(e.toString());
  }


  @Override 
  public void  a(byte[] data) {
       if ( (data == null) || (data.length<=0)) return;
       // Holds the same lock read takes while removing chars.
       synchronized (owner.buffer) {
         // put the data in buffer
         for (owner.readIndex=0; owner.readIndex < data.length; owner.readIndex++)
          owner.buffer .append ( (char) (  data[owner.readIndex] & 0xff) );
       }
  
    }

}
