/*
 * Backs a list of editable rule-name rows. update() swaps in the item list and refreshes it, and
 * getView binds each Item to a RuleEditView that observes it. Name edits and delete clicks go to
 * the Callback along with the bound Item. Each view's tag holds the Item it currently observes, so
 * a recycled view can unsubscribe before it is rebound.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.views.ics2000.RuleEditView;

import java.util.ArrayList;
import java.util.List;

public class RulesEditAdapter extends BaseAdapter {

	private final Context context;
	private Callback callback;
	/**
	 * update() can set this to null, and getCount then reports zero rows.
	 */
	private List<Item> items = new ArrayList<>();

	public RulesEditAdapter(Context context) {
		this.context = context;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void update(List<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Item getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are plain positions, so an item's id changes when rows above it are removed.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RuleEditView view;
		if (convertView == null) {
			view = (RuleEditView) View.inflate(context, R.layout.rule_edit_item, null);
		} else {
			// A recycled view still observes the Item from its previous position, which is kept in
			// its tag. Detaching it first stops that Item from redrawing this row.
			view = (RuleEditView) convertView;
			((Item)view.getTag()).removeObserver(view);
		}

		final Item item = getItem(position);

		view.setTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

			@Override
			public void afterTextChanged(Editable editable) {
				// Both listeners capture this position's Item and call the callback without a null
				// check, so setCallback must run before the user can edit or delete.
				callback.onNameChanged(item, editable);
			}
		});
		view.setDeleteAction(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onDeletePressed(item);
			}
		});

		item.addObserver(view);

		view.setTag(item);

		return view;
	}

	public static interface Callback {
		void onNameChanged(Item item, Editable name);

		void onDeletePressed(Item item);
	}

	public static class Item extends SimpleObservable {
		public String name;
		public Item(String name) {
			this.name = name;
			notifyDataChanged();
		}
	}
}
