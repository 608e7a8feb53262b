/*
 * Wrapper for a JSON record in which one key names the entity kind; getEntityJson returns
 * whichever typed field Gson filled.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;

public class EntityContainerJson {
    public ZoneJson zone;
    @SerializedName(value="room")
    public AreaJson area;
    public DeviceJson module;
    public GroupJson group;
    public SceneJson scene;
    @SerializedName(value="scenario")
    public RuleJson rule;

    /**
     * Checks fields in a fixed order, so if several keys are present, zone wins over room, module,
     * group, scene and scenario. A record with none of them yields null.
     */
    public EntityJson getEntityJson() {
        if (null != zone) {
            return zone;
        }
        if (null != area) {
            return area;
        }
        if (null != module) {
            return module;
        }
        if (null != group) {
            return group;
        }
        if (null != scene) {
            return scene;
        }
        if (null != rule) {
            return rule;
        }
        return null;
    }
}
