/*
 * Web view whose loadUrl filters each URL and does nothing unless Run.screenLocked is set.
 * javascript: URLs load directly, mailto: URLs become an email send intent, and YouTube schemes
 * open through ACTION_VIEW. RELOAD and BACK map to navigation, and a ready engine may intercept
 * the rest. Only URLs passing all of these while audioReady is false are stored in
 * Run.currentDirectory and loaded.
 */
package com.velritix.basiccore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

// usado em: Run
public class OwnerChromeClient extends WebView {
    final Run owner;

    public OwnerChromeClient(Run owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void loadUrl(String url) {
        if (!Run.screenLocked) {
            return;
        }

        // Prefixes are matched ignoring case; javascript: URLs return before currentDirectory is
        // updated.
        if (url.regionMatches(true, 0, "javascript:", 0, 11)) {
            super.loadUrl(url);
            return;
        }

        // permitir mailto:
        if (url.regionMatches(true, 0, "mailto:", 0, 7)) {
            String emailAddress = url.replaceFirst("mailto:", "").trim();
            String subject = "";
            String body = "";
            // Field 0 before '?' becomes the address and field 1 the parameters. Each '&' field is
            // checked for a subject or body key, ignoring case, and later duplicates overwrite
            // earlier ones.
            if (emailAddress.contains("?")) {
                String params = ItemList.extract(emailAddress, 1, '?');
                emailAddress = ItemList.extract(emailAddress, 0, '?');
                int n = ItemList.count(params, '&');
                for (int i = 0; i < n; i++) {
                    String s = ItemList.extract(params, i, '&');
                    String s2 = ItemList.extract(s, 0, '=');
                    if (s2.equalsIgnoreCase("subject")) {
                        subject = ItemList.extract(s, 1, '=');
                    } else if (s2.equalsIgnoreCase("body")) {
                        body = ItemList.extract(s, 1, '=');
                    }
                }
            }
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                // An empty subject or body is left out of the intent.
                if (subject.length() > 0) {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                if (body.length() > 0) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                }
                emailIntent.setType("plain/text");
                Run.appContext.startActivity(emailIntent);
            } catch (Exception e) {
                // If the email activity cannot be started, a long toast is shown instead of
                // throwing.
                Toast.makeText(Run.appContext, Run.resources.getString(R.string.email_app_not_installed), Toast.LENGTH_LONG).show();
            }
            return;
        }

        // tentar abrir o youtube
        if (url.regionMatches(true, 0, "vnd.youtube:", 0, 12) ||
                (url.regionMatches(true, 0, "youtube:", 0, 8))) {
            try {
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(Run.appContext, Run.resources.getString(R.string.youtube_app_not_installed), Toast.LENGTH_LONG).show();
            }
            return;
        }

        // recarregar site atual
        if (url.equalsIgnoreCase("RELOAD")) {
            // RELOAD and BACK are whole-URL keywords compared ignoring case; they never reach the
            // program or currentDirectory.
            reload();
            return;
        }

        // voltar ao site anterior
        if (url.equalsIgnoreCase("BACK")) {
            goBack();
            return;
        }

        // deixar o programa interceptar a URL
        if (Run.engineReady) {
            // A true result means the program took the URL, so loading stops and requestRun
            // continues the program.
            if (Run.interceptRequest("URL", url, "")) {
                stopLoading();
                owner.requestRun();
                return;
            }
        }

        // enviar para pagina desejada
        if (!Run.audioReady) {
            // Recording the URL before loading lets reloadLastUrl repeat it.
            Run.currentDirectory = new String(url);
            super.loadUrl(url);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A NullPointerException from the base focus handling is caught and ignored.
        try {
            super.onWindowFocusChanged(hasFocus);
        } catch (NullPointerException npe) {
        }
    }

    // recarrega a ultima URL carregada
    public void reloadLastUrl() {
        if (Run.currentDirectory != null) {
            // Calls super.loadUrl directly, so the screenLocked check and interception above are
            // skipped.
            super.loadUrl(Run.currentDirectory);
        }
    }


}
