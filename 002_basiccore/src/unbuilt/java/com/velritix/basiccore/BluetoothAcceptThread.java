/*
 * Runs a server-side accept loop for a Bluetooth RFCOMM service, handing each accepted socket to
 * the owning connection or closing it, depending on the connection's state. It stops when that
 * state becomes 4, when cancelled, or when accept fails.
 */
package com.velritix.basiccore;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

class BluetoothAcceptThread extends Thread {
	private BluetoothServerSocket serverSocket;
    private boolean cancelled = false;
    final BluetoothConnection service;
    
    public BluetoothAcceptThread(BluetoothConnection s) { service = s; serverSocket = null; cancelled = false; }

    @Override
    public void run() {
        setName("AcceptThread");
        BluetoothSocket socket = null;
        // Loop until connected (state 4) or cancelled
        while (service.state != 4 && !cancelled) {
            if (serverSocket == null) {
            	// Open the Server Socket and on error retry
	            try {
					serverSocket = service.adapter.listenUsingRfcommWithServiceRecord("SampleBtService", service.uuid);
					// Loops back so the state and cancel flag are checked again before accept.
					continue;
				} catch (IOException e) {
					service.setError(e.toString());
					// The error is reported and the open is retried after half a second.
					try { sleep(500L); } catch (InterruptedException e1) { }
					continue;
				}
            }
            // Listen from the Server Socket
            try {
                // Blocks until a client connects; closing the server socket in cancel makes it
                // throw, which ends the thread.
                socket = serverSocket.accept();
            } catch (IOException e) {
                service.setError(e.toString());
                return;
            }
        	// Got connected here in listening state ?
            if (socket != null) {
                synchronized (service) {
                    // The state is read under the connection's lock: in states 2 and 3 the socket
                    // is handed over, and in 1 and 4 it is closed.
                    switch (service.state) {
                    case 2:
                    case 3:
                        service.onConnected(socket, socket.getRemoteDevice());
                        break;
                    case 1:
                    case 4:
                        try { socket.close(); } catch (IOException e) { service.setError(e.toString()); }
                        break;
                    }
                }
            }
        }
    }

    public void cancel() {
    	// Stop the accept loop
        cancelled = true;
        // Close the Server Socket 
        if (serverSocket != null) { try { serverSocket.close(); } catch (IOException e) { service.setError(e.toString()); } }
        serverSocket = null;
    }
}
