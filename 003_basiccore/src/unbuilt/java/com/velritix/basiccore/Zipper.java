/*
 * Builds zip archives from files and folders under a base directory, lists entry names, and
 * extracts an archive into a target directory while reporting progress. zip writes plain files
 * itself and hands folders to addDirectory, which recurses and names entries by their path
 * relative to the base directory. unzip checks each entry with isInside before writing it. It
 * publishes progress in a static fraction that getUnzipPercent reads and resetUnzipPercent clears.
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

public class Zipper
{
  /**
   * Fraction of entries handled by the running or last unzip, shared by all callers.
   */
  private static double unzipPercent = 0.0D;
  

  /**
   * Returns entry names in archive order, or null when the path isn't a file, the archive can't be
   * read, or it has no entries, so callers never get an empty list.
   */
  public static ArrayList<String> getEntries(String zipFilePath)
  {
    zipFilePath = FileIO.stripDoubleSlash(zipFilePath);
    
    if (!FileIO.isFile(zipFilePath)) {
      return null;
    }
    ArrayList<String> entries = new ArrayList();
    try
    {
      ZipFile zipFile = new ZipFile(zipFilePath);
      
      Enumeration<?> enumeration = zipFile.entries();
      while (enumeration.hasMoreElements())
      {
        ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
        entries.add(zipEntry.getName());
      }
      zipFile.close();
    }
    catch (Exception ex)
    {
      return null;
    }
    return entries.size() > 0 ? entries : null;
  }
  

  /**
   * Each non-empty name in fileNames is resolved under baseDirPath, and names that don't exist are
   * skipped. A folder is added with its whole tree, while a file becomes one entry named from
   * FileIO.getFileName(entry). Any IOException reaches the caller.
   */
  public static final void zip(String zipFilePath, String baseDirPath, String[] fileNames)
    throws IOException
  {
    File zipFile = new File(FileIO.stripDoubleSlash(zipFilePath));
    File baseDir = new File(FileIO.stripDoubleSlash(baseDirPath));
    
    byte[] buffer = new byte[8192];
    int bytesRead = 0;
    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
    for (String entry : fileNames) {
      if (entry.length() > 0)
      {
        File file = new File(FileIO.stripDoubleSlash(baseDirPath + "/" + entry));
        if (file.exists()) {
          if (file.isDirectory())
          {
            addDirectory(file, baseDir, zos);
          }
          else
          {
            FileInputStream fis = new FileInputStream(file);
            zos.putNextEntry(new ZipEntry(FileIO.getFileName(entry)));
            while (-1 != (bytesRead = fis.read(buffer))) {
              zos.write(buffer, 0, bytesRead);
            }
            fis.close();
          }
        }
      }
    }
    zos.close();
  }
  
  /**
   * Entry names drop the base path and the one character after it, so with base /d the folder
   * /d/sub becomes sub/ and its file /d/sub/a.txt becomes sub/a.txt. dir must lie below baseDir
   * for this substring to be right.
   */
  private static final void addDirectory(File dir, File baseDir, ZipOutputStream zos)
    throws IOException
  {
    String zipDirName = dir.getPath().substring(baseDir.getPath().length() + 1) + "/";
    zos.putNextEntry(new ZipEntry(zipDirName));
    
    File[] files = dir.listFiles();
    byte[] buffer = new byte[8192];
    int bytesRead = 0;
    for (File file : files) {
      if (file.isDirectory())
      {
        addDirectory(file, baseDir, zos);
      }
      else
      {
        FileInputStream fis = new FileInputStream(file);
        String zipName = file.getPath().substring(baseDir.getPath().length() + 1);
        zos.putNextEntry(new ZipEntry(zipName));
        while (-1 != (bytesRead = fis.read(buffer))) {
          zos.write(buffer, 0, bytesRead);
        }
        fis.close();
      }
    }
  }
  
  /**
   * Compares canonical paths so that .. segments and links are resolved first. The added trailing
   * separator keeps a sibling such as /t2 from counting as inside /t.
   */
  private static boolean isInside(File baseDir, File file)
    throws IOException
  {
    String basePath = new File(baseDir, "").getCanonicalPath();
    String filePath = file.getCanonicalPath();
    if (filePath.equals(basePath)) {
      return true;
    }
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return filePath.startsWith(basePath);
  }
  
  public static double getUnzipPercent()
  {
    return unzipPercent;
  }
  
  public static void resetUnzipPercent()
  {
    unzipPercent = 0.0D;
  }
  

  /**
   * Extracts every entry beneath targetPath, creating folders as needed. It throws an IOException
   * naming the entry if any entry resolves outside the target. Each file is synced to storage
   * before the next entry.
   */
  public static final void unzip(String zipFilePath, String targetPath)
    throws IOException
  {
    unzipPercent = 0.0D;
    File zipFile = new File(FileIO.stripDoubleSlash(zipFilePath));
    File targetDirectory = new File(FileIO.stripDoubleSlash(targetPath));
    int bytesRead = 0;
    
    ZipFile zip = new ZipFile(zipFile);
    double entry_count = zip.size();
    int cnt = 0;;
    

    Enumeration<?> zipFileEntries = zip.entries();
    while (zipFileEntries.hasMoreElements())
    {
      ZipEntry entry = (ZipEntry)zipFileEntries.nextElement();
      File destFile = new File(targetDirectory, entry.getName());
      if (!isInside(targetDirectory, destFile)) {
        zip.close();
        throw new IOException("Zip entry outside target directory: " + entry.getName());
      }
      if (entry.isDirectory())
      {
        if (!destFile.exists()) {
          destFile.mkdirs();
        }
      }
      else
      {
        // Parent folders are made here as well, since a file entry may come before its folder
        // entry or without one.
        if (!destFile.getParentFile().exists()) {
          destFile.getParentFile().mkdirs();
        }
        bytesRead = 0;
        
        InputStream is = zip.getInputStream(entry);
        FileOutputStream fos = new FileOutputStream(destFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);
        
        byte[] buffer = new byte[8192];
        while (-1 != (bytesRead = is.read(buffer))) {
          bos.write(buffer, 0, bytesRead);
        }
        is.close();
        is = null;
        bos.flush();
        fos.getFD().sync();
        bos.close();
        destFile = null;
        is = null;
        fos = null;
        bos = null;
      }
      // Progress is entries done over the total, so the third of four entries sets 0.75; dividing
      // the int count by a double keeps the fraction from truncating.
      cnt++;unzipPercent = (cnt / entry_count);
    }
    zip.close();
    zip = null;
  }
}
