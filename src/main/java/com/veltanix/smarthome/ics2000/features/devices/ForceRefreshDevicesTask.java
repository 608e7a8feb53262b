/*
 * Asks the gateway to re-read paired Zigbee devices, then runs a normal refresh. Paired lights are
 * handled first and paired built-in dimmers second. For each group that is not empty, one update
 * request lists all the ids; if the gateway acknowledges it, the thread blocks until the last
 * entity of that group reports a state update. A refused request reports its error code, reports
 * completion and stops all later steps. After both groups, and only if the thread was not
 * interrupted, RefreshTask runs synchronously with the same entities and callback, so its
 * callbacks follow.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.AwaitStateUpdateEvent;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Task;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.concurrent.Callable;

public class ForceRefreshDevicesTask implements Callable<Void> {

    private long homeId;
    private List<Entity> entities;
    private RefreshTask.Callback callback;

    /**
     * Wraps the task in a Task runnable whose onError passes the error code to onCouldNotGetStates
     * on the same callback the task uses.
     */
    public static Runnable newTask(long homeId, List<Entity> entities, final RefreshTask.Callback callback) {
        ForceRefreshDevicesTask task = new ForceRefreshDevicesTask(homeId, entities, callback);
        return new Task(task) {
            @Override public void onError(int errorCode) {
                callback.onCouldNotGetStates(errorCode);
            }
        };
    }

    ForceRefreshDevicesTask(long homeId, List<Entity> entities, RefreshTask.Callback callback) {
        this.homeId = homeId;
        this.entities = entities;
        this.callback = callback;
    }

    @Override public Void call() throws Exception {

        // findAll collects the ZigbeeLight entities, and exclude then drops each one whose
        // condition returns true, which removes the unpaired lights.
        List<ZigbeeLight> lights = Collections.findAll(entities, ZigbeeLight.class);
        Collections.exclude(lights, new Collections.ExclusionCondition<ZigbeeLight>() {
            @Override public boolean exclude(ZigbeeLight light) {
                return !light.isPaired();
            }
        });
        if (!lights.isEmpty()) {
            SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
            Gateway gateway = smartHomeContext.getGateway();
            GatewayClient gatewayControl = ApplicationContext.getInstance().getGatewayControl();

            List<Long> lightIds = EntityUtil.createIdList(lights);
            // One message covers every paired light id, and send returns the gateway's reply,
            // which is checked for acknowledgement below.
            Message message = gatewayControl.send(new MessageFactory(gateway).updateZigbeeDevices(lightIds));
            // On refusal both onCouldNotGetStates and onRefreshComplete are called, so the caller
            // sees the refresh end, and neither the dimmer step nor RefreshTask runs.
            if (!message.isAcknowledge()) {
                callback.onCouldNotGetStates(message.getErrorCode());
                callback.onRefreshComplete();
                return null;
            }

            // Only the last light in the list is awaited; the event carries its id and the state
            // version it held before the request.
            Entity last = lights.get(lights.size() - 1);
            // The gateway client is reused when it is already an HttpClient; otherwise a new
            // HttpClient is built from the smart home context just for the wait.
            HttpClient client = gatewayControl instanceof HttpClient ? (HttpClient) gatewayControl : new HttpClient(smartHomeContext);
            AwaitStateUpdateEvent event = new AwaitStateUpdateEvent(last.getId(), last.getStateVersion());
            try {
                // Blocks this thread with a timeout of 90000 passed to await; an interruption
                // during the wait is caught here, and execution goes on to the dimmer step.
                client.await(event, 90000);
            } catch (InterruptedException | InterruptedIOException e) {
                e.printStackTrace();
            }
        }

        // Repeats the light steps for paired built-in dimmers; their request is sent only after
        // the light wait has returned.
        List<ZigbeeBuiltInDimmer> dimmers = Collections.findAll(entities, ZigbeeBuiltInDimmer.class);
        Collections.exclude(dimmers, new Collections.ExclusionCondition<ZigbeeBuiltInDimmer>() {
            @Override public boolean exclude(ZigbeeBuiltInDimmer dimmer) {
                return !dimmer.isPaired();
            }
        });
        if (!dimmers.isEmpty()) {
            SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
            Gateway gateway = smartHomeContext.getGateway();
            GatewayClient gatewayControl = ApplicationContext.getInstance().getGatewayControl();

            List<Long> dimmerIds = EntityUtil.createIdList(dimmers);
            Message message = gatewayControl.send(new MessageFactory(gateway).updateZigbeeDevices(dimmerIds));
            if (!message.isAcknowledge()) {
                callback.onCouldNotGetStates(message.getErrorCode());
                callback.onRefreshComplete();
                return null;
            }

            Entity last = dimmers.get(dimmers.size() - 1);
            HttpClient client = gatewayControl instanceof HttpClient ? (HttpClient) gatewayControl : new HttpClient(smartHomeContext);
            AwaitStateUpdateEvent event = new AwaitStateUpdateEvent(last.getId(), last.getStateVersion());
            try {
                client.await(event, 90000);
            } catch (InterruptedException | InterruptedIOException e) {
                e.printStackTrace();
            }
        }

        // Thread.interrupted also clears the interrupt flag; when it was set, RefreshTask is
        // skipped and this method makes no onRefreshComplete call.
        if (!Thread.interrupted()) {
            RefreshTask.runnable(homeId, entities, callback).run();
        }

        return null;
    }
}
