/*
 * Builds the query map that describes this app instance to the discover service, used by both the
 * article API request and the article web page. Most values are read on every call. The OS version
 * and the last-visited date are worked out once and kept for the life of the process.
 */
package com.veltanix.smarthome.ics2000.features.discover

import android.content.Context
import android.os.Build
import androidx.preference.PreferenceManager
import com.veltanix.smarthome.commons.utils.Flavors
import com.veltanix.smarthome.commons.utils.SharedData
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings
import com.veltanix.smarthome.login.LoginActivity
import com.veltanix.smarthome.utilities.AppInfo
import java.util.HashMap
import java.util.Locale

object DiscoverFilterBuilder {
    private var date: String? = null
    private val osVersion: String by lazy {
        val rel = Build.VERSION.RELEASE
        // A release without a dot gains ".0", so 11 becomes 11.0, while 8.1.0 stays as it is.
        if (!rel.contains(".")) {
            "$rel.0"
        } else {
            rel
        }
    }

    private fun getDate(context: Context): String {
        // The value is read from preferences only on the first call, so a later change to
        // last_viewed is not picked up. When nothing was stored, the start of 1970 is used.
        if (date == null) {
            date = PreferenceManager.getDefaultSharedPreferences(context).getString("last_viewed", "1970-01-01 00:00:00")
        }
        return date ?: "1970-01-01 00:00:00"
    }

    private fun getAppMode(context: Context): String {
        return when (SharedData(context).gateway) {
            // NONE and any unlisted gateway state both fall back to Ics2000.
            LoginActivity.State.NONE, LoginActivity.State.ICS2000 -> "Ics2000"
            LoginActivity.State.ICS1000 -> "Ics1000"
            LoginActivity.State.Z1 -> "Z1"
            LoginActivity.State.IPCAM2000 -> "Camera"
            else -> "Ics2000"
        }
    }

    fun build(context: Context): Map<String, String> {
        return HashMap<String, String>().apply {
            put("flavor", Flavors.getLongFlavor())
            put("mode", getAppMode(context))
            // The locale is made hyphenated, for example en_US becomes en-US.
            put("locale", Locale.getDefault().toString().replace('_', '-'))
            put("os", "Android")
            put("appBuild", AppInfo.getBuildVersion(context))
            put("lastVisited", getDate(context))
            put("osVersion", osVersion)
            // showHidden is added only when the debug setting is on. Otherwise the key is absent
            // rather than set to false.
            if (DebugSettings.Discover.showHiddenContent) {
                put("showHidden", "true")
            }
        }
    }
}
