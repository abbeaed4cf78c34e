/*
 * Wraps one USB device for byte and line I/O with a timeout. The static helpers look devices up by
 * name in a UsbManager that all instances share and that the first constructor sets. open finds
 * the named device, takes port 0 of its driver, applies baud rate, data bits, stop bits and
 * parity, and submits a reader task, frame, to a single-thread executor. The listener given to
 * frame appends received bytes as chars to a shared buffer. getSlot, readLine and readLineUtf8
 * drain that buffer, while writes go straight to the port. Every I/O method acts only in state 1,
 * and the first error text is kept until popFrame takes it.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


public class ExecState {
	
	/**
	 * Runs frame off the caller's thread; with one thread, a task submitted by a later open runs
	 * only after earlier ones finish.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	// Android Context
	private Context context;
	
	// Android USBManager
	private static UsbManager pairs;

	// USB Driver and Port
	private com.a.a.a.a.i driver;
	/**
	 * Port 0 of driver, set by open and nulled by close; every port-using method returns early
	 * while it is null.
	 */
	private com.a.a.a.a.j port;
	
	// Frame buffer
	private StringBuffer buffer;
    /**
     * Set after a line ends on '\r' so that a '\n' arriving right after it is dropped; open resets
     * it.
     */
    private boolean crPending;
    /**
     * Set by open; it gives the deadline for getSlot and readLine and is passed with every write.
     */
    private int timeout; // read and write TIMEOUT miliseconds
	
	// Serial DataIO Manager
	private com.a.a.a.b.a_2 frame;

	// State: 0=unused, 1=ready, 2=RunError, 3=Disconnected
	private int state;

	// error LastError or null if no error
	private String error;

	// Constructor
	@SuppressLint("InlinedApi")
	ExecState(Context context)
	{
		// A new instance starts in state 0, so every I/O method refuses until open succeeds.
		state =0;
		error = null;
		crPending=false;
		this .context = context;
		// The UsbManager is fetched once and shared; later constructors leave it as is, and until
		// then the static helpers return their empty defaults.
		if( pairs==null ) pairs = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
	}
	
	// Set the state
	private void setState(int state)
	{
		this.state = state;
	}

	// Read last state
	public int clear()
	{
		// Returns the raw state; getSlot polls it so that a listener error, which sets state 3,
		// ends its wait.
		isFrameStackEmpty();
		return state;
	}
	
	// set the error text
	public void setError(String error) {
		// First error wins: a new text is ignored while one is pending, and only null, as close
		// passes, clears it.
		if ( this .error != null && error != null ) return;
		this.error = error;
		if ( this.error == null ) return;
	}

	// Return the last error text and clear it
	public String popFrame() {
		// An empty string, not null, means no error; taking the text clears it so the next error
		// can be stored.
		if ( error == null ) return "";
		String temp = error;
		error = null;
		return temp;
	}
	
	// Check State of Execution
	public boolean isFrameStackEmpty() {
		// True only in state 1, the one state in which the I/O methods act.
		if ( state != 1 ) return false;
		return true;
	}
	
    /**
     * Counts chars received but not yet taken by getSlot; 0 outside state 1 or while buffer is
     * null.
     */
    public int available() {
    	if ( !isFrameStackEmpty() ) return 0;
		try {
			if ( buffer == null ) return 0;
			return ( buffer.length() );
		} 
		catch (Exception e) {
			setError(e.toString());
			return 0;
		}
	}

	
    
	// ====================================================================
	// LOCAL AUXILIARY METHOD
	
    public static String[] listDevices() {
    	if ( pairs==null ) return null;
    	try {
            ArrayList<String> pairlist = new ArrayList<String>();
            for( UsbDevice dev : pairs.getDeviceList().values() ) {
            	pairlist.add( dev.getDeviceName() );
             }
            // An empty list is reported as null, the same as a missing UsbManager or an exception.
            if ( pairlist.size() <= 0 ) return null;
            return pairlist.toArray( new String[pairlist.size()] );
    	} 
    	catch (Exception e) {
  			return null;
    	} 
    }
     
    
    public static String firstDeviceName() {
    	if ( pairs==null ) return "";
    	try {
            // Returns the first name in the device map's iteration order, or "" when there is
            // none.
            for( UsbDevice dev : pairs.getDeviceList().values() ) {
            	if ( dev != null ) {
            		return dev.getDeviceName();
            	}
            }
            return "";
    	} 
    	catch (Exception e) {
   			return "";
    	} 
    }
    

    public static int getVendorId(String name) {
    	if ( pairs == null ) return 0;
    	try {
            for( UsbDevice dev : pairs.getDeviceList().values() ) {
            	// Matches on the exact device name; an unknown name, a missing UsbManager and an
            	// exception all give 0.
            	if ( dev.getDeviceName().equals(name) ) {
            		return dev.getVendorId();
            	}
            }
   			return 0;
    	} 
    	catch (Exception e) {
   			return 0;
    	} 
    }
    

    public static int getProductId(String name) {
    	if ( pairs == null ) return 0;
    	try {
            for( UsbDevice dev : pairs.getDeviceList().values() ) {
            	if ( dev.getDeviceName().equals(name) ) {
            		return dev.getProductId();
            	}
            }
   			return 0;
    	} 
    	catch (Exception e) {
   			return 0;
    	} 
    }
    
    
    public static String getSerialNumber(String name) {
        if ( pairs==null ) return "";
    	try {
           for( UsbDevice dev : pairs.getDeviceList().values() ) {
            	if ( dev.getDeviceName().equals(name) ) {
            		// A null id does not end the search; the loop goes on and falls back to "" if
            		// no other device with this name yields one.
            		String id = com.a.a.a.a.k.d( dev );
            		if ( id != null ) return id;
            	}
            }
   			return "";
    	} 
    	catch (Exception e) {
   			return "";
    	} 
    }

    
    public static boolean hasPermission( String name ) {
    	if ( pairs == null ) return false;
    	try {
            for( UsbDevice dev : pairs.getDeviceList().values() ) {
            	if ( dev.getDeviceName().equals(name) ) {
            		// Returns at the first name match with the UsbManager's answer for that
            		// device.
            		return pairs.hasPermission( dev );
            	}
            }
   			return false;
    	} 
    	catch (Exception e) {
   			return false;
    	} 
    }
    

	public static void requestPermission( String name, PendingIntent ui ) {
		if ( pairs == null ) return;
		try {
			for( UsbDevice dev : pairs.getDeviceList().values() ) {
				if ( dev.getDeviceName().equals(name) ) {
					// The request is made for every device with this name, and the answer arrives
					// later through the given PendingIntent; any exception is dropped.
					pairs.requestPermission( dev, ui );
				}
			}
		} 
		catch (Exception e) {
		} 
	} 
	

	// Stop and clear frame manager 
	private void closeIo() {
		if ( frame == null )  return;
		// frame is nulled after frame.b() so that a repeated closeIo does nothing and startIo
		// builds a fresh one.
		frame.b();
		frame = null;
	}
	

	// Start I/O Manager
	private void startIo(){
		// Without a port no reader task starts, so the buffer is filled only after a successful
		// open.
		if ( port == null ) return;
		frame = new com.a.a.a.b.a_2( port, listener );
  		executor.submit(frame);
	}
	
	
    // LISTENER DATA CALLBACK HANDLER
    private final com.a.a.a.b.a_2.a_3 listener = new com.a.a.a.b.a_2.a_3() {
        
    	@Override
        public void a( byte[] data ) {
            // Null or empty chunks are ignored; each byte is masked to 0-255 and stored as one
            // char, e.g. byte -61 becomes char 195 (0xC3), so the buffer holds raw bytes.
            if ( data == null || data.length <= 0 ) return;
            // Locks the buffer so appends do not interleave with getSlot taking chars from its
            // front.
            synchronized ( buffer ) {
	            for ( index = 0; index < data.length; index++ ) {
	            	buffer.append( (char)(data[index]&0xff) );
	            }
            }
        }
        
        @Override
        public void a( Exception e ) {
    		// State 3 ends getSlot's wait loop and makes every I/O method refuse until open runs
    		// again.
    		setState( 3 );
  			setError(e.toString());
        }
    };
    /**
     * Loop counter for the listener's append loop, held as a field.
     */
    private int index;


	// ====================================================================
	// ====================================================================
	//                       INTERFACE METHOD
	// ====================================================================
	// ====================================================================

	public boolean open( String device, int baudrate, int data, int stop, int parity, int timeoutmili ) {
		// Permission is checked first; without it the call fails in state 2 before the previous
		// buffer, port or reader is touched.
		if ( !hasPermission(device) ) {
			setError("No Permission");
	  		setState(2);
			return false;
		}
  		// A fresh buffer drops chars left from an earlier connection, and closeIo then drops the
  		// earlier reader.
  		buffer = new StringBuffer();
  		crPending = false;
  		driver = null;
  		port = null;
		closeIo();
	  	try {
	            for( UsbDevice dev : pairs.getDeviceList().values() ) {
	            	// The port is set up for each device whose name matches; state becomes 1 only
	            	// when a match was configured without error.
	            	if ( dev.getDeviceName().equals(device) ) {
	            		driver = com.a.a.a.a.k.c( dev );
			  			if ( driver == null ) { 
					   		setError("No UsbSerialDriver available");
					  		setState(2);
					  		return false;
			  			}
				  		// Only the driver's first port, index 0, is used.
				  		port = driver.b(0);
				  		if ( port == null ) {
					   		setError("No UsbSerialDriver available");
					  		setState(2);
					  		return false;
				  		}
				  		port.c( pairs );
		                port.a( baudrate, data, stop, parity );
				  	    // The timeout is stored only after the port is configured, so a failed
				  	    // open keeps the previous value.
				  	    timeout = timeoutmili;
				  	    setState(1);
	            	}
	           }
	    	} 
	    	catch (Exception e) {
				// Any exception leaves state 2 with its text; port.k() is tried on this attempt's
				// port, and its own failure is ignored.
				setError(e.toString());
		  		setState(2);
		  		try {
		  			if ( port != null ) {
		  				port.k();
		  			}
		  		}
		  		catch (Exception e2) {
		  		}
	    		return false;
	    	}
		// The reader task starts after the loop, with the port chosen last.
		startIo();
  		return true;
	}
	
	
	public synchronized String getSlot( int howmany )
	{
    	if ( !isFrameStackEmpty() ) return "";
		// Waits up to timeout ms for howmany chars; e.g. with howmany 5 and 3 chars buffered at
		// the deadline, it returns those 3, and it returns "" if nothing arrived or the state left
		// 1.
		long timer = System.currentTimeMillis() + timeout;
		// Polls without sleeping; the loop also ends when the listener sets state 3.
		while( clear() == 1 ) {
			try {
				if ( buffer.length() >= howmany || System.currentTimeMillis()>timer ) {
					if ( buffer.length() < 1 ) return "";
					char[] temp;
					synchronized ( buffer ) {
						// Takes at most howmany chars from the front, leaving the rest for the
						// next call.
						int last_pos = Math.min( buffer.length(), howmany );
						temp = new char[last_pos];
						buffer.getChars( 0, last_pos, temp, 0 );
						buffer.delete( 0, last_pos );
					}
					return new String(temp);
				}
			}
			catch ( Exception e ) {
			}
		}
		return "";
	}
	
	
	public synchronized String readLine()
	{
    	if ( !isFrameStackEmpty() ) return "";
		long timer = System.currentTimeMillis() + timeout;
		StringBuffer temp = new StringBuffer();
		do {
			// Each getSlot(1) may wait up to timeout by itself, and the line's own deadline is
			// checked only after it returns.
			String data = getSlot( 1 );
			if ( data.length()==1 ) {
				char dat = data.charAt(0);
				// skip the '\n' that follows a '\r'
				if ( !crPending || dat!='\n' ) {
	   				// '\n' and '\r' end the line without being stored, and a blank line gives "".
	   				// For "ab\r\ncd", 'a' and 'b' are appended, '\r' sets crPending and returns
	   				// "ab", and the next call drops the '\n' and reads "cd".
	   				if ( dat=='\n' || dat=='\r' ) {
	   					if ( dat=='\r' ) crPending=true;
						if ( temp.length() > 0 ) return temp.toString();
						return "";
					}
					temp.append(dat);
				}
				// crPending lasts for one char only, so a '\n' two chars after '\r' ends a line as
				// usual.
				crPending=false;
			}
			// On timeout a partial line is returned rather than lost.
			if ( System.currentTimeMillis()>timer ) {
				if ( temp.length() > 0 ) return temp.toString();
				return "";
			}
		} while(true);
	}
	
	public synchronized String readLineUtf8()
	{
    	if ( !isFrameStackEmpty() ) return "";
		String temp = readLine();
		if ( temp.length()<1 ) return "";
		try {
			// readLine holds one char per byte in 0-255, so ISO-8859-1 gives back the exact bytes,
			// which are then decoded as UTF-8; e.g. chars 0xC3 0xA9 become "é".
			byte[] data = temp.getBytes("ISO-8859-1");
			return new String(data,"UTF-8");
		} 
		catch (Exception e) {
			setError(e.toString());
			return "";
		}
	}

	
	/**
	 * Reused across writes and only ever grown, so it can be longer than the current length; both
	 * write methods share it and the length and offset fields.
	 */
	private byte[] writeBuffer=null;
	private int length, offset;
	
	public synchronized boolean write(String data)
	{
    	if ( !isFrameStackEmpty() ) return false;
		if ( port == null ) {
			setState( 3 );
			return false;
		}
		try {
			// An empty string sends nothing and still returns true.
			if ( data.length() > 0 ) {
            	length = data.length();
            	if ( writeBuffer == null ) {
            		writeBuffer = new byte[length];
            	}
            	if ( writeBuffer.length < length ) {
            		writeBuffer = new byte[length];
            	}
            	for( offset = 0; offset < length; offset++ ) {
            		// Each char keeps only its low byte, e.g. 'é' (U+00E9) goes out as 0xE9, and
            		// chars above U+00FF lose their high byte.
            		writeBuffer[offset] = (byte)(data.charAt(offset)&0xff);
            	}
                port.a( writeBuffer, length, timeout );
			}
		}
		catch( Exception e ) {
			// A failed write is treated as a lost link: state 3 makes later I/O refuse until open
			// runs again.
			setState( 3 );
			setError( e.toString() );
			return false;
		}
		return true;
	}
	
	
	public synchronized boolean writeLine(String line)
	{
		// Goes through write, so the text is sent one byte per char, not as UTF-8.
		return write(line+'\n');
	}
	

	public synchronized boolean writeLineUtf8( String line )
	{
    	if ( !isFrameStackEmpty() ) return false;
		if ( port==null ) {
			setState( 3 );
			return false;
		}
		try {
			// An empty line sends nothing, not even the '\n'.
			if ( line.length() > 0 ) {
            	byte[] data = line.getBytes( "UTF-8" );
            	// One byte more than the encoded text, to hold the '\n'.
            	length = data.length+1;
            	if ( writeBuffer == null ) {
            		writeBuffer = new byte[length];
            	}
            	if ( writeBuffer.length < length ) {
            		writeBuffer = new byte[length];
            	}
            	for( offset = 0; offset < data.length; offset++ ) {
            		writeBuffer[offset] = data[offset];
            	}
            	// After the copy loop, offset equals data.length, the slot just past the text.
            	writeBuffer[offset]='\n';
                port.a( writeBuffer, length, timeout );
			}
		}
		catch (Exception e) {
			setState( 3 );
			setError( e.toString() );
			return false;
		}
		return true;
	}

	
	public void close() {
		// Does nothing without a port; if port.k() throws, the error is stored and the state,
		// buffer and reader stay as they were.
		if ( pairs == null ) return;
		if ( port == null ) return;
		try
		{
			port.k();
		}
		catch ( Exception e ) {
			setError( e.toString() );
			return;
		}
		// Only after port.k() succeeds are the reader dropped, the state reset to 0, the error
		// cleared and the buffers released.
		closeIo();
		setState(0);
  		setError(null);
  		driver = null;
  		port = null;
  		buffer = null;
  		writeBuffer = null;
	}
	
	/**
	 * Like the other line methods below, it answers false without a port or outside state 1 and
	 * stores the text of any exception.
	 */
	public boolean isCts() {
		if ( pairs == null ) return false;
		if ( port == null ) return false;
    	if ( !isFrameStackEmpty() ) return false;
		try {
			return port.c();
		}
		catch (Exception e) {
			setError( e.toString() );
			return false;
		}
	}
	
	public boolean isDsr() {
		if ( pairs == null ) return false;
		if ( port == null ) return false;
    	if ( !isFrameStackEmpty() ) return false;
		try {
			return ( port.d() );
		}
		catch (Exception e) {
			setError(e.toString());
			return false;
		}
	}
	
	public boolean isRi() {
		if ( pairs == null ) return false;
		if ( port == null ) return false;
    	if ( !isFrameStackEmpty() ) return false;
		try {
			return ( port.e() );
		}
		catch (Exception e) {
			setError(e.toString());
			return false;
		}
	}
	
	public boolean isCd() {
		if ( pairs == null ) return false;
		if ( port == null ) return false;
    	if ( !isFrameStackEmpty() ) return false;
		try {
			return ( port.f() ); 
		}
		catch (Exception e) {
			setError(e.toString());
			return false;
		}
	}
	
	public boolean isDtr() {
		if ( pairs == null ) return false;
		if ( port == null ) return false;
    	if ( !isFrameStackEmpty() ) return false;
		try {
			return ( port.g() );
		}
		catch (Exception e) {
			setError( e.toString() );
			return false;
		}
	}
	
	/**
	 * The setters ignore calls outside state 1 or without a port; an exception only stores its
	 * text.
	 */
	public void setDtr( boolean mode ) {
		if ( pairs == null ) return;
		if ( port == null ) return;
    	if ( !isFrameStackEmpty() ) return;
		try {
			port.a( mode );
		}
		catch (Exception e) {
			setError( e.toString() );
			return;
		}
	}
	
	public void setRts( boolean mode ) {
		if ( pairs == null ) return;
		if ( port == null ) return;
    	if ( !isFrameStackEmpty() ) return;
		try {
			port.b( mode );
		}
		catch (Exception e) {
			setError( e.toString() );
			return;
		}
	}
}
