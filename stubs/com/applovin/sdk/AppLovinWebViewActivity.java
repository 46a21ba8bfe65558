// Stand-in for the ad SDK's web view screen, which LYCmpUtil.OpenUrlOnMax starts by class name; the
// ad SDK is not rebuilt. It shows the page of its load_url extra in a WebView.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class AppLovinWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("load_url"));
    }
}
