/*
 * Sends an email change to the account service and mirrors it locally on success. onPreExecute
 * installs a non-cancelable progress dialog. call() posts the new email with the password and
 * throws on a missing or non-OK response. onError picks a message by response code, and onSuccess
 * writes the new email into the in-memory account and SharedData before EditProfileTask notifies
 * the callback.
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

public class EditEmailTask extends EditProfileTask {

    private final String newEmail;
    private final String password;

    public EditEmailTask(final Activity context, final Callback callback, final String newEmail, final String password) {
        super(context, callback);
        this.newEmail = newEmail;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        // Create dialog.
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        dialog.setTitle(R.string.please_wait);
        dialog.setMessage(getContext().getString(R.string.editing_email));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // The dialog is set before super.onPreExecute runs, so the base step already finds it in
        // place.
        setDialog(dialog);

        // Invoke super.
        super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();

        // Update account.
        HttpResponse response = HttpFactory.editAccountEmail(context, newEmail, password).execute();
        // Throws GeneralTaskException with -1 for a null response, or with the HTTP status for a
        // non-OK one; returning normally means the server accepted the change.
        throwIfErrorResponse(response);

        // Return success response code.
        return 200;
    }

    @Override
    protected void onError(final Integer responseCode) {
        // super.onError is EditProfileTask's empty override, so this call adds nothing beyond the
        // dialogs below.
        super.onError(responseCode);

        // Check if not authorized.
        if (responseCode == 401) {
            // 401 gets the wrong-password message. Any other code, including -1 for no response,
            // gets the generic message.
            Dialogs.createAlertDialog(R.string.profile_edit_email_error_generic_title, R.string.profile_edit_email_error_password_message, context).show();
        }
        // All other errors.
        else {
            Dialogs.createAlertDialog(R.string.profile_edit_email_error_generic_title, R.string.profile_edit_email_error_generic_message, context).show();
        }
    }

    @Override
    protected void onSuccess() {
        // Update user.
        ApplicationContext.getInstance().getSmartHomeContext().getAccount().setEmail(newEmail);

        // Update shared data.
        SharedData sharedData = new SharedData(context);
        // Both the in-memory account and SharedData take the new email before super.onSuccess, so
        // they already match when the callback closes the activity.
        sharedData.setEmail(newEmail);

        // Invoke super.
        super.onSuccess();
    }
}
