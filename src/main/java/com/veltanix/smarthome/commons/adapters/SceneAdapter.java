/*
 * Shows scenes as SceneView rows and hands every row the shared SceneView.Callback. update
 * replaces the list, requires the main thread, and notifies the list widget. A null list counts as
 * empty.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.ics2000.controls.SceneView;

import java.util.List;

public class SceneAdapter extends BaseAdapter {

	private final Context context;
	private List<Scene> scenes;
	private SceneView.Callback callback;

	public void setCallback(SceneView.Callback callback) {
		this.callback = callback;
	}

	public SceneAdapter(Context context) {
		this.context = context;
	}

	public void update(List<Scene> scenes) {
		this.scenes = scenes;
		ThreadPreconditions.checkOnMainThread();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return scenes == null ? 0 : scenes.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Scene getItem(int position) {
		return scenes.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SceneView view;
		if (convertView == null) {
			view = new SceneView(context);
		} else {
			view = (SceneView) convertView;
		}
		// The current callback is passed on every bind, so a callback set after rows exist reaches
		// them the next time they are bound.
		view.update(getItem(position), callback);
		return view;
	}
}
