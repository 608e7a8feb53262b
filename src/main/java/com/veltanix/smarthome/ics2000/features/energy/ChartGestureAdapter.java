/*
 * Base for the gesture listeners in this package that DecimalController and ChartZoomController
 * extend; a double tap or scale they do not override does nothing.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * Chart gesture listener that ignores every gesture; subclasses override the ones they need.
 */
public abstract class ChartGestureAdapter implements OnChartGestureListener {

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
    }
}
