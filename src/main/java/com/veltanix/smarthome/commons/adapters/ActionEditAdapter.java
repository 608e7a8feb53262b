/*
 * Feeds action view models into an editable list whose rows carry delete and move-up buttons that
 * report the row position to a Callback. As in a plain list, the model type picks one of three
 * factories, a row is built only when no recycled row is given, and the row is moved from its old
 * model's observers to the new model's. Each factory's updateView then attaches new click
 * listeners bound to the current position. callback starts as a do-nothing instance, so clicks are
 * ignored until a caller sets one; actions must be set before the list is shown.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.views.ics2000.actions.ActionEditView;
import com.veltanix.smarthome.views.ics2000.actions.ActionViewModel;
import com.veltanix.smarthome.views.ics2000.actions.ColorActionEditView;
import com.veltanix.smarthome.views.ics2000.actions.ColorActionViewModel;
import com.veltanix.smarthome.views.ics2000.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.views.ics2000.actions.EffectActionEditView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActionEditAdapter extends BaseAdapter {

	public static interface Callback {
		void onMoveUpPressed(int position);

		void onDeletePressed(int position);
	}

	/**
	 * Default callback so the click listeners can call callback without checking for null.
	 */
	private static final Callback EMPTY = new Callback() {
		@Override
		public void onMoveUpPressed(int position) {
		}

		@Override
		public void onDeletePressed(int position) {
		}
	};

	private final Context context;
	public List<ActionViewModel> actions;
	/**
	 * The listeners read this field when clicked, not when bound, so a callback assigned after
	 * rows are shown still receives later clicks.
	 */
	public Callback callback;
	private Map<Integer, ViewFactory> viewFactories;

	final class DefaultActionViewFactory implements ViewFactory {

		public View createView(Context context) {
			return new ActionEditView(context);
		}

		/**
		 * New listeners are attached on each bind, so a recycled row reports its current position;
		 * a row reused for item 4 after showing item 1 sends 4.
		 */
		public void updateView(View view, final int position) {
			final ActionEditView editView = (ActionEditView) view;
			editView.setOnDeleteClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onDeletePressed(position);
				}
			});
			editView.setOnMoveUpClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onMoveUpPressed(position);
				}
			});
		}

	}
	
	final class EffectActionViewFactory implements ViewFactory {

		public View createView(Context context) {
			return new EffectActionEditView(context);
		}

		public void updateView(View view, final int position) {
			final EffectActionEditView editView = (EffectActionEditView) view;
			editView.setDeleteAction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onDeletePressed(position);
				}
			});
			editView.setUpAction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onMoveUpPressed(position);
				}
			});
		}

	}

	final class ColorActionViewFactory implements ViewFactory {

		public View createView(Context context) {
			return new ColorActionEditView(context);
		}

		public void updateView(View view, final int position) {
			final ColorActionEditView editView = (ColorActionEditView) view;
			editView.setDeleteAction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onDeletePressed(position);
				}
			});
			editView.setUpAction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onMoveUpPressed(position);
				}
			});
		}

	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		final ActionViewModel item = getItem(position);
		// The effect model is tested first, so an item that is an instance of both classes gets
		// type 2 and the effect edit view.
		if (item instanceof ColorEffectActionViewModel) {
			return 2;
		} else if (item instanceof ColorActionViewModel) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public ActionEditAdapter(Context context) {
		this.context = context;
		// Set before any row is bound, so listeners always have a callback to call.
		callback = EMPTY;
		
		
		viewFactories = new HashMap<Integer, ViewFactory>(3);
		viewFactories.put(0, new DefaultActionViewFactory());
		viewFactories.put(1, new ColorActionViewFactory());
		viewFactories.put(2, new EffectActionViewFactory());
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public ActionViewModel getItem(int i) {
		return actions.get(i);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int type = getItemViewType(position);
		final ViewFactory factory = viewFactories.get(type);
		
		final View view;
		final ActionViewModel model;
		// A reused row is detached from the model stored in its tag before rebinding, so it stops
		// reacting to the item it showed before.
		if (convertView == null) {
			view = factory.createView(context);
		} else {
			((ActionViewModel) convertView.getTag()).removeObserver(convertView);

			view = convertView;
		}
		model = getItem(position);
		model.addObserver(view);
		view.setTag(model);

		// Runs after the tag and observer are set, attaching listeners for this position to the
		// new or reused row.
		factory.updateView(view, position);
		return view;
	}

}
