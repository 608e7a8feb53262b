package com.veltanix.smarthome.commons.business.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Create a zone.
 */
public class CreateZone extends CreateEntity {
    private Zone zone;

    /**
     * Create a command to create a zone.
     *
     * @param homeId  The ID of the home.
     * @param message Message received.
     */
    public CreateZone(long homeId, Message message) {
        super(homeId, message);

        // Create the zone.
        Gson gson = init();
        // The zone adapter gets a controller for this home, so parsing can resolve references to
        // stored entities.
        zone = gson.fromJson(message.getDataAsJson(), Zone.class);
    }

    @Override
    public void execute() {
        super.execute();

        // Store it in the database (partially).
        HomeDataController controller = getDatabaseController();
        // The stub is created and then updated at once, so the new row holds the parsed fields and
        // not only the bare stub.
        controller.createEntityStub(zone);
        controller.updateEntityStub(zone);
    }

    private Gson init() {
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Zone.class, new Zone.Adapter(getDatabaseController()))
                .create();
    }
}
