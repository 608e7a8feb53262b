/*
 * Holds the edit state for a chime's action: it starts as the action passed in and can only become
 * the chime's ring action or null.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.doorbells;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class ChimeActionEdit extends ActionEditViewModel {

    private String name;
    private final IAction ring;

    public ChimeActionEdit(final Chime entity, final IAction action) {
        name = entity.getName();
        ring = entity.actions().ring();
        this.action = action;
    }

    @Override
    public IAction getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public boolean isRinging() {
        // Returns false when no action is set, because ring.equals(null) is false.
        return ring.equals(action);
    }

    public void onRingClicked() {
        action = ring;
    }

    void onUncheck() {
        action = null;
    }

    /**
     * Clicking the row clears the action, the same as unchecking it.
     */
    void onClick() {
        onUncheck();
    }

}
