package com.veltanix.smarthome.ics2000.features.discover

import android.content.Context
import androidx.preference.PreferenceManager
import com.veltanix.smarthome.ApplicationContext
import com.veltanix.smarthome.commons.controllers.Injection
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService

/*
This class is meant to be the interface for all things `Discover` related. Example usages are:
 - Telling whether there are (new) Discover sections.
 - Loading Discover data and passing it on to subscribers.
 - Storing when Discover was last viewed.
*/
object DiscoverManager : DiscoverSectionApi.Callback {
    private val backgroundThread: ExecutorService = Injection.EXECUTOR

    /**
     * Stays null until the first load completes; an empty list from a failed or non-200 load still
     * counts as having sections.
     */
    var discoverSections: List<DiscoverSection>? = null
        private set
    const val PREFERENCE_LAST_VIEWED_KEY = "last_viewed"

    val hasDiscoverSections: Boolean
        get() = discoverSections != null

    /**
     * True only when at least one loaded section has notifyUser set; false before any load.
     */
    val hasNewDiscoverSections: Boolean
        get() {
            if (!hasDiscoverSections) {
                return false
            }
            for (discoverSection in discoverSections!!) {
                if (discoverSection.notifyUser) {
                    return true
                }
            }
            return false
        }

    /**
     * Notifies that we've viewed Discover, and sends to analytics whether there were new Discover
     * sections.
     *
     * @param context Context passed on to analytics.
     */
    fun notifyDiscoverVisited(context: Context) {
        // Tracked before the timestamp is written, with the new-sections state as it stands at
        // this visit.
        DiscoverAnalytics.trackUserVisitsDiscover(context, hasNewDiscoverSections)
        val sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(ApplicationContext.getInstance()).edit()

        /* Set `last viewed` to current time (UTC).
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK)
        // Forcing UTC with a fixed pattern keeps the stored string independent of device time zone
        // and locale, e.g. "2024-01-05 13:07:00".
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val currentTime = dateFormat.format(Date())
        sharedPreferencesEditor.putString(PREFERENCE_LAST_VIEWED_KEY, currentTime)
        // apply() writes asynchronously; the value is visible in memory at once but may not yet be
        // on disk.
        sharedPreferencesEditor.apply()
    }

    fun loadDiscoverSections() {
        // The load runs off the main thread, so onGetDiscoverSections and every subscriber
        // callback arrive on the executor thread.
        backgroundThread.submit(DiscoverSectionApi.runnable(this, ApplicationContext.getInstance()))
    }

    override fun onGetDiscoverSections(discoverSections: List<DiscoverSection>) {
        // Replaces the whole list, including with an empty one after a failure.
        this.discoverSections = discoverSections
        notifySubscribersForNewSections(discoverSections)
    }

    /**
     * Plain ArrayList with no locking; subscribing or unsubscribing while a background notify is
     * iterating can throw ConcurrentModificationException.
     */
    private val discoverSectionsUpdatedListeners = ArrayList<DiscoverSectionsUpdatedListener>()
    private fun notifySubscribersForNewSections(discoverSections: List<DiscoverSection>) {
        for (subscriber in discoverSectionsUpdatedListeners) {
            subscriber.updateWithNewDiscoverSections(discoverSections)
        }
    }

    fun subscribeToDiscoverSectionsUpdates(listener: DiscoverSectionsUpdatedListener) {
        // Adding the same listener twice makes it notified twice; each remove drops one entry.
        discoverSectionsUpdatedListeners.add(listener)
    }

    fun unsubscribeToDiscoverSectionsUpdates(listener: DiscoverSectionsUpdatedListener) {
        discoverSectionsUpdatedListeners.remove(listener)
    }

    interface DiscoverSectionsUpdatedListener {
        fun updateWithNewDiscoverSections(discoverSections: List<DiscoverSection>)
    }
}
