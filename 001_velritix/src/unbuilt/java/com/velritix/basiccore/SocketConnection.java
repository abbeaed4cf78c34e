/*
 * Wraps one TCP connection, opened either as a client or as a server that accepts a single peer,
 * and offers reads and writes that never throw. Every I/O method first calls isReady, which needs
 * status 1 and a connected socket, so a successful open must come before any read or write.
 * Failures return false or an empty string, and the first exception text is kept in error. Write
 * failures also move status to 3; read exceptions leave status unchanged.
 */
package com.velritix.basiccore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class SocketConnection {
   // 0 closed, 1 connected, 2 open failed, 3 connection lost, 4 opening
   int status = 0;
   String error = null;
   ServerSocket serverSocket = null;
   Socket socket = null;
   DataInputStream input = null;
   DataOutputStream output = null;
   SocketConnection() {
      this.status = 0;
      this.setError((String)null);
      this.serverSocket = null;
      this.socket = null;
      this.input = null;
      this.output = null;
   }
   /**
    * Keeps only the first error: a message is stored only while error is null. Passing null clears
    * it, as the constructor does.
    */
   private void setError(String source) {
      if (this.error == null || source == null) {
         this.error = source;
      }
   }
   /**
    * Returns the byte count the stream reports as readable without blocking, or 0 when the
    * connection is not ready or on an exception.
    */
   public final int available() {
      if (!this.isReady()) {
         return 0;
      } else if (this.input == null) {
         this.status = 3;
         return 0;
      } else {
         try {
            return this.input.available();
         } catch (Exception e) {
            this.setError(e.toString());
            return 0;
         }
      }
   }
   /**
    * Stops as soon as no bytes are buffered, the limit is reached or the stream ends, so it may
    * return fewer than numberOfChars characters. Each byte becomes one char, so multi-byte text is
    * not decoded.
    */
   public final String readChars(int numberOfChars) {
      if (!this.isReady()) {
         return "";
      } else if (this.input == null) {
         this.status = 3;
         return "";
      } else {
         try {
            StringBuilder line = new StringBuilder();

            boolean end = false;
            while (!end) {
               if (this.input.available() > 0 && line.length() < numberOfChars) {
                  int c = this.input.read();
                  if (c < 0) {
                     end = true;
                  } else {
                     line.append((char)c);
                  }
               } else {
                  end = true;
               }
            }
            if (line.length() > 0) {
               return line.toString();
            }
         } catch (Exception e) {
            this.setError(e.toString());
         }
         return "";
      }
   }
   /**
    * DataOutputStream.writeBytes sends only the low eight bits of each char. The flush pushes the
    * data out at once rather than leaving it buffered.
    */
   public final boolean writeBytes(String bytes) {
      if (!this.isReady()) {
         return false;
      } else if (this.output == null) {
         this.status = 3;
         return false;
      } else {
         try {
            this.output.writeBytes(bytes);
            this.output.flush();
            return true;
         } catch (Exception e) {
            this.status = 3;
            this.setError(e.toString());
            return false;
         }
      }
   }
   /**
    * close runs first, so any earlier socket is released and status reset to 0; an unknown mode
    * char then returns false with status still 0. In 's' mode, connectTimeout bounds the wait in
    * accept. In both modes readTimeout becomes the socket read timeout. Status 4 marks the open in
    * progress, and it ends as 1 on success or 2 on failure.
    */
   public final boolean open(String host, int port, char sc, int connectTimeout, int readTimeout) {
      this.close();
      switch(sc) {
      case 'c':
         try {
            this.status = 4;
            InetAddress address = InetAddress.getByName(host);
            InetSocketAddress sockaddr = new InetSocketAddress(address, port);
            this.socket = new Socket();
            this.socket.connect(sockaddr, connectTimeout);
            this.socket.setSoTimeout(readTimeout);
            this.input = new DataInputStream(this.socket.getInputStream());
            this.output = new DataOutputStream(this.socket.getOutputStream());
            this.status = 1;
            return true;
         } catch (Exception e) {
            this.setError(e.toString());
            this.status = 2;
            return false;
         }
      case 's':
         try {
            this.status = 4;
            this.serverSocket = new ServerSocket(port);
            this.serverSocket.setSoTimeout(connectTimeout);
            this.socket = this.serverSocket.accept();
            this.socket.setSoTimeout(readTimeout);
            this.input = new DataInputStream(this.socket.getInputStream());
            this.output = new DataOutputStream(this.socket.getOutputStream());
            this.status = 1;
            return true;
         } catch (Exception e) {
            this.setError(e.toString());
            this.status = 2;
            return false;
         }
      default:
         return false;
      }
   }
   /**
    * Close errors are recorded, but all fields are cleared and status becomes 0 regardless. The
    * server socket is closed as well, so a server connection accepts no further peers.
    */
   public final void close() {
      if (this.serverSocket != null) {
         try {
            this.serverSocket.close();
         } catch (Exception e) {
            this.setError(e.toString());
         }
      }
      if (this.socket != null) {
         try {
            this.socket.close();
         } catch (Exception e) {
            this.setError(e.toString());
         }
      }
      this.serverSocket = null;
      this.socket = null;
      this.input = null;
      this.output = null;
      this.status = 0;
   }
   public final boolean writeLine(String line) {
      if (!this.isReady()) {
         return false;
      } else if (this.output == null) {
         this.status = 3;
         return false;
      } else {
         try {
            this.output.writeBytes(line + "\n");
            this.output.flush();
            return true;
         } catch (Exception e) {
            this.status = 3;
            this.setError(e.toString());
            return false;
         }
      }
   }
   /**
    * The available check avoids waiting when nothing has arrived. Once bytes exist, readLine can
    * still wait for the line end until the read timeout fires, and that exception is caught and
    * recorded. End of stream yields an empty string.
    */
   public final String readLine() {
      String s = "";
      if (!this.isReady()) {
         return "";
      } else if (this.input == null) {
         this.status = 3;
         return "";
      } else {
         try {
            if (this.input.available() > 0) {
               s = this.input.readLine();
            }
         } catch (Exception e) {
            this.setError(e.toString());
         }
         return s == null ? "" : s;
      }
   }
   /**
    * writeUTF puts a two-byte length in front of modified UTF-8, so the peer must read it with
    * readUTF or the same framing.
    */
   public final boolean writeUtf(String s) {
      if (!this.isReady()) {
         return false;
      } else if (this.output == null) {
         this.status = 3;
         return false;
      } else {
         try {
            this.output.writeUTF(s);
            this.output.flush();
            return true;
         } catch (Exception e) {
            this.status = 3;
            this.setError(e.toString());
            return false;
         }
      }
   }
   /**
    * Uses the same guard as readLine. A message that has only partly arrived can block until the
    * read timeout.
    */
   public final String readUtf() {
      String line = new String("");
      if (!this.isReady()) {
         return line;
      } else if (this.input == null) {
         this.status = 3;
         return line;
      } else {
         try {
            if (this.input.available() > 0) {
               line = this.input.readUTF();
            }
         } catch (Exception e) {
            this.setError(e.toString());
         }
         return line == null ? "" : line;
      }
   }
   /**
    * Socket.isConnected stays true after a successful connect, so a peer that has gone away is
    * noticed only when a read or write fails.
    */
   public final boolean isReady() {
      if (this.status != 1) {
         return false;
      } else if (this.socket == null) {
         this.status = 3;
         return false;
      } else if (!this.socket.isConnected()) {
         this.status = 3;
         return false;
      } else {
         return true;
      }
   }
}
