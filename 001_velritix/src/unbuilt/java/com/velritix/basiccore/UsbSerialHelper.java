/*
 * Connects to one named USB serial device and exchanges text with it, one character per byte. The
 * first constructor stores a shared static UsbManager, and the static lookups search its device
 * list by exact name. open() gets a driver from k.c and a port from driver.c, then submits a
 * reader, built with the port and the listener, to a single-thread executor. The listener's
 * a(byte[]) appends each byte it is given to receiveBuffer under a lock on that buffer, and read
 * and readLine poll the buffer on the caller's thread. The state field links these steps: only 1
 * allows I/O, a failed open sets 2, and listener or write errors set 3, which also ends any read
 * that is waiting.
 */
package com.velritix.basiccore;

import android.content.Context;

public final class UsbSerialHelper
{
	/**
	 * Static, and set by the first constructor that finds it null. Until then every static lookup
	 * below returns its empty result: null, "", 0 or false.
	 */
	static android.hardware.usb.UsbManager usbManager;
	private com.a.a.a.a.i driver;
	private com.a.a.a.a.j port;
	private com.a.a.a.b.a_2 reader;
	/**
	 * Tasks run one at a time, so a reader from a later open only starts once any task submitted
	 * earlier has returned.
	 */
	private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
	
	/**
	 * 0 after construction or close, 1 once open succeeds, 2 when open fails, 3 after a write or
	 * listener error. isOpen and every I/O method test for 1.
	 */
	int state = 0;
	String error = null;
	
	/**
	 * Holds received bytes as one char each. open replaces it and close sets it to null. It is
	 * also the lock shared by the listener and read().
	 */
	StringBuffer receiveBuffer;
	
	private Context context;
	private int writeLength;
	private int readTimeout;
	private int writeIndex;
	
	/**
	 * Keeps the first error. A message is stored only when none is pending, while null always
	 * clears it. So setError("A") then setError("B") leaves "A" until setError(null) is called.
	 */
	public void setError(String message)
	{
		if (error==null || message==null) error=message;
	}
	
	@android.annotation.SuppressLint("InlinedApi")
	UsbSerialHelper(Context context)
	{
		state=0;
		setError(null);
		
		this.context=context;
		if (usbManager==null) usbManager = (android.hardware.usb.UsbManager)this.context.getSystemService(Context.USB_SERVICE);
		
        afterCarriageReturn=false;
	}
	
