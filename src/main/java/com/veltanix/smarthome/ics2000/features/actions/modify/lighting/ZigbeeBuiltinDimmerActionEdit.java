/*
 * Holds the edit state for a built-in Zigbee dimmer action: on, off and a dim action built at
 * level 0, each compared with the chosen action by equals. The slider writes into dim through
 * onDim, and only onStopDimming passes it to setAction, so dragging alone does not change the
 * chosen action.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class ZigbeeBuiltinDimmerActionEdit extends ActionEditViewModel {
    private String name;
    private final Action on;
    private final Action off;
    private final Action dim;
    private boolean isDimmer;

    public ZigbeeBuiltinDimmerActionEdit(ZigbeeBuiltInDimmer light, IAction action) {
        name = light.getName();
        on = light.actions().turnOn();
        off = light.actions().turnOff();
        dim = light.actions().dim(0);
        this.action = action;
        // Always true here, whereas ZigbeeLightActionEdit asks the light.
        isDimmer = true;
    }

    public String getName() {
        return name;
    }

    public boolean isDimmer() {
        return isDimmer;
    }

    public boolean isOn() {
        return on.equals(action);
    }

    public boolean isOff() {
        return off.equals(action);
    }

    int getDimPercent() { return dim.getIntValue(); }

    public void onOnClicked() {
        setAction(on);
    }

    public void onOffClicked() {
        setAction(off);
    }

    public void onDim(int percent) { dim.setValue(percent); }

    public void onStopDimming() { setAction(dim); }

    void onUncheck() { setAction(null); }

    /**
     * Clicking a row clears the choice by passing null to setAction.
     */
    void onClick() {
        onUncheck();
    }
}
