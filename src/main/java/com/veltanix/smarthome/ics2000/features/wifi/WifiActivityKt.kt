/*
 * Intent extra keys that WifiActivity puts on the details screen intent. The JvmName fixes the
 * facade class name for Java callers.
 */
@file:JvmName("WifiActivityKt")

package com.veltanix.smarthome.ics2000.features.wifi

const val WIFIAPSSID = "com.veltanix.smarthome.ics2000.features.wifi.WIFIAPSSID"
const val WIFIAPBSSID = "com.veltanix.smarthome.ics2000.features.wifi.WIFIAPBSSID"
const val WIFIAPCHANNEL = "com.veltanix.smarthome.ics2000.features.wifi.WIFIAPCHANNEL"
const val WIFIAPENCRYPTIONTYPE = "com.veltanix.smarthome.ics2000.features.wifi.WIFIAPENCRYPTIONTYPE"
const val WIFIAPFREQUENCY = "com.veltanix.smarthome.ics2000.features.wifi.WIFIAPFREQUENCY"
const val WIFIAPSIGNALSTRENGTH = "com.veltanix.smarthome.ics2000.features.wifi.WIFIAPSIGNALSTRENGTH"
/**
 * Boolean extra that is true when the chosen SSID equals the gateway's current one.
 */
const val WIFIAPCURRENTCONNECTION = "com.veltanix.smarthome.ics2000.features.wifi.WIFIAPCURRENTCONNECTION"
