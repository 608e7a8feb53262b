/*
 * Carries the gateway's report of its current Wi-Fi link, which Gson fills from the JSON keys
 * SSID, RSSI and encryption.
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

import com.google.gson.annotations.SerializedName

data class WifiCurrentConnectionReply(
    val connected: Boolean? = true,
    @SerializedName("SSID") val ssid: String? = null,
    @SerializedName("RSSI") val signalStrength: Int? = null,
    val channel: Int? = null,
    @SerializedName("encryption") val encryptionType: WifiEncryptionType? = WifiEncryptionType.OPEN,
    val last_connect_time: Int? = null
)
