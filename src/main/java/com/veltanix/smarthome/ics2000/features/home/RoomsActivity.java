/*
 * Lists the rooms of the default zone of the home whose id arrives in the intent, and handles
 * adding, editing and opening rooms. onResume loads the default zone and sends the user to login
 * when it is missing. It then repairs ghost areas and starts recovering ghost groups for the first
 * visible area. The view is rebuilt after resume and on zone or area update events that match this
 * zone, while gateway events only toggle the cloud button for developers. New rooms are limited to
 * 16 areas and to names of at most 111 UTF-8 bytes.
 */
package com.veltanix.smarthome.ics2000.features.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.AreaAdapter;
import com.veltanix.smarthome.commons.business.commands.DeleteZone;
import com.veltanix.smarthome.commons.business.commands.UpdateArea;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.fragments.TextFragment;
import com.veltanix.smarthome.commons.fragments.dialogs.NameDialogFragment;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.tasks.CreateArea;
import com.veltanix.smarthome.commons.tasks.DeleteAreaWithoutZone;
import com.veltanix.smarthome.commons.tasks.UpdateZone;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.StandardCharsets;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomsActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, AreaAdapter.Callback,
        NameDialogFragment.Callback {

    private CustomActionBar actionBar;

    private Gateway gateway;
    private Zone zone;
    /**
     * -1 when the intent carries no home id.
     */
    private long homeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);
        this.gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
        Intent intent = getIntent();
        this.homeId = intent.getLongExtra(Extras.EXTRA_HOME_ID, -1);
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.showActionButton();
        actionBar.hideEditButton();
        actionBar.hideDoneButton();
        actionBar.setViewListener(this);

        Account account = ApplicationContext.getInstance().getSmartHomeContext().getAccount();
        // When the account has at least one gateway, the back button is hidden.
        if (account.getGateways().size() > 0) {
            actionBar.hideBackButton();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // gateway comes from the app-wide context and may be null; registration here is paired
        // with removal in onPause.
        if (gateway != null) {
            gateway.addObserver(this);
        }
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController homeDataController = new HomeDataController(database, this.homeId);
        // Reloaded on every resume, so the zone reflects the database each time the screen
        // returns.
        this.zone = homeDataController.getDefaultZone();
        // Without a default zone the screen cannot work, so the user is sent to login and this
        // activity finishes; updateView checks for the null zone.
        if (this.zone == null) {
            Toast.makeText(this, "Invalid data: No default zone", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        //Check for ghost areas
        Log.d("checking for ghost rooms....");
        // Empty ghost areas are deleted, while non-empty ones are added to the zone and pushed
        // with UpdateZone.
        List<Area> ghostAreas = homeDataController.getGhostAreas(zone.getId());
        for (Area a : ghostAreas) {
            if (a.isEmpty()) {
                new DeleteAreaWithoutZone(this, a).execute();
            } else {
                zone.addArea(a);
                // One UpdateZone is started for each non-empty ghost area.
                new UpdateZone(this, zone).execute();
            }
        }

        Area firstVisibleArea = zone.getFirstVisibleArea();
        if (firstVisibleArea != null) { //ensure that ghost groups in one visible room are relinked with the Area
            // Recovery runs on the shared executor with the no-op callback, so its outcome is not
            // reported to this screen.
            Injection.EXECUTOR.submit(RecoverGroupsTask.newTask(homeId, firstVisibleArea));
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gateway != null) {
            gateway.removeObserver(this);
        }

    }

    private void createArea(String name) {
        Area area = new Area();
        area.setName(name);
        // Creation is asynchronous, so the list is rebuilt from its onSuccess rather than right
        // after execute.
        new CreateArea(this, zone, area) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                RoomsActivity.this.updateView();
            }
        }.execute();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Gateway gateway) {
        // Only developers see the cloud button, which is shown when the gateway is not reachable
        // over LAN.
        if (Debugging.isDeveloper()) {
            if (gateway.isAccessibleByLAN()) {
                actionBar.hideCloudButton();
            } else {
                actionBar.showCloudButton();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.veltanix.smarthome.commons.business.commands.UpdateZone event) {
        Zone updatedZone = event.getEntity();
        // Events for other zones are ignored; as a sticky subscription this can also receive the
        // last posted event.
        if (zone.equals(updatedZone)) {
            // The update is merged into the held zone instead of replacing the reference.
            zone.consume(updatedZone);
            Log.d("Update received " + updatedZone);
            updateView();
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateArea event) {
        Area updatedArea = event.getEntity();
        // Only areas already in the held zone are updated; unknown ids are ignored.
        Area areaToUpdate = zone.getArea(updatedArea.getId());
        if (areaToUpdate != null) {
            areaToUpdate.consume(updatedArea);
            Log.d("Update received " + updatedArea);
            updateView();
        }
    }

    @Override
    public void onDonePressed() {
    }

    @Override
    public void onBackPressed() {
        // Above API 33 the back press is forwarded to the parent activity when there is one, and
        // getParent() is only non-null when this activity is embedded.
        if (Build.VERSION.SDK_INT > 33 && getParent() != null) {
            // On newer Android versions the back press is handed to the parent activity
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onEditPressed() {
        Intent intent = new Intent(this, RoomsEditActivity.class);
        // The edit screen receives a copy of the zone, not this activity's instance.
        intent.putExtra(Extras.EXTRA_ZONE, zone.copy());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onAddPressed() {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // show commits a fragment transaction, which is not allowed after state is saved, so the
        // press is ignored then.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        Database database = ApplicationContext.getInstance().getDatabase();
        // For example, with 15 areas the name dialog opens, while at 16 the maximum-reached alert
        // is shown.
        if (new HomeDataController(database, this.homeId).getAreaCount() < 16) {
            NameDialogFragment.newInstance(getString(R.string.add_room), getString(R.string.name), "", getString(R.string.add), getString(R.string.cancel))
                    .show(getSupportFragmentManager(), "NAME_DIALOG");
        } else {
            Dialogs.createAlertDialog(R.string.error, R.string.rooms_maximum_reached, this).show();
        }
    }

    @Override
    public void onNameChanged(EditText editText, Editable editable) {
    }

    @Override
    public void onNameEntered(String name) {
        // The limit counts UTF-8 bytes: 111 ASCII letters pass, but 56 two-byte characters (112
        // bytes) are rejected.
        if (!TextUtils.isEmpty(name) && name.getBytes(StandardCharsets.UTF_8).length <= 111) {
            createArea(name);
        } else {
            Toast.makeText(this, R.string.enter_a_valid_room_name, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteZone deleteZone) {
    }

    @Override
    public void onAreaPressed(Area area) {
        Intent intent = new Intent(this, RoomActivity.class);
        // Passes the home id, area id and name so RoomActivity can load the selected room.
        intent.putExtra(Extras.EXTRA_HOME_ID, this.homeId);
        intent.putExtra(Extras.EXTRA_AREA_ID, area.getId());
        intent.putExtra(Extras.EXTRA_NAME, area.getName());
        startActivity(intent);
    }


    private void updateView() {
        // Returns early when no default zone was loaded.
        if (this.zone == null)
            return;

        final FragmentManager manager = getSupportFragmentManager();
        List<Area> areas = new ArrayList<>();
        for (Area area : zone.getAreas()) {
            // Hidden areas are skipped unless the user is a developer or the show-hidden-rooms
            // debug setting is on.
            if (!area.isVisible() && !Debugging.isDeveloper() && !DebugSettings.Gateway.getShowHiddenRooms())
                continue;
            areas.add(area);
        }
        // With no listable rooms an intro text replaces the list and editing is hidden; otherwise
        // the list fragment is created once and later updated in place.
        if (areas.isEmpty()) {
            Fragment fragment = manager.findFragmentByTag("TEXT_FRAGMENT");
            if (fragment == null) {
                fragment = TextFragment.newInstance(R.string.rooms_intro);
                manager.beginTransaction().replace(R.id.content, fragment, "TEXT_FRAGMENT").commit();
            }
            actionBar.hideEditButton();
        } else {
            AreaListFragment fragment = (AreaListFragment) manager.findFragmentByTag("AREA_LIST_FRAGMENT");
            if (fragment == null) {
                fragment = AreaListFragment.newInstance(areas);
                manager.beginTransaction().replace(R.id.content, fragment, "AREA_LIST_FRAGMENT").commit();
            } else {
                fragment.updateView(areas);
            }
            actionBar.showEditButton();
        }
    }
}
