/*
 * Reads the id of the entity to delete from a message's JSON payload, which is parsed with the
 * shared Gson instance into a DeleteJson, and exposes that id as a long.
 */
package com.veltanix.smarthome.commons.parsers.events;

import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.JsonUtil;
import com.veltanix.smarthome.commons.parsers.json.objects.DeleteJson;

public class DeleteEvent {

    private long id;

    public DeleteEvent(Message message) {
        String json = message.getDataAsJson();
        DeleteJson delete = JsonUtil.getGsonInstance().fromJson(json, DeleteJson.class);
        id = delete.id;
    }

    public long getId() {
        return id;
    }
}
