package com.veltanix.smarthome.commons.business.commands;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.messages.Message;

import java.io.Serializable;

/** 
 * Delete an entity from the database.
 */
public class DeleteEntity implements Command, Serializable {
    private long homeId;
    private long entityId;

    /**
     * Create a command to delete an entity.
     *
     * @param homeId The ID of the home.
     * @param message Message received.
     */
    public DeleteEntity(long homeId, Message message) {
        this.homeId = homeId;
        // The ID is read when the command is built, so execute() never needs the message again.
        entityId = message.getEntityId();
    }

    /**
     * Get the ID of the entity to delete.
     *
     * @return The ID of the entity.
     */
    public long getEntityId() {
        return entityId;
    }

    @Override
    public void execute() {
        // The row is deleted by home and entity ID only; the home versions are not updated here.
        ApplicationContext.getInstance().getDatabase().getEntityTable().delete(homeId, entityId);
    }
}
