/*
 * Gson target for a zone that turns itself into a Zone model: toEntity copies the id, name and
 * data version inherited from EntityJson, then the smart-device fields when that block exists.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.Zone;

import java.util.List;

/**
 * INTERNAL! JSON object for containing zone information.
 */
public class ZoneJson extends EntityJson {

    @SerializedName("rooms")
    public List<Long> areas;

    @Override
    public Zone toEntity(EntityProvider provider) {
        Zone zone = new Zone();
        zone.setId(id);
        zone.setName(name);
        zone.setDataVersion(version);
        // Without a smartDeviceInfo block none of the group, hidden, disabled or smd-version
        // setters are called on the new zone.
        if (smartDeviceInfo != null) {
            zone.setGroupId(smartDeviceInfo.group);
            zone.setGroupType(smartDeviceInfo.groupType);
            zone.setHidden(smartDeviceInfo.hidden);
            zone.setDisabledInUi(smartDeviceInfo.disabled);
            zone.setSmdVersion(smartDeviceInfo.version);
        }
        return zone;
    }
}
