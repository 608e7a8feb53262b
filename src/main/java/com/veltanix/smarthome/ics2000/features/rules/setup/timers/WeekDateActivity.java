/*
 * Lets the user pick the week days for a timer rule, then passes the intent that carries the
 * earlier steps' extras on to ActionActivity. The WeekDate kept under EXTRA_WEEK_DATE is the
 * object given to WeekDateFragment2, and it is written back into the intent on save, back and
 * Done. A RESULT_OK from the next screen is forwarded, and this screen finishes, so success
 * travels back through the whole chain. Any other result under request code 3 replaces the intent,
 * so edits made further on survive going back.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.timers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.WeekDateFragment2;
import com.veltanix.smarthome.commons.models.time.WeekDate;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

public class WeekDateActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    private WeekDate date;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                setIntent(data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.hideDoneButton();
        // Done is hidden in favour of Next on this intermediate step.
        actionBar.showNextButton();
        actionBar.setViewListener(this);

        Intent intent = getIntent();

        if (savedInstanceState != null) {
            Bundle stateBundle = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);

            if (stateBundle != null) {
                // Saved extras are merged back before the date is read, so the days picked before
                // a rotation are kept.
                intent.putExtras(stateBundle);
            }
        }

        // make sure that we have a week date
        if (!intent.hasExtra(Extras.EXTRA_WEEK_DATE)) {
            // A default WeekDate on first entry ensures the date read below is never null.
            intent.putExtra(Extras.EXTRA_WEEK_DATE, new WeekDate());
        }

        date = (WeekDate) getIntent().getSerializableExtra(Extras.EXTRA_WEEK_DATE);

        WeekDateFragment2 timeFragment = WeekDateFragment2.newInstance(date);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_container, timeFragment);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save bundles so we don't lose our time data
        Bundle bundle = getIntent().getExtras();
        // The current date object is stored explicitly so the saved state matches what the
        // fragment edited.
        bundle.putSerializable(Extras.EXTRA_WEEK_DATE, date);
        outState.putBundle(Extras.EXTRA_BUNDLE, bundle);
    }

    @Override
    public void onBackPressed() {
        // update our intent with any changes from this activity
        Intent intent = getIntent();
        intent.putExtra(Extras.EXTRA_WEEK_DATE, date);
        // Code 3 makes the previous screen replace its intent with this one, so the chosen days
        // are not lost when going back.
        setResult(3, intent);

        super.onBackPressed();
    }

    @Override
    public final void onAddPressed() {
        // no additional functionality needed by this class
    }

    @Override
    public final void onEditPressed() {
        // no additional functionality needed by this class
    }

    @Override
    public final void onWarningPressed() {
        // no additional functionality needed by this class
    }

    @Override
    public final void onDonePressed() {
        // The same intent, with all earlier extras and the chosen date, is redirected to action
        // selection.
        Intent intent = getIntent();
        intent.setClass(this, ActionActivity.class);
        intent.putExtra(Extras.EXTRA_WEEK_DATE, date);

        startActivityForResult(intent, 3);
    }
}
