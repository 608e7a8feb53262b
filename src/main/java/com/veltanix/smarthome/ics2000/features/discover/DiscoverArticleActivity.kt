/*
 * Shows one discover article in a WebView. onCreate reads the article id and title from the
 * launching intent's extras, puts the title in the custom action bar, and loads an HTTPS page
 * whose path ends in the id. The page's query carries the same filter parameters that
 * DiscoverFilterBuilder supplies for the article API. Any later navigation inside the page is
 * intercepted and opened in a Custom Tab instead.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.activities.TraceableActivity
import com.veltanix.smarthome.views.CustomActionBar

class DiscoverArticleActivity : TraceableActivity(), CustomActionBar.ActionBarListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_article_webview)
        // Both extras must be present, because a launch intent with no extras throws at the
        // non-null assertion.
        val articleId = intent.extras!!.getString("articleId")
        findViewById<CustomActionBar>(R.id.action_bar).apply {
            setTitle(intent.extras!!.getString("articleTitle"))
            hideActionButton()
            setViewListener(this@DiscoverArticleActivity)
        }
        val url = Uri.Builder()
                .scheme("https")
                .authority("articles.example")
                .appendPath("discover")
                .appendPath("article")
                .appendPath(articleId)
                .apply {
                    // Each filter entry becomes one query parameter, for example mode=Ics2000 and
                    // os=Android.
                    for (query in DiscoverFilterBuilder.build(this@DiscoverArticleActivity)) {
                        appendQueryParameter(query.key, query.value)
                    }
                }
                .build().toString()
        findViewById<WebView>(R.id.web_view).apply {
            webViewClient = DiscoverWebViewClient(this@DiscoverArticleActivity)
            settings.javaScriptEnabled = true
            loadUrl(url)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * The edit, done, add and warning callbacks do nothing here. onCreate hides the action button.
     */
    override fun onEditPressed() {}
    override fun onDonePressed() {}
    override fun onAddPressed() {}
    override fun onWarningPressed() {}

    private class DiscoverWebViewClient(private val activity: DiscoverArticleActivity) : WebViewClient() {
        /**
         * Returning true after launching the tab keeps the WebView on the article, so every link
         * tapped inside it opens outside this activity.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            customTabsIntent.launchUrl(activity, Uri.parse(url))
            return true
        }

        /**
         * The intent is built on the first intercepted link and reused after that. Its toolbar
         * takes the NavigationGradientStart colour.
         */
        private val customTabsIntent: CustomTabsIntent by lazy {
            val params = CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(ContextCompat.getColor(activity, R.color.NavigationGradientStart))
                    .build()
            CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .setDefaultColorSchemeParams(params)
                    .build()
        }
    }
}
