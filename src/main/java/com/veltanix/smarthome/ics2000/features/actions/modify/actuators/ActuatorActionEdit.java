/*
 * Holds the chosen action for an actuator while an action is edited. It caches the device name and
 * the actuator's open, close and stop actions, keeps the selection in the inherited action field,
 * and lets a picker view read which one is selected and change it through setAction.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.actuators;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class ActuatorActionEdit extends ActionEditViewModel
{
    private String name;
    private final IAction open;
    private final IAction close;
    private final IAction stop;

    /**
     * The three action objects are read from the actuator once; later checks compare the selection
     * against these cached instances.
     */
    public ActuatorActionEdit(Actuator actuator, IAction action)
    {
        super();
        this.name = actuator.getName();
        this.open = actuator.actions().open();
        this.close = actuator.actions().close();
        this.stop = actuator.actions().stop();
        this.action = action;
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Each check uses equals, so a null or unrelated action makes all three return false.
     */
    public boolean isOpen()
    {
        return open.equals(action);
    }

    public boolean isClosed()
    {
        return close.equals(action);
    }

    public boolean isStopped()
    {
        return stop.equals(action);
    }

    public void onOpenClicked()
    {
        setAction(open);
    }

    public void onCloseClicked()
    {
        setAction(close);
    }

    public void onStopClicked()
    {
        setAction(stop);
    }

    /**
     * Re-applies the current action through setAction, leaving the selection as it was; onClick
     * does the same.
     */
    void onUncheck()
    {
        setAction(action);
    }

    void onClick()
    {
        onUncheck();
    }
}