	/**
	 * Returns null, not an empty array, when no device is attached or the device list throws.
	 */
	public static String[] listDeviceNames()
	{
		if (usbManager==null) return null;
		try
		{
			java.util.ArrayList<String> devices = new java.util.ArrayList<String>();
			java.util.Map<String, android.hardware.usb.UsbDevice> map=usbManager.getDeviceList();
			java.util.Collection<android.hardware.usb.UsbDevice> stringlist=map.values();
			for (android.hardware.usb.UsbDevice device : stringlist)
			{
				devices.add(device.getDeviceName());
			}
			if (devices.size()>0)
			{
				return devices.toArray(new String[devices.size()]);
			}
		} catch (Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Gives the first non-null device in the map's iteration order, or "" when there is none or
	 * the lookup throws.
	 */
	public static String getFirstDeviceName()
	{
		if (usbManager==null) return "";
		try
		{
			java.util.Map<String, android.hardware.usb.UsbDevice> map=usbManager.getDeviceList();
			java.util.Collection<android.hardware.usb.UsbDevice> stringlist=map.values();
			for (android.hardware.usb.UsbDevice device : stringlist)
			{
				if (device!=null) return device.getDeviceName();
			}
		} catch (Exception e)
		{
		}	
		return "";
	}

	/**
	 * Matches by exact device name. The result 0 covers no manager, no match and a failed lookup,
	 * so it cannot be told apart from a real id of 0.
	 */
	public static int getVendorId(String deviceName)
	{
		if (usbManager==null) return 0;
		try
		{
			java.util.Map<String, android.hardware.usb.UsbDevice> map=usbManager.getDeviceList();
			java.util.Collection<android.hardware.usb.UsbDevice> stringlist=map.values();
			for (android.hardware.usb.UsbDevice device : stringlist)
			{
				if (device.getDeviceName().equals(deviceName)) return device.getVendorId();
			}
		} catch (Exception e)
		{
		}	
		return 0;
	}
	
	/**
	 * Same search as getVendorId, returning the product id, or 0 in the same cases.
	 */
	public static int getProductId(String deviceName)
	{
		if (usbManager==null) return 0;
		try
		{
			java.util.Map<String, android.hardware.usb.UsbDevice> map=usbManager.getDeviceList();
			java.util.Collection<android.hardware.usb.UsbDevice> stringlist=map.values();
			for (android.hardware.usb.UsbDevice device : stringlist)
			{
				if (device.getDeviceName().equals(deviceName)) return device.getProductId();
			}
		} catch (Exception e)
		{
		}	
		return 0;
	}
	
	public static String getDeviceSerial(String deviceName)
	{
		if (usbManager==null) return "";
		String serial;
		try
		{
			java.util.Map<String, android.hardware.usb.UsbDevice> map=usbManager.getDeviceList();
			java.util.Collection<android.hardware.usb.UsbDevice> stringlist=map.values();
			for (android.hardware.usb.UsbDevice device : stringlist)
			{
				if (device.getDeviceName().equals(deviceName))
				{
					serial = com.a.a.a.a.k.d(device); 
					// A null from k.d for the matching device falls through to "".
					if (serial!=null) return serial;
				}
			}
		} catch (Exception e)
		{
		}
	    return "";
	}
	
	/**
	 * Also false when the name matches no device, so open() reports that case as "No Permission"
	 * too.
	 */
	public static boolean hasPermission(String deviceName)
	{
		if (usbManager==null) return false;
		try
		{
			java.util.Map<String, android.hardware.usb.UsbDevice> map=usbManager.getDeviceList();
			java.util.Collection<android.hardware.usb.UsbDevice> stringlist=map.values();
			for (android.hardware.usb.UsbDevice device : stringlist)
			{
				if (device.getDeviceName().equals(deviceName)) return usbManager.hasPermission(device);
			}
		} catch (Exception e)
		{
		}
		return false;		
	}
	
	/**
	 * Permission is checked before any field is touched, so a refused open leaves the previous
	 * buffer, port and reader as they were.
	 */
	public boolean open(String deviceName,int baudRate,int dataBits,int stopBits, int parity,int timeoutMillis)
	{
		if (!UsbSerialHelper.hasPermission(deviceName))
		{
			setError("No Permission");
			state=2;
			return false;
		}
		
		// A fresh buffer drops unread data from an earlier session, and the pending CR flag used
		// by readLine is cleared.
		receiveBuffer = new StringBuffer();
		afterCarriageReturn=false;
		
		driver=null;
		port = null;
		// The earlier reader is discarded before the new one is created below.
		closeIoTask();
		
		try
		{
			java.util.Map<String, android.hardware.usb.UsbDevice> map=usbManager.getDeviceList();
			java.util.Collection<android.hardware.usb.UsbDevice> stringlist=map.values();
			for (android.hardware.usb.UsbDevice device : stringlist)
			{
				if (device.getDeviceName().equals(deviceName))
				{
					driver = com.a.a.a.a.k.c(device);

					if (driver == null) {
						setError("No UsbSerialDriver available");
						state=2;
						return false;
					}
					port = driver.c();
					if (port == null) {
						setError("No UsbSerialDriver available");
						state=2;
						return false;
					}
					port.c(usbManager);				
					port.a(baudRate,dataBits,stopBits,parity);
					// This one value is the wait used by read() and the timeout passed to the port
					// on every write.
					readTimeout=timeoutMillis;
					state=1;
				}
			}
		} catch (Exception e)
		{
			setError(e.toString());
			state=2;
			// Calls k() on a partly set-up port and ignores its failure, so the first error text
			// is the one kept.
			try {if (port!=null) port.k();} catch (Exception ee) {}
			return false;
		}
	
		// A reader is created and submitted only when a matching device produced a port.
		if (port!=null)
		{
			reader = new com.a.a.a.b.a_2(port, listener);
			executor.submit(reader);
		}
		return true;
	}
	
	/**
	 * If port.k() throws, the error is recorded and everything else is left as it was, including
	 * state 1 and the reader. After a successful k(), all session fields are reset and
	 * setError(null) clears any pending error.
	 */
	public void close()
	{
		if (usbManager==null) return;
		if (port==null) return;
		try 
		{
			port.k();
		} catch (Exception e)
		{
			setError(e.toString());
			return;
		}
		
		closeIoTask();
		state=0;
		setError(null);
		driver=null;
		port = null;
		receiveBuffer=null;
		writeBuffer=null;
	}
	
	private boolean isOpen()
	{
		return state==1;
	}
	
	/**
	 * Equals the count of received bytes not yet read, since the listener adds one char per byte.
	 */
	public int available()
	{
		if (!isOpen()) return 0;
		try
		{
			if (receiveBuffer==null) return 0;
			return receiveBuffer.length();
		} catch (Exception e)
		{
			setError(e.toString());
			return 0;
		}
	}

	/**
	 * Busy-polls on the calling thread, without sleeping, until count chars are buffered or
	 * readTimeout has passed. It then removes and returns at most count chars. Example: with
	 * readTimeout 500, count 10 and only 4 chars arriving, it returns those 4 after about 500 ms;
	 * if nothing arrives it returns "". The loop also ends with "" once state leaves 1.
	 */
	public synchronized String read(int count)
	{
		char[] buffer;
		
		if (!isOpen()) return "";
		long start = System.currentTimeMillis();
		long timeout = start + readTimeout;
		while (state==1)
		{
			try
			{
				if (receiveBuffer.length()>=count || System.currentTimeMillis()>timeout)
				{
					if (receiveBuffer.length()<=0) return "";
					// Locking the buffer keeps the listener from appending between the length
					// check, the copy and the delete.
					synchronized (receiveBuffer)
					{
						int length = Math.min(receiveBuffer.length(), count);
						buffer=new char[length];
						receiveBuffer.getChars(0,length,buffer,0);
						receiveBuffer.delete(0,length);
					}
					return new String(buffer);
				}
			} catch (Exception e)
			{
			}
		}	
		return "";
	}
	
	/**
	 * Used only as the listener's loop counter.
	 */
	int bufferPos;
	
	private final com.a.a.a.b.a_2.a_3 listener =
	        new com.a.a.a.b.a_2.a_3() {
	            @Override
	            public final void a(byte[] data)
	            {
	            	// Each byte becomes the char with the same unsigned value (0–255).
	            	// readLineUtf8 relies on this to recover the original bytes.
	            	if (data.length<=0) return;
	            	synchronized(receiveBuffer)
	    			{			
		            	for (bufferPos=0;bufferPos<data.length;bufferPos++)
		            	{
		            		receiveBuffer.append((char)(data[bufferPos] & 0xFF));
		            	}
	            	}
	            	
	            }

	            @Override
	            public final void a(Exception e)
	            {
	            	// Setting 3 ends any read() or readLine() that is waiting, and blocks further
	            	// I/O until open succeeds again.
	            	state=3;
	            	setError(e.toString());
	            }
	        };
	            
	/**
	 * Calls a() on the current reader and forgets it. Does nothing when there is no reader.
	 */
	private void closeIoTask()
	{
        if (reader != null)
        {
            reader.a();
            reader = null;
        }
    }
	
	/**
	 * This and the other line-control methods below do nothing unless there is a manager, a port
	 * and state 1. Each forwards one call to the port and records any exception without changing
	 * state.
	 */
	public void setRts(boolean value)
	{
		if (usbManager==null) return;
		if (port==null) return;
		if (!isOpen()) return;
		try
		{
			port.b(value);
		} catch (Exception e)
		{
			setError(e.toString());
		}
	}
 	
	public void setDtr(boolean value)
	{
		if (usbManager==null) return;
		if (port==null) return;
		if (!isOpen()) return;
		try
		{
			port.a(value);
		} catch (Exception e)
		{
			setError(e.toString());
		}
	}
	
	/**
	 * The status queries return false both for a false result from the port and for a failed guard
	 * or an exception, so false alone does not show which happened.
	 */
	public boolean isCts()
	{
		if (usbManager==null) return false;
		if (port==null) return false;
		if (!isOpen()) return false;
		try
		{
			return port.a_();
		} catch (Exception e)
		{
			setError(e.toString());
			return false;
		}
	}
	
	public boolean isDsr()
	{
		if (usbManager==null) return false;
		if (port==null) return false;
		if (!isOpen()) return false;
		try
		{
			return port.d();
		} catch (Exception e)
		{
			setError(e.toString());
			return false;
		}
	}
	
	public boolean isRi()
	{
		if (usbManager==null) return false;
		if (port==null) return false;
		if (!isOpen()) return false;
		try
		{
			return port.e();
		} catch (Exception e)
		{
			setError(e.toString());
			return false;
		}
	}
	
	public boolean isCd()
	{
		if (usbManager==null) return false;
		if (port==null) return false;
		if (!isOpen()) return false;
		try
		{
			return port.f();
		} catch (Exception e)
		{
			setError(e.toString());
			return false;
		}
	}
	
	public boolean isDcd()
	{
		if (usbManager==null) return false;
		if (port==null) return false;
		if (!isOpen()) return false;
		try
		{
			return port.g();
		} catch (Exception e)
		{
			setError(e.toString());
			return false;
		}
	}

	/**
	 * Reused across writes and only ever grown, so it can be longer than the current message. Each
	 * write passes writeLength to bound the bytes sent.
	 */
	private byte[] writeBuffer = null;
	/**
	 * True right after readLine stopped at a CR. A following LF, even one read by the next call,
	 * is then dropped instead of ending an empty line.
	 */
	private boolean afterCarriageReturn;
	
	/**
	 * Sends only each char's low 8 bits, so chars above 255 lose their high bits. An empty string
	 * writes nothing and still returns true.
	 */
	public synchronized boolean writeRaw(String text)
    {
		if (!isOpen()) return false;
		if (port==null) 
		{
			state=3;
			return false;
		}
    	if (text.length()>0)
    	{
    		try
    		{	
    			writeLength=text.length();
        		if (writeBuffer==null) writeBuffer=new byte[writeLength];
        		if (writeBuffer.length<writeLength) writeBuffer = new byte[writeLength];
        		writeIndex=0;
            	while (writeIndex<writeLength)
            	{
            		writeBuffer[writeIndex] = (byte)(text.charAt(writeIndex) & 0xFF);
            		writeIndex++;
            	}
    			port.a(writeBuffer, writeLength, readTimeout);
            	
    		} catch (Exception e)
    		{
    			state=3;
    			setError(e.toString());
    			return false;
    		}
    		
    	}
    	return true;
    }
	
    /**
     * Appends only an LF, not CR LF.
     */
    public synchronized boolean writeLine(String text)
    {
    	return writeRaw(text+'\n');
    }
    
    /**
     * Encodes the text to UTF-8 and adds one LF byte. For example, "é" gives two bytes plus the
     * newline, so writeLength is 3. Unlike writeLine, an empty string sends nothing, not even the
     * newline.
     */
    public synchronized boolean writeLineUtf8(String text)
    {
		if (!isOpen()) return false;
		if (port==null) 
		{
			state=3;
			return false;
		}
    	if (text.length()>0)
    	{
    		try {
    		    byte[] line=text.getBytes("UTF-8");
        		writeLength=line.length+1;
        		if (writeBuffer==null) writeBuffer=new byte[writeLength];
        		if (writeBuffer.length<writeLength) writeBuffer = new byte[writeLength];
        		writeIndex=0;
        		while (writeIndex<line.length)
            	{
            		writeBuffer[writeIndex] = line[writeIndex];
            		writeIndex++;
            	}
        		writeBuffer[writeIndex]='\n';
    			port.a(writeBuffer, writeLength, readTimeout);
                
    		} catch (Exception e)
    		{
    			state=3;
    			setError(e.toString());
    			return false;
    		}
    	}
    	return true;
    }
    
	/**
	 * Builds a line from repeated read(1) calls, ending at CR, LF or CR LF. Each read(1) can
	 * itself wait up to readTimeout, so the whole call may run longer than one timeout. With input
	 * "ab\r\ncd\n", the first call returns "ab" and the next skips the LF and returns "cd". An
	 * empty line and a timeout with no data both give "", and a timeout mid-line returns the
	 * partial text.
	 */
	public synchronized String readLine()
    {
		if (!isOpen()) return "";
		String text;
		long start = System.currentTimeMillis();
		long timeout = start + readTimeout;
		StringBuffer line=new StringBuffer();
		
		char noC;
		do
		{
			text=read(1);
			if (text.length()==1)
			{
				noC=text.charAt(0);
	            if (afterCarriageReturn) 
	            {
	                if (noC == '\n') 
	                {
	                	afterCarriageReturn=false;
	                	// In a do-while, continue jumps to the timeout test, so the skipped LF
	                	// still counts against the deadline.
	                	continue;
	                }
	            }
	            if (noC == '\n' || noC == '\r') 
	            {
	                afterCarriageReturn = (noC == '\r');
	                if (line.length()>0)
	                {
	                	return line.toString();
	                } else
	                {
	                	return "";
	                }
	            } else 
	            {
	            	line.append(noC);
	            }
	            afterCarriageReturn=false;
			} 
		} while (System.currentTimeMillis() <= timeout);
		if (line.length()>0)
        {
        	return line.toString();
        } else
        {
        	return "";
        }
	}
	
	/**
	 * readLine holds one char per received byte (0–255), so ISO-8859-1 encoding turns it back into
	 * exactly those bytes before the UTF-8 decode.
	 */
	public synchronized String readLineUtf8()
    {
		if (!isOpen()) return "";
		String line = readLine();
		if (line.length()<=0) return "";
		byte[] bytes=line.getBytes(java.nio.charset.Charset.forName("ISO-8859-1"));
		try {
			return new String(bytes,"UTF-8");
		} catch (Exception e)
		{
		    setError(e.toString());
		    return "";
		}
	}
}
