/*
 * Supplies the months from Month.getValues as check-mark rows for a spinner dropdown, one row per
 * month in that list's order. The constructor fixes the month list and a parallel array of flags,
 * so the count never changes after construction.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.veltanix.smarthome.commons.models.time.Month;
import com.veltanix.smarthome.commons.utils.Resources;

import java.util.Arrays;
import java.util.List;

/**
 * The Class MonthAdapter.
 */
public class MonthAdapter extends BaseAdapter {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return months.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Month getItem(int position) {
		// Positions outside the list return null instead of throwing.
		if (position < 0 || position >= months.size()) {
			return null;
		}
		return months.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView textView;
		// The dropdown layout, white background and multiple-choice check mark are only set on a
		// new view. A recycled view keeps them and only has its text replaced.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			textView = (CheckedTextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			textView.setBackgroundColor(Color.WHITE);
			textView.setCheckMarkDrawable(Resources.getThemedResource(context, android.R.attr.listChoiceIndicatorMultiple));
		} else {
			textView = (CheckedTextView) convertView;
		}
		Month month = getItem(position);
		textView.setText(month.getName());
		return textView;
	}

	/** The months. */
	private final List<Month> months;

	/** The checks. */
	private final boolean[] checks;

	/** The context. */
	private final Context context;

	/**
	 * Instantiates a new month adapter.
	 *
	 * @param context
	 *            the context
	 */
	public MonthAdapter(Context context) {
		this.context = context;
		months = Month.getValues();
		// Creates one flag per month, each starting as true.
		checks = new boolean[months.size()];
		Arrays.fill(checks, true);
	}

}
