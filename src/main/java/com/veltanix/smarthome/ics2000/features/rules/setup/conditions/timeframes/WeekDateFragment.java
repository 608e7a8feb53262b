/*
 * Shows a multiple-choice list made of a days header, every Day, a months header and every Month.
 * Initial check marks come from viewModel.weekDate in onViewCreated. Each click adds the item to
 * that WeekDate or removes it, then posts the view model. The nested Adapter maps each item's
 * class to a view type and a view factory, and header rows are disabled. The host must set
 * viewModel before the view is created.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.adapters.ViewFactory;
import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.time.Day;
import com.veltanix.smarthome.commons.models.time.Month;
import com.veltanix.smarthome.commons.models.time.WeekDate;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class WeekDateFragment extends DebuggableListFragment {

    WeekDateViewModel viewModel;
    List<Object> items;

    public static WeekDateFragment newInstance() {
        return new WeekDateFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order of this list fixes the row positions: header, days, header, months. Those
        // positions are the keys of the list's checked-state array, which getSelectedMonths and
        // the activity read by index.
        items = new ArrayList<Object>();
        items.add(new SectionHeader(R.string.conditions_weekDay_days));
        items.addAll(Day.getAllDays());
        items.add(new SectionHeader(R.string.conditions_weekDay_months));
        items.addAll(Month.getAllMonths());

        // The adapter gets the same list object, so adapter positions and items indices always
        // agree.
        setListAdapter(new Adapter(getContext(), items));
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView listView = getListView();
        // Multiple-choice mode is what makes the ListView track a separate checked state for each
        // row.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        WeekDate weekDate = viewModel.weekDate;
        for (Day day : weekDate.getDays()) {
            // indexOf matches each stored day to its row through equals.
            listView.setItemChecked(items.indexOf(day), true);
        }
        for (Month month : weekDate.getMonths()) {
            listView.setItemChecked(items.indexOf(month), true);
        }
    }

    public final Set<Month> getSelectedMonths() {
        Set<Month> checkedMonths = new TreeSet<Month>();
        SparseBooleanArray checkedItemPositions = getListView().getCheckedItemPositions();

        // getCheckedItemPositions can hold entries that are false, for example for rows that were
        // unchecked again, so the value at each index is tested rather than whether an entry
        // exists.
        for (int i = 0; i < items.size(); i++) {
            if (checkedItemPositions.get(i)) {
                Object item = items.get(i);
                if (item instanceof Month) {
                    Month month = (Month) item;
                    checkedMonths.add(month);
                }
            }
        }
        return checkedMonths;
    }

    @Override
    public final void onListItemClick(ListView listView, View v, int position, long id) {
        super.onListItemClick(listView, v, position, id);

        // ListView toggles the row's checked state before the click reaches this method, so this
        // reads the state after the click.
        boolean checked = getListView().isItemChecked(position);
        Object item = items.get(position);

        if (item instanceof Day) {
            Day day = (Day) item;
            WeekDate weekDate = this.viewModel.weekDate;
            if (checked) {
                weekDate.add(day);
            } else {
                weekDate.remove(day);
            }
            // The WeekDate is updated in place, and the updated view model is handed to post.
            this.viewModel.post(this.viewModel);
        } else if (item instanceof Month) {
            Month month = (Month) item;
            WeekDate weekDate = viewModel.weekDate;
            if (checked) {
                weekDate.add(month);
            } else {
                weekDate.remove(month);
            }
            this.viewModel.post(this.viewModel);
        }
    }

    /**
     * Builds rows through a view-type table and one factory per type. Type 0 is a header, 1 a day
     * and 2 a month.
     */
    static final class Adapter extends BaseAdapter {
        private Context context;
        private List<Object> items;

        Adapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;

            // LinkedHashMap keeps insertion order, so getItemViewType tests SectionHeader, then
            // Day, then Month.
            this.viewTypes = new LinkedHashMap<Class, Integer>(3);
            this.viewTypes.put(SectionHeader.class, 0);
            this.viewTypes.put(Day.class, 1);
            this.viewTypes.put(Month.class, 2);

            this.viewFactories = new HashMap<Integer, ViewFactory>(3);
            this.viewFactories.put(0, new ViewFactory() {

                @Override
                public final View createView(Context context) {
                    return new SectionHeaderView(context);
                }

                @Override
                public final void updateView(View view, int position) {
                    ((SectionHeaderView) view).setTitle(((SectionHeader) getItem(position)).getTitle(Adapter.this.context));
                }

            });
            this.viewFactories.put(1, new ViewFactory() {

                @Override
                public View createView(Context context) {
                    // The single-choice row layout is reused, and its check mark is swapped for
                    // the theme's multiple-choice indicator.
                    CheckedTextView view = (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.gmh_list_item_single_choice,
                            null, false);
                    view.setCheckMarkDrawable(Resources.getThemedResource(context, android.R.attr.listChoiceIndicatorMultiple));
                    return view;
                }

                @Override
                public void updateView(View view, int position) {
                    ((CheckedTextView) view).setText(((Day) getItem(position)).name);
                }

            });
            this.viewFactories.put(2, new ViewFactory() {

                @Override
                public View createView(Context context) {
                    CheckedTextView view = (CheckedTextView) LayoutInflater.from(context).inflate(R.layout.gmh_list_item_single_choice,
                            null, false);
                    view.setCheckMarkDrawable(Resources.getThemedResource(context, android.R.attr.listChoiceIndicatorMultiple));
                    return view;
                }

                @Override
                public void updateView(View view, int position) {
                    ((CheckedTextView) view).setText(((Month) getItem(position)).name);
                }

            });
        }

        private Map<Class, Integer> viewTypes;
        private Map<Integer, ViewFactory> viewFactories;

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final int getViewTypeCount() {
            // Must match the three types 0, 1 and 2 that are registered in viewTypes and
            // viewFactories.
            return 3;
        }

        @Override
        public final int getItemViewType(int position) {
            Object item = getItem(position);
            // The first class in insertion order for which Classes.isAssignableFrom returns true
            // gives the type. If none matches, BaseAdapter's default of 0 is used, so the row is
            // treated as a header.
            for (Class itemClass : viewTypes.keySet()) {
                if (Classes.isAssignableFrom(item, itemClass)) {
                    return viewTypes.get(itemClass);
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public final boolean isEnabled(int position) {
            int type = getItemViewType(position);
            // Header rows are disabled, so they cannot be clicked or checked.
            return type == 1 || type == 2;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewFactory viewFactory = viewFactories.get(type);

            // With getViewTypeCount set, ListView only passes back a convertView of the same type,
            // which keeps the casts in the factories' updateView valid.
            View view = convertView;
            if (view == null) {
                view = viewFactory.createView(context);
            }
            viewFactory.updateView(view, position);

            return view;
        }

    }
}
