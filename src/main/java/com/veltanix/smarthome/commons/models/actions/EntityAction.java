/*
 * Abstract base for actions that target an Entity and run through execute(). The copy constructor
 * gives subclasses a deep copy of the entity, and equality and hashing cover only that entity. The
 * nested Gson adapter chooses between Action and ActionSequence both when writing and when
 * reading.
 */
package com.veltanix.smarthome.commons.models.actions;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.parsers.json.Exclude;
import com.veltanix.smarthome.commons.parsers.json.Keys;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;

import java.lang.reflect.Type;

public abstract class EntityAction implements IAction {

    @Exclude
    public Entity entity;

    public EntityAction() {
    }

    public EntityAction(Entity entity) {
        setEntity(entity);
    }

    /**
     * The entity is copied rather than shared, so editing a copied action's entity leaves the
     * original untouched; an action without an entity copies as one without an entity.
     */
    protected EntityAction(EntityAction action) {
        if (action.hasEntity()) {
            setEntity(action.getEntity().copy());
        }
    }

    public abstract void execute();

    @Override
    public abstract EntityAction copy();

    protected boolean hasEntity() {
        return entity != null;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setEntity(Device device) {
        setEntity((Entity) device);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EntityAction)) return false;
        EntityAction that = (EntityAction) o;
        return ObjectsCompat.equals(entity, that.entity);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(entity);
    }

    public static class Adapter extends SimpleAdapter implements JsonSerializer<EntityAction>, JsonDeserializer<EntityAction> {

        @Override
        public JsonElement serialize(EntityAction src, Type typeOfSrc, JsonSerializationContext context) {
            // An ActionSequence is written as that type, and every other entity action is written
            // as a plain Action.
            if (src instanceof ActionSequence) {
                return context.serialize(src, ActionSequence.class);
            } else {
                return context.serialize(src, Action.class);
            }
        }

        @Override
        public EntityAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // An object with a top-level "id" is read directly as an Action. Otherwise each key in
            // Keys.JSON_KEYS is tried in order, and the first one for which readWrappedJsonObject
            // returns an object decides the type: a "functions" field means ActionSequence, and
            // anything else means Action.
            if (json.isJsonObject() && json.getAsJsonObject().has("id")) {
                return context.deserialize(json, Action.class);
            } else {
                for (String key : Keys.JSON_KEYS) {
                    JsonObject entityObject = readWrappedJsonObject(json, key);
                    if (entityObject != null) {
                        if (entityObject.has("functions")) {
                            return context.deserialize(entityObject, ActionSequence.class);
                        } else {
                            return context.deserialize(entityObject, Action.class);
                        }
                    }
                }
            }
            // Input that is neither an object with "id" nor matched by any key gives null, which
            // callers must accept.
            return null;
        }
    }

}
