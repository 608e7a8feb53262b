/*
 * Shows a spinner listing the given entities by name and returns the chosen one as an Area. The
 * constructor inflates the select_area_dialog layout, binds its spinner to a private adapter over
 * the caller's list, and adds that view as this layout's child. getSelectedArea then reads
 * whatever the spinner currently holds.
 */
package com.veltanix.smarthome.views.ics2000.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;

import java.util.List;

public class SelectAreaDialogView extends LinearLayout {
    private Spinner roomSpinner;

    public SelectAreaDialogView(Context context, List<? extends Entity> entities) {
        super(context);
        addView(createAddDeviceView(context, entities));
    }

    /**
     * Also stores the spinner in roomSpinner, which getSelectedArea depends on.
     */
    private View createAddDeviceView(Context context, List<? extends Entity> entities) {
        Adapter adapter = new Adapter(context, entities);
        View rootView = View.inflate(context, R.layout.select_area_dialog, null);
        roomSpinner = rootView.findViewById(R.id.area_spinner);
        roomSpinner.setAdapter(adapter);
        return rootView;
    }

    public Area getSelectedArea() {
        // Returns null when the list was empty, and throws ClassCastException if the chosen entity
        // is not an Area.
        return (Area) roomSpinner.getSelectedItem();
    }

    private static class Adapter extends BaseAdapter {
        private Context context;
        private List<? extends Entity> items;

        public Adapter(Context context, List<? extends Entity> entities) {
            this.context = context;
            this.items = entities;
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public Entity getItem(int i) {
            return items.get(i);
        }

        @Override public long getItemId(int i) {
            // The position doubles as the id, so an id only holds for the current list order.
            return i;
        }

        @Override public View getView(int i, View contentView, ViewGroup container) {
            // Reuses a recycled row when the spinner passes one in, and inflates
            // select_dialog_item only when it does not.
            if (contentView == null) {
                contentView = View.inflate(context, R.layout.select_dialog_item, null);
            }
            Entity item = getItem(i);
            ((TextView) contentView.findViewById(android.R.id.text1)).setText(item.getName());
            return contentView;
        }
    }
}
