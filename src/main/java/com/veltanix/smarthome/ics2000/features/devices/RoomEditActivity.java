/*
 * Lets the user edit one room of a home: rename, reorder, move and delete its devices, connect
 * them, send group-off to switches and invert the direction of actuators. The room is loaded from
 * the database on first start, or restored from the saved state after recreation, and `original`
 * keeps a copy as the baseline. Edits change `area` in place. The back button compares the two
 * and, if they differ, sends the difference through DeviceController, whose callbacks close the
 * screen. Connect progress arrives as events on a static EventBus. The inner tasks do blocking
 * work in call() and return 200 on success.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.DeviceControlEditAdapter;
import com.veltanix.smarthome.commons.business.ControlEntity;
import com.veltanix.smarthome.commons.business.UpdateArea;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.fragments.dialogs.ConnectOptionDialogFragment;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.IActuator;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.DoubleBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.tasks.TaskFactory;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics2000.features.devices.groups.ZigbeeGroupActivity;
import com.veltanix.smarthome.ics2000.features.devices.installation.Helper;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.SingleListView;
import com.veltanix.smarthome.views.ics2000.controls.ConnectDeviceView;
import com.veltanix.smarthome.views.ics2000.dialogs.SelectAreaDialogView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the action bar, the list rows, the connect dialogs and the
 * DeviceController tasks, so every user action and every server result comes back through one of
 * its overridden methods.
 */
