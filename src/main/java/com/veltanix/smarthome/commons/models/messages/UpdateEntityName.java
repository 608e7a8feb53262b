/*
 * Builds a rename message for the gateway: the constructor fixes the message type, and setData
 * packs the entity id and the new name as JSON text.
 */
package com.veltanix.smarthome.commons.models.messages;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.parsers.json.Keys;

/**
 * Renames one entity on the gateway without sending its other data.
 */
public class UpdateEntityName extends Message {

    public UpdateEntityName() {
        setMessageType(MessageType.UPDATE_ENTITY_NAME);
    }

    /**
     * Replaces any data set before; entity must not be null, since its id is read.
     */
    public void setData(Entity entity, String name) {
        JsonObject json = new JsonObject();
        json.addProperty(Keys.JSON_PROPERTY_ID, entity.getId());
        json.addProperty(Keys.JSON_PROPERTY_NAME, name);
        setData(json.toString());
    }
}
