/*
 * Backs an editable list of names, one RuleEditView row per Item, and reports text edits and
 * delete taps to a Callback with the affected Item. Items are observable; each row observes the
 * Item it shows, and on reuse it first stops observing the Item stored in its tag. Unlike the
 * other adapters here, a null items list counts as zero rows.
 */
package com.veltanix.smarthome.commons.adapters;

import com.veltanix.smarthome.R;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.views.ics2000.RuleEditView;

import java.util.ArrayList;
import java.util.List;

public final class RulesEditAdapter extends BaseAdapter {

	public static final class Item extends SimpleObservable {
		public String name;

		public Item(String name) {
			super();
			this.name = name;
			post(this);
		}

	}

	public interface Callback {
		void onNameChanged(Item item, Editable s);

		void onDeletePressed(Item item);
	}

	private final Context context;
	public List<Item> items = new ArrayList<>();
	public Callback callback;

	public RulesEditAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int i) {
		return getEditItem(i);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Item item;
		final RuleEditView view;
		if (convertView == null) {
			// The root of the rule_edit_item layout must be a RuleEditView, or this cast fails.
			view = (RuleEditView) View.inflate(context, R.layout.rule_edit_item, null);
		} else {
			view = (RuleEditView) convertView;
			((Item) view.getTag()).removeObserver(view);
		}

		item = getEditItem(position);

		// The watcher captures the item for this position, so edits made on a reused row report
		// the item it now shows.
		view.setTextWatcher(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				callback.onNameChanged(item, s);
			}
		});

		view.setDeleteAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onDeletePressed(item);
			}
		});

		// The item is stored in the tag so the next reuse of this row can remove it as observer.
		item.addObserver(view);
		view.setTag(item);

		return view;
	}

	private Item getEditItem(int i) {
		return items.get(i);
	}

}
