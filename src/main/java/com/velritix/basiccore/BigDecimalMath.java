package com.velritix.basiccore;

import android.os.Environment;

import com.velritix.basiccore.Utility.CharReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public final class BigDecimalMath {
    public int lastError = 0;
    private File file = null;
    private CharReader reader = null;
    private FileOutputStream outputStream = null;
    private FileInputStream inputStream = null;
    private boolean eof = false;

    private static long directorySize(File file) {
        long l = 0L;
        File[] fileArray = file.listFiles();
        if (fileArray == null) {
            return l;
        }
        for (File file2 : fileArray) {
            l += file2.isFile() ? file2.length() : BigDecimalMath.directorySize(file2);
        }
        return l;
    }

    private static long maxModified(File file, long l) {
        File[] fileArray = file.listFiles();
        for (File file2 : fileArray) {
            if (file2.isFile()) {
                long l3 = l;
                l = file2.lastModified() <= l3 ? l3 : file2.lastModified();
                continue;
            }
            l = BigDecimalMath.maxModified(file2, l);
        }
        return l;
    }

    private static String findInTree(File file, String string) {
        if (file.isDirectory()) {
            File[] fileArray = file.listFiles();
            for (File file2 : fileArray) {
                String string3 = BigDecimalMath.findInTree(file2, string);
                if (string3 == null) continue;
                return string3;
            }
        }
        if (file.isFile() && file.getName().equalsIgnoreCase(string)) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public static String isValid(String string) {
        if (string == null) {
            return "";
        }
        while (string.contains("//")) {
            string = string.replace("//", "/");
        }
        return string;
    }

    private static void copyRecursive(File file, File file2) {
        if (file.isDirectory()) {
            if (!file2.exists()) {
                file2.mkdir();
            }
            String[] stringArray = file.list();
            int n2 = stringArray.length;
            int n3 = 0;
            while (n3 < n2) {
                String string2 = stringArray[n3];
                BigDecimalMath.copyRecursive(new File(file, string2), new File(file2, string2));
                ++n3;
            }
            return;
        }
        if (BigDecimalMath.copyFileStreams(file, file2) != 0) {
            throw new RuntimeException("copy failed: " + file.getPath());
        }
    }

    public final int writeLine(String string) {
        if (string == null) {
            return 0;
        }
        if (!this.canWrite()) {
            return R2.StringRes.ERR_FILENOTWRITE;
        }
        try {
            this.outputStream.write(string.getBytes());
            this.outputStream.write("\r\n".getBytes());
            return 0;
        }
        catch (IOException iOException) {
            return R2.StringRes.ERR_FILEWRITING;
        }
    }

    public final int pad(String string) {
        if (string == null) {
            return 0;
        }
        if (!this.canWrite()) {
            return R2.StringRes.ERR_FILENOTWRITE;
        }
        try {
            byte[] byArray = new byte[1];
            int n = 0;
            while (n < string.length()) {
                byArray[0] = (byte)(string.charAt(n) & 255);
                this.outputStream.write(byArray, 0, 1);
                ++n;
            }
            return 0;
        }
        catch (IOException iOException) {
            return R2.StringRes.ERR_FILEWRITING;
        }
    }

    public final int ceiling(String string) {
        if (string == null) {
            return 0;
        }
        if (!this.canWrite()) {
            return R2.StringRes.ERR_FILENOTWRITE;
        }
        try {
            this.outputStream.write(string.getBytes());
            return 0;
        }
        catch (IOException iOException) {
            return R2.StringRes.ERR_FILEWRITING;
        }
    }

    public static boolean setModified(String string, long l) {
        if (string == null) {
            return false;
        }
        string = BigDecimalMath.isValid(string);
        if (!BigDecimalMath.isFile2(string) && !BigDecimalMath.isDirectory2(string)) {
            return false;
        }
        File file = new File(string);
        try {
            file.setLastModified(l);
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }

    private static int deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] fileArray = file.listFiles();
            for (File file2 : fileArray) {
                int n2 = BigDecimalMath.deleteRecursive(file2);
                if (n2 == 0) continue;
                return n2;
            }
        }
        try {
            if (!file.delete()) {
                return R2.StringRes.ERR_FILEDIRECTORYNODELETE;
            }
            return 0;
        }
        catch (SecurityException securityException) {
            return R2.StringRes.ERR_FILEDELDIRSECURITY;
        }
    }

    private static int copyFileStreams(File file, File file2) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            byte[] byArray = new byte[1024];
            int n = 0;
            while ((n = fileInputStream.read(byArray)) > 0) {
                fileOutputStream.write(byArray, 0, n);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.getFD().sync();
            fileOutputStream.close();
            return 0;
        }
        catch (Exception exception) {
            return R2.StringRes.ERR_FILECOPYERROR;
        }
    }

    public static String getExtension(String string) {
        if (string == null) {
            return "";
        }
        int n = string.lastIndexOf(46);
        if (n < 0 || n >= string.length()) {
            return "";
        }
        return string.substring(n + 1);
    }

    public static String searchFile(String string, String string2) {
        if (string == null || string2 == null) {
            return null;
        }
        string2 = BigDecimalMath.getFileName(string2);
        File file = new File(string);
        return BigDecimalMath.findInTree(file, string2);
    }

    public static int multiply2(String string, String string2) {
        if (string == null) {
            return 0;
        }
        if (string2 == null) {
            return 0;
        }
        string = BigDecimalMath.isValid(string);
        string2 = BigDecimalMath.isValid(string2);
        if (BigDecimalMath.isFile2(string2) || BigDecimalMath.isDirectory2(string2)) {
            return R2.StringRes.ERR_FILERENAMEEXISTS;
        }
        if (!BigDecimalMath.isFile2(string) && !BigDecimalMath.isDirectory2(string)) {
            return R2.StringRes.ERR_FILENOTFOUND;
        }
        try {
            File file = new File(string);
            File file2 = new File(string2);
            if (!file.renameTo(file2)) {
                return R2.StringRes.ERR_FILERENAME;
            }
            return 0;
        }
        catch (SecurityException securityException) {
            return R2.StringRes.ERR_FILERENAMESECURITY;
        }
    }

    public static String getParentPath(String string) {
        if (string == null) {
            return "";
        }
        int n = string.lastIndexOf(47);
        if (n < 0) {
            return string;
        }
        if (n >= string.length()) {
            return string;
        }
        return string.substring(0, n);
    }

    public static int compare(String string, String string2) {
        if (string == null) {
            return 0;
        }
        if (string2 == null) {
            return 0;
        }
        string = BigDecimalMath.isValid(string);
        string2 = BigDecimalMath.isValid(string2);
        try {
            File file = new File(string);
            File file2 = new File(string2);
            BigDecimalMath.copyRecursive(file, file2);
            return 0;
        }
        catch (Exception exception) {
            return R2.StringRes.ERR_FILECOPYERROR;
        }
    }

    public static String getFileName(String string) {
        if (string == null) {
            return "";
        }
        int n = string.lastIndexOf(47);
        if (n < 0) {
            return string;
        }
        if (n >= string.length()) {
            return string;
        }
        return string.substring(n + 1);
    }

    public static int copyFileTo(String string, String string2) {
        if (string == null) {
            return 0;
        }
        if (string2 == null) {
            return 0;
        }
        string = BigDecimalMath.isValid(string);
        string2 = BigDecimalMath.isValid(string2);
        if (!BigDecimalMath.isFile2(string)) {
            return R2.StringRes.ERR_FILENOTFOUND;
        }
        if (BigDecimalMath.isFile2(string2)) {
            return R2.StringRes.ERR_FILECOPYEXISTS;
        }
        return BigDecimalMath.copyFileStreams(new File(string), new File(string2));
    }

    public static String getBaseName(String string) {
        if (string == null) {
            return "";
        }
        string = BigDecimalMath.getFileName(string);
        int n = string.lastIndexOf(46);
        if (n < 0) {
            return string;
        }
        if (n >= string.length()) {
            return string;
        }
        return string.substring(0, n);
    }

    /*
     * Collects mount points listed both in /proc/mounts and vold.fstab,
     * keeping only writable directories with distinct contents.
     */
    public static String[] getStorageRoots() {
        ArrayList<String> arrayList = new ArrayList<String>(10);
        ArrayList<String> arrayList2 = new ArrayList<String>(10);
        arrayList.add("/mnt/sdcard");
        arrayList2.add("/mnt/sdcard");
        try {
            File file = new File("/proc/mounts");
            if (file.exists()) {
                Scanner scanner = new Scanner(file);
                while (scanner.hasNext()) {
                    String string = scanner.nextLine();
                    if (!string.startsWith("/dev/block/vold/") || (string = string.split(" ")[1]).equals("/mnt/sdcard")) continue;
                    arrayList.add(string);
                }
                scanner.close();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            File file = new File("/system/etc/vold.fstab");
            if (file.exists()) {
                Scanner scanner = new Scanner(file);
                while (scanner.hasNext()) {
                    String string = scanner.nextLine();
                    if (string.startsWith("dev_mount")) {
                        string = string.split(" ")[2];
                        if (string.contains(":")) {
                            string = string.substring(0, string.indexOf(":"));
                        }
                        if (string.equals("/mnt/sdcard")) continue;
                        arrayList2.add(string);
                    }
                }
                scanner.close();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        int n = 0;
        while (n < arrayList.size()) {
            if (!arrayList2.contains(arrayList.get(n))) {
                arrayList.remove(n);
                --n;
            }
            ++n;
        }
        arrayList2.clear();
        ArrayList<String> arrayList3 = new ArrayList<String>(10);
        ArrayList<String> arrayList4 = new ArrayList<String>(10);
        for (String string3 : arrayList) {
            File file = new File(string3);
            if (!file.exists() || !file.isDirectory() || !file.canWrite()) continue;
            File[] fileArray2 = file.listFiles();
            // Listing signature used to skip the same storage mounted under several paths
            String string2 = "[";
            if (fileArray2 != null) {
                for (File file2 : fileArray2) {
                    string2 = string2 + file2.getName().hashCode() + ":" + file2.length() + ", ";
                }
            }
            String string = string2 + "]";
            if (arrayList3.contains(string)) continue;
            arrayList3.add(string);
            arrayList4.add(file.getAbsolutePath());
        }
        arrayList.clear();
        if (arrayList4.isEmpty()) {
            arrayList4.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return arrayList4.toArray(new String[arrayList4.size()]);
    }

    private boolean canWrite() {
        return this.file != null && this.outputStream != null;
    }

    public static boolean abs2(String string) {
        if (string == null) {
            return false;
        }
        string = BigDecimalMath.isValid(string);
        try {
            File file = new File(string);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.flush();
            fileOutputStream.getFD().sync();
            fileOutputStream.close();
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }

    public static long getLastModified(String string) {
        if (string == null) {
            return 0L;
        }
        string = BigDecimalMath.isValid(string);
        File file = new File(string);
        if (file.isDirectory()) {
            return BigDecimalMath.maxModified(file, file.lastModified());
        }
        if (!file.isFile()) {
            return 0L;
        }
        return file.lastModified();
    }

    public static long floor(String string) {
        if (string == null) {
            return 0L;
        }
        string = BigDecimalMath.isValid(string);
        if (BigDecimalMath.isDirectory2(string)) {
            return BigDecimalMath.directorySize(new File(string));
        }
        if (!BigDecimalMath.isFile2(string)) {
            return 0L;
        }
        File file = new File(string);
        return file.length();
    }

    public static boolean exists2(String string) {
        if (string == null) {
            return false;
        }
        string = BigDecimalMath.isValid(string);
        File file = new File(string);
        return file.exists();
    }

    public static boolean isFile2(String string) {
        if (string == null) {
            return false;
        }
        string = BigDecimalMath.isValid(string);
        File file = new File(string);
        return file.isFile();
    }

    public static boolean isDirectory2(String string) {
        if (string == null) {
            return false;
        }
        string = BigDecimalMath.isValid(string);
        File file = new File(string);
        return file.isDirectory();
    }

    /*
     * Samples up to 1024 bytes; any control byte below TAB means binary,
     * otherwise more than 95% printable bytes counts as text.
     */
    public static boolean isTextFile(String string) {
        float f;
        if (string == null) {
            return false;
        }
        if (!BigDecimalMath.isFile2(string = BigDecimalMath.isValid(string))) {
            return false;
        }
        try {
            f = 0.0f;
            File file = new File(string);
            FileInputStream fileInputStream = new FileInputStream(file);
            int n = fileInputStream.available();
            if (n > 1024) {
                n = 1024;
            }
            byte[] byArray = new byte[n];
            fileInputStream.read(byArray);
            fileInputStream.close();
            float f2 = 0.0f;
            for (int i = 0; i < byArray.length; ++i) {
                int by = byArray[i] & 255;
                if (by < 9) {
                    return false;
                }
                if (by == 9 || by == 10 || by == 12 || by == 13 || by >= 32 && by <= 126) {
                    f2 += 1.0f;
                    continue;
                }
                f += 1.0f;
            }
            if (f < 1.0f) {
                return true;
            }
            return f2 / n > 0.95f;
        }
        catch (Exception exception) {
            return false;
        }
    }

    public static int createDirectory(String string) {
        if (string == null) {
            return 0;
        }
        string = BigDecimalMath.isValid(string);
        try {
            File file = new File(string);
            if (!file.mkdir()) {
                return R2.StringRes.ERR_FILEMKDIRERROR;
            }
            return 0;
        }
        catch (SecurityException securityException) {
            return R2.StringRes.ERR_FILEMKDIRSECURITY;
        }
    }

    public static int deleteDirectory(String string) {
        if (string == null) {
            return 0;
        }
        string = BigDecimalMath.isValid(string);
        if (!BigDecimalMath.isDirectory2(string)) {
            return R2.StringRes.ERR_FILENOTDIRECTORY;
        }
        File file = new File(string);
        return BigDecimalMath.deleteRecursive(file);
    }

    public static int delete2(String string) {
        if (string == null) {
            return 0;
        }
        string = BigDecimalMath.isValid(string);
        File file = new File(string);
        return BigDecimalMath.deleteRecursive(file);
    }

    public static String[] list2(String string) {
        if (string == null) {
            return null;
        }
        string = BigDecimalMath.isValid(string);
        if (!BigDecimalMath.isDirectory2(string)) {
            return null;
        }
        try {
            File file = new File(string);
            return file.list();
        }
        catch (SecurityException securityException) {
            return null;
        }
    }

    public static int deleteFile(String string) {
        if (string == null) {
            return 0;
        }
        string = BigDecimalMath.isValid(string);
        if (!BigDecimalMath.isFile2(string)) {
            return R2.StringRes.ERR_FILENOTFOUND;
        }
        try {
            File file = new File(string);
            file.delete();
            return 0;
        }
        catch (SecurityException securityException) {
            return R2.StringRes.ERR_FILEDELETESECURITY;
        }
    }

    public final int add2(String string, String string2) {
        if (string == null) {
            return 0;
        }
        if (string2 == null) {
            return 0;
        }
        string = BigDecimalMath.isValid(string);
        if (this.canRead() || this.canWrite()) {
            return R2.StringRes.ERR_FILEALREADYOPEN;
        }
        if (string2.equalsIgnoreCase("r")) {
            try {
                this.file = new File(string);
                if (!this.file.isFile()) {
                    return R2.StringRes.ERR_INVALIDFILENAMEREAD;
                }
                this.reader = new CharReader(new FileReader(this.file), 8192);
                this.inputStream = new FileInputStream(this.file);
            }
            catch (Exception exception) {
                return R2.StringRes.ERR_FILEOPENREAD;
            }
        } else if (string2.equalsIgnoreCase("w")) {
            try {
                this.file = new File(string);
                this.outputStream = new FileOutputStream(this.file);
            }
            catch (Exception exception) {
                return R2.StringRes.ERR_FILEOPENWRITE;
            }
        } else if (string2.equalsIgnoreCase("w+")) {
            try {
                this.file = new File(string);
                this.outputStream = new FileOutputStream(this.file, true);
            }
            catch (Exception exception) {
                return R2.StringRes.ERR_FILEOPENAPPEND;
            }
        } else {
            return R2.StringRes.ERR_INVALIDFILEMODE;
        }
        this.eof = false;
        return 0;
    }

    public final String readChars(int n) {
        this.lastError = 0;
        if (!this.canRead()) {
            this.lastError = R2.StringRes.ERR_FILENOTREAD;
            return "";
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int n2 = 0;
            while (n2 == 0) {
                if (stringBuilder.length() < n) {
                    int n3;
                    if ((n3 = this.reader.read()) >= 0) {
                        stringBuilder.append((char)n3);
                        continue;
                    }
                    this.eof = true;
                }
                n2 = 1;
            }
            if (this.reader.isAtEnd()) {
                this.eof = true;
            }
            if (stringBuilder.length() > 0) {
                return stringBuilder.toString();
            }
            return "";
        }
        catch (IOException iOException) {
            this.lastError = R2.StringRes.ERR_FILEREADING;
            return "";
        }
    }

    public final boolean isEof() {
        if (!this.canRead()) {
            return true;
        }
        return this.eof;
    }

    public final String readBytes(int n) {
        this.lastError = 0;
        if (!this.canRead()) {
            this.lastError = R2.StringRes.ERR_FILENOTREAD;
            return "";
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int n2 = 0;
            byte[] byArray = new byte[1];
            while (n2 == 0) {
                if (stringBuilder.length() < n) {
                    if (this.inputStream.read(byArray) > 0) {
                        stringBuilder.append((char)(byArray[0] & 255));
                        continue;
                    }
                    this.eof = true;
                }
                n2 = 1;
            }
            if (this.inputStream.available() <= 0) {
                this.eof = true;
            }
            if (stringBuilder.length() > 0) {
                return stringBuilder.toString();
            }
            return "";
        }
        catch (IOException iOException) {
            this.lastError = R2.StringRes.ERR_FILEREADING;
            return "";
        }
    }

    public final boolean canRead() {
        return this.file != null && this.reader != null;
    }

    public final String disableDegrees() {
        this.lastError = 0;
        if (!this.canRead()) {
            this.lastError = R2.StringRes.ERR_FILENOTREAD;
            return "";
        }
        try {
            String string = this.reader.readLine();
            if (string == null) {
                this.eof = true;
                string = "";
            }
            if (this.reader.isAtEnd()) {
                this.eof = true;
            }
            return string;
        }
        catch (IOException iOException) {
            this.lastError = R2.StringRes.ERR_FILEREADING;
            return "";
        }
    }

    // The names ColorSettings and ExportApk use for add2, isEof and disableDegrees
    public final int open(String string, String string2) {
        return this.add2(string, string2);
    }

    public final boolean eof() {
        return this.isEof();
    }

    public final String readLine() {
        return this.disableDegrees();
    }

    public final int close() {
        if (this.file != null) {
            if (this.reader != null) {
                try {
                    this.reader.close();
                }
                catch (Exception exception) {
                    return R2.StringRes.ERR_FILECLOSE;
                }
                this.reader = null;
            }
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                }
                catch (Exception exception) {
                    return R2.StringRes.ERR_FILECLOSE;
                }
                this.inputStream = null;
            }
            if (this.outputStream != null) {
                try {
                    this.outputStream.flush();
                    this.outputStream.getFD().sync();
                    this.outputStream.close();
                }
                catch (Exception exception) {
                    return R2.StringRes.ERR_FILECLOSE;
                }
                this.outputStream = null;
            }
            this.file = null;
        }
        this.eof = false;
        return 0;
    }
}
