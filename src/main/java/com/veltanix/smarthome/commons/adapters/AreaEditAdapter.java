/*
 * Backs the room-editing list. Each row, inflated from area_edit_view, shows an area's name in an
 * EditText and wires name edits and its delete, move-up and move buttons to the Callback,
 * identified by row position. The adapter changes nothing itself: the caller applies the change to
 * its own list and hands the result to update, which rebinds every row. Listeners capture the
 * position when the row is bound, so every callback refers to the list as it was at the last
 * rebind.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;

import java.util.List;

/**
 * Editable list of rooms: each row has a name field and buttons to delete it, move it up or move it
 * to another zone. Rows report their position to the Callback.
 */
public class AreaEditAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Null until update is called; getCount then reports zero rows.
	 */
	private List<Area> areas;
	private Callback callback;

	public interface Callback {
		void onDeletePressed(int position);

		void onMoveUpPressed(int position);

		void onMoveToPressed(int position);

		void onNameChanged(int position, Editable editable);
	}

	public AreaEditAdapter(Context context) {
		this.context = context;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Must run on the main thread; the list is stored first and then the view is asked to rebind
	 * all rows.
	 */
	public void update(List<Area> areas) {
		this.areas = areas;
		ThreadPreconditions.checkOnMainThread();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return areas == null ? 0 : areas.size();
	}

	@Override
	public Area getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout; every listener on it is replaced below, so
		// nothing from its previous position stays active.
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.area_edit_view, null);
		}
		// The layout's name field has the id item_view.
		EditText nameText = view.findViewById(R.id.item_view);
		// The watcher of the row's previous binding is kept in the tag and removed before the name
		// is set, so setting it reports nothing and edits report the current position only.
		nameText.removeTextChangedListener((TextWatcher) view.getTag());
		nameText.setText(getItem(position).getName());
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Passes the live Editable itself, together with the position captured when the
				// row was bound.
				callback.onNameChanged(position, s);
			}
		};
		nameText.addTextChangedListener(watcher);
		// The tag holds only this watcher, so the next binding of this view can find and remove
		// exactly this watcher before it sets new text.
		view.setTag(watcher);

		view.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onDeletePressed(position);
			}
		});
		View upButton = view.findViewById(R.id.up_button);
		// The first row cannot move further up, so its button is hidden.
		upButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Never reached for position 0, because that row's button is hidden and an
				// invisible view gets no clicks.
				callback.onMoveUpPressed(position);
			}
		});
		view.findViewById(R.id.move).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onMoveToPressed(position);
			}
		});
		return view;
	}
}
