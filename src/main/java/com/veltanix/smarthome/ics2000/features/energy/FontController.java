/*
 * Resizes the value labels of every data set on a bar chart when the chart is double-tapped or
 * scaled, passing the chart's getScaleX value through a LinearFunc to get the font size. setChart
 * must be called before any gesture arrives, and the chart's data must be BarData for the cast in
 * setFontSize to succeed.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class FontController extends ChartGestureAdapter {

    private LinearFunc func;
    private BarChart chart;

    public FontController(LinearFunc func) {
        this.func = func;
    }

    public void setChart(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        updateFontSize();
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        updateFontSize();
    }

    // Helper methods

    private void updateFontSize() {
        float scaleX = chart.getScaleX();
        float fontSize = func.getY(scaleX);

        setFontSize(fontSize);
    }

    private void setFontSize(float textSize) {
        BarData barData = (BarData) chart.getData();
        for(IBarDataSet set : barData.getDataSets()) {
            set.setValueTextSize(textSize);
        }
    }
}
