// Stand-in part: what a home gateway keeps of its home (entities with their data and state, the
// version counters, the magic number, its settings and device info) and how it answers the
// messages of the app's commons/models/messages protocol. The cloud stand-in answers the commands
// it relays with it. It works on the JSON objects of the stand-in's state, so every change shows
// in that state.
package com.veltanix.smarthome.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

final class GatewayHome {

    /** Entity wrapper keys, in the order the app's parsers try them. */
    static final String[] KEYS = {"module", "room", "zone", "scene", "scenario", "group"};

    private static final int GLOBAL = 0;
    private static final int SETTINGS = 1;
    private static final int DEVICE_STATE = 2;
    private static final int DEVICE_DATA = 3;
    private static final int AREA_DATA = 4;
    private static final int RULE_STATE = 5;
    private static final int RULE_DATA = 6;
    private static final int SCENE_DATA = 7;

    /** Error codes the app knows: unknown entity, no free id, unreadable data. */
    private static final int ERROR_UNKNOWN_ENTITY = 48;
    private static final int ERROR_ENTITY_LIMIT = 52;
    private static final int ERROR_PARSE = 64;

    private final JsonObject gateway;
    private final JsonObject home;

    GatewayHome(JsonObject gateway, JsonObject home) {
        this.gateway = gateway;
        this.home = home;
    }

    byte[] key() {
        return GatewayFrame.hex(gateway.get("aes_key").getAsString());
    }

    JsonArray entities() {
        return home.getAsJsonArray("entities");
    }

