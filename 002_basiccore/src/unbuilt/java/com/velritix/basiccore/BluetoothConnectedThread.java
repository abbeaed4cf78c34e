/*
 * Reads the connection's input stream on its own thread and collects the bytes as characters in a
 * shared buffer, which callers drain with readAll or readChars. The loop ends on cancel, on a null
 * input, or on an IOException, which also returns the connection to listening unless cancelled.
 */
package com.velritix.basiccore;

import android.util.Log;

import java.io.IOException;

//This thread runs during a connection with a remote device.
//It buffers all incoming data.
class BluetoothConnectedThread extends Thread {
    final BluetoothConnection service;
    boolean cancelled = false;
    private byte[] buffer;
    private StringBuffer readBuffer;
    
    public BluetoothConnectedThread(BluetoothConnection s) { 
    	service = s;
    	buffer = new byte[16384];
    	readBuffer = new StringBuffer();
	}

	@Override
	public void run() {
		Log.i("BluetoothService", "BEGIN mConnectedThread");
		while (service.input != null && !cancelled) {
			try {
				// check buffer size
				if (readBuffer.length() >= 16384) {
					// At 16384 buffered characters no read is made, and an error is reported on
					// each pass until a caller drains the buffer.
					service.setError("Read Buffer Overflow");
				} else {	
					// Read from the InputStream
					int bytes = service.input.read(buffer, 0, 16384);
					// If there's characters in the InputStream
					if (bytes > 0) {
						synchronized(this) {
							// Each byte becomes the char with the same unsigned value, 0 to 255.
							for (int i=0; i<bytes; i++) readBuffer.append((char)(buffer[i] & 0xFF));
						}
					}
				}
			} catch (IOException e) {
				service.restartListening();
				synchronized (service) { if (!cancelled) service.listen(); }
				break;
			} catch (Exception e) {
				// do nothing
			}
		}
		buffer = null;
		readBuffer = null;
	}

	public int available() {
		try {
			if (readBuffer==null) return 0;
			return readBuffer.length();
		} catch (Exception e) {
			service.setError(e.toString());
		}
		return 0;
	}

	public String readAll() {
		String ret = "";
		if (readBuffer.length() > 0) {
			synchronized(this) {
				ret = readBuffer.toString();
				// The buffer is swapped for an empty one under the lock, so later appends from the
				// read loop land in the new buffer.
				readBuffer = new StringBuffer();
			}
		}
		return ret;
	}

	/**
	 * Removes and returns up to count characters from the front of the buffer.
	 */
	public String readChars(int count) {
		String ret = "";
		if (readBuffer.length() < 1) return ret;
		synchronized(this) {
			int n = Math.min(readBuffer.length(), count);
			char[] tmpData = new char[n];
			readBuffer.getChars(0, n, tmpData, 0);
			readBuffer.delete(0, n);
			ret = new String(tmpData);
			 
		}
		return ret;
	}

	public void cancel() {
		cancelled = true;
	}
	
}
