/*
 * Lists the articles of one Discover section, whose id and title arrive as intent extras. Loading
 * starts in onResume on a background executor whenever the adapter is still empty. The result
 * comes back through onGetDiscoverArticles, which stores it and then switches to the UI thread to
 * refresh the list, the spinner and the empty-state view. Clicking an article logs it, clears its
 * notify flag and opens the article screen with that article's id and title.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltanix.smarthome.ApplicationContext
import com.veltanix.smarthome.R
import com.veltanix.smarthome.commons.activities.TraceableActivity
import com.veltanix.smarthome.commons.controllers.Injection
import com.veltanix.smarthome.views.CustomActionBar
import java.util.concurrent.ExecutorService

class DiscoverSectionArticlesActivity : TraceableActivity(), DiscoverArticleApi.Callback, IArticleClickedListener, CustomActionBar.ActionBarListener {
    private val backgroundThread: ExecutorService = Injection.EXECUTOR
    private var adapter: DiscoverArticleAdapter? = null
    private var loadingSpinner: View? = null
    private var sectionId: String? = null
    private var noContentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        if (extras != null) {
            // Without a sectionId extra nothing is ever loaded, because onResume returns early.
            sectionId = extras.getString("sectionId")
        }

        setContentView(R.layout.discover_list_view)
        val customActionBar = findViewById<CustomActionBar>(R.id.action_bar)
        customActionBar.setTitle(intent.extras?.getString("sectionTitle"))
        customActionBar.hideActionButton()
        customActionBar.setViewListener(this)

        loadingSpinner = findViewById(R.id.loading_spinner)
        noContentView = findViewById(R.id.no_content)

        val applicationContext = ApplicationContext.getInstance()
        // The adapter receives the application context, not this activity.
        adapter = DiscoverArticleAdapter(applicationContext, this)
        val recyclerView = findViewById<RecyclerView>(R.id.content)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()

        if (sectionId == null) {
            return
        } else if (adapter == null) {
            return
        } else if (adapter!!.discoverArticles.isEmpty()) {
            loadingSpinner?.visibility = View.VISIBLE
            backgroundThread.submit(DiscoverArticleApi.runnable(this, this, sectionId!!))
        }
    }

    override fun onGetDiscoverArticles(discoverArticles: List<DiscoverArticle>) {
        // The list is assigned on the callback's thread, and notifyDataSetChanged follows later on
        // the UI thread.
        adapter?.discoverArticles = discoverArticles

        // Runs the content of the run function on the thread that created this View, which is main thread.
        this.runOnUiThread {
            loadingSpinner?.visibility = View.GONE
            adapter?.notifyDataSetChanged()
            noContentView?.visibility = if (discoverArticles.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onArticleClicked(article: DiscoverArticle) {
        DiscoverAnalytics.trackUserVisitsDiscoverArticle(this, article)

        if (article.notifyUser) {
            // The flag is changed on the shared article object itself, and notifyItemChanged
            // redraws only that row.
            article.notifyUser = false
            adapter?.let {
                val index = adapter!!.discoverArticles.indexOf(article)
                adapter!!.notifyItemChanged(index)
            }
        }

        val intent = Intent(this, DiscoverArticleActivity::class.java)
        val bundle = Bundle()
        bundle.putString("articleId", article.id)
        bundle.putString("articleTitle", article.title)
        intent.putExtras(bundle)

        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    // Not used
    override fun onEditPressed() {}

    override fun onDonePressed() {}

    override fun onAddPressed() {}

    override fun onWarningPressed() {}
}
