/*
 * Maps a "room" JSON record onto a new Area model.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.EntityProvider;

import java.util.List;

public class AreaJson extends EntityJson {
    public List<Long> modules;

    @Override
    public Area toEntity(EntityProvider provider) {
        Area area = new Area();
        area.setId(id);
        area.setName(name);
        area.setDataVersion(version);

        if (null != smartDeviceInfo) {
            area.setGroupId(smartDeviceInfo.group);
            area.setGroupType(smartDeviceInfo.groupType);
            area.setHidden(smartDeviceInfo.hidden);
            area.setDisabledInUi(smartDeviceInfo.disabled);
            area.setSmdVersion(smartDeviceInfo.version);
        }

        return area;
    }
}
