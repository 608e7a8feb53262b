// Stand-in part: what a home gateway keeps of its home (entities with their data and state, the
// version counters, the magic number, its settings and device info, its Zigbee network and Wi-Fi)
// and how it answers the messages of the app's commons/models/messages protocol. The cloud
// stand-in answers the commands it relays with it, the local gateway stand-in (Ics2000Gateway) the
// datagrams it receives. It works on the JSON objects of the stand-in's state, so every change
// shows in that state. An entity's "version" is the data version of its kind after its last
// change, its "status_version" the state version after its last state change, as the app reads
// them from the acknowledgements.
package com.veltanix.smarthome.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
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

    /** Error codes the app knows: busy, unknown entity, no free id, unreadable data. */
    private static final int ERROR_BUSY = 20;
    private static final int ERROR_UNKNOWN_ENTITY = 48;
    private static final int ERROR_ENTITY_LIMIT = 52;
    private static final int ERROR_PARSE = 64;

    /** LEARN types: pair, add to a group, remove from a group (2 aborts pairing). */
    private static final int LEARN_PAIR = 1;
    private static final int LEARN_GROUP = 4;
    private static final int LEARN_UNGROUP = 6;

    /** A scene's playback function and its play value. */
    private static final long PLAY = 1;

    /**
     * The alarm module, its security state and arm/disarm functions, the arm and disarm values and
     * the ARMED and DISARMED states, as the app's SecurityModule and SecurityState number them; its
     * devices (types 16 to 20) keep their arm state in function 0.
     */
    private static final long ALARM_MODULE = 0x06000003L;
    private static final int SECURITY_STATE = 0;
    private static final int ARM_DISARM = 15;
    private static final long ARM = 38;
    private static final long DISARM = 39;
    private static final long ARMED = 4;
    private static final long DISARMED = 1;
    private static final int FIRST_SECURITY_DEVICE = 16;
    private static final int LAST_SECURITY_DEVICE = 20;

    /** How long a Zigbee scan runs; the device list is refused as busy until it ends. */
    private static final long SCAN_MILLIS = 4000;

    /** Wi-Fi status codes: done, failed (disconnect and remove), and the connect failures. */
    private static final String WIFI_OK = "0";
    private static final String WIFI_FAILED = "1";
    private static final String WIFI_WRONG_PASSWORD = "2";
    private static final String WIFI_NOT_FOUND = "3";
    private static final String WIFI_INVALID = "7";

    private final JsonObject gateway;
    private final JsonObject home;
    /** Entities whose changes the gateway reports, with the message type that reports them. */
    private final Map<Long, Integer> reports = new LinkedHashMap<>();

    /**
     * @param home null while the gateway is linked to no home: then it only answers announcements
     */
    GatewayHome(JsonObject gateway, JsonObject home) {
        this.gateway = gateway;
        this.home = home;
    }

    byte[] key() {
        return GatewayFrame.hex(gateway.get("aes_key").getAsString());
    }

    byte[] mac() {
        return GatewayFrame.mac(gateway.get("mac").getAsString());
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
        if (home == null) {
            return request.type == GatewayFrame.ANNOUNCEMENT ? acknowledge(request, request.entityId) : null;
        }
        if (request.type == GatewayFrame.ANNOUNCEMENT || request.type == GatewayFrame.REQUEST_LINK) {
            return acknowledge(request, request.entityId);
        }
        if (request.type == GatewayFrame.GET_DEVICE_INFO) {
            return withData(request, gateway.getAsJsonObject("device_info"));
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
                return rename(request, json);
            case GatewayFrame.UPDATE_DEVICES_IN_GROUP:
                return regroup(request, json);
            case GatewayFrame.LEARN:
                return learn(request, json);
            case GatewayFrame.POLL_STATES:
                return poll(request, json);
            case GatewayFrame.GET_USER_SETTINGS:
                return userSettings(request, json);
            case GatewayFrame.SET_USER_SETTINGS:
                return setUserSettings(request, json);
            case GatewayFrame.ZIGBEE_PERMIT_JOIN:
                return permitJoin(request, json);
            case GatewayFrame.ZIGBEE_SCAN:
                return scan(request);
            case GatewayFrame.ZIGBEE_GET_DEVICES:
                return zigbeeDevices(request);
            case GatewayFrame.ZIGBEE_IDENTIFY:
                return identify(request, json);
            case GatewayFrame.ZIGBEE_RESET:
                return resetZigbee(request, json);
            case GatewayFrame.WIFI_GET_AP_LIST:
                return accessPoints(request);
            case GatewayFrame.WIFI_CONNECT_AP:
                return connect(request, json);
            case GatewayFrame.WIFI_DISCONNECT_AP:
                return disconnect(request);
            case GatewayFrame.WIFI_REMOVE_AP:
                return removeWifi(request);
            default:
                return null;
        }
    }

    /**
     * A state the devices report by themselves (switched by hand, by a remote, by a sensor): sets
     * all functions of the entity; false for an unknown entity.
     */
    boolean changeState(long id, long... functions) {
        JsonObject entity = entity(id);
        if (entity == null) {
            return false;
        }
        JsonArray values = new JsonArray();
        for (long function : functions) {
            values.add(function);
        }
        JsonObject action = new JsonObject();
        action.add("functions", values);
        setFunctions(entity, action);
        stateChanged(Collections.singletonList(entity));
        return true;
    }

    /**
     * The messages the gateway starts for what it changed since the last call: CONTROL_ENTITY with
     * an entity's state, UPDATE_ENTITY with its data, stamped with the versions now.
     */
    List<GatewayFrame> reports() {
        List<GatewayFrame> frames = new ArrayList<>();
        for (Map.Entry<Long, Integer> report : reports.entrySet()) {
            JsonObject entity = entity(report.getKey());
            if (entity != null) {
                GatewayFrame frame = stamp(new GatewayFrame());
                frame.type = report.getValue();
                frame.entityId = report.getKey();
                frame.setJson(entity.get(report.getValue() == GatewayFrame.CONTROL_ENTITY ? "status" : "data").toString(), key());
                frames.add(frame);
            }
        }
        reports.clear();
        return frames;
    }

    /**
     * Sets one function ({"function", "value"}) or all of them ({"functions"}) in the entity's
     * state; a group told to update its members passes the functions on to each of them. Playing
     * a scene carries out its actions; arming or disarming the alarm module sets its security
     * state and the arm state of its devices.
     */
    private GatewayFrame control(GatewayFrame request, JsonObject json) {
        String key = keyOf(json);
        JsonObject action = key == null ? json : json.getAsJsonObject(key);
        long id = action.has("id") ? action.get("id").getAsLong() : request.entityId;
        JsonObject entity = entity(id);
        if (entity == null) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        List<JsonObject> changed = new ArrayList<>();
        setFunctions(entity, action);
        changed.add(entity);
        JsonObject data = wrapped(entity.getAsJsonObject("data"));
        if (action.has("update_group_members") && action.get("update_group_members").getAsBoolean()
                && data != null && data.has("modules")) {
            for (JsonElement member : data.getAsJsonArray("modules")) {
                JsonObject device = entity(member.getAsLong());
                if (device != null) {
                    setFunctions(device, action);
                    changed.add(device);
                }
            }
        }
        long function = action.has("function") ? action.get("function").getAsLong() : -1;
        long value = action.has("value") ? action.get("value").getAsLong() : -1;
        if ("scene".equals(kindOf(entity)) && function == 0 && value == PLAY) {
            for (JsonElement element : data.getAsJsonArray("entities")) {
                JsonObject step = element.getAsJsonObject();
                JsonObject target = entity(step.get("id").getAsLong());
                if (target != null) {
                    setFunction(target, step.get("function").getAsInt(), step.get("value").getAsLong());
                    changed.add(target);
                }
            }
        }
        if (id == ALARM_MODULE && function == ARM_DISARM && (value == ARM || value == DISARM)) {
            setFunction(entity, SECURITY_STATE, value == ARM ? ARMED : DISARMED);
            for (JsonElement element : entities()) {
                JsonObject device = wrapped(element.getAsJsonObject().getAsJsonObject("data"));
                int type = device != null && device.has("device") ? device.get("device").getAsInt() : 0;
                if (type >= FIRST_SECURITY_DEVICE && type <= LAST_SECURITY_DEVICE) {
                    setFunction(element.getAsJsonObject(), 0, value);
                    changed.add(element.getAsJsonObject());
                }
            }
        }
        stateChanged(changed);
        return acknowledge(request, id);
    }

    private void setFunctions(JsonObject entity, JsonObject action) {
        if (action.has("functions")) {
            state(entity).add("functions", action.getAsJsonArray("functions").deepCopy());
        } else {
            setFunction(entity, action.get("function").getAsInt(), action.get("value").getAsLong());
        }
    }

    private void setFunction(JsonObject entity, int index, long value) {
        JsonArray functions = state(entity).getAsJsonArray("functions");
        while (functions.size() <= index) {
            functions.add(0);
        }
        functions.set(index, new JsonPrimitive(value));
    }

    /** The object inside the entity's status wrapper, made when it has none yet. */
    private JsonObject state(JsonObject entity) {
        JsonObject status = entity.has("status") && entity.get("status").isJsonObject() ? entity.getAsJsonObject("status") : null;
        if (status == null || keyOf(status) == null) {
            JsonObject inner = new JsonObject();
            inner.addProperty("id", entity.get("id").getAsLong());
            inner.add("functions", new JsonArray());
            String key = kindOf(entity);
            status = new JsonObject();
            status.add(key == null ? "module" : key, inner);
            entity.add("status", status);
        }
        return wrapped(status);
    }

    /**
     * Acknowledges, then reads the states of the devices named under "entities" again: each comes
     * back as a new report.
     */
    private GatewayFrame poll(GatewayFrame request, JsonObject json) {
        GatewayFrame acknowledge = acknowledge(request, request.entityId);
        List<JsonObject> polled = new ArrayList<>();
        for (JsonElement id : json.getAsJsonArray("entities")) {
            JsonObject entity = entity(id.getAsLong());
            if (entity != null && entity.has("status") && entity.get("status").isJsonObject()) {
                polled.add(entity);
            }
        }
        stateChanged(polled);
        return acknowledge;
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
        json.getAsJsonObject(key).addProperty("id", id);
        JsonObject entity = new JsonObject();
        entity.addProperty("id", id);
        entity.add("data", json);
        entity.addProperty("status_version", 0);
        entities().add(entity);
        dataChanged(Collections.singletonList(entity));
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
        inner.addProperty("id", id);
        entity.add("data", json);
        dataChanged(Collections.singletonList(entity));
        return acknowledge(request, id);
    }

    /**
     * Removes the entity and every reference to it from rooms, zones and groups, which count as
     * changed.
     */
    private GatewayFrame delete(GatewayFrame request, JsonObject json) {
        long id = json.has("id") ? json.get("id").getAsLong() : request.entityId;
        JsonObject entity = entity(id);
        if (entity == null) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        entities().remove(entity);
        List<JsonObject> changed = new ArrayList<>();
        for (JsonElement element : entities()) {
            JsonObject inner = wrapped(element.getAsJsonObject().getAsJsonObject("data"));
            for (String list : new String[] {"modules", "rooms"}) {
                if (inner != null && inner.has(list) && inner.get(list).isJsonArray()
                        && inner.getAsJsonArray(list).remove(new JsonPrimitive(id))) {
                    changed.add(element.getAsJsonObject());
                }
            }
        }
        bump(dataVersionOf(kindOf(entity)));
        dataChanged(changed);
        return acknowledge(request, id);
    }

    private GatewayFrame rename(GatewayFrame request, JsonObject json) {
        long id = json.has("id") ? json.get("id").getAsLong() : request.entityId;
        JsonObject entity = entity(id);
        if (entity == null) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        if (!json.has("name")) {
            return refuse(request, ERROR_PARSE);
        }
        wrapped(entity.getAsJsonObject("data")).add("name", json.get("name"));
        dataChanged(Collections.singletonList(entity));
        return acknowledge(request, id);
    }

    /**
     * Acknowledges, then gives the group the devices sent under "modules" and reports the group.
     */
    private GatewayFrame regroup(GatewayFrame request, JsonObject json) {
        long id = json.has("id") ? json.get("id").getAsLong() : request.entityId;
        JsonObject group = entity(id);
        if (group == null) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        if (!json.has("modules")) {
            return refuse(request, ERROR_PARSE);
        }
        GatewayFrame acknowledge = acknowledge(request, id);
        wrapped(group.getAsJsonObject("data")).add("modules", json.get("modules"));
        dataChanged(Collections.singletonList(group));
        reports.put(id, GatewayFrame.UPDATE_ENTITY);
        return acknowledge;
    }

    /**
     * Acknowledges, then learns: pairing gives the device the code the gateway sends it (info bytes
     * 0-3, its id) and marks it paired (byte 4); a Zigbee device (with a link id) is paired by its
     * network address already, or with link id 0 gets the network address of the device nearby
     * that joins. Grouping adds the device to the group or removes it. Each changed entity is
     * reported; aborting pairing changes nothing.
     */
    private GatewayFrame learn(GatewayFrame request, JsonObject json) {
        long id = json.has("id") ? json.get("id").getAsLong() : request.entityId;
        JsonObject entity = entity(id);
        if (entity == null || !"module".equals(kindOf(entity))) {
            return refuse(request, ERROR_UNKNOWN_ENTITY);
        }
        GatewayFrame acknowledge = acknowledge(request, id);
        JsonObject device = wrapped(entity.getAsJsonObject("data"));
        int type = json.get("type").getAsInt();
        List<JsonObject> changed = new ArrayList<>();
        if (type == LEARN_PAIR) {
            JsonArray info = device.has("info") && device.get("info").isJsonArray() ? device.getAsJsonArray("info") : new JsonArray();
            while (info.size() < 16) {
                info.add(0);
            }
            JsonArray nearby = gateway.getAsJsonObject("zigbee").getAsJsonArray("nearby");
            if (!json.has("link_id")) {
                for (int i = 0; i < 4; i++) {
                    info.set(i, new JsonPrimitive((id >> (24 - 8 * i)) & 0xff));
                }
                info.set(4, new JsonPrimitive(1));
            } else if (json.get("link_id").getAsInt() == 0 && nearby.size() > 0) {
                // A Zigbee device not on the network yet: the first one nearby in pairing mode
                // joins and is bound to the module (short id, profile, device id, end point).
                JsonObject joining = nearby.remove(0).getAsJsonObject();
                gateway.getAsJsonObject("zigbee").getAsJsonArray("joined").add(joining);
                String[] fields = {"short id", "profile id", "device id", "endpoint"};
                for (int i = 0; i < fields.length; i++) {
                    info.set(2 * i, new JsonPrimitive(joining.get(fields[i]).getAsInt() & 0xff));
                    info.set(2 * i + 1, new JsonPrimitive((joining.get(fields[i]).getAsInt() >> 8) & 0xff));
                }
            }
            device.add("info", info);
            changed.add(entity);
        } else if (type == LEARN_GROUP || type == LEARN_UNGROUP) {
            JsonPrimitive groupId = new JsonPrimitive(json.get("group_id").getAsLong());
            JsonArray groups = device.has("groups") && device.get("groups").isJsonArray() ? device.getAsJsonArray("groups") : new JsonArray();
            groups.remove(groupId);
            if (type == LEARN_GROUP) {
                groups.add(groupId);
            }
            device.add("groups", groups);
            changed.add(entity);
            JsonObject group = entity(groupId.getAsLong());
            JsonObject members = group == null ? null : wrapped(group.getAsJsonObject("data"));
            if (members != null && members.has("modules")) {
                members.getAsJsonArray("modules").remove(new JsonPrimitive(id));
                if (type == LEARN_GROUP) {
                    members.getAsJsonArray("modules").add(id);
                }
                changed.add(group);
            }
        }
        dataChanged(changed);
        for (JsonObject element : changed) {
            reports.put(element.get("id").getAsLong(), GatewayFrame.UPDATE_ENTITY);
        }
        return acknowledge;
    }

    /**
     * Answers with all settings, with the one named under "user_setting", or for "wifi" with the
     * current Wi-Fi connection.
     */
    private GatewayFrame userSettings(GatewayFrame request, JsonObject json) {
        JsonObject settings = gateway.getAsJsonObject("settings");
        String name = json.has("user_setting") ? json.get("user_setting").getAsString() : "all";
        if ("all".equals(name)) {
            return withData(request, settings);
        }
        if ("wifi".equals(name)) {
            JsonObject wifi = gateway.getAsJsonObject("wifi");
            boolean connected = wifi.get("connected").getAsBoolean();
            JsonObject ap = connected ? accessPoint(wifi.getAsJsonObject("saved").get("ssid").getAsString()) : null;
            JsonObject connection = new JsonObject();
            connection.addProperty("connected", connected);
            if (ap != null) {
                connection.add("SSID", ap.get("ssid"));
                connection.add("RSSI", ap.get("rssi"));
                connection.add("channel", ap.get("channel"));
                connection.add("encryption", ap.get("ecn"));
                connection.add("last_connect_time", wifi.get("last_connect_time"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("current_connection", connected ? "wifi" : "ethernet");
            answer.add("wifi", connection);
            return withData(request, answer);
        }
        JsonObject one = new JsonObject();
        if (settings.has(name)) {
            one.add(name, settings.get(name).deepCopy());
        }
        return withData(request, one);
    }

    /**
     * Takes over each setting sent; "reboot" is a command, counted under the gateway's "reboots".
     */
    private GatewayFrame setUserSettings(GatewayFrame request, JsonObject json) {
        JsonObject settings = gateway.getAsJsonObject("settings");
        boolean changed = false;
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if ("reboot".equals(entry.getKey())) {
                gateway.addProperty("reboots", gateway.get("reboots").getAsInt() + 1);
            } else {
                settings.add(entry.getKey(), entry.getValue().deepCopy());
                changed = true;
            }
        }
        if (changed) {
            bump(SETTINGS);
        }
        return acknowledge(request, request.entityId);
    }

    /**
     * Opens the Zigbee network for "timeout" seconds (0 closes it); the devices nearby that wait to
     * join do so while it is open.
     */
    private GatewayFrame permitJoin(GatewayFrame request, JsonObject json) {
        JsonObject zigbee = gateway.getAsJsonObject("zigbee");
        int timeout = json.get("timeout").getAsInt();
        zigbee.addProperty("permit_join_until", System.currentTimeMillis() + timeout * 1000L);
        if (timeout > 0) {
            zigbee.getAsJsonArray("joined").addAll(zigbee.getAsJsonArray("nearby"));
            zigbee.add("nearby", new JsonArray());
        }
        return acknowledge(request, request.entityId);
    }

    private GatewayFrame scan(GatewayFrame request) {
        gateway.getAsJsonObject("zigbee").addProperty("scan_until", System.currentTimeMillis() + SCAN_MILLIS);
        return acknowledge(request, request.entityId);
    }

    /**
     * The devices of the Zigbee network under "info"; refused as busy while a scan runs.
     */
    private GatewayFrame zigbeeDevices(GatewayFrame request) {
        JsonObject zigbee = gateway.getAsJsonObject("zigbee");
        if (System.currentTimeMillis() < zigbee.get("scan_until").getAsLong()) {
            return refuse(request, ERROR_BUSY);
        }
        JsonObject devices = new JsonObject();
        devices.add("info", zigbee.getAsJsonArray("joined").deepCopy());
        return withData(request, devices);
    }

    private GatewayFrame identify(GatewayFrame request, JsonObject json) {
        for (JsonElement device : gateway.getAsJsonObject("zigbee").getAsJsonArray("joined")) {
            if (device.getAsJsonObject().get("short id").getAsInt() == json.get("short id").getAsInt()) {
                return acknowledge(request, request.entityId);
            }
        }
        return refuse(request, ERROR_UNKNOWN_ENTITY);
    }

    /**
     * Starts the Zigbee network anew on the channel sent: its devices have to join again.
     */
    private GatewayFrame resetZigbee(GatewayFrame request, JsonObject json) {
        JsonObject zigbee = gateway.getAsJsonObject("zigbee");
        zigbee.getAsJsonArray("nearby").addAll(zigbee.getAsJsonArray("joined"));
        zigbee.add("joined", new JsonArray());
        gateway.getAsJsonObject("settings").add("zigbee_channel", json.get("zigbee_channel"));
        bump(SETTINGS);
        return acknowledge(request, request.entityId);
    }

    /** The access points in reach, without the passwords they take. */
    private GatewayFrame accessPoints(GatewayFrame request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : gateway.getAsJsonObject("wifi").getAsJsonArray("access_points")) {
            JsonObject ap = element.getAsJsonObject().deepCopy();
            ap.remove("pwd");
            list.add(ap);
        }
        return withData(request, list);
    }

    /**
     * Connects to the access point named "ssid" when it is in reach and takes the password "pwd"
     * (an open one takes any), and keeps it as the saved network.
     */
    private GatewayFrame connect(GatewayFrame request, JsonObject json) {
        String ssid = json.has("ssid") ? json.get("ssid").getAsString() : "";
        String password = json.has("pwd") && !json.get("pwd").isJsonNull() ? json.get("pwd").getAsString() : "";
        JsonObject ap = accessPoint(ssid);
        JsonObject answer = new JsonObject();
        if (ssid.isEmpty()) {
            answer.addProperty("status_code", WIFI_INVALID);
        } else if (ap == null) {
            answer.addProperty("status_code", WIFI_NOT_FOUND);
        } else if (!"OPEN".equals(ap.get("ecn").getAsString()) && !ap.get("pwd").getAsString().equals(password)) {
            answer.addProperty("status_code", WIFI_WRONG_PASSWORD);
        } else {
            JsonObject wifi = gateway.getAsJsonObject("wifi");
            JsonObject saved = new JsonObject();
            saved.addProperty("ssid", ssid);
            saved.addProperty("pwd", password);
            wifi.add("saved", saved);
            wifi.addProperty("connected", true);
            wifi.addProperty("last_connect_time", System.currentTimeMillis() / 1000);
            answer.addProperty("status_code", WIFI_OK);
            answer.add("ssid", ap.get("ssid"));
            answer.add("bssid", ap.get("bssid"));
            answer.add("channel", ap.get("channel"));
            answer.add("rssi", ap.get("rssi"));
            answer.add("frequency", ap.get("frequency"));
        }
        return withData(request, answer);
    }

    private GatewayFrame disconnect(GatewayFrame request) {
        JsonObject wifi = gateway.getAsJsonObject("wifi");
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", wifi.get("connected").getAsBoolean() ? WIFI_OK : WIFI_FAILED);
        wifi.addProperty("connected", false);
        return withData(request, answer);
    }

    /** Forgets the saved network, which also disconnects. */
    private GatewayFrame removeWifi(GatewayFrame request) {
        JsonObject wifi = gateway.getAsJsonObject("wifi");
        JsonObject answer = new JsonObject();
        answer.addProperty("status_code", wifi.get("saved").isJsonNull() ? WIFI_FAILED : WIFI_OK);
        wifi.add("saved", null);
        wifi.addProperty("connected", false);
        return withData(request, answer);
    }

    private JsonObject accessPoint(String ssid) {
        for (JsonElement element : gateway.getAsJsonObject("wifi").getAsJsonArray("access_points")) {
            if (element.getAsJsonObject().get("ssid").getAsString().equals(ssid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private GatewayFrame acknowledge(GatewayFrame request, long entityId) {
        GatewayFrame reply = stamp(request.reply(GatewayFrame.ACKNOWLEDGE));
        reply.entityId = entityId;
        return reply;
    }

    private GatewayFrame refuse(GatewayFrame request, int error) {
        GatewayFrame reply = stamp(request.reply(GatewayFrame.NOT_ACKNOWLEDGE));
        reply.errorCode = error;
        return reply;
    }

    private GatewayFrame withData(GatewayFrame request, JsonElement json) {
        GatewayFrame reply = stamp(request.reply(request.type));
        reply.setJson(json.toString(), key());
        return reply;
    }

    /** The gateway's MAC address, magic number and versions (zero while it has no home). */
    private GatewayFrame stamp(GatewayFrame reply) {
        reply.mac = mac();
        if (home != null) {
            reply.magic = home.get("magic").getAsLong();
            JsonArray versions = home.getAsJsonArray("versions");
            for (int i = 0; i < reply.versions.length; i++) {
                reply.versions[i] = versions.get(i).getAsInt();
            }
        }
        return reply;
    }

    /** Raises the version (and the global one) and returns its new value. */
    private int bump(int index) {
        JsonArray versions = home.getAsJsonArray("versions");
        int version = (versions.get(index).getAsInt() + 1) & 0xffff;
        versions.set(index, new JsonPrimitive(version));
        if (index != GLOBAL) {
            versions.set(GLOBAL, new JsonPrimitive((versions.get(GLOBAL).getAsInt() + 1) & 0xffff));
        }
        return version;
    }

    /**
     * Raises once the data version of each kind among the entities, which take its new value.
     */
    private void dataChanged(List<JsonObject> changed) {
        Map<Integer, Integer> versions = new LinkedHashMap<>();
        for (JsonObject entity : changed) {
            int index = dataVersionOf(kindOf(entity));
            if (!versions.containsKey(index)) {
                versions.put(index, bump(index));
            }
            int version = versions.get(index);
            entity.addProperty("version", version);
            wrapped(entity.getAsJsonObject("data")).addProperty("version", version);
        }
    }

    /**
     * Raises once the state version of each kind among the entities (rules have their own, the
     * rest share the device state version), which take its new value and are reported.
     */
    private void stateChanged(List<JsonObject> changed) {
        Map<Integer, Integer> versions = new LinkedHashMap<>();
        for (JsonObject entity : changed) {
            int index = "scenario".equals(kindOf(entity)) ? RULE_STATE : DEVICE_STATE;
            if (!versions.containsKey(index)) {
                versions.put(index, bump(index));
            }
            entity.addProperty("status_version", versions.get(index));
            reports.put(entity.get("id").getAsLong(), GatewayFrame.CONTROL_ENTITY);
        }
    }

    private static String kindOf(JsonObject entity) {
        return keyOf(entity.getAsJsonObject("data"));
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

    /** The data version of each kind, as the app's entities read theirs (groups as areas). */
    private static int dataVersionOf(String key) {
        if ("room".equals(key) || "zone".equals(key) || "group".equals(key)) {
            return AREA_DATA;
        } else if ("scenario".equals(key)) {
            return RULE_DATA;
        } else if ("scene".equals(key)) {
            return SCENE_DATA;
        }
        return DEVICE_DATA;
    }
}
