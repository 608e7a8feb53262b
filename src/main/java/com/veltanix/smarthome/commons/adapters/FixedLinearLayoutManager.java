/*
 * Measures a RecyclerView's size from its items so that the view can wrap its content. onMeasure
 * binds and measures every item through measureScrapChild and adds up their sizes along the
 * orientation axis. The cross-axis size comes from the first item. An EXACTLY spec on either axis
 * replaces the computed value for that axis.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FixedLinearLayoutManager extends LinearLayoutManager {
	/**
	 * A scratch pair that measureScrapChild fills with width at index 0 and height at index 1,
	 * both including margins. onMeasure reads it right after each call.
	 */
	private int[] mMeasuredDimension = new int[2];

	public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);
		int width = 0;
		int height = 0;

		// Example for a vertical list with three items that are 40, 50 and 60 tall: height becomes
		// 150, and width is the first item's width.
		for (int i = 0; i < getItemCount(); i++) {
			if (getOrientation() == HORIZONTAL) {
				int newWidthSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
				int newHeightSpec = heightSpec;
				measureScrapChild(recycler, i, newWidthSpec, newHeightSpec, mMeasuredDimension);
				width = width + mMeasuredDimension[0];
				if (i == 0) {
					height = mMeasuredDimension[1];
				}
			} else {
				int newWidthSpec = widthSpec;
				int newHeightSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
				measureScrapChild(recycler, i, newWidthSpec, newHeightSpec, mMeasuredDimension);
				height = height + mMeasuredDimension[1];
				if (i == 0) {
					width = mMeasuredDimension[0];
				}
			}
		}

		// An EXACTLY spec wins over the summed size, so the parent's fixed size is kept.
		if (widthMode == View.MeasureSpec.EXACTLY) {
			width = widthSize;
		}
		if (heightMode == View.MeasureSpec.EXACTLY) {
			height = heightSize;
		}

		setMeasuredDimension(width, height);
	}

	private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
		// Gets the view for this position, binds it, and measures it against the parent's padding
		// and its own layout params. It then returns the view to the recycler so that real layout
		// can reuse it.
		View view = recycler.getViewForPosition(position);
		recycler.bindViewToPosition(view, position);
		if (view != null) {
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
			view.measure(childWidthSpec, childHeightSpec);
			measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
			recycler.recycleView(view);
		}
	}
}
