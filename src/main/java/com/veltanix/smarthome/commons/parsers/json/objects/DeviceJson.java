/*
 * Turns a "module" JSON record into a Device. The "device" number picks the concrete class via
 * Devices, then the group, info and identity fields are copied. The eight "additional_info" bytes
 * are packed into a 64-bit IEEE address.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.utils.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class DeviceJson extends EntityJson {
    @SerializedName(value = "device")
    public Integer type;
    @SerializedName(value = "group_capacity")
    public Integer groupSize;

    public List<Long> groups;
    public List<Integer> info;
    @SerializedName(value = "additional_info")
    public List<Integer> info_2;

    @Override
    public Device toEntity(EntityProvider provider) {
        // Without a device type no class can be chosen, so the record is dropped as null.
        if (null == type) {
            return null;
        }

        Device device = Devices.createDevice(type);
        device.setMaximumGroupSize(groupSize);
        device.setGroups(groups);
        device.setInfo(info);
        device.setIeeeAddress(getIeeeAddress());
        device.setId(id);
        device.setName(name);
        device.setDataVersion(version);

        if (null != smartDeviceInfo) {
            device.setGroupId(smartDeviceInfo.group);
            device.setGroupType(smartDeviceInfo.groupType);
            device.setHidden(smartDeviceInfo.hidden);
            device.setDisabledInUi(smartDeviceInfo.disabled);
            device.setSmdVersion(smartDeviceInfo.version);
        }

        return device;
    }

    /**
     * Returns 0 when the bytes are absent or when there are not exactly eight of them. Bytes are
     * read little-endian, so [1,0,0,0,0,0,0,0] gives 1 and [0,1,0,0,0,0,0,0] gives 256. Each int
     * keeps only its low 8 bits, so 255 becomes the byte 0xFF.
     */
    private long getIeeeAddress() {
        if (info_2 == null) {
            return 0;
        }

        if (info_2.size() != 8) {
            Log.e("Invalid IEEE address!");
            return 0;
        }

        ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);

        for(int value : info_2) {
            buffer.put((byte)value);
        }

        ((Buffer) buffer).rewind();

        // The rewind above resets the position from 8 to 0; without it getLong would find no bytes
        // left and throw BufferUnderflowException.
        return buffer.getLong();
    }
}
