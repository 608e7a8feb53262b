/*
 * Common type for every step an action list can hold, and each step must be able to produce its
 * own copy. The nested adapter picks the concrete type from the Java class when writing and from
 * the shape of the JSON when reading, so a list of mixed actions can be declared with this single
 * type.
 */
package com.veltanix.smarthome.commons.models.actions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.models.Copyable;

import java.io.Serializable;
import java.lang.reflect.Type;

public interface IAction extends Serializable, Copyable {

    IAction copy();

    class Adapter implements JsonSerializer<IAction>, JsonDeserializer<IAction> {

        @Override
        public JsonElement serialize(IAction src, Type typeOfSrc, JsonSerializationContext context) {
            // Delay is matched by class here, so a RandomDelay also goes to the Delay adapter,
            // which passes it on to its own adapter.
            if (src instanceof Notification) {
                return context.serialize(src, Notification.class);
            } else if (src instanceof Delay) {
                return context.serialize(src, Delay.class);
            } else {
                return context.serialize(src, EntityAction.class);
            }
        }

        @Override
        public IAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A bare string is a notification, an object carrying "delay" or "random" is a delay,
            // any other object is an entity action, and every other kind of element gives null.
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                return context.deserialize(json, Notification.class);
            } else if (json.isJsonObject()) {
                JsonObject o = json.getAsJsonObject();
                if (o.get("delay") == null && o.get("random") == null) {
                    return context.deserialize(json, EntityAction.class);
                } else {
                    return context.deserialize(json, Delay.class);
                }
            } else {
                return null;
            }
        }
    }
}
