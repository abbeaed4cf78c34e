/*
 * Wraps one file per instance for reading or writing, and offers static helpers for path strings,
 * existence checks, sizes, timestamps, copying, renaming, deleting, searching and listing storage
 * mounts. Instance use runs open, then the read or write calls, then close. open refuses while a
 * file is already open, and close clears the file, the streams and the end-of-file flag so the
 * instance can be reused. Instance methods return an R.string resource id on failure and 0 on
 * success, while the read methods store that id in ReadError and return an empty string. Most
 * static helpers first pass paths through stripDoubleSlash.
 */
package com.velritix.basiccore;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * <h1>FileIO class</h1>
 * <p><b> FileIO class, for all actions with the file system (internal storage or sdCard) </b></p>
 * <p>Opens, reads, writes and closes files, and offers static path and file helpers.</p>
 */
public class FileIO
{
	public static final String SD_CARD          = "sdCard";
	public static final String EXTERNAL_SD_CARD = "externalSdCard";

	// Private Fields
	private File file             = null;
	/**
	 * Character reader used by read and readln; together with file being non-null it marks the
	 * instance as open for reading.
	 */
	private LineBufferedReader reader = null;
	/**
	 * A second stream over the same file, used only by readbytes, so byte reads and character
	 * reads advance separate positions.
	 */
	private FileInputStream byteStream = null;
	private FileOutputStream outStream = null;
	/**
	 * Set by the read methods when input is exhausted and reset by open and close; isEof reports
	 * it only while open for reading.
	 */
	private boolean eof           = false;

	/**
	 * Reset to 0 at the start of each read, readbytes and readln call, then set to a resource id
	 * if that call fails.
	 */
	public  int ReadError         = 0;
	
	// Collapse repeated slashes into a single one
	public static String stripDoubleSlash(String source) {
		if (source == null)
			return "";
		// A single replace pass can leave doubles behind ("a///b" becomes "a//b"), so the loop
		// repeats until none remain ("a/b").
		while (source.contains("//")) {
			source = source.replace("//", "/");
		}
		return source;
	}

	// get file extension
	public static String getExtension(String source) {
		if (source == null)
			return "";
		// The text after the last dot is returned, so "f.tar.gz" gives "gz", "f." gives "" and a
		// name without a dot gives "".
		int p = source.lastIndexOf('.');
		if (p >= 0 && p < source.length()) {
			return source.substring(p + 1);
		}
		return "";
	}

	// get file path
	public static String getPath(String source) {
		if (source == null)
			return "";
		// "dir/sub/f.txt" gives "dir/sub", "/f" gives "" and a string with no slash is returned
		// unchanged.
		int p = source.lastIndexOf('/');
		if (p >= 0 && p < source.length()) {
			return source.substring(0, p);
		}
		return source;
	}

	// get file name
	public static String getFileName(String source) {
		if (source == null)
			return "";
		int p = source.lastIndexOf('/');
		if (p >= 0 && p < source.length()) {
			return source.substring(p + 1);
		}
		return source;
	}

	// get file name without extension
	public static String getFileNameNoExt(String source) {
		if (source == null)
			return "";
		// The extension is searched only in the name part, so a dot in a directory does not count:
		// "a.b/c" gives "c".
		String name = getFileName(source);
		int p = name.lastIndexOf('.');
		if (p >= 0 && p < name.length()) {
			return name.substring(0, p);
		}
		return name;
	}

	// Create Empty File
	public static boolean createEmptyFile(String source) {
		if (source == null)
			return false;
		boolean exist = false;
		source = stripDoubleSlash(source);
		try {
			File file = new java.io.File(source);
			// Opening without append truncates an existing file to zero length. The sync forces
			// the result to storage, and any exception makes the method return false.
			FileOutputStream stream = new FileOutputStream(file);
			stream.flush();
			stream.getFD().sync();
			stream.close();        
			exist = true;
	    }catch (Exception e) {
	    }
		return exist;
	}
	
