package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
  Gives BASIC programs a simple, blocking serial API on top of a USB serial driver.
*/
public class UsbSerialCallback
{
private Context context;

/*
  The state of the serial connection is one of the following:
  DISCONNECTED = 0   device is not open.
  CONNECTED    = 1   device is open and all is OK.
  ERROR        = 2   device could not be opened.
  WRITE_ERROR  = 3   an error happened while reading or writing.
*/
private int state = 0;

/*
 *  Used to catch the last error
 */
private String error = null;
/**
 * Static and set by the first constructor; until then the static helpers return null, 0, "" or
 * false.
 */
private static UsbManager usbManager = null;
StringBuffer buffer;
private boolean skipLf=false;

private int timeoutMs;

private com.hoho.android.usbserial.driver.m driver = null;
private com.hoho.android.usbserial.driver.n port = null;

private final ExecutorService executor = Executors.newSingleThreadExecutor();
/**
 * This listener appends incoming bytes to buffer, one char per byte.
 */
private final com.hoho.android.usbserial.util.b listener = new BasicError(this);
private com.hoho.android.usbserial.util.a ioManager;

/* 
 * local data buffer
 */

private byte[] writeBuffer=null;
private int packetLength;
int readIndex;
private int writeIndex;

@SuppressLint("InlinedApi")
// constructor
UsbSerialCallback(Context Context)
{
  setState(0);
  setError(null);
  context = Context;
  if (usbManager == null)
     usbManager =  (UsbManager) context.getSystemService (Context.USB_SERVICE);
  skipLf = false;
}

void setState(int state_) {
  state = state_;
}

/* 
   Returns this serial connection object's current state. One of:
     DISCONNECTED =0
     CONNECTED=1
     ERROR=2
     WRITE_ERROR=3
 */
public int getState()
{
  if (!isOpen()) return(state);
  return (state);
}

/*
 *  Keeps the first error until it is taken; null clears it.
 */
public void setError(String error_) {
   // A second error is dropped while the first is still pending, so takeError reports the earliest
   // cause.
   if (error == null || error_==null) {
     error = error_;
   }
}

/*
 *  Returns the last error and clears it
 */
public String takeError() {
  // Returns "" rather than null when nothing is pending.
  if (error == null) return("");
   String res = error;
   error = null;
   return(res);
}

public boolean isOpen()
{
  if (state != 1) return (false);
  return (true);
}

/* Returns the number of bytes in the receive buffer without reading it
Only good for waiting for a fixed number of bytes to have arrived. */
public int available()
{
  if (!isOpen()) return(0);
  try {
    if (buffer==null) return(0);
    return (buffer.length());
  }catch (Exception e) {
    setError(e.toString());
    return (0);
  }
}

public static String[] listDevices()
{
  if (usbManager == null) return(null);
  try {
    ArrayList<String> names =  new  ArrayList<String>();
    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
    Iterator<UsbDevice> iterator = deviceList.values().iterator();
    while (iterator.hasNext()) {
       String name = iterator.next().getDeviceName();
       names.add(name);
    }
    // Returns null, not an empty array, when no device is attached.
    if (names.size() <= 0) return (null);
    return (names.toArray(new String[names.size()]));  
  } catch (Exception e) {
    return (null);
  }
  
}
public static String firstDeviceName()
{
  if (usbManager == null) return("");
  try {
    String firstName = null;
    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
    Iterator<UsbDevice> iterator = deviceList.values().iterator();
    UsbDevice device = null;
    while (iterator.hasNext()) {
       device = iterator.next();
       if (device != null) {
          firstName = device.getDeviceName();
          return (firstName);  
       }
    } 
    return ("");    
  } catch (Exception e) {
    return ("");
  }
  
}

/**
 * Returns 0 both when the device is absent and on any exception.
 */
public static int getVendorId(String deviceName)
{
  if (usbManager == null) return(0);
  try {
    int id = 0;
    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
    Iterator<UsbDevice> iterator = deviceList.values().iterator();
    UsbDevice device = null;
    while (iterator.hasNext()) {
       device = iterator.next();
       if (device.getDeviceName().equals(deviceName)) {
          id = device.getVendorId();
          break;
       }
    } 
    return (id);    
  } catch (Exception e) {
    return (0);
  }
  
}

public static int getProductId(String deviceName)
{
  if (usbManager == null) return(0);
  try {
    int id = 0;
    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
    Iterator<UsbDevice> iterator = deviceList.values().iterator();
    UsbDevice device = null;
    while (iterator.hasNext()) {
       device = iterator.next();
       if (device.getDeviceName().equals(deviceName)) {
          id = device.getProductId();
          break;
       }    
    } 
    return (id);    
  } catch (Exception e) {
    return (0);
  }
  
}

public static String getSerialNumber(String deviceName)
{
  if (usbManager == null) return("");
  try {
    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
    Iterator<UsbDevice> iterator = deviceList.values().iterator();
    UsbDevice device = null;
    while (iterator.hasNext()) {
       device = iterator.next();
       if (device.getDeviceName().equals(deviceName)) {
          // A null serial keeps the scan going; "" means none was found.
          String s = com.hoho.android.usbserial.driver.o.d(device);
          if (s!=null)   
              return(s);
       }
    } 
    return ("");    
  } catch (Exception e) {
    return ("");
  }
  
}

public static boolean hasPermission(String deviceName)
{
   
   if (usbManager == null) return(false);
    try {
       HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
       Iterator<UsbDevice> iterator = deviceList.values().iterator();
       UsbDevice device = null;
       while (iterator.hasNext()) {
          device = iterator.next();
          if (device.getDeviceName().equals(deviceName)) {
             return (usbManager.hasPermission(device));
          }
       }
       return (false);
    } catch (Exception e) {
        return (false);
    }
 }

/**
 * Requests permission for every device with this name; the outcome arrives through
 * permissionIntent.
 */
public static void requestPermission(String deviceName, PendingIntent permissionIntent)
 {
   if (usbManager == null) return;
    try {
       HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
       Iterator<UsbDevice> iterator = deviceList.values().iterator();
       UsbDevice device = null;
       while (iterator.hasNext()) {
          device = iterator.next();
          if (device.getDeviceName().equals(deviceName)) {
            usbManager.requestPermission(device,permissionIntent);
          }
       }
    } catch (Exception e) {
    }
   }

