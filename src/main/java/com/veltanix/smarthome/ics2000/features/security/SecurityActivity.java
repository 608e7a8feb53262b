/*
 * Shows the home's security system and runs its installation, arming, disarming, panic, device
 * add/remove and refresh flows. Each resume asks the shared SecurityController for the system,
 * passing this activity as the callback; the result lands in securitySystem, and updateView
 * switches between a showcase fragment (no system) and a list fragment fed by createListItems. Arm
 * and disarm briefly block module status updates and schedule delayed state refreshes on the
 * injected executor; the futures are kept in tasks so the next request can cancel them. Three
 * inner updaters registered with the message service apply incoming StateUpdateEvents to the
 * module, the devices and the walkout scene. Installation is a chain of dialogs steered by
 * activity results and the isInstallationInProgress and isShowingInstallationDialog flags.
 */
package com.veltanix.smarthome.ics2000.features.security;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.events.TabPressedEvent;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.RemoteControl;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.AwaitStateUpdateEvent;
import com.veltanix.smarthome.commons.net.ConnectivityStatus;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.MessageService;
import com.veltanix.smarthome.commons.net.UdpClient;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.tasks.QueuedTask;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StringHolder;
import com.veltanix.smarthome.commons.utils.Strings;
import com.veltanix.smarthome.ics2000.features.devices.GetStatesTask;
import com.veltanix.smarthome.ics2000.features.security.help.SecurityHelpActivity;
import com.veltanix.smarthome.ics2000.features.security.settings.SecuritySettingsActivity;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces of the security tasks and the controller, plus the action bar
 * and pull-to-refresh listeners, so every asynchronous result is routed back into this activity's
 * fields and dialogs.
 */
