/*
 * Holds one TCP connection, made either by connecting out ('c') or by listening on a port and
 * accepting one client ('s'). open first releases any earlier sockets through close2. It then
 * connects or accepts under a timeout, sets a read timeout and wraps the socket streams. Each read
 * and write method calls isConnected first and acts only in state SOpen. Reads check available()
 * and return "" when nothing has arrived, writes flush at once, and a failed write drops the state
 * to SForceClose. The first error text is kept until close() returns and clears it, while close2
 * is what shuts the sockets.
 */
package com.velritix.basiccore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketChannel {
	
	private int state; // 0=unused, 1=ready, 2=OpenError,  3=RuntimeError, 4=connecting
	private String error;  // error LastError or null if no error
	/**
	 * In server mode this stays open after accept and is shut only by close2.
	 */
	ServerSocket listener;
	Socket db;
	DataInputStream input;
	DataOutputStream output;

	SocketChannel(){
		setState(SClosed);
		setError(null);
		listener = null;
		db = null;
		input = null;
		output = null;
	}
	
	// Change the state
	private void setState(int state) {
		this.state = state;
	}

	// Read and Update State
	public int getState() {
    	// Called for its side effect: a state of SOpen with a missing or unconnected socket
    	// becomes SForceClose before the state is read.
    	isConnected();
		return state;
	}

	
	// set the error text
	private void setError(String error) {
		// First error wins: later texts are dropped until close() takes the pending one, and null
		// clears it.
		if ( this.error != null && error != null ) return;
		this.error = error;
		if ( this.error == null ) return;
	}

	// Return the last error text and clear it
	public String close() {
		if ( error == null ) return "";
		String temp = error;
		error = null;
		return temp;
	}
	
    public int available() {
    	if ( !isConnected() ) return 0;
    	if ( input == null ) {
			setState( SForceClose );
			return 0;
		}
		try {
			// Bytes readable without blocking, as DataInputStream.available reports them.
			return ( input.available() );
		} 
		catch (Exception e) {
			setError(e.toString());
			return 0;
		}
	}

	
	// ====================================================================
	// ====================================================================
	//                       INTERFACE METHOD
	// ====================================================================
	// ====================================================================

	public static final char CConnect = 'c';
	public static final char CServer = 's';
	public static final int SClosed = 0;
	public static final int SOpen = 1;
	public static final int SOpenError = 2;
	public static final int SForceClose = 3;
	public static final int SWaitOpen = 4;


	public boolean open(String address, int port, char type, int conntime, int readtime) {
		// Any earlier sockets are shut first, so a failed open leaves the old connection closed
		// rather than kept.
		close2();
		boolean readyopen = false;
		switch ( type ) {
			case CConnect:
				setState( SWaitOpen );
				try {
					InetSocketAddress sockaddr = new InetSocketAddress( InetAddress.getByName(address) , port);
					db = new Socket();
					// conntime bounds the connect in ms, and readtime becomes SO_TIMEOUT, so a
					// blocking read fails after that long; 0 means no limit for either.
					db.connect( sockaddr, conntime );
					db.setSoTimeout( readtime );
					input = new DataInputStream( db.getInputStream() );
					output = new DataOutputStream( db.getOutputStream() );
					readyopen = true;
				} 
				catch(Exception e) {
					setError(e.toString());
					setState( SOpenError );
				}
				break;
			case CServer:
				setState( SWaitOpen );
				try {
					listener = new ServerSocket(port);
					// Here conntime bounds how long accept waits for a client; on timeout the
					// state is SOpenError and the listening socket stays open until the next
					// close2.
					listener.setSoTimeout( conntime );
				} 
				catch(Exception e) {
					setError(e.toString());
					setState( SOpenError );
					break;
				}		
				try {
					db = listener.accept();
					db.setSoTimeout( readtime );
					input = new DataInputStream( db.getInputStream() );
					output = new DataOutputStream( db.getOutputStream() );
					readyopen = true;
				} 
				catch(Exception e) {
					setError(e.toString());
					setState( SOpenError );
				}		
				break;
			default:
				// An unknown type returns false in state SClosed, with no error text.
				return false;
		}
		if ( !readyopen ) return false;
		setState( SOpen );
		return true;
	}
	
	// Close the Socket
	public void close2() {
		// Close failures are only recorded; the fields are cleared and the state set to SClosed
		// anyway.
		if ( listener != null ) {
			try {
				listener.close();
			} catch (Exception e) {
				setError(e.toString());
			}
		}
		if ( db != null ) {
			try {
				db.close();
			} catch (Exception e) {
				setError(e.toString());
			}
		}
		listener = null;
		db = null;
		input = null;
		output = null;
		setState( SClosed );
	}
	
	/**
	 * Read the available data ( at most max chars )
	 */
	public String readChars(int max) {
		
		String read = "";
    	if ( !isConnected() ) return read;
    	if ( input == null ) {
			setState( SForceClose );
			return read;
		}
		try {
            StringBuilder s = new StringBuilder();
            boolean goout = false;
            while ( !goout ) {
            	int available = input.available();
            	// Stops once nothing more is buffered or max chars are taken, so it never waits
            	// for data; a max of 0 or less gives "".
            	if ( available < 1 || s.length() >= max ) {
            		goout = true;
            		continue;
            	}
            	int i = input.read();
            	if ( i < 0 ) {
            		goout = true;
            		continue;
            	}
            	// Each byte becomes one char in 0-255.
            	s.append( (char)i );
            }
            if ( s.length() > 0 )
            {
            	read = s.toString();
            }
		}
		catch (Exception e) {
			setError(e.toString());
		} 
		return read;
	}	

	
	// Read one line if data is available
	public String readLine() {
		
		String read = "";
    	if ( !isConnected() ) return read;
    	if ( input == null ) {
			setState( SForceClose );
			return read;
		}
		try {
            
        	// readLine is called only once a byte is waiting, but it may still block until a line
        	// end, end of stream or the read timeout; end of stream gives null, which is turned
        	// into "" below.
        	if ( input.available() > 0 ) {
           		read = input.readLine();
        	}
		}
		catch (Exception e) {
			setError(e.toString());
		} 
		if ( read == null ) read = "";
		return read;
	}	

	
	// Read one UTF string if data is available
	public String readUTF() {
		
		String read = new String("");
    	if ( !isConnected() ) return read;
    	if ( input == null ) {
			setState( SForceClose );
			return read;
		}
		try {
        	if ( input.available() > 0 ) {
           		// readUTF expects a two-byte length followed by modified UTF-8, the form rawQuery
           		// sends; a message that has only partly arrived blocks until the rest comes or the
           		// read timeout fires.
           		read = input.readUTF();
        	}
		}
		catch (Exception e) {
			setError(e.toString());
		} 
		if ( read == null ) read = "";
		return read;
	}	

	
	public boolean open(String data) {
    	if ( !isConnected() ) return false;
    	if ( output == null ) {
			setState( SForceClose );
			return false;
		}
	    try {
	    	// writeBytes sends the low byte of each char, so chars above 0xFF lose their high
	    	// byte.
	    	output.writeBytes(data);
	    	output.flush();
	    	return true;
	    } 
	    catch(Exception e) {
	    	setState( SForceClose );
			setError(e.toString());
	    	return false;
	    }		
	}
	
    public boolean exec(String data)
    {
    	if ( !isConnected() ) return false;
    	if ( output == null ) {
			setState( SForceClose );
			return false;
		}
	    try {
	    	// Same as open(String) with a '\n' appended.
	    	output.writeBytes(data+'\n');
	    	output.flush();
	    	return true;
	    } 
	    catch(Exception e) {
	    	setState( SForceClose );
			setError(e.toString());
	    	return false;
	    }		
    }

    public boolean rawQuery( String data ) {

    	if ( !isConnected() ) return false;
    	if ( output == null ) {
			setState( SForceClose );
			return false;
		}
	    try {
	    	// Length-prefixed modified UTF-8, readable by readUTF on the other end.
	    	output.writeUTF(data);
	    	output.flush();
	    	return true;
	    } 
	    catch(Exception e) {
	    	setState( SForceClose );
			setError(e.toString());
	    	return false;
	    }		
    }

    public String getRemoteAddress() {
		
		String read = new String("");
    	if ( !isConnected() ) return read;
    	if ( input == null ) {
			setState( SForceClose );
			return read;
		}
		// InetAddress.toString gives the host name and the literal address separated by a slash,
		// with an empty name part when no name is known.
		InetAddress ia =  db.getInetAddress();
		if ( ia == null ) {
			setState( SForceClose );
			return read;
		}
		else {
			return ia.toString();
		}
    }    
    
   	// ====================================================================
	// LOCAL AUXILIARY METHOD

	public boolean isConnected() {
		if ( state != SOpen ) return false;
		if ( db == null ) {
			setState( SForceClose );
			return false;
		}
		// Socket.isConnected stays true once a connection was made, so a peer that hung up is not
		// seen here; it shows up as end of stream on a read or as a write failure.
		if ( !db.isConnected() ) {
			setState( SForceClose );
			return false;
		}
		return true;
	}
}
