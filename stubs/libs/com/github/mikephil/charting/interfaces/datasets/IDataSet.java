// Stands in for MPAndroidChart's IDataSet: what a chart reads from one labelled series of entries.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<E extends Entry> {
    String getLabel();

    int getEntryCount();

    E getEntryForIndex(int index);

    void addEntry(E entry);

    void calcMinMax();

    float getYMin();

    float getYMax();

    /** The colour of the given entry (or stack segment), cycling through the set's colours. */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);

    /** In dp. */
    float getValueTextSize();

    void setValueTextSize(float size);

    int getValueTextColor();

    void setValueTextColor(int color);

    Typeface getValueTypeface();

    void setValueTypeface(Typeface typeface);

    boolean isHighlightEnabled();

    int getHighLightColor();
}
