/*
 * Wraps a current-connection reply with an optional current_connection string that defaults to
 * null.
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

data class WifiCurrentConnectionFullReply (
    val current_connection: String? = null,
    val wifi: WifiCurrentConnectionReply
)
