/*
 * Sends a single message in the background through HttpService.send, built from a translated label
 * and the PIN.
 */
package com.veltanix.smarthome.ics1000.tasks;

import android.app.Activity;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.ics1000.controllers.HttpService;

/**
 * Sends a PIN through the cloud to the gateway with the given MAC address, which shows it on its
 * display, so the user can prove to be at that gateway.
 */
public class SendPIN extends BaseTask<Void, Void> {

    private final String email;
    private final String macAddress;
    private final String pin;

    public SendPIN(Activity activity, String email, String macAddress, String pin) {
        super(activity);
        this.email = email;
        this.macAddress = macAddress;
        this.pin = pin;
    }

    @Override
    protected Integer call() throws Exception {
        // The message is "!|", then the pin_code string, "|" and the PIN. 200 is returned whatever
        // send did, so only an exception from it can make the task fail.
        HttpService.send(email, macAddress, String.format("!|%s|%s", context.getString(R.string.pin_code), pin));
        return 200;
    }
}
