/*
 * Resolves a launch intent for one fixed external app package and a store-listing intent for the
 * same package, both lazily and both flagged NEW_TASK so they can start from a non-activity
 * context.
 */
package com.veltanix.smarthome.commons.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

class NextAppLauncher(val context: Context) {
    /**
     * Resolved once on first access; null when the package manager finds no launchable app for the
     * package.
     */
    private val nextAppintent: Intent? by lazy {
        val intent: Intent? = context.getPackageManager()?.getLaunchIntentForPackage("nl.klikaanklikuit.next")
        intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent
    }

    private val playStoreIntent: Intent by lazy {
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=nl.klikaanklikuit.next"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    val canLaunch: Boolean
        get() = nextAppintent != null

    /**
     * Assumes canLaunch is true, since the resolved intent may be null.
     */
    fun launch() {
        context.startActivity(nextAppintent)
    }

    fun openPlayStore() {
        context.startActivity(playStoreIntent)
    }
}
