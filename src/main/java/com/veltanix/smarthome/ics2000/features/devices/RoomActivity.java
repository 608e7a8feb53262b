/*
 * Shows one room of a home and lets the user control, connect, create and rename its devices.
 * onCreate flags a database load, onStart flags a cloud refresh, and onPostResume runs the load;
 * the load posts an AreaAvailableEvent on the static bus, and onAreaAvailable draws the area and
 * then runs the cloud refresh once. Control presses go out through the TaskFactory or the inner
 * dim tasks, and dim presses are limited to one task slot at a time. Incoming state updates come
 * from bus events, the MessageService observer and refresh callbacks, and each is applied to the
 * matching displayed entity only if its version is newer than both the entity's own version and
 * any version this screen expects from its own dim commands. Adding a device runs catalog result,
 * then creation or learning, then connect dialog with a progress countdown, then the name dialog,
 * then a follow-up dialog that depends on the device type.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.DeviceControlAdapter;
import com.veltanix.smarthome.commons.business.CreateDevice;
import com.veltanix.smarthome.commons.business.UpdateArea;
import com.veltanix.smarthome.commons.business.UpdateDevice;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.fragments.TextFragment;
import com.veltanix.smarthome.commons.fragments.dialogs.ConnectOptionDialogFragment;
import com.veltanix.smarthome.commons.fragments.dialogs.NameDialogFragment;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;
import com.veltanix.smarthome.commons.models.devices.IActuator;
import com.veltanix.smarthome.commons.models.devices.ISecurityDevice;
import com.veltanix.smarthome.commons.models.devices.ISwitch;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.ContactSensor;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices._433.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.DoubleBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeRemote;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.MessageService;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.parsers.events.UpdateEvent;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.tasks.TaskFactory;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.ics2000.features.devices.catalog.CatalogActivity;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorControlActivity;
import com.veltanix.smarthome.ics2000.features.devices.color_control.GroupColorControlActivity;
import com.veltanix.smarthome.ics2000.features.devices.installation.Helper;
import com.veltanix.smarthome.ics2000.features.devices.motion_blinds.MotionBlindControlActivity;
import com.veltanix.smarthome.ics2000.features.rule.ConditionType;
import com.veltanix.smarthome.ics2000.features.rule.Conditions;
import com.veltanix.smarthome.ics2000.features.rules.setup.notifications.NotificationActivity;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.ics2000.controls.ConnectDeviceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the single listener for the action bar, device list controls, connect and name dialogs,
 * swipe refresh and the refresh, delete and data tasks. All of them therefore call back into this
 * instance, which holds the shared screen state in the fields below.
 */
