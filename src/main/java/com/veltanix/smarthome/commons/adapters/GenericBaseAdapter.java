package com.veltanix.smarthome.commons.adapters;

import android.widget.BaseAdapter;

/**
 * BaseAdapter whose getItem returns the element type T instead of Object.
 */
public abstract class GenericBaseAdapter<T> extends BaseAdapter {

	/**
	 * Gets the item.
	 *
	 * @param position
	 *            the position
	 * @return the item
	 */
	@Override
	public abstract T getItem(int position);
}
