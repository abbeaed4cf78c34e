/*
 * A WebChromeClient that keeps only the owning activity and adds no behaviour.
 */
package com.velritix.basiccore;

import android.webkit.WebChromeClient;

class OwnerChromeClient extends WebChromeClient {

  final Run activity;

  OwnerChromeClient(Run run) {
    super();
    this.activity = run;
  }
}
