/*
 * Builds control tasks that all share the one activity passed to the constructor. The overload is
 * picked by its arguments: a single Action gives a ControlEntityTask, while a Group with a
 * GroupAction gives a ControlZigbeeLightGroupTask.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.GroupAction;

public class TaskFactory {

    private Activity context;

    public TaskFactory(Activity context) {
        this.context = context;
    }

    public AsyncTask<Void, Void, Integer> createControlTask(Action action) {
        return new ControlEntityTask(context, action);
    }

    public AsyncTask<Void, Void, Integer> createControlTask(Group group, GroupAction action) {
        return new ControlZigbeeLightGroupTask(context, group, action);
    }
}
