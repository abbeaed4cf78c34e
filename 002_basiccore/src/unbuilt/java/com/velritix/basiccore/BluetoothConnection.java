package com.velritix.basiccore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/*

BluetoothConnection

This class is used for Bluetooth serial communication.
It uses a very simple state machine.

All commands have a status-check at start, unless they allow
changing state (close, listen, connect).
All methods are synchronized, thus this class can be used
a shared resource, and receive packets or progress reports
from other threads such as the BluetoothAcceptThread, the
BluetoothConnectThread and the BluetoothConnectedThread.

*/

public class BluetoothConnection {

    final BluetoothAdapter adapter;
    UUID uuid = null;
    BluetoothDevice device = null;
    BluetoothSocket socket = null;
    InputStream input = null;
    private OutputStream output = null;
    private int timeout;

    private BluetoothAcceptThread listenThread;
    BluetoothConnectThread connectThread;
    private BluetoothConnectedThread readThread;

    private int length;
    private int index;
    private byte[] buffer = null;

    private String error = null;
    private boolean skipLineFeed;
    int state;
    /*
    0=not supported
    1=adapter on, idle
    2=listening
    3=connecting
    4=connected
    5=connection failed
    6=adapter off
    */

    public BluetoothConnection() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            state = 0;
        else if (adapter.isEnabled())
            state = 1;
        else
            state = 6;
        error = null;
        uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    /*
    Basic formalities
     */
    // set the 128bit UUID for the connection
    public synchronized void setUuid(String id) {
        uuid = UUID.fromString(id);
    }

    // set the timeout for the blocking reads
    public synchronized void setTimeout(int msec) {
        timeout = msec;
    }

    // allows its associate threads to change the state of the class
    private synchronized void setState(int newState) {
        state = newState;
    }

    public synchronized int getState() {
        return state;
    }

    final synchronized void setError(String message) {
        if (error == null || message == null)
            error = message;
    }

    // returns the last error-message, and resets the error-handler
    public synchronized String takeError() {
        if (error == null)
            return "";
        String err = error;
        error = null;
        return err;
    }

    public synchronized boolean isConnected() {
        if (state != 4)
            return false;
        return true;
    }

    public int available() {
        if (!isConnected())
            return 0;
        return readThread.available();
    }

    /*
    This section contains basic functions to get and change adapter-status
     */
    public static boolean isBluetoothSupported() {
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (bt == null)
            return false;
        return true;
    }

    public static boolean isBluetoothEnabled() {
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (bt == null)
            return false;
        if (!bt.isEnabled())
            return false;
        return true;
    }

    public static boolean setBluetoothEnabled(boolean enabled) {
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (bt == null)
            return false;
        if (enabled) {
            if (!bt.isEnabled())
                return bt.enable();
        } else {
            if (bt.isEnabled())
                return bt.disable();
        }
        return true;
    }

    /*
    This section contains basic functions to retrieve data about the local device
     */
    public static Set getBondedDevices() {
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (bt == null)
            return null;
        return bt.getBondedDevices();
    }

    public static String getAdapterName() {
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (bt == null)
            return "";
        return bt.getName();
    }

    public synchronized String getDeviceName() {
        if (device == null)
            return "";
        return device.getName();
    }

    public static String getAdapterAddress() {
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        if (bt == null)
            return "";
        return bt.getAddress();
    }

    public synchronized String getDeviceAddress() {
        if (device == null)
            return "";
        return device.getAddress();
    }

    /*
    This section is for the functions of the SPP connection;
    * start listening
    * connect with device address
    * read data
    * write data
    * close connection
    */

    // Start listening on SPP socket
    public synchronized void listen() {
        close();
        skipLineFeed = false;

        // start listen-thread
        if (listenThread == null) {
            listenThread = new BluetoothAcceptThread(this);
            listenThread.start();
        }
        setState(2);
    }

