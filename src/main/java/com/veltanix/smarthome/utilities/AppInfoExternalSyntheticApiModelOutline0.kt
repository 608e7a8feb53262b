/*
 * Static, Java-callable wrappers that pass permission checks and requests to either CameraActivity
 * or MainTabbedActivity, and that build notification channels and channel groups. Each method
 * makes one platform call and adds no logic of its own.
 */
package com.veltanix.smarthome.utilities

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import com.veltanix.smarthome.cameras.CameraActivity
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity

object AppInfoExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun requestPermissions(activity: CameraActivity, prmPermission: Array<String>, requestCode: Int) {
        activity.requestPermissions(prmPermission, requestCode)
    }

    @JvmStatic
    fun checkPermission(activity: CameraActivity, prmPermission: String): Int {
        return activity.checkSelfPermission(prmPermission)
    }

    @JvmStatic
    fun createNotificationChannelGroup(groupId: String, strGroupName: CharSequence): NotificationChannelGroup {
        return NotificationChannelGroup(groupId, strGroupName)
    }

    @JvmStatic
    fun checkPermission(activity: MainTabbedActivity, prmPermission: String): Int {
        return activity.checkSelfPermission(prmPermission)
    }

    @JvmStatic
    fun requestPermissions(activity: MainTabbedActivity, prmPermission: Array<String>, requestCode: Int) {
        activity.requestPermissions(prmPermission, requestCode)
    }

    @JvmStatic
    fun createNotificationChannel(CHANNEL_ID: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(CHANNEL_ID, name, importance)
    }
}
