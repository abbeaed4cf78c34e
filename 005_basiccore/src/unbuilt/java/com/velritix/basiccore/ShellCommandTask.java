/*
 * Runnable that starts a shell, changes into Run.baseDir/Run.currentDir, sends the activity's
 * currentItem as a command and then exits. Standard output is read on this thread and standard
 * error on a helper thread. After the shell ends, the output goes into dialogVariable2 and the
 * error text into cachedItem, each only if that target is set. Any exception's message becomes the
 * error text. requestRun is called on every path once results are stored.
 */
package com.velritix.basiccore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

class ShellCommandTask implements Runnable {
    final Run activity;

    ShellCommandTask(Run run) {
        this.activity = run;
    }

    @Override
    public void run() {
        String str = "";
        String str2 = "";

        try {
            Process process = Runtime.getRuntime().exec("sh");
            DataOutputStream dataOutputStream = new DataOutputStream(process.getOutputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            dataOutputStream.writeBytes("cd " + Run.baseDir + "/" + Run.currentDir + "\n");
            dataOutputStream.writeBytes(this.activity.currentItem + "\n");
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            final BufferedReader errReader = bufferedReader2;
            final StringBuffer errBuffer = new StringBuffer();
            // Standard error is drained on its own thread so a full error pipe cannot stall the
            // shell while standard output is being read.
            Thread errThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String errLine;
                        while ((errLine = errReader.readLine()) != null) {
                            errBuffer.append(errLine + "\n");
                        }
                    } catch (Exception e) {
                    }
                }
            });
            errThread.start();
            StringBuffer stringBuffer = new StringBuffer();

            String line;
            // The for header drives the read loop: str is reset to empty, and each output line is
            // appended with a newline.
            for (str = ""; (line = bufferedReader.readLine()) != null; stringBuffer.append(line + "\n")) {
            }

            // Joining the reader before waitFor makes sure errBuffer is complete before it is
            // read.
            errThread.join();
            process.waitFor();
            // Standard error is only collected when standard output is wanted too
            if (this.activity.dialogVariable2 != null) {
                str = stringBuffer.toString();
                if (this.activity.cachedItem != null) {
                    str2 = errBuffer.toString();
                }
            }
        } catch (Exception e) {
            // On failure the output text stays empty, and the error text is the exception message,
            // which may be null.
            str2 = e.getMessage();
        }

        if (this.activity.dialogVariable2 != null) {
            this.activity.dialogVariable2.setString(str);
        }

        if (this.activity.cachedItem != null) {
            this.activity.cachedItem.setString(str2);
        }

        // Execution is requested whether or not the command succeeded.
        this.activity.requestRun();
    }
}
