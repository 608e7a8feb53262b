/*
 * Describes the link now in use; the wire keys are uppercase "SSID" and "RSSI", and "enc" and
 * "last_connect_time" are renamed.
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

import com.google.gson.annotations.SerializedName

data class WifiCurrentConnection(
    val connected: Boolean,
    @SerializedName("SSID")
    val ssid: String,
    @SerializedName("RSSI")
    val signalStrength: Int,
    val channel: Int,
    @SerializedName("enc")
    val encryptionType: WifiEncryptionType,
    @SerializedName("last_connect_time")
    val lastconnecttime: Int
)