    JsonObject entity(long id) {
        for (JsonElement element : entities()) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Applies the request and returns the gateway's answer; null for a message it does not answer.
     */
    GatewayFrame answer(GatewayFrame request) {
        if (request.type == GatewayFrame.ANNOUNCEMENT || request.type == GatewayFrame.REQUEST_LINK
                || request.type == GatewayFrame.LEARN || request.type == GatewayFrame.POLL_STATES
                || request.type == GatewayFrame.ZIGBEE_PERMIT_JOIN || request.type == GatewayFrame.ZIGBEE_SCAN
                || request.type == GatewayFrame.ZIGBEE_IDENTIFY || request.type == GatewayFrame.ZIGBEE_RESET) {
            return acknowledge(request, request.entityId);
        }
        if (request.type == GatewayFrame.GET_DEVICE_INFO) {
            return withData(request, gateway.getAsJsonObject("device_info"));
        }
        if (request.type == GatewayFrame.ZIGBEE_GET_DEVICES) {
            JsonObject devices = new JsonObject();
            devices.add("info", new JsonArray());
            return withData(request, devices);
        }
        JsonObject json;
        try {
            String text = request.json(key());
            json = text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return refuse(request, ERROR_PARSE);
        }
        switch (request.type) {
            case GatewayFrame.CONTROL_ENTITY:
                return control(request, json);
            case GatewayFrame.CREATE_ENTITY:
                return create(request, json);
            case GatewayFrame.UPDATE_ENTITY:
                return update(request, json);
            case GatewayFrame.DELETE_ENTITY:
                return delete(request, json);
            case GatewayFrame.UPDATE_ENTITY_NAME:
                return change(request, json, "name", json.get("name"));
            case GatewayFrame.UPDATE_DEVICES_IN_GROUP:
                return change(request, json, "modules", json.get("modules"));
            case GatewayFrame.GET_USER_SETTINGS:
                return userSettings(request, json);
            case GatewayFrame.SET_USER_SETTINGS:
                return setUserSettings(request, json);
            default:
                return null;
        }
    }

    /**
     * Sets one function ({"function", "value"}) or all of them ({"functions"}) in the entity's
     * state; a group told to update its members passes the functions on to each of them.
     */
    private GatewayFrame control(GatewayFrame request, JsonObject json) {
        String key = keyOf(json);
        JsonObject action = key == null ? json : json.getAsJsonObject(key);
        long id = action.has("id") ? action.get("id").getAsLong() : request.entityId;
        JsonObject entity = entity(id);
        if (entity == null) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        setFunctions(entity, action);
        if (action.has("update_group_members") && action.get("update_group_members").getAsBoolean()) {
            JsonObject group = wrapped(entity.getAsJsonObject("data"));
            if (group != null && group.has("modules")) {
                for (JsonElement member : group.getAsJsonArray("modules")) {
                    JsonObject device = entity(member.getAsLong());
                    if (device != null) {
                        setFunctions(device, action);
                    }
                }
            }
        }
        bump("scenario".equals(keyOf(entity.getAsJsonObject("data"))) ? RULE_STATE : DEVICE_STATE);
        return acknowledge(request, id);
    }

    private void setFunctions(JsonObject entity, JsonObject action) {
        long id = entity.get("id").getAsLong();
        String key = keyOf(entity.getAsJsonObject("data"));
        JsonObject status = entity.has("status") ? entity.getAsJsonObject("status") : null;
        if (status == null || keyOf(status) == null) {
            JsonObject inner = new JsonObject();
            inner.addProperty("id", id);
            inner.add("functions", new JsonArray());
            status = new JsonObject();
            status.add(key == null ? "module" : key, inner);
            entity.add("status", status);
        }
        JsonObject inner = status.getAsJsonObject(keyOf(status));
        if (action.has("functions")) {
            inner.add("functions", action.getAsJsonArray("functions").deepCopy());
        } else {
            JsonArray functions = inner.getAsJsonArray("functions");
            int index = action.get("function").getAsInt();
            while (functions.size() <= index) {
                functions.add(0);
            }
            functions.set(index, action.get("value"));
        }
        entity.addProperty("status_version", entity.get("status_version") == null ? 1
                : entity.get("status_version").getAsInt() + 1);
    }

    /**
     * Stores a new entity under the next free id of the range its kind owns and answers with that
     * id.
     */
    private GatewayFrame create(GatewayFrame request, JsonObject json) {
        String key = keyOf(json);
        if (key == null) {
            return refuse(request, ERROR_PARSE);
        }
        long[] range = range(key);
        long id = range[0];
        for (JsonElement element : entities()) {
            long existing = element.getAsJsonObject().get("id").getAsLong();
            if (existing >= id && existing < range[1]) {
                id = existing + 1;
            }
        }
        if (id >= range[1]) {
            return refuse(request, ERROR_ENTITY_LIMIT);
        }
        JsonObject inner = json.getAsJsonObject(key);
        inner.addProperty("id", id);
        inner.addProperty("version", 1);
        JsonObject entity = new JsonObject();
        entity.addProperty("id", id);
        entity.addProperty("version", 1);
        entity.add("data", json);
        entity.addProperty("status_version", 0);
        entities().add(entity);
        bump(dataVersionOf(key));
        return acknowledge(request, id);
    }

    private GatewayFrame update(GatewayFrame request, JsonObject json) {
        String key = keyOf(json);
        if (key == null) {
            return refuse(request, ERROR_PARSE);
        }
        JsonObject inner = json.getAsJsonObject(key);
        long id = inner.has("id") ? inner.get("id").getAsLong() : request.entityId;
        JsonObject entity = entity(id);
        if (entity == null) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        int version = entity.get("version").getAsInt() + 1;
        inner.addProperty("id", id);
        inner.addProperty("version", version);
        entity.addProperty("version", version);
        entity.add("data", json);
        bump(dataVersionOf(key));
        return acknowledge(request, id);
    }

    /**
     * Removes the entity and every reference to it from rooms, zones and groups.
     */
    private GatewayFrame delete(GatewayFrame request, JsonObject json) {
        long id = json.has("id") ? json.get("id").getAsLong() : request.entityId;
        JsonObject entity = entity(id);
        if (entity == null) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        entities().remove(entity);
        for (JsonElement element : entities()) {
            JsonObject inner = wrapped(element.getAsJsonObject().getAsJsonObject("data"));
            for (String list : new String[] {"modules", "rooms"}) {
                if (inner != null && inner.has(list) && inner.get(list).isJsonArray()) {
                    for (Iterator<JsonElement> it = inner.getAsJsonArray(list).iterator(); it.hasNext(); ) {
                        if (it.next().getAsLong() == id) {
                            it.remove();
                        }
                    }
                }
            }
        }
        bump(dataVersionOf(keyOf(entity.getAsJsonObject("data"))));
        return acknowledge(request, id);
    }

    /**
     * Sets one member of the entity's data, such as its name or the devices of a group.
     */
    private GatewayFrame change(GatewayFrame request, JsonObject json, String member, JsonElement value) {
        long id = json.has("id") ? json.get("id").getAsLong() : request.entityId;
        JsonObject entity = entity(id);
        if (entity == null) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        if (value == null) {
            return refuse(request, ERROR_PARSE);
        }
        int version = entity.get("version").getAsInt() + 1;
        JsonObject inner = wrapped(entity.getAsJsonObject("data"));
        inner.add(member, value.deepCopy());
        inner.addProperty("version", version);
        entity.addProperty("version", version);
        bump(dataVersionOf(keyOf(entity.getAsJsonObject("data"))));
        return acknowledge(request, id);
    }

    /**
     * Answers with all settings, or with the one named under "user_setting".
     */
    private GatewayFrame userSettings(GatewayFrame request, JsonObject json) {
        JsonObject settings = gateway.getAsJsonObject("settings");
        String name = json.has("user_setting") ? json.get("user_setting").getAsString() : "all";
        if ("all".equals(name)) {
            return withData(request, settings);
        }
        JsonObject one = new JsonObject();
        if (settings.has(name)) {
            one.add(name, settings.get(name).deepCopy());
        }
        return withData(request, one);
    }

    /**
     * Takes over each setting sent; "reboot" is a command, not a setting.
     */
    private GatewayFrame setUserSettings(GatewayFrame request, JsonObject json) {
        JsonObject settings = gateway.getAsJsonObject("settings");
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (!"reboot".equals(entry.getKey())) {
                settings.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        bump(SETTINGS);
        return acknowledge(request, request.entityId);
    }

    GatewayFrame acknowledge(GatewayFrame request, long entityId) {
        GatewayFrame reply = stamp(request.reply(GatewayFrame.ACKNOWLEDGE));
        reply.entityId = entityId;
        return reply;
    }

    private GatewayFrame refuse(GatewayFrame request, int error) {
        GatewayFrame reply = stamp(request.reply(GatewayFrame.NOT_ACKNOWLEDGE));
        reply.errorCode = error;
        return reply;
    }

    private GatewayFrame withData(GatewayFrame request, JsonObject json) {
        GatewayFrame reply = stamp(request.reply(request.type));
        reply.setJson(json.toString(), key());
        return reply;
    }

    private GatewayFrame stamp(GatewayFrame reply) {
        reply.magic = home.get("magic").getAsLong();
        JsonArray versions = home.getAsJsonArray("versions");
        for (int i = 0; i < reply.versions.length; i++) {
            reply.versions[i] = versions.get(i).getAsInt();
        }
        return reply;
    }

    private void bump(int index) {
        JsonArray versions = home.getAsJsonArray("versions");
        versions.set(index, new JsonPrimitive((versions.get(index).getAsInt() + 1) & 0xffff));
        if (index != GLOBAL) {
            versions.set(GLOBAL, new JsonPrimitive((versions.get(GLOBAL).getAsInt() + 1) & 0xffff));
        }
    }

    /** The first entity key whose value is an object, or null. */
    static String keyOf(JsonObject json) {
        if (json != null) {
            for (String key : KEYS) {
                if (json.has(key) && json.get(key).isJsonObject()) {
                    return key;
                }
            }
        }
        return null;
    }

    /** The object inside the entity wrapper, or null. */
    static JsonObject wrapped(JsonObject json) {
        String key = keyOf(json);
        return key == null ? null : json.getAsJsonObject(key);
    }

    /** The ids the app's EntityRange gives each kind, minimum included, maximum excluded. */
    private static long[] range(String key) {
        switch (key) {
            case "scene":
                return new long[] {0x02000000L, 0x03000000L};
            case "scenario":
                return new long[] {0x03000000L, 0x04000000L};
            case "room":
                return new long[] {0x04000000L, 0x04800000L};
            case "zone":
                return new long[] {0x04800000L, 0x05000000L};
            case "group":
                return new long[] {0x08000000L, 0x0800FFFFL};
            default:
                return new long[] {0x01000000L, 0x02000000L};
        }
    }

    private static int dataVersionOf(String key) {
        if ("room".equals(key) || "zone".equals(key)) {
            return AREA_DATA;
        } else if ("scenario".equals(key)) {
            return RULE_DATA;
        } else if ("scene".equals(key)) {
            return SCENE_DATA;
        }
        return DEVICE_DATA;
    }
}
