/*
 * Gson payload naming a device together with a numeric type and method code. Depending on the case
 * it also carries a "link_id", a "group_id" or a channel. Constructors and static factories fill
 * these fields, and unset boxed fields stay null.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;

public class LearnMessage {
    private long id;
    private int type;
    private int method;
    @SerializedName(value="group_id")
    private Long groupId;
    @SerializedName(value="link_id")
    private Integer localId;
    private Integer channel;

    public LearnMessage(Device device, int type, int method) {
        this(device, type, method, null);
    }
    /**
     * Uses the Zigbee device id as link_id. Overloads are picked by static type, so a ZigbeeDevice
     * held in a Device variable goes through the constructor above and sends no link_id.
     */
    public LearnMessage(ZigbeeDevice device, int type, int method) {
        this(device, type, method, device.getDeviceId());
    }
    public LearnMessage(Device device, int type, int method, Integer localId) {
        id = device.getId();
        this.type = type;
        this.method = method;
        this.localId = localId;
    }

    /**
     * Type 1 and method 1 with a channel; localId and groupId stay null.
     */
    public static LearnMessage createBrelLearnMessage(Device device, int channel) {
        LearnMessage ret = new LearnMessage();
        ret.id = device.getId();
        ret.type = 1;
        ret.method = 1;
        ret.channel = channel;
        return ret;
    }

    /**
     * Group and ungroup messages share method 2 and differ only in type, 4 versus 6.
     */
    public static LearnMessage createGroupDeviceMessage(Device device, Group group) {
        LearnMessage ret = new LearnMessage();
        ret.id = device.getId();
        ret.type = 4;
        ret.method = 2;
        ret.groupId = group.getId();
        return ret;
    }

    public static LearnMessage createUngroupDeviceMessage(Device device, Group group) {
        LearnMessage ret = new LearnMessage();
        ret.id = device.getId();
        ret.type = 6;
        ret.method = 2;
        ret.groupId = group.getId();
        return ret;
    }

    /**
     * Lets the factories fill the fields one by one.
     */
    protected LearnMessage() {
        //noop
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LearnMessage)) {
            return false;
        }

        LearnMessage that = (LearnMessage) o;

        // groupId is not compared, so two group messages for the same device and different groups
        // are equal. A null localId or channel matches only null.
        return id == that.id && type == that.type && method == that.method && (localId ==null &&
                that.localId == null || localId != null && localId.equals(that.localId)) &&
                (channel ==null && that.channel == null || channel != null && channel.equals(that.channel));

    }
}
