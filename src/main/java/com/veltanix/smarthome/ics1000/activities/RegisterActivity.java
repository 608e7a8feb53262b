/*
 * Collects a name, email, four-digit password and gateway MAC for a new ICS1000 account, checks
 * them, and then hands the email and MAC to CodeActivity for verification. When the shared
 * onboarding state says the bridge should be registered, onResume runs RegisterTask. That task
 * logs in or builds a new local account, programs the gateway's events and timers, and returns the
 * credentials to the caller with a "force_login" result. The fields copied on the register tap are
 * what the task reads, so they must be set before the flag triggers it.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemeType;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.views.input.CharacterInputFilter;
import com.veltanix.smarthome.commons.views.input.MacAddressWatcher;
import com.veltanix.smarthome.ics1000.controllers.ICS1000OnboardingState;
import com.veltanix.smarthome.ics1000.controllers.WhiteListingListener;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;
import com.veltanix.smarthome.ics1000.utils.Ics1000Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class RegisterActivity extends TraceableActivity implements WhiteListingListener {
    /**
     * Request code passed with the CodeActivity launch that verifies the entered gateway.
     */
    private static final int VERIFY_GATEWAY = 1;

    private EditText nameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText macAddressEditText;

    /**
     * Snapshot of the inputs taken when register is tapped and validation passes; RegisterTask
     * reads these, not the live text fields.
     */
    private String name;
    private String email;
    private String password;
    private String macAddress;

    /**
     * Shared controller from the application context, giving access to the gateway, the cloud and
     * the local data store.
     */
    private LightwaveRFController controller;

    @Override
    public ThemeType getThemeType() {
        return ThemeType.LOGIN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_account_ics1000_view);

        controller = ((ApplicationContext) getApplicationContext()).getLightwave();
        // Removed again in onDestroy, so the gateway does not keep calling back into a destroyed
        // activity.
        controller.getGateway().addListener(this);

        nameEditText = findViewById(R.id.name);
        emailEditText = findViewById(R.id.email);
        passwordEditText = findViewById(R.id.password);
        macAddressEditText = findViewById(R.id.mac_address);
        macAddressEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Prefilled with the prefix that validateInput insists on; setSelection(9) puts the cursor
        // just after its nine characters.
        macAddressEditText.setText("74:0A:BC:");
        // The visible-password variation stops keyboards from offering suggestions or
        // autocorrecting the hex digits.
        macAddressEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        macAddressEditText.setSelection(9);
        macAddressEditText.addTextChangedListener(new MacAddressWatcher(macAddressEditText));

        // Filters already on the field are kept and the character filter is appended, so any
        // length or other limits set earlier still apply.
        List<InputFilter> inputFilters = new ArrayList<>(Arrays.asList(macAddressEditText.getFilters()));
        inputFilters.add(new CharacterInputFilter(":0123456789ABCDEFabcdef", true));
        InputFilter[] filterArray = inputFilters.toArray(new InputFilter[inputFilters.size()]);
        macAddressEditText.setFilters(filterArray);

        Button back = findViewById(R.id.back_button);
        back.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.onBackPressed();
            }
        });

        Button registerButton = findViewById(R.id.create_account_button);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // Fields are copied only after every check passes, so RegisterTask never sees
                // values that failed validation.
                if (validateInput()) {
                    name = nameEditText.getText().toString();
                    email = emailEditText.getText().toString();
                    password = passwordEditText.getText().toString();
                    macAddress = macAddressEditText.getText().toString();

                    Intent intent = new Intent(RegisterActivity.this, CodeActivity.class);
                    intent.putExtra("email address", email);
                    intent.putExtra("mac address", macAddress);
                    startActivityForResult(intent, VERIFY_GATEWAY);
                    // Zero animation resources turn off the screen transition.
                    overridePendingTransition(0,0);
                }
            }
        });
    }

    /**
     * Runs the checks in a fixed order and shows a dialog only for the first one that fails,
     * returning false; it returns true only when all of them pass. Example: name "Ann", a valid
     * email, password "1234" and MAC "74:0A:BC:12:34:56" pass every check.
     */
    private boolean validateInput() {
        boolean result = true;

        Context context = this;
        String name = nameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String macAddress = macAddressEditText.getText().toString();

        if (name.isEmpty()) {
            result = false;
            Dialogs.createAlertDialog(
                R.string.missing_name,
                R.string.please_enter_your_name,
                context).show();
        } else if (email.isEmpty()) {
            result = false;
            Dialogs.createAlertDialog(
                R.string.missing_email_address,
                R.string.please_enter_your_email_address,
                context).show();
        } else if (!Account.EMAIL_REGEX.matcher(email).matches()) {
            result = false;
            Dialogs.createAlertDialog(
                R.string.invalid_email_address,
                R.string.please_check_your_email_address,
                context).show();
        } else if (password.isEmpty()) {
            result = false;
            Dialogs.createAlertDialog(
                R.string.missing_password,
                R.string.please_use_4_numbers_in_your_password,
                context).show();
        } else if (!Pattern.matches("^[0-9]{4}$", password)) {
            // Exactly four digits are required: "1234" passes, while "123", "12345" and "12a4" all
            // fail here.
            result = false;
            Dialogs.createAlertDialog(
                R.string.invalid_password,
                R.string.please_use_4_numbers_in_your_password,
                context).show();
        } else if (!macAddress.matches("^([0-9A-Fa-f]{2}[:-]?){5}([0-9A-Fa-f]{2})$")) {
            // Reached when the text is not six hex pairs with optional ':' or '-' separators, e.g.
            // "74:0A:BC:12:34", which has only five pairs.
            result = false;
            Dialogs.createAlertDialog(
                R.string.error,
                R.string.ics1000_registration_enter_mac,
                context).show();
        }
        else if (!macAddress.startsWith("74:0A:BC:")) {
            // Reached when the format is valid but the prefix differs: "740ABC123456" matches the
            // pattern yet fails here, because the prefix check needs the colons.
            result = false;
            Dialogs.createAlertDialog(
                    R.string.error,
                    R.string.ics1000_registration_enter_mac,
                    context).show();
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before super finishes the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ICS1000OnboardingState.INSTANCE.getShouldRegisterBridge()) {
            // The flag is cleared before the task starts, so a later resume does not start a
            // second registration.
            ICS1000OnboardingState.INSTANCE.setShouldRegisterBridge(false);
            new RegisterTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.getGateway().removeListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch to tell whether a text field was being edited when the
        // touch began.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates so it can
            // be compared with getLeft/getRight/getTop/getBottom. Example: a view at screen x=100
            // with left=20, touched at raw x=90, gives x=90+20-100=10, which is less than 20, so
            // the touch is outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Hide the keyboard when the touch ends outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()) ) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    public void macAddressChanged(final String macAddress) {
        // Gateway callbacks are posted to the UI thread, because the EditText may only be changed
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
        macAddressEditText.setText(macAddress);
            }
        });
    }

    /**
     * Registers or logs in off the UI thread behind a progress dialog; the String parameters are
     * not read, and doInBackground always returns true.
     */
    private class RegisterTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = Dialogs.createProgressDialog(RegisterActivity.this);
            progressDialog.setTitle("");
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A non-null account means these credentials already exist in the cloud; only a null
            // result builds and stores a new account before the gateway is programmed.
            LightwaveRFAccount account = controller.getCloud().login(email, password);

            if (account == null) {
                // New homes start with a "Home" and an "Away" event, each keyed by its own name.
                Home home = new Home();
                home.getEvents().put("Home", new Event("Home"));
                home.getEvents().put("Away", new Event("Away"));

                Gateway gateway = new Gateway();
                gateway.setMacAddress(macAddress);

                account = new LightwaveRFAccount(email, password);
                account.setName(name);
                account.setHome(home);
                account.setGateway(gateway);

                // The new account becomes the controller's current account, is saved locally, and
                // is then synced; the credentials and the gateway's MAC string are also kept in
                // the ICS1000 preferences.
                controller.setAccount(account);
                controller.getData().save(account);
                controller.getCloud().sync();

                Ics1000Preferences preferences = new Ics1000Preferences(RegisterActivity.this);
                preferences.setEmail(email);
                preferences.setPassword(password);
                preferences.setMacAddress(account.getGateway().getMacAddressString());

                Home.setCurrentSSID(getSSID());
            }
            // The gateway is cleared first and then sent every event but only the active timers,
            // so it ends up matching the account's home rather than mixing in old entries.
            controller.getGateway().getMessageTransmitter().deleteAllEventsAndTimers();
            for (Event event : account.getHome().getEvents().values()) {
                controller.getGateway().getMessageTransmitter().createEvent(event);
            }
            for (LTimer timer : account.getHome().getTimers().values()) {
                if (timer.active) {
                    controller.getGateway().getMessageTransmitter().createTimer(timer);
                }
            }
            return true;
        }

        /**
         * Returns the current Wi-Fi SSID, or "" when there is no connection info or no SSID.
         */
        private String getSSID() {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) {
                return "";
            }
            String ssid = info.getSSID();
            if (ssid == null) {
                ssid = "";
            }
            Log.d(ssid);
            return ssid;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The credentials go both to the shared onboarding state and, as extras on the
                // reused launch intent with action "force_login", to the caller's result.
                ICS1000OnboardingState.INSTANCE.setForceLogin(email, password);

                Intent intent = getIntent();
                intent.setAction("force_login");
                intent.putExtra(Extras.EXTRA_EMAIL, email);
                intent.putExtra(Extras.EXTRA_PASSWORD, password);
                setResult(RESULT_OK, intent);
                finish();
            }

        // Dismisses the dialog only while the activity is not finishing; after a true result, the
        // finish() call above makes this check fail.
        if (!isFinishing()) {
            progressDialog.dismiss();
        }
        }
    }
}
