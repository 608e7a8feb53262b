// Stands in for MPAndroidChart's LineDataSet: a series drawn as a line, optionally filled below,
// with circles on its points and straight or smoothed segments.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int circleColorHole = Color.WHITE;
    private boolean drawCubic;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // Stored unchanged here; MPAndroidChart clamps the width to 0.2 to 10 dp and stores it in
        // pixels.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    /** 0 to 255. */
    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        // Stored as given here; MPAndroidChart converts the radius to pixels.
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public int getCircleColorHole() {
        return circleColorHole;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }
}
