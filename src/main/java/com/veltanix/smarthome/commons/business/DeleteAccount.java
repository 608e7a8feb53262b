/*
 * Asks the server to delete the current account with the entered password, running as a queued
 * task bound to an activity.
 */
package com.veltanix.smarthome.commons.business;

import android.app.Activity;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.tasks.QueuedTask;
import com.veltanix.smarthome.commons.utils.Log;

public class DeleteAccount extends QueuedTask<Void, Void> {

    /**
     * The password the user typed, passed unchanged into the delete request.
     */
    private String passwordEntered;

    public DeleteAccount(String passwordEntered, Activity activity){
        super(activity);
        this.passwordEntered = passwordEntered;
    }

    @Override
    public Integer call() throws Exception {
        SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Log.d("SmartHomeContext set for deletion (" + smartHomeContext + ")");
        HttpResponse response = HttpFactory.deleteAccount(smartHomeContext, passwordEntered).execute();
        // When the account validator accepts the response, the task reports 200 whatever the
        // actual code; otherwise it returns the server's response code.
        if (HttpFactory.ACCOUNT_VALIDATOR.validate(response)) {
            Log.d("SmartHomeContext deleted (" + smartHomeContext + ")");
            return 200;
        } else {
            Log.d("SmartHomeContext NOT deleted. Error occured (" + smartHomeContext + ")");
            return response.getResponseCode();
        }
    }
}
