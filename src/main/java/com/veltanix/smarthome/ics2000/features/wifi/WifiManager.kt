/*
 * Defines the Wi-Fi operations the screens call: scan for networks, connect, query the current
 * connection, remove and disconnect. Every method suspends and is declared to throw
 * WifiManagerException. @Throws only affects Java callers, because Kotlin has no checked
 * exceptions. Callers such as the add-network screen catch the exception themselves.
 */
package com.veltanix.smarthome.ics2000.features.wifi

import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiAccessPoint
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectInformation
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectReply
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiCurrentConnectionFullReply
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiCurrentConnectionInformation
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiDisconnectReply
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiRemoveReply
import kotlin.jvm.Throws

interface WifiManager {
    @Throws(WifiManagerException::class)
    suspend fun scan(): List<WifiAccessPoint>

    @Throws(WifiManagerException::class)
    suspend fun connect(connectInformation: WifiConnectInformation): WifiConnectReply

    @Throws(WifiManagerException::class)
    suspend fun getCurrentConnection(connectInformation: WifiCurrentConnectionInformation): WifiCurrentConnectionFullReply

    @Throws(WifiManagerException::class)
    suspend fun remove(): WifiRemoveReply

    @Throws(WifiManagerException::class)
    suspend fun disconnect(): WifiDisconnectReply
}
