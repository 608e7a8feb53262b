/*
 * Models one device command that writes one value to one numbered function of an entity, and
 * converts it to and from JSON objects with "id", "function" and "value" keys. execute passes the
 * pair to the entity's state. copy and the copy constructor duplicate it. Adapter resolves the
 * entity through an EntityProvider and hands objects that carry "update_group_members" on to
 * GroupAction.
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
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Log;

import java.lang.reflect.Type;
import java.util.Locale;

public class Action extends EntityAction {
    /**
     * Function number on the entity, written as "function" in JSON; value is the state written to
     * that function.
     */
    public int index;
    public long value;

    protected Action() {

    }

    public Action(Entity entity, int index, long value) {
        super(entity);
        setIndex(index);
        setValue(value);
    }

    /**
     * Copy constructor
     */
    protected Action(Action action) {
        super(action);
        setIndex(action.getIndex());
        setValue(action.getValue());
    }

    /**
     * Does nothing when no entity is attached; otherwise hands index and value to the entity.
     */
    public void execute() {
        if (hasEntity()) {
            getEntity().setState(index, value);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getValue() {
        return value;
    }

    /**
     * The cast keeps only the low 32 bits, so only values within int range come back unchanged.
     */
    public int getIntValue() {
        return (int) value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * Fluent setter; the Long is unboxed for setValue, so passing null throws
     * NullPointerException.
     */
    public Action value(Long value) {
        setValue(value);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Actions are equal only when function, value and the EntityAction part all match;
        // hashCode mixes the entity with the same two fields so equal actions hash alike.
        return (obj instanceof Action)
                && (index == ((Action) obj).getIndex())
                && (value == ((Action) obj).getValue())
                && super.equals(obj);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(getEntity(), index, value);
    }

    @Override
    public Action copy() {
        return new Action(this);
    }

    public String toString() {
        // Prints entity id, function and value, e.g. entity 5, function 3, value 1 gives "5:3 ->
        // 1".
        return String.format(Locale.US, "%d:%d -> %d", getEntity().getId(), getIndex(), getValue());
    }

    public static class Adapter extends SimpleAdapter implements JsonSerializer<Action>, JsonDeserializer<Action> {

        private EntityProvider provider;

        public Adapter(EntityProvider provider) {
            this.provider = provider;
        }

        @Override
        public JsonElement serialize(Action action, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.addProperty("id", action.getEntity().getId());
            object.addProperty("function", action.getIndex());
            object.addProperty("value", action.getValue());
            return object;
        }

        @Override
        public Action deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Objects with an "update_group_members" key are group actions and go back through the
            // Gson context as GroupAction.
            if (json.isJsonObject() && json.getAsJsonObject().has("update_group_members")) {
                return context.deserialize(json, GroupAction.class);
            } else {
                JsonObject object = json.getAsJsonObject();
                long id = readLong(object, "id");
                int index = readInt(object, "function");
                long value = readLong(object, "value");
                // An unknown id is logged and yields null instead of an Action, so code reading
                // lists of actions may receive null elements.
                Entity entity = provider.getEntity(id);
                if (entity == null) {
                    Log.e(String.format(Locale.US, "Error %d: Unknown entity %d (skipped)", 48, id));
                    return null;
                } else {
                    return new Action(entity, index, value);
                }
            }
        }
    }
}
