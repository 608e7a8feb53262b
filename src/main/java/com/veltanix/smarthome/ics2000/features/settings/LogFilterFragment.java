/*
 * Shows every Log.Category except the first as a multiple-choice list whose checks mirror the
 * shared log filter. A click writes the item's new state straight into Log.getFilter() and sets
 * the modified flag. The flag survives recreation through the saved state. When the fragment is
 * destroyed after any change, the resulting filter is logged once under ALWAYS_LOG.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.veltanix.smarthome.commons.fragments.DebuggableListFragment;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.Arrays;

public class LogFilterFragment extends DebuggableListFragment {
    /**
     * Skips index 0 of the category values, so the first declared category can never be toggled
     * here; with categories A, B and C the list shows B and C.
     */
    private Log.Category[] filters = Arrays.copyOfRange(Log.Category.values(), 1, Log.Category.values().length);
    private boolean modified;

    @NonNull
    public static LogFilterFragment newInstance() {
        return new LogFilterFragment();
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        if (saved != null) {
            modified = saved.getBoolean("modified", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("modified", modified);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (modified) {
            Log.d("Logging filters " + Log.getFilter(), Log.Category.ALWAYS_LOG);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        // Choice mode must be multiple before items are checked; in the default no-choice mode
        // setItemChecked has no effect.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, filters));

        // List positions equal indices into filters, so row i is checked from the current filter
        // state of filters[i].
        for (int i = 0; i < filters.length; i++) {
            Log.Category category = filters[i];
            boolean checked = Log.getFilter().filter(category);
            getListView().setItemChecked(i, checked);
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        Log.Category category = filters[position];
        // The list has already toggled the row by the time this runs, so isItemChecked gives the
        // new state.
        boolean isChecked = listView.isItemChecked(position);
        Log.getFilter().setEnabled(category, isChecked);
        modified = true;
    }
}