public class SecurityActivity extends TraceableActivity
        implements ArmSecuritySystemTask.Callback, DisarmSecuritySystemTask.Callback, CustomActionBar.ActionBarListener,
                   UpdateSecuritySystemTask.Callback, SwipeRefreshLayout.OnRefreshListener, GetSecuritySystemTask.Callback,
                   RemoveSecurityDeviceTask.Callback, RemoveSecuritySystemTask.Callback, CreateSecuritySystemTask.Callback,
                   SecuritySystemCallback {

    /**
     * Read from the launching intent, with -1 when the extra is missing; used for database lookups
     * and for every controller request that takes a home.
     */
    private long homeId;
    /**
     * Taken from the smart home context at creation; observed only between onResume and onPause,
     * and skipped entirely when null.
     */
    private Gateway gateway;

    /**
     * Future of the pending arm request, kept so a disarm press can cancel it and so a second arm
     * press is ignored while it is still running.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private Future armTask;
    /**
     * True from the moment the siren instruction screen is launched until creation or removal of
     * the system completes or fails; while true, onResume continues the dialog chain and
     * checkForUpdates returns early.
     */
    private boolean isInstallationInProgress;

    /**
     * Message service for the current home; the three updaters are attached in onStart and
     * detached in onStop, and the service is closed in onDestroy.
     */
    private MessageService service;

    /**
     * Futures scheduled after a successful arm or disarm; clearUpdateTasks cancels and empties
     * them at the start of the next arm or disarm, and on a -2 failure.
     */
    private List<Future> tasks = new ArrayList<>();
    private SecurityController controller;
    private CustomActionBar actionBar;
    private SecuritySystem securitySystem;
    /**
     * Holds the progress dialog of the latest create, update, delete-system or remove-device
     * request; each matching completion callback dismisses whatever this field holds at that time.
     */
    private Dialog dialog;
    private WalkoutTimer walkoutTimer;
    /**
     * Set when the device options screen returns OK outside an installation; the next
     * onSecuritySystemAvailable then runs updateSecuritySystem once and clears it.
     */
    private boolean recreateRuleSet;
    /**
     * Set in onStart and when the security tab is pressed, consumed by the next
     * onSecuritySystemAvailable; the create callbacks clear it so a freshly created system skips
     * the check.
     */
    private boolean checkForUpdates;
    /**
     * Assigned by updateView whenever a system exists; the refresh, delete and post-execute paths
     * read it, and it stays null while the showcase is shown.
     */
    private SecurityFragment securityFragment;

    /**
     * Three separate observer objects, so each event handler can be added to and removed from the
     * message service on its own.
     */
    private SecuritySystemUpdater securitySystemUpdater = new SecuritySystemUpdater();
    private SecurityDeviceUpdater securityDeviceUpdater = new SecurityDeviceUpdater();
    private SecurityWalkoutTimeUpdater securityWalkoutTimeUpdater = new SecurityWalkoutTimeUpdater();
    /**
     * The control row shown first in the list; arm, disarm and state updates mutate it and then
     * call notifyDataChanged to redraw.
     */
    private SecurityControlViewModel securityControl;

    private ScheduledExecutorService executor;
    /**
     * Future of the pending disarm request, mirroring armTask: arm cancels it, and a second disarm
     * press is ignored while it runs.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private Future disarmTask;
    /**
     * True while the add-device or maximum-devices dialog is open, so onResume does not stack a
     * second one; each button or cancel in those dialogs resets it.
     */
    private boolean isShowingInstallationDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        // A loading placeholder fills the content area until updateView replaces it with the
        // showcase or list fragment.
        Fragment fragment = LoadingFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();

        ApplicationContext appContext = ApplicationContext.getInstance();
        Home home = appContext.getSmartHomeContext().getHome();
        gateway = appContext.getSmartHomeContext().getGateway();
        homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);

        securityControl = new SecurityControlViewModel();

        // Passing the saved state lets the timer resume a countdown that was running before the
        // activity was recreated.
        walkoutTimer = new WalkoutTimer(savedInstanceState);

        service = MessageService.getInstance(home);
        executor = Injection.EXECUTOR;

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideBackButton();
        actionBar.setViewListener(this);

        controller = SecurityController.getInstance();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the countdown start so the WalkoutTimer constructor can resume it; if the timer
        // never started the value is 0, the elapsed time then far exceeds 85000 ms and nothing is
        // resumed.
        outState.putLong(Extras.EXTRA_WALKOUT_START, walkoutTimer.getStartTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        walkoutTimer.cancel();
        service.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 48) {
            if (resultCode == RESULT_OK) {
                showNextDialog();
            }
        } else if (requestCode == 49) {
            // During installation the chain continues whatever the device options screen returned.
            showNextDialog();
        } else if (requestCode == 50) {
            if (resultCode == RESULT_OK) {
                // A device added to an existing system requires its rule set to be rebuilt, which
                // happens on the next onSecuritySystemAvailable after onResume asks the controller
                // again.
                recreateRuleSet = true;
                controller.setCacheDirty();
            }
        }
    }

    /**
     * Counts the home's security devices in the database; at 26 or more only creation or
     * cancelling is offered, otherwise the user may add another device.
     */
    private void showNextDialog() {
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController homeDataController = new HomeDataController(database, homeId);
        List<Entity> devices = homeDataController.getSecurityDevices();
        // Set before either dialog is shown, so a resume during the dialog does not call this
        // method again.
        isShowingInstallationDialog = true;
        if (devices.size() >= 26) {
            showMaximumDevicesReachedDialog();
        } else {
            showAddDeviceDialog();
        }
    }

    /**
     * Offers only Yes, which creates the system with the devices learned so far; backing out leads
     * to the cancel-installation dialog.
     */
    private void showMaximumDevicesReachedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.maximum_devices_reached);
        builder.setMessage(R.string.security_reached_max_devices);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingInstallationDialog = false;
                createSecuritySystem();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowingInstallationDialog = false;
                showCancelSecuritySystemInstallationDialog();
            }
        });
        builder.show();
    }

    /**
     * Yes learns another device, No creates the system with what has been learned, and backing out
     * asks whether to abandon the installation.
     */
    private void showAddDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_device);
        builder.setMessage(R.string.security_add_another_device);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingInstallationDialog = false;
                onAddDevice();
            }
        });
        builder.setNeutralButton(R.string.no_im_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingInstallationDialog = false;
                createSecuritySystem();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowingInstallationDialog = false;
                showCancelSecuritySystemInstallationDialog();
            }
        });
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ensures the first system delivered after becoming visible triggers checkForUpdates.
        checkForUpdates = true;
        service.addObserver(securitySystemUpdater);
        service.addObserver(securityDeviceUpdater);
        service.addObserver(securityWalkoutTimeUpdater);
        // Registers for TabPressedEvent and the sticky Gateway event handled below.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        service.removeObserver(securitySystemUpdater);
        service.removeObserver(securityDeviceUpdater);
        service.removeObserver(securityWalkoutTimeUpdater);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gateway != null) {
            gateway.addObserver(this);
        }
        // Requested on every resume, so the view is rebuilt after returning from settings, help or
        // device screens.
        controller.getSecuritySystem(homeId, this);
        // Picks up the installation chain when the user comes back without an activity result
        // having already opened a dialog.
        if (isInstallationInProgress && !isShowingInstallationDialog) {
            showNextDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gateway != null) {
            gateway.removeObserver(this);
        }
    }

    /**
     * Stores the system, rebuilds the view, then handles the pending rule-set update and update
     * check.
     */
    @Override
    public void onSecuritySystemAvailable(SecuritySystem securitySystem) {
        this.securitySystem = securitySystem;
        if (!isFinishing()) {
            updateView();
            // Runs the rule-set update and the update check on a later pass of the main loop,
            // after this callback and the view rebuild have returned; each flag is cleared right
            // after its action.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (recreateRuleSet) {
                        updateSecuritySystem();
                        recreateRuleSet = false;
                    }
                    if (checkForUpdates) {
                        checkForUpdates();
                        checkForUpdates = false;
                    }
                }
            });
        }
    }

    @Override
    public void onSecuritySystemUnavailable(int errorCode) {
        securitySystem = null;
        if (!isFinishing()) {
            updateView();
            // Any error code other than 9437185 gets an error dialog; that code only switches the
            // view to the showcase.
            if (errorCode != 9437185) {
                new ErrorHandler(this).showDialog(errorCode);
            }
        }
    }

    /**
     * Decides what to do with a freshly loaded system: an app update is needed if the system is
     * newer than the app understands, a complete system is refreshed in the background, and an
     * incomplete one is offered a reinstall without a siren or an update with one.
     */
    private void checkForUpdates() {
        // Do not check for updates when an installation is in progress.
        if (isInstallationInProgress) {
            return;
        }
        if (securitySystem.isFuturistic()) {
            showUpdateAppDialog();
        } else {
            if (securitySystem.isComplete()) {
                new RefreshSecuritySystemTask(this).executeOnExecutor(executor);
            } else {
                Siren siren = securitySystem.getDevice(Siren.class);
                if (siren == null) {
                    showReinstallSecuritySystemDialog();
                } else {
                    showUpdateSecuritySystemDialog();
                }
            }
        }
    }

    @Override
    public void onEditPressed() {
        Intent intent = new Intent(this, SecuritySettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onWarningPressed() {
        showFeatureMovedDialog();
    }

    /**
     * Starts a new installation only while the home has fewer than 16 areas; on a mobile
     * connection the cloud notice is shown first and Continue starts the installation.
     */
    @Override
    public void onAddPressed() {
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController homeDataController = new HomeDataController(database , homeId);
        // First check that the maximum number of areas is not reached.
        int sceneCount = homeDataController.getAreaCount();
        if (sceneCount < 16) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityStatus status = new ConnectivityStatus(connectivityManager.getActiveNetworkInfo());
            if (status.isMobileConnected()) {
                showMobileNoticeDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startInstallation();
                    }
                });
            } else {
                startInstallation();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.unable_to_setup_security_system);
            builder.setMessage(R.string.security_remove_room_before_installation_android);
            builder.setPositiveButton(R.string.ok, null);
            builder.setCancelable(true);
            builder.show();
        }
    }

    /**
     * Continue runs the given listener; the Wi-Fi button opens the system Wi-Fi settings with
     * request code 112, which matches no branch of onActivityResult.
     */
    private void showMobileNoticeDialog(DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.warning)
                .setMessage(R.string.security_install_via_cloud_notice)
                .setPositiveButton(R.string._continue, onClickListener)
                .setNeutralButton(R.string.wifi_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 112);
                    }
                })
                .show();
    }

    /**
     * Builds a hidden siren template with group 240 and its first connect option and opens the
     * instruction screen for it with request code 48; the siren is always learned first in an
     * installation.
     */
    private void startInstallation() {
        Siren siren = new Siren();
        siren.setGroupId(240);
        siren.setHidden(true);
        siren.setName(getString(R.string.siren));
        Intent intent = new Intent(this, InstructionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(Extras.EXTRA_DEVICE, siren);
        intent.putExtra(Extras.EXTRA_LEARN_METHOD, (Serializable) siren.getConnectOptions().get(0));
        startActivityForResult(intent, 48);
        isInstallationInProgress = true;
    }

    /**
     * Adding a device requires an app that understands the system, a disarmed system and fewer
     * than 26 devices, checked in that order.
     */
    @Override
    public void onAddDevicePressed() {
        if (securitySystem.isFuturistic()) {
            showUpdateAppDialog();
        } else if (!securitySystem.isDisarmed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.unable_to_add_device);
            builder.setMessage(R.string.security_disarm_before_adding_device);
            builder.setPositiveButton(R.string.ok, null);
            builder.setCancelable(true);
            builder.show();
        } else if (securitySystem.getDevices().size() >= 26) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.maximum_devices_reached)
                    .setMessage(R.string.maximum_number_of_devices_per_room_reached)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(true)
                    .show();
        } else {
            onAddDevice();
        }
    }

    @Override
    public void onArmPressed(int position) {
        armSecuritySystem();
    }

    @Override
    public void onDisarmPressed(int position) {
        disarmSecuritySystem();
    }

    @Override
    public void onPanicPressed(int position) {
        // Panic runs as a queued task on the shared executor; its result code is handled by the
        // task base class.
        new PanicTask(this).executeOnExecutor(executor);
    }

    @Override
    public void onCalmPressed(int position) {
        // Calming an alarm is the same as disarming.
        onDisarmPressed(0);
    }

    @Override
    public void onResolvePressed() {
        Intent intent = new Intent(this, SecurityHelpActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
        startActivity(intent);
    }

    /**
     * Deletion needs an understood, disarmed system; the siren can only be deleted when
     * Debugging.isDeveloper() holds, and rows that are not devices, such as the control row or the
     * header, do nothing.
     */
    @Override
    public void onDeletePressed(int position) {
        if (securitySystem.isFuturistic()) {
            showUpdateAppDialog();
        } else if (!securitySystem.isDisarmed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.unable_to_delete_device);
            builder.setMessage(R.string.security_disarm_before_deleting_device);
            builder.setPositiveButton(R.string.ok, null);
            builder.setCancelable(true);
            builder.show();
        } else {
            Observable observable = securityFragment.getItem(position);
            if (!Debugging.isDeveloper() && observable instanceof Siren) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.unable_to_delete_device);
                builder.setMessage(R.string.security_not_possible_to_delete_siren);
                builder.setPositiveButton(R.string.ok, null);
                builder.setCancelable(true);
                builder.show();
            } else if (observable instanceof Device) {
                final Device device = (Device) observable;
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                ConnectivityStatus status = new ConnectivityStatus(connectivityManager.getActiveNetworkInfo());
                if (status.isMobileConnected()) {
                    showMobileNoticeDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDeleteDevice(device);
                        }
                    });
                } else {
                    onDeleteDevice(device);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabPressedEvent event) {
        // Only sets the flag; the check itself runs when the next system is delivered.
        if (event.isSecurityTabPressed()) {
            checkForUpdates = true;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Gateway gateway) {
        // Only when Debugging.isDeveloper() holds, the cloud button reflects whether the gateway
        // is reachable over the LAN.
        if (Debugging.isDeveloper()) {
            if (gateway.isAccessibleByLAN()) {
                actionBar.hideCloudButton();
            } else {
                actionBar.showCloudButton();
            }
        }
    }

    /**
     * Delete removes the partly installed system; Back or cancelling reopens the add-device dialog
     * directly, without rechecking the device limit.
     */
    private void showCancelSecuritySystemInstallationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cancel_installation);
        builder.setMessage(R.string.security_system_and_settings_delete_notice);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSecuritySystem();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAddDeviceDialog();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showAddDeviceDialog();
            }
        });
        builder.show();
    }

    private void createSecuritySystem() {
        dialog = createUpdateDialog();
        dialog.show();
        // The controller reports back through onSecuritySystemCreated or
        // onSecuritySystemCreatedFailed, both of which dismiss this dialog.
        controller.create(homeId, this);
    }

    @Override
    public void onSecuritySystemCreated(SecuritySystem securitySystem) {
        dialog.dismiss();
        // Both flags are cleared before onSecuritySystemAvailable so the posted runnable skips the
        // update check for the new system.
        isInstallationInProgress = false;
        checkForUpdates = false;
        onSecuritySystemAvailable(securitySystem);
        showInstallationSuccessDialog();
    }

    @Override
    public void onSecuritySystemCreatedFailed(int errorCode, SecuritySystem securitySystem) {
        dialog.dismiss();
        isInstallationInProgress = false;
        checkForUpdates = false;
        // The returned system is still shown, with the error dialog on top of it.
        onSecuritySystemAvailable(securitySystem);
        new ErrorHandler(this).showDialog(errorCode);
    }

    /**
     * Cancels a pending disarm, then starts an arm only if none is in flight: earlier refreshes
     * are cancelled, the control row shows an indeterminate arming state, and module status events
     * are blocked so stale ones do not overwrite that state.
     */
    private void armSecuritySystem() {
        if (disarmTask != null) {
            disarmTask.cancel(true);
            disarmTask = null;
        }
        if (armTask == null || armTask.isDone()) {
            clearUpdateTasks();
            securityControl.setArmed(true);
            securityControl.setProgressBarVisibility(true);
            securityControl.setProgressBarIndeterminate(true);
            securityControl.setStatusDescription(getString(R.string.arming_security_system));
            securityControl.notifyDataChanged();

            securitySystemUpdater.setBlockStatusUpdates(true);

            armTask = controller.armSecuritySystem(securitySystem, this);
        }
    }

    /**
     * Marks the module as pre-walkout locally, then unblocks status events after 2 s and schedules
     * eight state refreshes at 10, 15, 20, 30, 45, 90, 100 and 125 s. One RefreshStatesRunnable
     * instance serves them all because it holds no state.
     */
    @Override
    public void onSecuritySystemArmed() {
        SecurityModule module = securitySystem.getSecurityModule();
        module.setAlarmStateNow(SecurityState.PRE_WALKOUT);
        securityControl.update(module);
        securityControl.notifyDataChanged();

        if (executor != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Log.d("starting task: block status updates", Log.Category.ASYNC_TASKS);
                    securitySystemUpdater.setBlockStatusUpdates(false);
                }
            };
            RefreshStatesRunnable refreshTask = new RefreshStatesRunnable();
            tasks.add(executor.schedule(task, 2, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 10, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 15, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 20, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 30, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 45, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 90, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 100, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 125, TimeUnit.SECONDS));
        } else {
            // Without an executor nothing can be scheduled, so status events are unblocked at
            // once.
            securitySystemUpdater.setBlockStatusUpdates(false);
        }
    }

    @Override
    public void onSecuritySystemArmedFailed(int errorCode) {
        // For -2 only the scheduled refreshes are cancelled, leaving the control row and the block
        // flag as armSecuritySystem set them; any other code restores the row from the module and
        // shows the failure text.
        if (errorCode != -2) {
            SecurityModule module = securitySystem.getSecurityModule();
            securityControl.update(module);
            securityControl.setStatusDescription(getString(R.string.failed_to_arm_security_system));
            securityControl.notifyDataChanged();
            securitySystemUpdater.setBlockStatusUpdates(false);
        } else {
            clearUpdateTasks();
        }
    }

    /**
     * Mirror of armSecuritySystem: cancels a pending arm, then starts a disarm only if none is in
     * flight.
     */
    private void disarmSecuritySystem() {
        if (armTask != null) {
            armTask.cancel(true);
            armTask = null;
        }
        if (disarmTask == null || disarmTask.isDone()) {
            clearUpdateTasks();
            securityControl.setArmed(false);
            securityControl.setProgressBarVisibility(true);
            securityControl.setProgressBarIndeterminate(true);
            securityControl.setStatusDescription(getString(R.string.disarming_security_system));
            securityControl.notifyDataChanged();

            securitySystemUpdater.setBlockStatusUpdates(true);

            disarmTask = controller.disarmSecuritySystem(securitySystem, this);
        }
    }

    /**
     * Marks the module disarmed locally, unblocks status events after 2000 ms and refreshes states
     * at 10, 15, 20, 30 and 40 s.
     */
    @Override
    public void onSecuritySystemDisarmed() {
        SecurityModule module = securitySystem.getSecurityModule();
        module.setAlarmStateNow(SecurityState.DISARMED);
        securityControl.update(module);
        securityControl.notifyDataChanged();

        if (executor != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Log.d("starting task: block status updates", Log.Category.ASYNC_TASKS);
                    securitySystemUpdater.setBlockStatusUpdates(false);
                }
            };
            RefreshStatesRunnable refreshTask = new RefreshStatesRunnable();
            tasks.add(executor.schedule(task, 2000, TimeUnit.MILLISECONDS));
            tasks.add(executor.schedule(refreshTask, 10, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 15, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 20, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 30, TimeUnit.SECONDS));
            tasks.add(executor.schedule(refreshTask, 40, TimeUnit.SECONDS));
        } else {
            securitySystemUpdater.setBlockStatusUpdates(false);
        }
    }

    @Override
    public void onSecuritySystemDisarmedFailed(int errorCode) {
        // As for arming, -2 only cancels scheduled refreshes; other codes restore the row and show
        // the failure text.
        if (errorCode != -2) {
            SecurityModule module = securitySystem.getSecurityModule();
            securityControl.update(module);
            securityControl.setStatusDescription(getString(R.string.failed_to_disarm_security_system));
            securityControl.notifyDataChanged();
            securitySystemUpdater.setBlockStatusUpdates(false);
        } else {
            clearUpdateTasks();
        }
    }

    /**
     * Confirmation step; only Delete continues to deleteDevice.
     */
    private void onDeleteDevice(final Device device) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_device);
        builder.setMessage(R.string.security_are_you_sure_to_delete_device);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDevice(device);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.back), null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Cancelling by back or outside tap also stops the refresh spinner; the Later button does not.
     */
    private void showUpdateAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_update_required);
        builder.setMessage(R.string.security_system_requires_app_update);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                navigateToPlayStore();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.later), null);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelRefresh();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void showFeatureMovedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.refreshing_security_system);
        builder.setMessage(R.string.security_refresh_by_pulling_down);
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Tries the store app through the market scheme first and falls back to the web page when no
     * activity handles that intent.
     */
    private void navigateToPlayStore() {
        String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Update runs updateSecuritySystem; cancelling stops the refresh spinner.
     */
    private void showUpdateSecuritySystemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_required);
        builder.setMessage(R.string.security_system_needs_update);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateSecuritySystem();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelRefresh();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void showReinstallSecuritySystemDialog() {
        Dialogs.createAlertDialog(R.string.unable_to_configure_system, R.string.security_missing_siren, this).show();
    }

    /**
     * Shows the configuring dialog, asks the controller to update the system, and at the same time
     * sends a disarm on the executor; failures of that disarm are only printed.
     */
    private void updateSecuritySystem() {
        dialog = createUpdateDialog();
        dialog.show();
        controller.updateSecuritySystem(securitySystem, this);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Disarm the system while it is being updated.
                    disarm();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onSecuritySystemUpdated(SecuritySystem securitySystem) {
        dialog.dismiss();
        onSecuritySystemAvailable(securitySystem);
    }

    @Override
    public void onSecuritySystemUpdateFailed(int errorCode) {
        dialog.dismiss();
        new UpdateSecuritySystemTask.ErrorHandler(this).showDialog(errorCode);
    }

    /**
     * Failure that still returns a system: it is dismissed and shown like a success, then the
     * error is reported.
     */
    @Override
    public void onSecuritySystemUpdateFailed(int errorCode, SecuritySystem securitySystem) {
        onSecuritySystemUpdated(securitySystem);
        new UpdateSecuritySystemTask.ErrorHandler(this).showDialog(errorCode);
    }

    /**
     * Uses the indeterminate deleting dialog; completion arrives in onSecuritySystemRemoved or
     * onSecuritySystemRemoveFailed.
     */
    private void deleteSecuritySystem() {
        dialog = createDeleteDialog();
        dialog.show();
        controller.removeSecuritySystem(securitySystem, this);
    }

    @Override
    public void onSecuritySystemRemoved() {
        // Ends the installation state and rebuilds the view from the current securitySystem field.
        dialog.dismiss();
        isInstallationInProgress = false;
        updateView();
    }

    @Override
    public void onSecuritySystemRemoveFailed(int errorCode) {
        dialog.dismiss();
        isInstallationInProgress = false;
        updateView();
        new ErrorHandler(this).showDialog(errorCode);
    }

    /**
     * Indeterminate and not cancelable, so only the remove callbacks close it.
     */
    private Dialog createDeleteDialog() {
        ProgressDialog dialog = Dialogs.createProgressDialog(this);
        dialog.setTitle(R.string.deleting_security_system);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Same decision tree as checkForUpdates, but a complete system gets the manual refresh and
     * every other branch stops the spinner itself.
     */
    @Override
    public void onRefresh() {
        if (securitySystem.isFuturistic()) {
            showUpdateAppDialog();
            onCancelRefresh();
        } else if (securitySystem.isComplete()) {
            refreshSecuritySystem();
        } else {
            Siren siren = securitySystem.getDevice(Siren.class);
            if (siren == null) {
                showReinstallSecuritySystemDialog();
                onCancelRefresh();
            } else {
                showUpdateSecuritySystemDialog();
                onCancelRefresh();
            }
        }
    }

    /**
     * Stops the pull-to-refresh spinner; securityFragment must already exist.
     */
    public void onCancelRefresh() {
        securityFragment.setRefreshing(false);
    }

    private void refreshSecuritySystem() {
        new RefreshSecuritySystemManualTask(this).executeOnExecutor(executor);
    }

    /**
     * Device choices are built before the connectivity check; during an installation the mobile
     * notice is skipped because onAddPressed already showed it.
     */
    private void onAddDevice() {
        final List<Device> devices = createDeviceChoices(securitySystem);
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityStatus status = new ConnectivityStatus(connectivityManager.getActiveNetworkInfo());
        if (!isInstallationInProgress && status.isMobileConnected()) {
            showMobileNoticeDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startAddDeviceActivity(devices);
                }
            });
        } else {
            startAddDeviceActivity(devices);
        }
    }

    /**
     * Offers a template per type only while the system has fewer than 7 remote controls, 9 contact
     * sensors and 9 motion sensors. Example: with 7 remotes and 3 contact sensors the list holds
     * the contact and motion templates; with every limit reached it is empty.
     */
    private List<Device> createDeviceChoices(SecuritySystem securitySystem) {
        List<Device> devices = new ArrayList<>();

        if (securitySystem.getDevices(RemoteControl.class).size() < 7) {
            Device device = new RemoteControl();
            device.setGroupId(240);
            device.setHidden(true);
            device.setName(getString(R.string.remote_control));
            devices.add(device);
        }

        if (securitySystem.getDevices(ContactSensor.class).size() < 9) {
            Device device = new ContactSensor();
            device.setGroupId(240);
            device.setHidden(true);
            device.setName(getString(R.string.contact_sensor_door_window));
            devices.add(device);
        }

        if (securitySystem.getDevices(MotionSensor.class).size() < 9) {
            Device device = new MotionSensor();
            device.setGroupId(240);
            device.setHidden(true);
            device.setName(getString(R.string.motion_sensor));
            devices.add(device);
        }
        return devices;
    }

    private void startAddDeviceActivity(List<Device> devices) {
        Intent intent = new Intent(this, DeviceOptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(Extras.EXTRA_DEVICE_TYPE, (Serializable) devices);
        // The request code selects what happens on return: 49 continues the installation chain, 50
        // triggers a rule-set update when the result is OK.
        startActivityForResult(intent, isInstallationInProgress ? 49 : 50);
    }

    private void deleteDevice(Device device) {
        dialog = createUpdateDialog();
        dialog.show();
        // The controller reports back through onDeviceRemoved or onDeviceRemoveFailed.
        controller.removeSecurityDevice(device, securitySystem, this);
    }

    @Override
    public void onDeviceRemoved(Device device) {
        // Only closes the progress dialog; the list is not rebuilt here.
        dialog.dismiss();
    }

    @Override
    public void onDeviceRemoveFailed(int errorCode) {
        dialog.dismiss();
        new ErrorHandler(this).showDialog(errorCode);
    }

    /**
     * Runs on a task thread during a manual refresh. Only contact and motion sensors reporting a
     * low battery are asked to update, and with none the method returns without sending anything.
     */
    private void forceSecuritySensorUpdate() throws Exception {
        // Only contact and motion sensors with a low battery are updated.
        List<Entity> entities = new ArrayList<>();
        for (SecurityDevice securityDevice : securitySystem.getDevices(SecurityDevice.class)) {
            if (securityDevice instanceof ContactSensor || securityDevice instanceof MotionSensor) {
                if (securityDevice.isBatteryLow()) {
                    entities.add(securityDevice);
                }
            }
        }
        if (entities.isEmpty()) {
            return;
        }

        SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Message instruction = new MessageFactory(smartHomeContext.getGateway()).updateSecurityDevices(entities);
        GatewayClient gatewayClient = ApplicationContext.getInstance().getGatewayControl();
        Message response = gatewayClient.send(instruction);
        // After an acknowledged request a UDP client is closed and replaced by an HTTP client,
        // which then waits for the state update.
        if (response.isAcknowledge()) {
            if (gatewayClient instanceof UdpClient) {
                ((UdpClient) gatewayClient).close();
                gatewayClient = new HttpClient(smartHomeContext);
            }
            // Allows one second per sensor plus 3.5 s: three sensors give 3 * 1000 + 3500 = 6500
            // ms.
            int timeout = (entities.size() * 1000) + 3500;
            try {
                // Waits for the last sensor in the list to reach the device state version one
                // above the version in the response; a timeout or other failure while waiting is
                // only printed, while send failures propagate to the calling task.
                gatewayClient.await(new AwaitStateUpdateEvent(entities.get(entities.size() - 1).getId(),
                        response.getVersions().getDeviceStateVersion() + 1), timeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the module, every device and every scene and fetches their states synchronously on
     * the calling thread; partial failures still apply the successful updates, and a total failure
     * is only logged.
     */
    private void refreshSecurityStates() {
        final List<Entity> entities = new ArrayList<>();
        entities.add(securitySystem.getSecurityModule());
        entities.addAll(securitySystem.getDevices());
        entities.addAll(securitySystem.getScenes());
        GetStatesTask.runnable(entities, new GetStatesTask.Callback() {
            @Override
            public void onGetStatesSuccess(List<StateUpdateEvent> response) {
                updateStates(entities, response);
            }

            @Override
            public void onGetStatesFailed(List<StateUpdateEvent> updatedEntities, Map<Long, Integer> failedEntities) {
                updateStates(entities, updatedEntities);
            }

            @Override
            public void onGetStatesFailed(int errorCode) {
                Log.e("Failed to update security states: " + errorCode);
            }
        }).run();
    }

    /**
     * Matches each update to an entity by id, applies and persists its states and notifies
     * observers. Any scene reported as playing starts the walkout timer on the main thread, since
     * this method runs from background tasks; a module update also refreshes the control row.
     */
    public void updateStates(List<Entity> entities, List<StateUpdateEvent> updatedEntities) {
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController homeDataController = new HomeDataController(database, homeId);
        for (StateUpdateEvent stateUpdateEvent : updatedEntities) {
            Entity entity = findEntity(entities, stateUpdateEvent.getId());
            if (entity != null) {
                entity.setStates(stateUpdateEvent.getStates());
                entity.notifyDataChanged();
                homeDataController.createEntityStates(entity);
                if (entity instanceof Scene) {
                    if (((Scene) entity).isPlaying()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                walkoutTimer.start();
                            }
                        });
                    }
                } else if (entity instanceof SecurityModule) {
                    securityControl.update((SecurityModule) entity);
                    securityControl.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Linear search returning the first entity with the id, or null when none matches, in which
     * case updateStates skips that update.
     */
    private Entity findEntity(Collection<Entity> entities, long id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    /**
     * Runs on the executor during updateSecuritySystem. Sends the module's disarm action stamped
     * with the home versions, throws GeneralTaskException with the gateway's error code when not
     * acknowledged, and marks the module disarmed locally only after an acknowledgement.
     */
    private void disarm() throws Exception {
        ApplicationContext applicationContext = ApplicationContext.getInstance();
        Home home = applicationContext.getSmartHomeContext().getHome();
        Gateway gateway = applicationContext.getSmartHomeContext().getGateway();

        SecurityModule securityModule = securitySystem.getSecurityModule();
        Action action = securityModule.actions().disarm();

        Message instruction = new MessageFactory(gateway).createControlMessage(action);
        instruction.setVersion(home.getVersions());

        Message response = applicationContext.getGatewayControl().send(instruction);
        if (!response.isAcknowledge()) {
            throw new GeneralTaskException(response.getErrorCode());
        }
        securityModule.setAlarmStateNow(SecurityState.DISARMED);
    }

    /**
     * With no system the showcase fragment is added once, found again by tag, with the action
     * button shown and refresh hidden. Otherwise the list fragment is reused by tag and given
     * fresh items; commitAllowingStateLoss lets callbacks arriving after the state was saved still
     * swap fragments.
     */
    private void updateView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (securitySystem == null) {
            Fragment fragment = fragmentManager.findFragmentByTag("SECURITY_SHOWCASE_FRAGMENT");
            if (fragment == null) {
                fragment = SecurityShowcaseFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.content, fragment, "SECURITY_SHOWCASE_FRAGMENT").commitAllowingStateLoss();
            }
            actionBar.showActionButton();
            actionBar.hideRefreshButton();
        } else {
            ArrayList<Observable> items = createListItems(securitySystem);
            securityFragment = (SecurityFragment) fragmentManager.findFragmentByTag("SECURITY_FRAGMENT");
            if (securityFragment == null) {
                securityFragment = SecurityFragment.newInstance(items);
                fragmentManager.beginTransaction().replace(R.id.content, securityFragment, "SECURITY_FRAGMENT").commitAllowingStateLoss();
            } else {
                securityFragment.update(items);
            }
            actionBar.hideActionButton();
            actionBar.showRefreshButton();
            if (Debugging.isDeveloper()) {
                actionBar.showEditButton();
            }
        }
    }

    /**
     * Receives elapsed walkout milliseconds from WalkoutTimer and passes them to the control row's
     * progress bar.
     */
    void onWalkoutTimeProgressChanged(int value) {
        securityControl.setProgress(value);
    }

    /**
     * The control row is always first; a header and the devices follow only when the system has
     * devices, so a system with none yields a single item.
     */
    private ArrayList<Observable> createListItems(SecuritySystem securitySystem) {
        ArrayList<Observable> items = new ArrayList<>();
        items.add(securityControl);
        List<Entity> devices = securitySystem.getDevices();
        if (!devices.isEmpty()) {
            items.add(new StringHolder(getString(R.string.devices)));
            items.addAll(devices);
        }
        return items;
    }

    /**
     * Builds the message with a hyperlink to the manuals page, then makes the link tappable on the
     * dialog's message view, which can only be found after show().
     */
    private void showInstallationSuccessDialog() {
        String link = HttpFactory.getRedirectUri(HttpFactory.Category.MANUALS, HttpFactory.Item.ALSET2000).toString();
        Strings.Hyperlink[] hyperlinks = new Strings.Hyperlink[] {
                new Strings.Hyperlink(R.string.our_website, link)
        };
        Spannable spannable = Strings.format(R.string.security_before_use_notice_android, hyperlinks);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.security_system_ready);
        builder.setMessage(spannable);
        builder.setPositiveButton(R.string.ok, null);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressWarnings("UnusedParameters")
    @Override
    public void onConfigurePressed(int position) {
    }

    @Override
    public void onDonePressed() {
    }

    /**
     * Not cancelable, so the user cannot close it; only the completion callbacks dismiss it.
     */
    private Dialog createUpdateDialog() {
        ProgressDialog dialog = Dialogs.createProgressDialog(this);
        dialog.setTitle(R.string.configuring_security_system);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Cancels each scheduled refresh with interruption and removes it through the iterator, so the
     * list is empty afterwards.
     */
    private void clearUpdateTasks() {
        Iterator<Future> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            Future future = iterator.next();
            future.cancel(true);
            iterator.remove();
        }
    }

    /**
     * Applies status events for the security module alone to the module and the control row.
     */
    public class SecuritySystemUpdater {

        /**
         * Written from the executor's delayed unblock task and read on the main thread, so both
         * access it under this object's monitor.
         */
        private boolean blockStatusUpdates;

        synchronized void setBlockStatusUpdates(boolean value) {
            blockStatusUpdates = value;
        }

        @SuppressWarnings("unused")
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEventMainThread(StateUpdateEvent event) {
            if (securitySystem != null) {
                synchronized (this) {
                    if (blockStatusUpdates) return;
                }

                try {
                    SecurityModule module = securitySystem.getSecurityModule();
                    // Events for other ids are ignored; the state version is stored with the
                    // states.
                    if (module.getId() == event.getId()) {
                        module.setStates(event.getStates());
                        module.setStateVersion(event.getVersion());
                        securityControl.update(module);
                        securityControl.notifyDataChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies an event's states and version onto the first device with the same id, then stops
     * searching.
     */
    public class SecurityDeviceUpdater {

        @SuppressWarnings("unused")
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEventMainThread(StateUpdateEvent event) {
            if (securitySystem != null) {
                try {
                    for (Entity entity : securitySystem.getDevices()) {
                        if (entity.getId() == event.getId()) {
                            entity.setStates(event.getStates());
                            entity.setStateVersion(event.getVersion());
                            entity.notifyDataChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the countdown when the walkout scene reports playing and cancels it otherwise;
     * start() does nothing while a countdown is already running.
     */
    public class SecurityWalkoutTimeUpdater {

        @SuppressWarnings("unused")
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onEventMainThread(StateUpdateEvent event) {
            if (securitySystem != null) {
                try {
                    Scene walkoutScene = securitySystem.getWalkoutScene();
                    if (walkoutScene != null && walkoutScene.getId() == event.getId()) {
                        walkoutScene.setStates(event.getStates());
                        if (walkoutScene.isPlaying()) {
                            walkoutTimer.start();
                        } else {
                            walkoutTimer.cancel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Note that the <code>WalkoutTimer</code> also handles the restore of the on-screen progress bar.
     */
    private class WalkoutTimer {

        /**
         * The countdown runs for 85000 ms and reports progress every 100 ms.
         */
        static final long COUNT_DOWN_DURATION = 85000L;
        private static final long COUNT_DOWN_INTERVAL = 100;

        private CountDownTimer countDownTimer;
        private boolean started;
        private long startTimeMillis;

        /**
         * Resumes a saved countdown only when it started between 0 and 85000 ms ago. Example: a
         * start saved 30000 ms ago restarts the timer with 55000 ms left, so progress continues
         * from about 30000. Without saved state the start equals now, elapsed is 0, and nothing
         * starts.
         */
        WalkoutTimer(Bundle savedInstanceState) {
            long timeNow = System.currentTimeMillis();
            long startTimeMillis = timeNow;
            if (savedInstanceState != null) {
                startTimeMillis = savedInstanceState.getLong(Extras.EXTRA_WALKOUT_START, timeNow);
            }
            long elapsedTime = timeNow - startTimeMillis;
            if (elapsedTime > 0 && elapsedTime < COUNT_DOWN_DURATION) {
                this.startTimeMillis = startTimeMillis;
                start(COUNT_DOWN_DURATION - elapsedTime);
            }
        }

        /**
         * Records the start time for onSaveInstanceState; started stays true after a countdown
         * finishes, so only cancel() allows a new start.
         */
        void start() {
            if (!started) {
                startTimeMillis = System.currentTimeMillis();
                start(COUNT_DOWN_DURATION);
            }
        }

        private void start(long millisInFuture) {
            countDownTimer = new CountDownTimer(millisInFuture, COUNT_DOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Reports elapsed time against the full duration, so a resumed countdown
                    // continues from the same progress value rather than from 0.
                    onWalkoutTimeProgressChanged((int) (COUNT_DOWN_DURATION - millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // Take no action
                }
            }.start();
            started = true;
        }

        /**
         * Guarded by started, so calling it with no countdown running does nothing.
         */
        void cancel() {
            if (started) {
                countDownTimer.cancel();
                countDownTimer = null;
                started = false;
            }
        }

        long getStartTimeMillis() {
            return startTimeMillis;
        }
    }

    /**
     * A Callable so executor.schedule returns a Future that clearUpdateTasks can cancel.
     */
    private class RefreshStatesRunnable implements Callable<Void> {

        @Override
        public Void call() throws Exception {
            Log.d("starting task: refresh security device status", Log.Category.ASYNC_TASKS);
            refreshSecurityStates();
            return null;
        }
    }

    /**
     * Automatic refresh used by checkForUpdates; HTTP_OK serves as the success result for the task
     * base class.
     */
    private class RefreshSecuritySystemTask extends BaseTask<Void, Void> {

        public RefreshSecuritySystemTask(Activity activity) {
            super(activity);
        }

        @SuppressWarnings({"UnnecessaryLocalVariable", "UnusedDeclaration"})
        @Override
        protected Integer call() throws Exception {
            refreshSecurityStates();
            return HttpURLConnection.HTTP_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The spinner is stopped only when the fragment exists, the activity is not finishing
            // and its state has not been saved.
            if (securityFragment != null && !isFinishing() && !getSupportFragmentManager().isStateSaved()) {
                securityFragment.setRefreshing(false);
            }
        }
    }

    /**
     * Manual pull-to-refresh: asks low-battery sensors for fresh states first, then reads every
     * security state.
     */
    private class RefreshSecuritySystemManualTask extends BaseTask<Void, Void> {

        public RefreshSecuritySystemManualTask(Activity activity) {
            super(activity);
        }

        @SuppressWarnings({"UnnecessaryLocalVariable", "UnusedDeclaration"})
        @Override
        protected Integer call() throws Exception {
            forceSecuritySensorUpdate();
            refreshSecurityStates();

            return HttpURLConnection.HTTP_OK;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (securityFragment != null && !isFinishing() && !getSupportFragmentManager().isStateSaved()) {
                securityFragment.setRefreshing(false);
            }
        }
    }

    /**
     * Sends the siren's panic action stamped with the home versions, returns the gateway's error
     * code when not acknowledged, and only on acknowledgement marks the siren panicking locally
     * and returns HTTP_OK.
     */
    private class PanicTask extends QueuedTask<Void, Void> {

        public PanicTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Integer call() throws Exception {
            ApplicationContext applicationContext = ApplicationContext.getInstance();
            Home home = applicationContext.getSmartHomeContext().getHome();
            Gateway gateway = applicationContext.getSmartHomeContext().getGateway();

            Siren siren = securitySystem.getDevice(Siren.class);
            Action action = siren.actions().panic();

            Message request = new MessageFactory(gateway).createControlMessage(action)
                    .setVersion(home.getVersions());
            Message response = applicationContext.getGatewayControl().send(request);
            if (!response.isAcknowledge()) {
                return response.getErrorCode();
            }
            siren.panicNow();
            return HttpURLConnection.HTTP_OK;
        }
    }
}
