/*
 * Shows the account's homes, or a gateway showcase when the account has no gateway, and drives the
 * linking of a new gateway. Pressing add starts LinkGatewayActivity with request code 96. Its
 * result stores the MAC address and raises a flag, and the next onResume turns that flag into an
 * AddGatewayTask. The task registers the account with the cloud and waits for the gateway to
 * answer and for the user to verify the link. It then creates and stores a home with a default
 * zone and opens the main tabbed screen. The account field is only set between onResume and
 * onPause, and the view is rebuilt after each resume and on each account event.
 */
package com.veltanix.smarthome.ics2000.features.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.HomeAdapter;
import com.veltanix.smarthome.commons.controllers.AccountDataController;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.fragments.dialogs.ProgressDialogFragment;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.cloud.AccountInfo;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpRequest;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.ics2000.registration.LinkGatewayActivity;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.views.CustomActionBar;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class HomesActivity extends TraceableActivity implements HomeAdapter.ViewListener,
        CustomActionBar.ActionBarListener {
    /**
     * Current account, set in onResume and cleared in onPause; updateView and the event handler
     * use it, so they rely on it being non-null while the activity is resumed.
     */
    private Account account;

    /**
     * Set by onActivityResult and consumed and reset by onResume, so one returned link result
     * starts exactly one AddGatewayTask.
     */
    private boolean addGateway;
    private String macAddress;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 96 matches the request code used in onAddPressed; a canceled or unrelated result leaves
        // the flag unset and nothing is linked.
        if (requestCode == 96 && resultCode == RESULT_OK) {
            // The task is not started here; onActivityResult runs before onResume, which loads the
            // account the task needs and then starts it.
            this.macAddress = data.getStringExtra(Extras.EXTRA_MAC_ADDRESS);
            this.addGateway = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideBackButton();
        actionBar.setViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.account = ApplicationContext.getInstance().getSmartHomeContext().getAccount();
        // Registers for account changes; the matching removeObserver in onPause keeps
        // registrations balanced across resume and pause cycles.
        this.account.addObserver(this);
        if (this.addGateway) {
            // Builds the gateway from the MAC address returned by the link screen.
            Gateway gateway = Gateway.getInstance(macAddress);
            new AddGatewayTask(this, this.account, gateway).execute();
            // Cleared right after starting the task so later resumes do not link the same gateway
            // again.
            this.addGateway = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.account.removeObserver(this);
        this.account = null;
    }

    @Override
    public void onHomePressed(Home home) {
        // Selecting a home simply behaves like a back press.
        onBackPressed();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The fragment swap is committed from onPostResume, after the activity and its fragments
        // have resumed.
        updateView();
    }

    /**
     * Chooses one of two fragments for the same container: the showcase when the account has no
     * gateways, otherwise the home list. Existing fragments are found by tag, so repeated calls
     * reuse them instead of adding new ones.
     */
    private void updateView() {
        FragmentManager manager = getSupportFragmentManager();
        if (account.getGateways().isEmpty()) {
            Fragment fragment = manager.findFragmentByTag("GATEWAY_SHOWCASE_FRAGMENT");
            if (fragment == null) {
                fragment = GatewayShowcaseFragment.newInstance();
                // replace swaps out whichever fragment is currently in the container, for example
                // the home list after the last gateway is gone.
                manager.beginTransaction().replace(R.id.content, fragment, "GATEWAY_SHOWCASE_FRAGMENT").commit();
            }
        } else {
            // The account's homes are copied into a new list, so the fragment gets its own
            // snapshot.
            ArrayList<Home> homes = new ArrayList<>(account.getHomes());
            // The home list is stored under the SECURITY_FRAGMENT tag; the cast assumes no other
            // fragment type uses that tag.
            HomeFragment fragment = (HomeFragment) manager.findFragmentByTag("SECURITY_FRAGMENT");
            if (fragment == null) {
                fragment = HomeFragment.newInstance(homes);
                manager.beginTransaction().replace(R.id.content, fragment, "SECURITY_FRAGMENT").commit();
            } else {
                // An existing home list is updated in place with the new snapshot rather than
                // replaced.
                fragment.update(homes);
            }
        }
    }

    /**
     * Runs on the main thread for each posted Account event; the payload is ignored and the view
     * is rebuilt from the field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Account account) {
        updateView();
    }

    @Override
    public void onAddPressed() {
        Intent intent = new Intent(this, LinkGatewayActivity.class);
        // The outcome comes back to onActivityResult under the same code 96.
        startActivityForResult(intent, 96);
    }

    @Override
    public void onWarningPressed() {
    }

    @Override
    public void onEditPressed() {
    }

    @Override
    public void onDonePressed() {
    }

    /**
     * Background job that links a gateway to the account in sequential phases. The progress field
     * records the current phase so onTimeout can tell which wait expired. call returns the first
     * failing status or error code, or HTTP_OK when every phase completes.
     */
    private class AddGatewayTask extends BaseTask<Void, Void> {
        /**
         * Timeouts passed to HttpClient.Recipient.pollFor for the zone-version, device-link and
         * verification waits; VERIFICATION_TIMEOUT also sets the countdown of the verification
         * dialog.
         */
        private static final int CLOUD_UPDATE_TIMEOUT = 15000;

        private static final int DEVICE_LINK_TIMEOUT = 20000;
        private static final int VERIFICATION_TIMEOUT = 90000;

        /**
         * Phase markers stored in progress; as final ints with constant initializers they are
         * constant variables, which lets onTimeout use them as case labels.
         */
        private final int REGISTER_ACCOUNT = 1;
        private final int AWAIT_DEVICE_LINK_RESPONSE = 2;
        private final int AWAIT_ACCOUNT_REGISTRATION = 3;
        private final int ACCOUNT_INITIALIZATION = 4;
        private final int ACCOUNT_LOCAL_SAVING = 5;
        private final int END = 6;

        private Account account;
        private Gateway gateway;

        private int progress;

        /**
         * Verification dialog created in onProgressUpdate; it stays null if the task ends before
         * that, which is why onPostExecute checks it.
         */
        private ProgressDialogFragment fragment;

        public AddGatewayTask(Activity context, Account account, Gateway gateway) {
            super(context);
            this.account = account;
            this.gateway = gateway;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate, non-cancelable dialog for the registration phase; setDialog hands it
            // to BaseTask before super.onPreExecute runs.
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(getContext().getString(R.string.connecting_to_control_station));
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            setDialog(dialog);
            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception {
            // Builds a fresh context for the new gateway with an empty home; it only replaces the
            // app-wide context later, in the local saving phase.
            Home home = new Home();
            SmartHomeContext context = new SmartHomeContext(account, gateway, home);
            Log.d("SmartHomeContext created (" + context + ")");

            progress = REGISTER_ACCOUNT;
            HttpRequest request = HttpFactory.registerAccount(context, false);
            HttpResponse response = request.execute();
            // Each network step returns its status code at once on failure, so no later phase runs
            // after a failed one.
            if (!response.isOk()) {
                return response.getResponseCode();
            }

            progress = AWAIT_DEVICE_LINK_RESPONSE;
            // The registration body is a JSON array whose first element is a message id; that
            // message is polled until CHECK_FOR_RESPONSE is met or DEVICE_LINK_TIMEOUT passes.
            JSONArray jsonArray = new JSONArray(response.getBody());
            long messageId = jsonArray.getLong(0);
            request = HttpFactory.checkMessage(context, messageId);
            HttpClient.Recipient recipient = new HttpClient.Recipient();
            response = recipient.pollFor(request, HttpFactory.CHECK_FOR_RESPONSE, DEVICE_LINK_TIMEOUT);

            if (!response.isOk()) {
                return response.getResponseCode();
            }

            // Reached only after the gateway has answered; onProgressUpdate then replaces the
            // spinner with the button-press verification dialog.
            publishProgress();

            progress = AWAIT_ACCOUNT_REGISTRATION;
            request = HttpFactory.checkAccountStatus(context);
            // Waits up to VERIFICATION_TIMEOUT for the account to be confirmed; the successful
            // body holds the account info parsed next.
            response = (new HttpClient.Recipient()).pollFor(request, HttpFactory.CHECK_ACCOUNT_CONFIRMED, VERIFICATION_TIMEOUT);
            if (!response.isOk()) {
                return response.getResponseCode();
            }

            progress = ACCOUNT_INITIALIZATION;
            AccountInfo accountInfo = AccountInfo.parse(response.getBody());
            Gateway gateway = context.getGateway();
            // The gateway takes the AES key and the home takes its id from the confirmed account
            // info.
            gateway.setAesKey(accountInfo.aesKey);
            home.setId(accountInfo.homeId);
            home.setName("Home");

            Zone defaultZone = new Zone();
            // The zone starts with the home's temporary id; the real id is taken from the
            // acknowledgement below.
            defaultZone.setId(home.getTemporaryId());
            defaultZone.setName("default");

            progress = ACCOUNT_LOCAL_SAVING;
            // From here the new context is app-wide, and the account's stored data is deleted and
            // rewritten before the zone is sent.
            ApplicationContext.getInstance().setSmartHomeContext(context);
            Database database = ApplicationContext.getInstance().getDatabase();
            AccountDataController accountDataController = new AccountDataController();
            accountDataController.delete(context);
            accountDataController.store(context.getAccount());

            // The default zone is sent through the gateway; a reply that is not an acknowledgement
            // ends the task with its error code.
            Message message = new MessageFactory(gateway).create(defaultZone);
            Message acknowledgeMessage = new HttpClient(context).send(message);
            if (!acknowledgeMessage.isAcknowledge()) {
                return acknowledgeMessage.getErrorCode();
            }

            // Adopts the entity id and versions assigned in the acknowledgement, then records the
            // versions on the home as well.
            defaultZone.setId(acknowledgeMessage.getEntityId());
            defaultZone.update(acknowledgeMessage.getVersions());
            home.add(defaultZone);
            home.update(acknowledgeMessage.getVersions());
            HttpRequest checkAcknowledgeRequest = HttpFactory.checkEntityVersion(context, defaultZone.getId());
            HttpFactory.CheckAcknowledge checkAcknowledge = new HttpFactory.CheckAcknowledge();
            // Polls the zone's entity version until CheckAcknowledge is satisfied or
            // CLOUD_UPDATE_TIMEOUT passes.
            response = new HttpClient.Recipient().pollFor(checkAcknowledgeRequest, checkAcknowledge, CLOUD_UPDATE_TIMEOUT);
            if (!response.isOk()) {
                return response.getResponseCode();
            }

            // Only after the zone has been confirmed are the gateway and home linked in the
            // account and persisted.
            account.put(gateway, home);
            accountDataController.store(gateway);
            accountDataController.storeHome(account, gateway, home);

            // Creates the stub and state records for a security module entity in the new home's
            // data.
            SecurityModule securityModule = new SecurityModule();
            HomeDataController homeDataController = new HomeDataController(database, home.getId());
            homeDataController.createEntityStub(securityModule);
            homeDataController.createEntityStates(securityModule);

            progress = END;
            // HTTP_OK reports success through the same integer result that carries the failure
            // codes.
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Closes the registration spinner from onPreExecute; the context is cast to
            // FragmentActivity to reach its fragment manager.
            getDialog().dismiss();
            FragmentActivity activity = (FragmentActivity) getContext();
            this.fragment = ProgressDialogFragment.newInstance(
                    activity.getString(R.string.link_control_station),
                    activity.getString(R.string.registration_press_blue_circling_button),
                    activity.getString(R.string.waiting_for_button_press),
                    VERIFICATION_TIMEOUT
            );
            this.fragment.show(activity.getSupportFragmentManager(), "GatewayVerificationDialog");
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Dismisses the verification dialog, if it was shown, on any result before the base
            // class handles the result.
            if (this.fragment != null) this.fragment.dismiss();
            super.onPostExecute(integer);
        }

        @Override
        protected void onTimeout() {
            // Only the two polling phases get specific messages; a timeout during REGISTER_ACCOUNT
            // or any later phase falls back to the base handling.
            switch (progress) {
                case AWAIT_DEVICE_LINK_RESPONSE:
                    Dialogs.createAlertDialog(R.string.registration_failed, R.string.error_control_station_not_responding, getContext()).show();
                    break;
                case AWAIT_ACCOUNT_REGISTRATION:
                    Dialogs.createAlertDialog(R.string.verification_failed, R.string.error_verification_timeout, getContext()).show();
                    break;
                case REGISTER_ACCOUNT:
                default:
                    super.onTimeout();
                    break;
            }
        }

        @Override
        protected void onError(Integer errorCode) {
            // HTTP status codes and Google Play services ConnectionResult codes share one integer
            // switch; it compiles only because every label value is distinct.
            switch (errorCode) {
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_BAD_METHOD:
                    // For example, a 404 result shows the cloud connection error text followed by
                    // (404).
                    Toast.makeText(getContext(), String.format("%s (%d)", getContext().getString(R.string.cloud_connection_error), errorCode), Toast.LENGTH_LONG).show();
                    break;

                case ConnectionResult.SERVICE_MISSING:
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                case ConnectionResult.SERVICE_DISABLED:
                case ConnectionResult.SERVICE_INVALID: {
                    Activity activityError = getContext();
                    // 97 is the request code passed for the Play services resolution dialog.
                    Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activityError, errorCode, 97);
                    dialog.show();
                    break;
                }

                case ConnectionResult.SERVICE_UPDATING:
                    // The localized format string receives the error code as its argument.
                    Toast.makeText(getContext(), String.format(getContext().getString(R.string.registration_google_play_is_updating_android), errorCode), Toast.LENGTH_LONG).show();
                    break;

                // 409 reports that the account already exists, and 401 that the control station is
                // already linked.
                case HttpURLConnection.HTTP_CONFLICT:
                    Dialogs.createAlertDialog(R.string.verification_failed, R.string.error_account_already_exists, getContext()).show();
                    break;

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Dialogs.createAlertDialog(R.string.registration_failed, R.string.error_control_station_already_linked, getContext()).show();
                    break;

                default:
                    // Any other code is shown as a control station error with the number appended.
                    Toast.makeText(getContext(),
                            String.format("%s (%d)", getContext().getString(R.string.control_station_error), errorCode), Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            SharedData preferences = new SharedData(HomesActivity.this);
            // Records ICS2000 as the gateway type, then opens the main screen on its home tab and
            // finishes this activity, so back does not return here.
            preferences.setGateway(LoginActivity.State.ICS2000);

            Intent intent = new Intent(HomesActivity.this, MainTabbedActivity.class);
            String key = Extras.EXTRA_TAB_TO_OPEN;
            String value = "home";
            intent.putExtra(key, value);
            HomesActivity.this.startActivity(intent);
            HomesActivity.this.finish();
        }
    }
}
