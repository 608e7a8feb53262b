/*
 * A group whose numeric type is fixed when it is constructed rather than taken from a device type,
 * which it reports as UNKNOWN. Copies keep the stored type.
 */
package com.veltanix.smarthome.commons.models;

import com.veltanix.smarthome.commons.models.devices.DeviceType;

public class FutureGroup extends Group {

    /**
     * getType returns this value in place of the UNKNOWN device type's id.
     */
    private final int type;

    public FutureGroup(int type) {
        this.type = type;
    }

    protected FutureGroup(FutureGroup group) {
        super(group);
        this.type = group.type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.UNKNOWN;
    }

    @Override
    public FutureGroup copy() {
        return new FutureGroup(this);
    }
}
