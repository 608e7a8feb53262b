/*
 * Carries a motion blind and the action chosen for it into the action editor, keeping the blind's
 * name as read at construction and storing the action in the inherited field.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.motion_blinds;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class MotionBlindActionEdit extends ActionEditViewModel {

    /**
     * Copied once in the constructor, so it does not follow later changes to the blind's name.
     */
    private final String name;
    private MotionBlind blind;

    public MotionBlind getBlind() {
        return blind;
    }

    public MotionBlindActionEdit(final MotionBlind blind, final IAction action) {
        this.name = blind.getName();
        this.blind = blind;
        this.action = action;
    }

    public String getName() {
        return name;
    }
}
