/*
 * Registers a new, empty account with the cloud service and makes it the app's active account.
 * call() builds a SmartHomeContext for the account and posts the create request over HTTP. When
 * the response is OK, it installs the context in the application, deletes stored data for the
 * context and stores the account. The progress field records the current step so that onTimeout
 * can choose a message. onError maps Google Play services results, HTTP status codes and other
 * codes to dialogs or toasts.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.AccountDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Log;

public class CreateEmptyAccount extends QueuedTask<Void, Void> {

	private static final int VERIFICATION_TIMEOUT = 60000; // ms.
	private static final int CLOUD_UPDATE_TIMEOUT = 15000; // ms.
	private static final int DEVICE_LINK_TIMEOUT = 20000; // ms.

	/**
	 * Step markers written to progress; onTimeout reads progress to choose which alert to show.
	 */
	private final int CREATE_ACCOUNT = 1;
	private final int REGISTER_ACCOUNT = 2;
	private final int AWAIT_DEVICE_LINK_RESPONSE = 3;
	private final int AWAIT_ACCOUNT_REGISTRATION = 4;
	private final int ACCOUNT_INITIALIZATION = 5;
	private final int ACCOUNT_LOCAL_SAVING = 6;
	private final int END = 7;

	private int progress;
	private Account account;
	private ApplicationContext applicationContext;

	public CreateEmptyAccount(FragmentActivity context, Account account) {
		super(context);
		// The cast requires the application object to be ApplicationContext, otherwise the
		// constructor throws ClassCastException.
		applicationContext = (ApplicationContext) context.getApplicationContext();
		this.account = account;
	}

	@Override
	protected void onPreExecute() {
		ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
		progressDialog.setTitle(applicationContext.getString(R.string.creating_account));
		progressDialog.setMessage(getContext().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		setDialog(progressDialog);
		super.onPreExecute();
	}

	@Override
	protected Integer call() throws Exception {

		// Prepare remote account
		SmartHomeContext context = new SmartHomeContext(account);
		Log.d("SmartHomeContext created (" + context + ")");

		// Send, wait, receive
		progress = REGISTER_ACCOUNT;
		// A non-OK response returns its HTTP code for onError to map, e.g. 409 shows the
		// account-already-exists alert.
		HttpResponse r3 = HttpFactory.createEmptyAccount(context).execute();
		if (!r3.isOk()) {
			return r3.getResponseCode();
		}

		// Commit account data
		progress = ACCOUNT_LOCAL_SAVING;
		applicationContext.setSmartHomeContext(context);

		AccountDataController storage = new AccountDataController();
		// Stored data for the context is deleted before the new account is written, so only the
		// new account's data remains.
		storage.delete(context);
		storage.store(context.getAccount());

		progress = END;
		return 200;
	}

	@Override
	protected void rollback() {
	}

	@Override
	protected void onTimeout() {
		// The two waiting steps show their own alerts; any other step value falls back to the base
		// timeout handling.
		switch (progress) {
		case AWAIT_DEVICE_LINK_RESPONSE:
			Dialogs.createAlertDialog(R.string.registration_failed, R.string.error_control_station_not_responding,
			                          getContext()).show();
			break;
		case AWAIT_ACCOUNT_REGISTRATION:
			Dialogs.createAlertDialog(R.string.verification_failed, R.string.error_verification_timeout, getContext()).show();
			break;
		default:
			super.onTimeout();
			break;
		}
	}

	@Override
	protected void onError(Integer errorCode) {
		switch (errorCode) {
		// Google Play services connection results
		case 1:
		case 2:
		case 3:
		case 9: {
			Activity activity = getContext();
			// The code is passed unchanged to Google Play services, which builds the matching
			// dialog for the Activity.
			GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 97).show();
            break;
		}
		case 18:
			// The string resource is used as a format and receives the code itself.
			String playError = String.format(applicationContext.getString(R.string.registration_google_play_is_updating_android), errorCode);
			Toast.makeText(getContext(), playError, Toast.LENGTH_LONG).show();
			break;
		case 401:
			Dialogs.createAlertDialog(R.string.registration_failed, R.string.error_control_station_already_linked, getContext())
			.show();
			break;
		case 409:
			Dialogs.createAlertDialog(R.string.verification_failed, R.string.error_account_already_exists, getContext()).show();
			break;
		case 400:
		case 404:
		case 405:
		case 500:
			// These codes share one toast with the code appended, e.g. "<cloud connection error
			// text> (404)".
			String error = String.format("%s (%d)", applicationContext.getString(R.string.cloud_connection_error), errorCode);
			Toast.makeText(applicationContext, error, Toast.LENGTH_LONG).show();
			break;
		default:
			// Any unlisted code is shown as a control station error with the code appended; toasts
			// use the application context, dialogs the Activity.
			String errorMessage = String.format("%s (%d)", applicationContext.getString(R.string.control_station_error), errorCode);
			Toast.makeText(applicationContext, errorMessage, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
