/*
 * Holds the edit state for an action on a siren, which offers five: arm, disarm, panic, arm error
 * and activate alarm. The constructor copies the siren's name and each of those actions, while the
 * current action sits in the state inherited from ActionEditViewModel. Each is* query compares one
 * captured action with the current one by equals. Each on* method makes its captured action
 * current, and onUncheck and onClick clear it to null.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.security;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class SirenActionEdit extends ActionEditViewModel {

    private final IAction arm;
    private final IAction disarm;
    private final IAction panic;
    private final IAction armError;
    private final IAction activate;
    private String name;

    public SirenActionEdit(Siren siren, IAction action) {

        this.name = siren.getName();
        this.arm = siren.actions().arm();
        this.disarm = siren.actions().disarm();
        this.panic = siren.actions().panic();
        this.armError = siren.actions().armError();
        // activateAlarm fills the activate field, which isActivated and onActivate use.
        this.activate = siren.actions().activateAlarm();
        this.action = action;
    }


    public String getName() {
        return name;
    }

    public boolean isArmed() {
        return arm.equals(action);
    }

    public boolean isDisarmed() {
        return disarm.equals(action);
    }

    /**
     * With a null current action every is* query reads false under equals' contract for null, so
     * the picker view leaves all five buttons unselected.
     */
    public boolean isPanicked() {
        return panic.equals(action);
    }

    public boolean isArmError() {
        return armError.equals(action);
    }

    public boolean isActivated() {
        return activate.equals(action);
    }

    public void onArm() {
        setAction(arm);
    }

    public void onDisarm() {
        setAction(disarm);
    }

    public void onPanicked() {
        setAction(panic);
    }

    public void onArmError() {
        setAction(armError);
    }

    public void onActivate() {
        setAction(activate);
    }

    void onUncheck() {
        setAction(null);
    }

    /**
     * A tap on the row clears the action instead of selecting any of the five.
     */
    void onClick() {
        onUncheck();
    }
}
