package com.veltanix.smarthome.ics2000.features.discover

import android.content.Context
import android.os.Build
import com.microsoft.appcenter.analytics.Analytics
import com.veltanix.smarthome.commons.utils.Flavors
import com.veltanix.smarthome.commons.utils.Log
import com.veltanix.smarthome.commons.utils.SharedData
import com.veltanix.smarthome.utilities.AppInfo
import java.util.Locale

/**
 * Helper object for sending Analytics events for the Discover feature.
 */
object DiscoverAnalytics {

    /**
     * Track that the user visits Discover.
     */
    @JvmStatic fun trackUserVisitsDiscover(context: Context, hasNewItemsOnVisit: Boolean) {
        // Each event adds its own properties on top of the shared base set.
        val customProperties = getBaseParameters(context).apply {
            put("New articles available on visit", hasNewItemsOnVisit.toString())
        }

        val eventName = "User visits 'Discover'"
        Analytics.trackEvent(eventName, customProperties)
        Log.i("[Discover] [Analytics] $eventName")
    }

    /**
     * Track that the user visits a Discover section.
     */
    fun trackUserVisitsDiscoverSection(context: Context, section: DiscoverSection) {
        val customProperties = getBaseParameters(context).apply {
            // Records whether the item was unread when visited, so the flag must be read before it
            // is cleared.
            put("Section ID", section.id)
            put("Marked unread on visit", section.notifyUser.toString())
        }

        val eventName = "User visits a section in 'Discover'"
        Analytics.trackEvent(eventName, customProperties)
        Log.i("[Discover] [Analytics] $eventName")
    }

    /**
     * Track that the user visits a Discover article.
     */
    fun trackUserVisitsDiscoverArticle(context: Context, article: DiscoverArticle) {
        val customProperties = getBaseParameters(context).apply {
            put("Article ID", article.id)
            put("Marked unread on visit", article.notifyUser.toString())
        }

        val eventName = "User visits an article in 'Discover'"
        Analytics.trackEvent(eventName, customProperties)
        Log.i("[Discover] [Analytics] $eventName")
    }

    /**
     * Track that the user switches the swap discover and rules button setting.
     */
    @JvmStatic fun trackUserSwitchesDiscoverAndRulesButton(context: Context, isSwitchTurnedOn: Boolean) {
        val customProperties = getBaseParameters(context).apply {
            put("Switched on", isSwitchTurnedOn.toString())
        }

        val eventName = "User switches setting for swapping 'Discover' and 'Rules' buttons"
        Analytics.trackEvent(eventName, customProperties)
        Log.i("[Discover] [Analytics] $eventName")
    }

    /**
     * Return metadata that all Analytics events within the Discover feature have.
     */
    private fun getBaseParameters(context: Context): MutableMap<String, String> {
        // A new map per call, so the properties of one event never leak into another.
        val parameters = HashMap<String, String>()

        parameters["App Build #"] = AppInfo.getBuildVersion(context)
        parameters["flavor"] = Flavors.getLongFlavor()
        parameters["App mode"] = getAppMode(context)
        parameters["locale"] = getLocale()
        parameters["Android Version"] = Build.VERSION.RELEASE

        return parameters
    }

    /**
     * Return the app mode.
     */
    private fun getAppMode(context: Context): String {
        // The gateway setting stands in for the app mode and is sent as its string form.
        val mode = SharedData(context).getGateway()
        return mode.toString()
    }

    /**
     * Return the locale of the current user, with '-' instead of '_' as the delimiter.
     */
    private fun getLocale(): String {
        val locale = Locale.getDefault().toString()
        // For example en_US becomes en-US.
        return locale.replace('_', '-')
    }
}
