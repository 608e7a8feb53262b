/*
 * Carries one of three Error reasons for a failed WifiManager call.
 */
package com.veltanix.smarthome.ics2000.features.wifi

class WifiManagerException(val error: Error) : Exception() {
    enum class Error {
        GATEWAY_NOT_ACCESSIBLE_BY_LAN,
        MESSAGE_NOT_ACKNOWLEDGED,
        UNKNOWN_RESPONSE,
    }
}
