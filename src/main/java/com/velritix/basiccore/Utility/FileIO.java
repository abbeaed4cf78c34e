package com.velritix.basiccore.Utility;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.util.Log;

import com.velritix.basiccore.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

//
// ************************************
//          FileIO    
// ************************************
//

public class FileIO 
{
	private String filePath;
	private File file = null;
	private CharReader reader = null;
	private FileInputStream input = null;
	private FileOutputStream output = null;
	private boolean eof = false;
	private static int discError = 0;
	private static String discErrorExtra = null;	
	private int fileError;
	private String fileErrorExtra;
  
    public static final String sFileNewLine = "\r\n";
	
	public FileIO()
	{
		clearFileError();
	}

	//
	// ************************************
	//          setDiscError
	// ************************************
	//
	public static int getDiscError()
	{
		return discError;
	}
	public static String getDiscErrorExtra()
	{
		return discErrorExtra;
	}
	
	private static void setDiscError(int nError, String s)
	{
		if (nError == 0)
		{
			discError = 0;
			discErrorExtra = null;
		}
		else if (discError == 0)
		{
			discError = nError;
			discErrorExtra = s;
		}		
	}
	public static void clearDiscError()
	{
		setDiscError(0,null);
	}

	//
	// ************************************
	//          setFileError
	// ************************************
	//
	public int getFileError()
	{
		return fileError;
	}
	public String getFileErrorExtra()
	{
		return fileErrorExtra;
	}
	private void setFileError(int nError, String s)
	{
		if (nError == 0)
		{
			fileError = 0;
			fileErrorExtra = null;
		}
		else if (fileError == 0)
		{
			fileError = nError;
			fileErrorExtra = s;
		}		
	}
	public void clearFileError()
	{
		setFileError(0,null);
	}
	public boolean hasFileError()
	{
		if (fileError != 0) return true;
		return false;
	}
	//
	// ************************************
	//   File utility functions 
	// ************************************
	//

	public static String stripDoubleSlash(String s)
	{
		if (s == null) return "";
		boolean bDone = false;
		while (!bDone) 
		{
			if (s.contains("//"))
			{
				s = s.replace("//", "/");
			}
			else
			{
				bDone = true;
			}
		}
		return s;
	}
	
	//
	// ************************************
	//          getExtension
	// ************************************
	//
	public static String getExtension(String s)
	{
		if (s == null) return "";
		int k = s.lastIndexOf('.');
		if ((k < 0) || (k >= s.length())) return "";
		return(s.substring(k + 1));
	}
	
	//
	// ************************************
	//				getPath   /path/to/filename  -> /path/to 
	// ************************************
	//
	public static String getPath(String s)
	{
		if (s == null) return "";
		
		int k = s.lastIndexOf('/');
		if ((k < 0) || (k >= s.length())) return s;
		return(s.substring(0, k));
	}
	
	//
	// ************************************
	//				getRelativePath   
	// ************************************
	//
	public static String getRelativePath(String rootPath,String fullPath)
	{
		if (rootPath == null || fullPath == null) return "";
		
		if (fullPath.length() < rootPath.length())
		{
			return "";
		}
	
		if (rootPath.equals(fullPath.substring(0,rootPath.length())))
		{
			return(fullPath.substring(rootPath.length()));
		}
		
		return "";
	}
	
	//
	// ************************************
	//          getFileName   /path/to/filename  -> filename
	// ************************************
	//
	public static String getFileName(String s)
	{
		if (s == null) return "";
		
		int k = s.lastIndexOf('/');
		if ((k < 0) || (k >= s.length())) return s;
		return(s.substring(k + 1));
	}

	//
	// ************************************
	//          getFileNameNoExt - file.ext     /path/to/filename  -> filename
	// ************************************
	//
	public static String getFileNameNoExt(String s)
	{
		if (s == null) return "";
		String sFileName = getFileName(s);
		
		int k = sFileName.lastIndexOf('.');
		if ((k < 0) || (k >= sFileName.length())) return sFileName;
		return(sFileName.substring(0, k));
	}
	
	//
	// ************************************
	//          read/write state
	// ************************************
	//
	
	// Are we at EOF?
	public boolean isEof()
	{
		if (!this.isOpenRead()) return true;
		return(this.eof);
	}

	// Is the file open for read?
	public boolean isOpenRead()
	{
		if ((file == null) || (reader == null)) return false;
		return true;
	}
	
	// Is the file open for write?
	public boolean isOpenWrite()
	{
		if ((file == null) || (output == null)) return false;
		return true;
	}
	
	// Is the file open in any fashion?
	public boolean isOpen()
	{
		if (isOpenRead()) return true;
		if (isOpenWrite()) return true;
		return false;
	}
	
	//
	// ************************************
	//				File properties
	// ************************************
	//

	// Get file time 
	public static long getFileTime(String sPath)
	{
		if (sPath == null) return 0;
		sPath = FileIO.stripDoubleSlash(sPath);
		
		// is it a directory
		File directory = new File(sPath);
		if (directory.isDirectory())
		{
			// iterate over all files and find the latest time
			long lastMod = directory.lastModified();
			lastMod = latestModified(directory,lastMod);
			return lastMod;
		}
		
		// is it a file?
		if (!directory.isFile()) return 0;

		// return the last modified time
		return(directory.lastModified());
	}
	private static long latestModified(File directory,long lastMod)
	{
		// iterate over all files and directories and find the latest time
		File[] files = directory.listFiles();
		if (files == null) return(lastMod);
		for (File file : files)
		{
			if (file.isFile()) 
			{
				if (file.lastModified() > lastMod) lastMod = file.lastModified();
			}
			else
			{
				lastMod = latestModified(file, lastMod);
			}
		}
		return(lastMod);
	}

