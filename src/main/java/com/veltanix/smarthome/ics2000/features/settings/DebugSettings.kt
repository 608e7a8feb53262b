/*
 * Exposes developer and debug switches as read-only properties backed by the app's default
 * SharedPreferences, with an optional server URL override among them. Each getter reads its key
 * again on every access, so a value changed through the preferences shows up on the next read
 * without any caching here. Every boolean falls back to false when its key has never been stored.
 * The nested objects only group the flags by feature area, and they all read from the one
 * preferences instance held by the outer object.
 */
package com.veltanix.smarthome.ics2000.features.settings

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.veltanix.smarthome.ApplicationContext

object DebugSettings {
    /**
     * Resolved once, on first access to DebugSettings or any nested object, so
     * ApplicationContext.getInstance() must already hold a usable context by then; later reads
     * reuse this instance.
     */
    private val preferences :SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(ApplicationContext.getInstance())

    @JvmStatic
    val fastAccessEnabled :Boolean
        get() = preferences.getBoolean("secretmenu_enable_fastaccess", false)

    val wifiAccessEnabled :Boolean
        get() = preferences.getBoolean("secretmenu_enable_wifi", false)

    /**
     * Base URL whose scheme, host and port take the place of the cloud servers' own for every
     * request; null when the key was never stored or is empty.
     */
    @JvmStatic
    val serverUrl :String?
        get() = preferences.getString("developer_option_server_url", null)?.ifEmpty { null }

    /**
     * Flags that reveal gateway details and rooms, scenes and rules that would otherwise stay
     * hidden.
     */
    object Gateway {
        @JvmStatic
        val extraInfoVisible :Boolean
            get() = preferences.getBoolean("developer_option_enable_extra_info", false)

        @JvmStatic
        val showHiddenRooms :Boolean
            get() = preferences.getBoolean("developer_option_enable_hidden_rooms", false)

        @JvmStatic
        val showHiddenScenes :Boolean
            get() = preferences.getBoolean("developer_option_enable_hidden_scenes", false)

        @JvmStatic
        val showHiddenRules :Boolean
            get() = preferences.getBoolean("developer_option_enable_hidden_rules", false)
    }

    /**
     * Alarm-related switches; each one defaults to false, so the matching controls stay off until
     * the key is stored as true.
     */
    object SecuritySystem {
        @JvmStatic
        val panicControlsVisible :Boolean
            get() = preferences.getBoolean("developer_option_enable_alarm_panic", false)

        @JvmStatic
        val showDevicesInCatalog :Boolean
            get() = preferences.getBoolean("developer_option_enable_alarm_catalogitems", false)

        @JvmStatic
        val showDevicesInRules :Boolean
            get() = preferences.getBoolean("developer_option_enable_alarm_rules", false)
    }

    object Zigbee {
        @JvmStatic
        val hsvEnabled :Boolean
            get() = preferences.getBoolean(
                "developer_option_enable_hue_control",
                false
            )

        @JvmStatic
        val effectDirectionToggleEnabled: Boolean
            get() = preferences.getBoolean("developer_option_enable_zigbee_colorloop_directionswitch", false)

        @JvmStatic
        val tamperDisplayEnabled :Boolean
            get() = preferences.getBoolean("developer_option_enable_zigbee_tamperdisplay", false)

        @JvmStatic
        val zigbeeScanEnabled :Boolean
            get() = preferences.getBoolean("developer_option_enable_zigbee_scan", false)

        /**
         * Whether the generic sensor entry point is exposed
         */
        @JvmStatic
        val genericSensorEntryEnabled: Boolean
            get() = preferences.getBoolean("developer_option_enable_zigbee_sensor", false)
    }

    /**
     * Camera switches, each one read live from its own developer_option_camera key.
     */
    object Camera {
        @JvmStatic
        val extraInfoVisible: Boolean
            get() = preferences.getBoolean("developer_option_camera_extra_info", false)

        @JvmStatic
        val debugNotificationIntervalsEnabled: Boolean
            get() = preferences.getBoolean("developer_option_camera_notification_interval", false)

        @JvmStatic
        val smtpSettingsEnabled: Boolean
            get() = preferences.getBoolean("developer_option_camera_smtp", false)

        @JvmStatic
        val ftpSettingsEnabled: Boolean
            get() = preferences.getBoolean("developer_option_camera_ftp", false)

        @JvmStatic
        val snapSettingsEnabled: Boolean
            get() = preferences.getBoolean("developer_option_camera_snap", false)
    }

    /**
     * Holds a single flag, read under a key without the developer_option prefix.
     */
    object Discover {
        @JvmStatic
        val showHiddenContent: Boolean
            get() = preferences.getBoolean("discover_show_hidden_content", false)
    }
}
