/*
 * Recomputes the decimal count on each double tap and scale gesture, the two gestures that change
 * the zoom. setChart must be called before the first gesture, since updateDecimals reads the
 * chart's scale and data.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Sets how many decimals the bar value labels show from the chart's horizontal zoom through a
 * LinearFunc, rounded to a whole number: zoomed in, the bars are wider and show more decimals.
 */
public class DecimalController extends ChartGestureAdapter {

    private LinearFunc func;
    private BarChart chart;

    public DecimalController(LinearFunc func) {
        this.func = func;
    }

    public void setChart(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        updateDecimals();
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        updateDecimals();
    }

    private void updateDecimals() {
        // If func gives 1.6 at the current horizontal scale, Math.round yields 2 decimals.
        int decimals = Math.round(func.getY(chart.getScaleX()));

        BarData barData = chart.getBarData();
        // Every data set gets a new formatter for the same count, so all bars show the same number
        // of decimals.
        for (IBarDataSet set : barData.getDataSets()) {
            set.setValueFormatter(ChartFactory.createValueFormatter(decimals));
        }
    }
}
