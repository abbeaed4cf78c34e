/*
 * Web chrome client that keeps a Run reference and overrides no callbacks.
 */
package com.velritix.basiccore;

import android.webkit.WebChromeClient;

// usado em: Run
class RunChromeClient extends WebChromeClient {
    final Run owner;

    RunChromeClient(Run owner) {
        this.owner = owner;
    }

}
