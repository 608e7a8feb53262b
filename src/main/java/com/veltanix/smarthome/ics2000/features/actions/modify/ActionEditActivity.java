/*
 * Lets the user edit one automation action and returns the edited action to the caller. A static
 * ActionEditController is built from the "action" extra or saved state and outlives recreation
 * until the activity finishes. Its LiveData supplies one view model, which updateView shows in a
 * tagged ActionEditFragment, or in a MotionActionEditFragment for motion blinds. Pressing done
 * writes the controller's current action into the launching intent and finishes with RESULT_OK.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.LoadingFragment;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.ics2000.features.actions.modify.motion_blinds.MotionBlindActionEdit;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.Collections;

public class ActionEditActivity extends TraceableActivity implements CustomActionBar.ActionBarListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so a recreated activity keeps the same controller and the edits in its view model;
     * onDestroy clears it only when finishing, so the next launch starts from its own intent.
     */
    private static ActionEditController controller;
    private CustomActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.hideDoneButton();
        actionBar.setViewListener(this);

        // Only the first creation builds the controller and shows the loading screen; after
        // recreation the saved bundle is not read. After process death the static is null again,
        // so the action written in onSaveInstanceState is used.
        if (controller == null) {
            controller = new ActionEditController(getAction(savedInstanceState), new ActionEditViewModelFactory());
            showFragment(LoadingFragment.newInstance(), null);
        }
        // getViewModel builds the view model synchronously on first call, so the observer receives
        // it once the activity is started.
        controller.getViewModel().observe(this, new Observer<Observable>() {
            @Override
            public void onChanged(@Nullable Observable viewModel) {
                if (viewModel != null) {
                    updateView(viewModel);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            controller = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("action", controller.getAction());
        super.onSaveInstanceState(outState);
    }

    private void updateView(Observable viewModel) {
        // Looked up by tag so that after recreation the fragment restored by the FragmentManager
        // is reused instead of stacking a second one.
        ActionEditFragment fragment = (ActionEditFragment) getSupportFragmentManager().findFragmentByTag("action_picker");
        if (fragment == null) {
            if (viewModel instanceof MotionBlindActionEdit) {
                MotionBlindActionEdit vm = (MotionBlindActionEdit) viewModel;
                Action action = (Action) vm.action;
                fragment = new MotionActionEditFragment(vm.getBlind(), (int) action.getValue());
            } else {
                fragment = new ActionEditFragment();
            }
            showFragment(fragment, "action_picker");
        }
        // The fragment's adapter exists from its constructor, so the list is kept even though the
        // commit above runs asynchronously and the fragment's view may not exist yet.
        fragment.update(Collections.singletonList(viewModel));
        actionBar.showDoneButton();
    }

    @Override
    public void onDonePressed() {
        Intent intent = getIntent();
        intent.putExtra("action", controller.getAction());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAddPressed() {

    }

    /**
     * Saved state wins over intent extras; with neither, the action is null and the factory later
     * yields the unsupported view model.
     */
    private IAction getAction(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        return savedInstanceState == null ? null : (IAction) savedInstanceState.getSerializable("action");
    }

    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
