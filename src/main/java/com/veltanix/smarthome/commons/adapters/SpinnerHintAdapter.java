package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter that shows a special hint layout at position 0
 */
public abstract class SpinnerHintAdapter extends BaseAdapter {

    /**
     * The offset between list positions and data positions. Position 0 is the hint, and data index
     * i is shown at position i + EXTRA.
     */
    protected static final int EXTRA = 1;

    protected int nothingSelectedLayout;
    protected int nothingSelectedDropdownLayout;
    protected Context context;
    protected String textToDisplay;
    protected LayoutInflater layoutInflater;

    /**
     * @param spinnerNothingSelectedLayout    A standard layout
     * @param context   from View
     */
    public SpinnerHintAdapter(int spinnerNothingSelectedLayout, Context context) {
        // -1 means no dropdown hint layout, so the dropdown hint row becomes an empty View.
        this(spinnerNothingSelectedLayout, null, -1, context);
    }

    /**
     * @param spinnerNothingSelectedLayout    A standard layout
     * @param spinnerNothingSelectedDropdownLayout    A standard layout
     * @param context   from View
     */
    public SpinnerHintAdapter(int spinnerNothingSelectedLayout, int spinnerNothingSelectedDropdownLayout, Context context) {
        this(spinnerNothingSelectedLayout, null, spinnerNothingSelectedDropdownLayout, context);
    }

    /**
     * @param spinnerNothingSelectedLayout    A standard layout
     * @param text  The text to display
     * @param context   from View
     */
    public SpinnerHintAdapter(int spinnerNothingSelectedLayout, String text, Context context) {
        this(spinnerNothingSelectedLayout, text, -1, context);
    }

    /**
     * @param spinnerNothingSelectedLayout  A custom layout
     * @param text  The text to display
     * @param spinnerNothingSelectedDropdownLayout  A custom layout
     * @param context   from View
     */
    public SpinnerHintAdapter(int spinnerNothingSelectedLayout, String text, int spinnerNothingSelectedDropdownLayout, Context context) {
        this.context = context;
        this.nothingSelectedLayout = spinnerNothingSelectedLayout;
        this.textToDisplay = text;
        this.nothingSelectedDropdownLayout = spinnerNothingSelectedDropdownLayout;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Final, so subclasses cannot bypass the hint row. convertView is never passed on, so a new
     * view is created for every position.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return getNothingSelectedView(parent);
        } else {
            return getItemView(position-EXTRA, null, parent);
        }
    }

    /**
     * @param parent layout Parent
     * @return      The view if item at position 0 is selected
     */
    protected View getNothingSelectedView(ViewGroup parent){
        // The hint layout's root must be a TextView, or this cast fails.
        TextView view = (TextView) layoutInflater.inflate(nothingSelectedLayout, parent, false);
        if( textToDisplay != null )
            view.setText( textToDisplay );
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // With no dropdown layout, the hint row still exists in the dropdown but shows as an
            // empty view.
            return nothingSelectedDropdownLayout == -1 ? new View(context) : getNothingSelectedDropdownView(parent);
        } else {
            return super.getDropDownView(position, null, parent);
        }
    }

    /**
     * @param parent layout Parent
     * @return      The view if item at position 0 is selected, in the dropdown
     */
    protected View getNothingSelectedDropdownView(ViewGroup parent){
        return layoutInflater.inflate(nothingSelectedDropdownLayout, parent, false);
    }

    /* Methods that adapt this specific adapter with
     * the parent ones and fix position */

    @Override
    public final int getCount() {
        // With no data, the hint row is dropped too, so an empty source gives a count of 0 rather
        // than 1.
        int count = count();
        return count == 0 ? 0 : count + EXTRA;
    }

    /**
     * Standard method like in BaseAdapter but without the nasty position
     * @param position see {@link BaseAdapter}
     */
    public abstract long itemId(int position);

    /**
     * Standard method like in BaseAdapter but without the nasty position
     * @param position see {@link BaseAdapter}
     */
    public abstract Object item(int position);

    /**
     * Standard method like in BaseAdapter but without the nasty position
     * @param position see {@link BaseAdapter}
     * @param convertView see {@link BaseAdapter}
     * @param parent see {@link BaseAdapter}
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * Standard method like in BaseAdapter but without the nasty position
     */
    public abstract int count();

    /**
     * Position 0 is the hint and has no item. Other positions are shifted down by EXTRA, so
     * position 3 returns item(2).
     */
    @Override
    public final Object getItem(int position) {
        return position == 0 ? null : item(position-EXTRA);
    }

    @Override
    public long getItemId(int position) {
        // The hint row's id is 0 - EXTRA = -1. Other ids come from itemId at the data index.
        return position >= EXTRA ? itemId(position-EXTRA) : position-EXTRA;
    }

    /**
     * Returns false because position 0 is disabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * The hint and the data rows share one view type. This matches getView never reusing
     * convertView.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The hint row cannot be chosen; only rows that hold data can.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

}
