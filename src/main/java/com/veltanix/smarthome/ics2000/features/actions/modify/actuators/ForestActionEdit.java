/*
 * Holds the chosen action for an actuator while an action is edited. It caches the device name and
 * the actuator's open, close and stop actions, keeps the selection in the inherited action field,
 * and lets a picker view test which action is chosen and switch it through setAction.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.actuators;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class ForestActionEdit extends ActionEditViewModel
{
    private String name;
    private final IAction open;
    private final IAction close;
    private final IAction stop;

    /**
     * Actions are taken from the actuator once at construction; the checks below compare the
     * selection with these cached objects.
     */
    public ForestActionEdit(Actuator actuator, IAction action)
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
     * equals is called on the cached action, so a null selection gives false rather than throwing.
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
     * Hands the current action back to setAction, so the selection stays as it was; onClick goes
     * through here too.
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
