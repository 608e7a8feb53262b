/*
 * Shows rule conditions, one ConditionView per ConditionViewModel. Here the row does not read the
 * model; it is only added as the model's observer. The model a row observes is kept in the row's
 * tag, so the row can be detached when it is recycled. update swaps the list and rebinds every
 * row.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionView;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * List of conditions, one checkable ConditionView per view model; each row observes its model.
 */
public class ConditionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty rather than null, so getCount works before the first update.
     */
    private List<ConditionViewModel> items = new ArrayList<>();

    public ConditionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the given list as is; the list view then rebinds every row from it.
     */
    public void update(List<ConditionViewModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ConditionViewModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still observes the model it showed last, which is dropped first.
        if (convertView == null) {
            // A new row has no tag yet, which is why only recycled rows are detached.
            convertView = new ConditionView(context);
        } else {
            ((ConditionViewModel) convertView.getTag()).removeObserver(convertView);
        }
        ConditionViewModel item = getItem(position);
        item.addObserver(convertView);
        // Set after observing, so the next recycle detaches exactly this model.
        convertView.setTag(item);
        return convertView;
    }
}