	// Set file time 
	public static boolean setFileTime(String sPath, long modificationTime)
	{
		clearDiscError();
		
		if (sPath == null) return false;

		// Sanitize
		sPath = FileIO.stripDoubleSlash(sPath);
		
		// Does it exist??
		if (!FileIO.isFile(sPath) && !FileIO.isDirectory(sPath)) return false;

		// Set modification time
		File file = new File(sPath);
		boolean success = false;
		try
		{
			success = file.setLastModified(modificationTime);
			if (!success) return false;		
		}
		catch (Exception e)
		{
			setDiscError(R.string.ERR_FILE_ERROR_SETTING_TIME, e.getLocalizedMessage());
			return false;
		}
		
		return true;
	}
	
	// Get file size for file or directory
	public static long getFileSize(String sPath)
	{
		if (sPath == null) return 0;
		sPath = FileIO.stripDoubleSlash(sPath);
		
		// Is this a directory?
		if (FileIO.isDirectory(sPath))
		{
			File directory = new File(sPath);
			return directorySize(directory);
		}
		
		// Is this a file?
		if (!FileIO.isFile(sPath)) return 0;

		// return the actual file size
		File file = new File(sPath);
		return(file.length());
	}
	private static long directorySize(File directory)
	{
		// iterate over all files and sum up their sizes
		long lSize = 0;
		File[] files = directory.listFiles();
		if (files == null) return lSize;
		for (File file : files) 
		{
			if (file.isFile()) 
			{
				lSize = lSize + file.length();
			}
			else 
			{
				lSize = lSize + directorySize(file);
			}
		}
		return lSize;
	}
	
	// Return file size
	public long getFileSize()
	{
		if (!isOpenRead()) return 0;
		return file.length();
	}
	public static String getFileSizeString(String sPath)
	{
		long lSize;
		lSize = getFileSize(sPath);
		return CharHelper.getByteCountString(lSize, true);
	}
	
	//
	// ************************************
	//          create
	// ************************************
	//
	public static boolean createEmptyFile(String sPath)
	{
		if (sPath == null) return true;
		sPath = FileIO.stripDoubleSlash(sPath);
		
        FileOutputStream outputStream;
        try
        {
			File f = new File(sPath);
            outputStream = new FileOutputStream(f);
            outputStream.flush();
            outputStream.getFD().sync();
            outputStream.close();
            return false;
        }
        catch (Exception e)
        {
            return true;
        }
	}
	
	//
	// ************************************
	//          open
	// ************************************
	//
	public boolean open(String sPath, String sMode)
	{
		clearFileError();
		if (sPath == null) return true;
		if (sMode == null) return true;
		
		// Sanitize
		sPath = FileIO.stripDoubleSlash(sPath);
		filePath = sPath;
		
		// Is it already open?
		if (this.isOpen()) 
		{
			setFileError(R.string.ERR_FILE_ALREADY_OPEN,filePath);
			return true;
		}
		
		// What is the mode of open
		if (sMode.equalsIgnoreCase("r"))
		{
			try
			{
				// Open for read
				file = new File(sPath);
				if (!file.isFile())
				{
					setFileError(R.string.ERR_INVALID_FILE_NAME_READ,filePath);
					return true;
				}
				reader = new CharReader(new FileReader(file),8192);
				input = new FileInputStream(file);
			}
			catch (Exception e)
			{
				setFileError(R.string.ERR_FILE_OPEN_READ,e.getLocalizedMessage());
				return true;
			}
		}
		else if (sMode.equalsIgnoreCase("w"))
		{
			try
			{
				// Open for write
				file = new File(sPath);
				output = new FileOutputStream(file);
			}
			catch (Exception e)
			{
				setFileError(R.string.ERR_FILE_OPEN_WRITE,e.getLocalizedMessage());
				return true;
			}
		}
		else if (sMode.equalsIgnoreCase("w+"))
		{
			try
			{
				// Open for append
				file = new File(sPath);
				output = new FileOutputStream(file,true);
			}
			catch (Exception e)
			{
				setFileError(R.string.ERR_FILE_OPEN_APPEND,e.getLocalizedMessage());
				return true;
			}
		}
		else 
		{
			setFileError(R.string.ERR_INVALID_FILE_MODE,sMode + " - " + filePath);
			return true;
		}

		// Reset the eof flag and return no error
		eof = false;
		return false;
	}
	
