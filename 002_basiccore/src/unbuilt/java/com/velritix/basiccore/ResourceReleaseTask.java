package com.velritix.basiccore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

class ResourceReleaseTask implements Runnable {
    final Run host;

    ResourceReleaseTask(Run run) {
        host = run;
    }

    @Override
    public void run() {
        String stdout = "";
        String stderr = "";

        try {
            Process process = Runtime.getRuntime().exec("sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
            final BufferedReader error = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            os.writeBytes("cd " + Run.rootDir + "/" + Run.subDir + "\n");
            os.writeBytes(host.busyFlag + "\n");
            os.writeBytes("exit\n");
            os.flush();
            final StringBuffer err = new StringBuffer();
            Thread errThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String errLine;
                        while ((errLine = error.readLine()) != null) {
                            err.append(errLine + "\n");
                        }
                    } catch (Exception e) {
                    }
                }
            });
            errThread.start();
            StringBuffer out = new StringBuffer();
            String line;
            while ((line = output.readLine()) != null) {
                out.append(line + "\n");
            }
            errThread.join();
            process.waitFor();
            if (host.rootNode != null) {
                stdout = out.toString();
                if (host.rootNode2 != null) {
                    stderr = err.toString();
                }
            }
        } catch (Exception e) {
            stderr = e.getMessage();
        }
        if (host.rootNode != null) {
            host.rootNode.setValue(stdout);
        }
        if (host.rootNode2 != null) {
            host.rootNode2.setValue(stderr);
        }
        host.resumeAfterShell();
    }
}
