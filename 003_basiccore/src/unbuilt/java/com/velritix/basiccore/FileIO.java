package com.velritix.basiccore;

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
 * Text file oriented I/O
 */
public class FileIO
{
    // class attributes
    public static final String SD_CARD          = "sdCard";
    public static final String EXTERNAL_SD_CARD = "externalSdCard";

    private File               file             = null;
    private LineReader         reader           = null;
    private FileInputStream    inputStream      = null;
    private FileOutputStream   outputStream     = null;
    private boolean            eof              = false;
    public int                 ReadError        = 0;

    /**
     * Strip the double forward slash (//) from a path
     * 
     * @param path
     * @return path with single forward slash (/)
     */
    public static String stripDoubleSlash(String path)
    {
        if (path == null)
            return ("");
        while (path.contains("//"))
            path = path.replace("//", "/");
        return (path);
    }

    /**
     * Extract and return the extension of a filename
     * 
     * @param filename
     * @return filename extension (case sensitive) or empty string
     */
    public static String getExtension(String filename)
    {
        if (filename == null)
            return ("");
        int i = filename.lastIndexOf('.');
        if (i >= 0 && i < filename.length())
        {
            return (filename.substring(i + 1));
        }
        return ("");
    }

    /**
     * Extract and return the path of a filename
     * 
     * @param filename
     * @return path or empty string
     */
    public static String getPath(String filename)
    {
        if (filename == null)
            return ("");
        int i = filename.lastIndexOf('/');
        if (i >= 0 && i < filename.length())
        {
            return (filename.substring(0, i));
        }
        return (filename);
    }

    /**
     * Extract and return the filename without a path
     * 
     * @param filename
     * @return filename
     */
    public static String getFileName(String filename)
    {
        if (filename == null)
            return ("");
        int i = filename.lastIndexOf('/');
        if (i >= 0 && i < filename.length())
        {
            return (filename.substring(i + 1));
        }
        return (filename);
    }

    /**
     * Extract and return the filename without the extension
     * 
     * @param filename
     * @return filename
     */
    public static String getFileNameNoExt(String filename)
    {
        if (filename == null)
            return ("");
        filename = getFileName(filename);
        int i = filename.lastIndexOf('.');
        if (i >= 0 && i < filename.length())
        {
            return (filename.substring(0, i));
        }
        return (filename);
    }

    /**
     * create an empty file
     * 
     * @param filepath
     *            full path of file
     * @return true if successful
     */
    public static boolean createEmptyFile(String filepath)
    {
        if (filepath == null)
            return (false);
        filepath = stripDoubleSlash(filepath);

        try
        {
            File file = new File(filepath);
            FileOutputStream fOut = new FileOutputStream(file);
            fOut.flush();
            fOut.getFD().sync();
            fOut.close();
            return (true);
        }
        catch (Exception err)
        {
            return (false);
        }
    }

    /**
     * check if at end of file
     * 
     * @return true if at end of file
     */
    public boolean isEof()
    {
        if (!isOpenRead())
            return (true);
        return (eof);
    }

    /**
     * check file open in read mode
     * 
     * @return true if file opened in read mode
     */
    public boolean isOpenRead()
    {
        if (file == null || reader == null)
            return (false);
        return (true);
    }

    /**
     * check file open in write mode
     * 
     * @return true if file opened in write mode
     */
    public boolean isOpenWrite()
    {
        if (file == null || outputStream == null)
            return (false);
        return (true);
    }

    /**
     * check file open
     * 
     * @return true if file open
     */
    public boolean isOpen()
    {
        if (!isOpenRead() && !isOpenWrite())
            return (false);
        return (true);
    }

    /**
     * get file modification time
     * 
     * @param filepath
     *            full filepath
     * @return file time in ms or 0 if unknown
     */
    public static long getFileTime(String filepath)
    {
        if (filepath == null)
            return (0);
        filepath = stripDoubleSlash(filepath);
        File file = new File(filepath);
        // prioritize directories first
        if (file.isDirectory())
        {
            return (latestModified(file, file.lastModified()));
        }
        if (!file.isFile())
            return (0);
        return (file.lastModified());
    }

