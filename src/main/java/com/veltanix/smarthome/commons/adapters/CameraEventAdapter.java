/*
 * Lists camera recording events as CameraEventView rows. Each row is filled through its update
 * call, which receives the event and the shared ViewListener. update replaces the list on the main
 * thread. The adapter keeps no per-row state, so a recycled row is simply filled again.
 */
package com.veltanix.smarthome.commons.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.cameras.EventInfo;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.CameraEventView;

import java.util.List;

/**
 * The events of a camera's recordings, newest first as the list comes.
 */
public class CameraEventAdapter extends BaseAdapter {

	/**
	 * Used only to construct new rows.
	 */
	private final Activity activity;
	private List<EventInfo> events;
	/**
	 * Handed to a row each time it is bound, so a listener set after rows exist reaches each row
	 * only when that row is next bound.
	 */
	private CameraEventView.ViewListener viewListener;

	public void setViewListener(CameraEventView.ViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public CameraEventAdapter(Activity activity, List<EventInfo> events) {
		this.activity = activity;
		this.events = events;
	}

	public void update(List<EventInfo> events) {
		this.events = events;
		ThreadPreconditions.checkOnMainThread();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return events == null ? 0 : events.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public EventInfo getItem(int position) {
		return events.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CameraEventView view;
		if (convertView == null) {
			view = new CameraEventView(activity);
		} else {
			view = (CameraEventView) convertView;
		}
		// Every bind passes both the event and the current listener, so a recycled row is fully
		// refilled and keeps nothing from its previous event.
		view.update(getItem(position), viewListener);
		return view;
	}
}
