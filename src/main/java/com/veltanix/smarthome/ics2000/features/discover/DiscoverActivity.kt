/*
 * Screen listing Discover sections from DiscoverManager in a RecyclerView. On resume it shows any
 * cached sections, then subscribes for updates, and it unsubscribes on pause, so updates arrive
 * only while the screen is resumed. Tapping a section records analytics, clears its notify flag
 * and opens the section's articles.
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
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity
import com.veltanix.smarthome.views.CustomActionBar

class DiscoverActivity : TraceableActivity(), ISectionClickedListener, DiscoverManager.DiscoverSectionsUpdatedListener, CustomActionBar.ActionBarListener {
    /**
     * Adapter and views stay null until onCreate assigns them, hence the null-guarded access
     * below.
     */
    private var adapter: DiscoverSectionAdapter? = null

    private var loadingSpinner: View? = null
    private var noContentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_list_view)

        val actionBar = findViewById<CustomActionBar>(R.id.action_bar)
        actionBar.title = title
        actionBar.hideActionButton()
        actionBar.setViewListener(this)

        // Exact class match, so the back button stays visible under a subclass of
        // MainTabbedActivity.
        if(parent != null && parent::class.java == MainTabbedActivity::class.java) {
            actionBar.hideBackButton()
        }

        loadingSpinner = findViewById(R.id.loading_spinner)
        noContentView = findViewById(R.id.no_content)

        adapter = DiscoverSectionAdapter(ApplicationContext.getInstance(), this)
        val content = findViewById<RecyclerView>(R.id.content)
        content.layoutManager = LinearLayoutManager(this)
        content.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        if (DiscoverManager.hasDiscoverSections) {
            // Relies on hasDiscoverSections meaning discoverSections is non-null.
            setDiscoverSections(DiscoverManager.discoverSections!!)
        }
        DiscoverManager.subscribeToDiscoverSectionsUpdates(this)
    }

    override fun onPause() {
        super.onPause()
        DiscoverManager.unsubscribeToDiscoverSectionsUpdates(this)
    }

    /**
     * The first list received hides the spinner for good. An empty list shows the no-content view
     * instead of leaving a blank list.
     */
    private fun setDiscoverSections(discoverSections: List<DiscoverSection>) {
        adapter?.discoverSections = discoverSections
        adapter?.notifyDataSetChanged()

        if (loadingSpinner != null) {
            loadingSpinner!!.visibility = View.GONE
        }
        if (noContentView != null) {
            noContentView!!.visibility = if (discoverSections.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onSectionClicked(section: DiscoverSection) {
        // Tracked before notifyUser is cleared, so the event records whether the section was
        // unread when visited.
        DiscoverAnalytics.trackUserVisitsDiscoverSection(this, section)

        section.notifyUser = false
        val intent = Intent(this, DiscoverSectionArticlesActivity::class.java)
        val bundle = Bundle()
        // The articles screen receives the section id and title as extras under these keys.
        bundle.putString("sectionId", section.id)
        bundle.putString("sectionTitle", section.title)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun updateWithNewDiscoverSections(discoverSections: List<DiscoverSection>) {
        // Posted to the UI thread because DiscoverManager may deliver updates from another thread.
        runOnUiThread { setDiscoverSections(discoverSections) }
    }

    /**
     * Action bar buttons have no effect on this screen.
     */
    override fun onDonePressed() {}

    override fun onAddPressed() {}

    override fun onEditPressed() {}

    override fun onWarningPressed() {}
}