   /**
    * Dropping the reference lets startIoManager install a fresh one without keeping the old.
    */
   private void stopIoManager() {
       if (ioManager != null) {
           ioManager.b();
           ioManager = null;
       }
   }

   private void startIoManager() {
       if (port != null) {
           ioManager = new com.hoho.android.usbserial.util.a(port, listener);
           // The single-thread executor runs readers one after another.
           executor.submit(ioManager);
       }
   }

   /*
   Opens a serial connection for the USB device.
   Parameters:
   dev: String with the USB device name.
   speed, protocol, stopbits, parity_: passed on to the port's parameters.
   timeout: int, is the timeout for read and write instructions in ms
   Returns: 
     true on success
     false if it cannot open (getState and takeError give more info)
   */ 
   
  public boolean 	open(String dev, int speed, int protocol, int stopbits, int parity_, int timeout) {
   // Checked first so a device without permission never touches the buffer or the current port.
   if (!hasPermission(dev)) {
     setError("No Permission");
     setState(2);
     return (false);
   }
   
   // A fresh buffer drops bytes left from an earlier connection.
   buffer = new StringBuffer();
   skipLf = false;
   driver = null;
   port = null;
   
   stopIoManager();
   try {   
       HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
       Iterator<UsbDevice> iterator = deviceList.values().iterator();
       UsbDevice device = null;
       while (iterator.hasNext()) {
          device = iterator.next();
          if (!device.getDeviceName().equals(dev)) continue;
          driver = com.hoho.android.usbserial.driver.o.c(device);
          if (driver == null) {
              setError("No UsbSerialDriver available");
              setState(2);
              return (false);
          }
          
          port = driver.b(0);
          if (port == null) {
              setError("No UsbSerialDriver available");
              setState(2);
              return (false);
          }
          port.c(usbManager);
          port.a(speed, protocol, stopbits, parity_);
          // Set only when a device with this name is found.
          timeoutMs = timeout;
          setState(1);
       }
     } catch (Exception  e) {
       setError(e.toString());
       setState(2);
       try {
          if (port != null)
             port.k();
       } catch (Exception  ee) {
       }
       return (false);
   }

   startIoManager();
   return (true);
}

/* Receive a given number of characters from the serial port and return them in a string. If fewer characters arrive before the timeout, the available ones are returned. If there are no bytes available, the string is empty. */
 public synchronized String read(int len)
 {
    String rbuf="";
    int sizeBuffer;
    char[] cbuf;
    if (!isOpen()) return ("");
    long timeStart = System.currentTimeMillis();
    long timeCurrent = timeStart;
    while (getState() == 1) {
      try {
        if ((buffer.length() >= len) || (timeCurrent > (timeStart + timeoutMs))) {  
          if ( buffer.length() < 1 ) return ("");// no input pending
          // Copy and delete under one lock so bytes appended by the listener in between are not
          // lost.
          synchronized (buffer) {
              sizeBuffer = Math.min (buffer.length(), len);
              cbuf = new char[sizeBuffer];
              buffer.getChars (0, sizeBuffer, cbuf, 0);
              buffer.delete (0, sizeBuffer);
          }
          rbuf = new String (cbuf);
          return (rbuf);
        } 
        timeCurrent = System.currentTimeMillis();
      } catch (Exception e) {
      }
    }
    return (rbuf);
}

/*
   Similar to READ(). However, waits until a whole line has arrived (ends with LF). If a line is not received within the timeout period, then something less then a complete line will be returned.
Be aware: The MS windows style line ending characters CR LF (13 10) will be removed (not returned with the string).
*/

