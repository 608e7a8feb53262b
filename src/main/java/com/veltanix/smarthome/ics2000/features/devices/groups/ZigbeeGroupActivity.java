/*
 * Lets the user choose which paired Zigbee lights belong to a light group and saves that choice
 * through background tasks. onCreate shows a loading fragment and then works on the shared
 * executor. For a new group it builds rows straight from the database; for an existing one it
 * fetches the group first. Both paths end in showDevices, which builds the view models on the
 * calling thread and installs or updates the selection fragment on the UI thread. The group field
 * decides whether Done creates a group or updates one. Every task callback returns to the UI
 * thread to close the progress dialog, then either finishes or reports the error.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.ErrorHandler;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.devices.RefreshTask;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Chooses the Zigbee lights of a light group, at most ZigbeeLightGroup.MAXIMUM_MEMBERS. Without
 * EXTRA_GROUP_ID a new group is created in the area of EXTRA_AREA_ID; otherwise the members of
 * that group are replaced. Done saves and closes with RESULT_OK; pulling the list down refreshes
 * the lights' states.
 */
public class ZigbeeGroupActivity extends TraceableActivity implements
        CustomActionBar.ActionBarListener,
        DeviceSelectionFragment.Callback,
        SwipeRefreshLayout.OnRefreshListener,
        GetZigbeeGroupTask.Callback,
        CreateZigbeeGroupTask.Callback,
        GroupAndUngroupDevicesTask.Callback {

    /**
     * Lets later code tell the selection fragment apart from the loading fragment that also sits
     * in R.id.content.
     */
    private static final String TAG_DEVICES = "DEVICE_SELECTION_FRAGMENT";

    /**
     * Used for every database read and task call; it is -1 when the intent has no home extra.
     */
    private long homeId;
    /**
     * Read only when Done creates a new group.
     */
    private long areaId;
    /**
     * Null for a new group and until an existing group has loaded; it is assigned on the UI thread
     * in showDevices and read by Done and the refresh callbacks.
     */
    private ZigbeeLightGroup group;
    /**
     * Non-null only from Done until the save outcome arrives or the activity is destroyed.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.hideEditButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        areaId = getIntent().getLongExtra(Extras.EXTRA_AREA_ID, -1);
        // The -1 default is what selects the create path below.
        long groupId = getIntent().getLongExtra(Extras.EXTRA_GROUP_ID, -1);

        // Stays visible until showDevices replaces it with the tagged selection fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, LoadingFragment.newInstance()).commit();

        if (groupId == -1) {
            Injection.EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    // With no group to fetch, the database is read on the executor thread, and the
                    // null group leaves every row unchecked.
                    showDevices(loadLights(), null);
                }
            });
        } else {
            // The result comes back through onZigbeeGroupAvailable or onZigbeeGroupNotAvailable.
            Injection.EXECUTOR.submit(GetZigbeeGroupTask.runnable(homeId, groupId, this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window if the activity is destroyed
        // while a save is still running.
        dismissProgressDialog();
    }

    @Override
    public void onZigbeeGroupAvailable(ZigbeeLightGroup group) {
        // showDevices posts its UI work with runOnUiThread, so this works from whichever thread
        // the task calls back on.
        showDevices(loadLights(), group);
    }

    @Override
    public void onZigbeeGroupNotAvailable(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ErrorHandler(ZigbeeGroupActivity.this).showToast(errorCode);
                // Without the group there is nothing to edit, so the screen closes after the error
                // toast.
                finish();
            }
        });
    }

    /**
     * Paired Zigbee lights of the home; runs in the background since it reads the database.
     */
    private List<ZigbeeLight> loadLights() {
        HomeDataController controller = new HomeDataController(ApplicationContext.getInstance().getDatabase(), homeId);
        // Narrows the home's devices to ZigbeeLight instances.
        List<ZigbeeLight> lights = Collections.findAll(controller.getDevices(), ZigbeeLight.class);
        Collections.exclude(lights, new Collections.ExclusionCondition<ZigbeeLight>() {
            @Override
            public boolean exclude(ZigbeeLight light) {
                // Returning true drops the light, so only paired lights remain.
                return !light.isPaired();
            }
        });
        return lights;
    }

    /**
     * Members of the group start checked; a null group means a new, empty one.
     */
    private void showDevices(List<ZigbeeLight> lights, final ZigbeeLightGroup group) {
        final List<Observable> viewModels = new ArrayList<>();
        for (ZigbeeLight light : lights) {
            // Membership uses contains, so a row is checked only when the group's device list
            // holds an object equal to the light just loaded.
            boolean member = group != null && group.getDevices().contains(light);
            CheckedDeviceViewModel viewModel = new CheckedDeviceViewModel();
            viewModel.setDevice(light);
            viewModel.setChecked(member);
            // Both flags start equal, so each row keeps its starting state next to its current
            // one.
            viewModel.setCheckedOriginally(member);
            viewModel.notifyDataChanged();
            viewModels.add(viewModel);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assigned before the early return, so Done and refresh always see the group that
                // was loaded last, even when the list could not be shown.
                ZigbeeGroupActivity.this.group = group;
                // Committing a fragment transaction after the state is saved throws an
                // IllegalStateException, so the update is skipped instead.
                if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                DeviceSelectionFragment fragment = (DeviceSelectionFragment) getSupportFragmentManager().findFragmentByTag(TAG_DEVICES);
                if (fragment == null) {
                    // The first call swaps out the loading fragment; the limit lets the fragment
                    // call onMaximumNumberOfSelectedDevicesReached.
                    fragment = DeviceSelectionFragment.newInstance(viewModels, ZigbeeLightGroup.MAXIMUM_MEMBERS);
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, TAG_DEVICES).commit();
                } else {
                    fragment.updateView(viewModels);
                    // A refresh reaches this branch because the fragment already exists, and this
                    // call stops its spinner.
                    fragment.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        Injection.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // The task takes entities, so the list is copied into a wider type. run() is then
                // called directly on this executor thread instead of being submitted again.
                List<Entity> lights = new ArrayList<Entity>(loadLights());
                RefreshTask.runnable(homeId, lights, new RefreshTask.Callback() {
                    @Override
                    public void onRefreshComplete() {
                        // The refreshed states are stored, so the rows are rebuilt from the database.
                        showDevices(loadLights(), group);
                    }

                    // Per-state events are ignored; rows are rebuilt only on completion or
                    // failure.
                    @Override
                    public void onStatesChanged(List<StateUpdateEvent> states) {
                    }

                    @Override
                    public void onStatesChanged(List<StateUpdateEvent> states, Map<Long, Integer> errors) {
                    }

                    @Override
                    public void onCouldNotGetStates(int errorCode) {
                        // The rows are rebuilt even on failure, since that is the path that ends
                        // the refresh spinner.
                        showDevices(loadLights(), group);
                    }

                    @Override
                    public void onDataChanged(List<Entity> entities) {
                    }

                    @Override
                    public void onCouldNotGetData(int errorCode) {
                    }
                }).run();
            }
        });
    }

    @Override
    public void onDonePressed() {
        DeviceSelectionFragment fragment = (DeviceSelectionFragment) getSupportFragmentManager().findFragmentByTag(TAG_DEVICES);
        // While the loading fragment is still showing, Done does nothing.
        if (fragment == null) {
            return;
        }
        final List<Device> devices = fragment.getSelectedDevices();

        progressDialog = Dialogs.createProgressDialog(this);
        progressDialog.setTitle(R.string.updating_devices);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot leave it while the save runs; only a save outcome or
        // onDestroy closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A null group means the screen was opened without a group id, or the fetch has not
        // returned.
        if (group == null) {
            Injection.EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                    // The area is read from the database on the executor, then the create task
                    // runs on the same thread.
                    Area area = new HomeDataController(ApplicationContext.getInstance().getDatabase(), homeId).getArea(areaId);
                    CreateZigbeeGroupTask.runnable(devices, area, ZigbeeGroupActivity.this).run();
                }
            });
        } else {
            // The full selection is passed, since it replaces the group's members.
            Injection.EXECUTOR.submit(GroupAndUngroupDevicesTask.runnable(group, devices, this));
        }
    }

    @Override
    public void onZigbeeGroupCreated(@NonNull ZigbeeLightGroup group) {
        // Create and update callbacks share onSaved, onSavedWithErrors and onSaveFailed, so both
        // paths end the same way.
        onSaved();
    }

    @Override
    public void onZigbeeGroupCreatedWithErrors(@NonNull ZigbeeLightGroup group, @NonNull Map<Device, Integer> errors) {
        onSavedWithErrors(errors);
    }

    @Override
    public void onZigbeeGroupCreationFailed(int errorCode) {
        onSaveFailed(errorCode);
    }

    @Override
    public void onZigbeeGroupUpdated(@NonNull ZigbeeLightGroup group) {
        onSaved();
    }

    @Override
    public void onZigbeeGroupUpdatedWithErrors(@NonNull ZigbeeLightGroup group, @NonNull Map<Device, Integer> errors) {
        onSavedWithErrors(errors);
    }

    @Override
    public void onZigbeeGroupUpdateFailed(int errorCode) {
        onSaveFailed(errorCode);
    }

    private void onSaved() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // Set before finish so the calling screen receives it.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The group is saved, but some lights could not join or leave it; they are named in a toast.
     */
    private void onSavedWithErrors(final Map<Device, Integer> errors) {
        // Only device names are used; the error codes are ignored. For example, errors for Lamp A
        // and Lamp B give "Lamp A, Lamp B", in the map's key order.
        final StringBuilder names = new StringBuilder();
        for (Device device : errors.keySet()) {
            names.append(names.length() == 0 ? "" : ", ").append(device.getName());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                Toast.makeText(ZigbeeGroupActivity.this,
                        getString(R.string.zigbee_group_not_updated_devices, names.toString()), Toast.LENGTH_LONG).show();
                // Still RESULT_OK, because the group itself was saved.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void onSaveFailed(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // The activity stays open with the selection intact, so Done can be pressed again.
                new ErrorHandler(ZigbeeGroupActivity.this).showDialog(errorCode);
            }
        });
    }

    private void dismissProgressDialog() {
        // onDestroy calls this even when no dialog exists, which is why null and showing are both
        // checked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared so that the next Done builds a fresh dialog.
        progressDialog = null;
    }

    @Override
    public void onMaximumNumberOfSelectedDevicesReached() {
        // The fragment calls this when a check would go past MAXIMUM_MEMBERS.
        Toast.makeText(this, R.string.maximum_reached, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeviceClicked(Object viewModel) {
        // The fragment keeps the checks itself.
    }

    /**
     * onCreate hides the action and edit buttons; these remaining action bar callbacks do nothing.
     */
    @Override
    public void onAddPressed() {
    }

    @Override
    public void onEditPressed() {
    }

    @Override
    public void onWarningPressed() {
    }
}
