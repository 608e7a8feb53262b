/*
 * Groups several function writes for one entity into one command, each element an Action whose
 * index names the function. createSequence and the JSON reader both number actions from function 0
 * in list order. execute writes each action's value to the sequence's entity in that order. The
 * adapter writes only the entity id and the list of values, and reading rebuilds the actions by
 * position after resolving the id through an EntityProvider.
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

/**
 * Actions that allows to modify several functions of the same device in one command
 */
public class ActionSequence extends EntityAction {
    /**
     * Order matters: equals compares the lists element by element, and serialization keeps only
     * the values in this order.
     */
    public List<Action> actions;

    /**
     * Create an action sequence, filling the list of actions with the same entity and the values
     *
     * @param entity Entity
     * @param values Values to bind to functions (from f0)
     * @return the created sequence
     */
    public static ActionSequence createSequence(Entity entity, Collection<Long> values) {
        // Functions follow iteration order, e.g. values [10, 20] give f0 = 10 and f1 = 20; an
        // empty collection gives an empty sequence.
        ActionSequence actionSequence = new ActionSequence(entity);
        Iterator<Long> it = values.iterator();
        for (int function = 0; function < values.size(); function++) {
            actionSequence.addAction(new Action(entity, function, it.next()));
        }
        return actionSequence;
    }

    public ActionSequence(Entity entity) {
        super(entity);
        actions = new ArrayList<>();
    }

    /**
     * The list is stored as given, so later changes to it show in this sequence.
     */
    public ActionSequence(Entity entity, List<Action> actions) {
        super(entity);
        setActions(actions);
    }

    /**
     * Copy constructor
     */
    protected ActionSequence(ActionSequence actionSequence) {
        super(actionSequence);

        // Each action is copied separately, so editing the copy's actions leaves the original's
        // actions untouched.
        List<Action> copyActions = new ArrayList<>();
        for (Action action : actionSequence.getActions()) {
            copyActions.add(action.copy());
        }

        setEntity(actionSequence.getEntity().copy());
        setActions(copyActions);
    }

    /**
     * Apply each action's value to the entity
     */
    public void execute() {
        // Writes go to the sequence's entity rather than each action's own entity, using each
        // action's index and value.
        if (hasEntity()) {
            for (Action action : actions) {
                getEntity().setState(action.getIndex(), action.getValue());
            }
        }
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    public List<Action> getActions() {
        return actions;
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public void setActions(List<Action> actionList) {
        actions = actionList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return (o instanceof ActionSequence)
                && actions.equals(((ActionSequence) o).actions)
                && super.equals(o);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(getEntity(), actions);
    }

    @Override
    public ActionSequence copy() {
        return new ActionSequence(this);
    }

    @Override
    public String toString() {
        // The adapter gets a null provider, which works because serialize never reads the
        // provider.
        return new GsonBuilder()
                .registerTypeAdapter(ActionSequence.class, new Adapter(null))
                .create().toJson(this);
    }

    public static class Adapter extends SimpleAdapter implements JsonSerializer<ActionSequence>, JsonDeserializer<ActionSequence> {

        private EntityProvider provider;

        public Adapter(EntityProvider provider) {
            this.provider = provider;
        }

        @Override
        public JsonElement serialize(ActionSequence actionSequence, Type typeOfSrc, JsonSerializationContext context) {
            // Only values are written, in list order; function numbers are implied by position, so
            // a round trip keeps them only when actions sit at f0, f1 and so on in order.
            List<Long> values = new ArrayList<>();

            for (Action action : actionSequence.getActions()) {
                values.add(action.getValue());
            }
            JsonElement jsonFunction = context.serialize(values);

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", actionSequence.getEntity().getId());
            jsonObject.add("functions", jsonFunction);
            return jsonObject;
        }

        @Override
        public ActionSequence deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (jsonElement.isJsonObject()) {
                JsonObject object = jsonElement.getAsJsonObject();
                if (object != null) {
                    long id = readLong(object, "id");
                    // An unknown id is logged and the method falls through to return null, as it
                    // does for non-object JSON.
                    Entity entity = provider.getEntity(id);
                    if (entity == null) {
                        Log.e(String.format(Locale.US, "Error %d: Unknown entity %d (skipped)", 48, id));
                    } else {
                        List<Action> actionList = new ArrayList<>();
                        // An empty list is passed as the default for "functions"; each entry i
                        // becomes an Action on function i.
                        List<Long> functions = readList(object, "functions", context, new TypeToken<List<Long>>() {
                        }.getType(), Collections.emptyList());
                        for (int i = 0; i < functions.size(); i++) {
                            actionList.add(new Action(entity, i, functions.get(i)));
                        }
                        return new ActionSequence(entity, actionList);
                    }
                }
            }
            return null;
        }
    }
}
