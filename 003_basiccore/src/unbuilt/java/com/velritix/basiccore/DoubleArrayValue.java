package com.velritix.basiccore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DoubleArrayValue {
    private org.apache.a.b.a.c client = null;
    private int status = 0;
    private String errorMessage = null;
    private String workingDir = null;
    private org.apache.a.b.a.g[] files = null;

    DoubleArrayValue() {
        this.setStatus(0);
        this.client = null;
        this.status = 0;
        this.errorMessage = null;
        this.workingDir = null;
    }

    private void setStatus(int n) {
        this.status = n;
    }

    public int reset() {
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

    public String copy5() {
        if (errorMessage == null) {
            return "";
        } else {
            String message = errorMessage;
            errorMessage = null;
            return message;
        }
    }

    public String copy() {
        if (!this.isConnected()) {
            return "";
        } else
            return this.client.n();
    }

    public boolean isConnected() {
        if (client != null && reset() == 1) {
            if (!client.c()) {
                getDimensions();
                return false;
            }
            return true;
        } else
            return false;
    }

    public boolean connect(String hostname, int port, String username, String password, int v) {
        try {
            client = new org.apache.a.b.a.c();
            client.d(v);
            client.g(v);
            client.b(v);
            client.a(hostname, port);
            if (org.apache.a.b.a.m.b(client.k())) {
                if (!client.d(username, password)) {
                    setStatus(3);
                    return false;
                }
            } else {
                setStatus(2);
                return false;
            }

            client.h(2);
            client.w();
        } catch (Exception e) {
            setStatus(2);
            setError(e.toString());
            return false;
        }

        workingDir = null;
        try {
            workingDir = client.y();
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }

        if (workingDir == null) {
            setStatus(2);
            return false;
        }

        try {
            files = client.A();
        } catch (IOException e) {
            setStatus(2);
            return false;
        }


        setStatus(1);

        return true;
    }

    public boolean getDimensions() {
        if (client != null) {
            try {
                client.v();
                client.b();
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

    public String getWorkingDir() {
        if (!this.isConnected()) {
            return "";
        } else
            return workingDir;
    }

    public boolean changeDir(String d) {
        if (!isConnected()) {
            return false;
        }
        try {
            if (!client.m(d)) {
                return false;
            }
            files = client.A();
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        workingDir = d;
        return true;
    }

    public String[] listNames() {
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
                if (files[i].b())
                    names[i] = "/" + files[i].c();
                else
                    names[i] = files[i].c();
            return names;
        } catch (Exception e) {
            this.setError(e.toString());
            return null;
        }
    }

    public String[] listDetails() {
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

                details[i] = files[i].b() ? "/" + files[i].c() : files[i].c();
                details[i] = details[i] + "\n";
                details[i] = details[i] + files[i].d();
                details[i] = details[i] + "\n";
                details[i] = details[i] + files[i].f().getTimeInMillis();
                details[i] = details[i] + "\n";
                details[i] = details[i] + files[i].e();
                details[i] = details[i] + "\n";
                // one permission digit for each of the three access classes
                byte perms = 0;
                if (files[i].a(0, 2))
                    perms = (byte) (perms | 1);
                if (files[i].a(0, 1))
                    perms = (byte) (perms | 2);
                if (files[i].a(0, 0))
                    perms = (byte) (perms | 4);
                details[i] = details[i] + perms;
                perms = 0;
                if (files[i].a(1, 2))
                    perms = (byte) (perms | 1);
                if (files[i].a(1, 1))
                    perms = (byte) (perms | 2);
                if (files[i].a(1, 0))
                    perms = (byte) (perms | 4);
                details[i] = details[i] + perms;
                perms = 0;
                if (files[i].a(2, 2))
                    perms = (byte) (perms | 1);
                if (files[i].a(2, 1))
                    perms = (byte) (perms | 2);
                if (files[i].a(2, 0))
                    perms = (byte) (perms | 4);
                details[i] = details[i] + perms;
            }

            return details;
        } catch (Exception e) {
            this.setError(e.toString());
            return null;
        }
    }

    public boolean download(String remoteFileName, String localFileName) {
        if (!isConnected())
            return false;
        try {
            FileOutputStream stream = new FileOutputStream(localFileName);
            if (!client.a(remoteFileName, stream)) {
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

    public boolean upload(String s1, String s2) {
        if (!isConnected())
            return false;
        try {
            FileInputStream stream = new FileInputStream(s1);
            if (!client.a(s2, stream)) {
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

    public String[] listFiles(String s1, String s2) {
        if (!isConnected())
            return null;
        try {
            return client.e(s1, s2);
        } catch (Exception e) {
            setError(e.toString());
            return null;
        }
    }

    public boolean deleteFile(String dir) {
        if (!isConnected())
            return false;
        try {
            if (client.o(dir))
                return true;
            setError("Delete Failed");
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return false;
    }

    public boolean removeDir(String dir) {
        if (!isConnected())
            return false;
        try {
            if (client.p(dir))
                return true;
            setError("RMDIR Failed");
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return false;
    }

    public boolean makeDir(String dir) {
        if (!isConnected())
            return false;
        try {
            if (client.q(dir))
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
            if (client.f(fr, to))
                return true;
            setError("Rename Failed");
        } catch (Exception e) {
            setError(e.toString());
            return false;
        }
        return false;
    }

}
