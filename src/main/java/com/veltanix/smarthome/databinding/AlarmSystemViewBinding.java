/*
 * Gives typed access to the child views of the alarm_system_view layout, which is rooted at a
 * LinearLayout. Both inflate overloads parse that layout and pass the resulting root to bind. bind
 * looks up eleven required children by ID and only then calls the private constructor, so every
 * public field of a built instance is non-null. If any child is absent, bind stops at the first
 * missing ID and throws a NullPointerException naming it instead of returning a partly filled
 * holder. The fields are final, so one instance stays tied to the view tree it was bound to.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

public final class AlarmSystemViewBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; its LinearLayout type matches the cast that
     * bind applies to the root it is given.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchCompat armDisarmSwitch;

    @NonNull
    public final ImageView arrow;

    @NonNull
    public final ImageButtonWithCooldown calmButton;

    @NonNull
    public final RelativeLayout delete;

    @NonNull
    public final TextView itemNameView;

    @NonNull
    public final ImageButtonWithCooldown panicButton;

    @NonNull
    public final RelativeLayout panicControls;

    @NonNull
    public final Button resolve;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView statusDescription;

    @NonNull
    public final ProgressBar walkoutProgressBar;

    /**
     * Private, so bind is the only path that builds an instance; it stores the views without
     * checking them, relying on bind having rejected every null lookup first.
     */
    private AlarmSystemViewBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchCompat armDisarmSwitch, @NonNull ImageView arrow,
            @NonNull ImageButtonWithCooldown calmButton, @NonNull RelativeLayout delete,
            @NonNull TextView itemNameView, @NonNull ImageButtonWithCooldown panicButton,
            @NonNull RelativeLayout panicControls, @NonNull Button resolve,
            @NonNull TextView status, @NonNull TextView statusDescription,
            @NonNull ProgressBar walkoutProgressBar) {
        this.rootView = rootView;
        this.armDisarmSwitch = armDisarmSwitch;
        this.arrow = arrow;
        this.calmButton = calmButton;
        this.delete = delete;
        this.itemNameView = itemNameView;
        this.panicButton = panicButton;
        this.panicControls = panicControls;
        this.resolve = resolve;
        this.status = status;
        this.statusDescription = statusDescription;
        this.walkoutProgressBar = walkoutProgressBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlarmSystemViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root is left detached and gets no layout parameters from a
        // container, so the caller must add it somewhere before it is shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlarmSystemViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here: with true the inflater would return the parent
        // instead of the layout root, and bind would then search the wrong view. The parent is
        // still used to build matching layout parameters.
        View root = inflater.inflate(R.layout.alarm_system_view, parent, false);
        // A true flag with a null parent makes addView throw a NullPointerException, so callers
        // must pass a parent whenever they ask to attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlarmSystemViewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // Every check sets id before its lookup, so breaking out of this labeled block leaves id
        // on the view that failed. The checks run in a fixed order, so if arrow and status were
        // both absent, only arrow would be reported.
        missingId: {
            id = R.id.arm_disarm_switch;
            SwitchCompat armDisarmSwitch = ViewBindings.findChildViewById(rootView, id);
            if (armDisarmSwitch == null) {
                break missingId;
            }

            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.calm_button;
            ImageButtonWithCooldown calmButton = ViewBindings.findChildViewById(rootView, id);
            if (calmButton == null) {
                break missingId;
            }

            id = R.id.delete;
            RelativeLayout delete = ViewBindings.findChildViewById(rootView, id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.item_name_view;
            TextView itemNameView = ViewBindings.findChildViewById(rootView, id);
            if (itemNameView == null) {
                break missingId;
            }

            id = R.id.panic_button;
            ImageButtonWithCooldown panicButton = ViewBindings.findChildViewById(rootView, id);
            if (panicButton == null) {
                break missingId;
            }

            id = R.id.panic_controls;
            RelativeLayout panicControls = ViewBindings.findChildViewById(rootView, id);
            if (panicControls == null) {
                break missingId;
            }

            id = R.id.resolve;
            Button resolve = ViewBindings.findChildViewById(rootView, id);
            if (resolve == null) {
                break missingId;
            }

            id = R.id.status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            id = R.id.status_description;
            TextView statusDescription = ViewBindings.findChildViewById(rootView, id);
            if (statusDescription == null) {
                break missingId;
            }

            id = R.id.walkout_progress_bar;
            ProgressBar walkoutProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (walkoutProgressBar == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded; the cast throws a ClassCastException
            // if the root handed to bind is not a LinearLayout.
            return new AlarmSystemViewBinding((LinearLayout) rootView, armDisarmSwitch, arrow,
                    calmButton, delete, itemNameView, panicButton, panicControls, resolve, status,
                    statusDescription, walkoutProgressBar);
        }
        // getResourceName converts the numeric ID into its full resource name, such as one ending
        // in id/arrow, which keeps the error readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
