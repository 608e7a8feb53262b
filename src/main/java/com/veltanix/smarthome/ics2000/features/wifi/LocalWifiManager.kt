/*
 * Sends Wi-Fi commands to the home's gateway over the local network and turns its replies into
 * typed results. Each operation follows the same path: check that the gateway is reachable by LAN,
 * build a message with MessageFactory stamped with the home's versions, send it through
 * gatewayControl with the shared sendOptions, then branch on the reply type. The expected type is
 * parsed from the reply's JSON data with Gson, a NOT_ACKNOWLEDGE reply becomes
 * MESSAGE_NOT_ACKNOWLEDGED, and any other type becomes UNKNOWN_RESPONSE. close detaches this
 * instance from the home's MessageService and should be called once the manager is no longer used.
 */
package com.veltanix.smarthome.ics2000.features.wifi

import com.veltanix.smarthome.ApplicationContext
import com.veltanix.smarthome.commons.controllers.SmartHomeContext
import com.veltanix.smarthome.commons.models.Home
import com.veltanix.smarthome.commons.models.messages.MessageFactory
import com.veltanix.smarthome.commons.models.messages.MessageType
import com.veltanix.smarthome.commons.net.MessageService
import com.veltanix.smarthome.commons.net.SendOptions
import com.veltanix.smarthome.commons.parsers.json.JsonUtil
import com.veltanix.smarthome.ics2000.features.wifi.WifiManagerException.Error.MESSAGE_NOT_ACKNOWLEDGED
import com.veltanix.smarthome.ics2000.features.wifi.WifiManagerException.Error.UNKNOWN_RESPONSE
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiAccessPoint
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectInformation
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectReply
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiCurrentConnectionFullReply
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiCurrentConnectionInformation
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiDisconnectReply
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiRemoveReply
import java.io.Closeable

