/*
 * Holds the edit state for an arm or disarm action, built from either a single SecurityDevice or a
 * SecurityModule. Both constructors copy the same four things: a name, an icon resource id, and
 * the source's arm and disarm actions. The current action is kept in ActionEditViewModel. Views
 * read the name, the icon and which action is current. The on* methods replace the current action
 * with one of the captured pair, or with null through onUncheck.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.security;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class SecurityDeviceActionEdit extends ActionEditViewModel {

    private String name;
    /**
     * A drawable resource id, which the picker views pass straight to ImageView.setImageResource.
     */
    private int icon;
    private final IAction arm;
    private final IAction disarm;

    public SecurityDeviceActionEdit(SecurityDevice device, IAction action) {
        this.name = device.getName();
        this.icon = device.getIcon();
        this.arm = device.actions().arm();
        this.disarm = device.actions().disarm();
        this.action = action;
    }

    public SecurityDeviceActionEdit(SecurityModule source, IAction action) {
        this.name = source.getName();
        this.icon = source.getIcon();
        this.arm = source.actions().arm();
        this.disarm = source.actions().disarm();
        this.action = action;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when the current action equals the captured arm action; a null current action
     * reads false under equals' contract for null.
     */
    public boolean isArmed() {
        return arm.equals(action);
    }

    public boolean isDisarmed() {
        return disarm.equals(action);
    }

    public void onArm() {
        setAction(arm);
    }

    public void onDisarm() {
        setAction(disarm);
    }

    void onUncheck() {
        setAction(null);
    }

    /**
     * A tap on the row clears the chosen action instead of picking arm or disarm.
     */
    void onClick() {
        onUncheck();
    }
}