	public boolean isEof() {
		// A closed instance reports end of file, so a loop that reads while !isEof() ends instead
		// of spinning.
		if (!isOpenRead()) {
			return true;
		}
		return eof;
	}

	public boolean isOpenRead() {
		if (file == null || reader == null) return false;
		return true;
	}
	
	public boolean isOpenWrite() {
		if (file == null || (outStream == null)) return false;
		return true;
	}	

	public boolean isOpen() {
		if (!isOpenRead() && !isOpenWrite()) return false;
		return true;
	}

	public static long getFileTime(String source)
	{
		if (source == null) return 0;
		source = stripDoubleSlash(source);
		java.io.File fdir = new java.io.File(source);
		if (fdir.isDirectory()) {
			// For a directory, the result is the newest of the directory's own time and the time
			// of every file anywhere beneath it.
			return maxModifiedTime(fdir, fdir.lastModified());
		}
		if (fdir.isFile()) {
			return fdir.lastModified();
		}	
		return 0;			
	}
 
	/**
	 * Only regular files are compared; any other entry is descended into, so the times of
	 * subdirectories themselves do not count.
	 */
	private static long maxModifiedTime(File dir, long maxmodified)
	{
		final File[] files = dir.listFiles();
		// listFiles gives null for an unreadable directory or on an I/O error; the running maximum
		// is then kept as it is.
		if (files == null) return maxmodified;
		for (final File f : files) {
			if (f.isFile()) {
				if (f.lastModified() > maxmodified) {
					maxmodified = f.lastModified();
				}
			} else {
				maxmodified = maxModifiedTime(f, maxmodified);
			}
		}
	  return maxmodified;
	}

	public static boolean setFileTime(String source, long time)
	{
		if (source == null) return false;
		source = stripDoubleSlash(source);
		if (!isFile(source) && !isDirectory(source)) return false;
		java.io.File fd = new java.io.File(source);
		try {
		    fd.setLastModified(time);
			return true;
		} catch (Exception e) {
			return false;
		}			
	}
	
	public static long getFileSize(String source)
	{
		if (source == null) return 0;
		source = stripDoubleSlash(source);
		// A directory's size is the sum of the lengths of all files beneath it, found recursively
		// by directorySize.
		if (isDirectory(source)) {
			java.io.File fd = new java.io.File(source);
			return directorySize(fd);
		}
		if (!isFile(source)) return 0;
		java.io.File fd = new java.io.File(source);
		return fd.length();		
	}
 
	private static long directorySize(File fd)
	{
		long directorySize = 0;
		final File[] files = fd.listFiles();
		if (files == null) return directorySize;
		for (final File f : files) {
			if (f.isFile()) {
				directorySize += f.length();
			} else {
				directorySize += directorySize(f);
			}
		}
	  return directorySize;
	}

	public long getFileSize()
	{
		// Reports the size only while open for reading and 0 otherwise, including while open for
		// writing.
		if (!isOpenRead()) return 0;
		return this.file.length();		
	}

	public static String getFileSizeString(String source)
	{
		return humanReadableByteCount(getFileSize(source), true);
	}

	@SuppressLint("DefaultLocale")
	public static String humanReadableByteCount(long bytes, boolean si) {
	    int unit = si ? 1000 : 1024;
	    // Example: 999 gives "999 B". With si false, 1536 gives exp = (int)(log 1536 / log 1024) =
	    // 1, prefix "Ki", and 1536/1024 = 1.5, so "1.5 KiB". With si true it gives "1.5 kB". The
	    // number is formatted in the default locale, so the decimal separator can differ.
	    if (bytes < unit) return bytes + " B";
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}	
	
