/*
 * Binds the event_actions_activity layout, whose RelativeLayout root holds five plain views and
 * two included sub-layouts. For the included action_bar and delay_time_view, bind finds the
 * container view and passes it to ActionBarBinding.bind or DelayTimeViewBinding.bind, then stores
 * the nested binding so callers reach its children through it. Lookups run in alphabetical order
 * of ID, and the first missing view stops binding with a NullPointerException naming its ID.
 * inflate inflates the layout without attaching and then delegates to bind.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * A view binding class for the layout R.layout.event_actions_activity.
 */
public final class EventActionsActivityBinding implements ViewBinding {

    private final RelativeLayout rootView;
    /**
     * A nested binding, not a View; its root is the view found under R.id.action_bar.
     */
    public final ActionBarBinding actionBar;
    public final Button actionBtn;
    public final LinearLayout actionsLyt;
    public final LinearLayout buttonsLyt;
    public final Button delayBtn;
    public final DelayTimeViewBinding delayTimeView;
    public final EditText name;

    private EventActionsActivityBinding(RelativeLayout rootView, ActionBarBinding actionBar,
            Button actionBtn, LinearLayout actionsLyt, LinearLayout buttonsLyt, Button delayBtn,
            DelayTimeViewBinding delayTimeView, EditText name) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.actionBtn = actionBtn;
        this.actionsLyt = actionsLyt;
        this.buttonsLyt = buttonsLyt;
        this.delayBtn = delayBtn;
        this.delayTimeView = delayTimeView;
        this.name = name;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EventActionsActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventActionsActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps root as the new layout rather than parent. When attachToParent is true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.event_actions_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventActionsActivityBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        missingId: {
            id = R.id.action_bar;
            // Found as a plain View and converted below. Any exception from the nested bind
            // propagates before later IDs are checked, so action_btn would not yet have been
            // examined.
            View actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }
            ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

            id = R.id.action_btn;
            Button actionBtn = ViewBindings.findChildViewById(rootView, id);
            if (actionBtn == null) {
                break missingId;
            }

            id = R.id.actions_lyt;
            LinearLayout actionsLyt = ViewBindings.findChildViewById(rootView, id);
            if (actionsLyt == null) {
                break missingId;
            }

            id = R.id.buttons_lyt;
            LinearLayout buttonsLyt = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLyt == null) {
                break missingId;
            }

            id = R.id.delay_btn;
            Button delayBtn = ViewBindings.findChildViewById(rootView, id);
            if (delayBtn == null) {
                break missingId;
            }

            id = R.id.delay_time_view;
            View delayTimeView = ViewBindings.findChildViewById(rootView, id);
            if (delayTimeView == null) {
                break missingId;
            }
            // Same pattern for the second include: the nested binding is built before name is
            // looked up.
            DelayTimeViewBinding binding_delayTimeView = DelayTimeViewBinding.bind(delayTimeView);

            id = R.id.name;
            EditText name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // Passes the nested bindings rather than the raw include views. The RelativeLayout
            // cast fails if rootView has another type.
            return new EventActionsActivityBinding((RelativeLayout) rootView, binding_actionBar,
                actionBtn, actionsLyt, buttonsLyt, delayBtn, binding_delayTimeView, name);
        }
        // Converts the failed ID to its resource name, so the message identifies the layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
