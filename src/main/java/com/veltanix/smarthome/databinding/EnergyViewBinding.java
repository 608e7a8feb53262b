/*
 * Wraps the energy_view layout so callers reach its twenty child views through typed fields
 * instead of repeated ID lookups. Callers either use inflate, which inflates the layout and passes
 * the result to bind, or call bind directly on a view already inflated from this layout. bind
 * looks up each required ID in a fixed order and either builds the binding with every view found
 * or throws on the first one missing, so a constructed instance never holds a null view. The root
 * must be a LinearLayout, because bind casts it to that type.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.views.SegmentView;
import com.veltanix.smarthome.ics1000.views.StatusBar;

/**
 * A view binding class for the layout R.layout.energy_view.
 */
public final class EnergyViewBinding implements ViewBinding {

    /**
     * Root of the inflated layout, kept private and reached only through getRoot.
     */
    private final LinearLayout rootView;
    /**
     * findChildViewById is generic, so the assignments in bind cast to these field types. A view
     * that has the right ID but a different class fails there with a ClassCastException, not with
     * the missing-view error.
     */
    public final TextView costtodayLbl;
    public final TextView costtodayTxt;
    public final TextView cph1Txt;
    public final LinearLayout disk1Lyt;
    public final TextView disk2Txt;
    public final TextView disk3Txt;
    public final RelativeLayout energyLyt;
    public final TextView kwLbl;
    public final RelativeLayout kwLyt;
    public final TextView kwTxt;
    public final TextView penceTxt;
    public final TextView perhourLbl;
    public final LinearLayout perhourLyt;
    public final TextView perhourTxt;
    public final TextView poundTxt;
    public final SegmentView segmentView1;
    public final SegmentView segmentView2;
    public final SegmentView segmentView3;
    public final StatusBar statusBar;
    public final LinearLayout todayLyt;

