/*
 * Represents an action aimed at a group entity and adds a flag that says whether the group's
 * members are updated too. createGroupAction turns an existing Action into a group action by
 * reusing its function index and value. The nested adapter maps the action to and from a flat JSON
 * object and looks up the group id through an EntityProvider.
 */
package com.veltanix.smarthome.commons.models.actions;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GroupAction extends Action {

    public static GroupAction createGroupAction(Entity group, Action action, boolean updateGroupMembers) {
        return new GroupAction(group, action.getIndex(), action.getValue(), updateGroupMembers);
    }

    /**
     * Returns getStateList() only when the group reports exactly 17 states; any other count,
     * including zero, gives a new list of 17 zeros that the caller is free to change.
     */
    public static List<Long> getStates(Entity group) {
        return group.getStates().size() == 17 ? group.getStateList() : new ArrayList<>(Collections.nCopies(17, 0L));
    }

    private List<Long> states;
    private boolean updateMembers;

    public GroupAction() {
    }

    public GroupAction(Entity group, int index, long value, boolean updateMembers) {
        super(group, index, value);
        this.updateMembers = updateMembers;
    }

    protected GroupAction(GroupAction action) {
        super(action);

        // The states list is shared by reference with the source action and is not duplicated.
        this.states = action.states;
        this.updateMembers = action.updateMembers;
    }

    public boolean isUpdateMembers() {
        return updateMembers;
    }

    public void setUpdateMembers(boolean updateMembers) {
        this.updateMembers = updateMembers;
    }

    @Override
    public GroupAction copy() {
        return new GroupAction(this);
    }

    public static class Adapter extends SimpleAdapter implements JsonSerializer<GroupAction>, JsonDeserializer<GroupAction> {

        private EntityProvider provider;

        public Adapter(EntityProvider provider) {
            this.provider = provider;
        }

        @Override
        public JsonElement serialize(GroupAction src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            // The group entity must be set, because its id is written without a check; "function"
            // holds the action's index.
            json.addProperty("id", src.getEntity().getId());
            json.addProperty("function", src.getIndex());
            json.addProperty("value", src.getValue());
            json.addProperty("update_group_members", src.isUpdateMembers());
            return json;
        }

        @Override
        public GroupAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject groupJson = json.getAsJsonObject();

            long id = readLong(groupJson, "id");
            int function = readInt(groupJson, "function");
            long value = readLong(groupJson, "value");
            boolean updateGroupMembers = readBoolean(groupJson, "update_group_members");

            // An id the provider does not know is logged and gives a null result instead of an
            // exception, so callers see null for that entry rather than a parse failure.
            Entity group = provider.getEntity(id);
            if (group == null) {
                Log.e(String.format(Locale.US, "Error %d: Unknown entity %d (skipped)", 48, id));
                return null;
            }

            return new GroupAction(group, function, value, updateGroupMembers);
        }
    }
}
