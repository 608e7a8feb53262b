/*
 * Sends a password change, including the current password for verification, and mirrors the new
 * password locally on success. onPreExecute sets a non-cancelable progress dialog, and call()
 * posts both passwords, throwing on a missing or non-OK response. onError chooses a wrong-password
 * or generic alert by code. onSuccess updates the in-memory account and SharedData before
 * EditProfileTask runs the callback.
 */
package com.veltanix.smarthome.ics2000.features.settings.profile;

import android.app.Activity;
import android.app.ProgressDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.SharedData;

public class EditPasswordTask extends EditProfileTask {

    /**
     * Sent only so the server can check it; it is not stored anywhere on success.
     */
    private final String currentPassword;
    private final String newPassword;

    public EditPasswordTask(final Activity context, final Callback callback, final String currentPassword, final String newPassword) {
        super(context, callback);
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected void onPreExecute() {
        // Create dialog.
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        dialog.setTitle(R.string.please_wait);
        dialog.setMessage(getContext().getString(R.string.editing_password));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // The dialog is handed over before super.onPreExecute runs, as in the other profile tasks.
        setDialog(dialog);

        // Invoke super.
        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();

        // Update account.
        HttpResponse response = HttpFactory.editAccountPassword(context, currentPassword, newPassword).execute();
        // A null response throws with code -1, and a non-OK one with its HTTP status.
        throwIfErrorResponse(response);

        // Return success response code.
        return 200;
    }

    /**
     * This override does not call super.onError, and since EditProfileTask's version is empty,
     * only the alert below runs.
     */
    @Override
    protected void onError(final Integer responseCode) {
        // Check if not authorized.
        if (responseCode == 401) {
            // 401 maps to the wrong-current-password message; every other code, including -1, maps
            // to the generic one.
            Dialogs.createAlertDialog(R.string.profile_edit_password_error_generic_title, R.string.profile_edit_password_error_password_message, context).show();
        }
        // All other errors.
        else {
            Dialogs.createAlertDialog(R.string.profile_edit_password_error_generic_title, R.string.profile_edit_password_error_generic_message, context).show();
        }
    }

    @Override
    protected void onSuccess() {
        // Update user.
        ApplicationContext.getInstance().getSmartHomeContext().getAccount().setPassword(newPassword);

        // Update shared data.
        SharedData sharedData = new SharedData(context);
        // Both copies take the new password before super.onSuccess, so they already hold it when
        // the callback closes the activity.
        sharedData.setPassword(newPassword);

        // Invoke super.
        super.onSuccess();
    }
}
