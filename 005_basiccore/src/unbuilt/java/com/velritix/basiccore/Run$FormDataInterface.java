/*
 * JavaScript bridge: when a program is running and Run.access$11700 accepts the three strings from
 * the page, processFormData calls Run.access$12200 with the value 100.
 */
package com.velritix.basiccore;

import android.webkit.JavascriptInterface;

public class Run$FormDataInterface {
    final Run activity;

    public Run$FormDataInterface(Run run) {
        this.activity = run;
    }

    @JavascriptInterface
    public void processFormData(String str, String str2, String str3) {
        if (!Run.running || !Run.access$11700(str, str2, str3)) {
            return;
        }
        Run.access$12200(this.activity, 100L);
    }
}
