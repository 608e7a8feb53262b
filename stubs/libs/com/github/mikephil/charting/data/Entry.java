// Stands in for MPAndroidChart's Entry (com.github.mikephil.charting.data.Entry): one value at an
// x index of the chart's x labels.
package com.github.mikephil.charting.data;

public class Entry {
    private float val;
    private int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
