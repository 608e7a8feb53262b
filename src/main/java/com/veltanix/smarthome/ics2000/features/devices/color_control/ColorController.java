/*
 * Declares how screens send control: a single action or a turn-on plus an action, each in a plain
 * form and a color form, for entities and for groups. Every call returns the Future of the
 * submitted work, which the cooldown wrapper keeps so it can cancel it.
 */
package com.veltanix.smarthome.ics2000.features.devices.color_control;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.ics2000.features.devices.ControlEntityTask;

import java.util.concurrent.Future;

interface ColorController {

    Future control(Entity entity, Action action, ControlEntityTask.Callback callback);

    Future controlColor(Entity entity, Action action, ControlEntityTask.Callback callback);

    /**
     * Both actions are handed to one task, so a single Future covers them.
     */
    Future turnOnAndControl(Entity entity, Action turnOnAction, Action action, ControlEntityTask.Callback controlCallback);

    Future turnOnAndControlColor(Entity entity, Action turnOnAction, Action action, ControlEntityTask.Callback controlCallback);

    Future controlGroup(Group group, GroupAction action, ControlEntityTask.Callback callback);

    Future controlGroupColor(Group group, GroupAction action, ControlEntityTask.Callback callback);

    Future turnOnAndControlGroup(Group group, GroupAction turnOnAction, GroupAction action, ControlEntityTask.Callback controlCallback);

    Future turnOnAndControlGroupColor(Group group, GroupAction turnOnAction, GroupAction action, ControlEntityTask.Callback controlCallback);

}
