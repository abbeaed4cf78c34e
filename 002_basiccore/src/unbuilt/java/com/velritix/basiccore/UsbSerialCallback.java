/*
 * Forwards events to one SocketConnection. An exception sets its state to READERROR and stores the
 * text, and a byte array is appended to its readBuffer as one char per byte.
 */
package com.velritix.basiccore;

class UsbSerialCallback implements com.hoho.android.usbserial.util.b {

    final SocketConnection context;

    UsbSerialCallback(SocketConnection c) {
        context = c;
    }

    @Override
    public void a(Exception e) {
        context.setState(SocketConnection.READERROR);
        context.setError(e.toString());
    }

    @Override
    public void a(byte[] data) {
        if (data == null) return;
        if (data.length <= 0) return;

        // Locks readBuffer, the same object read locks. open creates readBuffer before it starts
        // the input object.
        synchronized(context.readBuffer) {
            for (context.byteIndex = 0; context.byteIndex < data.length; context.byteIndex++) {
                // Masking with 0xff maps each signed byte to 0–255, so byte -61 is stored as char
                // 195.
                context.readBuffer.append((char) (data[context.byteIndex] & 0x0ff));
            }
        }
    }

}
