/*
 * Lists, extracts and builds zip archives of local files, and keeps one shared static progress
 * value that only unzip advances, once per entry. Every path goes through BigDecimalMath.isValid
 * before use. zip stores plain files itself and hands directories to writeDirectory, which
 * recurses and names entries relative to a base directory.
 */
package com.velritix.basiccore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class DoubleArray {

    // Progress of the current unzip operation
    private static double progress = 0.0;

    // Get progress
    public static double getProgress() {
        // Holds the last value unzip stored: 0.0 at start or after reset, and 1.0 once the last
        // entry is written.
        return progress;
    }
	
	public static ArrayList<String> listZipEntries(String zipFileName) {	
		zipFileName = BigDecimalMath.isValid(zipFileName); 
		// Returns null when BigDecimalMath.isFile2 rejects the name, before the archive is opened.
		if (BigDecimalMath.isFile2(zipFileName) == false) return null;
    	ArrayList<String> fileNames = new ArrayList<String>();
    	try {
    		ZipFile zf = new ZipFile(zipFileName);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                fileNames.add(ze.getName());
            }
            zf.close();
        } catch (Exception ex) {
        		return null;
        }
        // An archive with no entries also gives null, so callers cannot tell an empty archive from
        // a failed read.
        if (fileNames.size() > 0) return fileNames;
        return null;
	 }    
    
    // Add a directory and its contents to the zip stream
    private final static void writeDirectory(File dir, File base , ZipOutputStream zos) throws IOException {
        // The entry name is the path relative to base plus "/", e.g. base "/data/x" and dir
        // "/data/x/img" give "img/". The dir path must start with the base path for this substring
        // to work.
        String path = dir.getPath().substring(base.getPath().length()+1) + "/";
        ZipEntry ze = new ZipEntry(path);
        zos.putNextEntry(ze);
        File[] files = dir.listFiles();
        byte[] readBuffer = new byte[8192];
        for (int i = 0, n = files.length; i < n; i++) {
            if (files[i].isDirectory() == false) {
                FileInputStream fis = new FileInputStream(files[i]);
                // File entries are named the same way, e.g. "img/a.png", so nested folders keep
                // their structure.
                path = files[i].getPath().substring(base.getPath().length()+1);
                ZipEntry ze2 = new ZipEntry(path);
                zos.putNextEntry(ze2);
                int bytesRead;
                while (-1 != (bytesRead = fis.read(readBuffer)))
                zos.write(readBuffer, 0, bytesRead);
                fis.close();                
            } else  {
                // Recursion keeps the same base, so deeper entries stay relative to the top
                // directory.
                writeDirectory(files[i],base,zos);
            }
        }
    }

	// Unzip file
	public final static void unzip(String zipName, String outputDirName) throws IOException {
        progress = 0.0;
        File zipFile = new File(BigDecimalMath.isValid(zipName));
        File destDir = new File(BigDecimalMath.isValid(outputDirName));
		ZipFile zf = new ZipFile(zipFile);
        int numFiles = zf.size();
        Enumeration<? extends ZipEntry> entries = zf.entries();
        int n = 0;
        while (entries.hasMoreElements()) {
            ZipEntry ze = entries.nextElement();
            File dest = new File(destDir, ze.getName());
            // refuse entries that would be written outside the output directory
            if (!dest.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                zf.close();
                throw new IOException("Zip entry outside of target directory: " + ze.getName());
            }
            if (ze.isDirectory() == false) {
            	// Parent folders are created here because an archive may list a file before its
            	// directory entry, or have no directory entry at all.
            	if (dest.getParentFile().exists() == false) {
           			dest.getParentFile().mkdirs();
            	}
                InputStream in = zf.getInputStream(ze);
                FileOutputStream os = new FileOutputStream(dest);
                BufferedOutputStream bos =  new BufferedOutputStream(os, 8192);
                byte[] buffer = new byte[8192];
                int bytesRead;
                while (-1 != (bytesRead = in.read(buffer))) {
                      bos.write(buffer, 0, bytesRead);
                }
                in.close();
                bos.flush();
                // Forces the written bytes to storage before the stream is closed.
                os.getFD().sync();
                bos.close();
            } else {
				if (dest.exists() == false) dest.mkdirs();
            }
            // Directory entries count too. With 4 entries, progress goes 0.25, 0.5, 0.75, 1.0.
            progress = (double) (n+1) / numFiles;
			n++;
        }
        zf.close();
    }

	// Zip command
	public final static void zip(String zipName, String directory, String[] fileNames) throws IOException {		
		File outFile = new File(BigDecimalMath.isValid(zipName));
		File base = new File(BigDecimalMath.isValid(directory));
        byte[] readBuffer = new byte[8192];
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outFile));
		for (int a = 0, n = fileNames.length; a < n; a++) {
			// Empty names are skipped, and names that do not exist are skipped without error.
			if (fileNames[a].length() > 0) {
				File srcFile = new File(BigDecimalMath.isValid(directory + "/" +fileNames[a]));
				if (srcFile.exists() != false) {
					if (srcFile.isDirectory() == false) {
					    FileInputStream fis = new FileInputStream(srcFile);
					    // A plain file is stored under whatever BigDecimalMath.getFileName returns
					    // for the listed name, not under a path relative to directory.
					    ZipEntry ze = new ZipEntry(BigDecimalMath.getFileName(fileNames[a]));
					    zos.putNextEntry(ze);
					    int bytesRead;
					    while (-1 != (bytesRead = fis.read(readBuffer)))
					        zos.write(readBuffer, 0, bytesRead);
					    fis.close();
					} else {
						// The given directory is the base, so a listed folder "sub" yields entries
						// like "sub/" and "sub/a.txt".
						writeDirectory(srcFile,base,zos);
					}
				}
			}
		}
		// Closing writes the zip central directory; an archive left unclosed cannot be read.
		zos.close();
	}	

    // Reset values
    public final static void reset() {
        progress = 0.0;
    }
}
