package com.veltanix.smarthome.commons.business.commands;

import com.veltanix.smarthome.commons.models.messages.Message;

/**
 * Delete an area.
 */
public class DeleteArea extends DeleteEntity {
    /**
     * Create a command to delete an area.
     *
     * @param homeId  The ID of the home.
     * @param message Message received.
     */
    public DeleteArea(long homeId, Message message) {
        // Only the entity ID is read from the message; deletion is the same for every entity type.
        super(homeId, message);
    }
}
