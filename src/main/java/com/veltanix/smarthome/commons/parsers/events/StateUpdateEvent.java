/*
 * Holds a state change for one entity: its id, a list of state values and a version. The
 * message-based constructor parses the payload and looks up the version for that id in the
 * message's version table. The string-based constructor takes JSON plus an explicit version, and
 * the third constructor takes every value directly.
 */
package com.veltanix.smarthome.commons.parsers.events;

import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.json.JsonUtil;
import com.veltanix.smarthome.commons.parsers.json.objects.StateContainerJson;
import com.veltanix.smarthome.commons.parsers.json.objects.StateJson;

import java.util.List;

public class StateUpdateEvent {

    private long id;
    private int version;
    private List<Long> states;

    public StateUpdateEvent(Message message) {
        String json = message.getDataAsJson();
        StateContainerJson stateContainer = JsonUtil.getGsonInstance().fromJson(json, StateContainerJson.class);

        StateJson stateJson = stateContainer.getStateJson();
        id = stateJson.id;
        // The version is resolved only after the id is read, because the lookup is keyed by that
        // id.
        version = message.getVersions().getStateVersion(id);
        states = stateJson.getStates();
    }

    public StateUpdateEvent(String json, int version) {
        StateContainerJson stateContainer = JsonUtil.getGsonInstance().fromJson(json, StateContainerJson.class);

        StateJson stateJson = stateContainer.getStateJson();
        id = stateJson.id;
        this.version = version;
        states = stateJson.getStates();
    }

    public StateUpdateEvent(long id, int version, List<Long> states) {
        this.id = id;
        this.version = version;
        this.states = states;
    }

    public long getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public List<Long> getStates() {
        return states;
    }
}
