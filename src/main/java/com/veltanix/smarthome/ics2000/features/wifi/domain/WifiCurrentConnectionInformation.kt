/*
 * Both fields have defaults, so a no-argument construction fills them.
 */
package com.veltanix.smarthome.ics2000.features.wifi.domain

data class WifiCurrentConnectionInformation(
    val user_setting: String = "wifi",
    val magic: Int = 12345678)
