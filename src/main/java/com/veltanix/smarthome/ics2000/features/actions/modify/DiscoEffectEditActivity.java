/*
 * Edits the disco effect of an action, meaning whether it plays and its duration, and returns the
 * result as a new action. The action always comes from the launching intent. A DiscoView observes
 * a view model built from the action or restored from a parcel. Done asks the view model for an
 * action for the original entity.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Intent;
import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.ics2000.features.effects.DiscoView;
import com.veltanix.smarthome.ics2000.features.effects.DiscoViewModel;
import com.veltanix.smarthome.views.CustomActionBar;

public class DiscoEffectEditActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener {

    private Action action;
    private DiscoViewModel viewModel;
    private DiscoView discoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disco_effect_edit);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        discoView = findViewById(R.id.disco_view);

        action = getAction(savedInstanceState);
        // Without an action the screen closes at once. viewModel stays null, which is why
        // onDestroy checks it.
        if (action == null) {
            finish();
            return;
        }

        viewModel = getOrCreateViewModel(savedInstanceState);
        viewModel.notifyDataChanged();
        viewModel.addObserver(discoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            // Detaches the view from the view model when the activity goes away.
            viewModel.removeObserver(discoView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves only the effect state; the action is read again from the intent on recreation.
        outState.putParcelable("view_model", new DiscoViewModelParcelable(viewModel));
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onDonePressed() {
        // Uses the original action's entity so the new action targets the same device.
        Entity entity = action.getEntity();
        Action newAction = viewModel.getAction(entity);
        if (newAction == null) {
            onBackPressed();
        } else {
            Intent extra = getIntent();
            extra.putExtra("action", newAction);
            setResult(RESULT_OK, extra);
            finish();
        }
    }

    /**
     * A parcel from saved state wins. Otherwise the view model is built from the action, which
     * must already be set.
     */
    private DiscoViewModel getOrCreateViewModel(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            DiscoViewModelParcelable viewModelParcelable =
                    savedInstanceState.getParcelable("view_model");
            if (viewModelParcelable != null) {
                return viewModelParcelable.getViewModel();
            }
        }

        return new DiscoViewModel(action);
    }

    private Action getAction(Bundle savedInstanceState) {
        // The bundle argument is replaced by the intent extras, so the action is always taken from
        // the launching intent, even after recreation.
        savedInstanceState = getIntent().getExtras();
        return savedInstanceState == null ? null : (Action) savedInstanceState.getSerializable("action");
    }

    @Override
    public void onWarningPressed() {
    }
}
