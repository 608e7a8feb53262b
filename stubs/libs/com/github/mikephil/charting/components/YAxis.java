// Stands in for MPAndroidChart's YAxis: a value axis, with optional fixed ends and a label
// formatter. Unfixed ends follow the data, starting at zero.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    private Float axisMinValue;
    private Float axisMaxValue;
    private YAxisValueFormatter valueFormatter;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** The fixed lower end, or null when it follows the data. */
    public Float getAxisMinValue() {
        // MPAndroidChart returns floats for both ends, the range the axis computed, never null.
        return axisMinValue;
    }

    /** The fixed upper end, or null when it follows the data. */
    public Float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The formatter set, or null for the chart's own number format. */
    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
