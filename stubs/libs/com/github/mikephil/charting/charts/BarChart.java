// Stands in for MPAndroidChart's BarChart: draws each data set's entries as bars (stacked where an
// entry holds several values), the data sets of one x index side by side, with value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {
    // Part of each x index's width taken by its bars; the rest is space between the groups.
    private static final float GROUP_WIDTH = 0.8f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    @Override
    protected void drawData(Canvas canvas) {
        BarData data = getData();
        int setCount = data.getDataSetCount();
        for (int s = 0; s < setCount; s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = barLeft(entry, s, setCount);
                float right = left + GROUP_WIDTH / setCount;
                float[] vals = entry.getVals();
                if (vals == null) {
                    barPaint.setColor(set.getColor(i));
                    drawBar(canvas, left, right, 0, entry.getVal());
                } else {
                    // Positive segments stack upwards from zero, negative ones downwards.
                    float positive = 0;
                    float negative = 0;
                    for (int k = 0; k < vals.length; k++) {
                        barPaint.setColor(set.getColor(k));
                        if (vals[k] >= 0) {
                            drawBar(canvas, left, right, positive, positive + vals[k]);
                            positive += vals[k];
                        } else {
                            drawBar(canvas, left, right, negative, negative + vals[k]);
                            negative += vals[k];
                        }
                    }
                }
                if (set.isHighlightEnabled() && entry.getXIndex() == getHighlightedIndex()) {
                    barPaint.setColor(set.getHighLightColor());
                    // The highlight alpha is fixed at 120 in this stub, and the bar at the tapped
                    // x index is tinted in every data set. In MPAndroidChart the data set's own
                    // highlight alpha is used, 120 by default, and only the touched data set's bar
                    // is highlighted.
                    barPaint.setAlpha(120);
                    float[] ends = ends(entry);
                    drawBar(canvas, left, right, ends[0], ends[1]);
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        BarData data = getData();
        int setCount = data.getDataSetCount();
        for (int s = 0; s < setCount; s++) {
            IBarDataSet set = data.getDataSets().get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            Paint paint = valuePaint(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                String text = set.getValueFormatter().getFormattedValue(entry.getVal(), entry, s, getViewPortHandler());
                float left = barLeft(entry, s, setCount);
                float x = (xPx(left) + xPx(left + GROUP_WIDTH / setCount)) / 2;
                // Above a bar that goes up, below one that goes down.
                float[] ends = ends(entry);
                float y = entry.getVal() >= 0
                        ? yPx(ends[1]) - dp(3) - paint.getFontMetrics().descent
                        : yPx(ends[0]) + dp(3) - paint.getFontMetrics().ascent;
                canvas.drawText(text, x, y, paint);
            }
        }
    }

    /** The position of the bar's left edge; see Chart.xPx. */
    private static float barLeft(BarEntry entry, int setIndex, int setCount) {
        return entry.getXIndex() + (1 - GROUP_WIDTH) / 2 + GROUP_WIDTH * setIndex / setCount;
    }

    /** The lowest and highest value the bar (all its segments) reaches, zero included. */
    private static float[] ends(BarEntry entry) {
        if (entry.getVals() == null) {
            return new float[]{Math.min(0, entry.getVal()), Math.max(0, entry.getVal())};
        }
        float negative = 0;
        float positive = 0;
        for (float v : entry.getVals()) {
            if (v < 0) {
                negative += v;
            } else {
                positive += v;
            }
        }
        return new float[]{negative, positive};
    }

    private void drawBar(Canvas canvas, float left, float right, float from, float to) {
        canvas.drawRect(xPx(left), yPx(Math.max(from, to)), xPx(right), yPx(Math.min(from, to)), barPaint);
    }
}
