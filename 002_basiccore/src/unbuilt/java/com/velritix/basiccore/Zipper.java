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

public class Zipper {
	
	/**
	 * Fraction from 0 to 1 of entries handled by the running unzip; it is static, so all callers
	 * share it.
	 */
	private static double unzipPercent = 0;
	
	/** List entries of a zip file **/
	public static ArrayList getEntries(String filespec) {
		String sourceFile = FileIO.stripDoubleSlash(filespec);
		if ( !FileIO.isFile(sourceFile) ) return null;
		ArrayList list = new ArrayList();
		try {
			ZipFile zipFile = new ZipFile(sourceFile);
			Enumeration zipEnum = zipFile.entries();
			while (zipEnum.hasMoreElements()) {
				list.add(((ZipEntry)zipEnum.nextElement()).getName());
			}
			zipFile.close();
		} catch (Exception e) {
			return null;
		}
		if ( list.size() > 0 ) return list;
		return null;
	}

	/**
	 * This utility method will take an array of flat fileNames and zip
	 * them into a destinationZipFile, The method assumes that all the 
	 * file names specified are in same folder.
	 *  zip(String zipfile, String folder, String[] files)
	 * 
	 */
	public static final void zip(String dest_spec, String folder_spec, String[] files) throws IOException {
		File destinationFile = new File(FileIO.stripDoubleSlash(dest_spec));
		File folder = new File(FileIO.stripDoubleSlash(folder_spec));
		int bytesRead;
		byte[] buffer = new byte[8192];
		// create a new zip output stream
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destinationFile));
		// iterate through the array of files, adding each to the zip file
		int n = files.length;
		for (int i=0; i<n; i++) {
			// Empty names and missing files are skipped without error.
			if ( files[i].length()<1 ) continue;
			File file = new File(FileIO.stripDoubleSlash(folder_spec+"/"+files[i]));
			if ( !file.exists() ) continue;
			// Directories keep their path below folder, while plain files go in under their bare
			// name only.
			if ( file.isDirectory() ) {
				// call the zipDirectory method
				zipDirectory(file, folder, out);
			} else {
				// open an input stream
				FileInputStream in = new FileInputStream(file);
				// add a new ZipEntry to the ZipOutputStream
				out.putNextEntry(new ZipEntry(FileIO.getFileName(files[i])));
				// read bytes from the file and write them in the ZipOutputStream
				while ( (bytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, bytesRead);
				}
				// close the InputStream
				in.close();
			}
		}
		out.close();
	}

	/**
	 * This utility method takes a folder and a ZipOutputStream and 
	 * writes the files of folder to the ZipOutputStream.
	 * zipDirectory(File folder, File baseFolder,ZipOutputStream zipStream)
	 */
	private static final void zipDirectory(File folder, File baseFolder,ZipOutputStream zipStream) throws IOException {
		// create a string which will be used as the entry name
		String dirStr = folder.getPath().substring(baseFolder.getPath().length() + 1) + "/";
		// create a new ZipEntry and add it to the ZipOutputStream
		zipStream.putNextEntry(new ZipEntry(dirStr));
		// store references to entries of the folder and a buffer
		File[] files = folder.listFiles();
		byte buffer[] = new byte[8192];
		int qt = 0;
		// use a for loop to add each file in the folder to the zip file
		for (int i = 0, len=files.length; i < len; i++) {
			if (files[i].isDirectory()) {
				// call the zipDirectory method
				zipDirectory(files[i], baseFolder, zipStream);
			} else // files[i] is not a directory
			{
				// open an input stream
				FileInputStream fis = new FileInputStream(files[i]);
				// derive the path and create an appropriate entryName
				String fsp = files[i].getPath();
				// Strips baseFolder and its separator so the entry path is relative.
				String entryName = fsp.substring(baseFolder.getPath().length() + 1);
				// create the new ZipEntry and add it to the ZipOutputStream
				zipStream.putNextEntry(new ZipEntry(entryName));
				// write the bytes of the file to the ZipOutputStream
				while ((qt = fis.read(buffer)) != -1) {
					zipStream.write(buffer, 0, qt);
				}
				// close the InputStream
				fis.close();
			}
		}
	}
	
	public static double getUnzipPercent() {
		return unzipPercent;
	}

	public static void resetUnzipPercent() {
		unzipPercent = 0;
	}
	
	/**
	 * This utility method will unzip a sourceFile, it will even create all
	 * the sub directories.
	 * @param source_spec
	 * @param dest_spec
	 * @throws IOException
	 */
	public static final void unzip(String source_spec, String dest_spec) throws IOException {
		// Reset here so a new unzip does not report the previous run's progress.
		unzipPercent = 0;
		File sourceFile = new File(FileIO.stripDoubleSlash(source_spec));
		File destinationFolder = new File(FileIO.stripDoubleSlash(dest_spec));
		ZipFile zipfile = new ZipFile(sourceFile);
		// Canonical paths resolve ".." and links, so entries such as "../x" are caught before
		// anything is written.
		String destinationRoot = destinationFolder.getCanonicalPath();
		String destinationPrefix = destinationRoot.endsWith(File.separator) ? destinationRoot : destinationRoot + File.separator;
		int n = zipfile.size();
		int done = 0;
		for (Enumeration enu = zipfile.entries(); enu.hasMoreElements();) {
			ZipEntry zipEntry = (ZipEntry) enu.nextElement();
			String name = zipEntry.getName();
			File destinationPath = new File(destinationFolder,name);
			String entryPath = destinationPath.getCanonicalPath();
			// Allow the root itself; the separator in the prefix stops "/data/out2" from matching
			// "/data/out".
			if ( !entryPath.equals(destinationRoot) && !entryPath.startsWith(destinationPrefix) ) {
				zipfile.close();
				throw new IOException("Zip entry outside destination folder: " + name);
			}

			if ( zipEntry.isDirectory() ) {
				if ( !destinationPath.exists() )
					destinationPath.mkdirs();
			} else {
				// Parents are created for files too, because an archive may have no directory
				// entries.
				File parent = destinationPath.getParentFile();
				if( !parent.exists() )
					parent.mkdirs();
				InputStream in = zipfile.getInputStream(zipEntry);
				FileOutputStream fos = new FileOutputStream(destinationPath);
				BufferedOutputStream out = new BufferedOutputStream(fos, 8192);
				byte[] buf = new byte[8192];
				int c;
				while ( -1 != (c = in.read(buf)) ) {
					out.write(buf, 0, c);
				}
				in.close();
				out.flush();
				// Synced to disk before closing so the data is stored when this returns.
				fos.getFD().sync();
				out.close();
			}
			done++;
			// Fraction of entries done: 3 of 12 gives 0.25. An empty archive never enters the
			// loop.
			unzipPercent =  (double)done/n;
		}
		zipfile.close();
		return;
	}
}
