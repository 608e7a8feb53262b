/*
 * Deletes a device after first removing it from its area on the gateway. A device the home still
 * uses is refused with the code 53. Otherwise the area without the device is sent to the gateway.
 * Only an acknowledgement, or the error code 48, makes the removal final: it updates the area and
 * home versions, rewrites the affected member rows and the area row, and then hands the device to
 * DeleteEntityTask with the same callback. Any other reply passes its error code to the callback.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

class DeleteDeviceTask implements Callable<Void> {

    private Device device;
    private DeleteEntityTask.Callback callback;


    public static Runnable runnable(Device device, DeleteEntityTask.Callback callback) {
        DeleteDeviceTask task = new DeleteDeviceTask(device, callback);

        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onEntityDeleteFailed(errorCode);
            }
        };
    }


    DeleteDeviceTask(Device device, DeleteEntityTask.Callback callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        ApplicationContext context = ApplicationContext.getInstance();

        SmartHomeContext smarthome = context.getSmartHomeContext();
        Home home = smarthome.getHome();
        Gateway gateway = smarthome.getGateway();

        // validate
        if (home.uses(device)) {
            callback.onEntityDeleteFailed(53);
            return null;
        }

        // update area
        Area area = device.getArea();
        // Records the device's index before removal so it can be put back in the same place, and
        // so the member rows from that index on can be rewritten.
        int position = area.getEntities().indexOf(device);
        area.removeMember(device);

        Message xml = new MessageFactory(gateway).update(area).setVersion(home.getVersions());
        // The message holds the area without the device; the device goes back into the area until
        // the gateway accepts it, so a refusal or a failed send leaves the area as it was.
        if (position != -1) {
            area.getEntities().add(position, device);
        }
        device.setArea(area);
        Message response = smarthome.getGatewayControl().send(xml);

        // error code 48 is treated as success
        if (response.isAcknowledge() || response.getErrorCode() == 48) {
            // Removes the device again, since it was put back after the message was built.
            area.removeMember(device);

            area.update(response.getVersions());
            home.update(response.getVersions());

            // update members
            Database database = ApplicationContext.getInstance().getDatabase();

            // Rewrites the rows from the removed device's former index to the end, because each of
            // those members moved up one place; earlier members keep their rows.
            for (int c = position; c < area.getEntities().size(); c++) {
                database.getMemberTable().update(home.getId(), (Entity) area.getEntities().get(c), area);
            }

            // update area
            database.getAreaTable().update(home.getId(), area);

            // delete device
            DeleteEntityTask deleteEntityTask = new DeleteEntityTask(device, callback);
            // Runs the entity deletion directly on this thread rather than scheduling it.
            deleteEntityTask.call();

        } else {
            callback.onEntityDeleteFailed(response.getErrorCode());
        }

        return null;
    }
}
