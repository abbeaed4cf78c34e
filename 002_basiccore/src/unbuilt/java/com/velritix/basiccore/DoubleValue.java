/*
 * Wraps an Apache Commons Net FTPClient in a small state machine for one session. connect builds
 * the client, reads the working directory and caches a directory listing, setting state 1 only
 * when every step succeeds; it sets 3 when the call taking the username and password returns false
 * and 2 for most other failures. The file and directory operations first call isConstant and
 * return an empty string, null or false without a live state-1 session. Failures record an
 * exception text or a fixed message through setError, and clearSubarray hands that message out
 * once.
 */
package com.velritix.basiccore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class DoubleValue {

	private FTPClient ftp;
	private int state;
	private String pendingError;
	private String currentDir;
	private FTPFile[] entries;

	// ************************* general FTP client functions ****************************

	DoubleValue() {
		setstate(0);
		ftp = null;
		state = 0;
		pendingError = null;
		currentDir = null;
	}

	private void setstate(int newstate) {
		state = newstate;
	}

	public int clear() {
		return state;
	}

	/**
	 * Only the first message is kept until clearSubarray reads it, and a null argument clears it,
	 * so two failures in a row leave the first failure's text.
	 */
	private void setError(String cc) {
		if ((pendingError == null) || (cc == null)) {
			pendingError = cc;
			if (pendingError != null) {
			}
		}
	}

	public String clearSubarray() {
		if (pendingError == null)
			return "";
		String errors = pendingError;
		pendingError = null;
		return errors;
	}

	public String reset() {
		if (!isConstant())
			return "";
		return ftp.n();
	}

	/**
	 * A non-null client and state 1 are needed; when ftp.c() returns false, isDefined discards the
	 * client and sets state 0, so later calls fail until connect runs again.
	 */
	public boolean isConstant() {
		if ((ftp == null) || (clear() != 1))
			return false;
		if (!ftp.c()) {
			isDefined();
			return false;
		}
		return true;
	}

	public boolean connect(String server, int port, String username, String password, int timeout) {
		try {
			ftp = new FTPClient();
			ftp.d(timeout);
			ftp.g(timeout);
			ftp.b(timeout);
			ftp.connect(server, port);
			if (!FTPReply.b(ftp.k())) {
				setstate(2);
				return false;
			}
			if (!ftp.d(username, password)) {
				setstate(3);
				return false;
			}
			ftp.h(2);
			ftp.w();
		} catch (Exception e) {
			setstate(2);
			setError(e.toString());
			return false;
		}
		// Cleared before reading so a failed read leaves no directory from an earlier session.
		currentDir = null;
		try {
			currentDir = ftp.y();
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
		if (currentDir == null) {
			setstate(2);
			return false;
		}
		// The listing is cached in entries; only connect and localize refresh it, and isBaseArray
		// and isSinglePoint read the cache.
		try {
			entries = ftp.A();
		} catch (IOException e) {
			setstate(2);
			return false;
		}
		setstate(1);
		return true;
	}

	/**
	 * Returns false only when a call throws; the client, directory and state are cleared either
	 * way, and with no client it simply returns true.
	 */
	public boolean isDefined() {
		if (ftp != null)
			try {
				ftp.v();
				ftp.b();
			} catch (Exception e) {
				setError(e.toString());
				ftp = null;
				currentDir = null;
				setstate(0);
				return false;
			}
		ftp = null;
		currentDir = null;
		setstate(0);
		return true;
	}

	public String dispose() {
		if (!isConstant())
			return "";
		return currentDir;
	}

	public boolean localize(String newDir) {
		if (!isConstant())
			return false;
		try {
			if (!ftp.m(newDir))
				return false;
			entries = ftp.A();
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
		// Stored as given, and only after ftp.m succeeds and the listing is refreshed.
		currentDir = newDir;
		return true;
	}

	/**
	 * Returns null with no session or with a missing or empty cached listing; names whose entry's
	 * b() is true get a leading "/".
	 */
	public String[] isBaseArray() {
		if (!isConstant()) return null;
		try {
			if (entries == null) return null;
			int entriesLength = entries.length;
			if (entriesLength <= 0) return null;
			String[] lists = new String[entriesLength];
			for (int dFile = 0; dFile < entriesLength; ++dFile) {
				if (entries[dFile].b()) {
					lists[dFile] = "/" + entries[dFile].c();
				} else {
					lists[dFile] = entries[dFile].c();
				}
			}
			return lists;
		} catch (Exception e) {
			setError(e.toString());
			return null;
		}
	}

	public String[] isSinglePoint() {
		if (!isConstant()) return null;
		try {
			if (entries == null) return null;
			int entriesLength = entries.length;
			if (entriesLength <= 0) return null;
			String[] lists = new String[entriesLength];
			// Each string holds five newline-separated fields: the name with the same "/" rule,
			// d(), the f() time in milliseconds, e(), and the three permission digits.
			for (int dFile = 0; dFile < entriesLength; ++dFile) {
				if (entries[dFile].b()) {
					lists[dFile] = "/" + entries[dFile].c();
				} else {
					lists[dFile] = entries[dFile].c();
				}
				lists[dFile] += "\n";
				lists[dFile] += entries[dFile].d();
				lists[dFile] += "\n";
				lists[dFile] += entries[dFile].f().getTimeInMillis();
				lists[dFile] += "\n";
				lists[dFile] += entries[dFile].e();
				lists[dFile] += "\n";
				// permission digits per access class, encoded as in Unix modes (x=1, w=2, r=4)
				int rightsbits = 0;
				if (entries[dFile].hasPermission(0, 2)) rightsbits |= 1;
				if (entries[dFile].hasPermission(0, 1)) rightsbits |= 2;
				if (entries[dFile].hasPermission(0, 0)) rightsbits |= 4;
				lists[dFile] += rightsbits;
				// The digits follow user, group, world order (access classes 0, 1, 2), so an entry
				// its owner can read and write and others can only read ends with "644".
				rightsbits = 0;
				if (entries[dFile].hasPermission(1, 2)) rightsbits |= 1;
				if (entries[dFile].hasPermission(1, 1)) rightsbits |= 2;
				if (entries[dFile].hasPermission(1, 0)) rightsbits |= 4;
				lists[dFile] += rightsbits;
				rightsbits = 0;
				if (entries[dFile].hasPermission(2, 2)) rightsbits |= 1;
				if (entries[dFile].hasPermission(2, 1)) rightsbits |= 2;
				if (entries[dFile].hasPermission(2, 0)) rightsbits |= 4;
				lists[dFile] += rightsbits;
			}
			return lists;
		} catch (Exception e) {
			setError(e.toString());
			return null;
		}
	}

	/**
	 * The remote path is written to the local file, then flushed and synced before closing so the
	 * data is on storage before true is returned.
	 */
	public boolean download(String path, String file) {
		if (!isConstant()) return false;
		try {
			FileOutputStream dest = new FileOutputStream(file);
			if (!ftp.retrieveFile(path, dest)) {
				dest.close();
				setError("Download Failed");
				return false;
			}
			dest.flush();
			dest.getFD().sync();
			dest.close();
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
		return true;
	}
	

	public boolean upload(String path, String file) {
		if (!isConstant()) return false;
		try {
			// Here path names the local file that is read, and file is passed along with the
			// stream to ftp.a.
			FileInputStream src = new FileInputStream(path);
			if (!ftp.a(file, src)) {
				src.close();
				setError("Upload Failed");
				return false;
			}
			src.close();
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
		return true;
	}	

	public String[] listFiles(String path, String modifiers) {
		if (!isConstant()) return null;
		try {
			return ftp.e(path,modifiers);
		} catch (Exception e) {
			setError(e.toString());
			return null;
		}
	}

	public boolean deleteFile(String file) {
		if (!isConstant()) return false;
		try {
			if (ftp.o(file))
				return true;
			// A false result stores a fixed message and an exception stores its text;
			// removeDirectory, makeDirectory and rename follow the same pattern.
			setError("Delete Failed");
			return false;
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
	}

	public boolean removeDirectory(String directory) {
		if (!isConstant()) return false;
		try {
			if (ftp.p(directory))
				return true;
			setError("RMDIR Failed");
			return false;
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
	}

	public boolean makeDirectory(String directory) {
		if (!isConstant()) return false;
		try {
			if (ftp.q(directory))
				return true;
			setError("MKDIR Failed");
			return false;
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
	}

	public boolean rename(String from, String to) {
		if (!isConstant()) return false;
		try {
			if (ftp.f(from,to))
				return true;
			setError("Rename Failed");
			return false;
		} catch (Exception e) {
			setError(e.toString());
			return false;
		}
	}
	
}
