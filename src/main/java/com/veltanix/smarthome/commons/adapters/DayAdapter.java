/*
 * Shows the days of the week as checkable text rows for a multiple-choice list. The days come from
 * Day.getValues and are read once at construction, so the rows never change afterwards. Each row
 * is a CheckedTextView, built from the platform's spinner drop-down item layout.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.veltanix.smarthome.commons.models.time.Day;
import com.veltanix.smarthome.commons.utils.Resources;

import java.util.List;

/**
 * The days of the week as checkable rows, in the order of Day.getValues.
 */
public class DayAdapter extends BaseAdapter {

	/**
	 * Fixed at construction; getCount and getItem read it directly.
	 */
	private final List<Day> days;

	private final Context context;

	public DayAdapter(Context context) {
		this.context = context;
		days = Day.getValues();
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Day getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView textView;
		if (convertView == null) {
			// Inflated against the parent but not attached to it, so the parent's layout
			// parameters apply to the row.
			textView = (CheckedTextView) LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
			textView.setBackgroundColor(Color.WHITE);
			// The check mark is the theme's multiple-choice indicator. It is set only when a row
			// is created, and recycled rows keep it.
			textView.setCheckMarkDrawable(Resources.getThemedResource(context, android.R.attr.listChoiceIndicatorMultiple));
		} else {
			textView = (CheckedTextView) convertView;
		}
		// Only the text changes when a row is rebound; the checked state is left to the list view.
		textView.setText(getItem(position).getName());
		return textView;
	}
}
