// Stands in for MPAndroidChart's Chart base view: draws its data's x labels, value axes, legend
// and description on a Canvas (the data itself is drawn by BarChart and LineChart), and zooms and
// pans on touch, telling an OnChartGestureListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private static final String NO_DATA_TEXT = "No chart data available.";
    private static final int Y_LABEL_COUNT = 5;
    private static final float DOUBLE_TAP_ZOOM = 1.4f;

    private T data;
    private String description = "";
    private String noDataTextDescription;
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private OnChartGestureListener gestureListener;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    // Value range of the left axis, which the data is drawn against; set on each draw.
    private float rangeMin;
    private float rangeMax = 1f;
    private int highlightedIndex = -1;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private MotionEvent touchEvent;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        valuePaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragEnabled) {
                    return false;
                }
                viewPortHandler.translate(-distanceX, -distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = (int) Math.floor(xPositionAt(e.getX()));
                // A tap here highlights a whole x index, or clears it when the same index is
                // tapped again, and reports to no value-selected listener. MPAndroidChart
                // highlights the touched entry of one data set and reports it to an
                // OnChartValueSelectedListener.
                highlightedIndex = index == highlightedIndex || index < 0 || index >= data.getXValCount() ? -1 : index;
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                viewPortHandler.zoom(scaleXEnabled ? DOUBLE_TAP_ZOOM : 1f, scaleYEnabled ? DOUBLE_TAP_ZOOM : 1f, e.getX(), e.getY());
                invalidate();
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // With pinch zoom both axes follow the finger distance; otherwise each axis follows
                // the distance along it.
                float scaleX = pinchZoom ? detector.getScaleFactor() : spanRatio(detector.getCurrentSpanX(), detector.getPreviousSpanX());
                float scaleY = pinchZoom ? detector.getScaleFactor() : spanRatio(detector.getCurrentSpanY(), detector.getPreviousSpanY());
                scaleX = scaleXEnabled ? scaleX : 1f;
                scaleY = scaleYEnabled ? scaleY : 1f;
                viewPortHandler.zoom(scaleX, scaleY, detector.getFocusX(), detector.getFocusY());
                invalidate();
                if (gestureListener != null) {
                    gestureListener.onChartScale(touchEvent, scaleX, scaleY);
                }
                return true;
            }
        });
    }

    private static float spanRatio(float current, float previous) {
        return previous > 0 ? current / previous : 1f;
    }

    public void setData(T data) {
        this.data = data;
        highlightedIndex = -1;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Rereads the data's value range after entries or x labels were added. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Shown under the no-data text while the chart has no data. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** When on, a pinch zooms both axes alike; when off, each axis by the fingers' move along it. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The horizontal zoom of the chart's content (1 is unzoomed), not the view's own scale. */
    @Override
    public float getScaleX() {
        // View's constructor may ask before this chart's fields exist.
        return viewPortHandler == null ? 1f : viewPortHandler.getScaleX();
    }

    protected ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** The x index tapped last, or -1. */
    protected int getHighlightedIndex() {
        return highlightedIndex;
    }

    protected float dp(float value) {
        return value * density;
    }

    /** The pixel column of a position on the x axis; x index i spans positions i to i + 1. */
    protected float xPx(float position) {
        return viewPortHandler.xToPixel(position / data.getXValCount());
    }

    private float xPositionAt(float px) {
        RectF content = viewPortHandler.getContentRect();
        return (px - viewPortHandler.xToPixel(0)) / (content.width() * viewPortHandler.getScaleX()) * data.getXValCount();
    }

    /** The pixel row of a value on the left axis. */
    protected float yPx(float value) {
        return viewPortHandler.yToPixel((value - rangeMin) / (rangeMax - rangeMin));
    }

    /** The value areas are filled down (or up) to: zero, or the nearest end of the axis. */
    protected float baseValue() {
        return Math.max(rangeMin, Math.min(rangeMax, 0f));
    }

    /** Sets up the value text paint from the data set's value style. */
    protected Paint valuePaint(IDataSet<?> set) {
        valuePaint.setTypeface(set.getValueTypeface());
        valuePaint.setColor(set.getValueTextColor());
        valuePaint.setTextSize(dp(set.getValueTextSize()));
        return valuePaint;
    }

    /** Draws the data sets; the canvas is clipped to the content area. */
    protected abstract void drawData(Canvas canvas);

    /** Draws the value labels; the canvas is clipped to the content area's columns. */
    protected abstract void drawValues(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getXValCount() == 0) {
            return false;
        }
        touchEvent = event;
        // While zoomed in or pinching, a scrolling parent must leave the moves to the chart.
        if (getParent() != null && (event.getPointerCount() > 1 || viewPortHandler.getScaleX() > 1f || viewPortHandler.getScaleY() > 1f)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXValCount() == 0) {
            drawNoData(canvas);
            return;
        }
        int count = data.getXValCount();
        float[] left = range(axisLeft);
        float[] right = range(axisRight);
        // All data sets are drawn against the left axis range in this stub, and the right axis
        // only gets its own labels. In MPAndroidChart each data set is drawn against the axis it
        // depends on.
        rangeMin = left[0];
        rangeMax = left[1];
        List<String> leftLabels = labels(axisLeft, left);
        List<String> rightLabels = labels(axisRight, right);

        float pad = dp(5);
        float contentLeft = pad;
        float contentTop = pad;
        float contentRight = getWidth() - pad;
        float contentBottom = getHeight() - pad;
        if (legend.isEnabled() || description.length() > 0) {
            contentBottom -= textHeight(textPaint(legend, Paint.Align.LEFT)) + dp(6);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            float height = textHeight(textPaint(xAxis, Paint.Align.CENTER)) + dp(4);
            // Every x axis position other than BOTTOM is laid out as TOP in this stub.
            // MPAndroidChart also places BOTH_SIDED and the two INSIDE positions differently.
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                contentBottom -= height;
            } else {
                contentTop += height;
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            contentLeft += maxWidth(textPaint(axisLeft, Paint.Align.RIGHT), leftLabels) + dp(6);
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            contentRight -= maxWidth(textPaint(axisRight, Paint.Align.LEFT), rightLabels) + dp(6);
        }
        viewPortHandler.setContent(contentLeft, contentTop, contentRight, contentBottom);
        // At most zoomed in to two x labels across the content.
        viewPortHandler.setMaxScaleX(count / 2f);
        RectF content = viewPortHandler.getContentRect();

        if (drawGridBackground) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, linePaint);
        }

        // x labels: every step-th label, so that the labels do not overlap.
        Paint xPaint = textPaint(xAxis, Paint.Align.CENTER);
        float slot = content.width() * viewPortHandler.getScaleX() / count;
        int step = Math.max(1, (int) Math.ceil((maxWidth(xPaint, data.getXVals()) + dp(4)) / slot));

        canvas.save();
        canvas.clipRect(content);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(0.75f));
        linePaint.setColor(Color.rgb(200, 200, 200));
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float value : ticks(left)) {
                float y = yPx(value);
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < count; i += step) {
                float x = xPx(i + 0.5f);
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
        }
        drawData(canvas);
        canvas.restore();

        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        drawValues(canvas);
        canvas.restore();

        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, linePaint);
        }

        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            drawYLabels(canvas, textPaint(axisLeft, Paint.Align.RIGHT), left, leftLabels, content.left - dp(3));
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            drawYLabels(canvas, textPaint(axisRight, Paint.Align.LEFT), right, rightLabels, content.right + dp(3));
        }

        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            Paint.FontMetrics metrics = xPaint.getFontMetrics();
            float baseline = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + dp(2) - metrics.ascent
                    : content.top - dp(2) - metrics.descent;
            for (int i = 0; i < count; i += step) {
                float x = xPx(i + 0.5f);
                if (x >= content.left - 1 && x <= content.right + 1) {
                    canvas.drawText(data.getXVals().get(i), x, baseline, xPaint);
                }
            }
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, pad);
        }
        if (description.length() > 0) {
            Paint paint = textPaint(legend, Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad - paint.getFontMetrics().descent, paint);
        }
    }

    private void drawNoData(Canvas canvas) {
        textPaint.setTypeface(null);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(12));
        textPaint.setColor(Color.GRAY);
        canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
        if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
            canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + textHeight(textPaint) * 1.5f, textPaint);
        }
    }

    private void drawYLabels(Canvas canvas, Paint paint, float[] range, List<String> labels, float x) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        RectF content = viewPortHandler.getContentRect();
        float[] ticks = ticks(range);
        for (int i = 0; i < ticks.length; i++) {
            float y = viewPortHandler.yToPixel((ticks[i] - range[0]) / (range[1] - range[0]));
            if (y >= content.top - 1 && y <= content.bottom + 1) {
                canvas.drawText(labels.get(i), x, y - (metrics.ascent + metrics.descent) / 2, paint);
            }
        }
    }

    /**
     * One legend item per data set, or per stack segment of a stacked bar data set, each its
     * colour's form and its label.
     */
    private void drawLegend(Canvas canvas, float pad) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            String[] stackLabels = set instanceof IBarDataSet ? ((IBarDataSet) set).getStackLabels() : null;
            if (stackLabels != null && stackLabels.length > 1) {
                for (int k = 0; k < stackLabels.length; k++) {
                    labels.add(stackLabels[k]);
                    colors.add(set.getColor(k));
                }
            } else if (set.getLabel() != null && set.getLabel().length() > 0) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
        Paint paint = textPaint(legend, Paint.Align.LEFT);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float form = dp(8);
        float centerY = getHeight() - pad - (textHeight(paint) + dp(6)) / 2;
        float x = pad;
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.size(); i++) {
            linePaint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, centerY, form / 2, linePaint);
            } else {
                canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, linePaint);
            }
            x += form + dp(4);
            canvas.drawText(labels.get(i), x, centerY - (metrics.ascent + metrics.descent) / 2, paint);
            x += paint.measureText(labels.get(i)) + dp(12);
        }
    }

    /**
     * The axis' ends and label interval. An end the axis does not fix follows the data, taking in
     * zero, with a tenth of room beyond the data for the value labels.
     */
    private float[] range(YAxis axis) {
        Float fixedMin = axis.getAxisMinValue();
        Float fixedMax = axis.getAxisMaxValue();
        float min = fixedMin != null ? fixedMin : Math.min(0f, data.getYMin());
        float max = fixedMax != null ? fixedMax : Math.max(0f, data.getYMax());
        if (max <= min) {
            if (fixedMax == null) {
                max = min + 1f;
            } else {
                min = max - 1f;
            }
        }
        float span = max - min;
        if (fixedMax == null) {
            max += span * 0.1f;
        }
        if (fixedMin == null && min < 0) {
            min -= span * 0.1f;
        }
        // A round interval (1, 2 or 5 times a power of ten) giving about Y_LABEL_COUNT labels.
        float raw = (max - min) / Y_LABEL_COUNT;
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float ratio = raw / magnitude;
        float interval = (ratio > 5 ? 10 : ratio > 2 ? 5 : ratio > 1 ? 2 : 1) * magnitude;
        return new float[]{min, max, interval};
    }

    private static float[] ticks(float[] range) {
        float interval = range[2];
        double first = Math.ceil(range[0] / interval) * interval;
        int count = (int) Math.floor((range[1] - first) / interval + 1e-3) + 1;
        float[] ticks = new float[Math.max(0, count)];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = (float) (first + i * interval);
            if (Math.abs(ticks[i]) < interval * 1e-3) {
                ticks[i] = 0f;
            }
        }
        return ticks;
    }

    /** The axis' label texts, from its formatter or else with as many decimals as the interval needs. */
    private static List<String> labels(YAxis axis, float[] range) {
        int decimals = range[2] >= 1 ? 0 : (int) Math.ceil(-Math.log10(range[2]) - 1e-6);
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < decimals; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        DecimalFormat format = new DecimalFormat(pattern.toString());
        List<String> labels = new ArrayList<>();
        for (float value : ticks(range)) {
            labels.add(axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis) : format.format(value));
        }
        return labels;
    }

    private Paint textPaint(ComponentBase component, Paint.Align align) {
        textPaint.setTypeface(component.getTypeface());
        textPaint.setColor(component.getTextColor());
        textPaint.setTextSize(dp(component.getTextSize()));
        textPaint.setTextAlign(align);
        return textPaint;
    }

    protected static float textHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private static float maxWidth(Paint paint, List<String> texts) {
        float width = 0;
        for (String text : texts) {
            width = Math.max(width, paint.measureText(text));
        }
        return width;
    }
}
