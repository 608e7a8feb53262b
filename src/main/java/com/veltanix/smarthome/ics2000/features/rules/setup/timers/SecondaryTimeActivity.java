/*
 * Shows a TimeFragment for editing the stop time carried in the intent under EXTRA_STOP_TIME, then
 * on Done builds two rules from the intent extras. The start rule fires at EXTRA_TIME with the
 * chosen actions, and the stop rule fires at the stop time with the inverted actions; both use
 * EXTRA_WEEK_DATE. The intent works as the shared state of the timer steps: extras are merged back
 * from saved state, the current stop time is written into it on save and back, and it is returned
 * with result code 3 so the calling screen can take over the edits. Done sends both rules to
 * RulesController for the current home and finishes with RESULT_OK, carrying only the two rules.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.timers;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.TimePicker;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.TimeFragment;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.ActionInverter;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.time.Date;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Actions;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Strings;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SecondaryTimeActivity extends TraceableActivity implements
        TimePickerDialog.OnTimeSetListener, CustomActionBar.ActionBarListener {

    private Time time;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result under request code 3 replaces this screen's intent with the returned one, so
        // any extras the returned intent carries become the new state.
        if (requestCode == 3) {
            setIntent(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);
        // Set before anything else so that closing the screen by any route other than Done still
        // hands the intent back with code 3; onBackPressed and onDonePressed overwrite it.
        setResult(3, getIntent());

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        if (savedInstanceState != null) {
            Bundle stateBundle = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);

            if (stateBundle != null) {
                // Saved extras are merged back before the stop time is read, so a time edited
                // before a rotation replaces the one first passed in.
                getIntent().putExtras(stateBundle);
            }
        }

        // The same object is handed to the fragment and changed in place by onTimeSet, so save,
        // back and Done all see the edited value.
        time = (Time) getIntent().getSerializableExtra(Extras.EXTRA_STOP_TIME);

        TimeFragment timeFragment = TimeFragment.newInstance(time);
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
        bundle.putSerializable(Extras.EXTRA_STOP_TIME, time);
        outState.putBundle(Extras.EXTRA_BUNDLE, bundle);
    }

    @Override
    public void onBackPressed() {
        // update our intent with any changes from this activity
        Intent intent = getIntent();
        intent.putExtra(Extras.EXTRA_STOP_TIME, time);
        setResult(3, intent);

        super.onBackPressed();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
        // check that we are really dealing with a fixed time
        if (time instanceof FixedTime) {
            FixedTime fixedTime = (FixedTime) time;
            // Only a FixedTime is changed; other time types are ignored. The time is stored as
            // seconds since midnight, so 7:30 gives 7*3600 + 30*60 = 27000.
            fixedTime.timeInSeconds = hours * 3600 + minutes * 60;
            fixedTime.post(fixedTime);
        }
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
        Intent intent = getIntent();
        String timerName = intent.getStringExtra(Extras.EXTRA_NAME);
        Collection<IAction> actions = (Collection<IAction>) intent.getSerializableExtra(Extras.EXTRA_ACTIONS);
        // When any action turns a light off, the name suffixes swap: the start rule gets the "off"
        // text and the stop rule the "on" text.
        boolean isTurnOnScene = !Actions.containsLightOffAction(actions);
        Timer startTimer = new Timer();
        startTimer.time = (Time) intent.getSerializableExtra(Extras.EXTRA_TIME);
        startTimer.date = (Date) intent.getSerializableExtra(Extras.EXTRA_WEEK_DATE);
        Rule startRule = new Rule();
        startRule.active = true;
        // The whole name, the timer name included, is lowercased after the suffix is capitalised.
        startRule.setName(String.format("%s - %s", timerName,
                Strings.capitalizeFirstLetter(getString(isTurnOnScene ? R.string.on : R.string.off))).toLowerCase());
        startRule.add(startTimer);
        startRule.addActions(actions);
        Timer stopTimer = new Timer();
        stopTimer.time = time;
        // Both rules use the same week date, so the stop time applies on the same days as the
        // start time.
        stopTimer.date = (Date) intent.getSerializableExtra(Extras.EXTRA_WEEK_DATE);
        Rule stopRule = new Rule();
        stopRule.active = true;
        stopRule.setName(String.format("%s - %s", timerName,
                Strings.capitalizeFirstLetter(getString(isTurnOnScene ? R.string.off : R.string.on))).toLowerCase());
        stopRule.add(stopTimer);
        // A set, so inverted actions that are equal are kept only once.
        Set<IAction> stopActions = new HashSet<>(actions.size());

        for (IAction action : actions) {
            // The shared inverter is created on first use.
            if (ActionInverter.instance == null) {
                ActionInverter.instance = new ActionInverter();
            }
            IAction revertedAction = ActionInverter.instance.invert(action);

            // An action with no inverse comes back as null and is dropped, so the stop rule can
            // have fewer actions than the start rule, or none at all.
            if (revertedAction != null) {
                stopActions.add(revertedAction);
            }
        }

        stopRule.addActions(stopActions);
        long smartHomeId = ApplicationContext.getInstance().getSmartHomeContext().home.id;
        RulesController.getInstance().create(smartHomeId, startRule, stopRule);

        // A fresh intent, so the caller receives only the two rules and none of the earlier
        // extras.
        intent = new Intent();
        intent.putExtra(Extras.EXTRA_RULES, (Serializable) Arrays.asList(startRule, stopRule));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
