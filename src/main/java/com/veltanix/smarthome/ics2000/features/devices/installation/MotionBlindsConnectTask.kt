/*
 * Pairs a motion blind on a background thread. It sends a connect message stamped with the home
 * versions, then waits for device update events until the blind reports paired. Each event is
 * stored in the home and database. The outcome goes to a weakly held callback.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation

import com.veltanix.smarthome.ApplicationContext
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException
import com.veltanix.smarthome.commons.models.Gateway
import com.veltanix.smarthome.commons.models.Home
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind
import com.veltanix.smarthome.commons.models.messages.Message
import com.veltanix.smarthome.commons.models.messages.MessageFactory
import com.veltanix.smarthome.commons.net.AwaitUpdateEvent
import com.veltanix.smarthome.commons.net.GatewayClient
import com.veltanix.smarthome.commons.parsers.events.UpdateEvent
import com.veltanix.smarthome.commons.utils.Log
import java.lang.ref.WeakReference

class MotionBlindsConnectTask(val device: MotionBlind, callback: Callback) : Runnable {
    /**
     * Weak reference, so each result call is skipped once the callback has been collected.
     */
    val callback = WeakReference(callback)

    val context: ApplicationContext = ApplicationContext.getInstance()
    val home: Home = context.smartHomeContext.home
    val gateway: Gateway = context.smartHomeContext.gateway
    val client: GatewayClient = context.gatewayControl

    val messageFactory = MessageFactory(gateway)

    override fun run() {
        val response = sendLearn()
        // A non-acknowledged connect reply ends the task without waiting for updates.
        if (!response.isAcknowledge) {
            callback.get()?.onLearnFailed()
        } else {
            validateConnection(response)
        }
    }

    private fun sendLearn(): Message {
        val message = messageFactory.connect(device, 1, 1)
        message.setVersion(home.versions)
        return client.send(message)
    }

    private fun validateConnection(connectResponseMessage: Message) {
        var lastDeviceVersion = connectResponseMessage.versions.deviceDataVersion
        while (!device.isPaired) {
            // The post-increment inside the string advances the version before the awaiter is
            // built. For example, deviceDataVersion 5 logs "5 -> 6" and awaits version 6, so each
            // pass waits for the next version.
            Log.i("Awaiting new device update... ${lastDeviceVersion++} -> $lastDeviceVersion")
            val connectAwaiter = AwaitUpdateEvent(device.id, lastDeviceVersion)
            try {
                (client.await(connectAwaiter, 30000) as UpdateEvent).apply {
                    device.consume(entity)
                    // Home versions come from the connect response, not from the received event.
                    home.update(connectResponseMessage.versions)
                    context.database.deviceTable.update(home.id, device)
                    context.database.homeTable.update(home)
                }
            } catch (e: GeneralTaskException) {
                e.printStackTrace()
                callback.get()?.onValidateFailed()
                return
            } catch (e: Exception) {
                e.printStackTrace()
                callback.get()?.onValidateFailed()
                return
            }
        }

        // Reached only after the loop sees isPaired true, including when the blind was already
        // paired before any wait.
        callback.get()?.onConnectSucceeded()
    }

    interface Callback {
        fun onConnectSucceeded()
        fun onLearnFailed()
        fun onValidateFailed()
    }
}
