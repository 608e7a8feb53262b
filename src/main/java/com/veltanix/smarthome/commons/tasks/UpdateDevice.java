/*
 * Sends one update message per device to the home's gateway. On each acknowledgement it applies
 * the returned versions to the device and to the home, then saves both rows. The home object is
 * changed in place, so each later message carries the versions returned for the device before it.
 * Processing stops at the first reply that is not an acknowledgement and returns that reply's
 * error code; devices handled before it keep their new state.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Dialogs;

import java.util.Arrays;
import java.util.Collection;

public class UpdateDevice extends QueuedTask<Void, Void> {

    private Collection<Device> devices;

    public UpdateDevice(Activity activity, Device... devices) {
        this(activity, Arrays.asList(devices));
    }

    public UpdateDevice(Activity activity, Collection<Device> devices) {
        super(activity);
        this.devices = devices;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        // Title example: two devices get updating_devices, while one device or none gets
        // updating_device.
        dialog.setTitle(devices.size() > 1 ? R.string.updating_devices : R.string.updating_device);
        dialog.setMessage(getContext().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        setDialog(dialog);

        super.onPreExecute();
    }

    @Override
    public Integer call() throws Exception {

        Home home = getController().getHome();
        Gateway gateway = getController().getGateway();

        for (Device device : devices) {

            // Unlike the rule, scene and zone tasks, no frame number is set here. The message is
            // stamped with the home's versions as they stand at this point in the loop.
            Message message = new MessageFactory(gateway).update(device).
                    setVersion(home.getVersions());

            // The reply replaces the sent message, and its acknowledge flag, error code and
            // versions control the rest of the iteration.
            message = getController().getGatewayControl().send(message);
            if (!message.isAcknowledge()) {
                return message.getErrorCode();
            } else {
                // The versions are applied to the device and the home before either is saved, so
                // both stored rows reflect this reply.
                device.update(message.getVersions());
                home.update(message.getVersions());

                getController().getDatabase().getDB().
                        getDeviceTable().
                        update(home.getId(), device);

                getController().getDatabase().getDB().
                        getHomeTable().
                        update(home);
            }
        }

        // Reached only when every device was acknowledged, which includes an empty collection.
        return 200;
    }
}
