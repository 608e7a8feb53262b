/*
 * GridView that, when expanded, replaces the height spec it receives with a large at-most bound,
 * so the measured height covers all its rows.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that, once expanded, takes the height of all its rows instead of scrolling, so it can sit
 * inside a scroll view.
 */
public class ExpandableGridView extends GridView {
    private boolean expanded;

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // The measured height depends on expanded, so a new layout pass is needed before the
        // change shows.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest size a measure spec can carry, so every row fits.
            int expandedHeightSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
            // Because the parent's height spec is replaced, a scroll view's spec no longer limits
            // the height; the grid measures up to the spec's maximum size.
            super.onMeasure(widthMeasureSpec, expandedHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
