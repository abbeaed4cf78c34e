package com.velritix.basiccore;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

final class RunClosure77
implements Runnable {
    final Run run;

    RunClosure77(Run run2) {
        run = run2;
    }

    @Override
    public final void run() {
        String errorText = "";
        String string = "";
        try {
            Process process = Runtime.getRuntime().exec("sh");
            DataOutputStream dataOutputStream = new DataOutputStream(process.getOutputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            final BufferedReader bufferedReader2 = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            dataOutputStream.writeBytes("cd " + Run.basePath + "/" + Run.subFolder + "\n");
            dataOutputStream.writeBytes(this.run.handlerName + "\n");
            dataOutputStream.writeBytes("exit\n");
            dataOutputStream.flush();
            final StringBuffer stringBuffer2 = new StringBuffer();
            Thread errThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String errLine;
                        while ((errLine = bufferedReader2.readLine()) != null) {
                            stringBuffer2.append(errLine + "\n");
                        }
                    } catch (Exception e) {
                    }
                }
            });
            errThread.start();
            StringBuffer stringBuffer = new StringBuffer();
            String string2 = null;
            do {
                string2 = bufferedReader.readLine();
                if (string2 != null) continue;
                break;
            } while ((stringBuffer.append(string2 + "\n")) != null);
            errThread.join();
            process.waitFor();
            if (this.run.alpha != null) {
                string = stringBuffer.toString();
                if (this.run.beta != null) {
                    errorText = stringBuffer2.toString();
                }
            } else {
                string = "";
            }
        }
        catch (Exception exception) {
            errorText = exception.getMessage();
        }
        if (this.run.alpha != null) {
            this.run.alpha.setValue(string);
        }
        if (this.run.beta != null) {
            this.run.beta.setValue(errorText);
        }
        this.run.requestRedraw();
    }
}
