package com.veltanix.smarthome.commons.business.commands;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.messages.Message;

import java.io.Serializable;

/** 
 * Create an entity.
 */
public abstract class CreateEntity implements Command, Serializable {
    /**
     * Every subclass reaches the database only through this home ID, so all stubs are written
     * under the home the message came for.
     */
    private long homeId;

    /**
     * Create a command to create an entity.
     *
     * @param homeId The ID of the home.
     * @param message Message received.
     */
    public CreateEntity(long homeId, Message message) {
        this.homeId = homeId;
    }

    /**
     * Get the database controller.
     *
     * @return The database controller.
     */
    protected HomeDataController getDatabaseController() {
        // A new controller is built on each call and never cached, so it always uses the current
        // application database.
        Database database = ApplicationContext.getInstance().getDatabase();
        return new HomeDataController(database, homeId);
    }

    /**
     * Does nothing; subclasses call it first and then store their own parsed entity.
     */
    @Override
    public void execute() {

    }
}
