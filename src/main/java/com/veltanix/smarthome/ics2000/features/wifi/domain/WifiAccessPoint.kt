package com.veltanix.smarthome.ics2000.features.wifi.domain

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the wire keys "ecn" and "rssi" onto these fields; isCurrentConnection is nullable and
 * set client-side.
 */
data class WifiAccessPoint(
    val ssid: String,
    @SerializedName("ecn")
    val encryptionType: WifiEncryptionType,
    @SerializedName("rssi")
    val signalStrength: Int,
    val bssid: String,
    val channel: Int,
    val frequency: WifiFrequency,
    var isCurrentConnection: Boolean? = false
)
