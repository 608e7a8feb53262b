package com.veltanix.smarthome.cameras.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;

import java.util.List;

/**
 * Adapter for the camera options.
 */
public class CameraOptionAdapter extends BaseAdapter
{
	/**
	 * The callback is set only when the context implements Callback; otherwise clicks change
	 * toggles but report nothing.
	 */
	private final Context context;
	private List<Observable> items;
	private Callback callback;

	public CameraOptionAdapter(final Context context)
	{
		this.context = context;
		if (context instanceof Callback)
		{
			callback = (Callback) context;
		}
	}

	/**
	 * Update the adapter with a new list of items.
	 *
	 * @param items The new list of items.
	 */
	public void update(final List<Observable> items)
	{
		// Must run on the main thread, since notifyDataSetChanged makes the attached list re-read
		// the items at once.
		ThreadPreconditions.checkOnMainThread();

		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return this.items.size();
	}

	@Override
	public Observable getItem(final int i)
	{
		return this.items.get(i);
	}

	@Override
	public long getItemId(final int i)
	{
		return i;
	}

	/**
	 * A recycled view is still registered as an observer of its previous item, so it is detached
	 * before being bound to the new one. Otherwise old items would keep updating a row that now
	 * shows a different option.
	 */
	@Override
	public View getView(final int i, View view, final ViewGroup viewGroup)
	{
		if (view == null)
		{
			view = new OptionView(this.context);
		}
		else
		{
			((Observable) view.getTag()).removeObserver(view);
		}

		final Observable item = getItem(i);
		item.addObserver(view);
		// The tag records the observed item so the next recycle of this view can unregister it.
		view.setTag(item);

		if (item instanceof CameraToggleOption)
		{
			// Toggle options flip their state before the callback runs, so the callback receives
			// the new checked value.
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					((CameraToggleOption) item).toggle();
					if (callback != null)
					{
						callback.onOptionChanged(item, ((CameraToggleOption) item).isChecked());
					}
				}
			});
		}
		else
		{
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
				{
					if (callback != null)
					{
						callback.onOptionPressed(item);
					}
				}
			});
		}

		return view;
	}

	public interface Callback
	{
		/**
		 * Called when an option has changed.
		 *
		 * @param option The option.
		 * @param value  The value.
		 */
		void onOptionChanged(Object option, boolean value);

		/**
		 * Called when an option was selected.
		 *
		 * @param option The option.
		 */
		void onOptionPressed(Object option);
	}
}
