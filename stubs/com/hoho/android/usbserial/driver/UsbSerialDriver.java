/*
 * Stand-in for the usb-serial-for-android library (com.hoho.android.usbserial), which Maven Central
 * does not serve: the driver of one USB device found by UsbSerialProber. The stand-in gives each
 * device one port.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

public class UsbSerialDriver {
    private final UsbSerialPort port;

    UsbSerialDriver(UsbDevice device) {
        this.port = new UsbSerialPort(device);
    }

    public UsbSerialPort getPort(int index) {
        return index == 0 ? port : null;
    }
}
