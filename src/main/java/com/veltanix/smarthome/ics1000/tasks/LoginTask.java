/*
 * Runs the ICS-1000 login as a BaseTask. onPreExecute shows a blocking progress dialog, and call
 * does the cloud login and stores the results in the background. Afterwards onSuccess or onError
 * reacts on the screen. call marks bad credentials with its own code and success with 200, and
 * onError turns any other code into a connection-error toast.
 */
package com.veltanix.smarthome.ics1000.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics1000.activities.LightWaveRFActivity;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;
import com.veltanix.smarthome.ics1000.utils.Ics1000Preferences;

/**
 * Logs in to an ICS-1000 account with its e-mail address and four-digit PIN: the home is pulled
 * from the cloud, saved on the phone and made current, and the ICS-1000 screens are opened.
 */
public class LoginTask extends BaseTask<String, Void> {

    /**
     * Returned by call when the cloud login gives no account; onError matches this exact value to
     * show the credentials dialog instead of the toast.
     */
    private static final int INVALID_CREDENTIALS = 3;

    private final ApplicationContext applicationContext;
    private final LightwaveRFController controller;
    private final String email;
    private final String pin;

    public LoginTask(Activity activity, String email, String pin) {
        super(activity);
        // The controller is the one the application object hands out, so the account set in call
        // is the one other screens reach through it.
        this.applicationContext = (ApplicationContext) activity.getApplicationContext();
        this.controller = applicationContext.getLightwave();
        this.email = email;
        this.pin = pin;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(context);
        dialog.setTitle("");
        dialog.setMessage(context.getString(R.string.logging_in));
        dialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while the login is still running.
        dialog.setCancelable(false);
        setDialog(dialog);
        // The dialog is handed over before the base call, so it is already in place when that call
        // runs.
        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
        LightwaveRFAccount account = controller.getCloud().login(email, pin);
        if (account == null) {
            return INVALID_CREDENTIALS;
        }

        // The account is made current before it is saved, and the preferences are written last. An
        // exception from save ends the method before the e-mail, PIN and MAC address are stored.
        controller.setAccount(account);
        controller.getData().save(account);

        Ics1000Preferences preferences = new Ics1000Preferences(applicationContext);
        preferences.setEmail(email);
        preferences.setPassword(pin);
        // The MAC address is read from the gateway that came back with the login.
        preferences.setMacAddress(account.getGateway().getMacAddressString());
        return 200;
    }

    /**
     * Starts the gateway link and the ICS-1000 screens; the next start logs in again by itself.
     */
    @Override
    protected void onSuccess() {
        // Auto-login is switched on only here, after a successful login, not in call.
        new SharedData(applicationContext).setAutoLogin(true);
        applicationContext.setState(ApplicationContext.State.ICS1000);

        Intent intent = new Intent(context, LightWaveRFActivity.class);
        // NEW_TASK together with CLEAR_TASK ends the current task's screens, so Back from the
        // ICS-1000 screens does not return to the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onError(Integer result) {
        if (result == INVALID_CREDENTIALS) {
            Dialogs.createAlertDialog(R.string.invalid_credentials, R.string.please_check_your_email_and_password, context).show();
        } else {
            // For example, code 500 shows the connection-error text followed by " (500)".
            Toast.makeText(applicationContext, String.format("%s (%d)", applicationContext.getString(R.string.connection_error), result), Toast.LENGTH_LONG).show();
        }
    }
}
