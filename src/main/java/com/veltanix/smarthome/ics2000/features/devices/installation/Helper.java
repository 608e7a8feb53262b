/*
 * Picks how a device gets connected from its runtime type. Devices with a wizard get an activity
 * started for a result, with the device and a rename flag as extras. Every other device gets the
 * connect option dialog on the activity's fragment manager. Both public entry points differ only
 * in the rename flag they pass on.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.veltanix.smarthome.commons.fragments.dialogs.ConnectOptionDialogFragment;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLeakageSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSmokeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeTemperatureAndHumiditySensor;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;

/**
 * Starts connecting a device: Zigbee sockets and sensors get their installation wizard, every other
 * device the connect option dialog, whose choice goes to the activity's
 * ConnectOptionDialogFragment.Callback. A wizard reports back to onActivityResult with
 * RoomActivity.REQUEST_CONNECT_DEVICE.
 */
public class Helper {

    /**
     * Connects a device that is already in the room.
     */
    public static void connect(FragmentActivity activity, Device device, Area area) {
        // Passes rename as false.
        connect(activity, device, false);
    }

    /**
     * Connects a device that was just added; a wizard then also offers to name it.
     */
    public static void connectNew(FragmentActivity activity, Device device, Area area) {
        // Same path as connect, but with rename set to true.
        connect(activity, device, true);
    }

    /**
     * The wizard is chosen first, so a device that has one never sees the option dialog.
     */
    private static void connect(FragmentActivity activity, Device device, boolean rename) {
        Class<? extends Activity> wizard = getInstallActivity(device);
        if (wizard != null) {
            Intent intent = new Intent(activity, wizard);
            intent.putExtra(Extras.EXTRA_DEVICE, device);
            // The key is a literal string rather than a constant in Extras, so the wizard must
            // read the same text.
            intent.putExtra("RENAME", rename);
            activity.startActivityForResult(intent, RoomActivity.REQUEST_CONNECT_DEVICE);
        } else {
            // The dialog is shown under its TAG, so it can be found again in the fragment manager.
            ConnectOptionDialogFragment.newInstance(device)
                    .show(activity.getSupportFragmentManager(), ConnectOptionDialogFragment.TAG);
        }
    }

    /**
     * Subclasses are tested before ZigbeeSensor, which they extend.
     */
    private static Class<? extends Activity> getInstallActivity(Device device) {
        // For example, a ZigbeeSmokeSensor gets the smoke wizard here, not the generic sensor
        // wizard lower down.
        if (device instanceof ZigbeeTemperatureAndHumiditySensor) {
            return InstallZigbeeTemperatureAndHumiditySensorActivity.class;
        } else if (device instanceof ZigbeeSmokeSensor) {
            return InstallZigbeeSmokeSensorActivity.class;
        } else if (device instanceof ZigbeeLeakageSensor) {
            return InstallZigbeeWaterSensorActivity.class;
        } else if (device instanceof ZigbeeSensor) {
            return InstallZigbeeSensorActivity.class;
        } else if (device instanceof ZigbeeSocket) {
            return InstallZigbeeSocketActivity.class;
        }
        // Null sends the caller down the option dialog path.
        return null;
    }
}
