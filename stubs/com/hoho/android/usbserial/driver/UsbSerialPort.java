/*
 * Stand-in for the usb-serial-for-android library (com.hoho.android.usbserial, the multi-port fork
 * with open(UsbManager)), which Maven Central does not serve. One serial port over Android's
 * UsbManager/UsbDeviceConnection: data goes through the bulk IN/OUT endpoints of the data interface;
 * when the device has a CDC communication interface, line coding and DTR/RTS are sent as CDC ACM
 * class requests and DCD/DSR/RI are read from its SERIAL_STATE notifications. Chips that need
 * vendor requests (FTDI, CP210x, PL2303, CH34x) are not driven.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;

public class UsbSerialPort {
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int SERIAL_STATE = 0x20;

    private final UsbDevice device;
    private volatile UsbDeviceConnection connection;
    private UsbInterface controlInterface;
    private UsbInterface dataInterface;
    private UsbEndpoint readEndpoint;
    private UsbEndpoint writeEndpoint;
    private UsbEndpoint notifyEndpoint;
    private UsbRequest readRequest;
    private boolean dtr;
    private boolean rts;
    // line bits of the last SERIAL_STATE notification: 1 DCD, 2 DSR, 8 RI
    private int serialState;

    UsbSerialPort(UsbDevice device) {
        this.device = device;
    }

    static UsbEndpoint findEndpoint(UsbInterface iface, int direction, int type) {
        for (int i = 0; i < iface.getEndpointCount(); i++) {
            UsbEndpoint ep = iface.getEndpoint(i);
            if (ep.getDirection() == direction && ep.getType() == type) return ep;
        }
        return null;
    }

    static boolean isDataInterface(UsbInterface iface) {
        return findEndpoint(iface, UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_BULK) != null
            && findEndpoint(iface, UsbConstants.USB_DIR_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK) != null;
    }

    public void open(UsbManager manager) throws IOException {
        if (connection != null) throw new IOException("Already open");
        connection = manager.openDevice(device);
        if (connection == null) throw new IOException("Could not open device " + device.getDeviceName());
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface iface = device.getInterface(i);
            if (controlInterface == null && iface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                controlInterface = iface;
                notifyEndpoint = findEndpoint(iface, UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_INT);
            } else if (dataInterface == null && isDataInterface(iface)) {
                dataInterface = iface;
                readEndpoint = findEndpoint(iface, UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_BULK);
                writeEndpoint = findEndpoint(iface, UsbConstants.USB_DIR_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK);
            }
        }
        try {
            if (dataInterface == null) throw new IOException("No bulk data interface");
            if (controlInterface != null && !connection.claimInterface(controlInterface, true))
                throw new IOException("Could not claim control interface");
            if (!connection.claimInterface(dataInterface, true))
                throw new IOException("Could not claim data interface");
            readRequest = new UsbRequest();
            readRequest.initialize(connection, readEndpoint);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    public boolean isOpen() {
        return connection != null;
    }

    public void close() throws IOException {
        if (connection == null) throw new IOException("Already closed");
        if (readRequest != null) {
            readRequest.cancel();
            readRequest.close();
        }
        if (dataInterface != null) connection.releaseInterface(dataInterface);
        if (controlInterface != null) connection.releaseInterface(controlInterface);
        connection.close();
        connection = null;
        readRequest = null;
        controlInterface = null;
        dataInterface = null;
        notifyEndpoint = null;
    }

    public UsbEndpoint getReadEndpoint() {
        return readEndpoint;
    }

    // timeout 0 waits until data arrives; returns the number of bytes read (0 when none came in time)
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        if (connection == null) throw new IOException("Port not open");
        if (timeoutMillis > 0) {
            int len = connection.bulkTransfer(readEndpoint, dest, dest.length, timeoutMillis);
            return Math.max(len, 0);
        }
        ByteBuffer buffer = ByteBuffer.wrap(dest);
        if (!readRequest.queue(buffer, dest.length)) throw new IOException("Read request failed");
        if (connection == null || connection.requestWait() != readRequest) throw new IOException("Port closed");
        return buffer.position();
    }

    public int write(byte[] src, int length, int timeoutMillis) throws IOException {
        if (connection == null) throw new IOException("Port not open");
        int offset = 0;
        while (offset < length) {
            int n = connection.bulkTransfer(writeEndpoint, src, offset, length - offset, timeoutMillis);
            if (n <= 0) throw new IOException("Error writing " + (length - offset) + " bytes at offset " + offset);
            offset += n;
        }
        return offset;
    }

    // stopBits 1, 2, or 3 for 1.5; parity 0 none, 1 odd, 2 even, 3 mark, 4 space
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte stop = (byte) (stopBits == 2 ? 2 : stopBits == 3 ? 1 : 0);
        byte[] coding = { (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
            stop, (byte) parity, (byte) dataBits };
        sendControl(SET_LINE_CODING, 0, coding);
    }

    private void sendControl(int request, int value, byte[] data) throws IOException {
        if (connection == null) throw new IOException("Port not open");
        if (controlInterface == null) return;
        int len = data == null ? 0 : data.length;
        if (connection.controlTransfer(UsbConstants.USB_TYPE_CLASS | 0x01, request, value, controlInterface.getId(),
                data, len, 5000) < 0)
            throw new IOException("Control request " + request + " failed");
    }

    private void readSerialState() {
        if (connection == null || notifyEndpoint == null) return;
        byte[] note = new byte[10];
        if (connection.bulkTransfer(notifyEndpoint, note, note.length, 1) == note.length
                && (note[0] & 0xFF) == 0xA1 && note[1] == SERIAL_STATE) {
            serialState = note[8] & 0xFF;
        }
    }

    public boolean getCD() throws IOException {
        readSerialState();
        return (serialState & 0x01) != 0;
    }

    public boolean getDSR() throws IOException {
        readSerialState();
        return (serialState & 0x02) != 0;
    }

    public boolean getRI() throws IOException {
        readSerialState();
        return (serialState & 0x08) != 0;
    }

    // CDC ACM has no CTS line
    public boolean getCTS() throws IOException {
        return false;
    }

    public boolean getDTR() throws IOException {
        return dtr;
    }

    public boolean getRTS() throws IOException {
        return rts;
    }

    public void setDTR(boolean value) throws IOException {
        dtr = value;
        sendControl(SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
    }

    public void setRTS(boolean value) throws IOException {
        rts = value;
        sendControl(SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
    }
}
