/*
 * Stand-in for the usb-serial-for-android library (com.hoho.android.usbserial, the multi-port fork
 * with probeSingleDevice), which Maven Central does not serve. It finds the serial port of a USB
 * device: an interface with a bulk IN and a bulk OUT endpoint (CDC ACM data interface or a plain
 * bulk device); see UsbSerialPort.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

public class UsbSerialProber {

    // the driver for the device, or null when it has no bulk IN/OUT interface
    public static UsbSerialDriver probeSingleDevice(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (UsbSerialPort.isDataInterface(device.getInterface(i))) {
                return new UsbSerialDriver(device);
            }
        }
        return null;
    }

    public static String getSerialNumber(UsbDevice device) {
        return device.getSerialNumber();
    }
}
