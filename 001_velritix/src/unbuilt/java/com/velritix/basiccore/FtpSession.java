/*
 * Wraps one client connection with a state code and the first error message. connect builds the
 * client, sets its timeouts, logs in, reads the starting directory and caches a listing, and sets
 * state to 1 only after every step succeeds. Every other operation first calls reset, which fails
 * unless state is 1 and drops the session through getText when the client's m() check returns
 * false. The name lists from copy and listDetails come from cachedFiles, which only connect and
 * setText refresh. Failures return false or null, with the exception text recorded through
 * setError.
 */
package com.velritix.basiccore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;

public final class FtpSession {

	/**
	 * Null until connect runs, and null again after getText.
	 */
	org.apache.a.b.a.c client;
	/**
	 * Set to 1 after a full connect, 0 after getText, 2 when a connect step fails, and 3 when the
	 * b(user, password) call returns false.
	 */
	int state;
	String lastError;
	String currentDirectory;
	private org.apache.a.b.a.g[] cachedFiles;

	FtpSession() {
		this.state = 0;
		this.client = null;
		this.state = 0;
		this.lastError = null;
		this.currentDirectory = null;
	}

	// keeps the first error until it is cleared with null
	private void setError(String message) {
		if (this.lastError == null || message == null) {
			this.lastError = message;
		}
	}

	/**
	 * The guard used by every operation. It returns false without touching the client unless one
	 * exists with state 1; when m() returns false it also ends the session.
	 */
	public final boolean reset() {
		if (this.client == null || this.state != 1) {
			return false;
		}
		if (!this.client.m()) {
			this.getText();
			return false;
		}
		return true;
	}

	/**
	 * Refreshes cachedFiles and records directory as currentDirectory only when the reply to the
	 * code-3 call passes m.b; on failure both keep their old values.
	 */
	public final boolean setText(String directory) {
		if (!this.reset()) {
			return false;
		}
		try {
			if (!org.apache.a.b.a.m.b(this.client.a(3, directory))) {
				return false;
			}
			this.cachedFiles = this.client.l();
		}
		catch (Exception e) {
			this.setError(e.toString());
			return false;
		}
		this.currentDirectory = directory;
		return true;
	}

	public final boolean connect(String host, int port, String user, String password, int timeout) {
		try {
			this.client = new org.apache.a.b.a.c();
			org.apache.a.b.a.c ftp = this.client;
			// The same timeout value goes into all three settings.
			ftp.c(timeout);
			ftp.k_2 = timeout;
			ftp.a(timeout);
			this.client.a(InetAddress.getByName(host), port);
			if (!org.apache.a.b.a.m.b(this.client.f())) {
				this.state=2;
				return false;
			}
			// A failed b call sets state 3, so callers can tell it apart from the state 2
			// failures.
			if (!this.client.b(user, password)) {
				this.state=3;
				return false;
			}
			org.apache.a.b.a.c typeClient = this.client;
			if (org.apache.a.b.a.m.b(typeClient.a(10, "AEILNTCFRPSBC".substring(2, 3)))) {
				typeClient.n = 2;
				typeClient.o = 4;
			}
			org.apache.a.b.a.c modeClient = this.client;
			modeClient.j = 2;
			modeClient.m_2 = null;
			modeClient.l = -1;
		}
		catch (Exception e) {
			this.state=2;
			this.setError(e.toString());
			return false;
		}
		this.currentDirectory = null;
		try {
			this.currentDirectory = this.client.k();
		}
		catch (Exception e) {
			this.setError(e.toString());
			return false;
		}
		// A null directory from k() counts as a failed connect.
		if (this.currentDirectory == null) {
			this.state=2;
			return false;
		}
		try {
			this.cachedFiles = this.client.l();
		}
		catch (IOException e) {
			this.state=2;
			return false;
		}
		// Reached only after every step above has succeeded, which is the state that reset
		// requires.
		this.state=1;
		return true;
	}

