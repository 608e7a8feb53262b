/*
 * Last step of a timer condition: shows a WeekDateFragment2 for the week date carried in the
 * intent and, on done, combines it with the Time from the intent into a single Timer returned as
 * the result. An empty WeekDate is added when the intent has none, and saved extras are merged
 * back after recreation. Leaving with back returns the current week date with result code 3 so the
 * previous step can keep it.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.Toast;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.WeekDateFragment2;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.models.time.WeekDate;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.Collections;

public class WeekDateActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    private WeekDate date;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 3:

                // For request code 3 the returned intent replaces this activity's own, whatever
                // the result code.
                setIntent(intent);
                break;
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
        actionBar.showNextButton();
        actionBar.setViewListener(this);

        {
            Intent intent = getIntent();
            if (savedInstanceState != null) {
                Bundle args = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
                if (args != null) {
                    intent.putExtras(args);
                }
            }

            // Guarantees EXTRA_WEEK_DATE is present, so date below is never null and onDonePressed
            // can read its days and months.
            if (!intent.hasExtra(Extras.EXTRA_WEEK_DATE)) {
                intent.putExtra(Extras.EXTRA_WEEK_DATE, new WeekDate());
            }
        }

        date = (WeekDate) getIntent().getSerializableExtra(Extras.EXTRA_WEEK_DATE);

        Fragment fragment = WeekDateFragment2.newInstance(date);
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_container, fragment, "WEEK_DATE_FRAGMENT");
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(Extras.EXTRA_BUNDLE, getIntent().getExtras());
    }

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
    public void onBackPressed() {
        Intent intent = getIntent();
        // Result code 3 is neither RESULT_OK nor RESULT_CANCELED, so TimeActivity treats it as not
        // done and stores this intent, keeping the week date for the next visit. setResult must
        // come before super.onBackPressed finishes the activity.
        intent.putExtra(Extras.EXTRA_WEEK_DATE, date);
        setResult(3, intent);

        super.onBackPressed();
    }

    @Override
    public void onDonePressed() {
        // Both checks must pass before a Timer is built; an empty day or month set keeps the
        // screen open with a message.
        if (date.getDays().isEmpty()) {
            Toast.makeText(this, "Select at least one day", Toast.LENGTH_LONG).show();
            return;
        }

        if (date.getMonths().isEmpty()) {
            Toast.makeText(this, "Select at least one month", Toast.LENGTH_LONG).show();
            return;
        }

        // EXTRA_TIME is the Time TimeActivity placed in the intent when it started this step.
        Time time = (Time) getIntent().getSerializableExtra(Extras.EXTRA_TIME);
        Timer timer = new Timer(date, time);

        Intent intent = new Intent();
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections
                .singletonList(timer));
        setResult(RESULT_OK, intent);
        finish();
    }
}