public class RoomActivity extends TraceableActivity
        implements
        CustomActionBar.ActionBarListener,
        ConnectDeviceView.ViewListener,
        DeviceControlAdapter.ContextCallback,
        DeviceControlAdapter.ControlCallback,
        ConnectOptionDialogFragment.Callback,
        ConnectDialogFragment.Callback,
        NameDialogFragment.Callback,
        DialogInterface.OnCancelListener,
        SwipeRefreshLayout.OnRefreshListener,
        RefreshTask.Callback,
        DeleteEntityTask.Callback,
        GetDataTask.Callback {

    /**
     * Updates/Sends per seconds is the assumed number the user can perform.
     * This is used to calculate the minimum interval between node updates.
     * <p/>
     * The interval is calculated as 1000 / UPDATES_PER_SECOND.
     */
    public static final int UPDATES_PER_SECOND = 10;
    /**
     * Group dims use a longer minimum gap between sends than single lights: 1000 / 2 = 500 ms,
     * against 1000 / 10 = 100 ms.
     */
    public static final int GROUPS_UPDATES_PER_SECOND = 2;

    /**
     * onActivityResult treats this request code as the result of a device connect.
     */
    public static int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Static, so it is shared by every instance of this screen; it is reset to null after every
     * REQUEST_CONNECT_DEVICE result, whether OK or not.
     */
    public static DoubleBlind deleteIfFailed;

    /**
     * Read from the launching intent with -1 when missing; passed to the refresh controller,
     * GetDataTask and HomeDataController.
     */
    private long homeId;

    /**
     * On a fresh start this holds only the id and name from the intent; updateView replaces it
     * with the area loaded from the database, and it is saved to and restored from the instance
     * state bundle.
     */
    private Area area;
    /**
     * The entity currently being connected, created, renamed or set up for notifications; several
     * flows read it later, after dialogs or other activities return.
     */
    private Entity actionDevice;

    private CustomActionBar actionBar;

    /**
     * Every AsyncTask started by this screen runs on this shared executor rather than on the
     * AsyncTask default.
     */
    private ScheduledExecutorService executor = Injection.EXECUTOR;
    private TaskFactory taskFactory = new TaskFactory(this);

    /**
     * Obtained for the current home in onCreate; this activity is added as an observer in onStart,
     * removed in onStop, and the service is closed in onDestroy.
     */
    private MessageService service;
    private Fragments fragments;

    /**
     * Set only by onConnectOptionPressed; cancelled by the cancel button or by onStop, and cleared
     * in onStop.
     */
    private ConnectTask connectTask;

    private ConnectDialogFragment connectDialogFragment;

    /**
     * Kept after the connect starts because onConnectAborted needs its method to decide whether an
     * abort task must run.
     */
    private ConnectOption opts;

    /**
     * Drives the connect dialog progress bar; the success, failure and abort handlers cancel it.
     */
    private CountDownTimer timer;

    /**
     * Set by onCreate and by several activity results, and consumed once by the next onPostResume,
     * which then loads the area from the database.
     */
    private boolean loadAreaFromDatabase;
    /**
     * Set from a catalog result for a non-DoubleBlind entity; onPostResume then runs
     * CreateDeviceTask once.
     */
    private boolean addDeviceFromCatalog = false;
    /**
     * Set from a catalog result for a DoubleBlind; onPostResume then starts the connect-and-rename
     * flow once.
     */
    private boolean learnDeviceFromCatalog = false;

    /**
     * Holds the one state refresh allowed at a time; a new refresh starts only when this is null
     * or done.
     */
    private Future refreshTask;

    /**
     * Single slot for on commands: a new press replaces a queued task but is dropped while one is
     * running.
     */
    private AsyncTask onTask;
    /**
     * Single slot shared by every kind of dim command, so dimming one device can replace a queued
     * dim for another.
     */
    private AsyncTask dimTask;

    /**
     * Time in milliseconds of the last accepted Zigbee dim press; used to space intermediate dim
     * sends.
     */
    private long updateTime;

    /**
     * Set on every onStart; refreshStates consumes it so the cloud refresh runs once per start.
     */
    private boolean refreshStatesFromCloud;
    /**
     * Set after a color control result so that the refreshStates call in the next onPostResume
     * returns without a cloud refresh; onPostResume clears it at its end.
     */
    private boolean refreshStatesFromDatabase;

    /**
     * The state versions expected after control commands sent from this screen.
     */
    private Map<Entity, Integer> versions = new ConcurrentHashMap<>();

    /**
     * A private, static EventBus rather than the default one, so the tasks here post to it and
     * every instance of this screen registered on it receives those events; each instance
     * registers in onCreate and unregisters in onDestroy.
     */
    private static EventBus bus = new EventBus();

    private SmartHomeContext smartHomeContext;

    /**
     * Builds or restores the area, sets up the action bar and fragments, and flags the first
     * database load; the actual load waits for onPostResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_view_with_action_bar);
        smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();

        // Defaults to -1 when the launching intent has no home id.
        homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        String name = getIntent().getStringExtra(Extras.EXTRA_NAME);

        actionBar = findViewById(R.id.action_bar);
        actionBar.showActionButton();
        actionBar.hideEditButton();
        actionBar.hideDoneButton();
        actionBar.setTitle(name);
        actionBar.setViewListener(this);

        // A fresh start has no entities yet, so the area is a placeholder carrying only the id and
        // name until the database load replaces it.
        if (savedInstanceState == null) {
            long id = getIntent().getLongExtra(Extras.EXTRA_AREA_ID, -1);

            area = new Area();
            area.setId(id);
            area.setName(name);
        } else {
            // After recreation, actionDevice is re-linked to the equal entity inside the restored
            // area so that later updates reach the instance that is displayed; each entity is
            // notified so views bound to it redraw.
            area = (Area) savedInstanceState.getSerializable(Extras.EXTRA_AREA);
            Entity d = (Entity) savedInstanceState.getSerializable(Extras.EXTRA_DEVICE);
            List<Entity> entities = area.getEntities();
            for (Entity entity : entities) {
                if (entity.equals(d)) {
                    actionDevice = entity;
                }
                entity.notifyDataChanged();
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // A connect dialog restored by the framework would have no task or timer behind it,
        // because those fields start empty after recreation, so it is removed.
        Fragment dialog = fragmentManager.findFragmentByTag("ConnectDialogFragment");
        if (dialog != null) {
            fragmentManager.beginTransaction().remove(dialog).commit();
        }
        fragments = new Fragments(fragmentManager);
        fragments.onCreate(savedInstanceState);

        // The first onPostResume after creation always reloads the area from the database, even
        // when it was restored from the bundle.
        loadAreaFromDatabase = true;

        service = MessageService.getInstance(smartHomeContext.getHome());

        // Must come after the fields above are set, because bus events handled here read area,
        // fragments and the connect fields.
        bus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bus.unregister(this);
        service.close();
    }

    /**
     * Dispatches on request code: 128 from the edit screen, REQUEST_CONNECT_DEVICE, 5 from the
     * notification wizard, 50 from the catalog and 113 from both color screens. Request code 114
     * from the motion blind screen matches no branch and has no effect here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // TODO refactor
        if (requestCode == 128) {
            // After the room was edited, the next onPostResume reloads it from the database.
            loadAreaFromDatabase = true;
        } else if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                onDeviceConnected();
                loadAreaFromDatabase = true;
            } else {
                // A connect that did not return OK only redraws the current area without reloading
                // it.
                updateView(area);
            }
            deleteIfFailed = null;
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                onNotificationWizardFinished();
            }
        } else if (requestCode == 50) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.hasExtra(Extras.EXTRA_DEVICE)) {
                    // The catalog returned an entity; it becomes actionDevice and is handled by
                    // onPostResume. The check is true when the runtime class is DoubleBlind or a
                    // superclass of it, and that case takes the learn path; every other class
                    // takes the create path.
                    actionDevice = (Entity) intent.getSerializableExtra(Extras.EXTRA_DEVICE);
                    actionDevice.notifyDataChanged();

                    if (actionDevice.getClass().isAssignableFrom(DoubleBlind.class)) {
                        learnDeviceFromCatalog = true;
                    } else {
                        addDeviceFromCatalog = true;
                    }
                } else {
                    // An OK result with no device in it only reloads the room.
                    loadAreaFromDatabase = true;
                }
            }
        } else if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                // Copies the states returned by the color screen onto the displayed entity with
                // that id, so the change shows before any refresh.
                long entityId = intent.getLongExtra(Extras.EXTRA_ENTITY_ID, -1);
                Entity entity = findEntityWithId(entityId);
                if (entity != null) {
                    entity.putAll((Map) intent.getSerializableExtra(Extras.EXTRA_STATES));
                    entity.notifyDataChanged();
                }
                refreshStatesFromDatabase = true;
            }
        }
    }

    /**
     * Saves area and actionDevice, the two values onCreate reads back when it is given a bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Extras.EXTRA_AREA, area);
        outState.putSerializable(Extras.EXTRA_DEVICE, actionDevice);
    }

    @Override
    protected void onStart() {
        super.onStart();
        service.addObserver(this);
        // Arms a single cloud state refresh for the next refreshStates call, which onPostResume or
        // onAreaAvailable makes.
        refreshStatesFromCloud = true;
    }

    /**
     * Stops background work tied to the visible screen. Any connect dialog is then dismissed
     * through onAbortFinished(null), whether or not a connect was running, and the connect task
     * and timer are dropped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopRefreshTask();
        service.removeObserver(this);
        // cancel(true) returns true only when the cancel took effect; only then is the abort path
        // run, with a null event.
        if (connectTask != null && connectTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (connectTask.cancel(true)) {
                onConnectAborted(null);
            }
        }
        onAbortFinished(null);
        connectTask = null;
        timer = null;
    }

    /**
     * Order matters: it first loads the area or refreshes states, then handles a pending catalog
     * create or learn, and only at the end clears refreshStatesFromDatabase.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (loadAreaFromDatabase) {
            fragments.showLoadingFragment();
            actionBar.hideEditButton();

            // The task posts an AreaAvailableEvent from its background thread; onAreaAvailable
            // draws the area and starts the cloud refresh on the main thread.
            LoadAreaFromDatabaseTask task = new LoadAreaFromDatabaseTask(this, area.getId());
            task.executeOnExecutor(executor);

            loadAreaFromDatabase = false;
        } else {
            refreshStates();
        }

        // following code is for adding devices
        if (addDeviceFromCatalog) {
            // CreateDeviceTask copies area and actionDevice in its onPreExecute, so they must
            // already be set by onActivityResult.
            CreateDeviceTask task = new CreateDeviceTask(this);
            task.executeOnExecutor(executor);
            addDeviceFromCatalog = false;
        } else if (learnDeviceFromCatalog) {
            // The learn path needs a Device; for other entities the flag is still cleared and
            // nothing starts.
            if (actionDevice instanceof Device) {
                onConnectAndRenamePressed((Device) actionDevice);
            }
            learnDeviceFromCatalog = false;
        }

        refreshStatesFromDatabase = false;
    }

    /**
     * Applies a pushed single-entity state change through the same version check used for refresh
     * results.
     */
    @Subscribe public void onEventMainThread(StateUpdateEvent event) {
        updateState(event);
    }

    @Subscribe public void onEventMainThread(UpdateEvent event) {
        update(event);
    }

    /**
     * Delivered on the main thread; replaces the displayed area with the loaded one and then runs
     * the pending cloud refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAreaAvailable(final LoadAreaFromDatabaseTask.AreaAvailableEvent event) {
        updateView(event.area);
        refreshStates();
    }

    /**
     * Does nothing while finishing or while refreshStatesFromDatabase is set. Otherwise, at most
     * once per onStart it starts a refresh of every entity in the area. For example, after onStart
     * the first call starts a refresh and clears the flag, and a second call does nothing. An
     * empty area starts no refresh but still clears the flag.
     */
    public void refreshStates() {
        if (isFinishing()) {
            return;
        }

        if (refreshStatesFromDatabase) {
            return;
        }

        if (refreshStatesFromCloud) {
            List<Entity> entities = area.getEntities();
            if (!area.getEntities().isEmpty()) {
                refreshStates(entities);
            }
            refreshStatesFromCloud = false;
        }
    }

    /**
     * Must run on the main thread. It stores the area even when the activity is finishing, then
     * shows either the empty-room text with the edit button hidden or the device list with the
     * edit button shown.
     */
    public void updateView(Area area) {
        ThreadPreconditions.checkOnMainThread();
        this.area = area;
        if (isFinishing()) {
            return;
        }
        actionBar.setTitle(area.getName());
        List<Entity> devices = area.getEntities();
        if (devices.isEmpty()) {
            fragments.showEmptyAreaFragment();
            actionBar.hideEditButton();
        } else {
            fragments.showDevicesFragment(devices);
            actionBar.showEditButton();
        }
    }

    /**
     * The edit screen returns with request code 128, which makes the next onPostResume reload the
     * room; passing 0 and 0 turns off the transition animation.
     */
    @Override
    public void onEditPressed() {
        Intent intent = new Intent(this, RoomEditActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
        intent.putExtra(Extras.EXTRA_AREA_ID, area.getId());
        startActivityForResult(intent, 128);
        overridePendingTransition(0, 0);
    }

    /**
     * Same forced refresh as swipe-to-refresh, which also requests Zigbee state updates.
     */
    @Override
    public void onWarningPressed() {
        forceRefreshStates(area.getEntities());
    }

    /**
     * Counts Device entities across the whole home, not only this room. The catalog opens while
     * that count is at most 190; at 190 it still opens, at 191 the limit dialog is shown.
     */
    @Override
    public void onAddPressed() {
        int deviceOptionsCount = smartHomeContext.getHome().getEntities(Device.class).size();
        if (deviceOptionsCount <= 190) {
            Intent intent = new Intent(this, CatalogActivity.class);
            intent.putExtra(Extras.EXTRA_HOME_ID, homeId);
            intent.putExtra(Extras.EXTRA_AREA_ID, area.getId());
            startActivityForResult(intent, 50);
        } else {
            Dialogs.createAlertDialog(R.string.maximum_devices_reached, R.string.maximum_number_of_devices_per_room_reached, this).show();
        }
    }

    @Override
    public void onDonePressed() {
        showInformationDialog();
    }

    /**
     * Only Device entities can be connected. actionDevice is set so that the option chosen later
     * in onConnectOptionPressed applies to this device.
     */
    @Override
    public void onConnectPressed(Entity device) {
        if (!(device instanceof Device)) {
            Log.d("onConnectPressed - Can't connect because it is not a 'Device' !");
            return;
        }
        Helper.connect(this, (Device) device, area);
        actionDevice = device;
    }

    /**
     * Used after a device is created and for the learn path from the catalog; it records the
     * device as actionDevice just like onConnectPressed.
     */
    public void onConnectAndRenamePressed(Device device) {
        Helper.connectNew(this, device, area);
        actionDevice = device;
    }

    /**
     * Shows the connect dialog, starts ConnectTask, which reports success, failure or abort as
     * events on the bus, and starts a countdown that fills the progress bar. It returns at once
     * when actionDevice is not a Device.
     */
    @Override
    public void onConnectOptionPressed(ConnectOption option) {
        if (!(actionDevice instanceof Device)) {
            return;
        }
        opts = option;
        connectDialogFragment = ConnectDialogFragment.newInstance(opts.getTitle(), opts.getInstruction(), opts.getMessage());
        connectDialogFragment.setMaxProgress(option.getTimeout());
        connectDialogFragment.setIndeterminate(opts.isIndeterminate());
        connectDialogFragment.show(getSupportFragmentManager(), "ConnectDialogFragment");

        connectTask = new ConnectTask((Device) actionDevice, option, bus);
        connectTask.executeOnExecutor(executor);

        // The option timeout, in milliseconds, is both the progress maximum and the countdown
        // length; the countdown ticks every 100 ms.
        final int millisToCountDown = option.getTimeout();

        timer = new CountDownTimer(millisToCountDown, 100) {

            @Override
            public void onTick(final long millisInFuture) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is the elapsed time. With a 30000 ms timeout and 18000 ms
                        // remaining, progress is 30000 - 18000 = 12000.
                        int progress = (int) (millisToCountDown - millisInFuture);
                        connectDialogFragment.setProgress(progress);
                    }
                });
            }

            @Override
            public void onFinish() {
                // Ticks are not exact, so end on the full progress
                connectDialogFragment.setProgress(millisToCountDown);
            }
        };
        timer.start();
    }

    @Override
    public void onConnectSkipped() {
        // Not used
    }

    /**
     * Does nothing when no connect was started; otherwise it stops the countdown and cancels the
     * task with interruption.
     */
    @Override
    public void onConnectCancelPressed() {
        if (connectTask != null) {
            timer.cancel();
            connectTask.cancel(true);
        }
    }

    /**
     * Stops the countdown, closes the connect dialog, redraws the room and then asks for a name;
     * the name dialog flow ends in onDeviceFinished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectSuccess(ConnectTask.ConnectSuccessEvent event) {
        timer.cancel();
        connectDialogFragment.dismiss();
        onDeviceConnected();

        showNameDialog();
    }

    public void onDeviceConnected() {
        updateView(area);
    }

    /**
     * Zigbee devices get a failure dialog that also offers the installation video; every other
     * device gets the plain failure dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFailed(ConnectTask.ConnectFailedEvent event) {
        timer.cancel();
        connectDialogFragment.dismiss();

        if (actionDevice instanceof ZigbeeDevice) {
            showConnectFailedDialogZigbee();
            return;
        }

        showConnectFailedDialog();

    }

    /**
     * Connect methods 2 and 3, and any Zigbee device, need an AbortConnectTask. For these the
     * dialog switches to an indeterminate "aborting" state with its negative button disabled until
     * AbortTaskFinishedEvent closes it. For every other case the dialog closes at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectAborted(ConnectTask.ConnectAbortedEvent event) {
        timer.cancel();

        if (opts.getMethod() == 2 || opts.getMethod() == 3 || (actionDevice instanceof ZigbeeDevice)) {
            connectDialogFragment.setIndeterminate(true);
            connectDialogFragment.setMessage(R.string.aborting);
            connectDialogFragment.setEnabled(DialogInterface.BUTTON_NEGATIVE, false);
            new AbortConnectTask((Device) actionDevice, opts, bus).executeOnExecutor(executor);
        } else {
            connectDialogFragment.dismiss();
        }
    }

    /**
     * Also called directly from onStop with a null event, after state may be saved, hence the null
     * check and dismissAllowingStateLoss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAbortFinished(AbortConnectTask.AbortTaskFinishedEvent event) {
        if (connectDialogFragment != null) {
            connectDialogFragment.dismissAllowingStateLoss();
        }
    }

    private void showConnectFailedDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.failed_to_connect)
                .setMessage(R.string.connect_could_not_connect)
                .setPositiveButton(R.string.ok, null).show();
    }

    private void showConnectFailedDialogZigbee() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.failed_to_connect)
                .setMessage(R.string.error_failed_to_connect_zigbee_device)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.installation_video, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        navigateToVideos();
                    }
                })
                .show();
    }

    /**
     * Opens the Zigbee videos address resolved by HttpFactory in whatever app handles ACTION_VIEW.
     */
    private void navigateToVideos() {
        // Online link to the zigbee videos
        Uri link = HttpFactory.getRedirectUri(HttpFactory.Category.VIDEOS, HttpFactory.Item.ZIGBEE);
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        startActivity(intent);
    }

    /**
     * The dialog is added to the back stack, so onNameEntered and onCancel can close it with
     * onBackPressed.
     */
    private void showNameDialog() {
        // Locale.US fixes the "%s. %s" formatting; both parts are still localized string
        // resources.
        String title = String.format(Locale.US, "%s. %s",
                getString(R.string.successfully_connected),
                getString(R.string.name_your_device));
        NameDialogFragment dialog = NameDialogFragment.newInstance(
                title,
                getString(R.string.name), "",
                getString(R.string.ok), getString(R.string.skip));
        getSupportFragmentManager()
                .beginTransaction()
                .add(dialog, "NAME_DIALOG")
                .addToBackStack(null)
                .commit();
    }

    private void showZigbeeRemoteInfoDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.usage_information)
                .setMessage(R.string.connect_zigbee_remote_completed)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Choosing yes starts the notification wizard for actionDevice; choosing no does nothing
     * further.
     */
    private void showPushNotificationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.receive_notification)
                .setMessage(R.string.connect_receive_notification_for_sensor)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPushNotificationWizard();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void showInformationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.usage_information)
                .setMessage(R.string.room_refresh_to_retrieve_zigbee_states)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onNameChanged(EditText sender, Editable s) {
        // Not used
    }

    /**
     * The limit is on UTF-8 bytes, not characters. For example, 56 two-byte characters make 112
     * bytes and are rejected, and the dialog then stays open. On success the dialog is popped
     * first and the rename runs in UpdateDeviceNameTask.
     */
    @Override
    public void onNameEntered(String name) {
        byte[] data = name.getBytes(StandardCharsets.UTF_8);
        if (data.length > 111) {
            Toast.makeText(this, R.string.name_is_too_long, Toast.LENGTH_LONG).show();
            return;
        }
        onBackPressed();
        new UpdateDeviceNameTask(this, actionDevice, name).executeOnExecutor(executor);
    }

    /**
     * Called after the device is connected and the onNameEntered was entered by the user.
     * Or:
     * Called after an onCancel when the rename dialog was canceled.
     */
    public void onDeviceFinished() {
        // Remotes get usage information; Zigbee sensors, doorbells, contact sensors and motion
        // sensors are offered a notification rule; any other type gets no follow-up.
        if (actionDevice instanceof ZigbeeRemote) {
            showZigbeeRemoteInfoDialog();
        } else if ((actionDevice instanceof ZigbeeSensor) ||
                (actionDevice instanceof Doorbell) ||
                (actionDevice instanceof ContactSensor) ||
                (actionDevice instanceof MotionSensor)) {
            showPushNotificationDialog();
        }
    }

    /**
     * Prefills the wizard with one condition built for actionDevice's condition type. When no
     * condition can be built, the wizard starts with only the home id. Its OK result, request code
     * 5, shows the "notification created" dialog.
     */
    private void startPushNotificationWizard() {
        Intent intent = new Intent(RoomActivity.this, NotificationActivity.class);
        intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
        ConditionType type = ConditionType.of(actionDevice);
        Condition condition = Conditions.getFactory(type).createCondition(actionDevice);
        if (condition != null) {
            intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections.singletonList(condition));
            // A null condition type gives an empty title instead of a resource lookup.
            intent.putExtra(Extras.EXTRA_TITLE, type == null ? "" : getString(type.getName()));
            intent.putExtra(Extras.EXTRA_MESSAGE, actionDevice.getName());
        }
        startActivityForResult(intent, 5);
    }

    private void onNotificationWizardFinished() {
        showNotificationInformationDialog();
    }

    private void showNotificationInformationDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.notification_created)
                .setMessage(R.string.connect_rule_created_for_notification)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Cancelling the name dialog pops it and still runs the same follow-up as a completed rename,
     * but the device keeps its old name.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Pressed cancelled on name dialog
        onBackPressed();
        onDeviceFinished();
    }

    /**
     * These presses send nothing; they only explain with a toast why the device cannot be
     * controlled here.
     */
    @Override public void onPassiveDevicePressed() {
        Toast.makeText(this, R.string.available_in_rules, Toast.LENGTH_SHORT).show();
    }

    @Override public void onFutureDevicePressed() {
        Toast.makeText(this, R.string.app_update_required, Toast.LENGTH_SHORT).show();
    }

    @Override public void onUnknownDevicePressed() {
        Toast.makeText(this, R.string.unknown, Toast.LENGTH_SHORT).show();
    }

    @Override public void onZigbeeRemotePressed() {
        showZigbeeRemoteInfoDialog();
    }

    /**
     * Only one on command is kept in flight. A press starts a task when none exists or the last
     * one finished, replaces a task still waiting in the queue, and is dropped while a task is
     * running.
     */
    @Override public void onOnPressed(ISwitch sw) {
        if (onTask == null || onTask.getStatus() == AsyncTask.Status.FINISHED) {
            onTask = taskFactory.createControlTask(sw.actions().turnOn())
                    .executeOnExecutor(executor);
        } else if (onTask.getStatus() == AsyncTask.Status.PENDING) {
            if (onTask.cancel(false)) {
                onTask = taskFactory.createControlTask(sw.actions().turnOn())
                        .executeOnExecutor(executor);
            }
        }
    }

    /**
     * Off presses are not throttled; each press queues its own control task.
     */
    @Override public void onOffPressed(ISwitch sw) {
        taskFactory.createControlTask(sw.actions().turnOff())
                .executeOnExecutor(executor);
    }

    /**
     * Swipe-to-refresh is disabled while a slider is dragged, so the drag cannot trigger a
     * refresh; onDimStop enables it again.
     */
    @Override public void onDimStart() {
        fragments.setRefreshEnabled(false);
    }

    @Override public void onDimStop() {
        fragments.setRefreshEnabled(true);
    }

    /**
     * Only calls with send set produce a command. An unfinished previous dim is cancelled without
     * interruption: AsyncTask.cancel(false) lets a running call finish and returns false only when
     * the task already completed or was cancelled, and only then is the new level skipped.
     */
    @Override public void onDimPressed(Dimmer dimmer, int level, boolean send) {
        if (!send) {
            return;
        }
        if (dimTask == null || dimTask.getStatus() == AsyncTask.Status.FINISHED) {
            dimTask = taskFactory.createControlTask(dimmer.actions().dim(level))
                    .executeOnExecutor(executor);
        } else {
            if (dimTask.cancel(false)) {
                dimTask = taskFactory.createControlTask(dimmer.actions().dim(level))
                        .executeOnExecutor(executor);
            }
        }
    }

    /**
     * Same single-slot handling as the Dimmer overload, for actuators with a slider.
     */
    @Override public void onDimPressed(ActuatorWithSlider sl, int level, boolean send) {
        if (!send) {
            return;
        }
        if (dimTask == null || dimTask.getStatus() == AsyncTask.Status.FINISHED) {
            dimTask = taskFactory.createControlTask(sl.actions().dim(level))
                    .executeOnExecutor(executor);
        } else {
            if (dimTask.cancel(false)) {
                dimTask = taskFactory.createControlTask(sl.actions().dim(level))
                        .executeOnExecutor(executor);
            }
        }
    }

    /**
     * Intermediate levels are sent only when more than 100 ms passed since the last accepted press
     * and the gateway is reachable on the LAN; levels with send set always pass. For example, with
     * the last accepted press at 1000 ms, a press at 1080 ms is ignored and one at 1150 ms passes.
     * While a dim is running, an intermediate level is dropped, but a send level still replaces
     * it.
     */
    @Override public void onDimPressed(ZigbeeLight light, int level, boolean send) {
        long now = System.currentTimeMillis();
        boolean isAllowedFastDimming = now - updateTime > 1000 / UPDATES_PER_SECOND
                && ApplicationContext.getInstance().getSmartHomeContext().getGateway().isAccessibleByLAN();

        if (send || isAllowedFastDimming) {
            if (dimTask == null || dimTask.getStatus() == AsyncTask.Status.FINISHED) {
                dimTask = new DimTask(this, light.actions().dim(level)).executeOnExecutor(executor);
            } else {
                if (send || dimTask.getStatus() == AsyncTask.Status.PENDING) {
                    if (dimTask.cancel(false)) {
                        dimTask = new DimTask(this, light.actions().dim(level)).executeOnExecutor(executor);
                    }
                }
            }
            // The time is recorded for every accepted press, even when the cancel failed and no
            // new task started.
            updateTime = now;
        }
    }

    /**
     * Same rate limit and slot rules as the ZigbeeLight overload, for built-in Zigbee dimmers.
     */
    @Override public void onDimPressed(ZigbeeBuiltInDimmer dimmer, int level, boolean send) {
        long now = System.currentTimeMillis();
        boolean isAllowedFastDimming = now - updateTime > 1000 / UPDATES_PER_SECOND
                && ApplicationContext.getInstance().getSmartHomeContext().getGateway().isAccessibleByLAN();

        if (send || isAllowedFastDimming) {
            if (dimTask == null || dimTask.getStatus() == AsyncTask.Status.FINISHED) {
                dimTask = new DimTask(this, dimmer.actions().dim(level)).executeOnExecutor(executor);
            } else {
                if (send || dimTask.getStatus() == AsyncTask.Status.PENDING) {
                    if (dimTask.cancel(false)) {
                        dimTask = new DimTask(this, dimmer.actions().dim(level)).executeOnExecutor(executor);
                    }
                }
            }
            updateTime = now;
        }
    }

    /**
     * The color screen returns request code 113, whose result states are copied onto the entity
     * and block the next cloud refresh.
     */
    @Override public void onColorPressed(ZigbeeLight light) {
        Intent intent = ColorControlActivity.newIntent(this, light);
        startActivityForResult(intent, 113);
    }

    /**
     * Same single-slot rule as onOnPressed(ISwitch); the on action is wrapped in a GroupAction for
     * the whole group.
     */
    @Override public void onOnPressed(ZigbeeLightGroup group) {
        if (onTask == null || onTask.getStatus() == AsyncTask.Status.FINISHED) {
            Action action = group.actions().turnOn();
            GroupAction groupAction = GroupAction.createGroupAction(group, action, true);
            onTask = taskFactory.createControlTask(group, groupAction)
                    .executeOnExecutor(executor);
        } else if (onTask.getStatus() == AsyncTask.Status.PENDING) {
            if (onTask.cancel(false)) {
                Action action = group.actions().turnOn();
                GroupAction groupAction = GroupAction.createGroupAction(group, action, true);
                onTask = taskFactory.createControlTask(group, groupAction)
                        .executeOnExecutor(executor);
            }
        }
    }

    /**
     * Unthrottled like single-device off: each press sends a group off action.
     */
    @Override public void onOffPressed(ZigbeeLightGroup group) {
        Action action = group.actions().turnOff();
        GroupAction groupAction = GroupAction.createGroupAction(group, action, true);
        taskFactory.createControlTask(group, groupAction)
                .executeOnExecutor(executor);
    }

    /**
     * Uses the 500 ms group gap instead of 100 ms. Before each send it writes the on value and the
     * new level into the list returned by GroupAction.getStates, at the indexes the two actions
     * carry. It then sends a group action built from the dim action and the send flag through
     * DimZigbeeLightGroupTask.
     */
    @Override
    public void onDimPressed(ZigbeeLightGroup group, int level, boolean send) {
        long now = System.currentTimeMillis();
        boolean isAllowedFastDimming = now - updateTime > 1000 / GROUPS_UPDATES_PER_SECOND
                && ApplicationContext.getInstance().getSmartHomeContext().getGateway().isAccessibleByLAN();

        if (send || isAllowedFastDimming) {
            if (dimTask == null || dimTask.getStatus() == AsyncTask.Status.FINISHED) {
                Action turnOnAction = group.actions().turnOn();
                Action dimAction = group.actions().dim(level);
                List<Long> states = GroupAction.getStates(group);
                states.set(turnOnAction.getIndex(), turnOnAction.getValue());
                states.set(dimAction.getIndex(), dimAction.getValue());
                GroupAction groupAction = GroupAction.createGroupAction(group, dimAction, send);
                dimTask = new DimZigbeeLightGroupTask(this, group, groupAction).executeOnExecutor(executor);
            } else {
                if (send || dimTask.getStatus() == AsyncTask.Status.PENDING) {
                    if (dimTask.cancel(false)) {
                        Action turnOnAction = group.actions().turnOn();
                        Action dimAction = group.actions().dim(level);
                        List<Long> states = GroupAction.getStates(group);
                        states.set(turnOnAction.getIndex(), turnOnAction.getValue());
                        states.set(dimAction.getIndex(), dimAction.getValue());
                        GroupAction groupAction = GroupAction.createGroupAction(group, dimAction, send);
                        dimTask = new DimZigbeeLightGroupTask(this, group, groupAction).executeOnExecutor(executor);
                    }
                }
            }
            updateTime = now;
        }
    }

    @Override public void onColorPressed(ZigbeeLightGroup group) {
        Intent intent = GroupColorControlActivity.newIntent(this, group);
        startActivityForResult(intent, 113);
    }

    /**
     * Open, close, favourite, stop, ring, arm, disarm and the siren commands below each queue one
     * control task per press, without the single-slot throttling used for on and dim.
     */
    @Override public void onOpenPressed(IActuator actuator) {
        taskFactory.createControlTask(actuator.actions().open())
                .executeOnExecutor(executor);
    }

    @Override public void onClosePressed(IActuator actuator) {
        taskFactory.createControlTask(actuator.actions().close())
                .executeOnExecutor(executor);
    }

    @Override public void onFavouritePressed(BrelActuator actuator) {
        taskFactory.createControlTask(actuator.actions().favourite())
                .executeOnExecutor(executor);
    }

    @Override public void onStopPressed(IActuator actuator) {
        taskFactory.createControlTask(actuator.actions().stop())
                .executeOnExecutor(executor);
    }

    /**
     * Opens the motion blind screen with request code 114, which onActivityResult does not handle.
     */
    @Override public void onControlPressed(MotionBlind blind) {
        Intent intent = MotionBlindControlActivity.newIntent(this, blind, area);
        startActivityForResult(intent, 114);
    }

    @Override public void onRingPressed(Chime chime) {
        taskFactory.createControlTask(chime.actions().ring())
                .executeOnExecutor(executor);
    }

    @Override public void onArmPressed(ISecurityDevice device) {
        taskFactory.createControlTask(device.arm())
                .executeOnExecutor(executor);
    }

    @Override public void onDisarmPressed(ISecurityDevice device) {
        taskFactory.createControlTask(device.disarm())
                .executeOnExecutor(executor);
    }

    @Override public void onPanicPressed(Siren siren) {
        taskFactory.createControlTask(siren.actions().panic()).executeOnExecutor(executor);
    }

    @Override public void onArmErrorPressed(Siren siren) {
        taskFactory.createControlTask(siren.actions().armError()).executeOnExecutor(executor);
    }

    @Override public void onActivatePressed(Siren siren) {
        taskFactory.createControlTask(siren.actions().activateAlarm()).executeOnExecutor(executor);
    }

    /**
     * Only sensors that have a Thermometer component can be asked for a temperature; others get an
     * "unsupported" toast.
     */
    @Override public void onRefreshTemperaturePressed(ZigbeeSensor sensor) {
        if (sensor.has(Thermometer.class)) {
            Thermometer thermometer = sensor.get(Thermometer.class);
            taskFactory.createControlTask(thermometer.requestTemperature()).executeOnExecutor(executor);
        } else {
            Toast.makeText(this, R.string.unsupported_operation, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same check for a HumiditySensor component before requesting humidity.
     */
    @Override public void onRefreshHumidityPressed(ZigbeeSensor sensor) {
        if (sensor.has(HumiditySensor.class)) {
            HumiditySensor humiditySensor = sensor.get(HumiditySensor.class);
            taskFactory.createControlTask(humiditySensor.requestHumidity()).executeOnExecutor(executor);
        } else {
            Toast.makeText(this, R.string.unsupported_operation, Toast.LENGTH_SHORT).show();
        }
    }

    @Override public void onRefresh() {
        forceRefreshStates(area.getEntities());
    }

    //*** Refresh Task ***//
    private void refreshStates(List<Entity> entities) {
        if (refreshTask == null || refreshTask.isDone()) {
            refreshTask = new DeviceController().refresh(homeId, entities, this);
        }
    }

    /**
     * Same single-refresh rule, but it uses the controller call that also forces Zigbee state
     * updates.
     */
    private void forceRefreshStates(List<Entity> entities) {
        if (refreshTask == null || refreshTask.isDone()) {
            refreshTask = new DeviceController().refreshAndForceZigbeeUpdate(homeId, entities, this);
        }
    }

    /**
     * Interrupts a running refresh and clears the slot so that the next refresh can start.
     */
    private void stopRefreshTask() {
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
        refreshTask = null;
    }

    @Override public void onStatesChanged(List<StateUpdateEvent> events) {
        updateStates(events);
    }

    /**
     * Applies the states that were found and logs only how many entities were missing.
     */
    @Override public void onStatesChanged(List<StateUpdateEvent> updates, Map<Long, Integer> notFound) {
        updateStates(updates);
        Log.e(String.format(Locale.US, "Failed to update %d entities", notFound.size()));
    }

    @Override public void onCouldNotGetStates(int response) {
        new ErrorHandler(this).showDialog(response);
    }

    /**
     * Merges fresh entity data into the displayed entities with the same id; unknown ids are
     * ignored.
     */
    @Override public void onDataChanged(List<Entity> entities) {
        for (Entity entity : entities) {
            update(entity);
        }
    }

    @Override public void onCouldNotGetData(int response) {
        new ErrorHandler(this).showDialog(response);
    }

    /**
     * Ends the swipe-to-refresh spinner when a refresh finishes.
     */
    @Override public void onRefreshComplete() {
        fragments.stopRefreshing();
    }

    @Override
    public void onUpdateSuccess(List<Entity> list) {

    }

    @Override
    public void onUpdateFailed(int response) {

    }

    @Override
    public void onEntityDeleted(Entity entity) {
        Log.d("Deleted double blind");
    }

    @Override
    public void onEntityDeleteFailed(int response) {
        Log.d("Failed to delete double blind");
    }

    //*** State Updates ***//
    void updateStates(List<StateUpdateEvent> updates) {
        for (StateUpdateEvent event : updates) {
            updateState(event);
        }
    }

    /**
     * An event is applied only when its version is strictly greater than the higher of the
     * entity's version and the version this screen expects after its own dim commands. For
     * example, with the entity at 40 and an expected 43, events 41 to 43 are ignored and 44 is
     * applied, which stops stale states from moving a slider back.
     */
    void updateState(StateUpdateEvent event) {
        Entity entity = findEntityWithId(event.getId());
        if (entity != null && event.getVersion() > getLatestStateVersion(entity)) {
            entity.setStates(event.getStates());
            entity.setStateVersion(event.getVersion());
            entity.notifyDataChanged();
        }
    }

    void update(UpdateEvent event) {
        update(event.getEntity());
    }

    /**
     * Merges the update into the displayed instance, not the one received, so views bound to it
     * redraw; an id not in the area is ignored.
     */
    void update(Entity update) {
        Entity entity = findEntityWithId(update.getId());
        if (entity != null) {
            entity.consumeEntityData(update);
            entity.notifyDataChanged();
        }
    }

    /**
     * Linear search by id over the current area that returns the first match, or null when the
     * area is null or the id is not present.
     */
    Entity findEntityWithId(long id) {
        if (area != null) {
            for (Entity entity : area.getEntities()) {
                if (entity.getId() == id) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * With no expected version recorded for the entity, only the entity's own version counts;
     * otherwise the higher of the two is used.
     */
    int getLatestStateVersion(Entity entity) {
        int stateVersion = entity.getStateVersion();
        Integer version = versions.get(entity);
        if (version == null) {
            return stateVersion;
        } else {
            return Math.max(stateVersion, version);
        }
    }

    /**
     * Reads the home's current device state version; the dim tasks add to it to predict the
     * version their command will produce.
     */
    int getCurrentGlobalStateVersion() {
        return ApplicationContext.getInstance().getSmartHomeContext().getHome().getVersions().getDeviceStateVersion();
    }

    /**
     * Creates the catalog entity and puts it in this room. Device entities run CreateDevice first;
     * any entity is then added to the area, and the area is saved with UpdateArea. On success the
     * room redraws and Devices go straight into connect-and-rename.
     */
    private class CreateDeviceTask extends BaseTask<Void, Void> {
        private Entity entity;
        private Area area;

        public CreateDeviceTask(Activity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled and is handed to BaseTask through setDialog
            // before super.onPreExecute runs.
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(R.string.adding_device);
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            setDialog(dialog);

            super.onPreExecute();
            // Copied on the main thread before the background call, so call() works on the area
            // and entity as they were when the task started.
            area = RoomActivity.this.area;
            entity = RoomActivity.this.actionDevice;
        }

        @Override
        protected Integer call() throws Exception {
            if (entity instanceof Device) {
                CreateDevice createDevice = new CreateDevice((Device) entity);
                createDevice.execute();
            }

            area.add(entity);

            UpdateArea updateArea = new UpdateArea(area);
            updateArea.execute();
            return 200;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            updateView(area);

            if (entity instanceof Device) {
                onConnectAndRenamePressed((Device) entity);
            }
        }
    }

    /**
     * Renames actionDevice. It first fetches fresh data for the entity with GetDataTask,
     * synchronously and on this background thread, then renames whatever entity is at index 0 of
     * the list afterwards. Devices are saved with UpdateDevice. For a double MotionBlind, the
     * paired blind found in this room gets the same name and is saved too. On success the entity
     * is notified and onDeviceFinished shows the follow-up dialog.
     */
    private class UpdateDeviceNameTask extends BaseTask<Void, Void> implements GetDataTask.Callback {
        private Entity entity;
        private String name;

        public UpdateDeviceNameTask(Activity activity, Entity entity, String name) {
            super(activity);
            this.entity = entity;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(R.string.updating_device);
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            setDialog(dialog);

            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception {
            ArrayList<Entity> entities = new ArrayList<Entity>();
            entities.add(entity);

            GetDataTask getData = new GetDataTask(homeId, entities, this);
            getData.call();

            this.entity = entities.get(0);

            entity.setName(name);

            if (entity instanceof Device) {
                UpdateDevice updateDevice = new UpdateDevice((Device) entity);
                updateDevice.execute();
                if (entity instanceof MotionBlind && ((MotionBlind) entity).isDoubleBlind()) {
                    MotionBlind blind = (MotionBlind) entity;
                    // The pair is looked up in the activity's current area; when it is not found
                    // there, only the first blind is renamed.
                    MotionBlind paired = blind.getPairedBlind(area);
                    if (paired != null) {
                        paired.setName(name);
                        updateDevice = new UpdateDevice(paired);
                        updateDevice.execute();
                    }
                }
            } else {
                Log.d("TODO: implement me for updating groups!");
            }
            return 200;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            entity.notifyDataChanged();
            onDeviceFinished();
        }

        @Override
        public void onUpdateSuccess(List<Entity> list) {

        }

        @Override
        public void onUpdateFailed(int response) {
            // TODO Handle
        }
    }

    /**
     * Loads the area in the background and returns it as an AreaAvailableEvent on the bus instead
     * of through onSuccess, so onAreaAvailable receives it on the main thread.
     */
    private class LoadAreaFromDatabaseTask extends BaseTask<Void, Area> {
        private long areaId;

        public LoadAreaFromDatabaseTask(Activity activity, long areaId) {
            super(activity);
            this.areaId = areaId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception {
            Database database = ApplicationContext.getInstance().getDatabase();
            HomeDataController homeDataController = new HomeDataController(database, homeId);
            // Developer builds, or the show-hidden-rooms debug setting, use
            // getAreaWithAllEntities; all other cases use getAreaWithEntities.
            Area area = Debugging.isDeveloper() || DebugSettings.Gateway.getShowHiddenRooms()
                    ? homeDataController.getAreaWithAllEntities(areaId)
                    : homeDataController.getAreaWithEntities(areaId);
            bus.post(new AreaAvailableEvent(area));
            return 200;
        }

        /**
         * Carries the loaded area from the background thread to onAreaAvailable.
         */
        public class AreaAvailableEvent {
            public Area area;

            public AreaAvailableEvent(Area area) {
                this.area = area;
            }
        }
    }

    /**
     * Before sending, it records the expected version as the current global version plus the
     * number of devices in the group. For example, at global 100 with 3 devices it expects 103, so
     * state events up to 103 for the group are ignored. If the send throws, the expectation falls
     * back to the current version and the exception is rethrown.
     */
    private class DimZigbeeLightGroupTask extends BaseTask<Void, Void> {

        private Group group;
        private GroupAction action;

        public DimZigbeeLightGroupTask(Activity activity, Group group, GroupAction action) {
            super(activity);
            this.group = group;
            this.action = action;
        }

        @Override
        protected Integer call() throws Exception {
            int version = getCurrentGlobalStateVersion();
            try {
                versions.put(group, version + group.getDevices().size());
                new ControlGroupDimTask(group, action).call();
            } catch (Exception e) {
                versions.put(group, version);
                throw e;
            }
            return 200;
        }

        @Override
        protected void onError(Integer response) {
            int code = response;
            // Error codes -3, 17 and 240 are not shown to the user; all other codes go to the
            // BaseTask error handling.
            if (code != -3 && code != 17 && code != 240) {
                super.onError(response);
            }
        }
    }

    /**
     * Sends one entity action and expects the state version to rise by one. For example, at global
     * 57 it expects 58, so a pushed state at 58 or below does not override the slider. On failure
     * the expectation is reset to the current version.
     */
    private class DimTask extends BaseTask<Void, Void> {

        private Action action;
        private Entity entity;

        public DimTask(Activity activity, Action action) {
            super(activity);
            this.entity = action.getEntity();
            this.action = action;
        }

        @Override
        protected Integer call() throws Exception {
            int version = getCurrentGlobalStateVersion();
            try {
                versions.put(entity, version + 1);
                new ControlEntityTask(entity, action).call();
            } catch (Exception e) {
                versions.put(entity, version);
                throw e;
            }
            return 200;
        }

        @Override
        protected void onError(Integer response) {
            // Error code 17 is not shown; all other codes go to the BaseTask error handling.
            if (response.intValue() != 17) {
                super.onError(response);
            }
        }
    }

    /**
     * Keeps the loading, empty-room and device-list fragments stacked in R.id.content and switches
     * between them with hide and show. The tags let the same instances be found again after
     * recreation.
     */
    private static class Fragments {
        private final String FRAGMENT_DEVICES = "DEVICE_CONTROL_FRAGMENT";
        private final String FRAGMENT_EMPTY_AREA = "EMPTY_AREA_FRAGMENT";
        private final String FRAGMENT_LOADING = "LOADING_FRAGMENT";

        private FragmentManager fragmentManager;

        private DeviceControlFragment devicesFragment;
        private Fragment emptyAreaFragment;
        private Fragment loadingFragment;

        Fragments(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /**
         * A fresh start creates and adds all three fragments; a restore looks them up by tag. Both
         * cases end with the loading fragment shown and a normal commit, which is allowed here
         * because onCreate runs before state is saved.
         */
        public void onCreate(Bundle savedInstanceState) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (savedInstanceState == null) {
                // Creating all the fragments
                devicesFragment = DeviceControlFragment.newInstance();
                emptyAreaFragment = TextFragment.newInstance(R.string.room_intro);
                loadingFragment = LoadingFragment.newInstance();

                // Adding all the fragments to the view
                ft.add(R.id.content, loadingFragment, FRAGMENT_LOADING);

                ft.add(R.id.content, devicesFragment, FRAGMENT_DEVICES);
                ft.add(R.id.content, emptyAreaFragment, FRAGMENT_EMPTY_AREA);
            } else {
                // Getting all the restored fragments
                devicesFragment = (DeviceControlFragment) fragmentManager.findFragmentByTag(FRAGMENT_DEVICES);
                emptyAreaFragment = fragmentManager.findFragmentByTag(FRAGMENT_EMPTY_AREA);
                loadingFragment = fragmentManager.findFragmentByTag(FRAGMENT_LOADING);
            }
            showLoadingFragment(ft);
            ft.commit();
        }

        /**
         * Uses commitAllowingStateLoss because it runs from onPostResume and later callbacks
         * rather than from onCreate.
         */
        void showLoadingFragment() {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            showLoadingFragment(ft);
            ft.commitAllowingStateLoss();
        }

        private void showLoadingFragment(FragmentTransaction ft) {
            ft.hide(devicesFragment);
            ft.hide(emptyAreaFragment);
            ft.show(loadingFragment);
        }

        /**
         * Hands the items to the device list before making it the only visible fragment.
         */
        void showDevicesFragment(List<? extends Observable> items) {
            devicesFragment.updateView(items);
            fragmentManager.beginTransaction()
                    .show(devicesFragment)
                    .hide(loadingFragment)
                    .hide(emptyAreaFragment)
                    .commitAllowingStateLoss();
        }

        void showEmptyAreaFragment() {
            fragmentManager.beginTransaction()
                    .hide(devicesFragment)
                    .show(emptyAreaFragment)
                    .hide(loadingFragment)
                    .commitAllowingStateLoss();
        }

        /**
         * Stops the device list's refresh indicator; called when a refresh completes.
         */
        void stopRefreshing() {
            devicesFragment.setRefreshing(false);
        }

        /**
         * Enables or disables the device list fragment; onDimStart and onDimStop use it around
         * slider drags.
         */
        void setRefreshEnabled(boolean enabled) {
            devicesFragment.setEnabled(enabled);
        }

    }

}
