/*
 * A WebView whose loadUrl picks a route by URL. javascript: loads directly, mailto: becomes a SEND
 * intent, YouTube schemes become VIEW intents, and RELOAD and BACK drive the view. Other URLs are
 * first offered to the program through sendValueRequest and only then loaded. Nothing happens
 * while browserClient is false. A URL loaded normally is kept in Run.audioReady so restoreLastUrl
 * can load it again.
 */
package com.velritix.basiccore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

public class InjectingWebViewClient extends WebView {

	public InjectingWebViewClient(Run run, Context context) {
		super(context);
		activity = run;
	}

	public void loadUrl(String url) {
		if (!Run.browserClient) {
			return;
		}
		// regionMatches with ignoreCase compares only the prefix length, so "JavaScript:" matches
		// as well.
		if (url.regionMatches(true, 0, "javascript:", 0, 11)) {
			super.loadUrl(url);
			return;
		}
		if (url.regionMatches(true, 0, "mailto:", 0, 7)) {
			String address = url.replaceFirst("mailto:", "").trim();
			String subject = "";
			String body = "";
			// The text after '?' is split by ItemList on '&', and each key is compared to subject
			// and body ignoring case; other keys are skipped.
			if (address.contains("?")) {
				String query = ItemList.extract(address, 1, '?');
				address = ItemList.extract(address, 0, '?');
				int count = ItemList.count(query, '&');
				for (int i = 0; i < count; i++) {
					String param = ItemList.extract(query, i, '&');
					String key = ItemList.extract(param, 0, '=');
					if (key.equalsIgnoreCase("subject"))
						subject = ItemList.extract(param, 1, '=');
					else
					if (key.equalsIgnoreCase("body"))
						body = ItemList.extract(param, 1, '=');
				}

			}
			try {
				Intent intent = new Intent("android.intent.action.SEND");
				String recipients[] = new String[1];
				recipients[0] = address;
				intent.putExtra("android.intent.extra.EMAIL", recipients);
				// An empty subject or body is left out of the intent.
				if (subject.length() > 0)
					intent.putExtra("android.intent.extra.SUBJECT", subject);
				if (body.length() > 0)
					intent.putExtra("android.intent.extra.TEXT", body);
				intent.setType("plain/text");
				Run.appContext2.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(Run.appContext2, Run.resources2.getString(R.string.email_app_not_installed), 1).show();
			}
			return;
		}
		if (url.regionMatches(true, 0, "vnd.youtube:", 0, 12) || url.regionMatches(true, 0, "youtube:", 0, 8)) {
			try {
				activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
			} catch (Exception e) {
				Toast.makeText(Run.appContext2, Run.resources2.getString(R.string.youtube_app_not_installed), 1).show();
			}
			return;
		}
		// These keywords must match the whole URL, ignoring case.
		if (url.equalsIgnoreCase("RELOAD")) {
			reload();
			return;
		}
		if (url.equalsIgnoreCase("BACK")) {
			goBack();
			return;
		}
		// While frameCount is set, a true result from sendValueRequest stops the load and calls
		// requestRun.
		if (Run.frameCount && Run.sendValueRequest("URL", url, "")) {
			stopLoading();
            activity.requestRun();
			return;
		}
		// Only with backEnabled false is the URL recorded and loaded; otherwise it is dropped.
		if (!Run.backEnabled) {
			Run.audioReady = new String(url);
			super.loadUrl(url);
		}
	}

	public boolean performClick() {
		return super.performClick();
	}

	public void onWindowFocusChanged(boolean hasWindowFocus) {
		try {
			super.onWindowFocusChanged(hasWindowFocus);
			return;
		} catch (NullPointerException e) {
			return;
		}
	}

	/**
	 * Calls super.loadUrl directly, so the browserClient and scheme checks are skipped.
	 */
	public void restoreLastUrl() {
		if (Run.audioReady != null) {
			super.loadUrl(Run.audioReady);
		}
	}


	final Run activity;
}
