/*
 * Parses a create message's JSON payload with the shared Gson instance into an entity container,
 * then converts the contained entity for the given home. All of this happens in the constructor,
 * so the event only exposes the finished Entity.
 */
package com.veltanix.smarthome.commons.parsers.events;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.JsonUtil;
import com.veltanix.smarthome.commons.parsers.json.objects.EntityContainerJson;

public class CreateEvent {

    private Entity entity;

    public CreateEvent(Message message, Home home) {
        String json = message.getDataAsJson();
        EntityContainerJson entityContainer = JsonUtil.getGsonInstance().fromJson(json, EntityContainerJson.class);
        entity = entityContainer.getEntityJson().toEntity(home);
    }

    public Entity getEntity() {
        return entity;
    }
}
