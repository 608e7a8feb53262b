package com.veltanix.smarthome.commons.business.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Create a device.
 */
public class CreateDevice extends CreateEntity {
    private Device device;

    /**
     * Create a command to create a device.
     *
     * @param homeId  The ID of the home.
     * @param message Message received.
     */
    public CreateDevice(long homeId, Message message) {
        // The base constructor must run first, because the home ID it stores is needed when
        // execute() opens the database controller.
        super(homeId, message);

        // Create the device.
        Gson gson = init();
        device = gson.fromJson(message.getDataAsJson(), Device.class);
    }

    /**
     * Get the device from the input message.
     *
     * @return The device received in JSON.
     */
    public Device getDevice() {
        return device;
    }

    @Override
    public void execute() {
        super.execute();

        // Store it in the database (partially).
        HomeDataController controller = getDatabaseController();
        // The stub is created and then updated at once, so the new row holds the parsed fields and
        // not only the bare stub.
        controller.createEntityStub(device);
        controller.updateEntityStub(device);
    }

    /**
     * Unlike areas, the device adapter takes no controller, so a device is parsed without any
     * database lookups.
     */
    private Gson init() {
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Device.class, new Device.Adapter())
                .create();
    }
}