    private static long latestModified(File node, long lastMod)
    {
        File[] files = node.listFiles();
        if (files == null)
            return (lastMod);
        for (File file : files)
        {
            if (file.isFile())
            {
                if (file.lastModified() > lastMod)
                {
                    lastMod = file.lastModified();
                }
            }
            else
            {
                lastMod = latestModified(file, lastMod);
            }
        }
        return (lastMod);
    }

    /**
     * set file modification and access time
     * 
     * @param filepath
     *            full filepath
     * @param time
     *            modification time in ms
     * @return true if successful
     */
    public static boolean setFileTime(String filepath, long time)
    {
        if (filepath == null)
            return (false);
        filepath = stripDoubleSlash(filepath);
        if (!isFile(filepath) && !isDirectory(filepath))
            return (false);
        File file = new File(filepath);
        try
        {
            file.setLastModified(time);
            return (true);
        }
        catch (Exception err)
        {
            return (false);
        }
    }

    /**
     * get file size in bytes
     * 
     * @param filepath
     *            filepath
     * @return artifact size in bytes (total of contents for a directory) or 0 if unknown
     */
    public static long getFileSize(String filepath)
    {
        if (filepath == null)
            return (0);
        filepath = stripDoubleSlash(filepath);
        if (isDirectory(filepath))
        {
            return (directorySize(new File(filepath)));
        }
        if (!isFile(filepath))
            return (0);
        return (new File(filepath).length());
    }

    private static long directorySize(File node)
    {
        long size = 0;
        File[] files = node.listFiles();
        if (files == null)
            return (size);
        for (File file : files)
        {
            if (file.isFile())
            {
                size += file.length();
            }
            else
            {
                size += directorySize(file);
            }
        }
        return (size);
    }

    /**
     * get file size in bytes
     * 
     * @return artifact size in bytes or 0 if file not opened/unknown
     */
    public long getFileSize()
    {
        if (isOpenRead())
            return (file.length());
        return (0);
    }

    /**
     * get file size in string format like 1.1GB
     * 
     * @param filepath
     *            filepath
     * @return artifact size String or 0 B if unknown
     */
    public static String getFileSizeString(String filepath)
    {
        return (humanReadableByteCount(getFileSize(filepath), true));
    }

