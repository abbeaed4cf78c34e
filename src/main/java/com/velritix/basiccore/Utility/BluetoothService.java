/*
 * Keeps one RFCOMM serial link over the device's default Bluetooth adapter, either by listening
 * for a peer (AcceptThread) or by dialing one by address (ConnectThread). Both paths hand the open
 * socket to connected(), which starts ConnectedThread to copy incoming bytes into a character
 * buffer. The read methods drain that buffer, and the write methods send straight to the socket's
 * output stream. The state code, streams and thread references are shared between callers and the
 * three threads and are guarded by this object's monitor. A failed dial or a lost link calls
 * start(), so the service goes back to listening.
 */
package com.velritix.basiccore.Utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class BluetoothService {

	private final BluetoothAdapter adapter;

	// 0 no adapter, 1 enabled, 2 listening, 3 connecting, 4 connected, 5 error, 6 disabled
	private int state;
	private BluetoothDevice device = null;
	private BluetoothSocket socket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	/**
	 * Milliseconds that readChars and readLine keep polling for input; the default of 0 makes them
	 * return almost at once with whatever is buffered.
	 */
	private int timeout;
	/**
	 * Holds only the first error reported since the last takeError, because setError ignores new
	 * messages while one is waiting.
	 */
	private String error = null;
	/**
	 * Set after a '\r' ends a line, so that the next readLine drops a '\n' that follows it; it
	 * survives between readLine calls and is cleared by start and connect.
	 */
	private boolean pendingLf;
	private UUID uuid = null;
	/**
	 * Reused across write and writeUtf8 calls and replaced only when a longer message arrives;
	 * stop drops it.
	 */
	private byte[] writeBuffer = null;
	private int writeLength;
	private int i;

	public BluetoothService() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter == null){ state = 0; }
		else if(adapter.isEnabled()) { state = 1; } 
		else { state = 6; }
		error = null;
		// The uuid is read when a server socket or client socket is created, so setUuid has to
		// come before start or connect to take effect.
		uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	}
	
	synchronized public void setUuid(String strUuid) {
		this.uuid = UUID.fromString(strUuid);
	}
	
	synchronized public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	synchronized private void setState(int state) {
		this.state = state;
	}

	synchronized public int getState() {
		return this.state;
	}

	synchronized private void setError(String error) {
		// A non-null message is stored only while the slot is empty; passing null clears it.
		if(this.error == null || error == null) this.error = error;
	}
	
	synchronized public String takeError() {
		if(this.error == null) return "";
		String sReport = this.error;
		this.error = null;
		return sReport;
	}

	synchronized public boolean isConnected() {
		if(state != 4) return false;
		return true;
	}
	
	public int available() {
		if(!isConnected()) return 0;
		return connectedThread.available();
	}

	// the names the Bluetooth statements use
	public static boolean isSupported() { return isBluetoothSupported(); }
	synchronized public void setServiceId(String strUuid) { setUuid(strUuid); }
	synchronized public void setText(String strUuid) { setUuid(strUuid); }
	public int getChannelState() { return available(); }
	synchronized public void send() { start(); }

	public static boolean isBluetoothSupported() {
		if(BluetoothAdapter.getDefaultAdapter()  == null) return false;
		return true;
	}

	public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    if(adapter == null) return false;
	    if(! adapter.isEnabled() ) return false;
		return true;
	}

	public static boolean setBluetoothEnabled(boolean bEnable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter == null) return false;
        if(bEnable) {
        	if(adapter.isEnabled()) return true;
        	return adapter.enable();
        }
       	// Disabling calls the adapter only when it is on; an adapter that is already off counts as
       	// success.
       	if(adapter.isEnabled()) return adapter.disable();
       	return true;
	}

	public static Set<BluetoothDevice> getPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if(adapter == null) return null;
        return adapter.getBondedDevices();
	}

	public static String getLocalName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter == null) return "";
		return adapter.getName();
	}

	synchronized public String getDeviceName() {
		if(device == null) return "";
		return device.getName();
	}

	public static String getLocalAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter == null) return "";
		return adapter.getAddress();
	}

	synchronized public String getDeviceAddress() {
		if(device == null) return "";
		return device.getAddress();
	}

	synchronized public void start() {
		// stop() tears down any link or pending attempt and sets state 1 before the new
		// AcceptThread starts, so start also drops an open connection.
		stop();
		pendingLf = false;
		if (acceptThread == null) {
			acceptThread = new AcceptThread();
			acceptThread.start();
		}
		setState(2);
	}

	/**
	 * Cancels all three threads, then closes the streams and the socket; close failures are
	 * recorded through setError and the teardown carries on.
	 */
	synchronized public void stop() {
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} 
			catch (IOException e) {
	        	setError(e.toString());
			}
			inputStream = null;
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} 
			catch (IOException e) {
	        	setError(e.toString());
			}
			outputStream = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} 
			catch (IOException e) {
	        	setError(e.toString());
			}
			socket = null;
		}
		device = null;
		writeBuffer =  null;
		setState(1);
	}

	/**
	 * Returns true once the attempt has started, not when it succeeds; the outcome shows later as
	 * state 4, or as a return to listening on failure. An address the adapter rejects returns
	 * false, with the service already stopped.
	 */
	synchronized public boolean connect(String strAddress) 
	{
		stop();
		
		BluetoothDevice device = null;
		try {
			device = adapter.getRemoteDevice(strAddress);
		}
		catch(Exception e) { return false; }

		pendingLf = false;
		
		// Start the thread to connect with the given device
		connectThread = new ConnectThread(device);
		connectThread.start();
		setState(3);
		return true;
	}

	private void onConnectFailed() {
		setState(2);
	}

	/**
	 * Reached from AcceptThread or ConnectThread with a connected socket. Cancelling the accept
	 * thread closes its server socket, which ends its loop without touching the accepted socket.
	 * If the streams cannot be opened, the state becomes 5 and no reader thread runs.
	 */
	synchronized public void connected(BluetoothSocket socket, BluetoothDevice device) 
	{
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}		
		this.device = device;
		this.socket = socket;
		this.inputStream = null;
		this.outputStream = null;
		try {
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
		}
		catch(IOException e) { 
        	setError(e.toString());
			this.socket = null;
			this.inputStream = null;
			this.outputStream = null;
			setState(5);
			return;
		}
		
		connectedThread = new ConnectedThread();
		connectedThread.start();
		setState(4);
	}

	private void onConnectionLost() {
		setState(2);
	}
	
	/**
	 * Takes everything buffered so far as one string, or "" when disconnected or when nothing has
	 * arrived.
	 */
	synchronized public String readAvailable()
	{
		if(!isConnected()) return "";
		
		try {
			int infoLen = connectedThread.available();
			if(infoLen <= 0) return "";
			return connectedThread.readAll();
		}
		catch(Exception e) { return ""; }	
	}
	
	/**
	 * Spins until requestLen characters are buffered or timeout ms pass, then returns up to
	 * requestLen of them. With timeout 1000, requestLen 4 and only 2 characters by then, it
	 * returns those 2; it returns "" once the state leaves 4.
	 */
	synchronized public String readChars(int requestLen) {
		if(!isConnected()) return ""; 
	
		long timeNow = System.currentTimeMillis();
		long timeStop = timeNow + this.timeout;
		while(state == 4) {
			try
			{
				int infoLen = connectedThread.available();
				if(infoLen < requestLen) { 
					timeNow = System.currentTimeMillis(); 
					if(timeNow <= timeStop) continue;
				}
				return connectedThread.read(requestLen);
			}
			catch(Exception e) {}
		}
		return "";
	}

	/**
	 * Reads one character at a time, and '\r' or '\n' ends the line without being included. For
	 * input "ab\r\ncd\r", the first call returns "ab" and the next skips the '\n' and returns
	 * "cd". An empty line gives "", and on timeout any partial text is returned.
	 */
	synchronized public String readLine() 
	{
		if(!isConnected()) return "";
		
		long timeNow = System.currentTimeMillis();
		long timeStop = timeNow + this.timeout;

		StringBuffer sb = new StringBuffer();
		do {
			// Each readChars(1) may itself wait up to the full timeout, so the whole call can run
			// past timeStop.
			String sChar = readChars(1);
			if(sChar.length() == 1) {
				char ch = sChar.charAt(0);		
				// skip a '\n' that directly follows a '\r'
				if(!(pendingLf && ch == '\n')) {
					if(ch == '\n' || ch == '\r') {
						if(ch == '\r') pendingLf = true;
						if(sb.length() > 0) return sb.toString();
						return "";
					}
					sb.append(ch);
				}
				pendingLf = false;
			}
			timeNow = System.currentTimeMillis();
		} while(timeNow <= timeStop);
		if(sb.length() > 0) return sb.toString();
		return "";
	}

	synchronized public String readLineUtf8()
	{
		if(!isConnected()) return "";
		
		String sReport = readLine();
		if(sReport.length() < 1) return "";
		// Each buffered character holds one received byte (0–255), so encoding with ISO-8859-1
		// recovers the raw bytes before they are decoded as UTF-8.
		byte bArray[] = sReport.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		try {
			return new String(bArray, "UTF-8");
		}
		catch(Exception e) {
        	setError(e.toString());
		}
		return "";
	}
	
	/**
	 * Sends only the low byte of each character, matching the byte-to-char mapping of the reader;
	 * an empty string sends nothing and still returns true.
	 */
	synchronized public boolean write(String strSend) 
	{
		if(!isConnected()) return false;
		if(outputStream == null) return false;
		if(strSend.length() > 0) {
			try {
				writeLength = strSend.length();
				if(writeBuffer == null) writeBuffer = new byte[writeLength];
				if(writeBuffer.length < writeLength) writeBuffer = new byte[writeLength];
				for(i=0; i<writeLength; i++)
					writeBuffer[i] = (byte)(strSend.charAt(i) & 0x00ff);  
	        	outputStream.write(writeBuffer, 0, writeLength);
			}
			catch (IOException e) {
	        	setError(e.toString());
	        	return false;
	        }
			catch (Exception e) {
				return false;
			}			
		}
		return true;
	}
	
	synchronized public boolean writeLine(String strSend) {
		return write(strSend + (char)'\n');
	}

	synchronized public boolean writeUtf8(String strSend) 
	{
		if(!isConnected()) return false;
		if(outputStream == null) return false;
		if(strSend.length() > 0) {
			try {
				byte[] bArray = strSend.getBytes("UTF-8");
				// One extra byte is reserved for the newline this method appends: "é" encodes to 2
				// bytes, so 3 are sent.
				writeLength = bArray.length + 1;
				if(writeBuffer == null) writeBuffer = new byte[writeLength];
				if(writeBuffer.length < writeLength) writeBuffer = new byte[writeLength];
				int i = 0;
				for(i=0; i<bArray.length; i++)
					writeBuffer[i] = bArray[i];  
				writeBuffer[i] = '\n';
	        	outputStream.write(writeBuffer, 0, writeLength);
			}
			catch (IOException e) {
	        	setError(e.toString());
	        	return false;
	        }
			catch (Exception e) {
				return false;
			}			
		}
		return true;
	}

	// This thread runs while listening for incoming connections.
	// It runs until a connection is accepted (or until cancelled).
	private class AcceptThread extends Thread {
		// Local server socket
		private BluetoothServerSocket serverSocket = null;
		private boolean cancelled = false;

		public AcceptThread() {
	        serverSocket = null;
	        cancelled = false;
		}

		public void run() {
			setName("AcceptThread");
			BluetoothSocket socket = null;

			// Listen to the server socket if we're not connected
			while (state != 4 && !cancelled) {
				if(serverSocket == null) {
					try {
						// the same uuid is used by the client side
						serverSocket = adapter.listenUsingRfcommWithServiceRecord("VelritixBasicBluetooth", uuid);
						continue;
					}
					catch (IOException e) {
						setError(e.toString());
						try { sleep(500); }
						catch (InterruptedException ee) {}
						continue;
					}
				}

				// This is a blocking call and will only return on a
				// successful connection or an exception
				try {
	        		// An exception here, including the one raised when cancel closes the server
	        		// socket, ends the thread.
	        		socket = serverSocket.accept();
				}
				catch (IOException e) {
					setError(e.toString());
					break;
				}

				// If a connection was accepted
				if (socket != null) {
					synchronized (BluetoothService.this) {
						// While the service is listening or dialing, an incoming link is taken
						// over and connected() cancels the dial; in states 1 and 4 the accepted
						// socket is closed.
						switch (state) {
							case 2:
							case 3:
								connected(socket, socket.getRemoteDevice());
								break;
							case 1:
							case 4:
								try {
									socket.close();
								}
								catch (IOException e) {
									setError(e.toString());
								}
								break;
						}
					}
				}
			}
		}

		public void cancel() {
			cancelled = true;
			if (serverSocket != null) {
				try {
					serverSocket.close();
				}
				catch (IOException e) {
					setError(e.toString());
				}
			}
			serverSocket = null;
        }
	}

	// This thread runs while attempting to make an outgoing connection
	// with a device. It runs straight through; the connection either
	// succeeds or fails.
	private class ConnectThread extends Thread {
		public ConnectThread(BluetoothDevice device) {
			// ConnectThread has no fields of its own, so device and socket here are the service's
			// fields; the pending socket is therefore also closed by stop().
			BluetoothService.this.device = device;
			socket = null;
			BluetoothSocket tmp = null;

			// Get a BluetoothSocket for a connection with the
			// given BluetoothDevice
			try {
				// the same uuid is used by the server side
				tmp = device.createRfcommSocketToServiceRecord(uuid);
			}
			catch (Exception e) {
				tmp = null;
				setError(e.toString());
			}
			socket = tmp;
		}

		public void run() {
			setName("ConnectThread");

			// cancel discovery before connecting
			if(adapter == null) return;
			// Discovery is cancelled first because an ongoing discovery slows down a connection
			// attempt.
			adapter.cancelDiscovery();

			// Without a socket the thread goes back to listening, but only if it is still the
			// current attempt.
			if(socket == null) { synchronized (BluetoothService.this) { if (connectThread == this) BluetoothService.this.start(); } return; }
			
			// Make a connection to the BluetoothSocket
			try {
				// This is a blocking call and will only return on a
				// successful connection or an exception
				socket.connect();
			}
			catch(Exception e) {
				// A failure after stop, or after a newer connect replaced this thread, is ignored,
				// so it cannot restart listening over the newer state.
				synchronized (BluetoothService.this) { if (connectThread != this) return; }
				// Close the socket
				onConnectFailed();
				setError(e.toString());
				try {
					if(socket != null) socket.close();
				}
				catch (Exception ee) {
					setError(ee.toString());
				}
				// Start the service over to restart listening mode
				BluetoothService.this.start();
				return;
			}

			// Reset the ConnectThread because we're done
			synchronized (BluetoothService.this) { connectThread = null; }

			// Start the connected thread
			connected(socket, device);
		}

		public void cancel() {
			try {
				if (socket != null) socket.close();
			}
			catch (Exception e) { setError(e.toString()); }
		}
	}
	
	// This thread runs during a connection with a remote device
	// and collects the incoming data.
	private class ConnectedThread extends Thread {
		boolean cancelled = false;
		private byte[] buffer;
		private StringBuffer received;

		public ConnectedThread() {
			buffer = new byte[16384];
			received = new StringBuffer();
		}

		public void run() {
			Log.v("BluetoothService", "BEGIN mConnectedThread");
			int bytes;

			// Keep listening to the InputStream while connected
			while (inputStream != null && !cancelled) {
				try {
					// Reading pauses once 16384 characters are waiting, and an overflow error is
					// recorded on each pass until a reader drains the buffer.
					if(received.length() < 16384)
					{
						bytes = inputStream.read(buffer, 0, 16384);
						if(bytes > 0) {
							synchronized(this) {
								for(int j=0; j<bytes; j++) {
									// Masking with 0xff maps bytes to chars 0–255, so byte -1
									// becomes char 255 rather than a negative code.
									received.append((char)(buffer[j] & 0x00ff));
								}
							}
						}
					}
					else setError("Read Buffer Overflow");
				}
                catch (IOException e) {
					onConnectionLost();
					// Start the service over to restart listening mode
					synchronized (BluetoothService.this) {
						if (!cancelled) BluetoothService.this.start();
					}
					break;
                }
				catch(Exception e) {}
			}
			// Dropping the buffers makes available() report 0 after the thread ends.
			buffer = null;
			received = null;
		}
		
		public int available() {
			try {
				if(received == null) return 0;
				return received.length();
			}
			catch(Exception e) {
				setError(e.toString());
				return 0;
			}
		}
		
		public String readAll() {
			if(received.length() <= 0) return "";
			String sReport = "";
			synchronized(this) {
				sReport = received.toString();
				received = new StringBuffer();
			}
			return sReport;
		}
		
		/**
		 * Takes up to requestLen characters from the front under the same monitor the reader loop
		 * appends under, so removal and appending do not interleave.
		 */
		public String read(int requestLen) {
			if(received.length() < 1) return "";
			char[] charArray;
			synchronized(this) { 
				int channelLen = Math.min(received.length(), requestLen);
				charArray = new char[channelLen];
				received.getChars(0, charArray.length, charArray, 0);
				received.delete(0, charArray.length);
			}
			String sReport = new String(charArray);
			return sReport;
		}

        public void cancel() {
            cancelled = true;
        }
	}

}
