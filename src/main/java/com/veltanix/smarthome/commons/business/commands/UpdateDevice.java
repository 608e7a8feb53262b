package com.veltanix.smarthome.commons.business.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Update a device.
 */
public class UpdateDevice extends UpdateEntity {
    private Device device;

    /**
     * Create a command to update a device.
     *
     * @param homeId The ID of the home.
     * @param message Message received.
     */
    public UpdateDevice(long homeId, Message message) {
        super(homeId);

        // Create the device.
        Gson gson = init();
        // Parsing runs in the constructor, so a malformed message fails when the command is built.
        device = gson.fromJson(message.getDataAsJson(), Device.class);
    }

    @Override
    public Device getEntity() {
        return device;
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        // Update the device.
        getDatabaseController().updateEntityStub(device);
    }

    private Gson init() {
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Device.class, new Device.Adapter())
                .create();
    }
}