    public static String humanReadableByteCount(long bytes, boolean si)
    {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return (bytes + " B");
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return (String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre));
    }

    /**
     * open a file for reading, writing or appending
     * 
     * @param filepath
     *            full path of file name
     * @param mode
     *            either "r", "w" for write or "w+" for append
     * @return standard error code (res.string X) or zero if successful
     */
    public int open(String filepath, String mode)
    {
        if (filepath == null)
            return (0);
        if (mode == null)
            return (0);
        filepath = stripDoubleSlash(filepath);
        if (isOpen())
            return (R.string.ERR_FILEALREADYOPEN);
        if (mode.equalsIgnoreCase("r"))
        {
            try
            {
                this.file = new File(filepath);
                if (!file.isFile())
                    return (R.string.ERR_INVALIDFILENAMEREAD);
                reader = new LineReader(new FileReader(file), 8192);
                inputStream = new FileInputStream(file);
            }
            catch (Exception err)
            {
                return (R.string.ERR_FILEOPENREAD);
            }
        }
        else if (mode.equalsIgnoreCase("w"))
        {
            try
            {
                this.file = new File(filepath);
                outputStream = new FileOutputStream(file);
            }
            catch (Exception err)
            {
                return (R.string.ERR_FILEOPENWRITE);
            }
        }
        else if (mode.equalsIgnoreCase("w+"))
        {
            try
            {
                this.file = new File(filepath);
                outputStream = new FileOutputStream(file, true);
            }
            catch (Exception err)
            {
                return (R.string.ERR_FILEOPENAPPEND);
            }
        }
        else
        {
            return (R.string.ERR_INVALIDFILEMODE);
        }
        eof = false;
        return (0);
    }

    /**
     * close a file
     * 
     * @return standard error code (res.string X) or zero if successful
     */
    public int close()
    {
        if (file == null)
        {
            eof = false;
            return (0);
        }
        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (Exception err)
            {
                return (R.string.ERR_FILECLOSE);
            }
            reader = null;
        }
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (Exception err)
            {
                return (R.string.ERR_FILECLOSE);
            }
            inputStream = null;
        }
        if (outputStream != null)
        {
            try
            {
                outputStream.flush();
                outputStream.getFD().sync();
                outputStream.close();
            }
            catch (Exception err)
            {
                return (R.string.ERR_FILECLOSE);
            }
            outputStream = null;
        }
        file = null;
        eof = false;
        return (0);
    }

    /**
     * read a number of characters from an opened file
     * 
     * @param numramount
     *            amount of characters to read
     * @return string contents or empty string if nothing to read
     */
    public String read(int numramount)
    {
        ReadError = 0;
        String value = "";
        if (!isOpenRead())
        {
            ReadError = R.string.ERR_FILENOTREAD;
            return (value);
        }
        try
        {
            int ch;
            boolean wait = false;
            StringBuilder builder = new StringBuilder();
            while (!wait)
            {
                if (builder.length() >= numramount)
                {
                    wait = true;
                    continue;
                }
                ch = reader.read();
                if (ch < 0)
                {
                    eof = true;
                    wait = true;
                    continue;
                }
                builder.append((char) ch);
            }
            if (reader.atEnd())
            {
                eof = true;
            }
            if (builder.length() > 0)
            {
                value = builder.toString();
            }
        }
        catch (IOException err)
        {
            value = "";
            ReadError = R.string.ERR_FILEREADING;
        }
        return (value);
    }

    /**
     * write contents to an opened file
     * 
     * @param contents
     *            string contents
     * @return standard error code (res.string X) or zero if successful
     */
    public int write(String contents)
    {
        if (contents == null)
            return (0);
        if (!isOpenWrite())
            return (R.string.ERR_FILENOTWRITE);
        try
        {
            outputStream.write(contents.getBytes());
        }
        catch (IOException err)
        {
            return (R.string.ERR_FILEWRITING);
        }
        return (0);
    }

    /**
     * read a number of bytes from an opened file
     * 
     * @param numramount
     *            amount of characters to read
     * @return string contents or empty string if nothing to read
     */
    public String readbytes(int numramount)
    {
        ReadError = 0;
        String value = "";
        if (!isOpenRead())
        {
            ReadError = R.string.ERR_FILENOTREAD;
            return (value);
        }
        try
        {
            byte ch[] = new byte[1];
            boolean wait = false;
            StringBuilder builder = new StringBuilder();
            while (!wait)
            {
                if (builder.length() >= numramount)
                {
                    wait = true;
                    continue;
                }
                if (inputStream.read(ch) < 1)
                {
                    eof = true;
                    wait = true;
                    continue;
                }
                builder.append((char) ch[0]);
            }
            if (inputStream.available() < 1)
            {
                eof = true;
            }
            if (builder.length() > 0)
            {
                value = builder.toString();
            }
        }
        catch (IOException err)
        {
            value = "";
            ReadError = R.string.ERR_FILEREADING;
        }
        return (value);
    }

    /**
     * write bytes to an opened file
     * 
     * @param contents
     *            string contents
     * @return standard error code (res.string X) or zero if successful
     */
    public int writebytes(String contents)
    {
        if (contents == null)
            return (0);
        if (!isOpenWrite())
            return (R.string.ERR_FILENOTWRITE);
        try
        {
        	int i;
        	byte ch[] = new byte[1];
        	for (i=0;i<contents.length();i++) {
        		ch[0] = (byte)(contents.charAt(i) & 0xff);
                outputStream.write(ch,0,1);
        	}
        }
        catch (IOException err)
        {
            return (R.string.ERR_FILEWRITING);
        }
        return (0);
    }

    /**
     * read a line from an opened file
     * 
     * @return line contents
     */
    public String readln()
    {
        ReadError = 0;
        String value = "";
        if (!isOpenRead())
        {
            ReadError = R.string.ERR_FILENOTREAD;
            return (value);
        }
        try
        {
            value = reader.readLine();
            if (value == null)
            {
                eof = true;
                value = "";
            }
        }
        catch (IOException err)
        {
            ReadError = R.string.ERR_FILEREADING;
            return ("");
        }
        if (reader.atEnd())
        {
            eof = true;
        }
        return (value);
    }

    /**
     * write contents terminated with CRLF to an opened file
     * 
     * @param contents
     *            string contents
     * @return standard error code (res.string X) or zero if successful
     */
    public int writeln(String contents)
    {
        if (contents == null)
            return (0);
        if (!isOpenWrite())
            return (R.string.ERR_FILENOTWRITE);
        try
        {
            outputStream.write(contents.getBytes());
            outputStream.write("\r\n".getBytes());
        }
        catch (IOException err)
        {
            return (R.string.ERR_FILEWRITING);
        }
        return (0);
    }

    /**
     * check file or directory exists
     * 
     * @param filepath
     *            filepath
     * @return true if file or directory exists
     */
    public static boolean exists(String filepath)
    {
        if (filepath == null)
            return (false);
        filepath = stripDoubleSlash(filepath);
        return (new File(filepath).exists());
    }

    /**
     * check filepath exists and is a file
     * 
     * @param filepath
     *            filepath
     * @return true if filepath exists and is a file
     */
    public static boolean isFile(String filepath)
    {
        if (filepath == null)
            return (false);
        filepath = stripDoubleSlash(filepath);
        return (new File(filepath).isFile());
    }

    /**
     * check filepath exists and is a directory
     * 
     * @param filepath
     *            filepath
     * @return true if filepath exists and is a directory
     */
    public static boolean isDirectory(String filepath)
    {
        if (filepath == null)
            return (false);
        filepath = stripDoubleSlash(filepath);
        return (new File(filepath).isDirectory());
    }

    /**
     * check filepath exists and is an ASCII file
     * 
     * @param filepath
     *            filepath
     * @return true if file is an ASCII file
     */
    public static boolean isFileAscII(String filepath)
    {
        if (filepath == null)
            return (false);
        filepath = stripDoubleSlash(filepath);
        if (!isFile(filepath))
            return (false);
        do
        {
            int i, len;
            float c, d;
            byte[] data;
            try
            {
                FileInputStream fin = new FileInputStream(new File(filepath));
                len = fin.available();
                if (len > 1024)
                    len = 1024;
                data = new byte[len];
                fin.read(data);
                fin.close();
            }
            catch (Exception err)
            {
                return (false);
            }
            c = d = 0;
            for (i = 0; i < data.length; i++)
            {
                if (data[i] < 9)
                    return (false);
                if (data[i] == 9 || data[i] == 10 || data[i] == 12 || data[i] == 13)
                {
                    c++;
                }
                else if (data[i] >= 32 && data[i] <= 126)
                {
                    c++;
                }
                else
                {
                    d++;
                }
            }
            if (d < 1)
                return (true);
            if (c / len > 0.95f)
                return (true);
        }
        while (false);
        return (false);
    }

    /**
     * make a directory
     * 
     * @param filepath
     *            directory
     * @return standard error code (res.string X) or zero if successful
     */
    public static int makeDirectory(String filepath)
    {
        if (filepath == null)
            return (0);
        filepath = stripDoubleSlash(filepath);
        try
        {
            if (new File(filepath).mkdir())
                return (0);
            return (R.string.ERR_FILEMKDIRERROR);
        }
        catch (SecurityException e)
        {
            return (R.string.ERR_FILEMKDIRSECURITY);
        }
    }

    /**
     * delete a directory recursively
     * 
     * @param filepath
     *            directory
     * @return standard error code (res.string X) or zero if successful
     */
    public static int delDirectory(String filepath)
    {
        if (filepath == null)
            return (0);
        filepath = stripDoubleSlash(filepath);
        if (!isDirectory(filepath))
            return (R.string.ERR_FILENOTDIRECTORY);
        return (deleteRecursive(new File(filepath)));
    }

    /**
     * delete files or directories recursively
     * 
     * @param filepath
     *            filepath
     * @return standard error code (res.string X) or zero if successful
     */
    public static int delete(String filepath)
    {
        if (filepath == null)
            return (0);
        filepath = stripDoubleSlash(filepath);
        return (deleteRecursive(new File(filepath)));
    }

    private static int deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory())
        {
            File[] children = fileOrDirectory.listFiles();
            if (children == null)
                return (R.string.ERR_FILEDIRECTORYNODELETE);
            for (File child : children)
            {
                int err = deleteRecursive(child);
                if (err != 0)
                    return (err);
            }
        }
        try
        {
            if (fileOrDirectory.delete())
                return (0);
            return (R.string.ERR_FILEDIRECTORYNODELETE);
        }
        catch (SecurityException e)
        {
            return (R.string.ERR_FILEDELDIRSECURITY);
        }
    }

    /**
     * Search for filename within all subdirectories of filepath and return the first match
     * 
     * @param filepath
     *            staring filepath
     * @param filename
     *            name of file search
     * @return null if filename not found else a string containing the filepath of the first match
     *         found.
     */
    public static String find(String filepath, String filename)
    {
        if (filepath == null || filename == null)
            return (null);
        filename = getFileName(filename);
        return (findInDirectory(new File(filepath), filename));
    }

    private static String findInDirectory(File node, String filename)
    {
        String value = null;
        if (node.isDirectory())
        {
            File[] children = node.listFiles();
            if (children == null)
                return (null);
            for (File child : children)
            {
                value = findInDirectory(child, filename);
                if (value != null)
                    return (value);
            }
        }
        if (node.isFile())
        {
            if (node.getName().equalsIgnoreCase(filename))
                return (node.getAbsolutePath());
        }
        return (null);
    }

    /**
     * List the contents of a directory (non-recursive)
     * 
     * @param filepath
     *            staring filepath
     * @return null if directory does not exists else an array of filenames and directory names in a
     *         string array or null if unknown error
     */
    public static String[] listDirectory(String filepath)
    {
        if (filepath == null)
            return (null);
        filepath = stripDoubleSlash(filepath);
        if (!isDirectory(filepath))
            return (null);
        try
        {
            return (new File(filepath).list());
        }
        catch (SecurityException e)
        {
            return (null);
        }
    }

    /**
     * Delete a file
     * 
     * @param filepath
     *            path of file to delete
     * @return error code(res.string X) or zero if successful
     */
    public static int deleteFile(String filepath)
    {
        if (filepath == null)
            return (0);
        filepath = stripDoubleSlash(filepath);
        if (!isFile(filepath))
            return (R.string.ERR_FILENOTFOUND);
        try
        {
            new File(filepath).delete();
            return (0);
        }
        catch (SecurityException e)
        {
            return (R.string.ERR_FILEDELETESECURITY);
        }
    }

    /**
     * Rename a file or directory
     * 
     * @param oldpath
     *            path of file to rename/move
     * @param newpath
     *            path of new file
     * @return error code or zero if successful
     */
    public static int renameFile(String oldpath, String newpath)
    {
        if (oldpath == null)
            return (0);
        if (newpath == null)
            return (0);
        oldpath = stripDoubleSlash(oldpath);
        newpath = stripDoubleSlash(newpath);
        if (isFile(newpath) || isDirectory(newpath))
            return (R.string.ERR_FILERENAMEEXISTS);
        if (!isFile(oldpath) && !isDirectory(oldpath))
            return (R.string.ERR_FILENOTFOUND);
        try
        {
            File from = new File(oldpath);
            File to = new File(newpath);
            if (from.renameTo(to))
                return (0);
            return (R.string.ERR_FILERENAME);
        }
        catch (SecurityException e)
        {
            return (R.string.ERR_FILERENAMESECURITY);
        }
    }

    /**
     * copy files or directories recursively
     * 
     * @param sScr
     *            file or directory to copy
     * @param sDest
     *            filepath
     * @return standard error code (res.string X) or zero if successful
     */
    public static int copy(String sScr, String sDest)
    {
        if (sScr == null)
            return (0);
        if (sDest == null)
            return (0);
        sScr = stripDoubleSlash(sScr);
        sDest = stripDoubleSlash(sDest);
        try
        {
            copy(new File(sScr), new File(sDest));
        }
        catch (Exception e)
        {
            return (R.string.ERR_FILECOPYERROR);
        }
        return (0);
    }

    /**
     * copy file or directory to an exact copy directory
     * 
     * @param source
     * @param target
     */
    public static void copy(File source, File target)
    {
        if (source.isDirectory())
            copyDirectory(source, target);
        else if (copyFileContents(source, target) != 0)
            throw new RuntimeException("copy failed: " + source.getPath());
    }

    private static void copyDirectory(File source, File target)
    {
        if (!target.exists())
        {
            target.mkdir();
        }
        for (String file : source.list())
        {
            File srcFile = new File(source, file);
            File destFile = new File(target, file);
            copy(srcFile, destFile);
        }
    }

    /**
     * copy a file
     * 
     * @param sSrc
     *            source filepath
     * @param sDest
     *            destination filepath
     * @return standard error code (res.string X) or zero if successful
     */
    public static int copyFile(String sSrc, String sDest)
    {
        if (sSrc == null)
            return (0);
        if (sDest == null)
            return (0);
        sSrc = stripDoubleSlash(sSrc);
        sDest = stripDoubleSlash(sDest);
        if (!isFile(sSrc))
            return (R.string.ERR_FILENOTFOUND);
        if (isFile(sDest))
            return (R.string.ERR_FILECOPYEXISTS);
        return (copyFileContents(new File(sSrc), new File(sDest)));
    }

    private static int copyFileContents(File fSrc, File fDest)
    {
        try
        {
            FileInputStream in = new FileInputStream(fSrc);
            FileOutputStream out = new FileOutputStream(fDest);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.getFD().sync();
            out.close();
        }
        catch (Exception e)
        {
            return (R.string.ERR_FILECOPYERROR);
        }
        return (0);
    }

    /**
     * get full list of external SD card locations
     * 
     * @return string array of paths
     */
    public static String[] getAllStorageLocations()
    {
        List<String> paths1 = new ArrayList<String>(10);
        List<String> paths2 = new ArrayList<String>(10);
        paths1.add("/mnt/sdcard");
        paths2.add("/mnt/sdcard");

        try
        {
            File mountFile = new File("/proc/mounts");
            if (mountFile.exists())
            {
                Scanner scanner = new Scanner(mountFile);
                while (scanner.hasNext())
                {
                    String line = scanner.nextLine();
                    if (line.startsWith("/dev/block/vold/"))
                    {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[1];
                        if (!element.equals("/mnt/sdcard"))
                            paths1.add(element);
                    }
                }
                scanner.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            File mountFile = new File("/system/etc/vold.fstab");
            if (mountFile.exists())
            {
                Scanner scanner = new Scanner(mountFile);
                while (scanner.hasNext())
                {
                    String line = scanner.nextLine();
                    if (line.startsWith("dev_mount"))
                    {
                        String[] lineElements = line.split(" ");
                        String element = lineElements[2];

                        if (element.contains(":"))
                            element = element.substring(0,
                                    element.indexOf(":"));

                        if (!element.equals("/mnt/sdcard"))
                            paths2.add(element);
                    }
                }
                scanner.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        for (int i = 0; i < paths1.size(); i++)
        {
            String test = paths1.get(i);
            if (!paths2.contains(test))
            {
                paths1.remove(i);
                i--;
            }
        }
        paths2.clear();

        // test no duplicate paths exist
        paths2 = new ArrayList<String>(10);
        List<String> paths3 = new ArrayList<String>(10);

        for (String path: paths1)
        {
            File directory = new File(path);
            if (!directory.exists() || !directory.isDirectory()
                || !directory.canWrite())
            {
                continue;
            }
            String f = "[";
            File[] files = directory.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    f += file.getName().hashCode() + ":" + file.length() + ", ";
                }
            }
            f += "]";
            if (!paths2.contains(f))
            {
                paths2.add(f);
                paths3.add(directory.getAbsolutePath());
            }
        }
        paths1.clear();

        if (paths3.isEmpty())
        {
            paths3
                .add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        return (String[]) paths3.toArray(new String[paths3.size()]);
    }
}
