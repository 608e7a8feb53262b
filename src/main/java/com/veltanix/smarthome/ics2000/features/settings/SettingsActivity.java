/*
 * Builds the settings screen as one ordered list of Setting rows for the account, the current
 * gateway, its security system and the app, and keeps those rows in step with the models behind
 * them. onCreate creates every row object once. The onEvent handlers refresh the rows' summaries
 * from the Account, Gateway and EnergyModule models, and updateView rebuilds the ordered list and
 * hands it to a SettingsFragment. onResume starts observing and launches background tasks that
 * fetch gateway settings and device info, load the energy module and look up the security system;
 * onPause stops observing and cancels those tasks. Row callbacks from the fragment are matched by
 * object identity against the fields and then open another screen, show a confirm dialog, or run a
 * task that sends a change to the gateway or the server.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.Theme;
import com.veltanix.smarthome.commons.activities.Themes;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.activities.WebViewActivity;
import com.veltanix.smarthome.commons.business.Reboot;
import com.veltanix.smarthome.commons.business.UpdateSetting;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.Settings;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.cloud.EntityInfo;
import com.veltanix.smarthome.commons.models.devices.virtual.EnergyModule;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.models.messages.MessageType;
import com.veltanix.smarthome.commons.models.settings.ButtonSetting;
import com.veltanix.smarthome.commons.models.settings.EnergyMeasuringMode;
import com.veltanix.smarthome.commons.models.settings.LedsState;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.commons.models.settings.SpinnerSetting;
import com.veltanix.smarthome.commons.models.settings.SwitchSetting;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.net.Server;
import com.veltanix.smarthome.commons.parsers.json.ActionParser;
import com.veltanix.smarthome.commons.parsers.json.objects.DeviceInfo;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.ConnectionUtils;
import com.veltanix.smarthome.commons.utils.Cryptographer;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.FileLogger;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.commons.utils.TimeUtils;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.ics2000.features.discover.DiscoverAnalytics;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.ics2000.features.security.GetSecuritySystemTask;
import com.veltanix.smarthome.ics2000.features.security.RemoveSecuritySystemTask;
import com.veltanix.smarthome.ics2000.features.security.SecurityController;
import com.veltanix.smarthome.ics2000.features.security.UpdateSecuritySystemTask;
import com.veltanix.smarthome.ics2000.features.settings.profile.EditEmailActivity;
import com.veltanix.smarthome.ics2000.features.settings.profile.EditNameActivity;
import com.veltanix.smarthome.ics2000.features.settings.profile.EditPasswordActivity;
import com.veltanix.smarthome.ics2000.features.wifi.WifiActivity;
import com.veltanix.smarthome.ics2000.registration.DeleteAccountActivity;
import com.veltanix.smarthome.ics2000.registration.GatewayResetInstructionActivity;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the fragment's row callback, the receiver of the security-system task results and the
 * action bar listener, so every result path ends back in this activity's fields and in updateView.
 */
