/*
 * Stand-in for the usb-serial-for-android library (com.hoho.android.usbserial), which Maven Central
 * does not serve: run on an executor, it reads the port until stop() and hands each block of
 * received bytes to the listener.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private volatile boolean running = true;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[port.getReadEndpoint().getMaxPacketSize()];
        try {
            while (running) {
                int len = port.read(buffer, 0);
                if (len > 0) listener.onNewData(Arrays.copyOf(buffer, len));
            }
        } catch (Exception e) {
            // an error from a port closed meanwhile is the end of the run, not a fault
            if (running && port.isOpen()) listener.onRunError(e);
        }
    }
}