    /**
     * Private, so an instance can only come from bind, which has already checked every argument
     * for null. The constructor only stores the references.
     */
    private EnergyViewBinding(LinearLayout rootView, TextView costtodayLbl, TextView costtodayTxt,
            TextView cph1Txt, LinearLayout disk1Lyt, TextView disk2Txt, TextView disk3Txt,
            RelativeLayout energyLyt, TextView kwLbl, RelativeLayout kwLyt, TextView kwTxt,
            TextView penceTxt, TextView perhourLbl, LinearLayout perhourLyt, TextView perhourTxt,
            TextView poundTxt, SegmentView segmentView1, SegmentView segmentView2,
            SegmentView segmentView3, StatusBar statusBar, LinearLayout todayLyt) {
        this.rootView = rootView;
        this.costtodayLbl = costtodayLbl;
        this.costtodayTxt = costtodayTxt;
        this.cph1Txt = cph1Txt;
        this.disk1Lyt = disk1Lyt;
        this.disk2Txt = disk2Txt;
        this.disk3Txt = disk3Txt;
        this.energyLyt = energyLyt;
        this.kwLbl = kwLbl;
        this.kwLyt = kwLyt;
        this.kwTxt = kwTxt;
        this.penceTxt = penceTxt;
        this.perhourLbl = perhourLbl;
        this.perhourLyt = perhourLyt;
        this.perhourTxt = perhourTxt;
        this.poundTxt = poundTxt;
        this.segmentView1 = segmentView1;
        this.segmentView2 = segmentView2;
        this.segmentView3 = segmentView3;
        this.statusBar = statusBar;
        this.todayLyt = todayLyt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EnergyViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container until
        // the caller adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EnergyViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching. With true, the inflater would return parent instead
        // of the new root, and bind would then search and cast the wrong view. parent still
        // supplies the layout parameters.
        View root = inflater.inflate(R.layout.energy_view, parent, false);
        // attachToParent true requires a non-null parent; with a null parent, addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnergyViewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        // Labelled block: each failed lookup breaks out to the throw below while id still holds
        // the ID just tried.
        missingId: {
            // IDs are tried in alphabetical order. If kw_txt and pence_txt were both missing, id
            // would stop at kw_txt and only that one would be reported.
            id = R.id.costtoday_lbl;
            TextView costtodayLbl = ViewBindings.findChildViewById(rootView, id);
            if (costtodayLbl == null) {
                break missingId;
            }

            id = R.id.costtoday_txt;
            TextView costtodayTxt = ViewBindings.findChildViewById(rootView, id);
            if (costtodayTxt == null) {
                break missingId;
            }

            id = R.id.cph1_txt;
            TextView cph1Txt = ViewBindings.findChildViewById(rootView, id);
            if (cph1Txt == null) {
                break missingId;
            }

            id = R.id.disk1_lyt;
            LinearLayout disk1Lyt = ViewBindings.findChildViewById(rootView, id);
            if (disk1Lyt == null) {
                break missingId;
            }

            id = R.id.disk2_txt;
            TextView disk2Txt = ViewBindings.findChildViewById(rootView, id);
            if (disk2Txt == null) {
                break missingId;
            }

            id = R.id.disk3_txt;
            TextView disk3Txt = ViewBindings.findChildViewById(rootView, id);
            if (disk3Txt == null) {
                break missingId;
            }

            id = R.id.energy_lyt;
            RelativeLayout energyLyt = ViewBindings.findChildViewById(rootView, id);
            if (energyLyt == null) {
                break missingId;
            }

            id = R.id.kw_lbl;
            TextView kwLbl = ViewBindings.findChildViewById(rootView, id);
            if (kwLbl == null) {
                break missingId;
            }

            id = R.id.kw_lyt;
            RelativeLayout kwLyt = ViewBindings.findChildViewById(rootView, id);
            if (kwLyt == null) {
                break missingId;
            }

            id = R.id.kw_txt;
            TextView kwTxt = ViewBindings.findChildViewById(rootView, id);
            if (kwTxt == null) {
                break missingId;
            }

            id = R.id.pence_txt;
            TextView penceTxt = ViewBindings.findChildViewById(rootView, id);
            if (penceTxt == null) {
                break missingId;
            }

            id = R.id.perhour_lbl;
            TextView perhourLbl = ViewBindings.findChildViewById(rootView, id);
            if (perhourLbl == null) {
                break missingId;
            }

            id = R.id.perhour_lyt;
            LinearLayout perhourLyt = ViewBindings.findChildViewById(rootView, id);
            if (perhourLyt == null) {
                break missingId;
            }

            id = R.id.perhour_txt;
            TextView perhourTxt = ViewBindings.findChildViewById(rootView, id);
            if (perhourTxt == null) {
                break missingId;
            }

            id = R.id.pound_txt;
            TextView poundTxt = ViewBindings.findChildViewById(rootView, id);
            if (poundTxt == null) {
                break missingId;
            }

            id = R.id.segmentView1;
            SegmentView segmentView1 = ViewBindings.findChildViewById(rootView, id);
            if (segmentView1 == null) {
                break missingId;
            }

            id = R.id.segmentView2;
            SegmentView segmentView2 = ViewBindings.findChildViewById(rootView, id);
            if (segmentView2 == null) {
                break missingId;
            }

            id = R.id.segmentView3;
            SegmentView segmentView3 = ViewBindings.findChildViewById(rootView, id);
            if (segmentView3 == null) {
                break missingId;
            }

            id = R.id.status_bar;
            StatusBar statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.today_lyt;
            LinearLayout todayLyt = ViewBindings.findChildViewById(rootView, id);
            if (todayLyt == null) {
                break missingId;
            }

            // Reached only when all twenty lookups succeed. The cast throws ClassCastException if
            // bind was given a root of another type.
            return new EnergyViewBinding((LinearLayout) rootView, costtodayLbl, costtodayTxt,
                cph1Txt, disk1Lyt, disk2Txt, disk3Txt, energyLyt, kwLbl, kwLyt, kwTxt, penceTxt,
                perhourLbl, perhourLyt, perhourTxt, poundTxt, segmentView1, segmentView2,
                segmentView3, statusBar, todayLyt);
        }
        // Turns the numeric ID into its package:id/name form, so the message names the layout
        // entry rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException here signals a layout that lacks a required view, not a null
        // argument.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
