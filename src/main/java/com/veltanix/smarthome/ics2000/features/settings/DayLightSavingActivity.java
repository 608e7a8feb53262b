/*
 * Edits the gateway's daylight-saving offset in 30-minute steps. The start value comes from the
 * intent extra or saved state. original is kept so Done can tell whether anything changed. A
 * DayLightSavingFragment slider works in step units and reports each released position back as a
 * step count. Done either closes the screen or runs UpdateDstOffsetTask. That task sends the new
 * offset, updates the cached gateway settings and returns RESULT_OK.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.business.UpdateSetting;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Settings;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

public class DayLightSavingActivity extends TraceableActivity implements
        CustomActionBar.ActionBarListener, DayLightSavingFragment.ViewListener {

    /**
     * Minutes per slider step: an offset of 90 is shown as step 3, and step 3 becomes 90 again.
     */
    private final int STEP_SIZE = 30; // minutes
    private static final String STATE_OFFSET = "state_dst_offset";

    private int original;
    private int offset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        // get the saved value
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        if (savedInstanceState != null) {
            // On first launch the intent supplies EXTRA_VALUE, and with no STATE_OFFSET the offset
            // equals it. After recreation, EXTRA_VALUE holds the saved original and STATE_OFFSET
            // the pending choice. Example: start 60, move to 90, rotate gives original 60 and
            // offset 90.
            offset = savedInstanceState.getInt(Extras.EXTRA_VALUE);
            original = offset;
            offset = savedInstanceState.getInt(STATE_OFFSET, offset);
        }

        // setup a custom action bar
        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.showDoneButton();
        customActionBar.setViewListener(this);

        // check if the fragment already exists
        FragmentManager manager = getSupportFragmentManager();
        DayLightSavingFragment fragment = (DayLightSavingFragment) manager.findFragmentByTag(DayLightSavingFragment.TAG);
        // After recreation the FragmentManager restores the fragment with its own saved progress,
        // so a new one is made only when none exists. offset / STEP_SIZE is integer division, so
        // 45 starts at step 1.
        if (fragment == null) {
            // create a new instance of the fragment
            fragment = DayLightSavingFragment.newInstance(offset / STEP_SIZE);
            manager.beginTransaction()
                    .replace(R.id.content, fragment, DayLightSavingFragment.TAG)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save the original value and the current choice
        outState.putInt(Extras.EXTRA_VALUE, original);
        // The original value is saved under the same key the intent uses, which is why onCreate
        // reads EXTRA_VALUE as the original.
        outState.putInt(STATE_OFFSET, offset);
    }

    //--------------------------------------------------------------------------------------------------------------------
    // EVENTS
    //--------------------------------------------------------------------------------------------------------------------

    @Override
    public void onAddPressed() {}

    @Override
    public void onEditPressed() {}

    @Override
    public void onDonePressed() {
        // An unchanged value sends no request.
        if (offset == original) {
            // return immediately
            onBackPressed();
        } else {
            // update the offset
            new UpdateDstOffsetTask(this).execute();
        }
    }

    @Override
    public void onWarningPressed() {}

    @Override
    public void onProgressChanged(int progress) {
        // Step count to offset: step 4 gives 120.
        offset = progress * STEP_SIZE;
    }

    //--------------------------------------------------------------------------------------------------------------------
    // HELPER METHODS / INNER TASKS
    //--------------------------------------------------------------------------------------------------------------------

    /**
     * Updates the gateway's DST offset.
     */
    private class UpdateDstOffsetTask extends BaseTask<Void, Void> {

        public UpdateDstOffsetTask(Activity activity) {
            super(activity);

            ProgressDialog progressDialog = Dialogs.createProgressDialog(getContext());
            progressDialog.setTitle(R.string.updating_location);
            progressDialog.setMessage(getContext().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            setDialog(progressDialog);
        }

        @Override
        protected Integer call() throws Exception {
            Settings request = new Settings();
            // Only the DST offset is set in this request.
            request.setDstOffset(offset);
            new UpdateSetting(request).execute();

            Gateway myGateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
            // The cached gateway settings are changed and observers notified, so other screens see
            // the new offset without reloading.
            myGateway.getSettings().setDstOffset(offset);
            myGateway.notifyDataChanged();

            return 200;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();

            // RESULT_OK tells the caller the offset was changed.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
