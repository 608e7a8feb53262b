/*
 * Reply to removing a stored access point: status_code "0" gives RemovedAP and "1" gives
 * RemoveFailed.
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

import com.google.gson.annotations.SerializedName

data class WifiRemoveReply(@SerializedName("status_code") val statusCode: StatusCode) {
    enum class StatusCode {
        @SerializedName("0")
        RemovedAP,

        @SerializedName("1")
        RemoveFailed
    }
}
