package com.veltanix.smarthome.commons.business.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Create an area.
 */
public class CreateArea extends CreateEntity {
    private Area area;

    /**
     * Create a command to create an area.
     *
     * @param homeId  The ID of the home.
     * @param message Message received.
     */
    public CreateArea(long homeId, Message message) {
        // The base constructor must run first, because init() builds the adapter from the home ID
        // stored there.
        super(homeId, message);

        // Create the area.
        Gson gson = init();
        area = gson.fromJson(message.getDataAsJson(), Area.class);
    }

    /**
     * Get the area from the input message.
     *
     * @return The area received in JSON.
     */
    public Area getArea() {
        return area;
    }

    @Override
    public void execute() {
        super.execute();

        // Store it in the database (partially).
        HomeDataController controller = getDatabaseController();
        // The stub is created and then updated at once, so the new row holds the parsed fields and
        // not only the bare stub.
        controller.createEntityStub(area);
        controller.updateEntityStub(area);
    }

    /**
     * The area adapter gets a controller for this home, so parsing can resolve references to
     * entities already stored.
     */
    private Gson init() {
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Area.class, new Area.Adapter(getDatabaseController()))
                .create();
    }
}
