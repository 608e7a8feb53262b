/*
 * Runs the account setup for a new gateway as a background task. call works through sequential
 * steps: it creates the cloud account, registers this app, polls until the gateway answers the
 * link request and polls until the user confirms on the gateway. It then stores the AES key and
 * home id, saves the account locally, creates a 'default' zone on the gateway and polls until the
 * cloud reports the zone's version. The progress field records the current step so that onTimeout
 * can tell which wait ran out, and onProgressUpdate swaps the progress dialog for a button-press
 * dialog once linking starts. Each failure returns its HTTP or error code, which onError turns
 * into a dialog or toast.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.AccountDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.fragments.dialogs.ProgressDialogFragment;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.cloud.AccountInfo;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpRequest;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.net.SendOptions;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

import org.json.JSONArray;

import java.net.HttpURLConnection;

public class CreateAccount extends QueuedTask<Void, Void> {

    /**
     * Limit for polling the cloud until it reports the new zone's entity version.
     */
    private static final int CLOUD_UPDATE_TIMEOUT = 15000;
    /**
     * HTTP timeout for the zone-creation message, applied through SendOptions.
     */
    private static final int CREATE_ZONE_TIMEOUT = 60000;

    // The HTTP request timeout to wait for a response from the cloud about
    // the device linking process.
    private static final int DEVICE_LINK_TIMEOUT = 20000;

    /**
     * Limit for polling until the account is confirmed; the same value is also passed to the
     * button-press dialog.
     */
    private static final int VERIFICATION_TIMEOUT = 90000;

    /**
     * Step markers stored in progress; only AWAIT_DEVICE_LINK_RESPONSE and
     * AWAIT_ACCOUNT_REGISTRATION get their own timeout message, and the other steps fall back to
     * the generic toast.
     */
    private final int CREATE_ACCOUNT = 1;
    private final int REGISTER_ACCOUNT = 2;
    private final int AWAIT_DEVICE_LINK_RESPONSE = 3;
    private final int AWAIT_ACCOUNT_REGISTRATION = 4;
    private final int ACCOUNT_INITIALIZATION = 5;
    private final int ACCOUNT_LOCAL_SAVING = 6;
    private final int END = 7;

    private ApplicationContext applicationContext;

    private Account account;
    private Gateway gateway;

    /**
     * Written on the background thread in call and read on the UI thread in onTimeout after the
     * task has finished.
     */
    private int progress;

    /**
     * Button-press dialog created in onProgressUpdate; it stays null until then and is dismissed
     * in onPostExecute if set.
     */
    private ProgressDialogFragment fragment;

    public CreateAccount(FragmentActivity context, Account account,
                         Gateway gateway) {
        super(context);

        // The application object is kept so that onError's toasts have a context.
        applicationContext = (ApplicationContext) context.getApplicationContext();

        this.account = account;
        this.gateway = gateway;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
        dialog.setTitle(getContext().getString(R.string.creating_account));
        dialog.setMessage(getContext().getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        // The dialog cannot be cancelled by the user; setDialog has to come before
        // super.onPreExecute, which shows whatever dialog is set.
        setDialog(dialog);
        super.onPreExecute();
    }

    /**
     * Runs in an AsyncTask.
     */
    @Override
    protected Integer call() throws Exception {
        // A new SmartHomeContext with an empty Home carries the account and gateway through every
        // request; it becomes the application's context only at the saving step.
        SmartHomeContext smartHomeContext = new SmartHomeContext(account, gateway, new Home());
        Log.d("SmartHomeContext created (" + smartHomeContext + ")");

        // Step 1: Create account

        progress = CREATE_ACCOUNT;

        HttpRequest createAccount = HttpFactory.createAccount(smartHomeContext);
        HttpResponse response = createAccount.execute();

        // ACCOUNT_VALIDATOR decides success here instead of isOk, and a failure returns the raw
        // response code; for example 409 makes onError show the existing e-mail dialog.
        if (!HttpFactory.ACCOUNT_VALIDATOR.validate(response)) {
            return response.getResponseCode();
        }

        // Step 2: Register the application (link device to the CloudAPI account)

        progress = REGISTER_ACCOUNT;

        HttpRequest request = HttpFactory.registerAccount(smartHomeContext, true);
        response = request.execute();

        if (!response.isOk()) {
            return response.getResponseCode();
        }

        progress = AWAIT_DEVICE_LINK_RESPONSE;

        // Step 3: Start the device link (verification) process

        long messageId = new JSONArray(response.getBody()).getLong(0);

        // The register response body is a JSON array whose first element is the message id; that
        // message is polled until CHECK_FOR_RESPONSE accepts the answer or DEVICE_LINK_TIMEOUT
        // passes.
        HttpRequest httpRequest = HttpFactory.checkMessage(smartHomeContext, messageId);
        response = new HttpClient.Recipient().pollFor(httpRequest,
                HttpFactory.CHECK_FOR_RESPONSE,
                DEVICE_LINK_TIMEOUT);

        if (!response.isOk()) {
            return response.getResponseCode();
        }

        // Notify dialog that press-button-dialog can be pushed on screen.
        publishProgress();

        // The publishProgress call above makes onProgressUpdate run on the UI thread, replacing
        // the progress dialog with the button-press dialog for the long confirmation wait that
        // follows.
        progress = AWAIT_ACCOUNT_REGISTRATION;

        // Step 4: Check for device registration.

        httpRequest = HttpFactory.checkAccountStatus(smartHomeContext);
        // Polls the account status until CHECK_ACCOUNT_CONFIRMED accepts it or
        // VERIFICATION_TIMEOUT passes; if this wait ends in the -3 code, onTimeout shows the
        // verification-failed message because progress is AWAIT_ACCOUNT_REGISTRATION.
        response = new HttpClient.Recipient().pollFor(httpRequest,
                HttpFactory.CHECK_ACCOUNT_CONFIRMED,
                VERIFICATION_TIMEOUT);

        if (!response.isOk()) {
            return response.getResponseCode();
        }

        progress = ACCOUNT_INITIALIZATION;

        // Step 5: Parse and save information.

        AccountInfo info = AccountInfo.parse(response.getBody());

        // The confirmed response was parsed into AccountInfo; its AES key goes on the gateway and
        // its home id on the home.
        Gateway gateway = smartHomeContext.getGateway();
        gateway.setAesKey(info.aesKey);

        Home home = smartHomeContext.getHome();
        home.setId(info.homeId);
        home.setName("Home");

        Zone zone = new Zone();
        // The zone starts with the home's temporary id and gets the real id from the gateway's
        // response once it has been created.
        zone.setId(home.getTemporaryId());
        zone.setName("default");

        progress = ACCOUNT_LOCAL_SAVING;

        // The new context becomes the application-wide one, then any stored data for it is deleted
        // before the account is stored, so the save replaces rather than adds.
        applicationContext.setSmartHomeContext(smartHomeContext);
        AccountDataController accountDataController = new AccountDataController();
        accountDataController.delete(smartHomeContext);
        accountDataController.store(smartHomeContext.getAccount());

        // Step 6: Create the 'default' zone.

        MessageFactory messageFactory = new MessageFactory(gateway);
        Message zoneCreationMessage = messageFactory.create(zone);
        SendOptions options = SendOptions.createDefaultOptions();
        // Zone creation uses default send options with a longer HTTP timeout; if the response is
        // not an acknowledgement, its error code becomes the result.
        options.setHttpTimeout(CREATE_ZONE_TIMEOUT);
        Message zoneCreationResponse = new HttpClient(smartHomeContext).send(zoneCreationMessage, options);

        if (!zoneCreationResponse.isAcknowledge()) {
            return zoneCreationResponse.getErrorCode();
        }

        // The id assigned by the gateway replaces the temporary id, and the response's versions
        // update both the zone and the home.
        zone.setId(zoneCreationResponse.getEntityId());
        zone.update(zoneCreationResponse.getVersions());

        home.add(zone);
        home.update(zoneCreationResponse.getVersions());

        HttpRequest entityVersionRequest = HttpFactory.checkEntityVersion(smartHomeContext, zone.getId());
        // Waits, up to CLOUD_UPDATE_TIMEOUT, until CheckAcknowledge accepts the cloud's report of
        // the new zone's version.
        HttpResponse zoneVersionResponse = new HttpClient.Recipient().pollFor(
                entityVersionRequest, new HttpFactory.CheckAcknowledge(), CLOUD_UPDATE_TIMEOUT);

        if (!zoneVersionResponse.isOk()) {
            return zoneVersionResponse.getResponseCode();
        }

        progress = END;

        return HttpURLConnection.HTTP_OK;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        Dialog dialog = getDialog();
        // Runs on the UI thread after the link step; the indeterminate progress dialog is
        // dismissed and replaced by a fragment dialog that asks the user to press the button on
        // the gateway.
        dialog.dismiss(); // remove this dialog
        FragmentActivity activity = (FragmentActivity) getContext();
        fragment = ProgressDialogFragment.newInstance(activity.getString(R.string.link_control_station),
                activity.getString(R.string.registration_press_blue_circling_button),
                activity.getString(R.string.waiting_for_button_press), VERIFICATION_TIMEOUT);
        fragment.show(activity.getSupportFragmentManager(), "GatewayVerificationDialog");
    }


    @Override
    protected void onPostExecute(Integer result) {
        Activity activity = getContext();
        // Dismisses the button-press fragment before BaseTask dismisses its own dialog and routes
        // the result; both steps are skipped when the activity is finishing.
        if ((activity != null) && (!activity.isFinishing())) {
            if (fragment != null) {
                fragment.dismiss();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Overridden as empty, so a failed setup leaves behind whatever steps had completed, such as
     * the stored account.
     */
    @Override
    protected void rollback() {
    }

    @Override
    protected void onTimeout() {
        // Chooses the message by the step that was running; for example a timeout during
        // AWAIT_DEVICE_LINK_RESPONSE means the gateway never answered the link request, and any
        // other step gets BaseTask's generic timeout toast.
        switch (progress) {
            case AWAIT_ACCOUNT_REGISTRATION:
                Dialogs.createAlertDialog(R.string.verification_failed,
                        R.string.error_verification_timeout,
                        getContext()).show();
                break;
            case AWAIT_DEVICE_LINK_RESPONSE:
                Dialogs.createAlertDialog(R.string.registration_failed,
                        R.string.error_control_station_not_responding,
                        getContext()).show();
                break;
            default:
                super.onTimeout();
                break;
        }
    }

    @Override
    protected void onError(Integer errorCode) {
        // errorCode is never null here, because BaseTask.onPostExecute maps null to -2 before
        // dispatching, so the unboxing switch cannot fail.
        switch (errorCode) {
            // 401 means the gateway was already confirmed; the dialog offers going back to
            // WelcomeActivity, clearing the activities above it, or opening a help page in the
            // browser.
            case 401: {
                final Context context = getContext();
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle(R.string.setup_gateway_already_confirmed_title)
                        .setMessage(R.string.setup_gateway_already_confirmed_message)
                        .setNeutralButton(R.string.setup_gateway_already_confirmed_go_to_login,
                                (final DialogInterface dialog, final int which) -> {
                                    final Intent intent = new Intent(context, WelcomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                })
                        .setNegativeButton(R.string.setup_gateway_already_confirmed_go_to_reset,
                                (final DialogInterface dialog, final int which) -> {
                                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://support.example/bridge-help/"));
                                    context.startActivity(intent);
                                });
                final AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
            break;

            // 409 means the e-mail address already has an account.
            case 409:
                createEmailExistsAlertDialog(
                        R.string.error_email_already_exists,
                        R.string.error_account_already_exists,
                        getContext()).show();
                break;
            // Cloud HTTP errors 400, 500, 404 and 405 all show the same connection-error toast
            // with the code appended, for example "message (404)".
            case 400: // Fall through
            case 500:
                Toast.makeText(applicationContext,
                        String.format("%s (%d)", applicationContext.getString(R.string.cloud_connection_error), errorCode),
                        Toast.LENGTH_LONG).show();
                break;
            case 404:
            case 405:
                Toast.makeText(applicationContext,
                        String.format("%s (%d)", applicationContext.getString(R.string.cloud_connection_error), errorCode),
                        Toast.LENGTH_LONG).show();
                break;
            case 2:
            case 1:
            case 3:
            // These codes are passed to GoogleApiAvailability.getErrorDialog, which builds the
            // matching dialog itself; 97 is only the request code used for its result.
            case 9: // Fall through
                Activity activity = getContext();
                GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
                final int REQUEST_ID = 97;
                apiAvailability.getErrorDialog(activity, errorCode, REQUEST_ID).show();
                break;
            // 18 shows the Google Play updating message, with the code formatted into the string.
            case 18:
                Toast.makeText(getContext(),
                        String.format(applicationContext.getString(R.string.registration_google_play_is_updating_android), errorCode),
                        Toast.LENGTH_LONG).show();
                break;
            // 114 is BaseTask's starting result, which is left in place when a SocketException or
            // UnknownHostException was caught, so it is shown as no internet.
            case 114:
                Dialogs.createAlertDialog(R.string.no_internet, R.string.check_your_internet_connection, context).show();
                break;
            // Any other code, including gateway error codes from unacknowledged messages, shows a
            // control-station error toast with the code appended.
            default:
                Toast.makeText(applicationContext,
                        String.format("%s (%d)", applicationContext.getString(R.string.control_station_error), errorCode),
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Builds a non-cancelable dialog whose negative button just closes it and whose positive
     * button opens an account help page in the browser.
     */
    public static androidx.appcompat.app.AlertDialog createEmailExistsAlertDialog(int title, int message, Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(context.getResources().getString(R.string.ChangeEmailAddress), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.MoreHelp), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/account-help/"));
                        context.startActivity(browserIntent);
                    }
                });
        return builder.create();
    }

}
