// Stands in for MPAndroidChart's LineChart: draws each data set as a line through its entries
// (straight or smoothed), optionally filled below and with circles on the points, with value
// labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : getData().getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            float firstX = 0;
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = pointX(entry);
                float y = yPx(entry.getVal());
                if (i == 0) {
                    line.moveTo(x, y);
                    firstX = x;
                } else if (set.isDrawCubicEnabled()) {
                    // In this stub each segment leaves and enters its points level, with both
                    // control points at the middle x, and no cubic intensity is used.
                    // MPAndroidChart shapes a cubic line from the neighbouring points, scaled by
                    // the data set's cubic intensity.
                    float middle = (lastX + x) / 2;
                    line.cubicTo(middle, lastY, middle, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }

            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                float base = yPx(baseValue());
                fill.lineTo(lastX, base);
                fill.lineTo(firstX, base);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);

            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                float radius = dp(set.getCircleRadius());
                for (int i = 0; i < count; i++) {
                    Entry entry = set.getEntryForIndex(i);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(pointX(entry), yPx(entry.getVal()), radius, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(set.getCircleColorHole());
                        canvas.drawCircle(pointX(entry), yPx(entry.getVal()), radius / 2, paint);
                    }
                }
            }

            if (set.isHighlightEnabled() && getHighlightedIndex() >= 0) {
                RectF content = getViewPortHandler().getContentRect();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1));
                paint.setColor(set.getHighLightColor());
                for (int i = 0; i < count; i++) {
                    Entry entry = set.getEntryForIndex(i);
                    if (entry.getXIndex() == getHighlightedIndex()) {
                        float x = pointX(entry);
                        float y = yPx(entry.getVal());
                        canvas.drawLine(x, content.top, x, content.bottom, paint);
                        canvas.drawLine(content.left, y, content.right, y, paint);
                    }
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        LineData data = getData();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            Paint valuePaint = valuePaint(set);
            float above = (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0) + dp(3);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                String text = set.getValueFormatter().getFormattedValue(entry.getVal(), entry, s, getViewPortHandler());
                canvas.drawText(text, pointX(entry), yPx(entry.getVal()) - above - valuePaint.getFontMetrics().descent, valuePaint);
            }
        }
    }

    /** Points sit in the middle of their x index, under its label. */
    private float pointX(Entry entry) {
        return xPx(entry.getXIndex() + 0.5f);
    }
}
