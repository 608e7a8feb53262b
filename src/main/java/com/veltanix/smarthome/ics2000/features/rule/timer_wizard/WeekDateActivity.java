/*
 * Wizard step for choosing the days a timer runs: it shows a week-date picker for a WeekDate kept
 * in the intent, then moves on to ActionActivity. The intent holds all wizard state, and the date
 * is written back into it before saving, going back and moving forward. A RESULT_OK that comes
 * back under request 3 is passed up and ends this step. Other results replace the intent with the
 * returned extras.
 */
package com.veltanix.smarthome.ics2000.features.rule.timer_wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.WeekDateFragment2;
import com.veltanix.smarthome.commons.models.time.WeekDate;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rules.setup.timers.ActionActivity;
import com.veltanix.smarthome.views.CustomActionBar;

public class WeekDateActivity extends TraceableActivity
                              implements CustomActionBar.ActionBarListener {

    /**
     * The WeekDate shown in the picker, read from the intent in onCreate after any saved extras
     * are merged in.
     */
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
        actionBar.showNextButton();
        actionBar.setViewListener(this);

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            Bundle savedBundle = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
            if (savedBundle != null) {
                intent.putExtras(savedBundle);
            }
        }
        // A fresh WeekDate is put in when none exists, so the fragment and later steps receive a
        // date even on the first visit.
        if (!intent.hasExtra(Extras.EXTRA_WEEK_DATE)) {
            intent.putExtra(Extras.EXTRA_WEEK_DATE, new WeekDate());
        }

        date = (WeekDate)getIntent().getSerializableExtra(Extras.EXTRA_WEEK_DATE);
        WeekDateFragment2 fragment = WeekDateFragment2.newInstance(date);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle extras = getIntent().getExtras();
        // The current date overrides the older copy in the extras before they are saved.
        extras.putSerializable(Extras.EXTRA_WEEK_DATE, date);
        outState.putBundle(Extras.EXTRA_BUNDLE, extras);
    }

    @Override
    public void onBackPressed() {
        final Intent intent = getIntent();
        intent.putExtra(Extras.EXTRA_WEEK_DATE, date);
        // Result code 3 tells the previous step to adopt these extras, including the chosen date.
        setResult(3, intent);
        super.onBackPressed();
    }

    @Override
    public void onAddPressed() {}
    @Override
    public void onEditPressed() {}

    @Override
    public void onDonePressed() {
        final Intent intent = getIntent();
        // Reuses this intent so the next step gets the date along with every earlier extra; its
        // answer arrives in onActivityResult under request 3.
        intent.setClass(this, ActionActivity.class);
        intent.putExtra(Extras.EXTRA_WEEK_DATE, date);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onWarningPressed() {}
}
