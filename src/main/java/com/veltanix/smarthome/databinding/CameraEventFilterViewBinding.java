/*
 * Gives typed access to the camera_event_filter_view layout, rooted at a SingleListView, with a
 * nested action bar binding plus date, time, time-span and apply controls. Either inflate overload
 * passes the detached or newly attached root to bind. bind finds the action bar child first and
 * wraps it with ActionBarBinding.bind, then looks up seven more views and builds the holder only
 * after all of them succeed. The first missing ID ends the lookups and is reported by name in a
 * NullPointerException.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.SingleListView;

public final class CameraEventFilterViewBinding implements ViewBinding {
    @NonNull
    private final SingleListView rootView;

    /**
     * Stores the nested ActionBarBinding made from the action_bar child, not the child View
     * itself; the raw view is not kept as a field.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final Button applyButton;

    @NonNull
    public final EditText dateFilterTextView;

    @NonNull
    public final LinearLayout filterLayout;

    @NonNull
    public final Button nowDateButton;

    @NonNull
    public final Button nowTimeButton;

    @NonNull
    public final Spinner timeSpanSelector;

    @NonNull
    public final EditText timeTextView;

    /**
     * Private and called only from bind, which has already checked every view and built the action
     * bar binding passed in.
     */
    private CameraEventFilterViewBinding(@NonNull SingleListView rootView,
            @NonNull ActionBarBinding actionBar, @NonNull Button applyButton,
            @NonNull EditText dateFilterTextView, @NonNull LinearLayout filterLayout,
            @NonNull Button nowDateButton, @NonNull Button nowTimeButton,
            @NonNull Spinner timeSpanSelector, @NonNull EditText timeTextView) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.applyButton = applyButton;
        this.dateFilterTextView = dateFilterTextView;
        this.filterLayout = filterLayout;
        this.nowDateButton = nowDateButton;
        this.nowTimeButton = nowTimeButton;
        this.timeSpanSelector = timeSpanSelector;
        this.timeTextView = timeTextView;
    }

    @Override
    @NonNull
    public SingleListView getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraEventFilterViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraEventFilterViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root that bind expects, not
        // the parent.
        View root = inflater.inflate(R.layout.camera_event_filter_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraEventFilterViewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.action_bar;
            // Only existence is checked here, so it is typed as a plain View. A missing action bar
            // is reported under action_bar before any other ID is tried.
            View actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }
            // The action bar binding is built before the remaining lookups, so it is created even
            // when a later view is missing and this method goes on to throw.
            ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

            id = R.id.applyButton;
            Button applyButton = ViewBindings.findChildViewById(rootView, id);
            if (applyButton == null) {
                break missingId;
            }

            id = R.id.dateFilterTextView;
            EditText dateFilterTextView = ViewBindings.findChildViewById(rootView, id);
            if (dateFilterTextView == null) {
                break missingId;
            }

            id = R.id.filterLayout;
            LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterLayout == null) {
                break missingId;
            }

            id = R.id.nowDateButton;
            Button nowDateButton = ViewBindings.findChildViewById(rootView, id);
            if (nowDateButton == null) {
                break missingId;
            }

            id = R.id.nowTimeButton;
            Button nowTimeButton = ViewBindings.findChildViewById(rootView, id);
            if (nowTimeButton == null) {
                break missingId;
            }

            id = R.id.timeSpanSelector;
            Spinner timeSpanSelector = ViewBindings.findChildViewById(rootView, id);
            if (timeSpanSelector == null) {
                break missingId;
            }

            id = R.id.timeTextView;
            EditText timeTextView = ViewBindings.findChildViewById(rootView, id);
            if (timeTextView == null) {
                break missingId;
            }

            // The root must be a SingleListView for this cast; the actionBar field receives the
            // nested binding, not the View found earlier.
            return new CameraEventFilterViewBinding((SingleListView) rootView, binding_actionBar,
                    applyButton, dateFilterTextView, filterLayout, nowDateButton, nowTimeButton,
                    timeSpanSelector, timeTextView);
        }
        // Only a break reaches here, leaving id on the missing view; its resource name, not the
        // raw integer, goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
