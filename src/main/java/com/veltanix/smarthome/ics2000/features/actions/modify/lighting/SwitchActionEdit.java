/*
 * Holds the edit state for a switch's action. The button handlers set it to the switch's on or off
 * action, and unchecking or clicking the row clears it.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class SwitchActionEdit extends ActionEditViewModel {

    private String name;

    private final IAction on;
    private final IAction off;

    public SwitchActionEdit(final Switch entity, final IAction action) {
        name = entity.getName();
        on = entity.actions().turnOn();
        off = entity.actions().turnOff();
        this.action = action;
    }

    public String getName() {
        return name;
    }

    /**
     * isOn and isOff are both false when the action is null or is some other action, so neither
     * button shows as selected.
     */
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
