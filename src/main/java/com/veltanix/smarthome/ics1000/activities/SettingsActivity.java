/*
 * Builds the ICS-1000 settings screen from the controller the application holds. onCreate binds
 * the scroll view and runs one setup step per section. Each step fills its widgets from the
 * account, home and gateway, and wires a listener that writes an edit back. Most edits update the
 * home model, push the matching value to the gateway's message transmitter and save the whole
 * account through the controller's data store, while display choices go to shared preferences
 * instead. Cloud upload and download run as AsyncTasks that report back on the UI thread, and a
 * successful download rebuilds the screen with recreate().
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.net.Server;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.databinding.SettingsScrollviewLayoutIcs1000Binding;
import com.veltanix.smarthome.ics1000.controllers.HTTPFactory;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.LightwaveRFAccount;
import com.veltanix.smarthome.ics1000.models.Location;
import com.veltanix.smarthome.ics1000.utils.GPSTracker;
import com.veltanix.smarthome.ics1000.utils.Ics1000Preferences;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

import java.util.Locale;
import java.util.TimeZone;

/**
 * ICS-1000 settings: the account and gateway, energy prices, the home network, location and time
 * zone sent to the gateway, display options, the copy of the home in the cloud, and logging out.
 */
public class SettingsActivity extends TraceableActivity {

