/*
 * Models the reply to a connect request: only statusCode is required, and every other field
 * defaults to null when the reply leaves it out.
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

import com.google.gson.annotations.SerializedName

data class WifiConnectReply(
    @SerializedName("status_code")
    val statusCode: StatusCode,
    val ssid: String? = null,
    val bssid: String? = null,
    val channel: Int? = null,
    @SerializedName("rssi")
    val signalStrength: Int? = null,
    val frequency: WifiFrequency? = null
) {
    /**
     * Gson maps the quoted status codes "0" through "7" onto these constants in order; any other
     * code has no matching constant.
     */
    enum class StatusCode {
        @SerializedName("0")
        Connected,

        @SerializedName("1")
        ConnectionTimeout,

        @SerializedName("2")
        WrongPassword,

        @SerializedName("3")
        CannotFindTargetAP,

        @SerializedName("4")
        ConnectionFailed,

        @SerializedName("5")
        UnknownError,

        @SerializedName("6")
        ConnectedWithoutInternetAccess,

        @SerializedName("7")
        InvalidParameters
    }
}
