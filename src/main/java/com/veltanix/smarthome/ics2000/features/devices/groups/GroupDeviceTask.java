/*
 * Adds one device to a group through the gateway. It sends a group request stamped with the home's
 * versions, then waits for the device's update event. When the event confirms a paired device, it
 * updates the device and home both in memory and in the database, then updates the group and its
 * member rows. runnable wraps the task in Task so that thrown errors reach onGroupDeviceFailed.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.AwaitUpdateEvent;
import com.veltanix.smarthome.commons.parsers.events.UpdateEvent;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

public class GroupDeviceTask implements Callable<Void> {

    private Device device;
    private Group group;
    private Callback callback;

    public static Runnable runnable(Device device, Group group, Callback callback) {
        GroupDeviceTask task = new GroupDeviceTask(device, group, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onGroupDeviceFailed(errorCode);
            }
        };
    }

    public GroupDeviceTask(Device device, Group group, Callback callback) {
        this.device = device;
        this.group = group;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        ApplicationContext context = ApplicationContext.getInstance();
        Home home = context.getSmartHomeContext().getHome();
        Gateway gateway = context.getSmartHomeContext().getGateway();

        Message request = new MessageFactory(gateway).group(device, group);
        // Attaches the home's current versions to the request.
        request.setVersion(home.getVersions());
        Message response = context.getGatewayControl().send(request);
        if (!response.isAcknowledge()) {
            callback.onGroupDeviceFailed(response.getErrorCode());
        } else {
            // Waits up to 12000 ms for the update event whose device data version is one past the
            // version in the acknowledgement.
            int version = response.getVersions().getDeviceDataVersion() + 1;
            AwaitUpdateEvent statement = new AwaitUpdateEvent(device.getId(), version);
            UpdateEvent event = context.getGatewayControl().await(statement, 12000);

            Entity entity = event.getEntity();
            // An entity that is not a Device, or a device that is not paired, counts as a failure
            // with error code -1 and nothing is saved.
            if (entity instanceof Device && ((Device) entity).isPaired()) {
                // Merges the gateway's state into the local device, then saves the device and the
                // home versions before the group changes.
                device.consume(entity);
                device.notifyDataChanged();
                home.update(response.getVersions());

                Database database = ApplicationContext.getInstance().getDatabase();
                database.getDeviceTable().update(home.getId(), device);
                database.getHomeTable().update(home);

                group.addDevice(device);
                group.notifyDataChanged();

                // Writes a member row for every current member of the group, not only the device
                // just added.
                for (Device member : group.getDevices()) {
                    database.getMemberTable().create(home.getId(), member, group);
                }

                callback.onGroupDeviceSuccess();
            } else {
                callback.onGroupDeviceFailed(-1);
            }
        }

        return null;
    }

    public interface Callback {

        void onGroupDeviceSuccess();

        void onGroupDeviceFailed(int errorCode);

    }
}
