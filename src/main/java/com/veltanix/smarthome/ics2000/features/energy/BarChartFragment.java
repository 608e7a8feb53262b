/*
 * Wraps an MPAndroidChart BarChart with axis unit labels, axis limits, data and gesture
 * controllers. Each setter stores its value in a field and applies it at once only if the chart
 * view exists. onViewCreated replays the stored values, so callers may configure the fragment
 * before or after its view is created. Font and decimal controllers are fanned out through a
 * ChartGestureListenerContainer, while a zoom controller takes over the chart's gesture listener
 * in its place. Legend, axis and value text styling is applied each time non-null data is set on
 * an existing chart.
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.fragments.DebuggableFragment;

import java.text.DecimalFormat;

public class BarChartFragment extends DebuggableFragment {
    public static final String TAG = "ENERGY_FRAGMENT";
    private String unitXAxis;
    private String unitYAxis;

    private FontController fontSizeController;
    private DecimalController decimalController;
    private ChartZoomController zoomController;

    private BarChart chart;
    private ProgressBar progressBar;
    private TextView unitXAxisTextView;
    private TextView unitYAxisTextView;

    /**
     * Boxed so that null can mean a limit was never set and must not be replayed in onViewCreated.
     */
    private Float maximum;
    private Float minimum;
    private BarData data;

    /**
     * Lets several controllers share the chart's single gesture listener slot.
     */
    private ChartGestureListenerContainer container = new ChartGestureListenerContainer();

    public static BarChartFragment newInstance() {
        Bundle args = new Bundle();
        BarChartFragment fragment = new BarChartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setXAxisText(String text) {
        unitXAxis = text;
        // Before the view exists only the text is kept; onViewCreated calls this again to show it.
        if (unitXAxisTextView != null) {
            unitXAxisTextView.setText(text);
            unitXAxisTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setYAxisText(String text) {
        unitYAxis = text;
        if (unitYAxisTextView != null) {
            unitYAxisTextView.setText(text);
            unitYAxisTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setFontSizeController(FontController controller) {
        // Detaching the previous controller first means replacing one never leaves both listening.
        container.removeListener(fontSizeController);
        fontSizeController = controller;
        if (chart != null) {
            // Without a chart the controller is only stored, and onViewCreated attaches it.
            controller.setChart(chart);
            container.addListener(controller);
        }
    }

    public void setDecimalController(DecimalController controller) {
        container.removeListener(decimalController);
        decimalController = controller;
        if (chart != null) {
            controller.setChart(chart);
            container.addListener(controller);
        }
    }

    public void setData(BarData data) {
        this.data = data;
        if (chart != null) {
            // Any call hides the progress bar and shows the chart, even with null data, which
            // empties the chart.
            progressBar.setVisibility(View.GONE);
            chart.setData(data);
            if (data != null) {
                // Runs after chart.setData because it styles the chart's bar data, and it is
                // skipped for null data.
                onChartDataSet();
            }
            chart.setVisibility(View.VISIBLE);
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    public void setAxisMaxValue(float maximum) {
        this.maximum = maximum;
        if (chart != null) {
            chart.getAxisLeft().setAxisMaxValue(maximum);
        }
    }

    public void setAxisMinValue(float minimum) {
        this.minimum = minimum;
        if (chart != null) {
            chart.getAxisLeft().setAxisMinValue(minimum);
        }
    }

    public BarChart getChart() {
        return chart;
    }

    public BarChartFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bar_chart_view, container, false);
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
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);


        if (fontSizeController != null) {
            fontSizeController.setChart(chart);
            container.addListener(fontSizeController);
        }
        if (decimalController != null) {
            decimalController.setChart(chart);
            container.addListener(decimalController);
        }

        // Installed first; a zoom controller, if present, then replaces it as the chart's gesture
        // listener.
        chart.setOnChartGestureListener(container);

        if (zoomController != null) {
            zoomController.setChart(chart);
            chart.setOnChartGestureListener(zoomController);
        }

        // Replays values given before the view existed; the setters now see a non-null chart and
        // apply them.
        if (!TextUtils.isEmpty(unitXAxis)) {
            setXAxisText(unitXAxis);
        }
        if (!TextUtils.isEmpty(unitYAxis)) {
            setYAxisText(unitYAxis);
        }

        if (minimum != null) {
            setAxisMinValue(minimum);
        }
        if (maximum != null) {
            setAxisMaxValue(maximum);
        }

        // Data is replayed last, after the limits and controllers, so the chart is fully
        // configured when it first draws.
        if (data != null) {
            setData(data);
        }
    }

    private void onChartDataSet() {
        // Uses the theme's primary text color, falling back to a grey resource when the theme does
        // not define one.
        TypedArray attrs = getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int itemColor = attrs.getColor(0, ContextCompat.getColor(getContext(), R.color.GreyBoulder));
        attrs.recycle();

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");

        Legend legend = chart.getLegend();
        legend.setEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTypeface(font);
        legend.setTextColor(itemColor);

        chart.getBarData().setValueTypeface(font);
        chart.getBarData().setValueTextColor(itemColor);

        chart.getAxisLeft().setTypeface(font);
        chart.getAxisLeft().setTextColor(itemColor);
        chart.getAxisLeft().setEnabled(true);
        chart.getAxisLeft().setDrawLabels(true);
        // Labels show up to three decimals with trailing zeros dropped, e.g. 1.5 is shown as "1.5"
        // and 2.0 as "2".
        chart.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            DecimalFormat decimal = new DecimalFormat("0.###");
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                return decimal.format(v);
            }
        });

        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setDrawLabels(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawAxisLine(true);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setTypeface(font);
        chart.getXAxis().setTextColor(itemColor);
    }

    /**
     * With a chart present the controller is attached at once and not stored. Otherwise it is
     * stored for onViewCreated to attach.
     */
    public void setZoomController(ChartZoomController controller) {
        Chart chart = getChart();
        if (chart != null) {
            controller.setChart(chart);
            chart.setOnChartGestureListener(controller);
        } else {
            this.zoomController = controller;
        }
    }
}