	// Function to Open File
	public int open(String filename, String mode) {
		if (filename == null) return 0;
		if (mode == null) return 0;
		filename = stripDoubleSlash(filename);
		// Only one file per instance: a second open fails until close is called.
		if (isOpen()) return R.string.ERR_FILEALREADYOPEN;		
		if (mode.equalsIgnoreCase("r")) {
			try {
				file = new File(filename);
		        // The name is checked before any reader is created, so a missing path or a
		        // directory gives ERR_INVALIDFILENAMEREAD.
		        if(!file.isFile())  return  R.string.ERR_INVALIDFILENAMEREAD;  
		        // Read mode opens both the character reader and the byte stream, so read, readln
		        // and readbytes all work after one open.
		        reader = new LineBufferedReader(new FileReader(file), 8192);
		        byteStream = new FileInputStream(file);
			} catch (Exception e ) {
				return R.string.ERR_FILEOPENREAD;
			}
		} else if  (mode.equalsIgnoreCase("w")) {
			try {
				file = new File(filename);
				// "w" truncates or creates the file.
				outStream = new FileOutputStream(file);
			} catch (Exception e ) {
				return R.string.ERR_FILEOPENWRITE;
			}
		} else if  (mode.equalsIgnoreCase("w+")) {
			try {
				file = new File(filename);
				// "w+" opens in append mode, keeping existing content.
				outStream = new FileOutputStream(file, true);
			} catch (Exception e ) {
				return R.string.ERR_FILEOPENAPPEND;
			}
		} else {
			return R.string.ERR_INVALIDFILEMODE;
		}
		// Cleared so that reading a newly opened file does not inherit the flag from the previous
		// one.
		eof = false;
		return 0;
	}
	
