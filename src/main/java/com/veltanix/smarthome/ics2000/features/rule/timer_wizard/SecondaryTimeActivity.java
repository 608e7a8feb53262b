/*
 * Final step of a timer wizard: it shows a time picker for the stop time, and on done it turns the
 * wizard's collected extras into two active rules. The first rule runs the chosen actions at the
 * start time, and the second runs their inverses at the stop time. All wizard state travels in the
 * activity's own intent: onCreate reads the stop time from it, onTimeSet edits that time, and
 * onSaveInstanceState and onBackPressed write it back so a restored or previous screen sees the
 * latest value. onDonePressed sends both rules to RulesController for the current home and
 * finishes with RESULT_OK carrying the two rules.
 */
package com.veltanix.smarthome.ics2000.features.rule.timer_wizard;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.fragments.TimeFragment;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.actions.ActionInverter;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.time.Date;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Strings;
import com.veltanix.smarthome.ics2000.features.actions.Actions;
import com.veltanix.smarthome.ics2000.features.rules.RulesController;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SecondaryTimeActivity extends TraceableActivity
        implements TimePickerDialog.OnTimeSetListener,
        CustomActionBar.ActionBarListener {

    /**
     * The stop time taken from the intent; onTimeSet changes it in place, and it is written back
     * to the intent on save and on back.
     */
    private Time time;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request-3 result carries the intent extras as another screen left them, so adopting it
        // keeps the wizard state current here.
        if (requestCode == 3) {
            setIntent(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_view_with_action_bar);
        // Result code 3 with the current intent is set up front, so the caller gets the wizard
        // extras back even when this screen closes without passing through onBackPressed.
        setResult(3, getIntent());

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        // After recreation, the extras saved in onSaveInstanceState are merged into the intent
        // before the stop time is read from it.
        if (savedInstanceState != null) {
            Bundle savedBundle = savedInstanceState.getBundle(Extras.EXTRA_BUNDLE);
            if (savedBundle != null) {
                getIntent().putExtras(savedBundle);
            }
        }
        Intent intent = getIntent();

        time = (Time)intent.getSerializableExtra(Extras.EXTRA_STOP_TIME);
        TimeFragment fragment = TimeFragment.newInstance(time);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle extras = getIntent().getExtras();
        extras.putSerializable(Extras.EXTRA_STOP_TIME, time);
        outState.putBundle(Extras.EXTRA_BUNDLE, extras);
    }

    @Override
    public void onBackPressed() {
        final Intent intent = getIntent();
        intent.putExtra(Extras.EXTRA_STOP_TIME, time);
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
        final String name = intent.getStringExtra(Extras.EXTRA_NAME);
        final Collection<IAction> actions = (Collection<IAction>) intent.getSerializableExtra(Extras.EXTRA_ACTIONS);
        // When the actions contain a light-off action the labels swap: the first rule gets the off
        // label and the second gets the on label.
        final boolean hasLightOff = Actions.containsLightOffAction(actions);

        final Timer timer1 = new Timer();
        timer1.setTime((Time) intent.getSerializableExtra(Extras.EXTRA_TIME));
        timer1.setDate((Date) intent.getSerializableExtra(Extras.EXTRA_WEEK_DATE));
        final Rule rule1 = new Rule();
        rule1.setActive(true);
        // The name is the wizard name, a dash and the capitalised label, with the whole string
        // then lower-cased; with a name of Porch and an on label of On this gives porch - on.
        rule1.setName(String.format("%s - %s", name, Strings.capitalizeFirstLetter(getString(hasLightOff ? R.string.off : R.string.on))).toLowerCase());
        rule1.add(timer1);
        rule1.addActions(actions);

        // The second rule shares the week date of the first but fires at the stop time chosen on
        // this screen.
        final Timer timer2 = new Timer();
        timer2.setTime(time);
        timer2.setDate((Date) intent.getSerializableExtra(Extras.EXTRA_WEEK_DATE));
        final Rule rule2 = new Rule();
        rule2.setActive(true);
        rule2.setName(String.format("%s - %s", name, Strings.capitalizeFirstLetter(getString(hasLightOff ? R.string.on : R.string.off))).toLowerCase());
        rule2.add(timer2);
        // Its actions are the inverses of the first rule's actions, so the stop time undoes what
        // the start time did.
        rule2.addActions(invert(actions));

        final long homeId = ApplicationContext.getInstance().getSmartHomeContext().getHome().getId();
        RulesController.getInstance().create(homeId, rule1, rule2);

        final Intent resultIntent = new Intent();
        // Both rules go back as one list; SecondaryTimeTypeActivity, which starts this screen
        // under request 3, relays a RESULT_OK upward.
        resultIntent.putExtra(Extras.EXTRA_RULES, (Serializable) Arrays.asList(rule1, rule2));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Maps each action through ActionInverter and drops actions whose inverse is null. Because a
     * HashSet collects the results, equal inverses collapse into one and the order is lost. An
     * empty collection gives an empty set.
     */
    private Collection<IAction> invert(final Collection<IAction> actions) {
        final Set<IAction> inverses = new HashSet<IAction>(actions.size());
        for (IAction action : actions) {
            IAction inverse = ActionInverter.getInstance().invert(action);
            if (inverse != null) {
                inverses.add(inverse);
            }
        }
        return inverses;
    }

    @Override
    public void onWarningPressed() {}

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        if (time instanceof FixedTime) {
            FixedTime fixedTime = ((FixedTime)time);
            // Stored as seconds since midnight: 7:30 gives 3600*7 + 60*30 = 27000. A time that is
            // not a FixedTime is left unchanged.
            fixedTime.setTime(60 * 60 * hourOfDay + 60 * minute);
            fixedTime.notifyDataChanged();
        }
    }
}
