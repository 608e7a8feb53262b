/*
 * Binds the event_buttons_view layout, a LinearLayout root with four required Buttons. inflate
 * inflates the layout, optionally adds it to a parent, and calls bind. bind looks the buttons up
 * in the order cancel, delay, schedule, start, and either returns a binding holding all four or
 * throws a NullPointerException naming the first one absent.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * A view binding class for the layout R.layout.event_buttons_view.
 */
public final class EventButtonsViewBinding implements ViewBinding {

    private final LinearLayout rootView;
    public final Button cancelBtn;
    /**
     * This layout's own delay button. R.id.delay_btn is also used in event_actions_activity, and
     * each binding looks it up only under its own root.
     */
    public final Button delayBtn;
    public final Button scheduleBtn;
    public final Button startBtn;

    private EventButtonsViewBinding(LinearLayout rootView, Button cancelBtn, Button delayBtn,
            Button scheduleBtn, Button startBtn) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.delayBtn = delayBtn;
        this.scheduleBtn = scheduleBtn;
        this.startBtn = startBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EventButtonsViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventButtonsViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflated root as the returned view while parent still lends layout
        // parameters. attachToParent true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.event_buttons_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventButtonsViewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        // If only start_btn is missing, three lookups succeed and id ends as R.id.start_btn, which
        // the throw then reports.
        missingId: {
            id = R.id.cancel_btn;
            Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelBtn == null) {
                break missingId;
            }

            id = R.id.delay_btn;
            Button delayBtn = ViewBindings.findChildViewById(rootView, id);
            if (delayBtn == null) {
                break missingId;
            }

            id = R.id.schedule_btn;
            Button scheduleBtn = ViewBindings.findChildViewById(rootView, id);
            if (scheduleBtn == null) {
                break missingId;
            }

            id = R.id.start_btn;
            Button startBtn = ViewBindings.findChildViewById(rootView, id);
            if (startBtn == null) {
                break missingId;
            }

            // The cast to LinearLayout throws ClassCastException for a root of another type.
            return new EventButtonsViewBinding((LinearLayout) rootView, cancelBtn, delayBtn,
                scheduleBtn, startBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
