/*
 * Screen for editing the areas of one zone: renaming them, moving them up and deleting them in a
 * list, then saving on exit. The zone arrives as a serialized extra, and a copy taken before any
 * edits is kept in original. When Done or Back is pressed, original is compared with the edited
 * zone, and only if they differ does SaveAreas send an order update and per-area rename updates.
 * After each change, updateView rebuilds the shown list from the zone. Both zones survive
 * recreation through onSaveInstanceState.
 */
package com.veltanix.smarthome.ics2000.features.home;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.adapters.AreaEditAdapter;
import com.veltanix.smarthome.commons.business.UpdateArea;
import com.veltanix.smarthome.commons.business.UpdateZone;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.tasks.DeleteArea;
import com.veltanix.smarthome.commons.tasks.QueuedTask;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.ics2000.dialogs.SelectZoneDialogView;

import java.util.ArrayList;
import java.util.List;

public class RoomsEditActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, AreaEditAdapter.Callback {

    /**
     * The working zone that every edit changes; its area order and names are what gets saved.
     */
    private Zone zone;
    /**
     * Snapshot of the zone before editing; it is restored from state rather than recopied, so
     * edits made before a recreation still count as changes.
     */
    private Zone original;
    private static final String EXTRA_ORIGINAL_ZONE = "original_zone";
    private AreaEditAdapter areaEditAdapter;
    /**
     * The same filtered list handed to the adapter, so adapter positions index it; onMoveUpPressed
     * bounds-checks against it.
     */
    private List<Area> areas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        // Saved state wins over the launch intent, so a recreated screen keeps its edits instead
        // of reloading the intent's zone.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState == null || !savedInstanceState.containsKey(Extras.EXTRA_ZONE)) {
            Toast.makeText(this, "Missing argument!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        zone = (Zone) savedInstanceState.getSerializable(Extras.EXTRA_ZONE);
        if (zone == null) {
            Toast.makeText(this, "Missing argument!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Only the first creation copies the zone; later creations take the saved snapshot, which
        // keeps onDonePressed comparing against the pre-edit state.
        original = savedInstanceState.containsKey(EXTRA_ORIGINAL_ZONE)
                ? (Zone) savedInstanceState.getSerializable(EXTRA_ORIGINAL_ZONE) : zone.copy();
        // Points each area at this exact zone instance before anything is shown.
        for (Area area : zone.getAreas()) {
            area.setZone(zone);
            area.notifyDataChanged();
        }

        areaEditAdapter = new AreaEditAdapter(this);
        areaEditAdapter.setCallback(this);

        updateView();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the list under this tag, so the new
        // adapter is attached to it instead of adding a second list.
        ListFragment listFragment = (ListFragment) fragmentManager.findFragmentByTag("area_list");
        if (listFragment != null) {
            listFragment.setListAdapter(areaEditAdapter);
            return;
        }
        listFragment = new ListFragment();
        listFragment.setListAdapter(areaEditAdapter);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content, listFragment, "area_list");
        transaction.commit();
    }

    private void updateView() {
        // Developer accounts see hidden areas too; everyone else sees only visible ones.
        boolean developerZone = Debugging.isDeveloper(ApplicationContext.getInstance().getSmartHomeContext().getAccount().getEmail());

        List<Area> areaList = new ArrayList<>();
        for (Area area : zone.getAreas()) {
            if (area.isVisible() || developerZone) {
                areaList.add(area);
            }
        }

        areas = areaList;
        areaEditAdapter.update(areaList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(Extras.EXTRA_ZONE, zone);
        outState.putSerializable(EXTRA_ORIGINAL_ZONE, original);
    }

    /**
     * Back is handled like Done, so leaving this way also saves pending changes.
     */
    @Override
    public void onBackPressed() {
        onDonePressed();
    }

    @Override
    public void onAddPressed() {
        // UNUSED
    }

    @Override
    public void onEditPressed() {
        // UNUSED
    }

    @Override
    public void onWarningPressed() {
        //UNUSED
    }

    @Override
    public void onDonePressed() {
        // Nothing is sent if the zone equals the snapshot; otherwise the screen closes only in the
        // save task's onPostExecute.
        if (!original.isEqualTo(zone)) {
            new SaveAreas() {
                @SuppressWarnings("deprecation")
                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    RoomsEditActivity.this.finish();
                    // Passing 0, 0 closes the screen without a transition animation.
                    RoomsEditActivity.this.overridePendingTransition(0, 0);
                }
            }.execute();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDeletePressed(final int position) {
        // The position is resolved to an Area before the task runs, so later list changes don't
        // alter which area is deleted.
        final Area area = areaEditAdapter.getItem(position);

        //noinspection deprecation
        new DeleteArea(this, area) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                // Removing the area from both zones keeps the deletion from counting as a pending
                // change in onDonePressed.
                zone.removeArea(area);
                original.removeArea(area);

                // This check also honours the debug setting for hidden rooms, unlike updateView.
                boolean developerZone = Debugging.isDeveloper() || DebugSettings.Gateway.getShowHiddenRooms();

                List<Area> areaList = new ArrayList<>();
                for (Area area : zone.getAreas()) {
                    if (area.isVisible() || developerZone) {
                        areaList.add(area);
                    }
                }

                // With no listable areas left, the screen closes via onBackPressed, which still
                // saves any other edits first.
                if (areaList.isEmpty()) {
                    RoomsEditActivity.this.onBackPressed();
                } else {
                    updateView();
                }
            }
        }.execute();
    }

    @Override
    public void onMoveUpPressed(int position) {
        // Position 0 has nothing above it, and positions past the list are ignored; for example,
        // with shown areas A, B and C, position 2 passes C and B to zone.swapAreas.
        if (position <= 0 || position >= areas.size()) {
            return;
        }

        Area move = areaEditAdapter.getItem(position);
        Area other = areaEditAdapter.getItem(position - 1);
        zone.swapAreas(move, other);
        updateView();
    }

    @Override
    public void onMoveToPressed(final int position) {
        final SelectZoneDialogView selectZoneDialog = new SelectZoneDialogView(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(String.format("%s %s", getString(R.string.move), getString(R.string.room)));
        builder.setView(selectZoneDialog);
        builder.setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position and the dialog's selected zone are read only when Move is tapped.
                moveAreaToZone(areaEditAdapter.getItem(position), selectZoneDialog.getSelectedZone());
            }
        });


        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }
        });

        builder.show();
    }

    @Override
    public void onNameChanged(int position, Editable editable) {
        String name = editable.toString();
        // Names of 112 or more characters are rejected with a toast and the area keeps its old
        // name. Otherwise the Area is the same object held in zone, so the rename shows up in
        // onDonePressed's comparison.
        if (name.length() > 111) {
            Toast.makeText(this, R.string.enter_a_valid_room_name, Toast.LENGTH_LONG).show();
        } else {
            Area area = areaEditAdapter.getItem(position);
            area.setName(name);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so the keyboard check below applies only to touches that
        // began while an EditText had focus.
        View v = getCurrentFocus();
        boolean returned = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            if (w == null) {
                return returned;
            }
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates; e.g. a
            // view at screen x 100 with left 20 and a tap at raw x 50 gives x = -30, which lies
            // left of the view.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lift outside the focused view hides the keyboard; the event is still
            // dispatched normally and its result returned.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return returned;
    }

    private void moveAreaToZone(Area item, Zone selectedZone) {
    }

    /**
     * Runs the save as a queued task behind a progress dialog that can't be cancelled; the
     * activity closes in onDonePressed's onPostExecute override.
     */
    private class SaveAreas extends QueuedTask<Void, Void> {

        public SaveAreas() {
            super(RoomsEditActivity.this);
        }

        @Override
        protected void onPreExecute() {
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(R.string.updating_areas);
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            setDialog(dialog);
            super.onPreExecute();
        }

        @Override
        protected Integer call() throws Exception {
            // The zone update is sent only when the area order differs from the snapshot.
            if (!original.equalsAreaOrder(zone)) {
                new UpdateZone(zone).execute();
            }

            // Each edited area is matched to the snapshot area with the same id, and one
            // UpdateArea is sent per renamed area; areas with no match in the snapshot send
            // nothing.
            List<Area> areas = original.getAreas();
            for (Area area : zone.getAreas()) {
                for (Area oldArea : areas) {
                    String newName = area.getName();

                    if (area.getId() == oldArea.getId() && !oldArea.getName().equals(newName)) {
                        new UpdateArea(area).execute();
                        break;
                    }
                }
            }

            // A constant result; onDonePressed's override passes it to super and otherwise ignores
            // it.
            return 200;
        }
    }

}
