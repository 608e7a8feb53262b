/*
 * Hosts ActionPickerFragment2 under a custom action bar and returns the user's picks. When Done is
 * pressed, each checked list row is expanded by Actions.extractFrom into actions. The combined
 * list is put on the launching intent under EXTRA_OBJECTS, and the activity finishes with
 * RESULT_OK. The add, edit and warning bar callbacks do nothing.
 */
package com.veltanix.smarthome.ics2000.features.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import android.util.SparseBooleanArray;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.actions.setup.ActionPickerFragment2;
import com.veltanix.smarthome.ics2000.features.actions.setup.Actions;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateActionActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    private ActionPickerFragment2 actionPickerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        // The Done button is hidden and then shown, so it ends up visible whatever its initial
        // state.
        actionBar.hideDoneButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        // Looking the fragment up first reuses the one the system restores after recreation
        // instead of adding a second copy.
        actionPickerFragment = (ActionPickerFragment2) getSupportFragmentManager().findFragmentById(R.id.create_action_container);

        if (actionPickerFragment == null) {
            // The launching intent's extras are handed to the fragment unchanged.
            actionPickerFragment = ActionPickerFragment2.newInstance(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.create_action_container, actionPickerFragment)
                    .commit();
        }

    }

    @Override
    public final void onDonePressed() {
        // The launching intent is reused as the result, so its original extras travel back with
        // the selection.
        final Intent intent = getIntent();
        List selectedActions;
        if (actionPickerFragment.isVisible()) {
            SparseBooleanArray checkedPositions = actionPickerFragment.getListView().getCheckedItemPositions();
            selectedActions = new ArrayList<>();
            // The array can hold false entries for rows that were unchecked, so each value is
            // tested; for entries {2:true, 5:false}, only row 2 is expanded.
            for (int i = 0; i < checkedPositions.size(); i++) {
                int position = checkedPositions.keyAt(i);
                if (checkedPositions.get(position)) {
                    selectedActions.addAll(Actions.extractFrom(actionPickerFragment.adapter.getItem(position)));
                }
            }
        } else {
            // If the fragment is not visible, an empty list is still returned with RESULT_OK.
            selectedActions = Collections.emptyList();
        }
        intent.putExtra(Extras.EXTRA_OBJECTS, (Serializable) selectedActions);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onAddPressed() {
        // Do nothing.
    }

    @Override
    public final void onEditPressed() {
        // Do nothing.
    }

    @Override
    public final void onWarningPressed() {
        // Do nothing.
    }
}
