/*
 * Groups condition Items under an icon and a title resource id; addItem appends to items in call
 * order and allows duplicates.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import java.util.ArrayList;
import java.util.List;

public final class Category {

    public int icon;
    public List<Item> items = new ArrayList<>();
    public int title;

    public Category(int icon, int title) {
        this.icon = icon;
        this.title = title;
    }

    public final void addItem(Item item) {
        items.add(item);
    }
}
