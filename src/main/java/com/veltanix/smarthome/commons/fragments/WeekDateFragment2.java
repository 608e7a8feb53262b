/*
 * A list fragment for picking weekdays and months into a WeekDate, shown as two headed sections in
 * a multiple-choice list. onCreate takes the date from saved state or arguments, and the fragment
 * registers itself with that date between onStart and onStop. Sticky WeekDate events received on
 * the main thread re-check every row from the date's contents. Row clicks add the clicked Day or
 * Month to the held date or remove it, depending on the row's new checked state.
 */
package com.veltanix.smarthome.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.adapters.DayAdapter;
import com.veltanix.smarthome.commons.adapters.MonthAdapter;
import com.veltanix.smarthome.commons.adapters.SectionAdapter;
import com.veltanix.smarthome.commons.models.time.Day;
import com.veltanix.smarthome.commons.models.time.Month;
import com.veltanix.smarthome.commons.models.time.Week;
import com.veltanix.smarthome.commons.models.time.WeekDate;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeekDateFragment2 extends DebuggableListFragment {
    public static final String TAG = "WEEK_DATE_FRAGMENT";

    private WeekDate date;
    private SectionAdapter adapter;

    /**
     * A null date is replaced with a new WeekDate. Otherwise notifyDataChanged is called on the
     * given date before it is stored in the arguments as a Serializable.
     */
    public static WeekDateFragment2 newInstance(WeekDate date) {
        if (date == null)
            date = new WeekDate();
        else
            date.notifyDataChanged();

        Bundle args = new Bundle();
        args.putSerializable(Extras.EXTRA_WEEK_DATE, date);

        WeekDateFragment2 fragment = new WeekDateFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        DayAdapter dayAdapter = new DayAdapter(context);
        MonthAdapter monthAdapter = new MonthAdapter(context);

        // getDate prefers saved state over arguments, so a recreated fragment keeps the user's
        // edits rather than the date it was first given.
        date = getDate(savedInstanceState);
        adapter = new SectionAdapter();
        // The sections are added in this order, so the flat list runs: first header, day rows,
        // second header, month rows. updateView and onListItemClick index the adapter by these
        // flat positions.
        adapter.addSection(new SectionHeaderView(context).setTitle(R.string.select_weekdays), dayAdapter);
        adapter.addSection(new SectionHeaderView(context).setTitle(R.string.select_months), monthAdapter);

        setListAdapter(adapter);
    }

    /**
     * Returns a new WeekDate only when both bundles are null. If a bundle exists without the key,
     * the cast yields null, which onStart and onStop check for.
     */
    private WeekDate getDate(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null)
            bundle = getArguments();

        if (bundle == null)
            return new WeekDate();
        return (WeekDate) bundle.getSerializable(Extras.EXTRA_WEEK_DATE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current, possibly edited, date under the same key that getDate reads on
        // recreation.
        outState.putSerializable(Extras.EXTRA_WEEK_DATE, date);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Multiple choice makes each row keep its own checked state, which onListItemClick reads
        // to decide between add and remove.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with removal in onStop, so the fragment is linked to the date
        // only while started.
        if (date != null)
            date.addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (date != null)
            date.removeObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        date = null;
        adapter = null;
    }

    /**
     * With sticky = true, EventBus delivers the last posted sticky WeekDate as soon as this
     * subscriber registers. MAIN runs the handler on the UI thread, where the list may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(WeekDate date) {
        updateView(date);
    }

    /**
     * Uses the event's date, not the field. Every non-header position is checked against that
     * date. For example, if the date contains the Day at position 1, row 1 is checked, and any
     * item that is not a Day, Week or Month ends up unchecked.
     */
    private void updateView(WeekDate date) {
        for (int i = 0; i < adapter.getCount(); ++i) {
            if (!adapter.isSection(i)) {
                Object object = adapter.getItem(i);
                boolean checked = false;
                if (object instanceof Day)
                    checked = date.contains((Day) object);
                else if (object instanceof Week)
                    checked = date.contains((Week) object);
                else if (object instanceof Month)
                    checked = date.contains((Month) object);

                getListView().setItemChecked(i, checked);
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Object object = adapter.getItem(position);
        // The list has already toggled the row when onListItemClick runs, so this is the new
        // state. Week items have no handler here and change nothing.
        boolean checked = getListView().isItemChecked(position);
        if (object instanceof Day)
            onDayChecked((Day) object, checked);
        else if (object instanceof Month)
            onMonthChecked((Month) object, checked);
    }

    public void onDayChecked(Day day, boolean checked) {
        if (checked)
            date.add(day);
        else
            date.remove(day);
    }

    public void onMonthChecked(Month month, boolean checked) {
        if (checked)
            date.add(month);
        else
            date.remove(month);
    }
}
