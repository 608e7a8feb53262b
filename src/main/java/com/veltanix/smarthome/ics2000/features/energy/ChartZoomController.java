/*
 * Holds the chart that subclasses read in their gesture callbacks; the field stays null until
 * setChart is called.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import com.github.mikephil.charting.charts.Chart;

/**
 * Base for a listener that takes over all gestures of one chart (a chart fragment sets it in
 * place of its font and decimal controllers) and reacts to its zoom in the gesture callbacks.
 */
public abstract class ChartZoomController extends ChartGestureAdapter {

    protected Chart chart;

    public void setChart(Chart chart) {
        this.chart = chart;
    }
}
