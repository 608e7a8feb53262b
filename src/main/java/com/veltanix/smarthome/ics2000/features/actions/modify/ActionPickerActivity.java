/*
 * Hosts a picker fragment under a custom action bar and returns the fragment's selected actions to
 * the caller when Done is pressed. onCreate reuses a fragment already attached to the content
 * container, or creates one from the launching intent's extras; onDonePressed reads the selection
 * from that fragment, writes it into the same intent and finishes with RESULT_OK.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Intent;
import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;

public class ActionPickerActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {
    private ActionPickerFragment2 actionPickerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);
        CustomActionBar bar = findViewById(R.id.action_bar);
        bar.setTitle(getTitle());
        bar.hideActionButton();
        bar.hideDoneButton();
        // Done ends up visible because showDoneButton runs after hideDoneButton.
        bar.showDoneButton();
        bar.setViewListener(this);

        // Looking the fragment up first keeps a recreated activity from adding a second fragment.
        actionPickerFragment = (ActionPickerFragment2) getSupportFragmentManager().findFragmentById(R.id.content);
        if (actionPickerFragment == null) {
            actionPickerFragment = ActionPickerFragment2.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content, actionPickerFragment).commit();
        }
    }

    /**
     * The add, edit and warning buttons do nothing on this screen.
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

    @Override
    public void onDonePressed() {
        Intent intent = getIntent();
        // The cast throws ClassCastException if the returned selection is not Serializable at run
        // time.
        intent.putExtra(Extras.EXTRA_OBJECTS, (Serializable) actionPickerFragment.getSelectedActions());
        setResult(RESULT_OK, intent);
        finish();
    }
}
