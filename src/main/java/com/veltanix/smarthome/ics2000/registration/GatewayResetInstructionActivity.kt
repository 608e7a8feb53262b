/*
 * Shows the gateway reset instructions as a web page inside the app, and the action bar title
 * follows page loading. onCreate sets up the action bar, installs a WebViewClient, and only then
 * loads one of two pages, chosen by the intent's fullReset extra.
 */
package com.veltanix.smarthome.ics2000.registration

import android.os.Bundle
import android.webkit.WebView
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.activities.TraceableActivity
import com.veltanix.smarthome.views.CustomActionBar

class GatewayResetInstructionActivity : TraceableActivity(), CustomActionBar.ActionBarListener {

    /**
     * These listener callbacks do nothing, and onCreate hides the action button.
     */
    override fun onAddPressed() {}
    override fun onDonePressed() {}
    override fun onEditPressed() {}
    override fun onWarningPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gateway_reset_instruction)

        val actionBar = findViewById<CustomActionBar>(R.id.action_bar)
        actionBar.hideActionButton()
        actionBar.setViewListener(this)

        val webView = findViewById<WebView>(R.id.web_view)
        // The client is set before loadUrl, so the first page's start and finish events already
        // update the title.
        webView.webViewClient = object : android.webkit.WebViewClient() {
            override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: android.graphics.Bitmap?) {
                actionBar.setTitle(getString(R.string.loading))
            }

            override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
                super.onPageFinished(view, url)
                // If the view is null, the title stays at the loading text.
                view?.let {
                    actionBar.setTitle(it.title)
                }
            }
        }

        // Missing extras or a missing extra give null, which is not true, so the first-use
        // preparation page loads.
        val url =
            if (intent.extras?.getBoolean("fullReset") == true) "https://vendor-portal.example/ics2000-reset"
            else "https://vendor-portal.example/ics2000-reset/prepare-first-use"

        webView.loadUrl(url)
    }
}
