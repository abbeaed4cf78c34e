package com.velritix.basiccore;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

//This thread runs while attempting to make an outgoing connection
//with a device. It runs straight through; the connection either
//succeeds or fails.
class BluetoothConnectThread extends Thread {
	final BluetoothConnection service; 

	public BluetoothConnectThread(BluetoothConnection s, BluetoothDevice dev) {
		service = s;
		// Get a BluetoothSocket for a connection with the
		// given BluetoothDevice
		service.device = dev;
		service.socket = null;
		BluetoothSocket tmp = null;
		try { tmp = dev.createRfcommSocketToServiceRecord(service.uuid); } catch (Exception e) { tmp = null; service.setError(e.toString()); }
		service.socket = tmp;
	}

	@Override
	public void run() {
		setName("ConnectThread");
		// check no BT device
		if(service.adapter == null) return;

		// cancel discovery mode
		service.adapter.cancelDiscovery();

		// check no BT device found
		if (service.socket==null) { synchronized (service) { if (service.connectThread == this) service.listen(); } return; }

		// Make a connection to the BluetoothSocket
		try {
			// This is a blocking call and will only return on a
			// successful connection or an exception
			service.socket.connect();
		} catch (Exception e) {
			synchronized (service) { if (service.connectThread != this) return; }
			service.resumeListening();
			service.setError(e.toString());
			try{ if (service.socket != null) service.socket.close(); } catch(Exception e2) { service.setError(e2.toString()); }
			service.listen();
			return;
		}
		// Reset the ConnectThread because we're done
		synchronized (service) { service.connectThread = null; }
		// Start the connected thread
		service.onConnected(service.socket, service.device);
	}

	public void cancel() {
		try {
			if (service.socket != null) service.socket.close();
		} catch (Exception e) {
			service.setError(e.toString());
		}
	}
}
