/*
 * Backs the camera-editing list. Each row is a CameraEditView inflated from camera_edit_item; it
 * observes its camera and reports delete presses and name edits to the ViewListener, passing the
 * camera itself. update replaces the list on the main thread. Before a recycled row is bound to a
 * new camera, it is detached from the camera held in its tag.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.CameraEditView;

import java.util.List;

/**
 * The cameras of the account with a name field and a delete button each.
 */
public class CameraEditAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * getCount treats null as empty, but getItem expects a list to be set.
	 */
	private List<Camera> cameras;
	/**
	 * Presses and edits call this without checking for null, so it has to be set before the user
	 * can use any row.
	 */
	private CameraEditView.ViewListener callback;

	public void setCallback(CameraEditView.ViewListener callback) {
		this.callback = callback;
	}

	public CameraEditAdapter(Context context, List<Camera> cameras) {
		this.context = context;
		this.cameras = cameras;
	}

	public void update(List<Camera> cameras) {
		this.cameras = cameras;
		ThreadPreconditions.checkOnMainThread();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return cameras == null ? 0 : cameras.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Camera getItem(int position) {
		return cameras.get(position);
	}

	/**
	 * The row's text watcher is replaced before the row observes its camera, so filling in the
	 * name never reaches the camera the row showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CameraEditView view;
		if (convertView == null) {
			// The inflated layout's root must be a CameraEditView, or this cast fails.
			view = (CameraEditView) View.inflate(context, R.layout.camera_edit_item, null);
		} else {
			view = (CameraEditView) convertView;
			((Camera) view.getTag()).removeObserver(view);
		}

		// Listeners capture the camera object, not the position, so an update that reorders the
		// list still reports the camera the row showed when it was bound.
		final Camera camera = getItem(position);
		view.setDeleteAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onDeletePressed(camera);
			}
		});
		view.setTextWatcher(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				callback.onNameChanged(camera, s);
			}
		});
		camera.addObserver(view);
		// Stored so that the next recycle of this view can remove it from this camera's observers.
		view.setTag(camera);
		return view;
	}
}
