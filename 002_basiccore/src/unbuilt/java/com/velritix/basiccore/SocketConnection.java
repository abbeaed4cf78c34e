/*
 * Wraps one USB serial device behind open, read, write and close calls, with an integer state and
 * one stored error message. open finds the device by name through a shared static UsbManager and
 * gets a driver from o.c, then an object from its b(0), which it keeps as pendingLine. It then
 * starts an input object on a single-thread executor, with a UsbSerialCallback as its listener;
 * that callback appends incoming bytes to readBuffer. The read methods poll readBuffer until
 * timeoutMillis runs out, while the write methods hand bytes straight to pendingLine. The static
 * device queries return empty results until a constructor has filled the shared UsbManager.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketConnection {

    public final static int    CLOSED       = 0;
    public final static int    OPEN         = 1;
    public final static int    ERROR        = 2;
    public final static int    READERROR    = 3;

    private final ExecutorService		executor			= Executors.newSingleThreadExecutor();
    /**
     * The callback holds this connection so it can append to readBuffer and report errors through
     * setState and setError.
     */
    private final com.hoho.android.usbserial.util.b	listener			= new UsbSerialCallback(this);

    private com.hoho.android.usbserial.util.a			input			= null;
    private com.hoho.android.usbserial.driver.n				pendingLine			= null;
    private com.hoho.android.usbserial.driver.m				driver					= null;

    /**
     * Static and set only once, by the first constructor, so every instance and every static query
     * uses the same UsbManager.
     */
    private static UsbManager            socket            = null;
    private String  errorMessage = null;
    private int     timeoutMillis;
    private Context context;


    private int     state = 0;
    /**
     * Package-private so UsbSerialCallback can append to it. Both sides lock this object while
     * they touch it.
     */
    StringBuffer	readBuffer;
    /**
     * Loop counter used by UsbSerialCallback while it copies a received array; it is kept here,
     * not in a local.
     */
    int             byteIndex;
    /**
     * Records that the last line ended in CR, so a following LF is not taken as a second, empty
     * line, even across readLine calls.
     */
    private boolean lastWasCr;

    /**
     * Reused between writes and replaced only when a longer message arrives, so it can hold stale
     * bytes past writeLength.
     */
    private byte[]	writeBuffer = null;
    private int     writeLength;
    private int     writeIndex;

    @SuppressLint("InlinedApi")
    SocketConnection(Context cntext) {
        setState(CLOSED);
        setError(null);

        context = cntext;
        if (socket == null) socket = (UsbManager) context.getSystemService(android.content.Context.USB_SERVICE);

        lastWasCr  = false;
    }

    void setState(int newState) {
        state = newState;
    }

    public int getState() {
        isConnected();
        return state;
    }

    public void setError(String message) {
        // first error is stored
        if (errorMessage == null || message == null) {
            errorMessage = message;
            if (errorMessage != null) {
            }
        }
    }

    /**
     * Returns "" when no error is stored, otherwise returns the message and clears it, so each
     * error is reported once.
     */
    public String takeError() {
        if (errorMessage == null) return "";
        String message = errorMessage;
        errorMessage   = null;

        return message;
    }

    // is connection open
    public boolean isConnected() {
        if (this.state != OPEN) return false;
        return true;
    }

    /**
     * Counts chars that have arrived but not been read yet. It returns 0 when the connection is
     * not OPEN or the buffer does not exist yet.
     */
    public int available() {
        if (!isConnected()) return 0;

        int result = 0;

        try {
            if (readBuffer == null) return 0;
            result = readBuffer.length();
        } catch(Exception ignored) { setError(ignored.toString()); }

        return result;
    }


    // return array of devices names, or null in case of error
    public static String[] getDeviceNames(){
        if (socket == null) return null;

        try {
            ArrayList<String> list = new ArrayList<>();

            HashMap<String, UsbDevice> deviceList = socket.getDeviceList();
            for (UsbDevice device: deviceList.values()) list.add(device.getDeviceName());
            // No devices gives null, not an empty array, so callers test for null.
            if (list.size() <= 0) return null;

            String[] result = new String[list.size()];
            result = list.toArray(result);

            return result;
        } catch (Exception ignored) { return null; }

    }


    public static String getFirstDeviceName() {
        if (socket == null) return "";

        try {
            HashMap<String, UsbDevice> deviceList = socket.getDeviceList();
            for (UsbDevice device: deviceList.values()) if (device != null) {
                return device.getDeviceName();
            }
        } catch (Exception ignore) {}

        return "";
    }

    public static int getVendorId(String deviceName) {
        if (socket == null) return 0;

        try {
            HashMap<String, UsbDevice> deviceList = socket.getDeviceList();
            // Matches by exact device name and returns the first match. An unknown name, or any
            // exception, gives 0.
            for (UsbDevice device: deviceList.values()) if (device.getDeviceName().equals(deviceName)) {
                return device.getVendorId();
            }
        } catch (Exception ignore) { }

        return 0;
    }

    public static int getProductId(String deviceName) {
        if (socket == null) return 0;

        try {
            HashMap<String, UsbDevice> deviceList = socket.getDeviceList();
            for (UsbDevice device: deviceList.values()) if (device.getDeviceName().equals(deviceName)) {
                return device.getProductId();
            }
        } catch (Exception ignore) { }

        return 0;
    }

    public static String getSerialNumber(String deviceName) {
        if (socket == null) return "";

        try {
            HashMap<String, UsbDevice> deviceList = socket.getDeviceList();
            for (UsbDevice device: deviceList.values()) if (device.getDeviceName().equals(deviceName)) {
                // Returns "" when no device matches the name or o.d gives null.
                String serialNumber = com.hoho.android.usbserial.driver.o.d(device);
                if (serialNumber != null) return serialNumber;
            }
        } catch (Exception ignore) { }

        return "";
    }

    public static boolean hasPermission(String deviceName) {
        if (socket == null) return false;

        try {
            HashMap<String, UsbDevice> deviceList = socket.getDeviceList();
            for (UsbDevice device: deviceList.values()) if (device.getDeviceName().equals(deviceName)) {
                return socket.hasPermission(device);
            }
        } catch (Exception ignore) { }

        return false;
    }


    public static void requestPermission(String deviceName, PendingIntent pendingIntent) {
        if (socket == null) return;

        try {
            HashMap<String, UsbDevice> deviceList = socket.getDeviceList();
            // Requests permission for every device with a matching name. Permission is never
            // requested when the manager is missing.
            for (UsbDevice device: deviceList.values()) if (device.getDeviceName().equals(deviceName)) {
                socket.requestPermission(device, pendingIntent);
            }
        } catch (Exception ignore) {}
    }


    /**
     * Calls b() on the running input object and drops it, so startIoManager can create a new one.
     */
    private void stopIoManager() {
        if (input != null) {
            input.b();
            input = null;
        }
    }

    private void startIoManager() {
        if (pendingLine != null) {
            input = new com.hoho.android.usbserial.util.a(pendingLine, listener);
            executor.submit(input);
        }
    }


    public boolean open(String deviceName, int speed, int dataBits, int parity, int stopBits, int timeout) {

        if (!hasPermission(deviceName)) {
            setError("No Permission");
            setState(ERROR);
            return false;
        }

        // readBuffer has to exist before the input object starts, because the callback
        // synchronizes on it and appends to it.
        readBuffer = new StringBuffer();
        lastWasCr  = false;

        driver = null;
        pendingLine = null;

        // Stops any input object from an earlier open before pendingLine is replaced.
        stopIoManager();

        try {
            HashMap<String, UsbDevice> deviceList = socket.getDeviceList();
            for (UsbDevice device: deviceList.values()) {
                if (device.getDeviceName().equals(deviceName)) {
                    driver = com.hoho.android.usbserial.driver.o.c(device);
                    if (driver == null) {
                        setError("No UsbSerialDriver available");
                        setState(ERROR);
                        return false;
                    }

                    pendingLine = driver.b(0);
                    if (pendingLine == null) {
                        setError("No UsbSerialDriver available");
                        setState(ERROR);
                        return false;
                    }

                    pendingLine.c(socket);
                    pendingLine.a(speed, dataBits, parity, stopBits);
                    // timeoutMillis limits the waits in read and readLine and is passed with every
                    // write.
                    timeoutMillis = timeout;
                    setState(OPEN);
                }
            }
        } catch (Exception ignored) {
            // Stores the exception text and calls k() on any partly built pendingLine. A failure
            // inside k() is ignored so the first error stays stored.
            setError(ignored.toString());
            setState(ERROR);
            if (pendingLine != null) {
                try {
                    pendingLine.k();
                } catch (Exception ignore) {}
            }
            return false;
        }

        // Starts the input object only when a pendingLine was set up.
        startIoManager();

        return true;
    }


    // waits up to the timeout for count characters, then returns what is available
    public synchronized String read(int count) {
        if (!isConnected()) return "";

        char[] result;
        // The loop spins without sleeping until enough chars arrive or abortTime passes. It also
        // ends early when the state leaves OPEN, for example when the callback sets READERROR.
        long abortTime = System.currentTimeMillis() + timeoutMillis;

        while(getState() == OPEN) {
            try {
                if (readBuffer.length() < count) {
                    if (System.currentTimeMillis() <= abortTime) continue;
                }

                // Reached when count chars are there or time is up. An empty buffer at that point
                // returns "".
                if (readBuffer.length() < 1) {
                    break;
                }

                // Same lock as the callback, so chars are not appended while they are copied out
                // and removed. For example, count 5 with 3 chars buffered after the timeout
                // returns those 3.
                synchronized(readBuffer) {
                    count	= Math.min(readBuffer.length(), count);
                    result	= new char[count];
                    readBuffer.getChars(0, count, result, 0);
                    readBuffer.delete(0, count);
                }
                return new String(result);

            } catch(Exception ignore) { }
        }

        return "";
    }


    // reads a line, waiting up to the timeout; on timeout returns what was read so far
    public synchronized String readLine() {
        if (!isConnected()) return "";

        long        abortTime = System.currentTimeMillis() + timeoutMillis;
        StringBuffer result    = new StringBuffer();

        do {
            String c = read(1);
            if (c.length() == 1) {
                char ch = c.charAt(0);

                // Swallows the LF of a CR LF pair. For example, "AB\r\nCD\n" gives "AB" on one
                // call and "CD" on the next, with no empty line between them.
                if (lastWasCr && (ch == 0x0a)) { lastWasCr = false; continue; }
                lastWasCr = false;

                // A bare CR or LF ends the line. A terminator with nothing before it returns "",
                // the same as a timeout with nothing read.
                if ((ch == 0x0a) || (ch == 0x0d)) {
                    if (ch == 0x0d) lastWasCr = true;
                    if (result.length() > 0) return result.toString();
                    return "";
                }

                result.append(ch);
            }
        } while (System.currentTimeMillis() <= abortTime);

        if (result.length() > 0) return result.toString();
        return "";
    }



    public synchronized String readLineUtf8() {
        if (!isConnected()) return "";
        String line = readLine();
        if (line.length() < 1) return "";

        // The callback stores each byte as one char from 0 to 255, so encoding as ISO-8859-1 gets
        // the raw bytes back for UTF-8 decoding. For example, bytes C3 A9 arrive as two chars and
        // come out as "é".
        byte[] bytes = line.getBytes(java.nio.charset.Charset.forName("ISO-8859-1"));

        try {
            return new String(bytes, "UTF-8");
        } catch (Exception ignored) {
            setError(ignored.toString());
            return "";
        }
    }


    public synchronized boolean write(String string) {
        if (!isConnected()) return false;

        // While OPEN, a missing pendingLine counts as READERROR.
        if (pendingLine == null) { setState(READERROR); return false; }

        // An empty string sends nothing and returns true.
        if (string.length() > 0) {
            try {
                writeLength = string.length();

                if (writeBuffer == null) writeBuffer = new byte[writeLength];
                if (writeBuffer.length < writeLength) writeBuffer = new byte[writeLength];

                for (writeIndex = 0; writeIndex < writeLength; writeIndex++) {
                    // Keeps only the low 8 bits of each char. 'é' (U+00E9) is sent as E9, but '€'
                    // (U+20AC) is sent as AC.
                    writeBuffer[writeIndex] = (byte) (string.charAt(writeIndex) & 0x0ff);
                }

                // The reused buffer can be longer than the message, so writeLength is passed to
                // mark how many bytes count.
                pendingLine.a(writeBuffer, writeLength, timeoutMillis);
            } catch (Exception ignored) {
                setState(READERROR); setError(ignored.toString());
                return false;
            }
        }

        return true;
    }


    public synchronized boolean writeLine(String string) {
        // Goes through write, so the text is sent as one byte per char, not as UTF-8.
        return write(string + '\n');
    }


    public synchronized boolean writeLineUtf8(String string) {
        if (!isConnected()) return false;

        if (pendingLine == null) { setState(READERROR); return false; }

        // An empty string sends nothing, not even the newline that writeLineUtf8 normally adds.
        if (string.length() > 0) {
            try {
                byte[] bytes = string.getBytes("UTF-8");
                // One extra byte for the trailing LF. For example, "hé" is 3 UTF-8 bytes, so
                // writeLength is 4.
                writeLength = bytes.length + 1;

                if (writeBuffer == null) writeBuffer = new byte[writeLength];
                if (writeBuffer.length < writeLength) writeBuffer = new byte[writeLength];

                for (writeIndex = 0; writeIndex < bytes.length; writeIndex++) {
                    writeBuffer[writeIndex] = bytes[writeIndex];
                }
                // After the copy loop, writeIndex equals bytes.length, so the LF lands right after
                // the content.
                writeBuffer[writeIndex] = 0x0a;

                pendingLine.a(writeBuffer, writeLength, timeoutMillis);
            } catch (Exception ignored) {
                setState(READERROR); setError(ignored.toString());
                return false;
            }
        }

        return true;
    }


    public void close() {
        if (socket == null) return;
        if (pendingLine == null) return;

        try {
            // If k() throws, close returns at once and leaves the state, buffers and pendingLine
            // as they were, with the error stored.
            pendingLine.k();
        } catch(Exception ignored) {
            setError(ignored.toString());
            return;
        }

        stopIoManager();

        setState(CLOSED);
        // A successful close also clears any stored error, so takeError then returns "".
        setError(null);

        driver = null;
        pendingLine = null;
        readBuffer = null;
        writeBuffer = null;
    }



    /**
     * Like the other line getters below, returns false unless the manager exists, pendingLine is
     * set and the state is OPEN. An exception stores its text and also gives false.
     */
    public boolean getCTS() {
        if (socket == null) return false;
        if (pendingLine == null) return false;
        if (!isConnected()) return false;

        boolean result = false;

        try {
            result = pendingLine.c();
        } catch (Exception ignored) { setError(ignored.toString()); }

        return result;
    }

    public boolean getDSR() {
        if (socket == null) return false;
        if (pendingLine == null) return false;
        if (!isConnected()) return false;

        boolean result = false;

        try {
            result = pendingLine.d();
        } catch (Exception ignored) { setError(ignored.toString()); }

        return result;
    }


    public boolean getDCD() {
        if (socket == null) return false;
        if (pendingLine == null) return false;
        if (!isConnected()) return false;

        boolean result = false;

        try {
            result = pendingLine.e();
        } catch (Exception ignored) { setError(ignored.toString()); }

        return result;
    }

    public boolean getRI() {
        if (socket == null) return false;
        if (pendingLine == null) return false;
        if (!isConnected()) return false;

        boolean result = false;

        try {
            result = pendingLine.f();
        } catch (Exception ignored) { setError(ignored.toString()); }

        return result;
    }


    public boolean getDTR() {
        if (socket == null) return false;
        if (pendingLine == null) return false;
        if (!isConnected()) return false;

        boolean result = false;

        try {
            result = pendingLine.g();
        } catch (Exception ignored) { setError(ignored.toString()); }

        return result;
    }


    /**
     * Does nothing unless OPEN with a pendingLine, and stores the text of any exception.
     */
    public void setDTR(boolean value) {
        if (socket == null) return;
        if (pendingLine == null) return;
        if (!isConnected()) return;

        try {
            pendingLine.a(value);
        } catch (Exception ignored) { setError(ignored.toString()); }
    }

    /**
     * Same guards as setDTR, but calls b(value) instead of a(value).
     */
    public void setRTS(boolean value) {
        if (socket == null) return;
        if (pendingLine == null) return;
        if (!isConnected()) return;

        try {
            pendingLine.b(value);
        } catch (Exception ignored) { setError(ignored.toString()); }
    }

}
