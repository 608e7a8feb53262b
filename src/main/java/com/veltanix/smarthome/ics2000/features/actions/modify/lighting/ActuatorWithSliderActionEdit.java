/*
 * Holds the edit state for a slider actuator's action: on, off, or dim at a level from 0 to the
 * entity's maximum. The picker view passes slider moves to onDim, which only updates the pending
 * level. onStopDimming then stores either the dim action or off. Percent and level are converted
 * with the two private helpers.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class ActuatorWithSliderActionEdit extends ActionEditViewModel {
    private final int maxDimValue;
    private String name;
    private int icon;
    private final Action on;
    private final Action off;
    private final Action dim;

    private boolean isDimming;

    public ActuatorWithSliderActionEdit(final ActuatorWithSlider entity, final Action action) {
        name = entity.getName();
        icon = entity.getIcon();
        maxDimValue = entity.getMaxLevel();
        // Index 1 marks a dim action here; action must be non-null, because it is read before it
        // is stored.
        isDimming = action.getIndex() == 1;
        on = entity.actions().turnOn();
        off = entity.actions().turnOff();
        // The dim action starts at the stored level when editing a dim action, and at level 0
        // otherwise.
        dim = entity.actions().dim(isDimming ? action.getIntValue() : 0);
        this.action = action;
    }

    public int getIcon() {
        return icon;
    }


    public String getName() {
        return name;
    }

    boolean isOn() {
        // Any action other than off counts as on, including null after onUncheck.
        return !isOff();
    }

    boolean isOff() {
        return off.equals(action);
    }

    public int getDimPercent() {
        return isDimming ? dimValueToPercent(dim.getIntValue()) : 0;
    }

    public void onOnClicked() {
        setAction(isDimming ? dim : on);
    }

    public void onOffClicked() {
        // The off button always stores the off action, whatever the slider level.
        setAction(off);
    }

    public void onDim(final int percent) {
        int dimValue = percentToDimValue(percent);
        isDimming = dimValue >= 0;
        if (isDimming) {
            dim.setValue(dimValue);
        }
    }

    public void onStopDimming() {
        // Releasing the slider below the lowest level stores off instead of a dim action.
        setAction(isDimming ? dim : off);
    }

    void onUncheck() {
        setAction(null);
    }

    void onClick() {
        onUncheck();
    }

    // Maps 0-100 percent onto levels 0..maxDimValue; a result below 0 means not dimming
    private int percentToDimValue(final int percent) {
        // With a maxDimValue of 15, 50 percent gives round(8.0) - 1 = 7, and 3 percent gives
        // round(0.48) - 1 = -1, which onDim treats as not dimming.
        return Math.round(percent * ((maxDimValue + 1) / 100f)) - 1;
    }

    private int dimValueToPercent(final int dimValue) {
        // The inverse of percentToDimValue: with a maxDimValue of 15, level 7 gives round(8 *
        // 6.25) = 50 percent.
        return Math.round((dimValue + 1) * (100f / (maxDimValue + 1)));
    }


}
