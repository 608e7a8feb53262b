/*
 * Creates a Zigbee light group on the gateway, adds it to an area, and then assigns the chosen
 * devices to it, all on the thread that calls call(). The steps run in order, and an exception
 * from one skips the rest. The grouping task's outcome callbacks are forwarded to this task's
 * Callback as creation results. The Task wrapper reports errors as creation failures.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import androidx.annotation.NonNull;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.business.CreateGroup;
import com.veltanix.smarthome.commons.business.UpdateArea;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CreateZigbeeGroupTask implements Callable<Void>, GroupAndUngroupDevicesTask.Callback {
    private List<Device> devices;
    private Area area;
    private Callback callback;

    @NonNull
    public static Runnable runnable(@NonNull List<Device> devices, @NonNull Area area,
            @NonNull Callback callback) {
        Callable<Void> callable = new CreateZigbeeGroupTask(devices, area, callback);
        // The anonymous Task maps onError to onZigbeeGroupCreationFailed, the same callback used
        // when the grouping step fails.
        return new Task(callable) {
            @Override
            public void onError(int errorCode) {
                callback.onZigbeeGroupCreationFailed(errorCode);
            }
        };
    }

    public CreateZigbeeGroupTask(@NonNull List<Device> devices, @NonNull Area area,
            @NonNull Callback callback) {
        this.devices = devices;
        this.area = area;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        ApplicationContext appContext = ApplicationContext.getInstance();
        GatewayClient connection = appContext.getGatewayControl();
        ZigbeeLightGroup group = new ZigbeeLightGroup();
        group.setName(appContext.getString(R.string.zigbee_group));
        // The group is created on the gateway before it is added to the area.
        new CreateGroup(group, connection).execute();

        area.add(group);
        // The area is saved before devices are assigned, so a later assignment failure still
        // leaves the new group in the area.
        new UpdateArea(area).execute();

        // Assign the devices to the newly created group
        GroupAndUngroupDevicesTask.runnable(group, devices, this).run();
        return null;
    }

    @Override
    public void onZigbeeGroupUpdated(@NonNull ZigbeeLightGroup group) {
        callback.onZigbeeGroupCreated(group);
    }

    @Override
    public void onZigbeeGroupUpdatedWithErrors(@NonNull ZigbeeLightGroup group,
            @NonNull Map<Device, Integer> errors) {
        // Per-device error codes are passed through unchanged.
        callback.onZigbeeGroupCreatedWithErrors(group, errors);
    }

    @Override
    public void onZigbeeGroupUpdateFailed(int errorCode) {
        callback.onZigbeeGroupCreationFailed(errorCode);
    }

    public interface Callback {
        void onZigbeeGroupCreated(@NonNull ZigbeeLightGroup group);

        void onZigbeeGroupCreatedWithErrors(@NonNull ZigbeeLightGroup group,
                @NonNull Map<Device, Integer> errors);

        void onZigbeeGroupCreationFailed(int errorCode);
    }
}
