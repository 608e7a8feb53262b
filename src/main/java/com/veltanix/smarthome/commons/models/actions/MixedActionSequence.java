/*
 * Groups per-index state changes for one entity into a single action. createSequence and the
 * adapter build one Action per value and use the value's position as its function index. execute
 * applies the actions in list order by setting each action's entity state. The adapter writes only
 * the entity id and the ordered values, so positions are what carry the indexes through
 * serialization.
 */
package com.veltanix.smarthome.commons.models.actions;

import androidx.core.util.ObjectsCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MixedActionSequence extends EntityAction {

    /**
     * Values are taken in the collection's iteration order, so states [1, 0, 254] give actions
     * with index 0 and value 1, index 1 and value 0, and index 2 and value 254.
     */
    public static MixedActionSequence createSequence(Entity entity, Collection<Long> states) {
        MixedActionSequence actions = new MixedActionSequence();
        actions.setEntity(entity);

        final Iterator<Long> iterator = states.iterator();

        for (int i = 0; i < states.size(); i++) {
            long state = iterator.next();
            actions.addAction(new Action(entity, i, state));
        }
        return actions;
    }

    /**
     * The list-taking constructor and setActions keep the caller's list itself, so later changes
     * to that list show up here.
     */
    private List<Action> actions;

    public MixedActionSequence() {
        super();
        this.actions = new ArrayList<>();
    }

    public MixedActionSequence(List<Action> actions) {
        setActions(actions);
    }

    /**
     * Both the entity and each action are copied, so the copy shares no action objects with the
     * source.
     */
    protected MixedActionSequence(MixedActionSequence sequence) {
        super(sequence);

        List<Action> actions = new ArrayList<>();
        for (Action action : sequence.getActions()) {
            actions.add(action.copy());
        }
        setActions(actions);
    }

    @Override
    public void execute() {
        // Each action must carry an entity of its own; the sequence's entity is not used here.
        for (Action action : actions) {
            Entity entity = action.getEntity();

            entity.setState(action.getIndex(), action.getValue());
        }
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    public List<Action> getActions() {
        return actions;
    }

    public void addAction(Action action) {
        this.actions.add(action);
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MixedActionSequence)) return false;
        MixedActionSequence sequence = (MixedActionSequence) o;
        // Order counts: the same actions in a different order are not equal.
        return actions.equals(sequence.actions) && super.equals(sequence);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(getEntity(), actions);
    }

    @Override
    public MixedActionSequence copy() {
        return new MixedActionSequence(this);
    }

    @Override
    public String toString() {
        // The adapter gets a null provider because serialize never reads it. The entity must be
        // set so that its id can be written, which gives output such as
        // {"id":5,"functions":[1,0,254]}.
        return new GsonBuilder().registerTypeAdapter(MixedActionSequence.class, new MixedActionSequence.Adapter(null)).create().toJson(this);
    }

    public static class Adapter extends SimpleAdapter implements JsonSerializer<MixedActionSequence>, JsonDeserializer<MixedActionSequence> {

        private EntityProvider provider;

        public Adapter(EntityProvider provider) {
            this.provider = provider;
        }

        @Override
        public JsonElement serialize(MixedActionSequence src, Type typeOfSrc, JsonSerializationContext context) {
            // Indexes are not written, and each action's place in the list stands for its index. A
            // sequence whose actions are not ordered 0..n-1 therefore reads back with different
            // indexes.
            List<Long> values = new ArrayList<>();
            for (Action action : src.getActions()) {
                values.add(action.getValue());
            }
            JsonElement functions = context.serialize(values);
            JsonObject json = new JsonObject();
            json.addProperty("id", src.getEntity().getId());
            json.add("functions", functions);
            return json;
        }

        @Override
        public MixedActionSequence deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject sequenceJson = json.getAsJsonObject();

            if (sequenceJson == null) {
                return null;
            }
            long id = readLong(sequenceJson, "id");

            // An unknown id is logged and gives null, so the whole sequence is dropped rather than
            // the parse failing.
            Entity entity = provider.getEntity(id);
            if (entity == null) {
                Log.e(String.format(Locale.US, "Error %d: Unknown entity %d (skipped)", 48, id));
                return null;
            }

            List<Action> actions = new ArrayList<>();

            // An empty list is passed to readList as its fallback value.
            List<Long> values = readList(sequenceJson, "functions", context, new TypeToken<List<Long>>() {
            }.getType(), Collections.emptyList());

            for (int i = 0; i < values.size(); i++) {
                actions.add(new Action(entity, i, values.get(i)));
            }
            MixedActionSequence sequence = new MixedActionSequence(actions);
            sequence.setEntity(entity);
            return sequence;
        }
    }
}
