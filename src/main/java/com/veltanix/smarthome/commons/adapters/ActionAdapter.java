/*
 * Feeds a list of action view models into an Android list, choosing one of three row views per
 * item from the model's type. getItemViewType maps each model to a key from 0 to 2, and getView
 * uses that key to find the factory that builds new rows. On every bind the row stops observing
 * its previous model and starts observing the new one, and the model is kept in the view tag for
 * the next reuse. The actions list must be assigned before the list asks for a count or a row.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.views.ics2000.actions.ActionView;
import com.veltanix.smarthome.views.ics2000.actions.ActionViewModel;
import com.veltanix.smarthome.views.ics2000.actions.ColorActionView;
import com.veltanix.smarthome.views.ics2000.actions.ColorActionViewModel;
import com.veltanix.smarthome.views.ics2000.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.views.ics2000.actions.EffectActionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActionAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Keys must match the values returned by getItemViewType; the constructor fills keys 0, 1 and
	 * 2.
	 */
	private Map<Integer, ViewFactory> viewFactories;
	public List<ActionViewModel> actions;

	final class DefaultActionViewFactory implements ViewFactory {

		public View createView(Context context) {
			return new ActionView(context);
		}

		public void updateView(View view, int position) {
		}
	}
	
	final class EffectActionViewFactory implements ViewFactory {

		public View createView(Context context) {
			return new EffectActionView(context);
		}

		public void updateView(View view, int position) {
		}
	}	

	final class ColorActionViewFactory implements ViewFactory {

		public View createView(Context context) {
			return new ColorActionView(context);
		}

		public void updateView(View view, int position) {
		}
	}

	public ActionAdapter(Context context) {
		this.context = context;
		
		viewFactories = new HashMap<Integer, ViewFactory>(3);
		viewFactories.put(0, new DefaultActionViewFactory());
		viewFactories.put(1, new ColorActionViewFactory());
		viewFactories.put(2, new EffectActionViewFactory());
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType can return, because the list recycles rows only
		// among rows of the same type.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		final ActionViewModel item = getAction(position);
		// The effect model is tested first, so an item that is an instance of both classes gets
		// type 2 and the effect view.
		if (item instanceof ColorEffectActionViewModel) {
			return 2;
		} else if (item instanceof ColorActionViewModel) {
			return 1;
		} else {
			return 0;
		}
	}
	
	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return getAction(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		final ViewFactory factory = viewFactories.get(type);

		final ActionViewModel model;
		final View view;
		// A recycled row still observes the model from its last bind, read back from its tag; it
		// is detached first, otherwise it would keep receiving updates for an item it no longer
		// shows.
		if (convertView == null) {
			view = factory.createView(context);
		} else {
			((ActionViewModel) convertView.getTag()).removeObserver(convertView);

			view = convertView;
		}
		model = getAction(position);
		model.addObserver(view);
		view.setTag(model);

		// All three factories here leave updateView empty, so rows get no per-position setup.
		factory.updateView(view, position);
		return view;
	}

	private ActionViewModel getAction(int i) {
		return actions.get(i);
	}

}
