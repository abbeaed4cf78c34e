/*
 * Keeps page navigation inside the same WebView and, after each page finishes loading, runs a
 * script read once from a raw resource.
 */
package com.velritix.basiccore;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

class InjectingWebViewClient extends WebViewClient {

    private String injectedScript;
    final Run activity;

    public InjectingWebViewClient(Run r) {
        super();
        activity = r;

        injectedScript = "";
        try {
            // load the script that is run in every finished page
            InputStream inputStream = activity.getBaseContext().getResources().openRawResource(R.raw.forminjectcode);
            StringBuilder sb = new StringBuilder();
            int i;
            // Each byte becomes one char, so the script is read as single-byte text; a read error
            // leaves the script empty.
            while ((i = inputStream.read()) >= 0)
                sb.append((char) i);
            inputStream.close();
            if (sb.length() > 0)
                injectedScript = sb.toString();
        } catch (IOException e) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL itself keeps the link in this view instead of
        // handing it elsewhere.
        view.setVerticalScrollBarEnabled(false);
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Wrapping the script in a function called at once keeps its variables out of the page's
        // global scope.
        view.loadUrl("javascript:(function() { " + injectedScript + "})()");
    }

}