public class RoomEditActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener, ConnectDeviceView.ViewListener, DeviceControlEditAdapter.Callback, ConnectOptionDialogFragment.Callback,
                   ConnectDialogFragment.Callback, UpdateAreaAndDevicesTask.Callback, DeleteZigbeeLightGroupTask.Callback
{
    /**
     * Static, so every instance of this activity shares it; each instance registers in onCreate
     * and unregisters in onDestroy. ConnectTask and AbortConnectTask receive it and post their
     * result events on it.
     */
    private static EventBus bus = new EventBus();
    /**
     * Bundle key for the baseline `original`, kept apart from the extras keys used for the other
     * saved fields.
     */
    private static final String STATE_ORIGINAL = "original";
    private DeviceControlEditAdapter deviceEditAdapter;
    /**
     * Working copy of the room that the adapter callbacks change in place; the adapter shows this
     * same entity list.
     */
    protected Area area;
    /**
     * Baseline for the back-button check. It is reset after a successful update, and its data
     * version is copied over after deletes and moves that were already sent.
     */
    protected Area original;
    /**
     * Single slot for the current progress dialog, shared by the update and delete flows. Each
     * result callback dismisses whatever is stored here.
     */
    private Dialog dialog;
    private ConnectDialogFragment connectDialogFragment;
    private ConnectTask connectTask;
    private CountDownTimer timer;
    /**
     * Connect option chosen last. onConnectAborted reads it to decide whether an explicit abort is
     * needed.
     */
    private ConnectOption method;
    private ApplicationContext applicationContext;
    private SmartHomeContext smartHomeContext;
    /**
     * Entity whose connect flow was started in onConnectPressed. It is saved and restored so
     * onConnectOptionPressed still has it after recreation.
     */
    private Entity device;
    /**
     * Home whose database rows are read and written. It is -1 if the launch intent carried no home
     * id.
     */
    private long homeId;

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Every field written here is read back in onCreate; `original` needs its own key so the
        // baseline survives rotation together with the edits.
        outState.putLong(Extras.EXTRA_HOME_ID, homeId);
        outState.putSerializable(Extras.EXTRA_AREA, area);
        outState.putSerializable(STATE_ORIGINAL, original);
        outState.putSerializable(Extras.EXTRA_DEVICE, device);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        applicationContext = (ApplicationContext) getApplicationContext();
        smartHomeContext = applicationContext.getSmartHomeContext();

        // A null bundle means a fresh start, so the room comes from the database; otherwise the
        // edited room is restored as it was.
        if (savedInstanceState == null)
        {
            // Missing extras default to -1, which is then passed on as the home or area id.
            homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
            long areaId = getIntent().getLongExtra(Extras.EXTRA_AREA_ID, -1);
            HomeDataController controller = new HomeDataController(applicationContext.getDatabase(), homeId);
            // Ordinary users get only the regular entity set; developers, or the debug setting for
            // hidden rooms, get the call that loads all entities.
            if (!Debugging.isDeveloper() && !DebugSettings.Gateway.getShowHiddenRooms())
            {
                area = controller.getAreaWithEntities(areaId);
            }
            else
            {
                area = controller.getAreaWithAllEntities(areaId);
            }
            // Posted so the sticky Area event fills the rows once onStart registers.
            area.notifyDataChanged();
        }
        else
        {
            homeId = savedInstanceState.getLong(Extras.EXTRA_HOME_ID);
            area = (Area) savedInstanceState.getSerializable(Extras.EXTRA_AREA);
            // The restored Area is a deserialized object, so its observers are notified again to
            // redraw from it.
            area.notifyDataChanged();

            // May be null if no connect flow was started before the state was saved.
            device = (Entity) savedInstanceState.getSerializable(Extras.EXTRA_DEVICE);

            // Refresh the restored area's devices
            for (Entity device : area.getEntities())
            {
                // The loop variable hides the field `device`; the field keeps the value restored
                // just above.
                device.notifyDataChanged();
            }
        }

        // Baseline for the back button: the state as it stood when the screen opened. After a
        // rotation the saved baseline is restored, so restored edits still count as unsaved changes.
        original = savedInstanceState == null ? area.copy() : (Area) savedInstanceState.getSerializable(STATE_ORIGINAL);

        // The adapter is given the room's own entity list, so reorders and removals on `area` show
        // up after updateView.
        deviceEditAdapter = new DeviceControlEditAdapter(this, (List<Entity>) area.getEntities());
        deviceEditAdapter.setCallback(this);

        SingleListView list = (SingleListView) View.inflate(this, R.layout.single_list_view, null);
        list.setViewListener(this);
        list.hideEditButton();
        list.hideActionButton();
        // Only the done button is shown; onAddPressed and onEditPressed do nothing on this screen.
        list.showDoneButton();
        list.setAdapter(deviceEditAdapter);
        list.setTitle(area.getName());
        setContentView(list);

        // Remove a leftover connect dialog fragment
        FragmentManager fm = getSupportFragmentManager();
        // The tag is the one used in onConnectOptionPressed. After recreation the connectTask and
        // timer fields are empty, so a restored fragment would have nothing to drive or close it.
        Fragment f = fm.findFragmentByTag("ConnectDialogFragment");
        if (f != null)
            fm.beginTransaction().remove(f).commit();

        // Registered here, not in onStart, so connect and abort events still arrive while the
        // screen is stopped.
        bus.register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        bus.unregister(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Observer registration follows the visible lifetime: it is added here and removed in
        // onStop.
        area.addObserver(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        area.removeObserver(this);
        // A connect attempt does not outlive the visible screen; leaving it cancels the task.
        abortConnectTask();
    }

    private void abortConnectTask()
    {
        // cancel(true) also interrupts the running work. The reference is cleared afterwards so a
        // second call does nothing.
        if (connectTask != null)
            connectTask.cancel(true);
        connectTask = null;
    }

    /**
     * Sticky, so on registering it at once receives the last Area posted to this bus, as well as
     * any later ones.
     */
    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Area a)
    {
        updateView(a);
    }

    /**
     * Each entity is notified before the adapter gets the list, so the rows redraw from fresh
     * entity state.
     */
    private void updateView(Area a)
    {
        for (Entity device : a.getEntities())
        {
            device.notifyDataChanged();
        }

        deviceEditAdapter.update(a.getEntities());
        deviceEditAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed()
    {
        // An unchanged room leaves at once with RESULT_CANCELED. This same check runs from the
        // done button, after the last device is deleted and after a move empties the room.
        if (area.isEqualTo(original))
        {
            setResult(RESULT_CANCELED);
            navigateBack();
        }
        else
        {
            // Show update dialog
            dialog = createUpdateDialog();
            // The update dialog cannot be cancelled, and the screen stays open until one of the
            // onAreaAndDevicesUpdated or onAreaAndDevicesUpdateFailed callbacks runs.
            dialog.show();

            // Start area and devices update task, calls onAreaAndDevicesUpdated
            // on completion
            DeviceController controller = new DeviceController();
            // Both the baseline and the edited room are passed, so the controller receives the
            // before and after states.
            controller.updateArea(original, area, this);
        }
    }

    @Override
    public void onAreaAndDevicesUpdated(Area area)
    {
        // The baseline is reset before the isFinishing check, so even a closing screen no longer
        // counts the sent edits as unsaved.
        original = area.copy();

        if (isFinishing())
        {
            return;
        }

        // Dismissing the dialog and navigating are skipped when the activity is already finishing,
        // to avoid touching a dying window.
        dialog.dismiss();
        setResult(RESULT_OK);
        navigateBack();
    }

    @Override
    public void onAreaAndDevicesUpdated(Area area, Map<Entity, Integer> failedDevices)
    {
        original = area.copy();

        if (isFinishing())
        {
            return;
        }

        dialog.dismiss();
        // Partial success. For example, 1 failed device gives the count 1 with the singular word
        // and 3 give 3 with the plural word, lowercased. Both fill the resource's format string in
        // that order, using Locale.US.
        int amountFailed = failedDevices.size();
        String item = getString(amountFailed > 1 ? R.string.devices : R.string.device);
        String text = String.format(Locale.US, getString(R.string.failed_to_update_x_x_android), amountFailed, item.toLowerCase());
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        navigateBack();
    }

    /**
     * Unlike the two success callbacks, this one leaves the baseline unchanged, so the room still
     * differs from it.
     */
    @Override
    public void onAreaAndDevicesUpdateFailed(int error)
    {
        if (isFinishing())
        {
            return;
        }

        dialog.dismiss();
        // The screen closes only after the error dialog is dismissed, not right away.
        showErrorDialog(error);
    }

    private void showErrorDialog(int error)
    {
        ErrorHandler errorHandler = new ErrorHandler(this);
        // OK cancels the dialog, so the OK button, the back key and a tap outside all reach the
        // cancel listener and leave with RESULT_OK.
        errorHandler.buildDialog(error).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                setResult(RESULT_OK);
                navigateBack();
            }
        }).show();
    }

    private void navigateBack()
    {
        // Calls the superclass directly to skip this class's change check, which would otherwise
        // start another update.
        super.onBackPressed();
        // Zero resources turn off the exit animation.
        overridePendingTransition(0, 0);
    }

    /* Actionbar buttons */

    @Override
    public void onAddPressed()
    {
        // Not applicable for this screen
    }

    @Override
    public void onDonePressed()
    {
        // Call onBackPressed, sends update to server if needed
        onBackPressed();
    }

    @Override
    public void onEditPressed()
    {
        // Not applicable for this screen
    }

    /* DeviceEditAdapter callbacks */

    @Override
    public void onDeletePressed(Entity device)
    {
        // Show delete progress dialog
        dialog = createProgressDialog(R.string.deleting_device, R.string.please_wait);
        // Stored in `dialog` so that onEntityDeleted, onEntityDeleteFailed or onGroupDeleteFailed
        // can dismiss it when the result arrives.
        dialog.show();

        // Zigbee light groups take their own delete path, which reports failure per device through
        // onGroupDeleteFailed.
        if (device instanceof ZigbeeLightGroup)
        {
            DeviceController deviceController = new DeviceController();
            deviceController.deleteZigbeeLightGroup((ZigbeeLightGroup) device, this);
        }
        else
        {
            // If the device to delete is a MotionBlind which is part of a double blind,
            // then delete the double blind,
            // else delete just the device
            if ((device instanceof MotionBlind) && ((MotionBlind) device).isDoubleBlind())
            {
                MotionBlind b1 = (MotionBlind) device;
                // The partner is looked up in this room only. If it is not found, the code falls
                // through and deletes this half as a single device.
                MotionBlind b2 = b1.getPairedBlind(area);
                if (b2 != null)
                {
                    DoubleBlind doubleBlind = new DoubleBlind(b1, b2);
                    DeviceController deviceController = new DeviceController();
                    deviceController.deleteDoubleBlind(doubleBlind, area, this);
                    // Returning here keeps the single-device delete below from running for b1 as
                    // well.
                    return;
                }
            }

            DeviceController deviceController = new DeviceController();
            // Covers every other entity. The result comes back through onEntityDeleted or
            // onEntityDeleteFailed.
            deviceController.deleteEntity(device, this);
        }
    }

    @Override
    public void onEntityDeleted(Entity device)
    {
        // Update original data version with current data version
        original.setDataVersion(area.getDataVersion());

        // Dismiss progress dialog
        if (isFinishing())
        {
            return;
        }
        // The dialog is dismissed only after the version copy above, which runs even when the
        // screen is finishing.
        dialog.dismiss();

        // An empty room goes through the same change check as the back button, so any other
        // pending edits are still sent before leaving.
        if (area.isEmpty())
        {
            // Finish the activity
            onBackPressed();
        }
        else
        {
            // Update view
            updateView(area);
        }
    }

    @Override
    public void onGroupDeleteFailed(final ZigbeeLightGroup group, Map<Device, Integer> deviceResults)
    {
        if (isFinishing())
        {
            return;
        }

        dialog.dismiss();
        // The neutral button opens the group's own screen through onEditPressed(group), so the
        // user can deal with its lights there.
        DialogInterface.OnClickListener neutralButtonListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Open the group's lights
                onEditPressed(group);
            }
        };
        showZigbeeLightGroupFailedDialog(neutralButtonListener);
    }

    @Override
    public void onEntityDeleteFailed(int error)
    {
        if (isFinishing())
        {
            return;
        }

        dialog.dismiss();
        // Error code 53 gets a dedicated message about the device being used in a scene or rule;
        // every other code falls back to the default dialog.
        ErrorHandler errorHandler = new ErrorHandler(this)
        {
            @Override
            public void showDialog(int error)
            {
                if (error == 53)
                {
                    Dialogs.createAlertDialog(R.string.unable_to_delete_device,
                            R.string.room_cant_delete_device_used_in_scene_or_rule, context).show();
                }
                else
                {
                    super.showDialog(error);
                }
            }
        };
        errorHandler.showDialog(error);
    }

    private void showZigbeeLightGroupFailedDialog(DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(this).setTitle(R.string.could_not_remove_group).setMessage(R.string.zigbee_group_turn_lights_on).setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.show_lights, listener).show();
    }

    @Override
    public void onMoveUpPressed(Entity device)
    {
        // indexOf returns -1 for an entity not in the room, and 0 for the first row; neither
        // swaps. For example, position 3 swaps with 2, moving the row up one place.
        int position = area.getEntities().indexOf(device);
        if (position > 0)
        {
            area.swapDevices(position, position - 1);
        }
        // Refreshes even when nothing moved, which redraws the row as it is.
        updateView(area);
    }

    @Override
    public void onMoveToPressed(final Entity device)
    {
        Database db = applicationContext.getDatabase();
        HomeDataController controller = new HomeDataController(db, homeId);
        Zone zone = controller.getDefaultZone();
        // Unlike onCreate, this uses the account's e-mail to decide developer status.
        boolean isDeveloper = Debugging.isDeveloper(smartHomeContext.getAccount().getEmail());
        List<Area> areas = new ArrayList<Area>();
        // Collects every room of the default zone except this one. Ordinary users get only visible
        // rooms, and developers also get hidden ones. For example, rooms A (visible) and B
        // (hidden) give [A] for a user and [A, B] for a developer.
        for (Area a : zone.getAreas())
        {
            if (!a.equals(area))
            {
                if (!isDeveloper && a.isVisible())
                {
                    areas.add(a);
                }
                else if (isDeveloper)
                {
                    areas.add(a);
                }
            }
        }

        // With no other room to offer, a toast is shown instead of an empty picker.
        if (!areas.isEmpty())
        {
            final SelectAreaDialogView selectAreaDialog = new SelectAreaDialogView(this, areas);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.move_device);
            builder.setView(selectAreaDialog);
            builder.setPositiveButton(R.string.move, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The selection is read only when Move is pressed, so it reflects the user's
                    // final choice in the view.
                    Area destinationArea = selectAreaDialog.getSelectedArea();
                    moveDeviceToArea(device, destinationArea);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
        else
        {
            Toast.makeText(this, R.string.room_no_rooms_to_move_to, Toast.LENGTH_LONG).show();
        }
    }

    private void moveDeviceToArea(Entity item, final Area destinationArea)
    {
        // Picking the current room does nothing, so no task or dialog is started.
        if (area.equals(destinationArea))
        {
            return;
        }

        if ((item instanceof MotionBlind) && ((MotionBlind) item).isDoubleBlind())
        {
            MotionBlind b1 = (MotionBlind) item;
            MotionBlind b2 = b1.getPairedBlind(area);

            if (b2 != null)
            {
                // Both halves of a double blind move in one task so they never end up in different
                // rooms.
                new MoveDeviceTask(this, area, destinationArea, b1, b2)
                {
                    protected void onSuccess()
                    {
                        super.onSuccess();
                        // The destination's data version is copied into this screen's baseline
                        // once the move has succeeded.
                        RoomEditActivity.this.original.setDataVersion(destinationArea.getDataVersion());
                        // Here `area` is the activity's room, the same object passed as `from`.
                        // Once the last device has moved out, the change check runs and the screen
                        // closes.
                        if (area.isEmpty())
                        {
                            onBackPressed();
                        }
                    };
                }.execute();

                return;
            }
        }

        // A lone half whose partner is not in this room is moved alone, like any other entity.
        new MoveDeviceTask(this, area, destinationArea, item)
        {
            protected void onSuccess()
            {
                super.onSuccess();
                RoomEditActivity.this.original.setDataVersion(destinationArea.getDataVersion());
                if (area.isEmpty())
                {
                    onBackPressed();
                }
            };
        }.execute();
    }

    @Override
    public void onConnectPressed(Entity entity)
    {
        // Only Device subclasses can be connected. Other entities are logged and ignored, and
        // `device` keeps its earlier value.
        if (!(entity instanceof Device))
        {
            // Only devices can be connected
            Log.d("onConnectPressed - Can't connect because it is not a 'Device' !");
            return;
        }

        Helper.connect(this, (Device) entity, area);
        // onConnectOptionPressed reads this field to know which device to connect.
        device = entity;
    }

    @Override
    public void onGroupOffPressed(Entity entity)
    {
        if (!(entity instanceof Device))
        {
            Log.d("onGroupOffPressed - Can't Group Off because it is not a 'Device'");
            return;
        }

        // Group off exists only on Switch. Both checks return early with a log message and no
        // visible feedback.
        if (!(entity instanceof Switch))
        {
            Log.d("onGroupOffPressed - Only switches have group off functionality!");
            return;
        }

        Switch groupSwitch = (Switch) entity;
        TaskFactory taskFactory = new TaskFactory(this);
        // Runs on the shared executor. Its result is not observed on this screen.
        taskFactory.createControlTask(groupSwitch.actions().turnGroupOff()).executeOnExecutor(Injection.EXECUTOR);
    }

    @Override
    public void onConnectOptionPressed(ConnectOption option)
    {
        // Saved before the Device check, so onConnectAborted sees this option even if the check
        // below returns.
        this.method = option;
        if (!(device instanceof Device))
        {
            Log.d("onConnectOptionPressed - Can't connect because it is not a 'Device' !");
            return;
        }

        connectDialogFragment = ConnectDialogFragment.newInstance(option.getTitle(), option.getInstruction(), option.getMessage());
        connectDialogFragment.setMaxProgress(option.getTimeout());
        connectDialogFragment.setIndeterminate(option.isIndeterminate());
        // This tag is what onCreate looks for to remove a leftover fragment.
        connectDialogFragment.show(getSupportFragmentManager(), "ConnectDialogFragment");

        // The task gets the shared bus and reports through onConnectSuccess, onConnectFailed or
        // onConnectAborted.
        connectTask = new ConnectTask((Device) device, option, bus);
        connectTask.execute();

        // Start timer
        final int millisToCountDown = option.getTimeout();
        // Ticks every 100 ms. Progress is the elapsed time in ms, matching the max set from the
        // same timeout. For example, a 30000 ms timeout with 18000 ms left shows 12000 of 30000.
        timer = new CountDownTimer(millisToCountDown, 100)
        {
            public void onTick(long millisUntilFinished)
            {
                // CountDownTimer calls back on the thread that created it, here the main thread,
                // so this Runnable runs straight away.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        connectDialogFragment.setProgress((int) (millisToCountDown - millisUntilFinished));
                    }
                });
            }

            public void onFinish()
            {
                // Fills the bar at the end. The dialog itself stays open until a result event
                // arrives.
                connectDialogFragment.setProgress(millisToCountDown);
            }
        }.start();
    }

    @Override
    public void onConnectSkipped()
    {
        // Not applicable for this screen
    }

    @Override
    public void onConnectCancelPressed()
    {
        // The task is cancelled but its reference is kept; abortConnectTask clears it later.
        timer.cancel();
        if (connectTask != null)
            connectTask.cancel(true);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectSuccess(ConnectTask.ConnectSuccessEvent event)
    {
        timer.cancel();
        connectDialogFragment.dismiss();
        // Redraws the rows because connecting may change the device's shown state.
        updateView(area);
        Toast.makeText(this, R.string.successfully_connected, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFailed(ConnectTask.ConnectFailedEvent event)
    {
        timer.cancel();
        connectDialogFragment.dismiss();

        // Zigbee devices get a failure dialog with a button that opens the installation video.
        if (device instanceof ZigbeeDevice)
        {
            showConnectFailedDialogZigbee();
        }
        else
        {
            showConnectFailedDialog();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectAborted(ConnectTask.ConnectAbortedEvent event)
    {
        timer.cancel();

        // If abort connection needed, do it ...
        boolean shouldAbort = false;
        // Options with method 2 or 3, and every Zigbee device, need an explicit abort on the
        // gateway; the others just close the dialog.
        switch (method.getMethod())
        {
            case 2:
            case 3:
                shouldAbort = true;
                break;
            default:
                break;
        }

        if (shouldAbort || device instanceof ZigbeeDevice)
        {
            if (device instanceof Device)
            {
                // While the abort runs, the dialog stays open as an indeterminate "aborting" state
                // with its negative button disabled. onAbortFinished closes it.
                connectDialogFragment.setIndeterminate(true);
                connectDialogFragment.setMessage(R.string.aborting);
                connectDialogFragment.setEnabled(DialogInterface.BUTTON_NEGATIVE, false);
                AbortConnectTask abortTask = new AbortConnectTask((Device) device, method, bus);
                abortTask.execute();
            }
            else
            {
                Log.d("onConnectAborted - device is not a 'Device' !");
                connectDialogFragment.dismiss();
            }
        }
        else
        {
            connectDialogFragment.dismiss();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAbortFinished(AbortConnectTask.AbortTaskFinishedEvent event)
    {
        if (connectDialogFragment != null)
        {
            // Allows state loss because the abort may finish after the activity has saved its
            // state.
            connectDialogFragment.dismissAllowingStateLoss();
        }
    }

    private Dialog createUpdateDialog()
    {
        // Indeterminate and not cancellable, since the update has no progress steps and must
        // finish before the screen closes.
        ProgressDialog progressDialog = Dialogs.createProgressDialog(this);
        progressDialog.setTitle(R.string.updating_area);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    private void showConnectFailedDialog()
    {
        new AlertDialog.Builder(this).setTitle(R.string.failed_to_connect).setMessage(R.string.connect_could_not_connect)
                .setPositiveButton(R.string.ok, null).show();
    }

    private void showConnectFailedDialogZigbee()
    {
        new AlertDialog.Builder(this).setTitle(R.string.failed_to_connect).setMessage(R.string.error_failed_to_connect_zigbee_device)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.installation_video, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        navigateToVideos();
                    }
                }).show();
    }

    private void navigateToVideos()
    {
        // The link is built from a category and item of HttpFactory's redirect URIs and opened by
        // whatever app handles ACTION_VIEW.
        Uri uri = HttpFactory.getRedirectUri(HttpFactory.Category.VIDEOS, HttpFactory.Item.ZIGBEE);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onNameChanged(Entity device, Editable value)
    {
        String name = value.toString();
        // The limit is 111 bytes of UTF-8, not 111 characters. For example, 56 two-byte characters
        // such as é make 112 bytes and are rejected, although they are only 56 characters.
        byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 111)
        {
            Toast.makeText(this, R.string.name_is_too_long, Toast.LENGTH_LONG).show();
            // A name that is too long is not stored, so the device keeps its previous name.
            return;
        }
        device.setName(name);

        // If this device is part of a DoubleBlind, sync the name of both halves
        if ((device instanceof MotionBlind) && ((MotionBlind) device).isDoubleBlind())
        {
            MotionBlind b1 = (MotionBlind) device;
            // The partner is looked up in this room only; if it is elsewhere, only this half is
            // renamed.
            MotionBlind b2 = b1.getPairedBlind(area);
            if (b2 != null)
            {
                b2.setName(name);
            }
        }
    }

    @Override
    public void onInvertPressed(IActuator actuator)
    {
        // Only these three kinds are handled, and other actuators are ignored. For Brel, only an
        // information dialog is shown and no command is sent.
        if (actuator instanceof BrelActuator)
        {
            showInvertBrelDialog();
        }
        else if (actuator instanceof SomfyActuator)
        {
            showInvertSomfyDialog(actuator);
        }
        else if (actuator instanceof Actuator)
        {
            showInvertAsunDialog((Actuator) actuator);
        }
    }

    @Override
    public void onEditPressed(ZigbeeLightGroup group)
    {
        Intent intent = new Intent(this, ZigbeeGroupActivity.class);
        // The home id comes from the app-wide smart home context, not the field, and the area id
        // from the launch intent, which survives recreation.
        intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
        intent.putExtra(Extras.EXTRA_GROUP_ID, group.getId());
        intent.putExtra(Extras.EXTRA_AREA_ID, getIntent().getLongExtra(Extras.EXTRA_AREA_ID, -1));
        // Request code 50 marks the result of the group screen.
        startActivityForResult(intent, 50);
    }

    private void showInvertBrelDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.invert_direction_of_rotation);
        builder.setMessage(R.string.connect_brel_invert);
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    private void showInvertSomfyDialog(final IActuator actuator)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.invert_direction_of_rotation);
        builder.setMessage(R.string.room_somfy_intro_invert_direction_message);
        builder.setPositiveButton(R.string.invert, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                invertSomfy(actuator);
            }
        });
        builder.setNegativeButton(R.string.back, null);
        builder.show();
    }

    private void showInvertAsunDialog(final Actuator actuator)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.invert_direction_of_rotation);
        builder.setMessage(R.string.room_invert_direction_of_shutter_rotation_message);
        builder.setPositiveButton(R.string.invert, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                invertAsun(actuator);
            }
        });
        builder.setNegativeButton(R.string.back, null);
        builder.show();
    }

    private void invertSomfy(IActuator actuator)
    {
        // Only the command is sent. No local state or database row is changed for Somfy.
        Action action = actuator.actions().invert();
        ControlTask controlTask = new ControlTask(this, action);
        controlTask.execute();
    }

    private void invertAsun(final Actuator actuator)
    {
        Action action = actuator.actions().invert();
        ControlTask controlTask = new ControlTask(this, action)
        {
            @Override
            protected Integer call() throws Exception
            {
                // The command is sent here. The in-memory invert and the database row follow
                // only on success, on the UI side.
                int errorCode = super.call();
                return errorCode;
            }

            @Override
            protected void onSuccess()
            {
                super.onSuccess();
                // Flips the in-memory direction, then writes the device row under this screen's
                // homeId, so both match what the gateway accepted.
                actuator.invert();

                ApplicationContext applicationContext = ApplicationContext.getInstance();
                Database db = applicationContext.getDatabase();
                db.getDeviceTable().update(homeId, actuator);
            }
        };
        controlTask.execute();
    }

    @Override
    public void onWarningPressed()
    {
        // Don't show warning dialog on this screen
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Focus is captured before dispatching, because the touch itself may move focus.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (view instanceof EditText)
        {
            // The check uses the view that has focus after dispatch.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            if (w != null)
            {
                w.getLocationOnScreen(scrcoords);
                // Turns raw screen coordinates into the view's parent coordinates. For example,
                // with left 20 at screen x 120, a tap at raw x 100 gives x = 0, which is left of
                // 20 and so outside.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                // Only when the finger lifts outside the focused field is the soft keyboard
                // hidden; taps inside keep it open.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View currentView = getWindow().getCurrentFocus();
                    if (currentView != null)
                    {
                        imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                    }
                }
            }
        }
        return ret;
    }

    private ProgressDialog createProgressDialog(int title, int message)
    {
        ProgressDialog progressDialog = Dialogs.createProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(getString(message));
        // Determinate, unlike the update dialog, and not cancellable, so the user waits for the
        // result callback.
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Moves one or more entities between two rooms in memory, in the member table and on the
     * server, with its own progress dialog.
     */
    private class MoveDeviceTask extends BaseTask<Void, Void>
    {
        private List<Entity> devices;
        private Area from;
        private Area to;

        public MoveDeviceTask(Activity activity, Area from, Area to, Entity... items)
        {
            super(activity);
            // Arrays.asList gives a fixed-size view of the varargs. Only iteration is needed.
            this.devices = Arrays.asList(items);
            this.from = from;
            this.to = to;
        }

        protected void onPreExecute()
        {
            // Create and set progress dialog
            ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
            progressDialog.setTitle(R.string.updating_area);
            progressDialog.setMessage(getContext().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            // The dialog is handed to BaseTask, which owns it from here on.
            setDialog(progressDialog);

            // Call super
            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception
        {
            Home home = applicationContext.getSmartHomeContext().getHome();
            Database db = ApplicationContext.getInstance().getDatabase();

            for (Entity device : devices)
            {
                // Entities not in the source room are skipped, so a repeated or stale move does
                // nothing to them.
                if (from.contains(device))
                {
                    // Remove device from source area
                    from.removeMember(device);

                    // Delete source zonemember from database
                    db.getMemberTable().delete(home.getId(), device.getId(), from.getId());

                    // Add device to destination area and save in database
                    to.add(device);
                    // The member row is written after the entity joins `to`, so it is stored with
                    // the destination room.
                    db.getMemberTable().update(home.getId(), device, to);
                }
            }

            // Update datavalues and versions in source area's zonemember table
            for (int i = 0; i < from.getEntities().size(); i++)
            {
                // Every remaining member of the source room is rewritten, not only the moved ones,
                // so their stored values match the room after removal.
                db.getMemberTable().update(home.getId(), from.getEntities().get(i), from);
            }

            // Save both areas with their devices
            new UpdateArea(from).execute();
            // Both rooms are saved, source first; if the first save throws, the destination is not
            // saved.
            new UpdateArea(to).execute();

            // Notifies the source room's observers once, after all database and server work.
            from.notifyDataChanged();
            // A refused or failed UpdateArea throws above, so 200 means both areas were saved.
            return 200;
        }
    }

    /**
     * Sends one Action with a progress dialog. Its title speaks of inverting because both uses in
     * this class are invert commands.
     */
    private class ControlTask extends BaseTask<Void, Void>
    {
        private Action action;

        public ControlTask(Activity activity, Action action)
        {
            super(activity);
            this.action = action;
        }

        @Override
        protected void onPreExecute()
        {
            // Create and set progress dialog
            ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
            progressDialog.setTitle(R.string.inverting_direction_of_rotation);
            progressDialog.setMessage(getContext().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // Not cancellable, so the dialog stays until BaseTask ends the task.
            setDialog(progressDialog);

            // Call super
            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception
        {
            // A refused or failed command throws, so 200 means the gateway accepted it.
            ControlEntity task = new ControlEntity(action);
            // The command is sent and waited for inside call(); onSuccess overrides in subclasses
            // run only after it returns normally.
            task.execute();
            return 200;
        }
    }

}
