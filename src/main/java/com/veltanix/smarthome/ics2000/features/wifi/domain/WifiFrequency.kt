/*
 * Wi-Fi bands, which Gson reads from the strings "2.4" and "5.0".
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

import com.google.gson.annotations.SerializedName

enum class WifiFrequency {
    @SerializedName("2.4")
    FREQ_2_4GHZ,

    @SerializedName("5.0")
    FREQ_5_0GHZ,
}
