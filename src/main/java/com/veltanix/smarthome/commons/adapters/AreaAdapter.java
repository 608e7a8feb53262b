/*
 * Fills a list view with one DeviceView row per area, showing the area's icon and name, and passes
 * a row press to the registered Callback with that row's area. update replaces the whole area
 * list, and getCount, getItem and getView read that stored list. update must therefore run on the
 * main thread, the same thread the list view reads from.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.ics2000.controls.DeviceView;

import java.util.List;

/**
 * List of rooms; pressing a row reports its area to the Callback.
 */
public class AreaAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Replaced by update, not copied, and null until the first update, so the list shows no rows
	 * until then.
	 */
	private List<Area> areas;
	private Callback callback;

	public interface Callback {
		void onAreaPressed(Area area);
	}

	public AreaAdapter(Context context) {
		this.context = context;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * The list is stored first, then the thread is checked, then the list view is told to rebind
	 * every row.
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
		// The id is just the position, so ids do not stay with an area when an update reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceView view;
		if (convertView == null) {
			view = new DeviceView(context);
		} else {
			// This adapter only ever creates DeviceView rows, so a recycled view can always be
			// cast back to one.
			view = (DeviceView) convertView;
		}
		final Area area = getItem(position);
		view.update(area.getIcon(), area.getName(), null, false);
		// The listener is replaced on every bind, so a recycled row reports its current area.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onAreaPressed(area);
				}
			}
		});
		return view;
	}
}
