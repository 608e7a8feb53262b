/*
 * Base for per-device action editors: holds the edited action and notifies observers whenever
 * setAction replaces it; ActionEditController.getAction then returns that action.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.actions.IAction;

public abstract class ActionEditViewModel extends SimpleObservable {

    protected IAction action;

    public abstract String getName();

    public IAction getAction() {
        return action;
    }

    protected void setAction(IAction action) {
        this.action = action;
        notifyDataChanged();
    }
}
