/*
 * Sends a name change to the account service. onPreExecute sets a non-cancelable progress dialog,
 * and call() posts the new name, throwing on a missing or non-OK response. onError always shows
 * the same alert. onSuccess stores the name in the in-memory account before EditProfileTask
 * notifies the callback.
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

public class EditNameTask extends EditProfileTask {

    private final String newName;

    public EditNameTask(final Activity context, final Callback callback, final String newName) {
        super(context, callback);
        this.newName = newName;
    }

    @Override
    protected void onPreExecute() {
        // Create dialog.
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        dialog.setTitle(R.string.please_wait);
        dialog.setMessage(getContext().getString(R.string.editing_name));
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
        HttpResponse response = HttpFactory.editAccountName(context, newName).execute();
        // A null response throws with code -1 and a non-OK one with its HTTP status; reaching the
        // return means the server accepted the name.
        throwIfErrorResponse(response);

        // Return success response code.
        return 200;
    }

    @Override
    protected void onError(final Integer responseCode) {
        // Unlike the email and password tasks, every code, 401 included, gets the same generic
        // alert.
        super.onError(responseCode);

        // All errors.
        Dialogs.createAlertDialog(R.string.profile_edit_name_error_generic_title, R.string.profile_edit_name_error_generic_message, context).show();
    }

    /**
     * Only the in-memory account is updated here; unlike email and password, the name is not
     * written to SharedData.
     */
    @Override
    protected void onSuccess() {
        // Update user.
        ApplicationContext.getInstance().getSmartHomeContext().getAccount().setName(newName);

        // Invoke super.
        super.onSuccess();
    }
}
