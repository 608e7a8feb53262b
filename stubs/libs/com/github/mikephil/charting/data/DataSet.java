// Stands in for MPAndroidChart's DataSet: the entries of one labelled series and how its values
// are drawn (colours, value labels, highlight).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("0.#");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Gives "5" for 5 and "1234" for 1234; MPAndroidChart's default keeps one decimal with
            // grouping, as "5.0" and "1,234.0".
            return format.format(value);
        }
    };

    private final List<E> entries;
    private final String label;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 9f;
    private int valueTextColor = Color.BLACK;
    private Typeface valueTypeface;
    private boolean highlightEnabled = true;
    private int highLightColor = Color.rgb(255, 187, 115);
    private float yMin;
    private float yMax;

    public DataSet(List<E> entries, String label) {
        this.entries = entries;
        this.label = label;
        calcMinMax();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public void addEntry(E entry) {
        if (entries.isEmpty()) {
            yMin = entry.getVal();
            yMax = entry.getVal();
        }
        entries.add(entry);
        includeInMinMax(entry);
    }

    @Override
    public void calcMinMax() {
        yMin = entries.isEmpty() ? 0 : Float.MAX_VALUE;
        yMax = entries.isEmpty() ? 0 : -Float.MAX_VALUE;
        for (E entry : entries) {
            includeInMinMax(entry);
        }
    }

    /** Stacked bars count their positive and their negative segments separately. */
    private void includeInMinMax(E entry) {
        float low = entry.getVal();
        float high = entry.getVal();
        if (entry instanceof BarEntry && ((BarEntry) entry).getVals() != null) {
            low = 0;
            high = 0;
            for (float v : ((BarEntry) entry).getVals()) {
                if (v < 0) {
                    low += v;
                } else {
                    high += v;
                }
            }
        }
        yMin = Math.min(yMin, low);
        yMax = Math.max(yMax, high);
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter == null ? DEFAULT_FORMATTER : valueFormatter;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public void setValueTextSize(float size) {
        // Stored as given here; MPAndroidChart converts the dp to pixels, so its getter returns
        // pixels.
        valueTextSize = size;
    }

    @Override
    public int getValueTextColor() {
        return valueTextColor;
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    @Override
    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    @Override
    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return highLightColor;
    }
}
