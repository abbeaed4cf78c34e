package com.velritix.basiccore;

import android.webkit.JavascriptInterface;

//Javascript callback class to handle receiving data from WebView forms
public class Run$FormDataInterface {
	
	final Run run;
	
	public Run$FormDataInterface(Run run) {
		this.run = run;
	}

	@JavascriptInterface
	public void processFormData(String name, String content, String target) {
		if ( Run.engineReady==false ) return;
		// Called from WebView JavaScript; the program resumes after 100 ms only when callback
		// variables were filled.
		if ( Run.fillCallbackVars(name, content, target) ) run.scheduleRun(100);
	}
}
