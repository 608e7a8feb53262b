package com.veltanix.smarthome.commons.business.commands;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;

import java.io.Serializable;

/** 
 * Update an entity.
 */
public abstract class UpdateEntity implements Command, Serializable {
    /**
     * The home ID selects which home's data every controller from this command reads and writes.
     */
    private long homeId;

    /**
     * Create a command to update an entity.
     *
     * @param homeId The ID of the home.
     */
    public UpdateEntity(long homeId) {
        this.homeId = homeId;
    }

    /**
     * Get the database controller.
     *
     * @return The database controller.
     */
    public HomeDataController getDatabaseController() {
        Database database = ApplicationContext.getInstance().getDatabase();
        return new HomeDataController(database, homeId);
    }

    /**
     * Does nothing; subclasses call it first and then store their own parsed entity.
     */
    @Override
    public void execute() throws Exception {

    }

    /**
     * Gets the reference of the update, the full entity.
     *
     * @return The full entity.
     */
    public abstract Entity getEntity();
}
