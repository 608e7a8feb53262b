package com.veltanix.smarthome.commons.business.commands;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Version;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.ActionParser;
import com.veltanix.smarthome.commons.utils.Log;

import java.io.Serializable;
import java.util.Map;

/**
 * Applies an action to an entity and stores the resulting states and versions.
 */
public class ControlEntity implements Command, Serializable {
    private long homeId;
    private Version versions;
    private EntityAction action;
    private long magicNumber;

    /**
     * Create the command from a received message.
     *
     * @param homeId  The ID of the home.
     * @param message Message received.
     */
    public ControlEntity(long homeId, Message message) {
        this.homeId = homeId;
        // The magic number is kept only to be written back with the versions when the home row is
        // updated after execution.
        this.magicNumber = message.getMagicNumber();
        this.versions = message.getVersions();

        // The action is resolved against this home's stored data, so the entity it targets must
        // already be in the database when the message arrives.
        ActionParser parser = new ActionParser();
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController controller = new HomeDataController(database, homeId);
        action = parser.fromJson(message.getDataAsJson(), controller);
    }

    /**
     * Create the command from its parts.
     *
     * @param homeId      The ID of the home.
     * @param magicNumber The magic number.
     * @param versions    The versions.
     * @param action      The action to perform.
     */
    public ControlEntity(long homeId, long magicNumber, Version versions, EntityAction action) {
        this.homeId = homeId;
        this.magicNumber = magicNumber;
        this.versions = versions;
        this.action = action;
    }

    /**
     * Gets the versions.
     *
     * @return The versions.
     */
    public Version getVersions() {
        return versions;
    }

    /**
     * Gets the entity action to perform.
     *
     * @return The entity action to perform.
     */
    public EntityAction getAction() {
        return action;
    }

    /**
     * Gets the reference of the update, the full entity.
     *
     * @return The full entity.
     */
    public Entity getEntity() {
        return action.getEntity();
    }

    @Override
    public void execute() throws Exception {
        // A null action means the parser could not match the message to a known entity; then
        // nothing is executed or stored and only a warning is logged.
        if (action != null) {
            action.execute();

            Entity entity = action.getEntity();
            // The entity takes the device state version from the message before the home and
            // database are updated, so all three carry the same version.
            entity.setStateVersion(versions.getDeviceStateVersion());

            // Update the home versions.
            ApplicationContext.getInstance().getSmartHomeContext().getHome().update(versions);

            // Update the entity's state in the database.
            Database database = ApplicationContext.getInstance().getDatabase();

            // Each state key is written as its own row, so an entity with no states writes no
            // state rows but the home versions are still stored.
            Map<Integer, Long> states = entity.getStates();
            for (int key : states.keySet()) {
                database.getStateTable().create(homeId, entity.getId(), key, states.get(key));
            }

            // Update the home version in the database.
            database.getHomeTable().update(homeId, magicNumber, versions);
        } else {
            Log.w("Received an update from an unknown entity");
        }
    }
}
