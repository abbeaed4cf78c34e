/*
 * Opens one of ten USB serial ports with a baud rate, data bits, parity, stop bits and an optional
 * timeout. Every argument is parsed first, then the command returns -3 while a worker does the
 * rest. If permission is already held, the worker opens the port at once. Otherwise it registers a
 * receiver and requests permission, and the receiver later either opens the port on a new thread
 * or records a denial.
 */
package com.velritix.basiccore.commands;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.Utility.UsbSerialPort;
import com.velritix.basiccore.command.Opcode;

public class UsbOpenCommand extends Opcode {
	public UsbOpenCommand(Interpreter parent) {
		super(parent);
	}

	@Override
	public int getFlags() {
        if (Build.VERSION.SDK_INT < 12) {  
			machine.reportError(R.string.ERR_REQUIRES_API12);
			return -4;
		}

		// <index>, in$, <baud>, <bits>, <parity>, <stopbits>[, <timeout>]
		machine.consume(10159);

		final int index = machine.readInt() - 1;

		if (index < 0 || index >= 10) {
			machine.reportError(R.string.ERR_USBINVALIDCONNECTIONNUMBER);
			return -4;
		}

		if (machine.hasError()) {
			return -2;
		}

		machine.consume(',');
		final String portName = machine.readString();
		machine.consume(',');
		final int baudRate = machine.readInt();
		machine.consume(',');
		final int dataBits = machine.readInt();
		machine.consume(',');
		final int parity = machine.readInt();
		machine.consume(',');
		final int stopBits = machine.readInt();

		// The timeout is 10000 unless a seventh argument is given.
		int timeout = 10000;
		if (machine.peekToken() == ',') {
			machine.consume(',');
			timeout = machine.readInt();
		}

		// This final copy of the possibly changed timeout lets the worker and the receiver capture
		// it.
		final int timeoutMs = timeout;

		if (machine.hasError()) {
			return -2;
		}

		final Interpreter interp = machine;


		Thread t = new Thread(new Runnable() {
			public void run() {
				
				if (UsbSerialPort.hasPermission(portName)) {
					interp.getPort(index).open(portName, baudRate, dataBits, parity, stopBits, timeoutMs);
					interp.finish();
					return;
				}

				if (Build.VERSION.SDK_INT >= 12) {
					// Open the port once the user has granted USB permission
					BroadcastReceiver usbReceiver = new BroadcastReceiver() {
						@SuppressLint("InlinedApi")
						public void onReceive(Context context, Intent intent) {
							String action = intent.getAction();
								if ("com.velritix.basiccore.USB_SERIAL_PERMISSION".equals(action)) {
									synchronized (this) {
										// A denied request stores an error text on the port,
										// unregisters the receiver and calls finish without
										// opening the port.
										if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
											interp.getPort(index).setError("Permission Denied ");
											interp.getContext().unregisterReceiver(this);
											interp.finish();
											return;
										}
										// The open runs on its own thread rather than inside
										// onReceive. The receiver is unregistered right after that
										// thread starts, so it acts on one reply.
										Thread t = new Thread(new Runnable() {
											public void run() {

												interp.getPort(index).open(portName, baudRate, dataBits, parity, stopBits, timeoutMs);
												interp.finish();
											}
										});
										t.start();
										
										interp.getContext().unregisterReceiver(this);
									}
								}
						}
					};
										
					PendingIntent mPermissionIntent;
					// The PendingIntent broadcasts the same action string the filter listens for,
					// which routes the permission reply to usbReceiver.
					mPermissionIntent = PendingIntent.getBroadcast(interp.getContext(), 0, new Intent("com.velritix.basiccore.USB_SERIAL_PERMISSION"), 0);
					IntentFilter filter = new IntentFilter("com.velritix.basiccore.USB_SERIAL_PERMISSION");
					// The receiver is registered before the request is sent, so the reply has a
					// listener when it arrives.
					interp.getContext().registerReceiver(usbReceiver, filter);
					UsbSerialPort.requestPermission(portName, mPermissionIntent);
					
					

				}

				
			
			}
		});
		t.start();
		// Execution resumes when the worker calls finish()
		return -3;


	}

}
