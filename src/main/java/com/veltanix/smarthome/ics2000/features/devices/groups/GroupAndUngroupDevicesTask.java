/*
 * Asks the gateway to make a ZigBee group's members equal to a given device list, then waits for
 * the matching update event. It compares the members the gateway reports with the requested list
 * and reports the result through Callback: full success, success with per-device errors, or
 * failure. The awaited result is written to the database only when the gateway client is an
 * HttpClient. Errors thrown while running are routed by the Task built in runnable to
 * onZigbeeGroupUpdateFailed.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.UpdateDevicesInGroup;
import com.veltanix.smarthome.commons.net.AwaitUpdateEvent;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.parsers.events.UpdateEvent;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Differences;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Replaces the devices of a ZigBee group with the provided devices and reports
 * the devices that could not be added or removed.
 */
public class GroupAndUngroupDevicesTask implements Callable<Void> {

    private ZigbeeLightGroup group;
    private List<Device> devices;
    private Callback callback;

    public static Runnable runnable(ZigbeeLightGroup group, List<Device> devices, Callback callback) {
        GroupAndUngroupDevicesTask task = new GroupAndUngroupDevicesTask(group, devices, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onZigbeeGroupUpdateFailed(errorCode);
            }
        };
    }

    public GroupAndUngroupDevicesTask(ZigbeeLightGroup group, List<Device> devices, Callback callback) {
        this.group = group;
        this.devices = devices;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        // When the requested devices already equal the current members in any order, success is
        // reported at once and no message is sent.
        if (Collections.equalsIgnoreOrder(devices, group.getDevices())) {
            callback.onZigbeeGroupUpdated(group);
        } else {
            SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
            Home home = smartHomeContext.getHome();
            Gateway gateway = smartHomeContext.getGateway();
            GatewayClient gatewayClient = smartHomeContext.getGatewayControl();

            UpdateDevicesInGroup updateDevicesInGroup = new UpdateDevicesInGroup();
            updateDevicesInGroup.setMacAddress(gateway.getMacAddress());
            updateDevicesInGroup.setData(group, devices);
            updateDevicesInGroup.setEntityId(group.getId());
            // The request carries the gateway MAC, the group id, the target member list and the
            // home's current versions.
            updateDevicesInGroup.setVersion(home.getVersions());

            Message response = gatewayClient.send(updateDevicesInGroup);
            if (!response.isAcknowledge()) {
                callback.onZigbeeGroupUpdateFailed(response.getErrorCode());
            } else {
                // The awaited event is the one whose area data version is one past the version in
                // the acknowledgement.
                int version = response.getVersions().getAreaDataVersion() + 1;
                AwaitUpdateEvent statement = new AwaitUpdateEvent(group.getId(), version);

                int defaultTimeout = gatewayClient.getDefaultTimeoutInMillis();
                // Each device that gets added or removed adds 5000 ms to the default timeout.
                // Example: current members {A,B,C} and requested {B,C,D} change A and D, so the
                // timeout is default + 10000 ms.
                int timeout = defaultTimeout + numberOfDeviceToUpdate(group.getDevices(), devices) * 5000;

                UpdateEvent event = gatewayClient.await(statement, timeout);

                // Sync event with database
                if (gatewayClient instanceof HttpClient) {
                    Database database = ApplicationContext.getInstance().getDatabase();
                    HomeDataController controller = new HomeDataController(database, home.getId());
                    controller.handle(event);
                }

                Entity entity = event.getEntity();
                if (entity instanceof ZigbeeLightGroup) {
                    ZigbeeLightGroup zGroup = (ZigbeeLightGroup) entity;

                    // Compare the resulting members with the requested devices
                    Differences<Device> differences =
                            Collections.diff(
                                    zGroup.getDevices(),
                                    devices,
                                    getDeviceComparator(),
                                    getAlwaysEqualComparator()
                            );

                    Collection<Device> missingDevices = differences.getMissing();
                    Collection<Device> obsoleteDevices = differences.getObsoletes();

                    // The local group takes the members the gateway reports before either callback
                    // runs, so callers see the real membership even when some changes did not
                    // happen.
                    group.setDevices(zGroup.getDevices());

                    if (missingDevices.isEmpty() && obsoleteDevices.isEmpty()) {
                        callback.onZigbeeGroupUpdated(group);
                    } else {
                        // Every device that could not be added or removed is mapped to error code
                        // -1.
                        Map<Device, Integer> errors = new HashMap<>(missingDevices.size());
                        for (Device device : differences.getMissing()) {
                            errors.put(device, -1);
                        }

                        for (Device device : differences.getObsoletes()) {
                            errors.put(device, -1);
                        }

                        callback.onZigbeeGroupUpdatedWithErrors(group, errors);
                    }
                } else {
                    // An event whose entity is not a ZigbeeLightGroup counts as a failure with
                    // error code -1.
                    callback.onZigbeeGroupUpdateFailed(-1);
                }
            }
        }

        return null;
    }

    /**
     * Counts elements that appear in exactly one of the two lists, using equals. removeAll drops
     * every copy of a shared element. Example: [A,B,C] and [B,C,D] give [A,B,C,B,C,D] minus {B,C},
     * which is [A,D], size 2.
     */
    private int numberOfDeviceToUpdate(List<?> a, List<?> b) {
        List<Object> intersection = new ArrayList<>(a);
        intersection.retainAll(b);

        List<Object> difference = new ArrayList<>(a);
        difference.addAll(b);
        difference.removeAll(intersection);

        return difference.size();
    }

    /**
     * Orders devices by the difference of their ids, narrowed to int.
     */
    private Comparator<Device> getDeviceComparator() {
        return new Comparator<Device>() {
            @Override
            public int compare(Device a, Device b) {
                // Cast to int!
                return (int) (a.getId() - b.getId());
            }
        };
    }

    /**
     * Treats any two devices as equal, so it never reports a difference between a pair.
     */
    private Comparator<Device> getAlwaysEqualComparator() {
        return new Comparator<Device>() {
            @Override
            public int compare(Device a, Device b) {
                // Always 0!
                return 0;
            }
        };
    }

    public interface Callback {

        void onZigbeeGroupUpdated(ZigbeeLightGroup group);

        void onZigbeeGroupUpdatedWithErrors(ZigbeeLightGroup group, Map<Device, Integer> errors);

        void onZigbeeGroupUpdateFailed(int errorCode);

    }

}
