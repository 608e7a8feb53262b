/*
 * Shows a list of condition items as rows with a text label and a right arrow, greying the label
 * and hiding the arrow for disabled items. items starts as an empty list, so the adapter reports
 * zero rows until a caller assigns one.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.Item;
import com.veltanix.smarthome.views.ics2000.CategoryItemView;

import java.util.Collections;
import java.util.List;

public final class CategoryItemAdapter extends BaseAdapter {

	private final Context context;
	public List<Item> items = Collections.emptyList();

	public CategoryItemAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItemView itemView;
		if (convertView == null) {
			itemView = new CategoryItemView(context);
		} else {
			itemView = (CategoryItemView) convertView;
		}
		// Recycled rows are not reset, so the text, enabled state and arrow visibility are all set
		// again for the current item.
		final Item item = getItem(position);
		itemView.descriptionText.setText(item.preset.name);
		itemView.descriptionText.setEnabled(!item.disabled);
		// INVISIBLE rather than GONE keeps the arrow's space, so disabled and enabled rows keep
		// the same layout.
		itemView.arrowRight.setVisibility(item.disabled ? View.INVISIBLE : View.VISIBLE);
		return itemView;
	}

}
