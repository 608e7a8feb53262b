/*
 * Shows scenes in editable rows inflated from scene_edit_item. Each row is bound to its scene and
 * the shared SceneEditView.ViewListener. update replaces the list, requires the main thread, and
 * notifies the list widget to redraw.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.ics2000.SceneEditView;

import java.util.List;

public class SceneEditAdapter extends BaseAdapter {

	private final Context context;
	private List<Scene> scenes;
	private SceneEditView.ViewListener viewListener;

	public void setViewListener(SceneEditView.ViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public SceneEditAdapter(Context context) {
		this.context = context;
	}

	public void update(List<Scene> scenes) {
		this.scenes = scenes;
		ThreadPreconditions.checkOnMainThread();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return scenes.size();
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
		SceneEditView view;
		if (convertView == null) {
			// The cast assumes the root of scene_edit_item is a SceneEditView. Recycled views skip
			// inflation.
			view = (SceneEditView) View.inflate(context, R.layout.scene_edit_item, null);
		} else {
			view = (SceneEditView) convertView;
		}
		// The listener is passed again on every bind, so a listener set later reaches rows when
		// they are next bound.
		view.update(getItem(position), viewListener);
		return view;
	}
}
