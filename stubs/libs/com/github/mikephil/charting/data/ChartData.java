// Stands in for MPAndroidChart's ChartData: the x labels of a chart and its data sets, with the
// value range over all of them.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<T> dataSets;
    private float yMin;
    private float yMax;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
        calcMinMax();
    }

    protected static <S> List<S> listOf(S dataSet) {
        List<S> list = new ArrayList<>();
        list.add(dataSet);
        return list;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public void addXValue(String xVal) {
        xVals.add(xVal);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
        calcMinMax();
    }

    /** Adds the entry to the data set at dataSetIndex. */
    @SuppressWarnings("unchecked")
    public void addEntry(Entry entry, int dataSetIndex) {
        ((IDataSet<Entry>) dataSets.get(dataSetIndex)).addEntry(entry);
        // An index out of range throws from get above here; MPAndroidChart only logs an error and
        // adds nothing.
        calcMinMax();
    }

    /** Recomputes the value range after entries were changed in the data sets. */
    public void notifyDataChanged() {
        for (T dataSet : dataSets) {
            dataSet.calcMinMax();
        }
        calcMinMax();
    }

    private void calcMinMax() {
        boolean any = false;
        yMin = 0;
        yMax = 0;
        for (T dataSet : dataSets) {
            if (dataSet.getEntryCount() == 0) {
                continue;
            }
            yMin = any ? Math.min(yMin, dataSet.getYMin()) : dataSet.getYMin();
            yMax = any ? Math.max(yMax, dataSet.getYMax()) : dataSet.getYMax();
            any = true;
        }
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public void setValueTypeface(Typeface typeface) {
        for (T dataSet : dataSets) {
            dataSet.setValueTypeface(typeface);
        }
    }

    public void setValueTextColor(int color) {
        for (T dataSet : dataSets) {
            dataSet.setValueTextColor(color);
        }
    }
}
