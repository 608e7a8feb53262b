/*
 * Setting that holds a list of choices and the position of the selected one, starting at position
 * 0.
 */
package com.veltanix.smarthome.commons.models.settings;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpinnerSetting extends Setting {
    private int selection;
    private ArrayList<? extends Serializable> items;

    public SpinnerSetting(@StringRes int title) {
        this(title, 0); // no summary
    }

    public SpinnerSetting(@StringRes int title, @StringRes int summary) {
        super(title, summary);
    }

    @Nullable
    public Object getSelectedItem() {
        // Null when no items are set or the stored position is past the end, e.g. position 3 with
        // three items.
        return items == null || selection >= items.size() ? null : items.get(selection);
    }

    public List<? extends Serializable> getItems() {
        return items;
    }

    public void setItems(ArrayList<? extends Serializable> items) {
        this.items = items;
    }

    public void setSelectedItem(Object item) {
        if (items != null) {
            // indexOf compares with equals; an item not in the list leaves the selection
            // unchanged.
            int position = items.indexOf(item);
            if (position != -1) {
                setSelectedItemPosition(position);
            }
        }
    }

    public int getSelectedItemPosition() {
        return selection;
    }

    public void setSelectedItemPosition(int position) {
        // Not checked against the list size; getSelectedItem returns null for positions past the
        // end.
        selection = position;
    }
}
