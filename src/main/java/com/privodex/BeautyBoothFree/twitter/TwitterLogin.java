package com.privodex.BeautyBoothFree.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitter sign-in screen, started for a result by Activity_Main.setTwitterState with the request
 * token's "auth_url" (and "request_token"). The sign-in page is shown in a WebView; when the page
 * sends the user on to the callback, its "oauth_verifier" goes back with RESULT_OK. A "denied"
 * callback, or back, finishes with RESULT_CANCELED.
 */
public class TwitterLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String verifier = uri.getQueryParameter("oauth_verifier");
                if (verifier != null) {
                    setResult(RESULT_OK, new Intent().putExtra("oauth_verifier", verifier));
                    finish();
                    return true;
                }
                if (uri.getQueryParameter("denied") != null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("auth_url"));
    }
}
