/*
 * Wraps ControlGroupTask in a BaseTask so that a group action runs off the UI thread with
 * BaseTask's dialog and error routing. call reports 200 once ControlGroupTask.call returns, and
 * BaseTask turns any exception it throws into an error code.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;

import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.ics2000.features.devices.ControlGroupTask;

import java.net.HttpURLConnection;

public class ControlZigbeeLightGroupTask extends BaseTask<Void, Void> {

    private GroupAction action;
    private Group group;

    public ControlZigbeeLightGroupTask(Activity context, Group group, GroupAction action) {
        super(context);
        this.group = group;
        this.action = action;
    }

    @Override
    protected Integer call() throws Exception {
        ControlGroupTask task = new ControlGroupTask(group, action);
        task.call();
        return HttpURLConnection.HTTP_OK;
    }
}
