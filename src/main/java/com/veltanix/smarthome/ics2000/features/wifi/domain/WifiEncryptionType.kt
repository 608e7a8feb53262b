/*
 * Wi-Fi security modes a reply can report, matched by constant name.
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

enum class WifiEncryptionType {
    OPEN,
    WEP,
    WPA_PSK,
    WPA2_PSK,
    WPA_WPA2_PSK,
    WPA2_ENTERPRISE,
    WPA3_PSK,
    WPA2_WPA3_PSK
}