    // Close the connection, stops all threads and disposes all objects
    public synchronized void close() {
        if (listenThread != null) {
            listenThread.cancel();
            listenThread = null;
        }
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (readThread != null) {
            readThread.cancel();
            readThread = null;
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e1) {
                setError(e1.toString());
            }
            input = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e1) {
                setError(e1.toString());
            }
            output = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e1) {
                setError(e1.toString());
            }
            socket = null;
        }
        device = null;
        buffer = null;
        setState(1);
    }

    // Connect locally to another, remote SPP device
    public synchronized boolean connect(String remoteAddress) {
        close();
        BluetoothDevice remote = null;
        try {
            remote = adapter.getRemoteDevice(remoteAddress);
        } catch (Exception e) {
            return false;
        }
        skipLineFeed = false;

        // Start the thread to connect with the given device
        connectThread = new BluetoothConnectThread(this, remote);
        connectThread.start();
        setState(3);
        return true;
    }

    // called by the threads when a connection has been established
    public synchronized void onConnected(BluetoothSocket socket, BluetoothDevice device) {

        // Cancel the thread that completed the connection
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        // Cancel any thread currently running a connection
        if (listenThread != null) {
            listenThread.cancel();
            listenThread = null;
        }
        this.device = device;
        this.socket = socket;

        input = null;
        output = null;
        try {
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (IOException e1) {
            setError(e1.toString());
            this.socket = null;
            input = null;
            output = null;
            setState(5);
            return;
        }

        // Start the thread to manage the connection and perform transmissions
        readThread = new BluetoothConnectedThread(this);
        readThread.start();

        setState(4);
    }

    // reads any bytes from the buffer, non-blocking
    public synchronized String read() {
        if (!isConnected())
            return "";
        try {
            int rx = readThread.available();
            if (rx <= 0)
                return "";
            return readThread.readAll();
        } catch (Exception e) {
        }
        return "";
    }

    // This function blocks until length-chars are received or timeout, then returns what has arrived
    public synchronized String read(int length) {
        if (!isConnected())
            return "";
        long stop = System.currentTimeMillis() + timeout;
        while (state == 4) {
            try {
                if (readThread.available() < length && System.currentTimeMillis() <= stop)
                    continue;
                return readThread.readChars(length);
            } catch (Exception e) {
            }
        }
        return "";
    }

    // This function has a timeout and blocks until one line is received or timeout
    public synchronized String readLine() {
        if (!isConnected())
            return "";
        long stop = System.currentTimeMillis() + timeout;
        StringBuffer line = new StringBuffer();
        do {
            String crmBuffer = read(1);
            if (crmBuffer.length() == 1) {
                char singleChar = crmBuffer.charAt(0);
                if (skipLineFeed && singleChar == '\n') {
                    skipLineFeed = false;
                    continue;
                }
                skipLineFeed = false;
                if (singleChar == '\n' || singleChar == '\r') {
                    if (singleChar == '\r')
                        skipLineFeed = true;
                    if (line.length() > 0)
                        return line.toString();
                    return "";
                }
                line.append(singleChar);
            }
        } while (System.currentTimeMillis() <= stop);
        if (line.length() > 0)
            return line.toString();
        return "";
    }

    public synchronized String readLineUtf8() {
        String line;
        if (!isConnected())
            return "";
        line = readLine();
        if (line.length() < 1)
            return "";

        try {
            byte[] raw = line.getBytes("ISO-8859-1");
            return new String(raw, "UTF-8");
        } catch (Exception e) {
            setError(e.toString());
        }
        return "";
    }

    public synchronized boolean write(String data) {
        if (!isConnected())
            return false;
        if (output == null)
            return false;
        if (data.length() > 0) {
            try {
                length = data.length();
                if (buffer == null)
                    buffer = new byte[length];
                if (buffer.length < length)
                    buffer = new byte[length];
                for (index = 0; index < length; index++)
                    buffer[index] = (byte) (data.charAt(index) & 0xFF);
                output.write(buffer, 0, length);
            } catch (IOException e1) {
                setError(e1.toString());
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean writeLine(String data) {
        data += '\n';
        return write(data);
    }

    public synchronized boolean writeLineUtf8(String data) {
        if (!isConnected())
            return false;
        if (output == null)
            return false;
        if (data.length() > 0) {
            try {
                byte[] inArray = data.getBytes("UTF-8");
                length = inArray.length + 1;
                if (buffer == null)
                    buffer = new byte[length];
                if (buffer.length < length)
                    buffer = new byte[length];
                for (index = 0; index < inArray.length; index++)
                    buffer[index] = inArray[index];
                buffer[index] = (byte) '\n';
                output.write(buffer, 0, length);
            } catch (IOException e1) {
                setError(e1.toString());
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    // puts the connection back into the listening state
    final void resumeListening() {
        setState(2);
    }

    // puts the connection back into the listening state
    final void restartListening() {
        setState(2);
    }

}
