/*
 * Maps a "scene" JSON record onto a new Scene, copying id, name, version and, if present, the
 * smd_info settings.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.Scene;

import java.util.List;

public class SceneJson extends EntityJson {
    @SerializedName(value = "entities")
    public List<ActionJson> actions;

    @Override
    public Scene toEntity(EntityProvider provider) {
        Scene scene = new Scene();
        scene.setId(id);
        scene.setName(name);
        scene.setDataVersion(version);

        if (null != smartDeviceInfo) {
            scene.setGroupId(smartDeviceInfo.group);
            scene.setGroupType(smartDeviceInfo.groupType);
            scene.setHidden(smartDeviceInfo.hidden);
            scene.setDisabledInUi(smartDeviceInfo.disabled);
            scene.setSmdVersion(smartDeviceInfo.version);
        }

        return scene;
    }
}
