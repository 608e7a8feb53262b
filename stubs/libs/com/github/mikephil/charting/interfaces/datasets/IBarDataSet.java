// Stands in for MPAndroidChart's IBarDataSet: a bar series, possibly stacked.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
    /** One label per stack segment, or null when the bars are not stacked. */
    String[] getStackLabels();
}