	// Function to close file
	public int close() {
		if (file != null) {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					return R.string.ERR_FILECLOSE;
				}
				reader = null;
			}
			if (byteStream != null) {
				try {
					byteStream.close();
				} catch (Exception e) {
					return R.string.ERR_FILECLOSE;
				}
				byteStream = null;
			}
			if (outStream != null) {
				try {
					// Written data is flushed and synced to storage before the stream closes. A
					// failure at any stream returns at once with ERR_FILECLOSE.
					outStream.flush();
					outStream.getFD().sync();
					outStream.close();
				} catch (Exception e) {
					return R.string.ERR_FILECLOSE;
				}
				outStream = null;
			}
			file = null;
		}
		eof = false;
		return 0;
	}

	// Function to Read Bytes
	public String read(int ByteNumber) {
		String Buffer = "";
		int Val;
		boolean end = false;
		ReadError = 0;
		if (!isOpenRead()) {
	    	ReadError = R.string.ERR_FILENOTREAD;
			return Buffer;
		}
		try {
			StringBuilder buffer = new StringBuilder();
			while (!end) {
				// The length is checked before each read, so a ByteNumber of 0 or less reads
				// nothing and returns "". Example: ByteNumber 3 on "ab" reads 'a' and 'b', then
				// gets -1, sets eof and returns "ab".
				if (buffer.length() >= ByteNumber) {
					end = true;
				} else {
					Val = reader.read();
					if (Val < 0) {
						end = true;
						eof = true;
					} else {
						buffer.append((char) Val);
					}
				}
			}
			// Marks end of file as soon as the last character has been consumed, so isEof turns
			// true after the final read without one more empty call.
			if (reader.isAtEnd()) {
				eof = true;
			}
			if (buffer.length() > 0) {
				Buffer = buffer.toString();
			}
		} catch (IOException e) {
	    	ReadError = R.string.ERR_FILEREADING;
	    	Buffer = "";
		}
		return Buffer;
	}

	// Function to Write Bytes
	public int write(String str) {
		if (str == null) return 0;
		if (!isOpenWrite()) return R.string.ERR_FILENOTWRITE;
		try {
			// getBytes encodes with the platform default charset, so non-ASCII characters may take
			// several bytes.
			outStream.write(str.getBytes());
		} catch (IOException e) {
			return R.string.ERR_FILEWRITING;
		}
		return 0;
	}
		
	// Function to Read Byte
	public String readbytes(int ByteNumber) {
		String Buffer = "";
		int Val;
		boolean end = false;
		ReadError = 0;
		if (!isOpenRead()) {
	    	ReadError = R.string.ERR_FILENOTREAD;
			return Buffer;
		}
		byte[] bValue = {0};
		try {
			StringBuilder b = new StringBuilder();
			while (!end) {
				if (b.length() >= ByteNumber) {
					end = true;
				} else {
					Val = byteStream.read(bValue);
					if (Val < 1) {
						end = true;
						eof = true;
					} else {
						b.append((char) bValue[0]);
					}
				}
			}
			// available() below 1 is treated as end of input, so eof can be set right after the
			// last byte is consumed.
			if (byteStream.available() < 1) {
				eof = true;
			}
			if (b.length() > 0) {
				Buffer = b.toString();
			}
		} catch (IOException e) {
	    	ReadError = R.string.ERR_FILEREADING;
	    	Buffer = "";
		}
		return Buffer;
	}

	// Function to Write Byte
	public int writebytes(String byteString) {
		if (byteString == null) return 0;
		if (!isOpenWrite()) return R.string.ERR_FILENOTWRITE;
		try {
			byte[] bValues = { 0 };
			for(int i = 0; i < byteString.length(); i++) {
			    bValues[0] = (byte) (byteString.charAt(i) & 0xFF);
			    outStream.write(bValues, 0, 1);
			}
		} catch (IOException e) {
			return R.string.ERR_FILEWRITING;
		}
		return 0;
	}
	
	// Function to Read Line
	public String readln() {
		String Buffer = "";
		ReadError = 0;
		if (!isOpenRead()) {
	    	ReadError = R.string.ERR_FILENOTREAD;
			return Buffer;
		}
		try {
			Buffer = reader.nextLine();
			// A null line is treated as end of file and turned into "" so callers never get null.
			if (Buffer == null) {
				eof = true;
				Buffer = "";
			}
		} catch (IOException e) {
	    	ReadError = R.string.ERR_FILEREADING;
	    	return "";
		}
		if (reader.isAtEnd()) {
			eof = true;
		}
		return Buffer;
	}

	// Function to Write Line
	public int writeln(String str) {
		if (str == null) return 0;
		if (!isOpenWrite()) return R.string.ERR_FILENOTWRITE;
		try {
			outStream.write(str.getBytes());
			// Each line ends with CR LF whatever the platform.
			outStream.write("\r\n".getBytes());
		} catch (IOException e) {
			return R.string.ERR_FILEWRITING;
		}
		return 0;
	}
	
	// Check if a file or folder exists
	public static boolean exists(String source){
		if (source == null) return false;
		source = stripDoubleSlash(source);
		java.io.File fd = new java.io.File(source);
		return fd.exists();
	}

	// Check if it's a file
	public static boolean isFile(String source){
		if (source == null) return false;
		source = stripDoubleSlash(source);
		java.io.File fd = new java.io.File(source);
		return fd.isFile();
	}

	// Check if it's a directory
	public static boolean isDirectory(String source){
		if (source == null) return false;
		source = stripDoubleSlash(source);
		java.io.File fd = new java.io.File(source);
		return fd.isDirectory();
	}

	// Check if it's a text file
	public static boolean isFileAscII(String source){
		// Samples at most the first 1024 bytes. Because Java bytes are signed, any byte of 0x80 or
		// above is negative and, like controls below tab, makes the result false at once. Tab, LF,
		// FF, CR and printable ASCII count as text, and the rest (11, 14 to 31, 127) count as
		// other. Example: 1000 bytes with 40 ESC bytes gives 960/1000 = 0.96 > 0.95, so true. An
		// empty file gives true.
		if (source == null) return false;
		source = stripDoubleSlash(source);
		if (!isFile(source)) {
	    	return false;
		}
		java.io.File fd;
	    try {
			fd = new java.io.File(source);
			FileInputStream  ins = new FileInputStream(fd);
	        int size = ins.available();
	        // Only sample the first 1024 bytes at most.
	        if (size > 1024) {
	        	size = 1024;
	        }	        
	        byte[] buffer = new byte[size];
	        ins.read(buffer);
	        ins.close();
	        float nbEnd = 0;
	        float nbOther = 0;
	        for (int i = 0; i < buffer.length; i++){
	        	if (buffer[i] < 9){
	        		return false;
	        	} else if ((buffer[i] == 9) || (buffer[i] == 10) || (buffer[i] == 12) || (buffer[i] == 13)){
	        		nbEnd++;
	        	} else if ((buffer[i] >= 32) && (buffer[i] <= 126)){
	        		nbEnd++;
	        	} else
	        	 nbOther++;
	        }
	        if (nbOther < 1){
	        	return true;
	        }
	        nbEnd = nbEnd / size;
	        if (nbEnd > 0.95F) { // Mostly normal char
	        	return true;
	        }
	    } catch (Exception e) {
	    	return false;
	    }
		return false;
	}

	// Make directory
	public static int makeDirectory(String source)
	{
		if (source == null) return 0;
		source = stripDoubleSlash(source);		
		try {
			java.io.File fd = new java.io.File(source);			
			// mkdir creates only the last path component, so a missing parent gives
			// ERR_FILEMKDIRERROR.
			if (fd.mkdir()) {
				return 0;
			}
		} catch (SecurityException se) {
			// file permission does not allow to make a directory
			return R.string.ERR_FILEMKDIRSECURITY;
		}
		return R.string.ERR_FILEMKDIRERROR;
	}
	
	// delete directory
	public static int delDirectory(String source)
	{
		if (source == null) return 0;
		source = stripDoubleSlash(source);		
		// Unlike delete, this refuses anything that is not a directory.
		if (!isDirectory(source)) {
			return R.string.ERR_FILENOTDIRECTORY;
		}
		java.io.File fd = new java.io.File(source);			
		return deleteRecursive(fd);
	}
	
	// delete a file or directory
	public static int delete(String source)
	{
		if (source == null) return 0;
		source = stripDoubleSlash(source);
		java.io.File fd = new java.io.File(source);
		return deleteRecursive(fd);
	}
	
	/**
	 * Depth first: children are deleted before their directory because delete needs an empty
	 * directory. The first failure stops the walk and its code is returned, and entries already
	 * removed stay removed.
	 */
	private static int deleteRecursive(File fd)
	{
	   if (fd.isDirectory()) {
			final File[] files = fd.listFiles();
			if (files == null) return R.string.ERR_FILEDIRECTORYNODELETE;
			for (final File f : files) {
				int err = deleteRecursive(f);
				if (err != 0) {
					return err;
				}
			}	   
	    }
	    try {
	    	if (fd.delete()) {
	    		return 0;
	    	}
	    	return R.string.ERR_FILEDIRECTORYNODELETE;
		} catch (SecurityException se) {
			return R.string.ERR_FILEDELDIRSECURITY;
		}
	}

	// find a file by name in a directory tree
	public static String find(String dirname, String fileref)
	{
		// Only the name part of fileref is used and it is matched ignoring case. The match is made
		// against regular files only, and the absolute path of the first hit in listFiles order is
		// returned, or null if none matches. dirname is used without stripDoubleSlash.
		if (dirname == null) return null;
		if (fileref == null) return null;
		fileref = getFileName(fileref);
		java.io.File fd = new java.io.File(dirname);
		return findRecursive(fd, fileref);
	}
	
	private static String findRecursive(File fd, String fileref)
	{
	   if (fd.isDirectory()) {
			final File[] files = fd.listFiles();
			if (files == null) return null;
			for (final File f : files) {
				String filename = findRecursive(f, fileref);
				if (filename != null) {
					return filename;
				}
			}	   
	    }
	    if (fd.isFile() && (fd.getName().equalsIgnoreCase(fileref))) {
	        return fd.getAbsolutePath();
	    }
		return null;
	}
	
	// Get List of files or folders in current folder
	// if source is a folder
	public static String[] listDirectory(String source)
	{
		if (source == null) return null;
		source = stripDoubleSlash(source);		
		if (!isDirectory(source)) {
			return null;
		}
		try {
			java.io.File fd = new java.io.File(source);
			// Returns entry names only, not full paths, in the order File.list gives them.
			return fd.list();
		} catch (SecurityException se) {
		}
		return null;
	}
	
	// Delete a file
	public static int deleteFile(String source)
	{
		if (source == null) return 0;
		source = stripDoubleSlash(source);		
		if (!isFile(source)) {
			return R.string.ERR_FILENOTFOUND;
		}
		try {
			java.io.File fd = new java.io.File(source);
			fd.delete();
		} catch (SecurityException se) {
			// file permission does not allow to delete
			return R.string.ERR_FILEDELETESECURITY;
		}
		return 0;
	}

	// Rename a file or directory
	public static int renameFile(String source, String destination)
	{
		if (source == null) return 0;
		if (destination == null) return 0;
		source = stripDoubleSlash(source);		
		destination = stripDoubleSlash(destination);		
		// The destination is checked first, so an existing destination gives ERR_FILERENAMEEXISTS
		// even when the source is missing.
		if (isFile(destination) || isDirectory(destination)) {
			return R.string.ERR_FILERENAMEEXISTS;
		}
		if (!isFile(source) && !isDirectory(source)) {
			return R.string.ERR_FILENOTFOUND;
		}
		try {
			File sfd = new java.io.File(source);
			File dfd = new java.io.File(destination);
			if (sfd.renameTo(dfd)){
				return 0;
			}
		} catch (SecurityException se) {
			// file permission does not allow to rename
			return R.string.ERR_FILERENAMESECURITY;
		}
		return R.string.ERR_FILERENAME;
	}

	// Copy a file or directory
	public static int copy(String source, String destination)
	{
		if (source == null) return 0;
		if (destination == null) return 0;
		source = stripDoubleSlash(source);
		destination = stripDoubleSlash(destination);
		try {
			// Any exception from the recursive copy, including the RuntimeException from
			// copy(File, File), becomes ERR_FILECOPYERROR. Unlike copyFile, existing destination
			// files are overwritten.
			copy(new  File(source), new File(destination));
		} catch (Exception e) {
			return R.string.ERR_FILECOPYERROR;
		}
		return 0;
	}

	public static void copy(File src, File dst)
	{
	    // Directories are copied recursively. A failed file copy is turned into a RuntimeException
	    // so the failure can cross the recursion and reach the string wrapper.
	    if(src.isDirectory()) {
	       copyDirectory(src, dst);
	    } else if (copyFileContent(src, dst) != 0) {
	       throw new RuntimeException("copy failed: " + src.getPath());
	    }
	}

	private static void copyDirectory(File srcPath, File dstPath)
	{
	    // Existing destination directories are reused, and entries are merged into them.
	    if (!dstPath.exists()) {
	        dstPath.mkdir();
	    }        

	    for (String f : srcPath.list()) {
	        copy(new  File(srcPath, f), new File(dstPath, f));
	    }
	}

	// Copy a file
	public static int copyFile(String source, String destination)
	{
		if (source == null) return 0;
		if (destination == null) return 0;
		source = stripDoubleSlash(source);
		destination = stripDoubleSlash(destination);
		if (!isFile(source)) {
			return R.string.ERR_FILENOTFOUND;
		}
		// copyFile never overwrites: an existing destination file is refused with
		// ERR_FILECOPYEXISTS.
		if (isFile(destination)) {
			return R.string.ERR_FILECOPYEXISTS;
		}
		File fs = new  File(source);
		File fd = new File(destination);
		return copyFileContent(fs, fd);		
	}

	private static int copyFileContent(File src, File dst)
	{
	    try {
	            java.io.FileInputStream in = new java.io.FileInputStream(src);
	            java.io.FileOutputStream out = new java.io.FileOutputStream(dst);
	    
	            // Copy the bits from input stream to output stream
	            byte[] buf = new byte[1024];
	            int len;
	            // read returns -1 at end of input, which ends the loop. The output is flushed and
	            // synced before closing, and any exception gives ERR_FILECOPYERROR.
	            while ((len = in.read(buf)) > 0) {
	                    out.write(buf, 0, len);
	            }

	            in.close();
	            out.flush();
	            out.getFD().sync();
	            out.close();
	    } catch (Exception e) {
	        return R.string.ERR_FILECOPYERROR;
	    }
	    return 0;
	}

	/**
	 * Get all Storage Locations
	 * 
	 * @return String[] all available storage paths
	 */

	@SuppressWarnings("resource")
	public static String[] getAllStorageLocations() {
		// Gathers mount points from /proc/mounts (second field of lines from vold block devices)
		// and from vold.fstab (third field of dev_mount lines), then keeps only paths present in
		// both lists. "/mnt/sdcard" is seeded into both lists so it always survives that step,
		// subject to the writability check below.
		List<String> mMounts = new ArrayList<String>(10);
		List<String> mVold = new ArrayList<String>(10);
		mMounts.add("/mnt/sdcard");
		mVold.add("/mnt/sdcard");
		try {
			File mountFile = new File("/proc/mounts");
			if (mountFile.exists()) {
				Scanner scanner = new Scanner(mountFile);
				while (scanner.hasNext()) {
					String line = scanner.nextLine();
					if (line.startsWith("/dev/block/vold/")) {
						 String[] lineElements = line.split(" ");
						 String element = lineElements[1];
						 // don't add the default mount path
						 // it's already in the list.
						 if (!element.equals("/mnt/sdcard"))
						     mMounts.add(element);
						}
				    }
				scanner.close();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
				File voldFile = new File("/system/etc/vold.fstab");
				if (voldFile.exists()) {
					Scanner scanner = new Scanner(voldFile);
					while (scanner.hasNext()) {
						String line = scanner.nextLine();
						if (line.startsWith("dev_mount")) {
							String[] lineElements = line.split(" ");
							String element = lineElements[2];

							// Any colon suffix is cut so the path can match the mounts list:
							// "/mnt/ext:x" becomes "/mnt/ext".
							if (element.contains(":"))
								element = element.substring(0, element.indexOf(":"));

						   // don't add the default vold path
						   // it's already in the list.
							 if (!element.equals("/mnt/sdcard"))
							     mVold.add(element);
						}
					}
					scanner.close();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	    // compare the two lists.
	    for (int i = 0; i < (int)mMounts.size(); i++) {
		    String mount = mMounts.get(i);
		    if (!mVold.contains(mount))
			    mMounts.remove(i--);
		}
	    mVold.clear();

   	 	List<String> res = new ArrayList<String>(10);
   	 	List<String> res_s = new ArrayList<String>(10);
   	 	File fd;
		for (String mPath : mMounts) {
			fd = new File(mPath);
			// Only existing, writable directories are kept.
			if ( (fd.exists()) && (fd.isDirectory()) && (fd.canWrite())) {
			    // Fingerprint of the folder content, to skip duplicate mount points
			    File[] files = fd.listFiles();
			    // The fingerprint joins the hash of each entry name with its length. Two mount
			    // points showing the same content give the same string, and only the first is
			    // kept. All empty directories share "[]", so only the first empty one survives.
			    String pateStr = "[";
			    if (files != null) {
			        for (File f: files) {
			    	    pateStr += f.getName().hashCode()+":"+f.length()+", ";
			        }
			    }
			    pateStr += "]";
			    if (!res_s.contains(pateStr)){
			    	res_s.add(pateStr);
			        res.add(fd.getAbsolutePath());
			    }
             }
		}
		mMounts.clear();
		if (res.isEmpty()) {
			// When no path passes the checks, the platform's primary external storage directory is
			// returned so the array is never empty.
			res.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		return res.toArray(new String[res.size()]);
	}
	
}
