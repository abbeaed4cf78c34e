/*
 * Creates and reads zip archives from path strings, each cleaned by FileIO.stripDoubleSlash first.
 * getEntries lists entry names, zip packs named files and whole directory trees, and unzip
 * extracts an archive. While extracting, unzip updates a static fraction that getUnzipPercent lets
 * another thread poll for a progress bar. That progress value is one static field, so concurrent
 * unzips overwrite each other's figure.
 */
package com.velritix.basiccore.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipOutputStream;

public class Zipper {

	/**
	 * Holds a fraction from 0.0 to 1.0, not a percentage.
	 */
	private static double unzipPercent = 0.0f;

	/**
	 * Returns null rather than an empty list when the path is not a file, when the archive cannot
	 * be read, or when it has no entries.
	 */
	public static ArrayList<String> getEntries(String zipPath)
	{
		zipPath = FileIO.stripDoubleSlash(zipPath);
		if(!FileIO.isFile(zipPath)) { return null; }
		ArrayList<String> entries = new ArrayList<String>();
		try {
			java.util.zip.ZipFile zf = new java.util.zip.ZipFile(zipPath);
	    	Enumeration<?> zipEntries = zf.entries();
	        
	    	while (zipEntries.hasMoreElements()) {
	    		java.util.zip.ZipEntry zipEntry = (java.util.zip.ZipEntry) zipEntries.nextElement();
	    		entries.add(zipEntry.getName() );
	    	}
	    	zf.close();
		}
		catch (Exception e) {
			return null;
	    }
		if(entries.size() <= 0) { return null; }
		return entries;
	}

    /**
     * Names are resolved against directoryPathName, and empty names and missing files are skipped.
     * A plain file is stored under its bare file name, so "sub/a.txt" becomes entry "a.txt". A
     * directory is added recursively with paths relative to directoryPathName.
     */
    public static final void zip(String zipPathName, String directoryPathName, String[] fileNames) throws IOException {
    	File zipFile = new File(FileIO.stripDoubleSlash(zipPathName));
        File directory = new File(FileIO.stripDoubleSlash(directoryPathName));
        int bytesRead;
        byte[] buffer = new byte[8192];
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(zipFile));
        
        for(String partialName : fileNames)
        {
	        if(partialName.length() > 0) {
		        File file = new File(FileIO.stripDoubleSlash(directoryPathName + "/" + partialName));
		        if(file.exists()) {
		        	if(file.isDirectory()) zipDirectory(file, directory, zip);
			        else
			        {
			            FileInputStream fi = new FileInputStream(file);
			            zip.putNextEntry(new java.util.zip.ZipEntry(FileIO.getFileName(partialName)));
			            while (-1 != (bytesRead = fi.read(buffer))) {
			                zip.write(buffer, 0, bytesRead);
			            }
			            fi.close();
			        }
		        }
	        }
        }
        zip.close();
    }

    private static final void zipDirectory(File directory, File base,
        ZipOutputStream zip) throws IOException {
        File[] files;
        byte[] buffer = new byte[8192];
        int read = 0;
        File file;
        FileInputStream fi;
        String entryName;

        // create a ZipEntry for the directory
        entryName = directory.getPath().substring(base.getPath().length() + 1) + "/";
        zip.putNextEntry(new java.util.zip.ZipEntry(entryName));
        files = directory.listFiles();
        for (int i = 0, n = files.length; i < n; i++) {
            if (files[i].isDirectory()) {
                zipDirectory(files[i], base, zip);
            } else {
                file = files[i];
                fi = new FileInputStream(file);
                entryName = file.getPath().substring(base.getPath().length() + 1);
                zip.putNextEntry(new java.util.zip.ZipEntry(entryName));
                while (-1 != (read = fi.read(buffer))) {
                    zip.write(buffer, 0, read);
                }
                fi.close();
            }
        }
    }

	public static double getUnzipPercent() {
		return unzipPercent;
	}
    
	public static void resetUnzipPercent() {
		unzipPercent = 0.0f;
	}

    public static final void unzip(String zipPathName, String destDirName) throws IOException {

    	// unzip and track the fraction of extracted entries
    	unzipPercent = 0.0f;
    	int unzipTotal = 1;
    	int unzipCount = 0;
    	
    	File sourceFile = new File(FileIO.stripDoubleSlash(zipPathName));
        File destDir = new File(FileIO.stripDoubleSlash(destDirName));
        // Canonical form resolves ".." and symbolic links, giving a fixed base for the isWithin
        // check on every entry.
        String destPath = new File(destDir, "").getCanonicalPath();
        java.util.zip.ZipFile zf = new java.util.zip.ZipFile(sourceFile);
        unzipTotal = zf.size();
    	Enumeration<?> entries = zf.entries();
    	while(entries.hasMoreElements()){
    		java.util.zip.ZipEntry entry = (java.util.zip.ZipEntry) entries.nextElement();
    		File destinationFilePath = new File(destDir,entry.getName());
    		// An entry name such as "../x" resolves outside destPath, so the archive is closed and
    		// an IOException is thrown before that entry is written; entries extracted earlier
    		// stay on disk.
    		if (!isWithin(destPath, destinationFilePath)) {
    			zf.close();
    			throw new IOException("Entry is outside of the target directory: " + entry.getName());
    		}
    		if (entry.isDirectory()) {
                if (!destinationFilePath.exists()) destinationFilePath.mkdirs();
    		}
    		else {
		        if (!destinationFilePath.getParentFile().exists()) destinationFilePath.getParentFile().mkdirs();
		        InputStream in = zf.getInputStream(entry);
		        FileOutputStream out = new FileOutputStream(destinationFilePath);
		        BufferedOutputStream bout = new BufferedOutputStream(out, 8192);
	            int bytesRead;
	            byte[] buffer = new byte[8192];
	            while (-1 != (bytesRead = in.read(buffer))) {
	                bout.write(buffer, 0, bytesRead);
	            }
    			in.close();
                bout.flush();
                // sync after flush forces the file's data to the storage device before the stream
                // is closed.
                out.getFD().sync();
                bout.close();
    		}
        	// progress for a loading bar
        	unzipCount++;
            // Progress counts entries, not bytes: after 3 of 4 entries the value is 0.75. An
            // archive with no entries never reaches this division.
            unzipPercent = (double)unzipCount/unzipTotal;
    	}
    	zf.close();
    }

    private static boolean isWithin(String basePath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) return true;
        // Appending the separator makes the check match whole path components, so base /data/out
        // accepts /data/out/a but not /data/outside.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }
}
