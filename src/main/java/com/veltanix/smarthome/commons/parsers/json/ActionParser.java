/*
 * Converts entity actions to and from JSON, building a new Gson instance on each call. Reading
 * uses the EntityAction adapter plus adapters for Action, GroupAction and ActionSequence, which
 * all receive the EntityProvider given to fromJson. Writing needs no provider because it reads
 * each action's entity directly. It emits every action wrapped in an object keyed by the kind of
 * entity the action targets.
 */
package com.veltanix.smarthome.commons.parsers.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.EntityRange;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ActionSequence;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.GroupAction;

import java.lang.reflect.Type;

public class ActionParser {

    public EntityAction fromJson(String json, EntityProvider provider) {
        return createActionDeserializer(provider).fromJson(json, EntityAction.class);
    }

    public String toJson(EntityAction action) {
        // Passing EntityAction.class as the declared type makes Gson start from the EntityAction
        // adapter rather than from the argument's runtime class.
        return createActionSerializer().toJson(action, EntityAction.class);
    }

    private Gson createActionDeserializer(EntityProvider provider) {
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeAdapter(EntityAction.class, new EntityAction.Adapter())
                .registerTypeAdapter(Action.class, new Action.Adapter(provider))
                .registerTypeAdapter(GroupAction.class, new GroupAction.Adapter(provider))
                .registerTypeAdapter(ActionSequence.class, new ActionSequence.Adapter(provider))
                .create();
    }

    private Gson createActionSerializer() {
        // The Action serializer is registered for the whole type hierarchy, so subclasses of
        // Action are also written by ActionAdapter. ActionSequence gets its own exact-type
        // adapter.
        return new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .disableHtmlEscaping()
                .registerTypeHierarchyAdapter(Action.class, new ActionAdapter())
                .registerTypeAdapter(EntityAction.class, new EntityAction.Adapter())
                .registerTypeAdapter(ActionSequence.class, new ActionSequenceAdapter())
                .create();
    }

    /**
     * Writes one action as {key: {id, function, value}}, where function is the action's index. For
     * example, value 1 at index 2 on entity 5, assuming 5 lies in the DEVICE range, becomes
     * {"module":{"id":5,"function":2,"value":1}}.
     */
    private static class ActionAdapter implements JsonSerializer<Action> {
        public JsonElement serialize(Action from, Type type, JsonSerializationContext context) {
            long id = from.getEntity().getId();

            JsonObject actionJson = new JsonObject();
            actionJson.addProperty("id", id);
            actionJson.addProperty("function", from.getIndex());
            actionJson.addProperty("value", from.getValue());

            JsonObject entityJson = new JsonObject();
            entityJson.add(keyOf(id), actionJson);
            return entityJson;
        }
    }

    /**
     * Writes a sequence as {key: {id, functions: [...]}}. The array keeps only each action's
     * value, in iteration order, and drops the indices; an empty sequence yields an empty array.
     */
    private static class ActionSequenceAdapter implements JsonSerializer<ActionSequence> {
        public JsonElement serialize(ActionSequence from, Type type, JsonSerializationContext context) {
            long id = from.getEntity().getId();

            JsonArray actions = new JsonArray();
            for (Action action : from.getActions()) {
                actions.add(action.getValue());
            }

            JsonObject actionsJson = new JsonObject();
            actionsJson.addProperty("id", id);
            actionsJson.add("functions", actions);

            JsonObject entityJson = new JsonObject();
            entityJson.add(keyOf(id), actionsJson);
            return entityJson;
        }
    }

    /**
     * Chooses the wrapper key from the range the id falls in. The device, P1 and alarm module
     * ranges all map to "module", areas map to "room" and rules to "scenario". Any other range
     * gets the literal key "Unknown".
     */
    private static String keyOf(long entityId) {
        switch (EntityRange.rangeOf(entityId)) {
            case DEVICE:
                return "module";
            case GROUP:
                return "group";
            case AREA:
                return "room";
            case ZONE:
                return "zone";
            case SCENE:
                return "scene";
            case RULE:
                return "scenario";
            case P1_MODULE:
                return "module";
            case ALARM_MODULE:
                return "module";
            default:
                return "Unknown";
        }
    }
}
