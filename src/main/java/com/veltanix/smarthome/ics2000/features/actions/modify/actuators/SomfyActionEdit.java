/*
 * Holds the chosen action for an actuator with open, close and "my" actions while an action is
 * edited. It caches the device name and those actions, keeps the selection in the inherited action
 * field, and lets a picker view check and change it through setAction.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.actuators;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class SomfyActionEdit extends ActionEditViewModel
{
    private String name;
    private final IAction open;
    private final IAction close;
    private final IAction my;

    public SomfyActionEdit(SomfyActuator actuator, IAction action)
    {
        super();
        this.name = actuator.getName();
        this.open = actuator.actions().open();
        this.close = actuator.actions().close();
        // The my field holds the actuator's stop() action, so isMy and onMyClicked work with that
        // same object.
        this.my = actuator.actions().stop();
        this.action = action;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public boolean isOpen()
    {
        return open.equals(action);
    }

    public boolean isClosed()
    {
        return close.equals(action);
    }

    /**
     * Uses equals like the other checks, so a null action makes all three return false.
     */
    public boolean isMy()
    {
        return my.equals(action);
    }

    public void onOpenClicked()
    {
        setAction(open);
    }

    public void onCloseClicked()
    {
        setAction(close);
    }

    public void onMyClicked()
    {
        setAction(my);
    }

    /**
     * Clears the selection by passing null to setAction; onClick does the same.
     */
    void onUncheck()
    {
        setAction(null);
    }

    void onClick()
    {
        onUncheck();
    }
}
