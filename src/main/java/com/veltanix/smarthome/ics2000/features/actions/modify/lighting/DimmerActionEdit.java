/*
 * Holds the edit state for a dimmable light's action: on, off, or dim at a level from 0 to the
 * entity's maximum. There is one constructor per supported device type. Each reads the entity's
 * name, icon, max level and its on, off and dim actions, and they differ only in which action
 * index marks a dim action. The picker view passes slider moves to onDim, which updates only the
 * pending level. onStopDimming or onOnClicked then stores the dim action, or off when the slider
 * is below the lowest level.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class DimmerActionEdit extends ActionEditViewModel {

    private final int maxDimValue;
    private String name;
    private int icon;
    private final Action on;
    private final Action off;
    private final Action dim;

    private boolean isDimming;

    public DimmerActionEdit(final Dimmer entity, final Action action) {
        name = entity.getName();
        icon = entity.getIcon();
        maxDimValue = entity.getMaxLevel();
        // For a Dimmer, index 1 marks a dim action; action must be non-null, because it is read
        // before it is stored.
        isDimming = action.getIndex() == 1;
        on = entity.actions().turnOn();
        off = entity.actions().turnOff();
        // The dim action starts at the stored level when editing a dim action, and at 0 otherwise.
        dim = entity.actions().dim(isDimming ? action.getIntValue() : 0);
        this.action = action;
    }

    public DimmerActionEdit(final ZigbeeLight entity, final Action action) {
        name = entity.getName();
        icon = entity.getIcon();
        maxDimValue = entity.getMaxLevel();
        // The Zigbee types mark a dim action with index 4 instead of 1.
        isDimming = action.getIndex() == 4;
        on = entity.actions().turnOn();
        off = entity.actions().turnOff();
        dim = entity.actions().dim(isDimming ? action.getIntValue() : 0);
        this.action = action;
    }

    public DimmerActionEdit(final ZigbeeBuiltInDimmer entity, final Action action) {
        name = entity.getName();
        icon = entity.getIcon();
        maxDimValue = entity.getMaxLevel();
        isDimming = action.getIndex() == 4;
        on = entity.actions().turnOn();
        off = entity.actions().turnOff();
        dim = entity.actions().dim(isDimming ? action.getIntValue() : 0);
        this.action = action;
    }

    public DimmerActionEdit(final ZigbeeLightGroup entity, final Action action) {
        name = entity.getName();
        icon = entity.getIcon();
        maxDimValue = entity.getMaxLevel();
        isDimming = action.getIndex() == 4;
        on = entity.actions().turnOn();
        off = entity.actions().turnOff();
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
        // Any action except off counts as on, including null after onUncheck, so the on button
        // then shows as selected.
        return !isOff();
    }

    boolean isOff() {
        return off.equals(action);
    }

    public int getDimPercent() {
        return isDimming ? dimValueToPercent(dim.getIntValue()) : 0;
    }

    public void onOnClicked() {
        // While the slider is at a level, on stores the dim action at that level rather than the
        // plain on action.
        setAction(isDimming ? dim : on);
    }

    public void onOffClicked() {
        // Off always switches off, even while dimming.
        setAction(off);
    }

    public void onDim(final int percent) {
        int dimValue = percentToDimValue(percent);
        // A negative level means the slider is under the lowest step, and the dim action then
        // keeps its previous level.
        isDimming = dimValue >= 0;
        if (isDimming) {
            dim.setValue(dimValue);
        }
    }

    public void onStopDimming() {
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
        // With a maxDimValue of 255, 50 percent gives round(128.0) - 1 = 127, and 0 percent gives
        // -1.
        return Math.round(percent * ((maxDimValue + 1) / 100f)) - 1;
    }

    private int dimValueToPercent(final int dimValue) {
        // With a maxDimValue of 255, level 127 maps back to round(128 * 0.390625) = 50 percent.
        return Math.round((dimValue + 1) * (100f / (maxDimValue + 1)));
    }


}
