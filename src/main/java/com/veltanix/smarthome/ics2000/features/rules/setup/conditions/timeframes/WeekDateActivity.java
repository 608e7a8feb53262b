/*
 * Lets the user pick weekdays and months for a time-frame condition. onCreate reuses or adds a
 * WeekDateFragment in R.id.content, gets the shared TimeFrameAndroidRepository, and gives the
 * fragment the repository's week-date view model. When "done" is chosen, the checked rows of the
 * fragment's list are written into the shared WeekDate. A TimeFrame is then built from start and
 * end timers that share that WeekDate, and it is returned as a one-element list in the result
 * intent.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.ToolBarActivity;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.time.Day;
import com.veltanix.smarthome.commons.models.time.Month;
import com.veltanix.smarthome.commons.models.time.WeekDate;
import com.veltanix.smarthome.commons.utils.Extras;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class WeekDateActivity extends ToolBarActivity {
    private TimeFrameAndroidRepository workFlow;
    private WeekDateFragment view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragment, so a second one is
        // only added when none is found.
        view = (WeekDateFragment) fm.findFragmentById(R.id.content);
        if (view == null) {
            view = WeekDateFragment.newInstance();
            fm.beginTransaction().add(R.id.content, view).commit();
        }

        // save writes the repository into outState, and that same bundle comes back here as
        // savedInstanceState when the activity is recreated.
        workFlow = TimeFrameAndroidRepository.getInstance(savedInstanceState);

        // The fragment reads viewModel.weekDate in onViewCreated, so the model must be assigned
        // before the fragment's view is built.
        view.viewModel = workFlow.weekDate;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        workFlow.save(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gmh_activity_week_date, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            WeekDate weekDate = workFlow.weekDate.weekDate;

            // The TreeSet keeps days in Day's natural order. Section headers and months at checked
            // positions are skipped by the instanceof test, while months come from
            // getSelectedMonths, which reads the same checked positions.
            Set<Day> days = new TreeSet<Day>();
            SparseBooleanArray checkedItemPositions = view.getListView().getCheckedItemPositions();
            for (int i = 0; i < view.items.size(); i++) {
                if (checkedItemPositions.get(i)) {
                    Object checkedItem = view.items.get(i);
                    if (checkedItem instanceof Day) {
                        days.add((Day) checkedItem);
                    }
                }
            }
            weekDate.setDays(days);

            Set<Month> months = view.getSelectedMonths();
            weekDate.setMonths(months);

            // Both timers are built on the same WeekDate object, so the start and end share one
            // set of days and months.
            Timer startTimer = new Timer(workFlow.weekDate.weekDate, workFlow.startTime.time);
            Timer endTimer = new Timer(workFlow.weekDate.weekDate, workFlow.endTime.time);

            Intent intent = new Intent();
            // The cast is needed because putExtra takes a Serializable, and the list returned by
            // Collections.singletonList is serializable.
            intent.putExtra(Extras.EXTRA_CONDITIONS,
                    (Serializable) Collections.singletonList(new TimeFrame(startTimer, endTimer)));
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
