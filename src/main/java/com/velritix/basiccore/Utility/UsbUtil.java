package com.velritix.basiccore.Utility;

// UsbGetVendorID / UsbGetProductID: the device lookups are UsbSerialPort's
public class UsbUtil {

	public static int getVendorId(String devName) { return UsbSerialPort.getVendorId(devName); }

	public static int getProductId(String devName) { return UsbSerialPort.getProductId(devName); }
}
