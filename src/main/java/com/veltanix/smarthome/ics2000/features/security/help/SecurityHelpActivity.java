/*
 * A troubleshooting screen that runs a chain of checks: internet, server, gateway, then, from the
 * fetched security system, siren connection, siren tamper, motion sensor tamper and open contacts.
 * Each stage calls the next only when it passes. A failing stage marks its Item UNRESOLVED, adds
 * it to items if it is absent and stops the refresh spinner, which ends the chain. A passing stage
 * removes its own Item, and the fragment gets the list again after every add or remove. The chain
 * starts on resume, on pull-to-refresh and on the warning button, and a connectivity change can
 * restart it at the server check.
 */
package com.veltanix.smarthome.ics2000.features.security.help;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ThemedActivity;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.net.ConnectivityProvider;
import com.veltanix.smarthome.commons.net.ConnectivityStatus;
import com.veltanix.smarthome.commons.net.Servers;
import com.veltanix.smarthome.commons.utils.ConnectionUtils;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.MainThread;
import com.veltanix.smarthome.ics2000.features.security.GetSecuritySystemTask;
import com.veltanix.smarthome.ics2000.features.security.SecurityController;
import com.veltanix.smarthome.views.CustomActionBar;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SecurityHelpActivity extends ThemedActivity implements CustomActionBar.ActionBarListener,
    SwipeRefreshLayout.OnRefreshListener, ConnectivityProvider.Callback,
    MainThread, GetSecuritySystemTask.Callback {

  private ConnectivityProvider connectivityReceiver;

  /**
   * Holds only the Items of failed checks, in the order they were first added, and is what the
   * fragment is given to show.
   */
  private List<SimpleObservable> items = new ArrayList<>();

  /**
   * The Items are built once in onCreate and reused on every refresh, so contains and remove work
   * on the same objects each time.
   */
  private Item noInternetConnection;

  private Item serverOffline;

  private Item controlStationOffline;

  private Item sirenOffline;

  private Item sirenTampered;

  private Item motionSensorTampered;

  private Item doorNotClosed;

  private SecurityHelpFragment fragment;

  private SecurityController controller;

  private long homeId;

  private Account account;

  private Gateway gateway;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.single_fragment_view_with_action_bar);

    SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
    account = context.getAccount();
    gateway = context.getGateway();

    CustomActionBar actionBar = findViewById(R.id.action_bar);
    actionBar.setTitle(getTitle());
    actionBar.hideActionButton();
    actionBar.setViewListener(this);

    noInternetConnection = new Item(R.string.no_internet, R.string.error_smartphone_has_no_internet);
    serverOffline = new Item(R.string.server_offline, R.string.error_server_is_unresponsive);
    controlStationOffline = new Item(R.string.control_station_offline, R.string.all_check_control_station_leds);
    sirenOffline = new Item(R.string.siren_is_offline, R.string.security_siren_check_batteries);
    sirenTampered = new Item(R.string.siren_is_tampered, R.string.security_check_siren_placement);
    motionSensorTampered = new Item(R.string.motion_sensor_tampered, R.string.security_motion_sensor_tampered);
    doorNotClosed = new Item(R.string.door_window_is_opened, R.string.security_arm_error_check_contact_sensors);

    FragmentManager manager = getSupportFragmentManager();

    // After the activity is recreated, the fragment is found by its tag and given the new, still
    // empty, items list instead of a new fragment being added.
    fragment = (SecurityHelpFragment) manager.findFragmentByTag("SECURITY_HELP_FRAGMENT");

    if (fragment == null) {
      fragment = SecurityHelpFragment.newInstance(items);

      manager.beginTransaction()
          .replace(R.id.content, fragment, "SECURITY_HELP_FRAGMENT")
          .commit();
    } else {
      fragment.update(items);
    }

    Intent intent = getIntent();

    // The home id is -1 when the intent has no extra; it is passed to the controller unchanged.
    homeId = intent.getLongExtra(Extras.EXTRA_HOME_ID, -1);

    controller = SecurityController.getInstance();

    connectivityReceiver = new ConnectivityProvider(ApplicationContext.getInstance());
    connectivityReceiver.setCallback(this, false);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The provider was created in onCreate, so it is detached and closed here to match the
    // activity's lifetime.
    connectivityReceiver.setCallback(null);
    connectivityReceiver.close();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Every resume runs the whole chain again from the internet check.
    onRefresh();
  }

  @Override
  public void onEditPressed() {

  }

  @Override
  public void onDonePressed() {

  }

  @Override
  public void onAddPressed() {
  }

  @Override
  public void onWarningPressed() {
    onRefresh();
  }

  @Override
  public void onRefresh() {
    checkInternetConnection();
  }

  @Override
  public void connectivityChanged(ConnectivityStatus connectivity) {
    // The status is set even when the Item is not listed, so it is already current if it is added
    // later.
    noInternetConnection.setStatus(connectivity.isConnected() ? Item.Status.RESOLVED : Item.Status.UNRESOLVED);
    noInternetConnection.notifyDataChanged();

    // Restarts at the server check only when the internet item is shown and the gateway item is
    // not. The internet item is not removed on this path: it stays listed as RESOLVED until the
    // next onRefresh removes it.
    if (connectivity.isConnected()
        && items.contains(noInternetConnection)
        && !items.contains(controlStationOffline))
      checkServerConnection();
  }

  void checkInternetConnection() {
    if (ConnectionUtils.isOnline()) {
      boolean removed = items.remove(noInternetConnection);

      if (removed)
        fragment.update(items);

      // The internet item is gone by now, so the next stage only adds or removes its own item.
      checkServerConnection();
    } else {
      noInternetConnection.setStatus(Item.Status.UNRESOLVED);
      noInternetConnection.notifyDataChanged();

      if (!items.contains(noInternetConnection)) {
        items.add(noInternetConnection);

        fragment.update(items);
      }

      // The chain stops here, so the spinner is turned off.
      fragment.setRefreshing(false);
    }
  }

  void checkServerConnection() {
    // Checks whichever server is currently selected.
    URI uri = Servers.getCurrentServer().getURI();

    ConnectionUtils.getInstance().isOnline(uri, new ConnectionUtils.Callback() {
      @Override
      public void isOnline() {
        if (items.remove(serverOffline))
          fragment.update(items);

        checkGatewayConnection();
      }

      @Override
      public void isOffline(int error) {
        serverOffline.setStatus(Item.Status.UNRESOLVED);
        serverOffline.notifyDataChanged();

        if (!items.contains(serverOffline)) {
          items.add(serverOffline);

          fragment.update(items);
        }

        fragment.setRefreshing(false);
      }
    });
  }

  void checkGatewayConnection() {
    // Uses the account and gateway read once in onCreate, not values fetched again on each
    // refresh.
    ConnectionUtils.getInstance().isGatewayOnline(account, gateway, new ConnectionUtils.Callback() {
      @Override
      public void isOnline() {
        if (items.remove(controlStationOffline))
          fragment.update(items);

        getSecuritySystem();
      }

      @Override
      public void isOffline(int error) {
        controlStationOffline.setStatus(Item.Status.UNRESOLVED);
        controlStationOffline.notifyDataChanged();

        if (!items.contains(controlStationOffline)) {
          items.add(controlStationOffline);

          fragment.update(items);
        }

        fragment.setRefreshing(false);
      }
    });
  }

  void getSecuritySystem() {
    // The chain goes on in onSecuritySystemAvailable or stops in onSecuritySystemUnavailable.
    controller.getSecuritySystem(homeId, this);
  }

  void checkSirenOnline(SecuritySystem securitySystem) {
    Siren siren = securitySystem.getDevice(Siren.class);
    if (siren.isConnected()) {
      if (items.remove(sirenOffline))
        fragment.update(items);

      checkSirenTampered(securitySystem);
    } else {
      sirenOffline.setStatus(Item.Status.UNRESOLVED);
      sirenOffline.notifyDataChanged();

      if (!items.contains(sirenOffline)) {
        items.add(sirenOffline);

        fragment.update(items);
      }
      fragment.setRefreshing(false);
    }
  }

  void checkSirenTampered(SecuritySystem securitySystem) {
    Siren siren = securitySystem.getDevice(Siren.class);
    if (siren.isTampered()) {
      sirenTampered.setStatus(Item.Status.UNRESOLVED);
      sirenTampered.notifyDataChanged();

      if (!items.contains(sirenTampered)) {
        items.add(sirenTampered);

        fragment.update(items);
      }
      fragment.setRefreshing(false);
    } else {
      if (items.remove(sirenTampered))
        fragment.update(items);

      checkMotionSensors(securitySystem);
    }
  }

  void checkMotionSensors(SecuritySystem securitySystem) {
    List<MotionSensor> motionSensors = securitySystem.getDevices(MotionSensor.class);
    // The first tampered sensor adds the single shared item and ends the chain, so one item stands
    // for any number of tampered sensors; an empty list passes.
    for (MotionSensor motionSensor : motionSensors) {
      if (motionSensor.isTampered()) {
        motionSensorTampered.setStatus(Item.Status.UNRESOLVED);
        motionSensorTampered.notifyDataChanged();

        if (!items.contains(motionSensorTampered)) {
          items.add(motionSensorTampered);

          fragment.update(items);
        }

        fragment.setRefreshing(false);
        return;
      }
    }

    if (items.remove(motionSensorTampered))
      fragment.update(items);

    checkContactSensors(securitySystem);
  }

  void checkContactSensors(SecuritySystem securitySystem) {
    List<ContactSensor> contactSensors = securitySystem.getDevices(ContactSensor.class);
    for (ContactSensor contactSensor : contactSensors) {
      // As with motion sensors, one open contact is enough to fail the check, and a system with no
      // contact sensors passes.
      if (contactSensor.isOpen()) {
        doorNotClosed.setStatus(Item.Status.UNRESOLVED);
        doorNotClosed.notifyDataChanged();

        if (!items.contains(doorNotClosed)) {
          items.add(doorNotClosed);

          fragment.update(items);
        }

        fragment.setRefreshing(false);
        return;
      }
    }

    if (items.remove(doorNotClosed))
      fragment.update(items);

    allChecksPassed();
  }

  /**
   * By this point each stage has removed its own item, so the list is empty and only the spinner
   * is left to stop.
   */
  void allChecksPassed() {
    fragment.setRefreshing(false);
  }

  @Override
  public void onSecuritySystemAvailable(SecuritySystem securitySystem) {
    // The device checks are skipped once the activity is finishing, so no further items are added.
    if (!isFinishing()) {
      checkSirenOnline(securitySystem);
    }
  }

  @Override
  public void onSecuritySystemUnavailable(int error) {
    Toast.makeText(this, R.string.failed_to_parse_data, Toast.LENGTH_SHORT).show();
  }
}
