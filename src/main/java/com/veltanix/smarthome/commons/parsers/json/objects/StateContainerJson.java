/*
 * Gson target for a state payload whose state object arrives under one of four keys (group,
 * module, scene, scenario); getStateJson hands back whichever one was filled in.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;

/**
 * INTERNAL! JSON object for containing state information.
 */
public class StateContainerJson {

    @SerializedName("group")
    public StateJson groupStates;

    @SerializedName("module")
    public StateJson moduleStates;

    @SerializedName("scene")
    public StateJson sceneStates;

    @SerializedName("scenario")
    public StateJson ruleStates;

    /**
     * Checks module, group, scene, then scenario, so the first non-null wins; it returns null when
     * none were present.
     */
    public StateJson getStateJson() {
        if (moduleStates != null) return moduleStates;
        if (groupStates != null) return groupStates;
        if (sceneStates != null) return sceneStates;
        if (ruleStates != null) return ruleStates;

        return null;
    }
}
