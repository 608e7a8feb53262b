/*
 * Hosts a LineChart with optional axis unit labels, left-axis limits and data. Each setter caches
 * its value in a field and applies it immediately only if the view already exists; onViewCreated
 * configures the chart and then replays the cached values, so callers may set them before or after
 * the view is created. Setting data hides the progress bar, styles the legend and axes, and shows
 * the chart.
 */
package com.veltanix.smarthome.ics2000.features.energy;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;

public class LineChartFragment extends DebuggableFragment {

    public static final String TAG = "ENERGY_FRAGMENT";

    // Caching
    private String unitXAxis;
    private String unitYAxis;
    private LineData data;
    /**
     * Boxed so that null means never set; onViewCreated then leaves the axis limits at the chart's
     * defaults.
     */
    private Float maximum;
    private Float minimum;

    private ProgressBar progressBar;
    private TextView unitXAxisTextView;
    private TextView unitYAxisTextView;
    private LineChart chart;

    /**
     * Kept only when a controller is supplied before the view exists, and attached in
     * onViewCreated.
     */
    private ChartZoomController zoomController;

    public LineChartFragment() {
    }

    public static LineChartFragment newInstance() {
        Bundle args = new Bundle();

        LineChartFragment fragment = new LineChartFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public void setXAxisText(String message) {
        this.unitXAxis = message;
        // Before onViewCreated the text view is null and the text is only cached. Visibility is
        // switched on here, and nothing in this class hides it again.
        if (unitXAxisTextView != null) {
            unitXAxisTextView.setText(message);
            unitXAxisTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setYAxisText(String message) {
        this.unitYAxis = message;
        if (unitYAxisTextView != null) {
            unitYAxisTextView.setText(message);
            unitYAxisTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setData(LineData data) {
        this.data = data;
        // progressBar is assigned together with chart in onViewCreated, so it is non-null whenever
        // chart is.
        if (chart != null) {
            progressBar.setVisibility(View.GONE);

            chart.setData(data);
            // Styling runs after every setData call, after the data is attached and before the
            // chart redraws.
            onChartDataSet();

            chart.setVisibility(View.VISIBLE);
            // notifyDataSetChanged makes the chart recompute from the new data, and invalidate
            // then schedules the redraw.
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    public void setAxisMaxValue(float value) {
        this.maximum = value;
        LineChart chart = getChart();
        if (chart != null) {
            chart.getAxisLeft().setAxisMaxValue(value);
        }
    }

    public void setAxisMinValue(float value) {
        this.minimum = value;
        LineChart chart = getChart();
        if (chart != null) {
            chart.getAxisLeft().setAxisMinValue(value);
        }
    }

    /**
     * When the chart exists, the controller is wired up immediately and not stored in
     * zoomController; otherwise it is stored for onViewCreated.
     */
    @Deprecated
    public void setZoomController(ChartZoomController controller) {
        Chart chart = getChart();
        if (chart != null) {
            controller.setChart(chart);
            chart.setOnChartGestureListener(controller);
        } else {
            this.zoomController = controller;
        }
    }

    public LineChart getChart() {
        return chart;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.line_chart_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = view.findViewById(R.id.progress_bar);
        chart = view.findViewById(R.id.chart);
        unitXAxisTextView = view.findViewById(R.id.unit_description_x_axis);
        unitYAxisTextView = view.findViewById(R.id.unit_description_y_axis);

        chart.setDescription("");
        chart.setNoDataTextDescription("You need to provide data for the chart.");
        chart.setDrawGridBackground(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable dragging
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);

        if (zoomController != null) {
            zoomController.setChart(chart);
            chart.setOnChartGestureListener(zoomController);
        }

        // TextUtils.isEmpty treats null and "" alike, so an axis label that was never set, or set
        // to empty, leaves its view untouched.
        if (!TextUtils.isEmpty(unitXAxis)) {
            setXAxisText(unitXAxis);
        }

        if (!TextUtils.isEmpty(unitYAxis)) {
            setYAxisText(unitYAxis);
        }

        // The limits are replayed before the data, so the call to setData at the end redraws with
        // them in place.
        if (minimum != null) {
            setAxisMinValue(minimum);
        }

        if (maximum != null) {
            setAxisMaxValue(maximum);
        }

        if (data != null) {
            setData(data);
        }
    }

    private void onChartDataSet() {
        // Reads the theme's primary text color, falling back to GreyBoulder when the theme does
        // not define it; the TypedArray must be recycled after use.
        int[] attrs = { android.R.attr.textColorPrimary };

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
        int textColor = typedArray.getColor(0, ContextCompat.getColor(getContext(), R.color.GreyBoulder));
        typedArray.recycle();

        // The typeface is loaded from assets again on each data update.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");

        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTypeface(typeface);
        legend.setTextColor(textColor);

        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setTypeface(typeface);
        chart.getAxisLeft().setTextColor(textColor);

        // Hide right axis
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawAxisLine(true);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setTypeface(typeface);
        chart.getXAxis().setTextColor(textColor);
    }
}
