/*
 * Edits the colour-loop effect of an action: it plays, has a duration and a direction, and has a
 * hue. The edited effect comes back as a new action. The action is read from the launching intent,
 * and a view model built from it drives the ColorLoopView, which observes it. On recreation the
 * view model is rebuilt from a parcel rather than from the action. Done asks the view model for an
 * action for the original entity.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Intent;
import android.os.Bundle;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopView;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopViewModel;
import com.veltanix.smarthome.views.CustomActionBar;

public class ColorLoopEffectEditActivity extends TraceableActivity
        implements CustomActionBar.ActionBarListener {

    private Action action;
    private ColorLoopViewModel viewModel;
    private ColorLoopView colorLoopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_loop_effect_edit);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        colorLoopView = findViewById(R.id.color_loop_view);

        action = getAction(savedInstanceState);
        // Without an action the screen closes at once. viewModel stays null, which is why
        // onDestroy checks it.
        if (action == null) {
            finish();
            return;
        }

        viewModel = getOrCreateViewModel(savedInstanceState);
        viewModel.notifyDataChanged();
        viewModel.addObserver(colorLoopView);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the view so the view model holds no reference to this activity's view.
        super.onDestroy();
        if (viewModel != null) {
            viewModel.removeObserver(colorLoopView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the effect's state is saved, not the action. On recreation getAction finds no
        // "action" key here and falls back to the intent.
        outState.putParcelable("view_model", new ColorLoopViewModelParcelable(viewModel));
    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onDonePressed() {
        // The entity always comes from the original action, so the new action targets the same
        // device.
        Entity entity = action.getEntity();
        Action newAction = viewModel.getAction(entity);
        // A null action from the view model is treated like cancelling.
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
     * A parcel saved by onSaveInstanceState wins. Otherwise a fresh view model is built from the
     * action, so action must already be set.
     */
    private ColorLoopViewModel getOrCreateViewModel(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ColorLoopViewModelParcelable viewModelParcelable =
                    savedInstanceState.getParcelable("view_model");
            if (viewModelParcelable != null) {
                return viewModelParcelable.getViewModel();
            }
        }

        return new ColorLoopViewModel(action);
    }

    private Action getAction(Bundle savedInstanceState) {
        // Falls back to the intent extras both when there is no saved bundle and when the saved
        // bundle lacks "action".
        if (savedInstanceState == null || !savedInstanceState.containsKey("action")) {
            savedInstanceState = getIntent().getExtras();
        }
        return savedInstanceState == null ? null : (Action) savedInstanceState.getSerializable("action");
    }

    @Override
    public void onWarningPressed() {
    }
}
