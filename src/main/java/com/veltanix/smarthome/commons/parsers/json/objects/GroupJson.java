/*
 * Converts a "group" JSON record into a Group. Devices builds the group class from the "device"
 * type, and the listed module ids are resolved to Device objects through the EntityProvider. The
 * shared identity and smd_info fields are then copied.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class GroupJson extends EntityJson {
    @SerializedName(value = "device")
    public Integer type;
    public List<Long> modules;

    @Override
    public Group toEntity(EntityProvider provider) {
        // Without a type no group class can be made, so the record yields null.
        if (null == type) {
            return null;
        }

        Group group = Devices.createGroup(type);
        group.addDevices(getDevices(modules, provider));
        group.setId(id);
        group.setName(name);
        group.setDataVersion(version);

        if (null != smartDeviceInfo) {
            group.setGroupId(smartDeviceInfo.group);
            group.setGroupType(smartDeviceInfo.groupType);
            group.setHidden(smartDeviceInfo.hidden);
            group.setDisabledInUi(smartDeviceInfo.disabled);
            group.setSmdVersion(smartDeviceInfo.version);
        }

        return group;
    }


    /**
     * Keeps ids in input order and skips, with a log line, any id the provider does not know; ids
     * [3, 7] with only 3 known give a one-element list. moduleIds must be non-null, because the
     * loop dereferences it.
     */
    private List<Device> getDevices(List<Long> moduleIds, EntityProvider provider) {
        List<Device> devices = new ArrayList<>();

        for(Long moduleId : moduleIds) {
            Device device = provider.getDevice(moduleId);
            if (null == device) {
                Log.e("Group contains unknown device " + moduleId);
            } else {
                devices.add(device);
            }
        }

        return devices;
    }
}
