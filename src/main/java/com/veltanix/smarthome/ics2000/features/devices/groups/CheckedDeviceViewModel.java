/*
 * Holds a device plus its current and original checked state, and derives connection, enablement,
 * the shown checked state and state-line visibility from them.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;

import java.io.Serializable;

class CheckedDeviceViewModel extends SimpleObservable implements Serializable {
    private Device device;
    private boolean checked;
    /**
     * Whether the device was checked when editing began; while the device is offline, this is the
     * value reported as checked.
     */
    private boolean checkedOriginally;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckedOriginally() {
        return checkedOriginally;
    }

    public void setCheckedOriginally(boolean checkedOriginally) {
        this.checkedOriginally = checkedOriginally;
    }

    public boolean isConnected() {
        return device != null
                && device.has(ZigbeeDevice.ZigbeeComponentImpl.class)
                && device.get(ZigbeeDevice.ZigbeeComponentImpl.class).isConnected().isTrue();
    }

    public boolean isEnabled() {
        return isConnected() && !hasReachedMaximumGroups();
    }

    public boolean isChecked() {
        // An offline device always shows its original state and ignores any change stored in
        // checked.
        return isConnected() ? checked : isCheckedOriginally();
    }

    public boolean isStateVisible() {
        return !isConnected() || hasReachedMaximumGroups();
    }

    public boolean hasReachedMaximumGroups() {
        // Example: a device with available group size 0 that was not originally checked counts as
        // full, so its box is disabled and the state line shown; an originally checked device
        // never counts as full.
        return !checkedOriginally && device.getAvailableGroupSize() <= 0;
    }

}
