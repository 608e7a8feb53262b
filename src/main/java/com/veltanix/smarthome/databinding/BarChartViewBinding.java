/*
 * Gives typed access to the chart, progress bar and two axis-unit labels of the bar_chart_view
 * layout, which is rooted at a RelativeLayout. Either inflate overload inflates the layout
 * detached, attaches it to the parent only when asked, and passes the root to bind. bind builds
 * the holder once all four children are found, or throws a NullPointerException naming the first
 * one missing.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.veltanix.smarthome.R;

public final class BarChartViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as the charting library's BarChart, so the view found under the chart ID must be that
     * class or a subclass for the assignment in bind to succeed.
     */
    @NonNull
    public final BarChart chart;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView unitDescriptionXAxis;

    @NonNull
    public final TextView unitDescriptionYAxis;

    private BarChartViewBinding(@NonNull RelativeLayout rootView, @NonNull BarChart chart,
            @NonNull ProgressBar progressBar, @NonNull TextView unitDescriptionXAxis,
            @NonNull TextView unitDescriptionYAxis) {
        this.rootView = rootView;
        this.chart = chart;
        this.progressBar = progressBar;
        this.unitDescriptionXAxis = unitDescriptionXAxis;
        this.unitDescriptionYAxis = unitDescriptionYAxis;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BarChartViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BarChartViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bar_chart_view, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BarChartViewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Each id assignment precedes its lookup, so a break always leaves id pointing at the view
        // that could not be found. For example, a layout without unit_description_y_axis passes
        // three checks and fails on the fourth.
        missingId: {
            id = R.id.chart;
            BarChart chart = ViewBindings.findChildViewById(rootView, id);
            if (chart == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.unit_description_x_axis;
            TextView unitDescriptionXAxis = ViewBindings.findChildViewById(rootView, id);
            if (unitDescriptionXAxis == null) {
                break missingId;
            }

            id = R.id.unit_description_y_axis;
            TextView unitDescriptionYAxis = ViewBindings.findChildViewById(rootView, id);
            if (unitDescriptionYAxis == null) {
                break missingId;
            }

            // The cast requires the bound root to be a RelativeLayout; any other root type fails
            // here with a ClassCastException even though every child was found.
            return new BarChartViewBinding((RelativeLayout) rootView, chart, progressBar,
                    unitDescriptionXAxis, unitDescriptionYAxis);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
