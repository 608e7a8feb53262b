// Stands in for MPAndroidChart's OnChartGestureListener: told of the gestures a chart performs,
// after the chart has applied them.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/**
 * Only two of the library's gesture callbacks.
 */
public interface OnChartGestureListener {
    /** After a double tap zoomed the chart in. */
    void onChartDoubleTapped(MotionEvent me);

    /** After a pinch zoomed the chart by scaleX and scaleY (1 is unchanged). */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);
}
