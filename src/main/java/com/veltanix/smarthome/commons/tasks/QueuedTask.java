/*
 * Base class for these tasks that reaches the application-wide contexts through the
 * ApplicationContext taken from the activity. getAccount and getDatabase choose the IP camera
 * context when the application state is IPCam, and the smart home context otherwise. getController
 * always returns the smart home context.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;

@Deprecated
public abstract class QueuedTask<Params, Progress> extends BaseTask<Params, Progress> {

    private ApplicationContext applicationContext;

    public QueuedTask(Activity activity) {
        super(activity);
        // The cast holds only when the application object is an ApplicationContext; otherwise the
        // constructor throws ClassCastException.
        this.applicationContext = (ApplicationContext) activity.getApplicationContext();
    }

    protected SmartHomeContext getController() {
        return applicationContext.getSmartHomeContext();
    }

    protected Account getAccount() {
        if (applicationContext.getState() == ApplicationContext.State.IPCam) {
            return applicationContext.getIpCamContext().getAccount();
        } else {
            return applicationContext.getSmartHomeContext().getAccount();
        }
    }

    protected HomeDataController getDatabase() {
        if (applicationContext.getState() == ApplicationContext.State.IPCam) {
            return applicationContext.getIpCamContext().getDatabase();
        } else {
            return applicationContext.getSmartHomeContext().getDatabase();
        }
    }

    @Override
    protected Integer doInBackground(Params... params) {
        // Delegates unchanged to BaseTask.
        return super.doInBackground(params);
    }
}