public class SettingsActivity extends TraceableActivity
        implements SettingsFragment.Callback,
            GetSecuritySystemTask.Callback,
            RemoveSecuritySystemTask.Callback,
            UpdateSecuritySystemTask.Callback,
            CustomActionBar.ActionBarListener {
  /**
   * Shared request code for the location, timezone and DST screens. onActivityResult does not act
   * on it; the return from those screens is handled through shouldHandleTimeSettingsChanges in
   * onResume instead.
   */
  private static final int REQUEST_OPEN_LOCATION = 64;
  /**
   * Request code for the create-document picker that onSaveLogFilesPressed starts; the Uri it
   * returns is passed on to SaveLogFiles.
   */
  private static final int REQUEST_SAVE_LOG_FILES = 144;

  /**
   * Tap thresholds for the hidden debug-screen gesture on the build and version rows;
   * onSettingPressed shows how the two counts combine.
   */
  private static final int APP_BUILD_CLICKS_TO_DEBUG = 5;
  private static final int APP_BUILD_CLICKS_WITH_VERSION_CLICKS_TO_DEBUG = 20;
  private static final int APP_VERSION_CLICKS_TO_DEBUG = 10;

  /**
   * Progress dialog of whichever security-system update or removal is running. The success and
   * failure callbacks dismiss it from here, so they rely on the starting method having set it
   * first.
   */
  private Dialog dialog;

  /**
   * Last security system reported for the current home, or null. initSettings adds the security
   * section only while this is non-null.
   */
  private SecuritySystem securitySystem;

  private Account account;
  private Gateway gateway;
  private EnergyModule energyModule;
  private SecurityController securityController;

  /**
   * Held so that onPause can cancel the tasks onResume started. onItemSelected may replace
   * updateSettingsTask with a newer fetch.
   */
  private BaseTask<Void, Void> updateSettingsTask;
  private BaseTask<Void, Void> updateEnergyModuleTask;

  /**
   * Each row is created once in onCreate and kept for the life of the activity. The callbacks
   * compare incoming rows against these fields with ==, so every list built by initSettings must
   * reuse these same instances.
   */
  private Setting nameSetting;
  private Setting emailAddressSetting;
  private Setting passwordSetting;
  private Setting newsletterSetting;
  private ButtonSetting logoutSetting;
  private ButtonSetting deleteAccountSetting;
  private Setting connectionSetting;
  private Setting ipAddressSetting;
  private Setting wifiSetting;
  private Setting productNumberSetting;
  private Setting serialNumberSetting;
  private Setting macAddressSetting;
  private Setting articleNumberSetting;
  private Setting firmwareSetting;
  private Setting bootloaderSetting;
  private Setting hardwareSetting;
  private Setting zigbeeVersionSetting;
  private Setting deviceTypeVersionSetting;
  private Setting deviceNameSetting;
  private Setting homeIdSetting;
  private Setting usMagicSetting;
  private Setting usLayoutSetting;
  private Setting usVersionSetting;
  private SwitchSetting ledsSetting;
  private Setting locationSetting;
  private Setting timezoneSetting;
  private Setting dstSetting;
  private Setting energyModeSetting;
  private Setting pollIntervalSetting;
  private SpinnerSetting dsmrVersionSetting;
  private SwitchSetting firmwareAutoUpdateSetting;
  private SwitchSetting forceLocalCommunicationSetting;
  private SpinnerSetting gatewayBackendUrlSetting;
  private Setting zigbeeChannelSetting;
  private ButtonSetting rebootSetting;
  private ButtonSetting resetSetting;
  private ButtonSetting recoverSecuritySetting;
  private ButtonSetting removeSecuritySetting;
  private Setting logFiltersSettings;
  private Setting appVersionSetting;
  private Setting appBuildSetting;
  private Setting privacyPolicySetting;
  private SpinnerSetting appBackendUrlSetting;
  private ButtonSetting downloadLogFilesSetting;
  private Setting feedbackSetting;
  private Setting themesSetting;
  private SwitchSetting contrastSetting;

  private SwitchSetting discoverToMoreSetting;

  /**
   * The gesture counters live only in memory, so a recreated activity starts the gesture over.
   */
  private int appBuildTimesTapped = 0;
  private int appVersionTimesTapped = 0;

  /**
   * Set just before the location, timezone or DST screen opens, and consumed once by
   * handleTimeSettingsChanges on the next onResume.
   */
  private boolean shouldHandleTimeSettingsChanges = false;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only the log-file save request is handled here. A cancelled picker returns a different
    // result code, so nothing is written.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == REQUEST_SAVE_LOG_FILES) {
        // data carries the Uri of the document the user chose in the picker.
        Uri uri = data.getData();
        saveLogFiles(uri);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout holds the custom action bar and an R.id.content container. A LoadingFragment
    // fills the container until updateView swaps in the SettingsFragment.
    setContentView(R.layout.single_fragment_view_with_action_bar);

    CustomActionBar actionBar = findViewById(R.id.action_bar);
    actionBar.setTitle(getTitle());
    actionBar.hideActionButton();
    actionBar.setViewListener(this);

    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.content, LoadingFragment.newInstance())
        .commit();

    SmartHomeContext shc = ApplicationContext.getInstance().getSmartHomeContext();
    account = shc.getAccount();
    account.notifyDataChanged();

    // gateway is assigned only here and may be null for an account without one; onResume, onPause
    // and initSettings each branch on that.
    gateway = shc.getGateway();

    // packageInfo stays null if the app's own package cannot be found, and the version and build
    // rows then show an empty summary.
    PackageInfo packageInfo = null;

    try {
      PackageManager packageManager = getPackageManager();
      packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException ignore) {
    }

    SharedPreferences pref = PreferenceManager
            .getDefaultSharedPreferences(ApplicationContext.getInstance());

    appVersionSetting = new Setting(
        R.string.version,
        packageInfo == null ? "" : packageInfo.versionName
    );
    // Marked secret-clickable rather than clickable; taps on the version and build rows feed the
    // hidden debug gesture in onSettingPressed.
    appVersionSetting.setSecretClickable(true);
    appVersionSetting.notifyDataChanged();
    appBuildSetting = new Setting(
        R.string.build,
        packageInfo == null ? "" : String.valueOf(packageInfo.versionCode)
    );
    appBuildSetting.setSecretClickable(true);
    appBuildSetting.notifyDataChanged();
    privacyPolicySetting = new Setting(R.string.privacy_policy);
    privacyPolicySetting.setClickable(true);
    privacyPolicySetting.notifyDataChanged();
    themesSetting = new Setting(R.string.theme);
    // The summary is the current theme's toString. The row itself is only listed when the hidden
    // settings are shown.
    themesSetting.setSummary(Themes.getTheme().toString());
    themesSetting.setClickable(true);
    themesSetting.notifyDataChanged();

    discoverToMoreSetting = new SwitchSetting(R.string.discover_settings_discover_to_more);
    // Reads the same preference key that onCheckedChanged writes, and defaults to off when the key
    // was never set.
    discoverToMoreSetting.setChecked(pref.getBoolean("Discover_to_more", false));
    discoverToMoreSetting.notifyDataChanged();

    contrastSetting = new SwitchSetting(R.string.high_contrast);
    // The switch reflects whether the current theme is the high-contrast one; onCheckedChanged
    // toggles between the two flame themes.
    contrastSetting.setChecked(Themes.getTheme() == Theme.SMART_HOME_FLAME_CONTRAST);
    contrastSetting.notifyDataChanged();

    // The same three-server list backs both the app backend spinner and the gateway backend
    // spinner, so a given position means the same server in either one.
    ArrayList<Server> servers = new ArrayList<>();
    servers.add(Server.GAMMA);
    servers.add(Server.DELTA);
    servers.add(Server.EPSILON_UNSECURED);

    appBackendUrlSetting = new SpinnerSetting(R.string.backend_url);
    appBackendUrlSetting.setItems(servers);
    // The spinner starts on the server HttpFactory currently reports.
    appBackendUrlSetting.setSelectedItem(HttpFactory.getCurrentServer());
    appBackendUrlSetting.notifyDataChanged();

    nameSetting = new Setting(R.string.name);
    nameSetting.setClickable(true);
    emailAddressSetting = new Setting(R.string.email);
    emailAddressSetting.setClickable(true);
    newsletterSetting = new Setting(R.string.newsletter);
    passwordSetting = new Setting(R.string.password);
    passwordSetting.setClickable(true);
    // The summary is a fixed mask of eight asterisks; the password itself is never put on screen.
    passwordSetting.setSummary("********");
    logoutSetting = new ButtonSetting(R.string.log_out);
    logoutSetting.notifyDataChanged();
    deleteAccountSetting = new ButtonSetting(R.string.delete_account);
    deleteAccountSetting.notifyDataChanged();

    connectionSetting = new Setting(R.string.connection);
    ipAddressSetting = new Setting(R.string.ip_address);
    wifiSetting = new Setting(R.string.settings_wifi);
    wifiSetting.setClickable(true);
    wifiSetting.notifyDataChanged();
    productNumberSetting = new Setting(R.string.product_number);
    serialNumberSetting = new Setting(R.string.serial_number);
    macAddressSetting = new Setting(R.string.mac);
    articleNumberSetting = new Setting(R.string.article_number);
    firmwareSetting = new Setting(R.string.firmware);
    bootloaderSetting = new Setting(R.string.bootloader);
    hardwareSetting = new Setting(R.string.hardware);
    zigbeeVersionSetting = new Setting(R.string.zigbee);
    deviceTypeVersionSetting = new Setting(R.string.device_library);
    deviceNameSetting = new Setting(R.string.name);
    homeIdSetting = new Setting(R.string.home_id);
    usMagicSetting = new Setting(R.string.settings_magic_number);
    usLayoutSetting = new Setting(R.string.settings_layout);
    usVersionSetting = new Setting(R.string.settings_version);
    ledsSetting = new SwitchSetting(R.string.status_leds);
    locationSetting = new Setting(R.string.location);
    locationSetting.setClickable(true);
    timezoneSetting = new Setting(R.string.timezone);
    timezoneSetting.setClickable(true);
    dstSetting = new Setting(R.string.daylight_saving_offset);
    dstSetting.setClickable(true);
    energyModeSetting = new Setting(R.string.smart_meter_p1);

    // Only AUTO and DSMR_2_2 are offered. The spinner starts disabled, and onEvent(Gateway)
    // enables it unless energy measuring is DISABLED.
    ArrayList<SmartMeterVersion> items = new ArrayList<>();
    items.add(SmartMeterVersion.AUTO);
    items.add(SmartMeterVersion.DSMR_2_2);
    dsmrVersionSetting = new SpinnerSetting(R.string.smart_meter_version);
    dsmrVersionSetting.setItems(items);
    dsmrVersionSetting.setEnabled(false);
    dsmrVersionSetting.notifyDataChanged();

    pollIntervalSetting = new Setting(R.string.poll_interval);
    firmwareAutoUpdateSetting = new SwitchSetting(R.string.firmware_auto_update);
    forceLocalCommunicationSetting = new SwitchSetting(R.string.force_local_communication);
    // The spinner's selection is set later, in onEvent(Gateway), from the gateway's stored backend
    // URL.
    gatewayBackendUrlSetting = new SpinnerSetting(R.string.backend_url);
    gatewayBackendUrlSetting.setItems(servers);
    gatewayBackendUrlSetting.notifyDataChanged();

    zigbeeChannelSetting = new Setting(R.string.zigbee_channel);
    zigbeeChannelSetting.setClickable(true);
    rebootSetting = new ButtonSetting(R.string.reboot);
    rebootSetting.notifyDataChanged();
    resetSetting = new ButtonSetting(R.string.settings_reset_gateway_button);
    resetSetting.notifyDataChanged();
    recoverSecuritySetting = new ButtonSetting(R.string.update_security_system);
    recoverSecuritySetting.notifyDataChanged();
    removeSecuritySetting = new ButtonSetting(R.string.delete_security_system);
    removeSecuritySetting.notifyDataChanged();

    logFiltersSettings = new Setting(R.string.logging);
    logFiltersSettings.setClickable(true);
    logFiltersSettings.notifyDataChanged();

    feedbackSetting = new Setting(R.string.send_feedback);
    feedbackSetting.setClickable(true);
    feedbackSetting.notifyDataChanged();
    downloadLogFilesSetting = new ButtonSetting(R.string.export_log_files);
    downloadLogFilesSetting.notifyDataChanged();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Paired with removeObserver in onPause, so the account is only observed while the screen is
    // in the foreground.
    account.addObserver(this);

    // Without a gateway there is nothing to fetch, so the list is built straight away with only
    // the account and app sections.
    if (gateway != null) {
      long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
      securityController = SecurityController.getInstance();
      // The result arrives through onSecuritySystemAvailable or onSecuritySystemUnavailable, both
      // implemented below.
      securityController.getSecuritySystem(homeId, this);

      gateway.addObserver(this);

      // New task instances are made on every resume and kept in fields so onPause can cancel them.
      // Both run on Injection.EXECUTOR rather than through a plain execute().
      updateSettingsTask = new FetchGatewaySettingsFromCloud(this);
      updateSettingsTask.executeOnExecutor(Injection.EXECUTOR);

      updateEnergyModuleTask = new UpdateEnergyModule(this);
      updateEnergyModuleTask.executeOnExecutor(Injection.EXECUTOR);

      // Takes effect only when the screen is returning from a time-related screen; see
      // shouldHandleTimeSettingsChanges.
      handleTimeSettingsChanges();
    } else {
      updateView();
    }
  }

  /**
   * Offers a gateway reboot after the location, timezone or DST may have changed, but only when
   * the current home has timers. The flag is cleared first, so the prompt appears at most once per
   * return.
   */
  private void handleTimeSettingsChanges() {
    if (shouldHandleTimeSettingsChanges) {
      shouldHandleTimeSettingsChanges = false;

      Home home = ApplicationContext.getInstance().getSmartHomeContext().getHome();

      Database database = ApplicationContext.getInstance().getDatabase();

      HomeDataController email = new HomeDataController(database, home.getId());
      boolean hasTimers = email.hasTimers();

      if (hasTimers) {
        showRebootDialog(
                R.string.ics1000_update_timers_reboot,
                R.string.skip
        );
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    account.removeObserver(this);

    if (gateway != null) {
      gateway.removeObserver(this);
      // Both tasks are assigned in onResume under the same gateway check, so they are non-null
      // whenever this branch runs.
      updateSettingsTask.cancel(true);
      updateEnergyModuleTask.cancel(true);

      // energyModule is set only after UpdateEnergyModule has loaded it, so it may still be null
      // here.
      if (energyModule != null) {
        energyModule.removeObserver(this);
      }
    }
  }

  // GetSecuritySystemTask.Callback implementation

  @Override
  public void onSecuritySystemAvailable(SecuritySystem securitySystem) {
    // Storing the system and then rebuilding the list adds the security section or refreshes it.
    this.securitySystem = securitySystem;
    updateView();
  }

  @Override
  public void onSecuritySystemUnavailable(int errorCode) {
    securitySystem = null;

    // No dialog is shown once the activity is finishing. This one error code is also passed over
    // without a dialog.
    if (!this.isFinishing() && errorCode != 9437185) {
      new ErrorHandler(this).showDialog(errorCode);
    }
  }

  private void updateView() {
    // Task callbacks can arrive after finish(), and the fragment work is skipped in that case.
    if (this.isFinishing()) {
      return;
    }

    FragmentManager fragmentManager = getSupportFragmentManager();
    SettingsFragment settingsFragment = (SettingsFragment) fragmentManager
        .findFragmentByTag("SETTINGS_FRAGMENT");

    // The list is rebuilt from scratch on every call, so changes such as a new security system or
    // developer mode appear without extra bookkeeping.
    ArrayList<Observable> settings = initSettings(securitySystem);

    // The first call replaces the LoadingFragment; later calls update the fragment that is found
    // by its tag.
    if (settingsFragment == null) {
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(
          R.id.content,
          SettingsFragment.newInstance(settings),
          "SETTINGS_FRAGMENT");
      // commitAllowingStateLoss lets this run from task callbacks even after the activity state
      // has been saved, where a plain commit would throw.
      fragmentTransaction.commitAllowingStateLoss();
    } else {
      settingsFragment.update(settings);
    }
  }

  /**
   * The order of the additions is the display order. For example, a non-developer account whose
   * gateway reports isIcs2000 true and isSmartBridge false, with no security system, gets the
   * account header and five rows, then a gateway header followed by eleven rows: connection, LEDs,
   * location, timezone, DST, MAC, firmware, energy mode, DSMR version, reboot and reset.
   */
  private ArrayList<Observable> initSettings(SecuritySystem securitySystem) {
    ArrayList<Observable> settings = new ArrayList<>();

    settings.add(new SectionHeader(R.string.account));
    settings.add(nameSetting);
    settings.add(emailAddressSetting);
    settings.add(passwordSetting);
    settings.add(logoutSetting);
    settings.add(deleteAccountSetting);

    // Developer mode or the debug extra-info flag unlocks the diagnostic rows scattered through
    // the gateway, app and support sections.
    boolean showHiddenSettings = Debugging.isDeveloper() ||
            DebugSettings.Gateway.getExtraInfoVisible();

    // The gateway section checks the account's gateway list but reads the gateway field, so it
    // expects that field to be set whenever the list is non-empty.
    if (!account.getGateways().isEmpty()) {
      settings.add(new SectionHeader(gateway.getResourceString()));
      settings.add(connectionSetting);

      if (this.gateway.isSmartBridge()) {
        settings.add(wifiSetting);
      }

      if (showHiddenSettings){
        settings.add(ipAddressSetting);
      }

      settings.add(ledsSetting);
      settings.add(locationSetting);
      settings.add(timezoneSetting);
      settings.add(dstSetting);

      if (showHiddenSettings){
        settings.add(productNumberSetting);
        settings.add(serialNumberSetting);
        settings.add(articleNumberSetting);
      }

      settings.add(macAddressSetting);

      settings.add(firmwareSetting);

      if (showHiddenSettings){
        settings.add(bootloaderSetting);
        settings.add(hardwareSetting);
        settings.add(zigbeeVersionSetting);
        settings.add(deviceTypeVersionSetting);
        settings.add(deviceNameSetting);
        settings.add(homeIdSetting);
        settings.add(usMagicSetting);
        settings.add(usLayoutSetting);
        settings.add(usVersionSetting);
      }

      if(gateway.isIcs2000()) {
        settings.add(energyModeSetting);
        settings.add(dsmrVersionSetting);
      }

      if (showHiddenSettings){
        settings.add(pollIntervalSetting);
        settings.add(firmwareAutoUpdateSetting);
        settings.add(forceLocalCommunicationSetting);
        settings.add(gatewayBackendUrlSetting);
        settings.add(zigbeeChannelSetting);
      }

      settings.add(rebootSetting);

      if(gateway.isIcs2000()) {
        settings.add(resetSetting);
      }

      if (securitySystem != null) {
        settings.add(new SectionHeader(R.string.security));

        // Recovery is offered only for systems that are not futuristic, while removal is offered
        // for both kinds.
        if (!securitySystem.isFuturistic()) {
          settings.add(recoverSecuritySetting);
        }

        settings.add(removeSecuritySetting);
      }
    }

    settings.add(new SectionHeader(R.string.app));

    // This check tests the gateway field itself, so an account without a gateway still gets an app
    // section.
    if(gateway != null && gateway.isSmartBridgeOrIcs2000()) {
      settings.add(discoverToMoreSetting);
    }
    settings.add(contrastSetting);

    if (showHiddenSettings){
      settings.add(themesSetting);
    }

    settings.add(appVersionSetting);
    settings.add(appBuildSetting);
    settings.add(privacyPolicySetting);

    if (showHiddenSettings){
      settings.add(appBackendUrlSetting);
    }

    if (showHiddenSettings){

      settings.add(new SectionHeader(R.string.support));
      settings.add(logFiltersSettings);
      settings.add(feedbackSetting);
      settings.add(downloadLogFilesSetting);
    }

    return settings;
  }

  // Callback implementations

  public void onEnergyModuleLoaded(EnergyModule module) {
    // Called from UpdateEnergyModule.onPostExecute. The observer added here is removed in onPause,
    // and the next resume loads and observes the module again.
    energyModule = module;
    energyModule.addObserver(this);
  }

  // Observers

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(Account account) {
    // Because the subscription is sticky, the latest Account posted before registration still
    // arrives, which fills these rows as soon as the activity starts listening.
    emailAddressSetting.setSummary(account.getEmail());
    emailAddressSetting.notifyDataChanged();

    nameSetting.setSummary(account.getName());
    nameSetting.notifyDataChanged();

    passwordSetting.notifyDataChanged();

    newsletterSetting.setSummary(account.isNewsletterSubscriber() ? R.string.yes : R.string.no);
    newsletterSetting.notifyDataChanged();
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(EnergyModule module) {
    // Any version other than DSMR_2_2 is shown as AUTO, because the spinner holds only those two
    // items. onItemSelected sends DSMR_4 for AUTO, and that value reads back here as AUTO again.
    SmartMeterVersion version = module.getDsmrVersion();
    dsmrVersionSetting.setSelectedItem(
        version == SmartMeterVersion.DSMR_2_2 ? version : SmartMeterVersion.AUTO
    );

    dsmrVersionSetting.notifyDataChanged();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Gateway gateway) {
    // This is a first guess from LAN reachability alone. UpdateConnectivity then replaces it with
    // local, remote, offline or unknown once its check finishes.
    connectionSetting.setSummary(gateway.isAccessibleByLAN() ? R.string.local : R.string.remote);
    connectionSetting.notifyDataChanged();

    // A new connectivity check is started on every gateway event.
    UpdateConnectivity updateConnectivity = new UpdateConnectivity(this);
    updateConnectivity.execute();

    InetAddress inetAddress = gateway.getInetAddress();
    // A gateway without a known address gets a null summary.
    ipAddressSetting.setSummary(inetAddress == null ? null : inetAddress.getHostAddress());
    ipAddressSetting.notifyDataChanged();

    productNumberSetting.setSummary(gateway.getProductNumber());
    productNumberSetting.notifyDataChanged();

    serialNumberSetting.setSummary(gateway.getSerialNumber());
    serialNumberSetting.notifyDataChanged();

    macAddressSetting.setSummary(gateway.getMacAddressString());
    macAddressSetting.notifyDataChanged();

    articleNumberSetting.setSummary(gateway.getArticleNumber());
    articleNumberSetting.notifyDataChanged();

    firmwareSetting.setSummary(gateway.getFirmwareVersion());
    firmwareSetting.notifyDataChanged();

    bootloaderSetting.setSummary(gateway.getBootloaderVersion());
    bootloaderSetting.notifyDataChanged();

    hardwareSetting.setSummary(gateway.getHardwareVersion());
    hardwareSetting.notifyDataChanged();

    zigbeeVersionSetting.setSummary(gateway.getZigbeeVersion());
    zigbeeVersionSetting.notifyDataChanged();

    deviceTypeVersionSetting.setSummary(gateway.getDeviceTypeVersion());
    deviceTypeVersionSetting.notifyDataChanged();

    // The remaining rows come from the gateway's user settings, which
    // FetchGatewaySettingsFromCloud replaces whenever a fetch returns them.
    Settings settings = gateway.getSettings();

    deviceNameSetting.setSummary(settings.getDeviceName());
    deviceNameSetting.notifyDataChanged();

    // Numeric settings may be absent. The null check gives a null summary instead of the text
    // "null" that String.valueOf would produce.
    homeIdSetting.setSummary(settings.getHomeId() == null ? null : String.valueOf(settings.getHomeId()));
    homeIdSetting.notifyDataChanged();

    usMagicSetting.setSummary(settings.getSettingsMagicNumber() == null ? null :
        String.valueOf(settings.getSettingsMagicNumber()));
    usMagicSetting.notifyDataChanged();

    usLayoutSetting.setSummary(settings.getLayout() == null ? null :
        String.valueOf(settings.getLayout()));
    usLayoutSetting.notifyDataChanged();

    usVersionSetting.setSummary(settings.getVersion() == null ? null :
        String.valueOf(settings.getVersion()));
    usVersionSetting.notifyDataChanged();

    ledsSetting.setChecked(settings.getLedState() == LedsState.ON);
    ledsSetting.notifyDataChanged();

    // Known coordinates are turned into a place name by UpdateLocation; until that task finishes,
    // the row keeps its previous summary.
    Location location = settings.getLocation();

    if (location != null) {
      UpdateLocation updateLocation = new UpdateLocation(this, location);
      updateLocation.execute();
    } else {
      locationSetting.setSummary(R.string.unknown);
    }
    locationSetting.notifyDataChanged();

    TimeZone timezone = settings.getTimezone();

    // A named timezone is shown by its short display name. Otherwise the compat timezone's raw
    // offset in milliseconds becomes a GMT offset string, and with neither timezone the summary is
    // null.
    if (timezone == null) {
      timezone = settings.getTimezoneCompat();
      timezoneSetting.setSummary(
              timezone == null ? null :
              TimeUtils.createGmtOffsetString(true, true, timezone.getRawOffset())
      );
    } else {
      timezoneSetting.setSummary(timezone.getDisplayName(
          false,
          TimeZone.SHORT,
          Locale.getDefault()
      ));
    }

    timezoneSetting.notifyDataChanged();

    // A missing DST offset counts as zero. Zero shows the "none" string, while 60 becomes "60 "
    // followed by the minutes string.
    Integer dstOffset = settings.getDstOffset();
    if(dstOffset == null){
      dstOffset = 0;
    }

    String dstSummary = dstOffset == 0 ? getString(R.string.none) :
            String.format(Locale.US, "%d %s", dstOffset, getString(R.string.minutes));

    dstSetting.setSummary(dstSummary);
    dstSetting.notifyDataChanged();

    EnergyMeasuringMode energyMeasuringMode = settings.getEnergyMeasuringMode();

    energyModeSetting.setSummary(energyMeasuringMode == null ? null : energyMeasuringMode.toString());
    energyModeSetting.notifyDataChanged();

    // A null measuring mode also enables the spinner, since only DISABLED turns it off.
    dsmrVersionSetting.setEnabled(energyMeasuringMode != EnergyMeasuringMode.DISABLED);
    dsmrVersionSetting.notifyDataChanged();

    pollIntervalSetting.setSummary(settings.getPollInterval() == null ? null :
        String.valueOf(settings.getPollInterval()));
    pollIntervalSetting.notifyDataChanged();

    // The gateway stores a "disabled" flag, so the switch shows its inverse.
    firmwareAutoUpdateSetting.setChecked(!settings.isFirmwareAutoUpdateDisabled());
    firmwareAutoUpdateSetting.notifyDataChanged();

    forceLocalCommunicationSetting.setChecked(settings.isLocalMode());
    forceLocalCommunicationSetting.notifyDataChanged();

    // Server.match maps the stored backend URL to one of the spinner's servers.
    Server server = Server.match(settings.getBackendUrl());
    gatewayBackendUrlSetting.setSelectedItem(server);
    gatewayBackendUrlSetting.notifyDataChanged();

    // A missing channel gives an empty summary instead of null.
    zigbeeChannelSetting.setSummary(
        String.format(Locale.US, "%s", settings.getZigbeeChannel() == null ? "" : settings.getZigbeeChannel())
    );
    zigbeeChannelSetting.notifyDataChanged();
  }

  /**
   * Reads the security system version recorded in the local database for the current home.
   */
  private int getSecuritySystemVersion() {
    long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
    Database database = ApplicationContext.getInstance().getDatabase();
    HomeDataController email = new HomeDataController(database, homeId);

    return email.getSecuritySystemVersion();
  }

  // SettingsFragment.Callback implementation

  @Override
  public void onSettingPressed(Setting setting) {
    // Rows are matched by identity against the fields created in onCreate; a row that matches none
    // of them does nothing.
    if (setting == emailAddressSetting) {
      Intent intent = new Intent(this, EditEmailActivity.class);
      // The current summaries are passed along so the edit screens can start from the values shown
      // here.
      intent.putExtra(Extras.EXTRA_CURRENT_EMAIL, emailAddressSetting.getSummary(this));
      startActivity(intent);
    } else if (setting == nameSetting) {
      Intent intent = new Intent(this, EditNameActivity.class);
      intent.putExtra(Extras.EXTRA_CURRENT_NAME, nameSetting.getSummary(this));
      startActivity(intent);
    } else if (setting == passwordSetting) {
      Intent intent = new Intent(this, EditPasswordActivity.class);
      startActivity(intent);
    } else if (setting == locationSetting) {
      Intent intent = new Intent(this, MapsActivity.class);

      Location location = gateway.getSettings().getLocation();
      // Coordinates are passed only when the gateway has a location; otherwise the map screen gets
      // no starting point.
      if (location != null) {
        intent.putExtra(Extras.EXTRA_LATITUDE, location.getLatitude());
        intent.putExtra(Extras.EXTRA_LONGITUDE, location.getLongitude());
      }

      // The flag is set before launching, so the onResume that follows the return from this screen
      // can offer a reboot when timers exist.
      shouldHandleTimeSettingsChanges = true;
      startActivityForResult(intent, REQUEST_OPEN_LOCATION);
    } else if (setting == timezoneSetting) {
      Intent intent = new Intent(this, TimeZoneActivity.class);
      shouldHandleTimeSettingsChanges = true;
      startActivityForResult(intent, REQUEST_OPEN_LOCATION);
    } else if (setting == dstSetting) {
      Intent intent = new Intent(this, DayLightSavingActivity.class);
      if(gateway.getSettings().getDstOffset() != null){
        intent.putExtra(Extras.EXTRA_VALUE,gateway.getSettings().getDstOffset());
      }
      shouldHandleTimeSettingsChanges = true;
      startActivityForResult(intent, REQUEST_OPEN_LOCATION);
    } else if (setting == zigbeeChannelSetting) {
      Intent intent = new Intent(this, ZigbeeChannelActivity.class);
      startActivity(intent);
    } else if (setting == feedbackSetting) {
      Intent intent = new Intent(this, FeedbackActivity.class);
      startActivity(intent);
    } else if (setting == logFiltersSettings) {
      Intent intent = new Intent(this, LogFilterActivity.class);
      startActivity(intent);
    } else if (setting == privacyPolicySetting) {
      // The privacy page address comes from HttpFactory's redirect URI and is opened in the in-app
      // web view under the "url" extra.
      Uri privacyPolicyUri = HttpFactory.getRedirectUri(
              HttpFactory.Category.PRIVACY,
              HttpFactory.Item.ICS2000);
      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("url", privacyPolicyUri.toString());
      startActivity(intent);
    } else if (setting == themesSetting) {
      Intent intent = new Intent(this, ThemesActivity.class);
      startActivity(intent);
    } else if (setting == appBuildSetting) {
      // Hidden debug gesture: tap build five times, then version ten times, then build fifteen
      // more times. Build taps past five are reset unless the version count is exactly 10, and the
      // twentieth build tap opens the debug screen. With fast access enabled, the fifth build tap
      // already opens it.
      appBuildTimesTapped++;
      if (appBuildTimesTapped > APP_BUILD_CLICKS_TO_DEBUG
              && appVersionTimesTapped != APP_VERSION_CLICKS_TO_DEBUG) {
        appBuildTimesTapped = 0;
      } else if (appBuildTimesTapped == APP_BUILD_CLICKS_WITH_VERSION_CLICKS_TO_DEBUG
              || DebugSettings.getFastAccessEnabled() && appBuildTimesTapped == APP_BUILD_CLICKS_TO_DEBUG) {
        Intent intent = new Intent(this, DebugSettingsActivity.class);
        startActivity(intent);
      }
    } else if(setting == appVersionSetting) {
      // Version taps count only while the build count sits at exactly 5. An eleventh version tap,
      // or a version tap at any other build count, starts the whole gesture over.
      if (appBuildTimesTapped == APP_BUILD_CLICKS_TO_DEBUG) {
        appVersionTimesTapped++;
        if (appVersionTimesTapped>APP_VERSION_CLICKS_TO_DEBUG) {
          appVersionTimesTapped = 0;
          appBuildTimesTapped = 0;
        }
      } else {
        appVersionTimesTapped = 0;
        appBuildTimesTapped = 0;
      }
    } else if(setting == wifiSetting) {
      Intent intent = new Intent(this, WifiActivity.class);
      startActivity(intent);
    }

  }

  @Override
  public void onButtonPressed(ButtonSetting setting) {
    if (setting == logoutSetting) {
      logout();
    } else if (setting == deleteAccountSetting) {
      Intent intent = new Intent(this, DeleteAccountActivity.class);
      startActivity(intent);
    } else if (setting == recoverSecuritySetting) {
      showRecoverDialog();
    } else if (setting == removeSecuritySetting) {
      showRemoveDialog();
    } else if (setting == rebootSetting) {
      // Manual reboot uses the same dialog as the post-timezone prompt, but with its own message
      // and a Back button instead of Skip.
      showRebootDialog(
          R.string.settings_control_station_reboot_confirmation,
          R.string.back
      );
    } else if (setting == resetSetting) {
      Intent intent = new Intent(this, GatewayResetInstructionActivity.class);
      intent.putExtra("fullReset", true);
      startActivity(intent);
    } else if (setting == downloadLogFilesSetting) {
      onSaveLogFilesPressed();
    }
  }

  /**
   * Clears the stored password and gateway state, empties the shared cache and rules, then opens
   * the welcome screen in a new task. CLEAR_TASK removes every activity left below it, and
   * finish() ends this one.
   */
  private void logout() {
    SharedData sharedData = new SharedData(this);
    sharedData.setPassword(null);
    sharedData.setGateway(LoginActivity.State.NONE);

    Injection.CACHE.clear();
    RulesController.getInstance().clear();

    Intent intent = new Intent(this, WelcomeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);

    finish();
  }

  private void showRecoverDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.update_security_system);
    builder.setMessage(R.string.security_system_update_confirmation);
    builder.setPositiveButton(
        R.string.update,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            // Runs only after the user confirms; Back closes the dialog with no further action.
            updateSecuritySystem();
          }
        }
    );
    builder.setNegativeButton(getResources().getString(R.string.back), null);
    builder.setCancelable(true);
    builder.show();
  }

  /**
   * The progress dialog must be stored in the field before the controller call, because the update
   * callbacks dismiss it from there.
   */
  private void updateSecuritySystem() {
    dialog = createUpdateSecuritySystemDialog();
    dialog.show();

    securityController.updateSecuritySystem(securitySystem, this);
  }

  private Dialog createUpdateSecuritySystemDialog() {
    ProgressDialog dialog = Dialogs.createProgressDialog(this);
    dialog.setTitle(R.string.configuring_security_system);
    dialog.setMessage(getString(R.string.please_wait));
    dialog.setIndeterminate(true);
    // The dialog cannot be cancelled, so it stays on screen until a callback dismisses it.
    dialog.setCancelable(false);
    return dialog;
  }

  @Override
  public void onSecuritySystemUpdated(SecuritySystem securitySystem) {
    // Dismisses the progress dialog, then reuses the availability path to store the new system and
    // rebuild the list.
    dialog.dismiss();
    onSecuritySystemAvailable(securitySystem);
  }

  @Override
  public void onSecuritySystemUpdateFailed(int errorCode) {
    dialog.dismiss();
    new UpdateSecuritySystemTask.ErrorHandler(this).showDialog(errorCode);
  }

  @Override
  public void onSecuritySystemUpdateFailed(int errorCode, SecuritySystem securitySystem) {
    // A failure that still returns a system is handled like a success for the screen state, with
    // the error dialog shown on top.
    onSecuritySystemUpdated(securitySystem);
    new UpdateSecuritySystemTask.ErrorHandler(this).showDialog(errorCode);
  }

  private void showRemoveDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.delete_security_system);
    builder.setMessage(R.string.security_system_and_settings_delete_notice);
    builder.setPositiveButton(
        R.string.delete,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            removeSecuritySystem();
          }
        }
    );
    builder.setNegativeButton(getResources().getString(R.string.back), null);
    builder.setCancelable(true);
    builder.show();
  }

  private void removeSecuritySystem() {
    dialog = createRemoveSecuritySystemDialog();
    dialog.show();

    securityController.removeSecuritySystem(securitySystem, this);
  }

  private Dialog createRemoveSecuritySystemDialog() {
    ProgressDialog dialog = Dialogs.createProgressDialog(this);
    dialog.setTitle(R.string.deleting_security_system);
    dialog.setMessage(getString(R.string.please_wait));
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    return dialog;
  }

  @Override
  public void onSecuritySystemRemoved() {
    // Clearing the field first makes updateView drop the security section.
    securitySystem = null;
    dialog.dismiss();
    updateView();
    clearDirtyCache();
  }

  @Override
  public void onSecuritySystemRemoveFailed(int errorCode) {
    dialog.dismiss();
    // The list is rebuilt and the caches cleared even when the removal fails.
    updateView();
    clearDirtyCache();
    new ErrorHandler(this).showDialog(errorCode);
  }

  /**
   * Empties the shared cache and the rules controller after a security system change.
   */
  private void clearDirtyCache() {
    Injection.CACHE.clear();
    RulesController.getInstance().clear(); // To clear rules
  }

  /**
   * Shared confirm dialog for a gateway reboot. Only the positive button starts RebootTask; the
   * cancel button, whose label the caller picks, just closes the dialog.
   */
  private void showRebootDialog(int messageId, int cancelButtonId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.reboot);
    builder.setMessage(messageId);
    builder.setPositiveButton(
        R.string.reboot,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            new RebootTask(SettingsActivity.this).execute();
          }
        }
    );
    builder.setNegativeButton(cancelButtonId, null);
    builder.setCancelable(true);
    builder.show();
  }

  private void onSaveLogFilesPressed() {
    // Checks for logs before opening the picker, so an empty log list never leads to an empty
    // document. SaveLogFiles lists the files again when it runs.
    File[] logFiles = FileLogger.getLogFiles();
    if (logFiles.length > 0) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      Date now = new Date(System.currentTimeMillis());
      // The suggested name is "logs_" followed by the current time formatted as yyyy-MM-dd
      // HH:mm:ss.
      String title = String.format(Locale.US, "logs_%s", sdf.format(now));

      // ACTION_CREATE_DOCUMENT lets the user choose where the zip is saved, and the chosen Uri
      // comes back through onActivityResult.
      Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
              .addCategory(Intent.CATEGORY_OPENABLE)
              .setType("application/zip")
              .putExtra(Intent.EXTRA_TITLE, title);
      startActivityForResult(intent, REQUEST_SAVE_LOG_FILES);
    } else {
      Toast.makeText(this, "No logs to save", Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onCheckedChanged(SwitchSetting setting, boolean isChecked) {
    if (setting == ledsSetting) {
      // Each switch sends a new Settings object that holds only the changed field.
      Settings settings = new Settings();
      settings.setLedState(isChecked ? LedsState.ON : LedsState.OFF);

      UpdateSettingTask updateSettingTask = new UpdateSettingTask(this, settings);
      updateSettingTask.execute();
    } else if (setting == firmwareAutoUpdateSetting) {
      Settings settings = new Settings();
      // The switch shows auto-update as on, while the gateway stores a disabled flag: checked
      // sends 0 and unchecked sends 1.
      settings.setFirmwareAutoUpdateDisabled(isChecked ? 0 : 1);

      UpdateSettingTask updateSettingTask = new UpdateSettingTask(this, settings);
      updateSettingTask.execute();
    } else if (setting == forceLocalCommunicationSetting) {
      // Turning local mode on needs confirmation in showLocalCommunicationDialog, while turning it
      // off is sent at once.
      if (isChecked) {
        showLocalCommunicationDialog();
      } else {
        Settings settings = new Settings();
        settings.setLocalMode(0);

        UpdateSettingTask updateSettingTask = new UpdateSettingTask(this, settings);
        updateSettingTask.execute();
      }
    } else if (setting == contrastSetting) {
      final Theme oldTheme = Themes.getTheme();
      final Theme theme = isChecked ? Theme.SMART_HOME_FLAME_CONTRAST : Theme.SMART_HOME_FLAME;
      // Nothing happens if the theme already matches. Otherwise the theme is saved and applied,
      // and the main screen restarts in a cleared task with the settings tab open, so every screen
      // is created again under the new theme.
      if (oldTheme != theme) {
        new SharedData(this).setTheme(theme);
        Themes.setTheme(theme);
        Intent intent = new Intent(this, MainTabbedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(Extras.EXTRA_TAB_TO_OPEN, "settings");
        startActivity(intent);
      }
    } else if(setting == discoverToMoreSetting){
      SharedPreferences pref = PreferenceManager
              .getDefaultSharedPreferences(ApplicationContext.getInstance());

      SharedPreferences.Editor edit = pref.edit();
      // This is the key onCreate reads for the switch's initial state; apply() writes it
      // asynchronously.
      edit.putBoolean("Discover_to_more", isChecked);
      edit.apply();

      DiscoverAnalytics.trackUserSwitchesDiscoverAndRulesButton(this, isChecked);

      // The dialog only informs the user; its button has no listener.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.discover_settings_discover_to_more__applied_title);
      builder.setMessage(R.string.discover_settings_discover_to_more__applied_message);
      builder.setPositiveButton(R.string.discover_settings_discover_to_more__applied_button_close, null);
      AlertDialog alert = builder.create();
      alert.show();
    }
  }

  @Override
  public void onItemSelected(SpinnerSetting spinnerSetting, int position) {
    if (spinnerSetting == dsmrVersionSetting) {
      // Any selection other than DSMR_2_2 is sent to the gateway as DSMR_4.
      SmartMeterVersion selected = SmartMeterVersion.parse(position);

      if (selected == SmartMeterVersion.DSMR_2_2) {
        new SetSmartMeterVersionTask(this, selected).execute();
      } else {
        new SetSmartMeterVersionTask(this, SmartMeterVersion.DSMR_4).execute();
      }
    } else if (spinnerSetting == appBackendUrlSetting) {
      // The selection is stored on the row before it is read back as the server to use.
      spinnerSetting.setSelectedItemPosition(position);

      HttpFactory.setCurrentServer((Server) appBackendUrlSetting.getSelectedItem());

      // An account without a gateway has no gateway settings to fetch again.
      if (gateway != null) {
        updateSettingsTask = new FetchGatewaySettingsFromCloud(this);
        // Started with execute() and stored in the field, so onPause cancels this newer fetch.
        updateSettingsTask.execute();
      }
    } else if (spinnerSetting == gatewayBackendUrlSetting) {
      spinnerSetting.setSelectedItemPosition(position);
      Server server = (Server) gatewayBackendUrlSetting.getSelectedItem();

      // Writes the chosen server's host into the gateway settings; see UpdateBackendServerTask.
      UpdateBackendServerTask updateBackendServerTask = new UpdateBackendServerTask(this, server);
      updateBackendServerTask.execute();
    }
  }

  /**
   * Asks before forcing local mode. OK sends local mode 1, and Back unchecks the switch again,
   * because the switch already shows checked while the dialog is open.
   */
  private void showLocalCommunicationDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.force_local_communication);
    builder.setMessage(R.string.ics1000_force_local_communication);
    builder.setPositiveButton(
        R.string.ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            Settings settings = new Settings();
            settings.setLocalMode(1);

            UpdateSettingTask updateSettingTask = new UpdateSettingTask(
                SettingsActivity.this,
                settings
            );
            updateSettingTask.execute();
          }
        }
    );
    builder.setNegativeButton(
        getResources().getString(R.string.back),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            forceLocalCommunicationSetting.setChecked(false);
            forceLocalCommunicationSetting.notifyDataChanged();
          }
        }
    );
    builder.setCancelable(true);
    builder.show();
  }

  // CustomActionBar Listener

  @Override
  public void onAddPressed() {
    // empty
  }

  /**
   * The action button is hidden in onCreate, so these listener callbacks have nothing to do on
   * this screen.
   */
  @Override
  public void onEditPressed() {
    // empty
  }

  @Override
  public void onDonePressed() {
    // empty
  }

  @Override
  public void onWarningPressed() {
    // empty
  }


  /**
   * Called from onActivityResult with the Uri the picker returned.
   */
  private void saveLogFiles(Uri uri) {
    SaveLogFiles saveLogFiles = new SaveLogFiles(this, uri);
    saveLogFiles.execute();
  }

  // Tasks

  private class UpdateConnectivity extends BaseTask<Void, Void> {
    /**
     * The value stays unknown when neither the LAN check nor the server check can decide, for
     * example when the current server is not online.
     */
    private int resourceId = R.string.unknown;

    public UpdateConnectivity(Activity activity) {
      super(activity);
    }

    @Override
    protected Integer call() throws Exception {
      // Wi-Fi plus LAN reachability is enough to call the link local, and no network request is
      // made in that case.
      if (ConnectionUtils.isWifiConnected(SettingsActivity.this) &&
              gateway.isAccessibleByLAN()) {
        resourceId = R.string.local;
      } else if (ConnectionUtils.isCurrentServerOnline()) {
        // The online check sends the account email and password together with the gateway MAC to
        // the current server.
        String email = account.getEmail();
        String mac = gateway.getMacAddressString();
        String password = account.getPassword();
        HttpResponse response = HttpFactory
                .isIcsOnline(email, mac, password)
                .execute();
        if (response.isOk()) {
          String responseBody = response.getBody();
          // Gson reads JSON strings as String and JSON booleans as Boolean. So ["x", "true"] gives
          // remote, while ["x", true] leaves the summary as offline.
          List<Object> result = new Gson().fromJson(
                  responseBody,
                  new TypeToken<List<Object>>(){}.getType()
          );

          resourceId = R.string.offline;
          // The online flag is read from index 1, but only when the list has at least two
          // entries; a shorter or differently typed answer leaves the summary as offline.
          if (result.size() > 1) {
            Object first = result.get(1);
            if (first instanceof String) {
              boolean isOnline = Boolean.parseBoolean((String)first);
              resourceId = isOnline ? R.string.remote : R.string.offline;
            }
          }
        } else {
          return -2;
        }
      }

      return 200;
    }

    @Override
    protected void onSuccess() {
      super.onSuccess();
      connectionSetting.setSummary(resourceId);
      connectionSetting.notifyDataChanged();
    }

    @Override
    protected void onError(Integer errorCode){
      // Error 114 is ignored without a dialog; every other code gets the base task's default
      // handling.
      switch (errorCode) {
        case 114:
          break;
        default:
          super.onError(errorCode);
      }
    }
  }

  private class UpdateLocation extends BaseTask<Void, Void> {
    private Location location;
    private String summary;

    public UpdateLocation(Activity activity, Location location) {
      super(activity);
      this.location = location;
    }

    @Override
    protected Integer call() throws Exception {
      // Asks for at most one address for the stored coordinates, in the device's default locale.
      Geocoder geocoder = new Geocoder(SettingsActivity.this, Locale.getDefault());
      try {
        List<Address> addresses = geocoder.getFromLocation(
            location.getLatitude(),
            location.getLongitude(),
            1
        );

        if (addresses != null && addresses.size() > 0) {
          Address address = addresses.get(0);

          String locality = address.getLocality();
          // An address line is used only when the address has at least two lines, since
          // getMaxAddressLineIndex() is 0 when there is just one.
          String addressLine = address.getMaxAddressLineIndex() > 0 ?
              address.getAddressLine(0) : null;

          // Without a locality the coordinates are shown instead. With a locality and an address
          // line the summary reads "line, locality", and with only a locality it is just the
          // locality.
          if (locality == null) {
            locality = String
                .format(Locale.US, "%.2f, %.2f", location.getLatitude(), location.getLongitude());
          } else if (addressLine != null) {
            locality = String.format(Locale.US, "%s, %s", addressLine, locality);
          }

          summary = locality;
        } else {
          // No address, or an IOException from the lookup, also falls back to the coordinates
          // rounded to two decimals with a US decimal point. For example, 52.3702 and 4.8952
          // become "52.37, 4.90".
          summary = String
              .format(Locale.US, "%.2f, %.2f", location.getLatitude(), location.getLongitude());
        }
      } catch (IOException e) {
        e.printStackTrace();
        summary = String
            .format(Locale.US, "%.2f, %.2f", location.getLatitude(), location.getLongitude());
      }

      return 200;
    }

    @Override
    protected void onSuccess() {
      super.onSuccess();
      locationSetting.setSummary(summary);
      locationSetting.notifyDataChanged();
    }
  }

  /**
   * Sends the partial Settings object built by the caller through UpdateSetting, and returns 200
   * once that call comes back.
   */
  private class UpdateSettingTask extends BaseTask<Void, Void> {
    private Settings settings;

    public UpdateSettingTask(Activity activity, Settings settings) {
      super(activity);
      this.settings = settings;
    }

    @Override
    protected Integer call() throws Exception {
      UpdateSetting updateSetting = new UpdateSetting(settings);
      updateSetting.execute();

      return 200;
    }
  }

  /**
   * Fetches the gateway's stored user settings and device info from the cloud and copies them onto
   * the gateway model.
   */
  private class FetchGatewaySettingsFromCloud extends BaseTask<Void, Void> {
    private Settings settings;
    private DeviceInfo info;

    public FetchGatewaySettingsFromCloud(Activity activity) {
      super(activity);
    }

    @Override
    protected Integer call() throws Exception {
      //
      // Get all user settings.
      //
      SmartHomeContext shc = ApplicationContext.getInstance().getSmartHomeContext();
      HttpResponse response = HttpFactory.getSettings(shc).execute();
      if (!response.isOk()) {
        // A non-OK HTTP reply becomes a task error that carries the response code.
        throw new GeneralTaskException(response.getResponseCode());
      }

      Map<String, String> map = new Gson().fromJson(
          response.getBody(),
          new TypeToken<Map<String, String>>(){}.getType()
      );

      if (map != null) {
        String userSettings = map.get("user_settings");
        if (userSettings != null) {
          // Each field is Base64 of a 16-byte IV followed by ciphertext, decrypted with the
          // gateway's AES key. A 48-byte decoded value, for example, splits into 16 bytes of IV
          // and 32 bytes of ciphertext.
          byte[] data = Base64.decode(userSettings, Base64.DEFAULT);
          byte[] iv = Arrays.copyOf(data, 16);
          byte[] encrypted = Arrays.copyOfRange(data, 16, data.length);

          String json = Cryptographer.decryptToString(
              encrypted,
              gateway.getAesKey(),
              iv
          );

          settings = Settings.parse(json);
        }

        // A field missing from the map leaves its part null, and that part is then not applied.
        String deviceInfoEncoded = map.get("device_info");
        if (deviceInfoEncoded != null) {
          byte[] data = Base64.decode(deviceInfoEncoded, Base64.DEFAULT);
          byte[] iv = Arrays.copyOf(data, 16);
          byte[] encrypted = Arrays.copyOfRange(data, 16, data.length);

          String json = Cryptographer.decryptToString(
              encrypted,
              gateway.getAesKey(),
              iv
          );

          info = DeviceInfo.parse(json);
        }
      }

      return 200;
    }

    @Override
    protected void onPostExecute(Integer status) {
      super.onPostExecute(status);

      // Only the parts that were fetched overwrite the gateway. The notify and updateView run
      // whenever this method is reached, so the rows refresh through onEvent(Gateway) and the list
      // is rebuilt.
      if (settings != null) {
        gateway.setSettings(settings);
      }

      if (info != null) {
        String zigbeeVersion = info.getZigbeeVersion();
        // A zigbee version of "ERR" is replaced by the secondary version from the same device
        // info.
        zigbeeVersion = "ERR".equals(zigbeeVersion) ?
            info.getZigbeeVersionSecondary() :
            zigbeeVersion;

        gateway.setProductNumber(info.getProductNumber());
        gateway.setSerialNumber(info.getSerialNumber());
        gateway.setArticleNumber(info.getArticleNumber());
        gateway.setFirmwareVersion(info.getFirmwareVersion());
        gateway.setBootloaderVersion(info.getBootloaderVersion());
        gateway.setHardwareVersion(info.getHardwareVersion());
        gateway.setZigbeeVersion(zigbeeVersion);
        gateway.setDeviceTypeVersion(info.getDeviceTypeVersion());
        gateway.setProductName(info.getProductName());
      }

      gateway.notifyDataChanged();
      updateView();
    }
  }

  /**
   * Handles results like the cloud fetch, but asks the gateway directly: one request for all user
   * settings, then one for device info. It stops with the reply's error code when a reply has the
   * wrong type.
   */
  private class FetchGatewaySettings extends BaseTask<Void, Void> {
    private Settings settings;
    private DeviceInfo info;

    public FetchGatewaySettings(Activity activity) {
      super(activity);
    }

    @Override
    protected Integer call() throws Exception {
      //
      // Get all user settings.
      //
      Message request = new MessageFactory(gateway).getUserSettings("all");
      Message response = ApplicationContext.getInstance().getGatewayControl().send(request);

      if (!response.is(MessageType.GET_USER_SETTINGS)) {
        return response.getErrorCode();
      }

      // settings is assigned before the device info request, so a failure there still leaves the
      // parsed settings for onPostExecute.
      settings = Settings.parse(response.getDataAsJson());

      //
      // Get device info.
      //
      request = new MessageFactory(gateway).getDeviceInfo();
      response = ApplicationContext.getInstance().getGatewayControl().send(request);

      if (!response.is(MessageType.GET_DEVICE_INFO)) {
        return response.getErrorCode();
      }

      info = DeviceInfo.parse(response.getDataAsJson());

      return 200;
    }

    @Override
    protected void onPostExecute(Integer status) {
      super.onPostExecute(status);

      if (settings != null) {
        gateway.setSettings(settings);
      }

      if (info != null) {
        String zigbeeVersion = info.getZigbeeVersion();
        zigbeeVersion = "ERR".equals(zigbeeVersion) ?
            info.getZigbeeVersionSecondary() :
            zigbeeVersion;

        gateway.setProductNumber(info.getProductNumber());
        gateway.setSerialNumber(info.getSerialNumber());
        gateway.setArticleNumber(info.getArticleNumber());
        gateway.setFirmwareVersion(info.getFirmwareVersion());
        gateway.setBootloaderVersion(info.getBootloaderVersion());
        gateway.setHardwareVersion(info.getHardwareVersion());
        gateway.setZigbeeVersion(zigbeeVersion);
        gateway.setDeviceTypeVersion(info.getDeviceTypeVersion());
        gateway.setProductName(info.getProductName());
      }

      gateway.notifyDataChanged();
      updateView();
    }
  }

  /**
   * Reads the user settings one key at a time (geolocation, timezone, DST offset, LEDs) and merges
   * them into the geolocation result before asking for device info.
   */
  private class FetchSettingsWithoutSegmentation extends BaseTask<Void, Void> {
    private Settings settings;
    private DeviceInfo info;

    public FetchSettingsWithoutSegmentation(Activity activity) {
      super(activity);
    }

    @Override
    protected Integer call() throws Exception {
      Message request;
      Message response;
      Settings value;

      //
      // Get geolocation.
      //
      request = new MessageFactory(gateway).getUserSettings("geo_loc");
      response = ApplicationContext.getInstance().getGatewayControl().send(request);

      if (!response.is(MessageType.GET_USER_SETTINGS)) {
        return response.getErrorCode();
      }

      // From here on, settings holds the geolocation-only object, so if a later request fails,
      // onPostExecute applies that object.
      settings = Settings.parse(response.getDataAsJson());

      //
      // Get timezone.
      //
      request = new MessageFactory(gateway).getUserSettings("timezone");
      response = ApplicationContext.getInstance().getGatewayControl().send(request);

      if (!response.is(MessageType.GET_USER_SETTINGS)) {
        return response.getErrorCode();
      }

      value = Settings.parse(response.getDataAsJson());

      //
      // Get DST offset.
      //
      request = new MessageFactory(gateway).getUserSettings("dst_offset");
      response = ApplicationContext.getInstance().getGatewayControl().send(request);

      if (!response.is(MessageType.GET_USER_SETTINGS)) {
        return response.getErrorCode();
      }

      Settings value2 = Settings.parse(response.getDataAsJson());

      //
      // Get LEDs status.
      //
      request = new MessageFactory(gateway).getUserSettings("led");
      response = ApplicationContext.getInstance().getGatewayControl().send(request);

      if (!response.is(MessageType.GET_USER_SETTINGS)) {
        return response.getErrorCode();
      }

      Settings value3 = Settings.parse(response.getDataAsJson());

      // Each merged value comes from its own parsed reply; the timezone is set from the timezone
      // reply's offset.
      settings.setTimezone(value.getTimezoneOffset());
      settings.setDstOffset(value2.getDstOffset());
      settings.setLedState(value3.getLedState());

      //
      // Get device info.
      //
      request = new MessageFactory(gateway).getDeviceInfo();
      response = ApplicationContext.getInstance().getGatewayControl().send(request);

      if (!response.is(MessageType.GET_DEVICE_INFO)) {
        return response.getErrorCode();
      }

      info = DeviceInfo.parse(response.getDataAsJson());

      return 200;
    }

    @Override
    protected void onPostExecute(Integer status) {
      super.onPostExecute(status);

      if (settings != null) {
        gateway.setSettings(settings);
      }

      if (info != null) {
        String zigbeeVersion = info.getZigbeeVersion();
        zigbeeVersion = "ERR".equals(zigbeeVersion) ?
            info.getZigbeeVersionSecondary() :
            zigbeeVersion;

        gateway.setProductNumber(info.getProductNumber());
        gateway.setSerialNumber(info.getSerialNumber());
        gateway.setArticleNumber(info.getArticleNumber());
        gateway.setFirmwareVersion(info.getFirmwareVersion());
        gateway.setBootloaderVersion(info.getBootloaderVersion());
        gateway.setHardwareVersion(info.getHardwareVersion());
        gateway.setZigbeeVersion(zigbeeVersion);
        gateway.setDeviceTypeVersion(info.getDeviceTypeVersion());
        gateway.setProductName(info.getProductName());
      }

      gateway.notifyDataChanged();
      updateView();
    }
  }

  /**
   * Loads the energy module's status from the cloud, runs it as an action against the local home
   * data, and hands the module to the activity.
   */
  private class UpdateEnergyModule extends BaseTask<Void, Void> {
    private EntityAction action;

    public UpdateEnergyModule(Activity activity) {
      super(activity);
    }

    @Override
    protected Integer call() throws Exception {
      final SmartHomeContext smartHomeContext =
          ApplicationContext.getInstance().getSmartHomeContext();
      // Asks the cloud for the status of the entity with this fixed id; a null response is
      // reported as HTTP 401.
      HttpResponse response = HttpFactory
          .checkEntityVersion(smartHomeContext, 100663297L)
          .execute();

      if (!(response != null && response.isOk())) {
        throw new GeneralTaskException(
            response == null ? HttpURLConnection.HTTP_UNAUTHORIZED :
                response.getResponseCode()
        );
      }

      EntityInfo entityInfo = EntityInfo.parse(response.getBody());

      // Status data uses the same layout as the settings fields: 16 bytes of IV followed by
      // ciphertext. With 16 bytes or fewer there is no ciphertext, and the task returns -2.
      byte[] data = Base64.decode(entityInfo.getStatusData(), Base64.DEFAULT);
      byte[] iv = Arrays.copyOf(data, 16);

      if (data.length <= 16) {
        return -2;
      }

      byte[] encrypted = Arrays.copyOfRange(data, 16, data.length);

      // Decrypts with the AES key of the gateway taken from the shared context rather than from
      // the field.
      String json = Cryptographer.decryptToString(encrypted, smartHomeContext.getGateway().getAesKey(), iv);

      ActionParser actionParser = new ActionParser();

      Database database = ApplicationContext.getInstance().getDatabase();
      // The parser builds an EntityAction against the current home's data, and the action is
      // executed right away inside call().
      action = actionParser
          .fromJson(json, new HomeDataController(database, smartHomeContext.getHome().getId()));

      action.execute();

      return 200;
    }

    @Override
    protected void onError(Integer errorCode) {
      // Do nothing when the energy module could not be retrieved.
    }

    @Override
    protected void onPostExecute(Integer status) {
      super.onPostExecute(status);

      // Skipped once the activity is finishing. Only an entity that is an EnergyModule is notified
      // and handed to onEnergyModuleLoaded.
      if (!SettingsActivity.this.isFinishing()) {
        if (action != null) {
          Entity entity = action.getEntity();
          if (entity instanceof EnergyModule) {
            EnergyModule energyModule = (EnergyModule) entity;

            energyModule.notifyDataChanged();
            onEnergyModuleLoaded(energyModule);
          }
        }
      }
    }
  }

  /**
   * Sends the chosen DSMR version to the gateway as a control action on the energy module held by
   * the home.
   */
  private class SetSmartMeterVersionTask extends BaseTask<Void, Void> {
    private SmartMeterVersion smartMeterVersion;

    public SetSmartMeterVersionTask(Activity activity,
        SmartMeterVersion smartMeterVersion) {
      super(activity);
      this.smartMeterVersion = smartMeterVersion;

      // The progress dialog is built in the constructor and handed to the base task with
      // setDialog.
      ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
      dialog.setTitle(R.string.updating_dsmr_version);
      dialog.setMessage(getContext().getString(R.string.please_wait));
      dialog.setIndeterminate(true);
      dialog.setCancelable(false);

      setDialog(dialog);
    }

    @Override
    protected Integer call() throws Exception {
      SmartHomeContext smartHomeContext =
          ApplicationContext.getInstance().getSmartHomeContext();
      Gateway gateway = smartHomeContext.getGateway();
      // The energy module is looked up by the same fixed id that the cloud check uses.
      EnergyModule energyModule =
          (EnergyModule) smartHomeContext.getHome().getEntity(100663297L);
      Action action = energyModule.createSetDsmrVersionAction(smartMeterVersion);
      MessageFactory messageFactory = new MessageFactory(gateway);
      Message request = messageFactory.createControlMessage(action);

      Message response = smartHomeContext.getGatewayControl().send(request);

      // Only an acknowledge counts as success; any other reply becomes a task error carrying its
      // error code.
      if (response.isAcknowledge()) {
        return 200;
      } else {
        throw new GeneralTaskException(response.getErrorCode());
      }
    }

    @Override
    protected void onSuccess() {
      super.onSuccess();

      // This is the activity's energyModule field, not the local variable in call(). The field is
      // null until UpdateEnergyModule has loaded the module, and in that case no local copy is
      // updated.
      if (energyModule != null) {
        energyModule.setDsmrVersion(smartMeterVersion);
        energyModule.notifyDataChanged();
      }
    }
  }

  /**
   * Writes a new backend host into the gateway settings. Only the host part of the server's URI is
   * sent: first through UpdateSetting as it stands, then again with the chosen server passed in
   * after HttpClient's default server has been switched.
   */
  private class UpdateBackendServerTask extends BaseTask<Void, Void> {
    private Server server;

    public UpdateBackendServerTask(Activity activity, Server server) {
      super(activity);
      this.server = server;
    }

    @Override
    protected Integer call() throws Exception {
      String url = server.getUri().getHost();
      Settings settings = new Settings();
      settings.setBackendUrl(url);
      new UpdateSetting(settings).execute();
      HttpClient.DEFAULT_OPTIONS.setServer(server);
      new UpdateSetting(settings, server).execute();

      return 200;
    }
  }

  private class SaveLogFiles extends BaseTask<Void, Void> {
    /**
     * Chunk size used when copying log files into the zip.
     */
    private static final int BUFFER = 2048;

    private Uri uri;

    public SaveLogFiles(Activity activity, Uri uri) {
      super(activity);
      this.uri = uri;
    }

    @Override
    protected void onPreExecute() {
      // The dialog is handed to the base task before super.onPreExecute runs.
      ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
      dialog.setTitle(R.string.saving_files);
      dialog.setMessage(getContext().getString(R.string.please_wait));
      dialog.setIndeterminate(true);
      dialog.setCancelable(false);
      setDialog(dialog);

      super.onPreExecute();
    }

    @Override
    protected Integer call() throws Exception {
      File[] logFiles = FileLogger.getLogFiles();
      // The file list is read again here. If it is empty by now, nothing is written and the task
      // still reports success.
      if (logFiles.length > 0) {
        // Opens the chosen document for writing and streams every log file into it as a zip, with
        // one entry per file named after that file.
        ParcelFileDescriptor pfd = SettingsActivity.this.getContentResolver().openFileDescriptor(this.uri, "w");
        FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(fos));
        byte[] buffer = new byte[BUFFER];

        for (File f : logFiles) {
          FileInputStream fi = new FileInputStream(f);
          BufferedInputStream in = new BufferedInputStream(fi, BUFFER);
          ZipEntry entry = new ZipEntry(f.getName());

          out.putNextEntry(entry);
          int count;

          // Copies in 2048-byte chunks, so a 5000-byte log goes in as 2048, 2048 and 904 bytes.
          while ((count = in.read(buffer, 0, BUFFER)) != -1) {
            out.write(buffer, 0, count);
          }
          in.close();
        }

        // Closing the zip stream writes the zip's central directory and closes the buffered and
        // file streams beneath it.
        out.close();
      }

      return 200;
    }

    @Override
    protected void onError(Integer errorCode) {
      super.onError(errorCode);
      // A failed export shows a toast after the base error handling has run.
      Toast.makeText(
          SettingsActivity.this,
          R.string.export_failed,
          Toast.LENGTH_LONG
      ).show();
    }

    @Override
    protected void onSuccess() {
      super.onSuccess();
      Toast.makeText(
          SettingsActivity.this,
          R.string.export_completed,
          Toast.LENGTH_SHORT
      ).show();
    }
  }

  /**
   * Runs the Reboot business call; on success, a dialog tells the user that the gateway is
   * rebooting.
   */
  private class RebootTask extends BaseTask<Void, Void> {
    public RebootTask(Activity activity) {
      super(activity);
    }

    @Override
    protected Integer call() throws Exception {
      Reboot task = new Reboot();
      task.execute();

      return 200;
    }

    @Override
    protected void onSuccess() {
      super.onSuccess();

      AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
      builder.setTitle(R.string.reboot);
      builder.setMessage(R.string.settings_rebooting_control_station);
      builder.setPositiveButton(R.string.ok, null);
      builder.setCancelable(true);
      builder.show();
    }
  }
}
