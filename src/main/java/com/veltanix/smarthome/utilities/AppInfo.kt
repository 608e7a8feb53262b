/*
 * Reads the installed package's version code as text, taking the long version code on API 28 and
 * later and the deprecated integer code on older devices.
 */
package com.veltanix.smarthome.utilities

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build

object AppInfo {
    fun getBuildVersion(context: Context): String {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)

        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.longVersionCode.toString()
        } else {
            getLegacyBuildVersion(packageInfo)
        }
    }

    @Suppress("DEPRECATION")
    private fun getLegacyBuildVersion(packageInfo: PackageInfo): String {
        return packageInfo.versionCode.toString()
    }
}
