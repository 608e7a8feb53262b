package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * An adapter, which can display a 'Nothing selected...' or other
 * 'default' message in the spinner, instead
 * of the first choice.
 */
public abstract class NothingSelectedSpinnerAdapter extends BaseAdapter{
	
	/** The Constant EXTRA. */
	protected static final int EXTRA = 1;
	
	/** The nothing selected layout. */
	protected int nothingSelectedLayout;
	
	/** The nothing selected dropdown layout. */
	protected int nothingSelectedDropdownLayout;
	
	/** The context. */
	protected Context context;
	
	/** The layout inflater. */
	protected LayoutInflater layoutInflater;
	
	/** The text to display. */
	protected String textToDisplay;
	
	/**
	 * Instantiates a new nothing selected spinner adapter.
	 *
	 * @param nothingSelectedLayout the nothing selected layout
	 * @param context the context
	 */
	public NothingSelectedSpinnerAdapter(int nothingSelectedLayout, Context context){
		// A dropdown layout of -1 means no layout was supplied; getDropDownView then shows an
		// empty View at position 0.
		this(nothingSelectedLayout, null, -1, context);
	}
	
	/**
	 * Instantiates a new nothing selected spinner adapter.
	 *
	 * @param nothingSelectedLayout the nothing selected layout
	 * @param textToDisplay the text to display
	 * @param context the context
	 */
	public NothingSelectedSpinnerAdapter(int nothingSelectedLayout, String textToDisplay, Context context ){
		this(nothingSelectedLayout,textToDisplay, -1, context);
	}
	
	/**
	 * Instantiates a new nothing selected spinner adapter.
	 *
	 * @param nothingSelectedLayout
	 *            the simple spinner item layout
	 * 
	 * @param nothingSelectedDropdownLayout
	 *            the simple dropdown item layout
	 * @param context
	 *            the context
	 */
	public NothingSelectedSpinnerAdapter(int nothingSelectedLayout, int nothingSelectedDropdownLayout,
			Context context) {
		this(nothingSelectedLayout,null, nothingSelectedDropdownLayout, context);
	}

	/**
	 * Instantiates a new nothing selected spinner adapter.
	 *
	 * @param nothingSelectedLayout the nothing selected layout
	 * @param textToDisplay the text to display
	 * @param nothingSelectedDropdownLayout the nothing selected dropdown layout
	 * @param context the context
	 */
	public NothingSelectedSpinnerAdapter(int nothingSelectedLayout,String textToDisplay,
			int nothingSelectedDropdownLayout, Context context) {
		this.context = context;
		this.nothingSelectedLayout = nothingSelectedLayout;
		this.textToDisplay = textToDisplay;
		this.nothingSelectedDropdownLayout = nothingSelectedDropdownLayout;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Gets the count.
	 *
	 * @return the count
	 */
	public abstract int count();
	
	/**
	 * Gets the item view.
	 *
	 * @param position the position
	 * @param convertView the convert view
	 * @param parent the parent
	 * @return the item view
	 */
	public abstract View getItemView(int position, View convertView, ViewGroup parent);
	
	/**
	 * Gets the item.
	 *
	 * @param position the position
	 * @return the item
	 */
	public abstract Object item(int position);
	
	/**
	 * Gets the item id.
	 *
	 * @param position the position
	 * @return the item id
	 */
	public abstract long itemId(int position);
	
	/**
	 * get view.
	 * if position is 0, return nothing selected view, else return item view value.
	 *
	 * @param position the position
	 * @param convertView the convert view
	 * @param parent the parent
	 * @return the view
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		// if position is zero, return nothing selected view.
		if(position == 0){
			return getNothingSelectedView(parent);
		}
		// A null convertView is always passed, so item views are never recycled. This is needed
		// because the hint row and the item rows share one view type.
		return getItemView(position-EXTRA, null, parent);
	}	

    /**
     * Returns a TextView inflated from {@code nothingSelectedLayout}, showing
     * {@code textToDisplay} if one was supplied. Override
     * for full control over the returned view.
     *
     * @param parent the parent
     * @return the nothing selected view
     */
	protected View getNothingSelectedView(ViewGroup parent) {
		TextView tv = (TextView) layoutInflater.inflate(nothingSelectedLayout, parent, false);
		if(textToDisplay != null)
			tv.setText(textToDisplay);
		return tv;
	}
	
    /**
     * For position zero, returns an empty {@link View} if no dropdown layout was
     * passed to the constructor, otherwise the nothing selected dropdown view.
     * Other positions show the item views.
     *
     * @param position the position
     * @param convertView the convert view
     * @param parent the parent
     * @return the drop down view
     */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		if(position == 0){
			// if no nothing selected dropdown layout was supplied, return an empty view.
			if(nothingSelectedDropdownLayout == -1 ){
				return new View(context);
			} else {
				return getNothingSelectedDropdownView(parent);
			}
		}
		// getView already subtracts the sentinel position
		return super.getDropDownView(position, null, parent);
	}

	/**
	 * Returns a {@link View} inflated from {@code nothingSelectedDropdownLayout}.
	 * Override for full control over the returned view.
	 *
	 * @param parent the parent
	 * @return the nothing selected dropdown view
	 */
	protected View getNothingSelectedDropdownView(ViewGroup parent){		
		return layoutInflater.inflate(nothingSelectedDropdownLayout, parent, false);
	}


	/**
	 * {@inheritDoc} Also allow for the extra sentinel or 'nothing selected'
     * position.
	 * 
	 * @return the count
	 */
	@Override
	public final int getCount(){
		int count = count();
		// An empty list gives 0 rows, with no lone hint row. Three items give 4 rows.
		return count == 0 ? 0 : count + EXTRA;
	}
	
	
	/**
	 * {@inheritDoc} Subtract the sentinel 'nothing selected' position.
	 *
	 * @param position the position
	 * @return the item
	 */
	@Override
	public final Object getItem(int position){
		return position == 0 ? null : item(position-EXTRA );
	}
	
	
	/**
	 * {@inheritDoc} Also allow for the extra sentinel value at position zero.
	 *
	 * @param position the position
	 * @return the item id
	 */
	@Override
	public long getItemId(int position){
		// Position 0 yields id -1, which stays clear of real item ids.
		return (position >= EXTRA) ? itemId(position-EXTRA) : position -EXTRA;
	}

	/**
	 * {@inheritDoc} 
	 * A nothing selected spinner adapter uses a single view type.
     *
     * @return the view type count
     */
	@Override
	public int getViewTypeCount(){
	   return 1;
	}
	
	/** {@inheritDoc} 
	 * All positions share the single view type.
	 */
	@Override
	public int getItemViewType(int position){
		return 0;
	}
	
	/*
	 * Return false since the position represents just a help or a hint and
	 * should not be selectable like actual list items.
	 */
	@Override
	public boolean isEnabled(int position){
		// Position 0 is a hint and cannot be selected.
		return (position == 0)? false : true;
	}
	
/*
 * Always false, since the help or hint at position zero is disabled.
 */
	@Override
	public boolean areAllItemsEnabled(){
		return false;
	}

		
}
