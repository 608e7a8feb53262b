/*
 * Carries one updated entity, either given directly or parsed from a message's JSON payload with
 * the shared Gson instance. When parsed, the entity is rebuilt through the supplied
 * EntityProvider; EventFactory supplies a HomeDataController for the message's home.
 */
package com.veltanix.smarthome.commons.parsers.events;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.JsonUtil;
import com.veltanix.smarthome.commons.parsers.json.objects.EntityContainerJson;

public class UpdateEvent {

    private Entity entity;

    public UpdateEvent(Entity entity) {
        this.entity = entity;
    }

    public UpdateEvent(Message message, EntityProvider provider) {
        String json = message.getDataAsJson();
        EntityContainerJson entityContainer = JsonUtil.getGsonInstance().fromJson(json, EntityContainerJson.class);
        entity = entityContainer.getEntityJson().toEntity(provider);
    }

    public Entity getEntity() {
        return entity;
    }
}
