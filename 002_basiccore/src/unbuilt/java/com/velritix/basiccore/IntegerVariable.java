/*
 * Wraps one TCP connection, opened either by waiting for a single incoming client or by dialing
 * out, and offers reads and writes of raw bytes, lines and length-prefixed UTF strings. Every read
 * and write first calls isConnected, which also moves state to 3 when the socket has vanished.
 * Write failures likewise set state 3, while read failures only store a message; the first stored
 * message waits for takeError.
 */
package com.velritix.basiccore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class IntegerVariable {

    // 0=closed, 1=connected, 2=connection failed, 3=error, 4=opening
    private int state;
    private String error;
    ServerSocket serverSocket;
    Socket socket;
    DataInputStream input;
    DataOutputStream output;

    IntegerVariable() {
        setState(0);
        setError(null);
        serverSocket = null;
        socket = null;
        input = null;
        output = null;
    }

    private void setState(int newState) {
        state = newState;
    }

    public int getState() {
        // Calling isConnected first lets a lost socket show up as 3 instead of a stale 1.
        isConnected();
        return state;
    }

    private void setError(String message) {
        // The first message is kept until takeError clears it, so later errors are dropped;
        // passing null always clears.
        if (error == null || message == null) {
            error = message;
            if (error != null) {
            }
        }
    }

    public String takeError() {
        String message;
        if (error == null)
            return "";
        message = error;
        error = null;
        return message;
    }

    public int available() {
        int result;

        if (!isConnected())
            return 0;
        if (input == null) {
            setState(3);
            return 0;
        }
        result = 0;
        try {
            result = input.available();
        } catch (Exception e) {
            setError(e.toString());
        }
        return result;
    }

    public boolean open(String address, int port, char side, int timeoutMsecs, int soTimeoutMsecs) {
        // Any previous connection is shut first, so an unknown side returns false with state 0.
        close();

        switch (side) {
            case 's':
                setState(4);
                try {
                    serverSocket = new ServerSocket(port);
                    // The server timeout bounds how long accept waits for a client; when it
                    // expires, accept throws, open returns false and state becomes 2.
                    serverSocket.setSoTimeout(timeoutMsecs);
                } catch (Exception e) {
                    setError(e.toString());
                    setState(2);
                    return false;
                }
                try {
                    socket = serverSocket.accept();
                    // soTimeoutMsecs limits each later blocking read on the accepted socket.
                    socket.setSoTimeout(soTimeoutMsecs);
                    input = new DataInputStream(socket.getInputStream());
                    output = new DataOutputStream(socket.getOutputStream());
                } catch (Exception e) {
                    setError(e.toString());
                    setState(2);
                    return false;
                }
                break;

            case 'c':
                setState(4);
                try {
                    InetAddress addr = InetAddress.getByName(address);
                    InetSocketAddress remote = new InetSocketAddress(addr, port);
                    socket = new Socket();
                    // The connect timeout and read timeout are separate: the first bounds
                    // connection setup, the second each blocking read.
                    socket.connect(remote, timeoutMsecs);
                    socket.setSoTimeout(soTimeoutMsecs);
                    input = new DataInputStream(socket.getInputStream());
                    output = new DataOutputStream(socket.getOutputStream());
                } catch (Exception e) {
                    setError(e.toString());
                    setState(2);
                    return false;
                }
                break;

            default:
                return false;
        }

        setState(1);
        return true;
    }

    public void close() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Exception e) {
                setError(e.toString());
            }
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                setError(e.toString());
            }
        }
        serverSocket = null;
        socket = null;
        input = null;
        output = null;
        setState(0);
    }

    public String readChars(int n) {
        StringBuilder buffer;
        int c;
        String line = "";

        if (!isConnected())
            return line;
        if (input == null) {
            setState(3);
            return line;
        }
        try {
            buffer = new StringBuilder();
            boolean finished = false;
            // Reads only bytes already reported by available, stopping at n chars, so it never
            // waits for more; with 3 bytes buffered and n = 5 it returns those 3. Each byte maps
            // to one char.
            while (!finished) {
                if (input.available() < 1)
                    finished = true;
                else {
                    if (buffer.length() < n) {
                        c = input.read();
                        if (c < 0)
                            finished = true;
                        else
                            buffer.append((char) c);
                    } else
                        finished = true;
                }
            }
            if (buffer.length() > 0)
                line = buffer.toString();
        } catch (Exception e) {
            setError(e.toString());
        }
        return line;
    }

    public String readLine() {
        String line = "";

        if (!isConnected())
            return line;
        if (input == null) {
            setState(3);
            return line;
        }
        try {
            // Nothing is read unless a byte is waiting, but once one is, DataInputStream.readLine
            // can still block until a line ending or the socket read timeout.
            if (input.available() > 0) {
                line = input.readLine();
            }
        } catch (Exception e) {
            setError(e.toString());
        }
        // readLine returns null at end of stream, which becomes an empty string.
        if (line == null)
            return "";
        return line;
    }

    public String readUtf() {
        String reply = new String("");

        if (!isConnected())
            return reply;
        if (input == null) {
            setState(3);
            return reply;
        }
        try {
            if (input.available() > 0) {
                // readUTF expects a two-byte length followed by that many bytes of modified UTF-8,
                // the format writeUtf produces.
                reply = input.readUTF();
            }
        } catch (Exception e) {
            setError(e.toString());
        }
        if (reply == null)
            return "";
        return reply;
    }

    public boolean write(String message) {
        if (!isConnected())
            return false;
        if (output == null) {
            setState(3);
            return false;
        }
        try {
            // writeBytes sends only the low eight bits of each char, so characters above 255 lose
            // their high bits.
            output.writeBytes(message);
            output.flush();
        } catch (Exception e) {
            // A failed write moves state to 3, after which every operation reports not connected
            // until open succeeds again.
            setState(3);
            setError(e.toString());
            return false;
        }
        return true;
    }

    public boolean writeLine(String message) {
        if (!isConnected())
            return false;
        if (output == null) {
            setState(3);
            return false;
        }
        try {
            String buffer = message + '\n';
            output.writeBytes(buffer);
            output.flush();
        } catch (Exception e) {
            setState(3);
            setError(e.toString());
            return false;
        }
        return true;
    }

    public boolean writeUtf(String message) {
        if (!isConnected())
            return false;
        if (output == null) {
            setState(3);
            return false;
        }
        try {
            output.writeUTF(message);
            output.flush();
        } catch (Exception e) {
            setState(3);
            setError(e.toString());
            return false;
        }
        return true;
    }

    public String getRemoteAddress() {
        String reply = new String("");
        InetAddress remoteAddr;

        if (!isConnected())
            return reply;
        if (input == null) {
            setState(3);
            return reply;
        }
        // InetAddress.toString gives the host name, a slash and the numeric address, with the name
        // part possibly empty.
        remoteAddr = socket.getInetAddress();
        if (remoteAddr == null) {
            setState(3);
            return reply;
        }
        reply = remoteAddr.toString();
        return reply;
    }

    public boolean isConnected() {
        // Only state 1 counts as connected; states 0, 2 and 4 return false without touching the
        // state.
        if (state != 1)
            return false;
        if (socket == null) {
            setState(3);
            return false;
        }
        // Socket.isConnected stays true after the peer closes, so this check catches only a socket
        // that never connected.
        if (!socket.isConnected()) {
            setState(3);
            return false;
        }
        return true;
    }
}