class LocalWifiManager internal constructor(
        home: Home
) : WifiManager, Closeable {

    /**
     * Supplies the gateway, the home versions and gatewayControl, and every operation reads them
     * again when it runs.
     */
    private val smarthomeContext :SmartHomeContext = ApplicationContext.getInstance().smartHomeContext
    private val messageService :MessageService = MessageService.getInstance(home)
    /**
     * Every send in this class passes this one object; the init block lengthens its UDP timeout
     * before any operation runs.
     */
    private val sendOptions :SendOptions = smarthomeContext.gatewayControl.defaultOptions

    init {
        // Multiplies the stored timeout by four, so a value of 500 becomes 2000.
        sendOptions.udpTimeout = sendOptions.udpTimeout * 4
    }

    @Throws(WifiManagerException::class)
    suspend override fun connect(connectInformation: WifiConnectInformation): WifiConnectReply {
        // Checked before any message is built, so an unreachable gateway throws
        // GATEWAY_NOT_ACCESSIBLE_BY_LAN and nothing is sent.
        if (!smarthomeContext.gateway.isAccessibleByLAN) {
            throw WifiManagerException(WifiManagerException.Error.GATEWAY_NOT_ACCESSIBLE_BY_LAN)
        }
        val message = MessageFactory(smarthomeContext.gateway)
                .wifiConnect(connectInformation)
                .setVersion(smarthomeContext.home.versions)
        // Suspends until gatewayControl returns a reply, which is sent with the lengthened UDP
        // timeout.
        val reply = smarthomeContext.gatewayControl.send(message, sendOptions)

        // Only a WIFI_CONNECT_AP reply is parsed; NOT_ACKNOWLEDGE and every other type throw, so a
        // caller gets either a WifiConnectReply or an exception.
        when (reply.type) {
            MessageType.WIFI_CONNECT_AP -> return JsonUtil.gsonInstance.fromJson(reply.dataAsJson, WifiConnectReply::class.java)
            MessageType.NOT_ACKNOWLEDGE -> throw WifiManagerException(MESSAGE_NOT_ACKNOWLEDGED)
            else -> throw WifiManagerException(UNKNOWN_RESPONSE)
        }
    }

    @Throws(WifiManagerException::class)
    override suspend fun disconnect(): WifiDisconnectReply {
        if (!smarthomeContext.gateway.isAccessibleByLAN) {
            throw WifiManagerException(WifiManagerException.Error.GATEWAY_NOT_ACCESSIBLE_BY_LAN)
        }
        // Same flow as connect, except that wifiDisconnect takes no arguments and a
        // WIFI_DISCONNECT_AP reply is expected.
        val message = MessageFactory(smarthomeContext.gateway)
                .wifiDisconnect()
                .setVersion(smarthomeContext.home.versions)
        val reply = smarthomeContext.gatewayControl.send(message, sendOptions)

        when (reply.type) {
            MessageType.WIFI_DISCONNECT_AP -> return JsonUtil.gsonInstance.fromJson(reply.dataAsJson, WifiDisconnectReply::class.java)
            MessageType.NOT_ACKNOWLEDGE -> throw WifiManagerException(MESSAGE_NOT_ACKNOWLEDGED)
            else -> throw WifiManagerException(UNKNOWN_RESPONSE)
        }
    }

    @Throws(WifiManagerException::class)
    override suspend fun remove(): WifiRemoveReply {
        if (!smarthomeContext.gateway.isAccessibleByLAN) {
            throw WifiManagerException(WifiManagerException.Error.GATEWAY_NOT_ACCESSIBLE_BY_LAN)
        }
        // Same flow as connect, except that a WIFI_REMOVE_AP reply is expected and parsed into
        // WifiRemoveReply.
        val message = MessageFactory(smarthomeContext.gateway)
                .wifiRemove()
                .setVersion(smarthomeContext.home.versions)
        val reply = smarthomeContext.gatewayControl.send(message, sendOptions)

        when (reply.type) {
            MessageType.WIFI_REMOVE_AP -> return JsonUtil.gsonInstance.fromJson(reply.dataAsJson, WifiRemoveReply::class.java)
            MessageType.NOT_ACKNOWLEDGE -> throw WifiManagerException(MESSAGE_NOT_ACKNOWLEDGED)
            else -> throw WifiManagerException(UNKNOWN_RESPONSE)
        }
    }

    @Throws(WifiManagerException::class)
    override suspend fun scan(): List<WifiAccessPoint> {

        // Unlike the other operations, scan returns an empty list instead of throwing, so a caller
        // cannot tell an unreachable gateway from a scan that found no networks.
        if (!smarthomeContext.gateway.isAccessibleByLAN) {
            return emptyList()
        }

        val message = MessageFactory(smarthomeContext.gateway)
                .wifiScan()
                .setVersion(smarthomeContext.home.versions)
        val reply = smarthomeContext.gatewayControl.send(message, sendOptions)

        when (reply.type) {
            // The data is parsed as a JSON array and copied into a List, so an empty array also
            // gives an empty list.
            MessageType.WIFI_GET_AP_LIST -> return JsonUtil.gsonInstance.fromJson(reply.dataAsJson, Array<WifiAccessPoint>::class.java).toList()
            MessageType.NOT_ACKNOWLEDGE -> throw WifiManagerException(MESSAGE_NOT_ACKNOWLEDGED)
            else -> throw WifiManagerException(UNKNOWN_RESPONSE)
        }
    }

    @Throws(WifiManagerException::class)
    override suspend fun getCurrentConnection(connectInformation: WifiCurrentConnectionInformation): WifiCurrentConnectionFullReply {
        if (!smarthomeContext.gateway.isAccessibleByLAN) {
            throw WifiManagerException(WifiManagerException.Error.GATEWAY_NOT_ACCESSIBLE_BY_LAN)
        }
        val message = MessageFactory(smarthomeContext.gateway)
                .wifiCurrentConnection(connectInformation)
                .setVersion(smarthomeContext.home.versions)
        val reply = smarthomeContext.gatewayControl.send(message, sendOptions)

        when (reply.type) {
            // The success case here is a GET_USER_SETTINGS reply rather than a Wi-Fi-specific
            // type, and any Wi-Fi type falls through to UNKNOWN_RESPONSE.
            MessageType.GET_USER_SETTINGS -> return JsonUtil.gsonInstance.fromJson(reply.dataAsJson, WifiCurrentConnectionFullReply::class.java)
            MessageType.NOT_ACKNOWLEDGE -> throw WifiManagerException(MESSAGE_NOT_ACKNOWLEDGED)
            else -> throw WifiManagerException(UNKNOWN_RESPONSE)
        }
    }

    override fun close() {
        // Deregisters this instance from the MessageService that was obtained for the home at
        // construction.
        messageService.removeObserver(this)
    }
}
