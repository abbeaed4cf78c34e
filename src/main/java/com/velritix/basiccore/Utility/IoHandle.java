package com.velritix.basiccore.Utility;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// The FTP session of one session number (FtpOpen ... FtpClose).
// Status: 0 closed, 1 connected, 2 connect failed, 3 login failed.
public class IoHandle {
    private FTPClient client = null;
    private int status = 0;
    private String errorMessage = null;
    private String workingDir = null;
    private FTPFile[] files = null;

    IoHandle() {
        this.setStatus(0);
        this.client = null;
        this.status = 0;
        this.errorMessage = null;
        this.workingDir = null;
    }

    private void setStatus(int n) {
        this.status = n;
    }

    // FtpGetState
    public int getStatus() {
        return this.status;
    }

    private void setError(String e) {
        if (this.errorMessage == null || e == null) {
            errorMessage = e;
            if (errorMessage != null) {
                ;
            }

        }
    }

    // FtpGetError$
    public String getDetail() {
        if (errorMessage == null) {
            return "";
        } else {
            String message = errorMessage;
            errorMessage = null;
            return message;
        }
    }

    // FtpGetReply$
    public String getReply() {
        if (!this.isConnected()) {
            return "";
        } else
            return this.client.getReplyString();
    }

    public boolean isConnected() {
        if (client != null && getStatus() == 1) {
            if (!client.isConnected()) {
                close();
                return false;
            }
            return true;
        } else
            return false;
    }

    public boolean connect(String hostname, int port, String username, String password, int v) {
        try {
            client = new FTPClient();
            client.setDefaultTimeout(v);
            client.setConnectTimeout(v);
            client.setDataTimeout(v);
            client.connect(hostname, port);
            if (FTPReply.isPositiveCompletion(client.getReplyCode())) {
                if (!client.login(username, password)) {
                    setStatus(3);
                    return false;
                }
            } else {
                setStatus(2);
                return false;
            }

            client.setFileType(FTP.BINARY_FILE_TYPE);
            client.enterLocalPassiveMode();
        } catch (Exception e) {
            setStatus(2);
            setError(e.toString());
            return false;
        }

        workingDir = null;
        try {
            workingDir = client.printWorkingDirectory();
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }

        if (workingDir == null) {
            setStatus(2);
            return false;
        }

        try {
            files = client.listFiles();
        } catch (IOException e) {
            setStatus(2);
            return false;
        }


        setStatus(1);

        return true;
    }

    public boolean close() {
        if (client != null) {
            try {
                client.logout();
                client.disconnect();
            } catch (Exception e) {
                setError(e.toString());
                client = null;
                workingDir = null;
                setStatus(0);
                return false;
            }
        }

        client = null;
        workingDir = null;
        setStatus(0);
        return true;
    }

    // FtpGetDir$
    public String getPath() {
        if (!this.isConnected()) {
            return "";
        } else
            return workingDir;
    }

    public boolean changeDirectory(String d) {
        if (!isConnected()) {
            return false;
        }
        try {
            if (!client.changeWorkingDirectory(d)) {
                return false;
            }
            files = client.listFiles();
            String p = client.printWorkingDirectory();
            workingDir = (p != null) ? p : d;
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return true;
    }

    // FtpDir$
    public String[] getNames() {
        if (!this.isConnected()) {
            return null;
        }

        try {
            if (files == null) {
                return null;
            }
            int count = files.length;
            if (count <= 0) {
                return null;
            }
            String[] names = new String[count];
            for (int i = 0; i < count; ++i)
                if (files[i].isDirectory())
                    names[i] = "/" + files[i].getName();
                else
                    names[i] = files[i].getName();
            return names;
        } catch (Exception e) {
            this.setError(e.toString());
            return null;
        }
    }

    // FtpDirFull$
    public String[] getFiles() {
        if (!this.isConnected()) {
            return null;
        }
        try {
            if (files == null) {
                return null;
            }

            int count = files.length;
            if (count <= 0) {
                return null;
            }

            String[] details = new String[count];

            for (int i = 0; i < count; ++i) {

                details[i] = files[i].isDirectory() ? "/" + files[i].getName() : files[i].getName();
                details[i] = details[i] + "\n";
                details[i] = details[i] + files[i].getSize();
                details[i] = details[i] + "\n";
                details[i] = details[i] + files[i].getTimestamp().getTimeInMillis();
                details[i] = details[i] + "\n";
                details[i] = details[i] + files[i].getUser();
                details[i] = details[i] + "\n";
                // one permission digit for each of the three access classes
                byte perms = 0;
                if (files[i].hasPermission(0, 2))
                    perms = (byte) (perms | 1);
                if (files[i].hasPermission(0, 1))
                    perms = (byte) (perms | 2);
                if (files[i].hasPermission(0, 0))
                    perms = (byte) (perms | 4);
                details[i] = details[i] + perms;
                perms = 0;
                if (files[i].hasPermission(1, 2))
                    perms = (byte) (perms | 1);
                if (files[i].hasPermission(1, 1))
                    perms = (byte) (perms | 2);
                if (files[i].hasPermission(1, 0))
                    perms = (byte) (perms | 4);
                details[i] = details[i] + perms;
                perms = 0;
                if (files[i].hasPermission(2, 2))
                    perms = (byte) (perms | 1);
                if (files[i].hasPermission(2, 1))
                    perms = (byte) (perms | 2);
                if (files[i].hasPermission(2, 0))
                    perms = (byte) (perms | 4);
                details[i] = details[i] + perms;
            }

            return details;
        } catch (Exception e) {
            this.setError(e.toString());
            return null;
        }
    }

    public boolean getFile(String remoteFileName, String localFileName) {
        if (!isConnected())
            return false;
        try {
            FileOutputStream stream = new FileOutputStream(localFileName);
            if (!client.retrieveFile(remoteFileName, stream)) {
                stream.close();
                setError("Download Failed");
                return false;
            }
            stream.flush();
            stream.getFD().sync();
            stream.close();
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return true;
    }

    public boolean putFile(String s1, String s2) {
        if (!isConnected())
            return false;
        try {
            FileInputStream stream = new FileInputStream(s1);
            if (!client.storeFile(s2, stream)) {
                stream.close();
                setError("Upload Failed");
                return false;
            }
            stream.close();
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return true;
    }

    // FtpCmd$: the reply lines of a raw command
    public String[] listDirectory(String s1, String s2) {
        if (!isConnected())
            return null;
        try {
            return client.doCommandAsStrings(s1, s2);
        } catch (Exception e) {
            setError(e.toString());
            return null;
        }
    }

    public boolean deleteFile(String dir) {
        if (!isConnected())
            return false;
        try {
            if (client.deleteFile(dir))
                return true;
            setError("Delete Failed");
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return false;
    }

    // FtpRmDir
    public boolean send(String dir) {
        if (!isConnected())
            return false;
        try {
            if (client.removeDirectory(dir))
                return true;
            setError("RMDIR Failed");
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return false;
    }

    public boolean makeDirectory(String dir) {
        if (!isConnected())
            return false;
        try {
            if (client.makeDirectory(dir))
                return true;
            setError("MKDIR Failed");
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return false;
    }

    public boolean rename(String fr, String to) {
        if (!isConnected())
            return false;
        try {
            if (client.rename(fr, to))
                return true;
            setError("Rename Failed");
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return false;
    }

}