 public synchronized String readLine()
 {
    char temp;
    String s;
     
    if (!isOpen()) return ("");

    long timeStart = System.currentTimeMillis();
    long timeCurrent = timeStart;
    StringBuffer cbuf = new StringBuffer();
    
    do {
      s = this.read(1);
      if (s.length()==1) {
        temp = s.charAt(0);
        if ((skipLf==false) || (temp != '\n')) {
          if ((temp == '\n') || (temp=='\r')) {
            if (temp=='\r') 
               skipLf = true;
            if ( cbuf.length() > 0 ) 
               return (cbuf.toString());
             else
               return("");
          }
          cbuf.append(temp);
        }
        // Cleared after any char so only the char right after CR can be skipped.
        skipLf=false; 
      }
      timeCurrent = System.currentTimeMillis();  
    } while ( (timeCurrent <= (timeStart + timeoutMs)));
    if ( cbuf.length() > 0 ) 
       return (cbuf.toString());
    else
       return("");
 }
 
 /*
    Similar to READLINE(). However, a UTF8 line string will be returned.
 */
public synchronized String readLineUtf8()
{
    
  if (!isOpen()) return ("");

  String res = "";
  byte [] bytes;
  String s = readLine();

  if (s.length()<1) return("");
  try {
    // each char holds one received byte
    bytes = s.getBytes("ISO-8859-1");
    res = new String(bytes, "UTF-8");
  } catch (Exception e) {
    setError(e.toString());
  }
  // Returns "" if decoding throws.
  return (res);
    
}

/*
   Transmits TEXT$ to the USB serial connection.
Be aware: The text string will be modulo 256 of each character.
*/ 
public synchronized boolean write (String data)
{
  if (!isOpen()) return (false);
  if (port == null) {
     setState(3);
     return (false);
  }
  // Empty data sends nothing and still returns true.
  if ( data.length() > 0 ) {
     try {
        packetLength = data.length();
        // The buffer only grows and is reused; only the first packetLength bytes belong to this
        // call.
        if (writeBuffer == null) writeBuffer = new byte [packetLength];
        if ( writeBuffer.length < packetLength )
           writeBuffer = new byte [packetLength];
        for (writeIndex=0; writeIndex < packetLength; writeIndex++)
           writeBuffer[writeIndex] = (byte)((int)data.charAt(writeIndex) & 0xff);       
        port.a(writeBuffer, packetLength,timeoutMs);
     } catch (Exception e) {
        setState(3);
        setError(e.toString());
        return (false);
     }

  }  
  return (true);
}

/*
   WRITELINE transmits TEXT$ to the USB serial connection. A line feed will be added at the end.
*/
public synchronized boolean writeLine(String data)
{
   // The added LF means even empty data sends one byte.
   return(write(data + '\n' ));
}

/*
    Similar to WRITELINE(). However, a UTF8 string will be sent (instead of ASCII) and a line feed will be added at the end. 
*/
public synchronized boolean writeUtf8Line(String data)
{

  if (!isOpen()) return (false);
  if (port == null) {
     setState(3);
     return (false);
  }  
  // Unlike writeLine, empty data sends nothing, not even the LF.
  if ( data.length() > 0 ) {
     try {
        byte [] bytes = data.getBytes("UTF-8");
        // One extra slot holds the trailing LF.
        packetLength = bytes.length + 1;
        if (writeBuffer == null) writeBuffer = new byte [packetLength];
        if ( writeBuffer.length < packetLength )
          writeBuffer = new byte [packetLength];
    
        for (writeIndex=0; writeIndex < bytes.length; writeIndex++)
           writeBuffer[writeIndex] = bytes[writeIndex]; 
        // writeIndex equals bytes.length after the loop, so the LF follows the last text byte.
        writeBuffer[writeIndex] = (byte)'\n';
        port.a(writeBuffer, packetLength,timeoutMs);
      } catch (Exception e) {
        setState(3);
        setError(e.toString());
        return (false);
     }  
  }
 
return (true);

}

/* 
Closes the serial connection. 
Closing a connection which is not open does nothing. If the device can't be closed, only the error is set. */
 public void close ()
 {
    
   // Does nothing until a constructor has run or before any port was opened.
   if (usbManager == null) return;
   if (port == null) return;
   try {
     port.k();
   } catch (Exception  e) {
     // On failure everything is left as it was, including state and the io manager.
     setError(e.toString());
     return;
   }

   stopIoManager();
  
   setState(0);
   // Passing null clears any pending error.
   setError(null);
   driver = null;
   port = null;
   buffer = null;
   writeBuffer = null;
}

