/*
 * Wraps a USB serial device for callers that exchange text. Static helpers look devices up by name
 * through a shared UsbManager. An instance opens one device, probes it for a driver, opens the
 * driver's first port, applies the line settings and starts a background I/O manager on a
 * single-thread executor. That manager's listener appends incoming bytes to readBuffer, which
 * read, readLine and readLineUtf8 drain under a timeout. Failures are kept as a sticky message
 * returned by takeError, and an int state records whether the port is closed, opened, in error or
 * disconnected.
 */
package com.velritix.basiccore.Utility;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbSerialPort
{
    /**
     * Codes held in state; isOpen tests for STATE_OPENED alone, so any other code stops reads,
     * writes and modem-line calls.
     */
    private final static int STATE_CLOSED = 0;
    private final static int STATE_OPENED = 1;
    private final static int STATE_ERROR = 2;
    private final static int STATE_DISCONNECTED = 3;

    /**
     * Shared by all instances and static helpers, and set only by the first constructor to run, so
     * the static helpers return empty results until an instance has been built.
     */
    private static UsbManager customUsbManager = null;
    private Context context;

    /**
     * Runs the I/O manager's loop on one worker thread; each open submits a new manager after
     * closeIo has stopped the previous one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private SerialInputOutputManager serialIo;
    private UsbSerialDriver driver;
    private com.hoho.android.usbserial.driver.UsbSerialPort port;

    private int state = STATE_CLOSED;
    private String errorMessage = null;

    private final SerialInputOutputManager.Listener readListener =
        new SerialInputOutputManager.Listener() {
            @Override
            public void onRunError(Exception e) {
                // Leaving STATE_OPENED makes a read that is waiting in its loop return.
                setState(STATE_DISCONNECTED);
                setError(e.toString());
            }

            @Override
            public void onNewData(byte[] data) {
                // Each byte is masked to 0..255 and stored as one char, so byte -61 becomes char
                // 195. The buffer therefore keeps raw bytes that readLineUtf8 can turn back into
                // UTF-8 text.
                if (data==null) return;
                if (data.length<1) return;
                // Locking readBuffer stops read from slicing the buffer in the middle of an
                // append.
                synchronized(readBuffer) {
                    for(bytePos=0; bytePos<data.length; bytePos++) {
                        readBuffer.append((char)(data[bytePos]&0xFF));
                    }
                }
            }
        };

    private int bytePos;
    /**
     * Received chars waiting to be read; open creates it anew and close sets it to null.
     */
    private StringBuffer readBuffer;
    /**
     * Reused between writes and grown only when a longer payload comes, so it can be longer than
     * writeLength, and port.write is given the count.
     */
    private byte[] writeBuffer = null;
    private int writeLength;
    private int writeOffset;
    /**
     * Set after a line ends in CR so a following LF is skipped and CR LF counts as one line end;
     * it carries over between readLine calls.
     */
    private boolean lastWasCr;
    /**
     * Set by open, and used both as the wait in read and readLine and as the write timeout passed
     * to the port.
     */
    private int timeoutMs;

    @SuppressLint("InlinedApi")
    public UsbSerialPort (Context ctx)
    {
        setState(STATE_CLOSED);
        setError(null);
        context = ctx;
        // If there is no USB manager instance yet then
        // use the system one.
        if (customUsbManager==null) {
            customUsbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        }
        lastWasCr = false;
    }

    private void setState(int stateNum)
    {
        state = stateNum;
    }

    public int getState()
    {
        isOpen();
        return state;
    }

    /**
     * Null always clears the message. A non-null message is stored only when none is held, so the
     * first failure is kept until takeError clears it.
     */
    public void setError(String msg)
    {
        if ((errorMessage!=null)&&(msg!=null)) {
            // Do not change an existing error
            return;
        }
        errorMessage = msg;
        if (errorMessage!=null) {
        }
    }

    /**
     * Gives "" rather than null when no message is held, and clears the message it returns.
     */
    public String takeError()
    {
        String tmpMsg;

        if (errorMessage==null) {
            return "";
        }
        tmpMsg = errorMessage;
        errorMessage = null;
        return tmpMsg;
    }

    public boolean isOpen()
    {
        if (state!=STATE_OPENED) {
            return false;
        }
        return true;
    }

    /**
     * Counts chars, which equal bytes received, since each byte is stored as one char.
     */
    public int available()
    {
        int count;
        if (!isOpen()) {
            return 0;
        }
        count = 0;
        try {
            if (readBuffer==null) {
                return 0;
            }
            count = readBuffer.length();
            return count;
        } catch (Exception e) {
            setError(e.toString());
        }
        return count;
    }

    /**
     * Returns null instead of an empty array when the manager is unset, no device is attached or
     * the lookup fails, so callers must check for null.
     */
    public static String [] listDevices()
    {
        if (customUsbManager ==null) {
            return null;
        }
        try {
            String rtnList[];
            ArrayList<String> list = new ArrayList<String>();
            Map<String, UsbDevice> deviceList = customUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                list.add(device.getDeviceName());
            }
            if (list.size()<=0) {
                return null;
            }
            rtnList = new String[list.size()];
            return list.toArray(rtnList);
        } catch (Exception e) {}
        return null;
    }

    /**
     * Takes the first non-null device in the map's iteration order, so with several devices
     * attached the choice is not set by this code.
     */
    public static String firstDeviceName()
    {
        if (customUsbManager ==null) {
            return "";
        }
        try {
            Map<String, UsbDevice> deviceList = customUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (device!=null) {
                    return device.getDeviceName();
                }
            }
        } catch (Exception e) {}
        return "";
    }

    /**
     * Names must match exactly. A result of 0 covers no manager, no match and a failure alike, and
     * cannot be told apart from a real id of 0.
     */
    public static int getVendorId(String devName)
    {
        if (customUsbManager ==null) {
            return 0;
        }
        try {
            Map<String, UsbDevice> deviceList = customUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (device.getDeviceName().equals(devName)) {
                    return device.getVendorId();
                }
            }
        } catch (Exception e) {}
        return 0;
    }

    public static int getProductId(String devName)
    {
        if (customUsbManager ==null) {
            return 0;
        }
        try {
            Map<String, UsbDevice> deviceList = customUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (device.getDeviceName().equals(devName)) {
                    return device.getProductId();
                }
            }
        } catch (Exception e) {}
        return 0;
    }

    /**
     * A matching device whose serial number comes back null gives "", the same as no match.
     */
    public static String getSerialNumber(String devName)
    {
        if (customUsbManager ==null) {
            return "";
        }
        try {
            Map<String, UsbDevice> deviceList = customUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (device.getDeviceName().equals(devName)) {
                    String serialValue = UsbSerialProber.getSerialNumber(device);
                    if (serialValue!=null) {
                        return serialValue;
                    }
                }
            }
        } catch (Exception e) {}
        return "";
    }

    /**
     * False covers an unset manager, an unknown name and a missing permission alike; open relies
     * on this to turn away unknown names.
     */
    public static boolean hasPermission(String devName)
    {
        if (customUsbManager ==null) {
            return false;
        }
        try {
            Map<String, UsbDevice> deviceList = customUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (device.getDeviceName().equals(devName)) {
                    return customUsbManager.hasPermission(device);
                }
            }
        } catch (Exception e) {}
        return false;
    }

    /**
     * Nothing is returned; the user's answer comes later through permissionIntent, and any errors
     * here are ignored.
     */
    public static void requestPermission(String devName,
                                PendingIntent permissionIntent)
    {
        if (customUsbManager ==null) {
            return;
        }
        try {
            Map<String, UsbDevice> deviceList = customUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (device.getDeviceName().equals(devName)) {
                    customUsbManager.requestPermission(device,permissionIntent);
                }
            }
        } catch (Exception e) {}
    }

    private void closeIo()
    {
        // Stops the manager and drops it so that a later open can start a fresh one.
        if (serialIo!=null) {
            serialIo.stop();
            serialIo = null;
        }
    }

    private void startIoThread()
    {
        // Starts reading only after open has set a port; the listener then fills readBuffer in the
        // background.
        if (port==null) {
            return;
        }
        serialIo = new SerialInputOutputManager(port, readListener);
        executor.submit(serialIo);
    }

    public boolean open(String devName, int baud, int dataBits, int stopBits,
                        int parity, int timeout)
    {
        // hasPermission also fails for a name that is not attached, so past this point the loop
        // below is expected to find the device.
        if (!hasPermission(devName)) {
            setError("No Permission");
            setState(STATE_ERROR);
            return false;
        }
        // Opening again discards any unread data and any pending CR state from the previous
        // session.
        readBuffer = new StringBuffer();
        lastWasCr = false;
        driver = null;
        port = null;
        closeIo();
        try {
            Map<String, UsbDevice> deviceList = customUsbManager.getDeviceList();
            for (UsbDevice device : deviceList.values()) {
                if (device.getDeviceName().equals(devName)) {
                    driver = UsbSerialProber.probeSingleDevice(device);
                    if (driver==null) {
                        setError("No UsbSerialDriver available");
                        setState(STATE_ERROR);
                        return false;
                    }
                    // Only the driver's first port is used.
                    port = driver.getPort(0);
                    if (port==null) {
                        setError("No UsbSerialDriver available");
                        setState(STATE_ERROR);
                        return false;
                    }
                    port.open(customUsbManager);
                    // baud, dataBits, stopBits and parity go to the driver as given; no range
                    // check is made here.
                    port.setParameters(baud,dataBits,stopBits,parity);
                    timeoutMs = timeout;
                    setState(STATE_OPENED);
                }
            }
        } catch (Exception e) {
            // After a failure the half-opened port is closed, and errors from that close are
            // ignored.
            setError(e.toString());
            setState(STATE_ERROR);
            if (port!=null) {
                try {
                    port.close();
                } catch (Exception subEx) {
                }
            }
            return false;
        }
        // Reached only on success; from here the listener begins filling readBuffer.
        startIoThread();
        return true;
    }

    // Returns as much data as is in the buffer unless the total
    // amount is greater than maxByteCount (limit)
    public synchronized String read(int maxByteCount)
    {
        int count;
        long endTime;

        if (!isOpen()) {
            return "";
        }
        // Polls without sleeping until maxByteCount chars are buffered or timeoutMs passes. With a
        // 500 ms timeout and maxByteCount 10, four buffered chars are returned after about 500 ms,
        // while twelve give ten at once and leave two.
        endTime = System.currentTimeMillis() + timeoutMs;
        while(getState()==STATE_OPENED) {
            try {
                if ((readBuffer.length()>=maxByteCount)||
                    (System.currentTimeMillis()>endTime)) {
                    // No loop
                } else {
                    // Loops back to the getState check, so a disconnect reported by the listener
                    // ends the wait with "".
                    continue;
                }
                count = readBuffer.length();
                if (count<1) {
                    return "";
                }
                synchronized(readBuffer) {
                    // The length is read again under the lock because more bytes may have come in
                    // since the check above; the copy and the delete then happen together, so no
                    // arriving byte is lost between them.
                    count = readBuffer.length();
                    if (count>maxByteCount) {
                        count = maxByteCount;
                    }
                    char []rec2 = new char[count];
                    readBuffer.getChars(0,count,rec2,0);
                    readBuffer.delete(0,count);
                    return new String(rec2);
                }
            } catch (Exception e) {}
        }
        return "";
    }

    public synchronized String readLine()
    {
        String tmpStr;
        long endTime;
        char chr;
        StringBuffer lineBuf;

        if (!isOpen()) {
            return "";
        }
        // Each read(1) can itself wait up to timeoutMs, and the deadline is checked only after it
        // returns, so a call can run up to about twice timeoutMs.
        endTime = System.currentTimeMillis() + timeoutMs;
        lineBuf = new StringBuffer();
        do {
            tmpStr = read(1);
            if (tmpStr.length()==1) {
                chr = tmpStr.charAt(0);
                // Either CR or LF ends a line, and the LF of a CR LF pair is skipped. For example
                // "ab\r\ncd\n" gives "ab" on one call and "cd" on the next.
                if ((lastWasCr)&&(chr=='\n')) {
                    lastWasCr = false;
                } else
                if ((chr=='\n')||(chr=='\r')) {
                    if (chr=='\r') {
                        lastWasCr = true;
                    }
                    // An empty line and a timeout with nothing gathered both return "", so the two
                    // cannot be told apart.
                    if (lineBuf.length()<=0) {
                        return "";
                    }
                    tmpStr = lineBuf.toString();
                    return tmpStr;
                } else {
                    // An ordinary char clears lastWasCr, so a later lone LF still ends a line.
                    lastWasCr = false;
                    lineBuf.append(chr);
                }
            }
        } while (System.currentTimeMillis()<=endTime);
        // On timeout any partial text is returned without a line end, and the chars read so far
        // are not put back.
        if (lineBuf.length()<=0) {
            return "";
        }
        tmpStr = lineBuf.toString();
        return tmpStr;
    }

    public synchronized String readLineUtf8()
    {
        String lineStr;
        String rtnStr;
        byte[] lineBytes;

        if (!isOpen()) {
            return "";
        }
        // The line is split before decoding. CR and LF bytes never occur inside a multi-byte UTF-8
        // sequence, so the split cannot cut a character.
        lineStr = readLine();
        if (lineStr.length()<1) {
            return "";
        }
        // Each char holds one raw byte (0-255), so get the bytes back as Latin-1
        lineBytes = lineStr.getBytes(Charset.forName("ISO-8859-1"));
        try {
            // Malformed byte sequences are replaced by the String constructor rather than raising
            // an error.
            rtnStr = new String(lineBytes,"UTF-8");
            return rtnStr;
        } catch (Exception e) {
            setError(e.toString());
        }
        return "";
    }

    public synchronized boolean write(String strData)
    {
        if (!isOpen()) {
            return false;
        }
        if (port==null) {
            setState(STATE_DISCONNECTED);
            return false;
        }
        // An empty string sends nothing and still returns true.
        if (strData.length()>0) {
            try {
                writeLength = strData.length();
                if (writeBuffer==null) {
                    writeBuffer = new byte[writeLength];
                }
                if (writeBuffer.length<writeLength) {
                    writeBuffer = new byte[writeLength];
                }
                for(writeOffset=0; writeOffset<writeLength; writeOffset++) {
                    // Each char is cut to its low 8 bits, so chars 0..255 go out as one byte each,
                    // for example 'é' (233) as 0xE9, while higher chars lose their upper bits.
                    writeBuffer[writeOffset] = (byte)(strData.charAt(writeOffset) & 0xFF);
                }
                port.write(writeBuffer,writeLength,timeoutMs);
            } catch (Exception e) {
                // Any write failure marks the port disconnected, which turns later reads and
                // writes into no-ops until open is called again.
                setState(STATE_DISCONNECTED);
                setError(e.toString());
                return false;
            }
        }
        return true;
    }

    public synchronized boolean writeLine(String strData)
    {
        // Appends LF only, which readLine accepts as a line end.
        return write(strData+'\n');
    }

    public synchronized boolean writeLineUtf8(String strData)
    {
        byte []utf8Buf;

        if (!isOpen()) {
            return false;
        }
        if (port==null) {
            setState(STATE_DISCONNECTED);
            return false;
        }
        // Unlike writeLine, an empty string sends nothing at all, not even the newline.
        if (strData.length()>0) {
            try {
                utf8Buf = strData.getBytes("UTF-8");
                // One extra byte for the newline, so text and newline go out in a single write;
                // "é" becomes C3 A9 0A with writeLength 3.
                writeLength = utf8Buf.length + 1;
                if (writeBuffer==null) {
                    writeBuffer = new byte[writeLength];
                }
                if (writeBuffer.length<writeLength) {
                    writeBuffer = new byte[writeLength];
                }
                for(writeOffset=0; writeOffset<utf8Buf.length; writeOffset++) {
                    writeBuffer[writeOffset] = utf8Buf[writeOffset];
                }
                // After the copy loop, writeOffset equals utf8Buf.length, the slot just past the
                // text.
                writeBuffer[writeOffset] = '\n';
                port.write(writeBuffer,writeLength,timeoutMs);
            } catch (Exception e) {
                setState(STATE_DISCONNECTED);
                setError(e.toString());
                return false;
            }
        }
        return true;
    }

    public void close()
    {
        if (customUsbManager ==null) {
            return;
        }
        if (port==null) {
            return;
        }
        try {
            // If the close fails, the error is recorded and the method returns early, leaving
            // state, the I/O manager and the buffers as they were.
            port.close();
        } catch (Exception e) {
            setError(e.toString());
            return;
        }
        closeIo();
        setState(STATE_CLOSED);
        // A successful close also clears any held error, so takeError gives "" afterwards.
        setError(null);
        driver = null;
        port = null;
        readBuffer = null;
        writeBuffer = null;
    }

    /**
     * Each modem-line getter returns false when the manager or port is unset, the port is not
     * open, or the query fails, so false does not tell an inactive line from an error; the error
     * goes to takeError.
     */
    public boolean isCts()
    {
        boolean state;
        if (customUsbManager ==null) {
            return false;
        }
        if (port==null) {
            return false;
        }
        if (!isOpen()) {
            return false;
        }
        state = false;
        try {
            state = port.getCTS();
            return state;
        } catch (Exception e) {
            setError(e.toString());
        }
        return state;
    }

    public boolean isDsr()
    {
        boolean state;
        if (customUsbManager ==null) {
            return false;
        }
        if (port==null) {
            return false;
        }
        if (!isOpen()) {
            return false;
        }
        state = false;
        try {
            state = port.getDSR();
            return state;
        } catch (Exception e) {
            setError(e.toString());
        }
        return state;
    }

    /**
     * RI reports the ring indicator, using the same guards as the other getters.
     */
    public boolean isRi()
    {
        boolean state;
        if (customUsbManager ==null) {
            return false;
        }
        if (port==null) {
            return false;
        }
        if (!isOpen()) {
            return false;
        }
        state = false;
        try {
            state = port.getRI();
            return state;
        } catch (Exception e) {
            setError(e.toString());
        }
        return state;
    }

    public boolean isCd()
    {
        boolean state;
        if (customUsbManager ==null) {
            return false;
        }
        if (port==null) {
            return false;
        }
        if (!isOpen()) {
            return false;
        }
        state = false;
        try {
            state = port.getCD();
            return state;
        } catch (Exception e) {
            setError(e.toString());
        }
        return state;
    }

    public boolean isDtr()
    {
        boolean state;
        if (customUsbManager ==null) {
            return false;
        }
        if (port==null) {
            return false;
        }
        if (!isOpen()) {
            return false;
        }
        state = false;
        try {
            state = port.getDTR();
            return state;
        } catch (Exception e) {
            setError(e.toString());
        }
        return state;
    }

    public boolean isRts()
    {
        boolean state;
        if (customUsbManager ==null) {
            return false;
        }
        if (port==null) {
            return false;
        }
        if (!isOpen()) {
            return false;
        }
        state = false;
        try {
            state = port.getRTS();
            return state;
        } catch (Exception e) {
            setError(e.toString());
        }
        return state;
    }

    /**
     * Does nothing unless the port is open; a failure is recorded for takeError instead of being
     * thrown.
     */
    public void setDtr(boolean state)
    {
        if (customUsbManager ==null) {
            return;
        }
        if (port==null) {
            return;
        }
        if (!isOpen()) {
            return;
        }
        try {
            port.setDTR(state);
        } catch (Exception e) {
            setError(e.toString());
        }
    }

    /**
     * Uses the same guards as setDtr, so a call made before open or after close is silently
     * ignored.
     */
    public void setRts(boolean state)
    {
        if (customUsbManager ==null) {
            return;
        }
        if (port==null) {
            return;
        }
        if (!isOpen()) {
            return;
        }
        try {
            port.setRTS(state);
        } catch (Exception e) {
            setError(e.toString());
        }
    }
}