    /**
     * Taken from the application in onCreate. Listeners read the home and gateway through it at
     * click time, while setupAccount's account and setupLocation's location are captured once.
     */
    private LightwaveRFController controller;
    /**
     * View binding for the scroll view inside the layout; every section widget is reached through
     * it.
     */
    private SettingsScrollviewLayoutIcs1000Binding settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout_ics1000);

        // Must be set before the setup calls below, which all dereference it.
        controller = ((ApplicationContext) getApplicationContext()).getLightwave();
        settings = SettingsScrollviewLayoutIcs1000Binding.bind(findViewById(R.id.settings_scrollview));

        ((TextView) findViewById(R.id.screen_title)).setText(R.string.settings);
        findViewById(R.id.action_button).setVisibility(View.GONE);
        ImageButton backButton = findViewById(R.id.back_button);
        // The back button shows only when the starter passed the boolean extra "back" as true;
        // INVISIBLE rather than GONE keeps its space in the title bar.
        backButton.setVisibility(getIntent().getBooleanExtra("back", false) ? View.VISIBLE : View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each step reads the values present when the screen opens, so after a cloud load the
        // fields change only through recreate().
        setupAccount();
        setupEnergy();
        setupNetwork();
        setupLocation();
        setupDisplay();
        setupCloud();
    }

    private void setupAccount() {
        final LightwaveRFAccount account = controller.getAccount();
        settings.email.setText(account.getEmail());
        settings.macAddress.setText(controller.getGateway().getMacAddress());
        settings.versionInfo.setText(controller.getGateway().getFirmwareVersion());
        settings.name.setText(account.getName());
        settings.nameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed and saved on the phone only; the toast reminds that the
                // cloud copy changes only with an explicit save to the cloud.
                account.setName(settings.name.getText().toString().trim());
                controller.getData().save(account);
                Toast.makeText(SettingsActivity.this, R.string.ics1000_save_to_cloud_reminder, Toast.LENGTH_LONG).show();
            }
        });

        settings.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void setupEnergy() {
        // Locale.US fixes the decimal point, so a rate of 0.1549 shows as "0.15" whatever the
        // phone's language.
        settings.electricityCost.setText(String.format(Locale.US, "%.2f", controller.getHome().getElectricityRate()));
        settings.elecrateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Commas become points so either decimal mark is accepted: "0,15" parses as
                    // 0.15. Empty or non-numeric text throws NumberFormatException and nothing is
                    // changed.
                    double rate = Double.parseDouble(settings.electricityCost.getText().toString().replace(',', '.'));
                    controller.getHome().setElectricityRate(rate);
                    // The rate lives in the home, which is persisted by saving the whole account.
                    controller.getData().save(controller.getAccount());
                    Toast.makeText(SettingsActivity.this, R.string.ics1000_setting_saved, Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException e) {
                    Toast.makeText(SettingsActivity.this, R.string.ics1000_enter_a_number, Toast.LENGTH_SHORT).show();
                }
            }
        });

        settings.impkwhTxt.setText(String.valueOf(controller.getHome().getImpulsesPerKwh()));
        settings.impkwhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Trimmed before parsing. Text outside the int range, such as "99999999999",
                    // throws NumberFormatException like any non-number, so the home and gateway
                    // stay unchanged.
                    int impulses = Integer.parseInt(settings.impkwhTxt.getText().toString().trim());
                    controller.getHome().setImpulsesPerKwh(impulses);
                    // The value goes both to the home model and to the gateway, and the account is
                    // saved afterwards.
                    controller.getGateway().getMessageTransmitter().setImpulsesPerKwh(impulses);
                    controller.getData().save(controller.getAccount());
                    Toast.makeText(SettingsActivity.this, R.string.ics1000_setting_saved, Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException e) {
                    Toast.makeText(SettingsActivity.this, R.string.ics1000_enter_a_number, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The home network is the Wi-Fi network the gateway is on; with the Wi-Fi check on, the app
     * talks to the gateway directly only while the phone is on that network.
     */
    private void setupNetwork() {
        // Shared with the Wi-Fi check listener below, which stores its state under
        // Home.Preferences.CHECK_WIFI_SSID.
        final SharedPreferences preferences = Home.getSharedPreferences();
        settings.wifiTxt.setText(controller.getHome().getSSIDName());
        settings.saveSSIDBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving takes whatever network the phone is on now; nothing is typed.
                String ssid = getCurrentSSID();
                // Setting Home's current SSID too makes it equal to the saved name at once, so
                // comparisons such as ZoneActivity's home indicator treat the phone as at home.
                Home.setCurrentSSID(ssid);
                controller.getHome().setSSIDName(ssid);
                controller.getData().save(controller.getAccount());
                settings.wifiTxt.setText(ssid);
            }
        });

        // The initial state comes from the gateway's checkWifiIfNotNull, not from the stored
        // preference.
        settings.ssidChk.setChecked(controller.getGateway().checkWifiIfNotNull());
        settings.ssidChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = settings.ssidChk.isChecked();
                // Applied to the gateway immediately, then stored so the choice survives a
                // restart.
                controller.getGateway().setWifiEqualityCheck(checked);
                preferences.edit().putBoolean(Home.Preferences.CHECK_WIFI_SSID, checked).apply();
            }
        });

        settings.remoteChk.setChecked(controller.getGateway().isRemoteForced());
        settings.remoteChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing remote is set on the gateway only; this listener stores nothing.
                controller.getGateway().setRemoteForced(settings.remoteChk.isChecked());
            }
        });
    }

    private String getCurrentSSID() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Without connection info the SSID is treated as empty.
        String ssid = info == null ? null : info.getSSID();
        // Android reports the SSID wrapped in double quotes, so "\"HomeNet\"" becomes HomeNet, the
        // form kept as the home's network name.
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /**
     * The gateway works out dawn and dusk from the home's position and keeps its clock in the
     * home's time zone.
     */
    private void setupLocation() {
        // The home's Location object is captured once and changed in place by both buttons below.
        final Location location = controller.getHome().getLocation();
        showLocation(location);
        settings.saveGPSBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GPSTracker tracker = new GPSTracker(SettingsActivity.this);
                // When GPSTracker cannot provide a position, the stored location and the gateway
                // are left unchanged.
                if (!tracker.canGetLocation()) {
                    Toast.makeText(SettingsActivity.this, R.string.ics1000_location_unknown, Toast.LENGTH_LONG).show();
                    return;
                }
                location.setLatitude(tracker.getLatitude());
                location.setLongitude(tracker.getLongitude());
                // The same coordinates go to the home model and to the gateway; then the account
                // is saved and the label refreshed.
                controller.getGateway().getMessageTransmitter().setLocation(tracker.getLatitude(), tracker.getLongitude());
                controller.getData().save(controller.getAccount());
                showLocation(location);
            }
        });

        settings.saveTimeZoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone's own time zone is taken as the home's.
                TimeZone timeZone = TimeZone.getDefault();
                location.setTimezone(timeZone);
                // The gateway gets the offset in effect now, including daylight saving, as whole
                // hours: at UTC+2 in summer, 7200000 ms / 3600000 = 2.
                controller.getGateway().getMessageTransmitter().setTimezone(timeZone.getOffset(System.currentTimeMillis()) / 3600000);
                controller.getData().save(controller.getAccount());
                showLocation(location);
            }
        });
    }

    private void showLocation(Location location) {
        // Two decimals with a point, so 52.3702, 4.8952 shows as "52.37, 4.90".
        settings.locationLbl.setText(String.format(Locale.US, "%.2f, %.2f", location.getLatitude(), location.getLongitude()));
        settings.timezoneLbl.setText(location.getTimezone().getID());
    }

    private void setupDisplay() {
        final SharedPreferences preferences = Home.getSharedPreferences();

        // The switch panel counts as shown unless the preference was stored as false.
        settings.switchChk.setChecked(preferences.getBoolean(Home.Preferences.SHOW_SWITCH_PANEL, true));
        settings.switchChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.edit().putBoolean(Home.Preferences.SHOW_SWITCH_PANEL, settings.switchChk.isChecked()).apply();
            }
        });

        // Tips reads and writes the tips flag through SharedData's preferences.
        final Tips tips = new Tips(this);
        settings.showtipsChk.setChecked(tips.isDisplayingTips());
        settings.showtipsChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tips.setDisplayingTips(settings.showtipsChk.isChecked());
            }
        });

        // Checked only while the high-contrast flame theme is active.
        settings.contrast.setChecked(Themes.getTheme() == Theme.SMART_HOME_FLAME_CONTRAST);
        settings.contrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking returns to the plain flame theme.
                applyTheme(settings.contrast.isChecked() ? Theme.SMART_HOME_FLAME_CONTRAST : Theme.SMART_HOME_FLAME);
            }
        });

        settings.changeThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ThemesActivity.class));
            }
        });

        // Only developers choose the server.
        int serverVisibility = Debugging.isDeveloper() ? View.VISIBLE : View.GONE;
        settings.serverLabel.setVisibility(serverVisibility);
        settings.serverSpinner.setVisibility(serverVisibility);
        // The spinner lists Server.values() in declaration order, so a position and an ordinal are
        // interchangeable. setSelection uses the current server's ordinal, and the listener
        // indexes values() with the position.
        ArrayAdapter<Server> servers = new ArrayAdapter<Server>(this, android.R.layout.simple_spinner_item, Server.values());
        servers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        settings.serverSpinner.setAdapter(servers);
        settings.serverSpinner.setSelection(HTTPFactory.getCurrentServer().ordinal());
        settings.serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Switches HTTPFactory's current server at once; this screen stores nothing.
                HTTPFactory.setCurrentServer(Server.values()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Restarts the ICS-1000 screens on the more tab so the new theme applies.
     */
    private void applyTheme(Theme theme) {
        // Choosing the active theme again would otherwise restart every screen for nothing.
        if (Themes.getTheme() == theme)
            return;
        // Stored through SharedData to persist, then set in Themes for screens created from now
        // on.
        new SharedData(this).setTheme(theme);
        Themes.setTheme(theme);
        Intent intent = new Intent(this, LightWaveRFActivity.class);
        // CLEAR_TASK closes every open activity, this one included, so all screens are rebuilt
        // with the new theme.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Extras.EXTRA_TAB_TO_OPEN, LightWaveRFActivity.TAB_MORE);
        startActivity(intent);
    }

    private void setupCloud() {
        settings.saveSettingsToWebServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each click, as an AsyncTask instance can run only once.
                new SaveToCloudTask().execute();
            }
        });

        settings.getSettingsFromWebServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoadFromCloudTask().execute();
            }
        });
    }

    /**
     * Forgets the stored credentials so the next start shows the welcome screen.
     */
    private void logout() {
        Ics1000Preferences preferences = new Ics1000Preferences(this);
        // Both the ICS-1000 store and SharedData lose the credentials, and auto login is turned
        // off so the next start cannot sign in by itself.
        preferences.setEmail("");
        preferences.setPassword("");

        SharedData sharedData = new SharedData(this);
        sharedData.setPassword(null);
        // The chosen gateway is reset to LoginActivity.State.NONE.
        sharedData.setGateway(LoginActivity.State.NONE);
        sharedData.setAutoLogin(false);

        ((ApplicationContext) getApplicationContext()).setState(ApplicationContext.State.SCANNING);

        Intent intent = new Intent(this, WelcomeActivity.class);
        // Clearing the task removes every screen of the signed-in session from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private class SaveToCloudTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // sync runs off the UI thread.
            controller.getCloud().sync();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once sync returns, and shows the same message whatever sync
            // did.
            Toast.makeText(SettingsActivity.this, R.string.ics1000_saved_to_cloud, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the home on the phone with the cloud's copy, and the events and timers on the
     * gateway with the copy's.
     */
    private class LoadFromCloudTask extends AsyncTask<Void, Void, LightwaveRFAccount> {
        @Override
        protected LightwaveRFAccount doInBackground(Void... params) {
            LightwaveRFAccount current = controller.getAccount();
            // Signs in again with the stored email and password to fetch the cloud copy; a null
            // account means the load failed, and nothing local is touched.
            LightwaveRFAccount account = controller.getCloud().login(current.getEmail(), current.getPassword());
            if (account == null)
                return null;

            // The fetched account replaces the current one and is saved before the gateway is
            // rewritten.
            controller.setAccount(account);
            controller.getData().save(account);
            // The gateway is cleared first so that only the copy's events and timers remain after
            // the loops.
            controller.getGateway().getMessageTransmitter().deleteAllEventsAndTimers();
            for (Event event : controller.getHome().getEvents())
                controller.getGateway().getMessageTransmitter().createEvent(event);
            // Every event is recreated, but only active timers; inactive ones stay in the home
            // model only.
            for (LTimer timer : controller.getHome().getTimers())
                if (timer.active)
                    controller.getGateway().getMessageTransmitter().createTimer(timer);
            return account;
        }

        @Override
        protected void onPostExecute(LightwaveRFAccount account) {
            if (account == null) {
                // Reached when login returned null.
                Toast.makeText(SettingsActivity.this, R.string.cloud_connection_error, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(SettingsActivity.this, R.string.ics1000_loaded_from_cloud, Toast.LENGTH_SHORT).show();
            // Rebuilds this screen so every field shows the loaded account.
            recreate();
        }
    }

    /**
     * The tips flag that SharedData reads.
     */
    private static class Tips extends SharedData {
        /**
         * The constructor is private; only setupDisplay creates one.
         */
        private Tips(Context context) {
            super(context);
        }

        private void setDisplayingTips(boolean show) {
            // Writes through the preferences field and SHOW_TIPS key inherited from SharedData, so
            // isDisplayingTips reads back the same value.
            preferences.edit().putBoolean(SHOW_TIPS, show).apply();
        }
    }
}
