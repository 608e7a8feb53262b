// Stands in for MPAndroidChart's ViewPortHandler: the chart's content area and its zoom and pan,
// mapping chart positions to pixels.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * MPAndroidChart starts with no upper zoom limit on either axis; here x cannot zoom at all
     * until setMaxScaleX raises this, and y stops at 10.
     */
    private float maxScaleX = 1f;
    private float maxScaleY = 10f;
    // Pixel offsets of the zoomed content: transX <= 0 moves it left, transY >= 0 moves it down.
    private float transX;
    private float transY;

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
        limit();
    }

    public RectF getContentRect() {
        return content;
    }

    public void setMaxScaleX(float maxScaleX) {
        this.maxScaleX = Math.max(1f, maxScaleX);
        limit();
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /** Maps x, a fraction (0 to 1) of the unzoomed width, to a pixel column. */
    public float xToPixel(float x) {
        return content.left + transX + x * content.width() * scaleX;
    }

    /** Maps y, a fraction (0 to 1) of the unzoomed height from the bottom, to a pixel row. */
    public float yToPixel(float y) {
        return content.bottom + transY - y * content.height() * scaleY;
    }

    /** Multiplies the zoom by the given factors, keeping the pixel at focusX, focusY in place. */
    public void zoom(float factorX, float factorY, float focusX, float focusY) {
        float newScaleX = clamp(scaleX * factorX, 1f, maxScaleX);
        float newScaleY = clamp(scaleY * factorY, 1f, maxScaleY);
        float fromLeft = focusX - content.left;
        float fromBottom = focusY - content.bottom;
        transX = fromLeft - (fromLeft - transX) * newScaleX / scaleX;
        transY = fromBottom - (fromBottom - transY) * newScaleY / scaleY;
        scaleX = newScaleX;
        scaleY = newScaleY;
        limit();
    }

    /** Moves the zoomed content by dx, dy pixels, as far as it reaches. */
    public void translate(float dx, float dy) {
        transX += dx;
        transY += dy;
        limit();
    }

    private void limit() {
        scaleX = clamp(scaleX, 1f, maxScaleX);
        scaleY = clamp(scaleY, 1f, maxScaleY);
        transX = clamp(transX, -content.width() * (scaleX - 1f), 0f);
        transY = clamp(transY, 0f, content.height() * (scaleY - 1f));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
