/*
 * Lists homes by name in a simple list_item row and reports taps on a row to an optional
 * ViewListener. update replaces the list, requires the main thread, and notifies the list widget
 * to redraw. getCount treats a null list as empty.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private final Context context;
	private List<Home> homes;
	private ViewListener viewListener;

	public void setViewListener(ViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public interface ViewListener {
		void onHomePressed(Home home);
	}

	public HomeAdapter(Context context) {
		this.context = context;
	}

	public List<Home> getItems() {
		return homes;
	}

	public void update(List<Home> homes) {
		this.homes = homes;
		ThreadPreconditions.checkOnMainThread();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getItems() == null ? 0 : getItems().size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Home getItem(int position) {
		return getItems().get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row is inflated. A recycled row just gets new text and a new click
			// listener.
			convertView = View.inflate(context, R.layout.list_item, null);
		}
		Home item = getItem(position);
		TextView nameView = convertView.findViewById(R.id.name);
		nameView.setText(item.getName());

		// The listener looks the home up again by position when the tap happens. Nothing happens
		// if no ViewListener is set.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewListener != null) {
					Home home = HomeAdapter.this.getItem(position);
					HomeAdapter.this.viewListener.onHomePressed(home);
				}
			}
		});

		return convertView;
	}
}
