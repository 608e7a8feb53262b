/*
 * Carries the target SSID and an optional password sent as "pwd".
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

import com.google.gson.annotations.SerializedName

data class WifiConnectInformation(
    val ssid: String,
    @SerializedName("pwd")
    val password: String?
)