  public boolean getCts() {
       if (usbManager == null) return(false);
       if (port == null) return(false);
       if (!isOpen()) return(false);
       // False is also returned after an exception, so false alone does not mean the line is low.
       try {
          return (port.c());
       }catch (Exception e) {
          setError(e.toString());
          return (false);
       }
    }
 
  public boolean getDsr() {
       if (usbManager == null) return(false);
       if (port == null) return(false);
       if (!isOpen()) return(false);
       try {
          return (port.d());
       }catch (Exception e) {
          setError(e.toString());
          return (false);
       }
    }

  public boolean getCd() {
       if (usbManager == null) return(false);
       if (port == null) return(false);
       if (!isOpen()) return(false);
       try {
          return (port.e());
       }catch (Exception e) {
          setError(e.toString());
          return (false);
       }
    }
  public boolean getRi() {
       if (usbManager == null) return(false);
       if (port == null) return(false);
       if (!isOpen()) return(false);
       try {
          return (port.f());
       }catch (Exception e) {
          setError(e.toString());
          return (false);
       }
    }
   
  public boolean getDtr() {
       if (usbManager == null) return(false);
       if (port == null) return(false);
       if (!isOpen()) return(false);
       try {
          return (port.g());
       }catch (Exception e) {
          setError(e.toString());
          return (false);
       }
  }
  
   
  /**
   * Ignored without error when the port is not open.
   */
  public void setDtr(boolean value) {
       if (usbManager == null) return;
       if (port == null) return;
       if (!isOpen()) return;
       try {
          port.a(value); 
       }catch (Exception e) {
          setError(e.toString());
       }

   }

  public void setRts(boolean value) {
       if (usbManager == null) return;
       if (port == null) return;
       if (!isOpen()) return;
       try {
          port.b(value);  
       }catch (Exception e) {
          setError(e.toString());
       }

  }


}
