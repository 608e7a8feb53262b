/*
 * Holds the edit state for a built-in Zigbee switch action: on and off actions taken from the
 * device, each compared with the chosen action by equals. Button clicks pass one of them to
 * setAction, and onClick or onUncheck pass null to clear the choice.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class ZigbeeBuiltinSwitchActionEdit extends ActionEditViewModel {
    private String name;
    private final IAction on;
    private final IAction off;

    public ZigbeeBuiltinSwitchActionEdit(ZigbeeBuiltInSwitch zbis, IAction action) {
        name = zbis.getName();
        on = zbis.actions().turnOn();
        off = zbis.actions().turnOff();
        // The inherited field that isOn and isOff compare against.
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public boolean isOn() {
        return on.equals(action);
    }

    public boolean isOff() {
        return off.equals(action);
    }

    public void onOnClicked() {
        setAction(on);
    }

    public void onOffClicked() {
        setAction(off);
    }

    void onUncheck() {
        setAction(null);
    }

    void onClick() {
        onUncheck();
    }
}
