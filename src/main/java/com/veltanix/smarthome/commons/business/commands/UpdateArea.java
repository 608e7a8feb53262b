package com.veltanix.smarthome.commons.business.commands;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Version;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.AnnotationExclusionStrategy;

/**
 * Update an area.
 */
public class UpdateArea extends UpdateEntity {
    private Area area;
    private Version versions;

    /**
     * Create a command to update an area.
     *
     * @param homeId The ID of the home.
     * @param message Message received.
     */
    public UpdateArea(long homeId, Message message) {
        // The base constructor must run first, because init() builds the adapter from the home ID
        // stored there.
        super(homeId);

        // Create the area.
        Gson gson = init();
        versions = message.getVersions();
        area = gson.fromJson(message.getDataAsJson(), Area.class);
    }

    @Override
    public Area getEntity() {
        return area;
    }

    @Override
    public void execute() throws Exception {
        super.execute();

        // Apply the versions to the area and the home.
        Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();
        // The same message versions are applied to both the area and the in-memory home, so they
        // stay in step.
        area.update(versions);
        home.update(versions);

        // Store both in the database.
        Database database = ApplicationContext.getInstance().getDatabase();
        // The home ID is taken from the in-memory home rather than the one given to the command,
        // so it assumes the two are the same home.
        database.getAreaTable().update(home.getId(), area);
        database.getHomeTable().update(home);
    }

    private Gson init() {
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(Area.class, new Area.Adapter(getDatabaseController()))
                .create();
    }
}
