/*
 * Loads the address from the "url" extra into a WebView with JavaScript on. Back first moves
 * through the pages visited, and leaves the screen only from the first one; the floating button
 * closes the screen at once.
 */
package com.veltanix.smarthome.commons.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.veltanix.smarthome.R;

/**
 * Shows the web page whose address is passed in the "url" extra; links open in the same view. The
 * floating button closes the screen.
 */
public class WebViewActivity extends TraceableActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        FloatingActionButton closeButton = findViewById(R.id.floating_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Back goes to the previous page first, and leaves the screen from the first one.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
