package com.velritix.basic;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velritix.basiccore.BigDecimalMath;
import com.velritix.basiccore.Settings;

/*
    The keyword reference: shows the page named by the extra com.velritix.basic.PAGE
    (a page of <program folder>/Reference, written by Console.loadReference), or the
    index page when no page is given or it isn't there (as for "FORUM").
 */

public class Reference extends Activity {
    private WebView webView;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.webView = new WebView(this);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.setWebViewClient(new WebViewClient());
        this.setContentView(this.webView);
        String page = this.getIntent().getStringExtra("com.velritix.basic.PAGE");
        if (page == null || !BigDecimalMath.isFile2(page)) {
            page = Settings.getStorageDir(this) + "/Velritix.Basic/Reference/" + BasicKeywords.getDefaultHelpPage();
        }
        this.webView.loadUrl("file://" + page);
    }

    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        if (n == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(n, keyEvent);
    }
}
