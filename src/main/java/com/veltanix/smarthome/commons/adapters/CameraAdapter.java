/*
 * Shows the account's cameras as CameraView rows. When there are at least two cameras, one extra
 * last row is backed by a single group camera that the adapter owns. Each row observes the camera
 * it shows and keeps that camera in its tag, so getView can detach the row when it is recycled. A
 * press goes to the ViewListener if one is set.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.CameraView;

import java.util.List;

/**
 * The cameras of the account, followed by a split screen entry (a group camera) when there are
 * two or more.
 */
public class CameraAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * One instance for the adapter's whole life, so a row showing the split screen keeps observing
	 * the same object across updates.
	 */
	private final Camera splitScreen = new Camera("", "", "", "");
	private List<Camera> cameras;
	private CameraView.ViewListener viewListener;

	public void setViewListener(CameraView.ViewListener viewListener) {
		this.viewListener = viewListener;
	}

	public CameraAdapter(Context context, List<Camera> cameras) {
		this.context = context;
		this.cameras = cameras;
		splitScreen.notifyDataChanged();
	}

	public void update(List<Camera> cameras) {
		this.cameras = cameras;
		ThreadPreconditions.checkOnMainThread();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty; the split screen entry comes after two or more cameras.
		if (cameras == null) {
			return 0;
		}
		// For example, 3 cameras give 4 rows, the fourth being the split screen entry; 1 camera
		// gives exactly 1 row, with no extra entry.
		return cameras.size() >= 2 ? cameras.size() + 1 : cameras.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Camera getItem(int position) {
		// Any position past the last camera maps to the split screen entry; with 3 cameras,
		// position 3 returns splitScreen.
		return position < cameras.size() ? cameras.get(position) : splitScreen;
	}

	/**
	 * A recycled row still observes the camera it showed before, so it is detached first.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CameraView view;
		if (convertView == null) {
			view = new CameraView(context);
		} else {
			view = (CameraView) convertView;
			((Camera) view.getTag()).removeObserver(view);
		}

		final Camera camera = getItem(position);
		camera.addObserver(view);
		// The tag must name the camera just observed, because the next recycle of this view
		// removes the view from whatever camera the tag holds.
		view.setTag(camera);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewListener != null) {
					viewListener.onCameraPressed(camera);
				}
			}
		});
		return view;
	}
}