	public final boolean download(String remotePath, String localPath) {
		if (!this.reset()) {
			return false;
		}
		try {
			FileOutputStream stream = new FileOutputStream(localPath);
			if (!this.client.a(org.apache.a.b.a.e.a(13), remotePath, stream)) {
				stream.close();
				this.setError("Download Failed");
				return false;
			}
			// Flushing and syncing before close means a true result comes only after the data has
			// reached the device.
			stream.flush();
			stream.getFD().sync();
			stream.close();
		}
		catch (Exception e) {
			this.setError(e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Whatever the client calls do, the session ends with no client, no directory and state 0.
	 * False only means one of the calls threw, and its message is kept.
	 */
	public final boolean getText() {
		if (this.client != null) {
			try {
				this.client.a(7, null);
				this.client.d();
			}
			catch (Exception e) {
				this.setError(e.toString());
	            this.client = null;
	            this.currentDirectory = null;
	            this.state=0;
				return false;
			}
		}
		this.client = null;
        this.currentDirectory = null;
        this.state=0;
		return true;
	}

	public final boolean deleteFile(String path) {
		if (!this.reset()) {
			return false;
		}
		try {
			if (!org.apache.a.b.a.m.b(this.client.a(22, path))) {
				this.setError("Delete Failed");
				return false;
			}
		}
		catch (Exception e) {
			this.setError(e.toString());
			return false;
		}
		return true;
	}

	public final boolean upload(String localPath, String remotePath) {
		if (!this.reset()) {
			return false;
		}
		try {
			FileInputStream stream = new FileInputStream(localPath);
			if (!this.client.a(org.apache.a.b.a.e.a(14), remotePath, stream)) {
				stream.close();
				this.setError("Upload Failed");
				return false;
			}
			stream.close();
		}
		catch (Exception e) {
			this.setError(e.toString());
			return false;
		}
		return true;
	}

	public final boolean removeDirectory(String path) {
		if (!this.reset()) {
			return false;
		}
		try {
			if (!org.apache.a.b.a.m.b(this.client.a(23, path))) {
				this.setError("RMDIR Failed");
				return false;
			}
		}
		catch (Exception e) {
			this.setError(e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Returns one name per cached entry, prefixed with "/" when the entry's a() is true. Returns
	 * null when the guard fails, nothing is cached, or the cache is empty.
	 */
	public final String[] copy() {
		if (!this.reset()) {
			return null;
		}
		try {
			if (this.cachedFiles == null) {
				return null;
			}
			int count = this.cachedFiles.length;
			if (count <= 0) {
				return null;
			}
			String[] names = new String[count];
			for (int index = 0; index < count; ++index) {
				if (this.cachedFiles[index].a()) {
					names[index] = "/" + this.cachedFiles[index].g;
					continue;
				}
				names[index] = this.cachedFiles[index].g;
			}
			return names;
		}
		catch (Exception e) {
			this.setError(e.toString());
		}
		return null;
	}

	/**
	 * Sends command and arguments unchanged, and returns the h() lines only when the reply passes
	 * m.b; otherwise returns null.
	 */
	public final String[] sendCommand(String command, String arguments) {
		if (!this.reset()) {
			return null;
		}
		try {
			org.apache.a.b.a.c ftp = this.client;
			if (org.apache.a.b.a.m.b(ftp.a(command, arguments))) {
				return ftp.h();
			}
		}
		catch (Exception e) {
			this.setError(e.toString());
		}
		return null;
	}

	public final boolean createDirectory(String path) {
		if (!this.reset()) {
			return false;
		}
		try {
			if (!org.apache.a.b.a.m.b(this.client.a(24, path))) {
				this.setError("MKDIR Failed");
				return false;
			}
		}
		catch (Exception e) {
			this.setError(e.toString());
			return false;
		}
		return true;
	}

	public final boolean rename(String fromPath, String toPath) {
		if (!this.reset()) {
			return false;
		}
		try {
			org.apache.a.b.a.b ftp = this.client;
			// Both calls must pass: the first is checked with m.c and the second with m.b. The
			// second is not sent if the first fails.
			if (!org.apache.a.b.a.m.c(ftp.a(19, fromPath)) || !org.apache.a.b.a.m.b(ftp.a(20, toPath))) {
				this.setError("Rename Failed");
				return false;
			}				
		}
		catch (Exception e) {
			this.setError(e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Builds one newline-separated record per cached entry: the name (with a "/" prefix when a()
	 * is true), the c field, the time from i in milliseconds, the e field, and then three
	 * permission digits.
	 */
	public final String[] listDetails() {
		if (!this.reset()) {
			return null;
		}
		try {
			if (this.cachedFiles == null) {
				return null;
			}
			int count = this.cachedFiles.length;
			if (count <= 0) {
				return null;
			}
			String[] details = new String[count];
			int index = 0;
			while (index < count) {
				if (this.cachedFiles[index].a()) {
					details[index] = "/" + this.cachedFiles[index].g;
				} else {
					details[index] = this.cachedFiles[index].g;
				}
				details[index] = details[index] + "\n";
				details[index] = details[index] + this.cachedFiles[index].c;
				details[index] = details[index] + "\n";
				details[index] = details[index] + this.cachedFiles[index].i.getTimeInMillis();
				details[index] = details[index] + "\n";
				details[index] = details[index] + this.cachedFiles[index].e;
				details[index] = details[index] + "\n";
				// one permission digit (bits 4, 2, 1) for each of the three access classes
				int permissions = 0;
				// Example: with a(0, 0) and a(0, 2) true and a(0, 1) false, the first digit is 4 |
				// 1 = 5.
				if (this.cachedFiles[index].a(0, 2)) {
					permissions = 0 | 1;
				}
				if (this.cachedFiles[index].a(0, 1)) {
					permissions |= 2;
				}
				if (this.cachedFiles[index].a(0, 0)) {
					permissions |= 4;
				}
				details[index] = details[index] + permissions;
				permissions = 0;
				if (this.cachedFiles[index].a(1, 2)) {
					permissions = 0 | 1;
				}
				if (this.cachedFiles[index].a(1, 1)) {
					permissions |= 2;
				}
				if (this.cachedFiles[index].a(1, 0)) {
					permissions |= 4;
				}
				details[index] = details[index] + permissions;
				permissions = 0;
				if (this.cachedFiles[index].a(2, 2)) {
					permissions = 0 | 1;
				}
				if (this.cachedFiles[index].a(2, 1)) {
					permissions |= 2;
				}
				if (this.cachedFiles[index].a(2, 0)) {
					permissions |= 4;
				}
				details[index] = details[index] + permissions;
				++index;
			}
			return details;
		}
		catch (Exception e) {
			this.setError(e.toString());
		}
		return null;
	}
}