	//
	// ************************************
	//          close
	// ************************************
	//
	public boolean close()
	{
		// Only close if actually open!
		if (file != null)
		{
			// Close the reader and input
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
					setFileError(R.string.ERR_FILE_CLOSE,e.getLocalizedMessage());
					return true;
				}
				reader = null;
			}
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (Exception e)
				{
					setFileError(R.string.ERR_FILE_CLOSE,e.getLocalizedMessage());
					return true;
				}
				input = null;
			}
			
			// Close the output
			if (output != null)
			{
				try
				{
					output.flush();
					output.getFD().sync();
					output.close();
				}
				catch (Exception e)
				{
					setFileError(R.string.ERR_FILE_CLOSE,e.getLocalizedMessage());
					return true;
				}
				output = null;
			}
			
			// nullify the file class
			file = null;
		}

		// Reset the eof flag
		eof = false;
		return false;
	}
	
	//
	// ************************************
	//          Read - read in the given number 
	//                 of character from the file as input
	// ************************************
	//
	public String read(int nCharCount)
	{
		// Clear any previous errors
		this.fileError = 0;
		
		// Check to make sure the file is open for read
		String result = "";
		if (!isOpenRead())
    	{
			setFileError(R.string.ERR_FILE_NOT_READ,filePath);
			return result;
    	}
		
		// Make sure that there is more to read
		try 
		{
			if (reader.isAtEnd() || (input.available() < 1))
	    	{
				setFileError(R.string.ERR_FILE_PAST_EOF,filePath);
				return result;
	    	}
		} 
    	catch (IOException e) 
    	{
			setFileError(R.string.ERR_FILE_READING,e.getLocalizedMessage());
    		return result;
		}
    		
    	// Read the string of the given length
    	StringBuilder sBuf = new StringBuilder();
		try 
		{
	    	boolean bDone = false;
	    	while (!bDone)
	    	{
	    		if (sBuf.length() >= nCharCount)
	    		{
	    			bDone = true;
	    			continue;
	    		}
            	int b = reader.read();
            	if (b < 0) 
            	{
            		bDone = true;
        			this.eof = true;
        			continue;
            	}
	        	char c = (char) b;
	        	sBuf.append(c);
	    	}
			if (reader.isAtEnd() || (input.available() < 1))
	    	{
				eof = true;
	    	}

			// Keep the input string
			if (sBuf.length() > 0) result = sBuf.toString();
    	} 
    	catch (IOException e) 
    	{
			setFileError(R.string.ERR_FILE_READING,e.getLocalizedMessage());
    	}
		
    	return result;
	}	
	
	//
	// ************************************
	//          Write - write the string to the file
	// ************************************
	//
	public boolean write(String sData)
	{
		// Make sure there is data
		if (sData == null) return true;
		
		// Make sure the file is open for write
		if (!isOpenWrite())
    	{
			setFileError(R.string.ERR_FILE_NOT_WRITE,filePath);
			return true;
    	}
		
		// Write out the data
		try
		{
			output.write(sData.getBytes());
			return false;
		}
		catch (IOException e) 
		{
			setFileError(R.string.ERR_FILE_WRITING,e.getLocalizedMessage());
			return true;
		}
	}

	//
	// ************************************
	//          WriteBundle - write out a bundle to the file
	// ************************************
	//
	public boolean writeBundle(Bundle b)
	{
		// No bundle passed?
		if (b == null) return true;
		
		// File is not open for write
		if (!isOpenWrite())
    	{
			setFileError(R.string.ERR_FILE_NOT_WRITE,filePath);
			return true;
    	}

		// Write the bundle to a parcel and marshall it to bytes
        Parcel parcelWrite = Parcel.obtain();
        b.writeToParcel(parcelWrite,0);
        byte[] bundleBytes = parcelWrite.marshall();
        
        // Write the byte count and the bundle bytes to the file
		try
		{
			this.writeInt(bundleBytes.length);
			output.write(bundleBytes);
		}
		catch (IOException e) 
		{
			Log.e("FileIO", "writeBundle() - " + e.getLocalizedMessage());
			return true;
		}
	    finally 
	    {
	        parcelWrite.recycle();
	    }

	    return false;
	}

	//
	// ************************************
	//          ReadBundle - read in a bundle from the the file
	// ************************************
	//
	public Bundle readBundle()
	{
		Bundle b = null;
		
		// Clear any previous errors
		fileError = 0;
		
		// Make sure the file is open for read
		if (!isOpenRead())
        {
			setFileError(R.string.ERR_FILE_NOT_READ,filePath);
			return b;
        }

		// Create a parcel to read the bundle buffer
		Parcel parcelRead = Parcel.obtain();
		
		try
		{
	        // Make sure there is more data to read
			if (reader.isAtEnd() || (input.available() < 1))
	    	{
				setFileError(R.string.ERR_FILE_PAST_EOF,filePath);
				return b;
	    	}

	        // Read in the bytes and recreate the bundle
			int nBytes = this.readInt();
			byte[] bundleBytes = new byte[nBytes];
			input.read(bundleBytes,0,nBytes);
 
	        parcelRead.unmarshall(bundleBytes, 0, nBytes);
	        parcelRead.setDataPosition(0);
			b = parcelRead.readBundle();
		}
		catch (Exception e)
		{
			setFileError(R.string.ERR_FILE_READING,e.getLocalizedMessage());
		}
		
        parcelRead.recycle();

        return b;
	}
	
	//
	// ************************************
	//          readBytes - read in the given number of 
	//                  bytes and return them as a string
	// ************************************
	//
	public String readBytes(int nByteCount)
	{
		// Clear any previous errors
		String result = "";
		this.fileError = 0;
		
		// Make sure the file is open for read
		if (!isOpenRead())
    	{
			setFileError(R.string.ERR_FILE_NOT_READ,filePath);
			return result;
    	}
		
        try
        {
	        // Make sure there is more data to read
			if (reader.isAtEnd() || (input.available() < 1))
	    	{
				setFileError(R.string.ERR_FILE_PAST_EOF,filePath);
				return result;
	    	}
	    	StringBuilder sBuf = new StringBuilder();
	    	byte[] bytes = new byte[1];
	    	boolean bDone = false;
	    	while (!bDone)
	    	{
	    		if (sBuf.length() >= nByteCount)
	    		{
	    			bDone = true;
	    			continue;
	    		}
            	int b = input.read(bytes);
            	if (b < 1)
            	{
            		bDone = true;
        			this.eof = true;
        			continue;
            	}
	    		sBuf.append((char) (bytes[0] & 255));
	    	}
			if (reader.isAtEnd() || (input.available() < 1)) this.eof = true;
	    	if (sBuf.length() > 0) result = sBuf.toString();
        }
        catch (IOException e) 
        {
			setFileError(R.string.ERR_FILE_READING,e.getLocalizedMessage());
		}
        
		return result;
	}
	
	//
	// ************************************
	//          readByteArray - read in the given number 
	//                          of bytes as int's and 
	//                          return them as a StringBuilder
	// ************************************
	//
	public StringBuilder readByteArray(int nByteCount)
	{
		// Clear any previous errors
		StringBuilder sBuf = new StringBuilder();
		this.fileError = 0;
		
		// Make sure the file is open for read
		if (!isOpenRead())
    	{
			setFileError(R.string.ERR_FILE_NOT_READ,filePath);
			return sBuf;
    	}
		
        try
        {
	        // Make sure there is more data to read
			if (reader.isAtEnd() || (input.available() < 1))
	    	{
				this.fileError = R.string.ERR_FILE_PAST_EOF;
				return sBuf;
	    	}
	    	byte[] bytes = new byte[1];
	    	boolean bDone = false;
	    	while (!bDone)
	    	{
	    		if (sBuf.length() >= nByteCount)
	    		{
	    			bDone = true;
	    			continue;
	    		}
            	int b = input.read(bytes);
            	if (b < 1)
            	{
            		bDone = true;
        			this.eof = true;
        			continue;
            	}
	    		sBuf.append((char) (bytes[0] & 255));
	    	}
			if (reader.isAtEnd() || (input.available() < 1)) this.eof = true;
        }
        catch (IOException e) 
        {
			setFileError(R.string.ERR_FILE_READING,e.getLocalizedMessage());
		}
        
		return sBuf;
	}

	//
	// ************************************
	//          writeBytes - write out the input string
	//                       as bytes to the file
	// ************************************
	//
	public boolean writeBytes(String sData)
	{
		if (sData == null) return true;
		
		// Make sure file is open for write
		if (!isOpenWrite())
    	{
			setFileError(R.string.ERR_FILE_NOT_WRITE,filePath);
			return true;
    	}
		
		// Cycle through the characters and write them out
		try
		{
	    	byte[] bytes = new byte[1];
			for (int i = 0; i < sData.length(); ++i)
			{
            	bytes[0] = (byte) (((char) sData.charAt(i)) & 0xFF);
            	output.write(bytes,0,bytes.length);
			}
			return false;
		}
		catch (IOException e) 
		{
			setFileError(R.string.ERR_FILE_WRITING,e.getLocalizedMessage());
			return true;
		}
	}	

	//
	// ************************************
	//          writeByte - write out byte to the file
	// ************************************
	//
	public boolean writeByte(byte val)
	{
		// Make sure file is open for write
		if (!isOpenWrite())
    	{
			setFileError(R.string.ERR_FILE_NOT_WRITE,filePath);
			return true;
    	}
		
		// Write the byte out to the file
		try
		{
			output.write(val);
			return false;
		}
		catch (IOException e) 
		{
			setFileError(R.string.ERR_FILE_WRITING,e.getLocalizedMessage());
			return true;
		}
	}	
	
	//
	// ************************************
	//          readByte - read a byte from the file
	// ************************************
	//
	public int readByte()
	{
		// File must be open for read
		if (!isOpenRead())
    	{
			setFileError(R.string.ERR_FILE_NOT_READ,filePath);
			return 0;
    	}
	       
        // Create the byte array to read the data into
    	int nByteCount = 1;
    	byte[] bytes = new byte[nByteCount];
    	
    	// Read the byte
        try
        {
	        // Make sure there is more data to read
			if (reader.isAtEnd() || (input.available() < 1))
	    	{
				setFileError(R.string.ERR_FILE_PAST_EOF,filePath);
				return 0;
	    	}
			int r = input.read(bytes);
			if (r < 1) setFileError(R.string.ERR_FILE_PAST_EOF,filePath);
			if (reader.isAtEnd() || (input.available() < 1))
			{
				this.eof = true;
			}
        }
        catch (IOException e) 
        {
			setFileError(R.string.ERR_FILE_READING,e.getLocalizedMessage());
		}
 
        // Return the byte as an int
        return bytes[0];
	}	
	
	//
	// ************************************
	//          writeInt - write out the int to the file
	// ************************************
	//
	public boolean writeInt(int val)
	{
		// Make sure file is open for write
		if (!isOpenWrite())
    	{
			setFileError(R.string.ERR_FILE_NOT_WRITE,filePath);
			return true;
    	}
		
		// Write the int out to the bytes out stream
        ByteBuffer buffer;

    	// Write the int
		try
		{
			int nByteCount = 4;
            buffer = ByteBuffer.allocate(nByteCount);
            buffer.putInt(val);
            byte[] bytes = buffer.array();
            output.write(bytes);
			return false;
		}
		catch (IOException e) 
		{
			setFileError(R.string.ERR_FILE_WRITING,e.getLocalizedMessage());
			return true;
		}
	}	
	
	//
	// ************************************
	//          readInt - read an int from the file
	// ************************************
	//
	public int readInt()
	{
		// File must be open for read
		if (!isOpenRead())
    	{
			setFileError(R.string.ERR_FILE_NOT_READ,filePath);
			return 0;
    	}
	       
		// Return variable
		int iData = 0;
		
        // Create a byte buffer to read in the int
        ByteBuffer buffer;
    	int nByteCount = 4;
    	byte[] bytes = new byte[nByteCount];
    	
    	// Read the int
        try
        {
	        // Make sure there is more data to read
			if (reader.isAtEnd() || (input.available() < 1))
	    	{
				setFileError(R.string.ERR_FILE_PAST_EOF,filePath);
				return 0;
	    	}
			int r = input.read(bytes);
			if (r < 1) setFileError(R.string.ERR_FILE_PAST_EOF,filePath);
			if (reader.isAtEnd() || (input.available() < 1))
			{
				this.eof = true;
			}
            buffer = ByteBuffer.wrap(bytes);
            iData = buffer.getInt();    
        }
        catch (Exception e) 
        {
			setFileError(R.string.ERR_FILE_READING,e.getLocalizedMessage());
		}
 
        // Return the int
        return iData;
	}	
	
	//
	// ************************************
	//          readln - read a record from the file
	// ************************************
	//
	public String readln()
	{
		// File must be open for read
		String result = "";
		this.fileError = 0;
		if (!isOpenRead())
    	{
			setFileError(R.string.ERR_FILE_NOT_READ,filePath);
			return result;
    	}
		
		// Make sure there is data to read
		try
		{
			if (reader.isAtEnd() || (input.available() < 1))
	    	{
				setFileError(R.string.ERR_FILE_PAST_EOF,filePath);
				return result;
	    	}

			// Read the next line
			result = reader.readLine();
			if (result == null)
			{
				eof = true;
				result = "";
			}
			if (reader.isAtEnd() || (input.available() < 1)) this.eof = true;
		}
		catch (IOException e) 
		{
			setFileError(R.string.ERR_FILE_READING,e.getLocalizedMessage());
		}
		return result;
	}
	
	//
	// ************************************
	//          writeln - write the string to the file as a record
	// ************************************
	//
	public boolean writeln(String sData)
	{
		// Make sure there is data
		if (sData == null) return true;
		
		// Make sure the file is open for write
		if (!isOpenWrite())
    	{
			setFileError(R.string.ERR_FILE_NOT_WRITE,filePath);
			return true;
    	}
		
		// Write the string to the file
		try
		{
			output.write(sData.getBytes());
			output.write(sFileNewLine.getBytes());
			return false;
		}
		catch (IOException e) 
		{
			setFileError(R.string.ERR_FILE_WRITING,e.getLocalizedMessage());
			return true;
		}
	}	
	
	//
	// ************************************
	//          isValidFileName
	// ************************************
	//
	public static boolean isValidFileName(String s)
	{
		if (s.length() < 1) return false;
		if (s.contains("..")) return false;
		return true;
	}

	//
	// ************************************
	//          isFile
	// ************************************
	//
	public static boolean isFile(String filePath)
	{
		if ((filePath == null) || (filePath.length() < 1)) return false;
		filePath = FileIO.stripDoubleSlash(filePath);
		File file = new File(filePath);
		return(file.isFile());
	}

	//
	// ************************************
	//          isDirectory
	// ************************************
	//
	public static boolean isDirectory(String filePath)
	{
		if (filePath == null) return false;
		filePath = FileIO.stripDoubleSlash(filePath);
		File file = new File(filePath);
		return(file.isDirectory());
	}
	
	//
	// ************************************
	//          getDocumentsStorageDir
	// ************************************
	//
	public static String getDocumentsStorageDir() 
	{
	    // Get the directory for the user's public "Documents" directory. 
		File file;
		
		// Before KitKat, build the Documents path under external storage by hand
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents");
		}
		else
		{
			file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		}
		
	    // Make sure the file directory is available      
	    if (!file.mkdirs() && !file.isDirectory()) return "";
	    return file.getAbsolutePath(); 
	}
	
	//
	// ************************************
	//          isFileAscII
	// ************************************
	//
	public static boolean isFileAscII(String s1)
	{
		if (s1 == null) return false;
		
		// Collapse double slashes
		String s = FileIO.stripDoubleSlash(s1);
		
		// Is this a file?
		if (!FileIO.isFile(s)) return false;
		
		// Read part of the file and find out if it looks like a text file or a binary file
		int nTestCharCount;
		try
		{
			// Check the characters
			FileInputStream fs = new FileInputStream(new File(s));
			int iData = fs.available();
			nTestCharCount = 1024;
			if (iData < nTestCharCount) nTestCharCount = iData;

			// Read in the test count of bytes and compare for control characters and the like
			byte[] bytes = new byte[nTestCharCount];
			if (fs.read(bytes) < 1)
			{
				fs.close();
				return false;
			}
			
			// Close the file
			fs.close();
			
			// Count printable and other characters
			float charPrintable = 0;
			float charOther = 0;
			for (byte aByte : bytes) 
			{
			    if (aByte >= 0 && aByte < 9) return false;
			    else if ((aByte == 9) || ((aByte == 10) || (aByte == 12) || (aByte == 13))) charPrintable++;
			    else if (aByte >= 32 && aByte <= 126) charPrintable++;
			    else charOther++;
			}
			if (charOther < 1) return true;
			if ((charPrintable / nTestCharCount) > 0.95F) return true;
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}
	
	//
	// ************************************
	//          makeDirectory
	// ************************************
	//
	public static boolean makeDirectory(String filePath)
	{
		// Clear previous errors
		clearDiscError();

		// Make sure the path is valid
		if (filePath == null) return true;
			
		// Clean up the path
		filePath = FileIO.stripDoubleSlash(filePath);
		
		// Create the directory
		try
		{
			File file = new File(filePath);
			boolean b = file.mkdir();
			if (!b)
			{
				setDiscError(R.string.ERR_FILE_MKDIR_ERROR,filePath);
				return true;
			}
		}
		catch (SecurityException e)
		{
			setDiscError(R.string.ERR_FILE_MKDIR_ERROR,e.getLocalizedMessage());
			return true;
		}
		return false;
	}
	
	//
	// ************************************
	//          delDirectory
	// ************************************
	//
	public static boolean delDirectory(String filePath)
	{
		// Clear previous errors
		clearDiscError();

		// Make sure the path is valid
		if (filePath == null) return true;
			
		// Clean up the path
		filePath = FileIO.stripDoubleSlash(filePath);
		
		// Make sure this is a directory
		if (!isDirectory(filePath))
		{
			setDiscError(R.string.ERR_FILE_NOT_DIRECTORY,filePath);
			return true;
		}
		
		// Start a recursive delete
		File dirToDelete = new File(filePath);
		return deleteRecursive(dirToDelete);
	}

	//
	// ************************************
	//          delete - remove a file, or a directory and all of the sub-directories
	// ************************************
	//
	public static boolean delete(String filePath)
	{
		// Clear previous errors
		clearDiscError();

		// Make sure the path is valid
		if (filePath == null) return true;
			
		// Clean up the path
		filePath = FileIO.stripDoubleSlash(filePath);
		
		// Delete the given file or directory
		File dirToDelete = new File(filePath);
		return deleteRecursive(dirToDelete);
	}
	
	//
	// ************************************
	//  deleteRecursive - recursively delete a file or directory
	// ************************************
	//
	private static boolean deleteRecursive(File dirToDelete) 
	{
		// Make sure to delete sub-directories
		if (dirToDelete.isDirectory()) 
		{
	        File[] children = dirToDelete.listFiles();
	        if (children != null) for (File child : children) 
	        {
	        	// Recursively delete all sub-directories
	        	boolean b = deleteRecursive(child);
	        	if (b) return true;
	        }
	    }

	    // Make sure that the file has been removed
		try
		{
		    if (!dirToDelete.delete())
		    {
		    	setDiscError(R.string.ERR_FILE_DIRECTORY_NO_DELETE,dirToDelete.getAbsolutePath());
		    	return true;
		    }
		}
		catch (SecurityException e)
		{
			setDiscError(R.string.ERR_FILE_DEL_DIR_SECURITY,e.getLocalizedMessage());
			return true;
		}
		
	    return false;
	}
	
	//
	// ************************************
	//          FIND
	// ************************************
	//
	public static String find(String directoryPath, String fileName)
	{
		// Clear previous errors
		clearDiscError();

		// Make sure the search data is valid
		if (directoryPath == null) return null;
		if (fileName == null) return null;
			
		// Remove the path from the filename
		fileName = FileIO.getFileName(fileName);
		
		// Find the file
		File dir = new File(directoryPath);
		return findRecursive(dir,fileName);
	}
	
	//
	// ************************************
	//          findRecursive
	// ************************************
	//
	private static String findRecursive(File dirToFind, String fileName) 
	{
		// Scan the directory for the file
		if (dirToFind.isDirectory()) 
		{
	        File[] files = dirToFind.listFiles();
	        if (files != null) for (File file : files) 
	        {
	        	// Recursively search all sub-directories
	        	String s = findRecursive(file,fileName);
	        	if (s != null) return s;
	        }
	    }

	    // Find the file
	    if (dirToFind.isFile() && dirToFind.getName().equalsIgnoreCase(fileName))
	    {
	    	return dirToFind.getAbsolutePath();
	    }
		
		// No file found
	    return null;
	}
	
	//
	// ************************************
	//   listDirectory - returns a list of all the files and directories for the given directory
	// ************************************
	//
	public static String[] listDirectory(String filePath)
	{
		// Clear the discErrorNum
		clearDiscError();
		
		// Is this a directory
		if (filePath == null) return null;
		filePath = FileIO.stripDoubleSlash(filePath);
		if (!isDirectory(filePath)) return null;
		
		// Get the list of files for this directory
		String[] sEntries;
		try
		{
			File file = new File(filePath);
			sEntries = file.list();
		}
		catch (SecurityException e) 
		{
			setDiscError(R.string.ERR_FILE_LIST_SECURITY,e.getLocalizedMessage());
			return null;
		}
		return sEntries;
	}
	
	//
	// ************************************
	//  deleteFile - delete a file
	// ************************************
	//
	public static boolean deleteFile(String filePath)
	{
		// Clear previous errors
		clearDiscError();

		// Make sure the path is valid
		if (filePath == null) return true;
			
		// Clean up the path
		filePath = FileIO.stripDoubleSlash(filePath);
		
		// Make sure this is a file
		if (!isFile(filePath))
		{
			setDiscError(R.string.ERR_FILE_NOT_FOUND,filePath);
			return true;
		}
		
		// Delete the file
		try
		{
			File fileToDelete = new File(filePath);
			if (!fileToDelete.delete())
			{
				setDiscError(R.string.ERR_FILE_DIRECTORY_NO_DELETE,filePath);
				return true;
			}
		}
		catch (SecurityException e)
		{
			setDiscError(R.string.ERR_FILE_DELETE_SECURITY,e.getLocalizedMessage());
			return true;
		}
		
		return false;
	}
	
	//
	// ************************************
	//  renameFile - rename a file
	// ************************************
	//
	public static boolean renameFile(String fromStr,String toStr)
	{
		// Clear previous errors
		clearDiscError();

		// Make sure the path is valid
		if (fromStr == null) return true;
		if (toStr == null) return true;
			
		// Clean up the path
		fromStr = FileIO.stripDoubleSlash(fromStr);
		toStr = FileIO.stripDoubleSlash(toStr);
		
		// Make sure the from is a file
		if (!isFile(fromStr) && !isDirectory(fromStr))
		{
			setDiscError(R.string.ERR_FILE_NOT_FOUND,fromStr);
			return true;
		}
		
		// Make sure the 'to' is not an existing file
		if (isFile(toStr) || isDirectory(toStr))
		{
			setDiscError(R.string.ERR_FILE_RENAME_EXISTS,toStr);
			return true;
		}
		
		// Rename the file
		try
		{
			File from = new File(fromStr);
			File to = new File(toStr);
			boolean success = from.renameTo(to);
			if (!success) setDiscError(R.string.ERR_FILE_RENAME,toStr);
			return !success;
		}
		catch (SecurityException e)
		{
			setDiscError(R.string.ERR_FILE_RENAME_SECURITY,e.getLocalizedMessage());
			return true;
		}
	}
	
	//
	// ************************************
	//          copy - copy a file or directory to the given location.. must be a file::file or dir::dir
	// ************************************
	//
	public static boolean copy(String srcPath, String destPath) 
	{
		// Clear previous errors
		clearDiscError();

		// Make sure the path is valid
		if (srcPath == null) return true;
		if (destPath == null) return true;
			
		// Clean up the path
		srcPath = FileIO.stripDoubleSlash(srcPath);
		destPath = FileIO.stripDoubleSlash(destPath);
		
		// Make a recursive copy of the files involved
		try 
		{
			File src = new File(srcPath);
			File dest = new File(destPath);
			if (copy(src, dest)) return true;
		}
		catch (Exception e) 
		{
			setDiscError(R.string.ERR_FILE_COPY_ERROR,e.getLocalizedMessage());
			return true;
		}
		return false;
	}
	public static boolean copy(File src, File dest) 
	{
		// Clear previous errors
		clearDiscError();

		// See if the source is a file or a directory
		if (src.isDirectory()) 
		{
			return copyDirectory(src, dest);
		}
		else 
		{
			return copyFileContents(src,dest);
		}
	}

	//
	// ************************************
	//   copyDirectory - recursively copies the contents of the source to the corresponding location in the destination
	// ************************************
	//
	private static boolean copyDirectory(File src, File dest) 
	{
		// Clear the discError
		clearDiscError();
		
		// Create the target directory if it doesn't exist.
		if (!dest.exists()) 
		{
			boolean b = dest.mkdirs();
			if (!b) return true;
		}

		// Copy the files from the src location to the corresponding destination location
		String srcFileList[] = src.list();
		if (srcFileList == null)
		{
			setDiscError(R.string.ERR_FILE_COPY_ERROR,src.getAbsolutePath());
			return true;
		}
		for (String file : srcFileList) 
		{
			File srcFile = new File(src, file);
			File destFile = new File(dest, file);

			// Recursively call the copy() method
			if (copy(srcFile, destFile)) return true;
		}
		return false;
	}

	//
	// ************************************
	//  	copyFile - copies a file from source to destination.
	// ************************************
	//
	public static boolean copyFile(String srcPath, String destPath) 
	{
		// Clear previous errors
		clearDiscError();

		// Make sure that the paths are valid
		if (srcPath == null) return true;
		if (destPath == null) return true;
		
		// Clean up the path
		srcPath = FileIO.stripDoubleSlash(srcPath);
		destPath = FileIO.stripDoubleSlash(destPath);
		
		// Make sure that the source is a file and that the destination does not already exist
		if (!isFile(srcPath)) 
		{
			setDiscError(R.string.ERR_FILE_NOT_FOUND,srcPath);
			return true;
		}
		if (isFile(destPath)) 
		{
			setDiscError(R.string.ERR_FILE_COPY_EXISTS,destPath);
			return true;
		}
		
		// Copy the full file contents
		File src = new File(srcPath);
		File dest = new File(destPath);
		return copyFileContents(src,dest);
	}
	
	//
	// ************************************
	//  	copyFileContents - copies a file from source to destination.
	// ************************************
	//
	private static boolean copyFileContents(File src,File dest)
	{
		// Clear the discError
		clearDiscError();
		
		// Attempt to copy the contents to the destination file location.
		try 
		{
			// Opens a stream to read from the source
			FileInputStream in = new FileInputStream(src);

			// Open a byte stream to write the data to the destination location
			FileOutputStream out = new FileOutputStream(dest);

			// Keep reading data from the input stream
			// and write the data out through the output stream
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) out.write(buf, 0, len);

			// Close the streams
			in.close();
			out.flush();
			out.getFD().sync();
			out.close();

		} 
		catch (Exception e) 
		{
			setDiscError(R.string.ERR_FILE_COPY_ERROR,e.getLocalizedMessage());
			return true;
		}
		return false;
	}
	
	//
	// ************************************
	//          isExternalStorageWritable
	// ************************************
	//
    public static boolean isExternalStorageWritable() 
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {	// Can read and write the media
            return true;
        }
        return false;
    }

    //
	// ************************************
	//          isExternalStorageReadable
	// ************************************
	//
    public static boolean isExternalStorageReadable() 
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
            Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
        {
            return true;
        }
        return false;
    }

	//
	// ************************************
	//          getAllStorageLocations
	// ************************************
	//
    public static String[] getAllStorageLocations() 
    {
    	// Scan all of the mount points
    	List<String> mMounts = new ArrayList<String>(10);
    	List<String> mVold = new ArrayList<String>(10);
    	mMounts.add("/mnt/sdcard");
    	mVold.add("/mnt/sdcard");
    	try 
    	{
    		File mountFile = new File("/proc/mounts");
    		if(mountFile.exists())
    		{
    			Scanner scanner = new Scanner(mountFile);
    			while (scanner.hasNext()) 
    			{
    				String line = scanner.nextLine();
    				if (line.startsWith("/dev/block/vold/")) 
    				{
    					String[] lineElements = line.split(" ");
    					String element = lineElements[1];

    					// don't add the default mount path
    					// it's already in the list.
    					if (!element.equals("/mnt/sdcard")) mMounts.add(element);
    					}
    				}
    				scanner.close();
    			}
    		} 
    		catch (Exception e) 
    		{
    			// swallow - don't care
    			e.printStackTrace();
    		}

    		// Find all the vold entries in fstab
    		try 
    		{
    			File voldFile = new File("/system/etc/vold.fstab");
    			if(voldFile.exists())
    			{
    				Scanner scanner = new Scanner(voldFile);
    				while (scanner.hasNext()) 
    				{
    					String line = scanner.nextLine();
    					if (line.startsWith("dev_mount")) 
    					{
    						String[] lineElements = line.split(" ");
    						String element = lineElements[2];

    						if (element.contains(":")) element = element.substring(0, element.indexOf(":"));

    						// don't add the default vold path
    						// it's already in the list.
    						if (!element.equals("/mnt/sdcard")) mVold.add(element);
    					}
    				}
    				scanner.close();
    			}
    		} catch (Exception e) 
    		{
    			// swallow - don't care
    			e.printStackTrace();
    		}

    		// compare the two lists
    		for (int i = 0; i < mMounts.size(); i++) 
    		{
    			String mount = mMounts.get(i);
    			if (!mVold.contains(mount))
    			{
    				mMounts.remove(i--);
    			}
    		}
    		
    		// Clean up the second list
    		mVold.clear();
        
    		// Build a content signature for each writable mount to filter out duplicates
    		List<String> mSizes = new ArrayList<String>(10);
    		List<String> mFilteredMounts = new ArrayList<String>(10);
			for (String mount : mMounts) 
			{
				File root = new File(mount);
				if (root.exists() && root.isDirectory() && root.canWrite()) 
				{
					File list[] = root.listFiles();
					String filetotal = "[";
					if(list != null)
					{
						for( File f : list ) 
						{
							filetotal += f.getName().hashCode()+":"+f.length()+", ";
						}
					}
					filetotal += "]";

					// Keep only mounts with a signature not seen before
					if(!mSizes.contains(filetotal))
					{
						mSizes.add(filetotal);
						mFilteredMounts.add(root.getAbsolutePath());
					}
				}
			}
			
			// Clean up the list of mounts
			mMounts.clear();
			
			// If no storage areas were found, assume the primary
			if (mFilteredMounts.isEmpty())
			{
				mFilteredMounts.add(Environment.getExternalStorageDirectory().getAbsolutePath());
			}

			// Create the array for return
			String ret[] = new String[mFilteredMounts.size()];
			ret = mFilteredMounts.toArray(ret);
			
			return ret;
	}
}
