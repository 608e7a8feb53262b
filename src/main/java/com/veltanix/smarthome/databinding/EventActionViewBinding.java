/*
 * Binds the event_action_view layout, a RelativeLayout root with eight required children: two
 * ImageButtons, a Button, an ImageView, a LinearLayout and three TextViews. Callers use inflate,
 * which inflates without attaching and then calls bind, or call bind alone on an existing view
 * from this layout. bind checks the IDs one by one and throws on the first absent view, so every
 * public field of a returned binding is non-null. The fields are final and set once in the private
 * constructor.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * A view binding class for the layout R.layout.event_action_view.
 */
public final class EventActionViewBinding implements ViewBinding {

    private final RelativeLayout rootView;
    public final ImageButton deleteBtn;
    public final TextView detailsTxt;
    public final ImageView iconImg;
    /**
     * name and names are separate views with separate IDs. bind looks up name first, so a layout
     * missing both reports R.id.name.
     */
    public final TextView name;
    public final LinearLayout names;
    public final Button setdelayBtn;
    public final ImageButton upBtn;
    public final TextView zoneTxt;

    private EventActionViewBinding(RelativeLayout rootView, ImageButton deleteBtn,
            TextView detailsTxt, ImageView iconImg, TextView name, LinearLayout names,
            Button setdelayBtn, ImageButton upBtn, TextView zoneTxt) {
        this.rootView = rootView;
        this.deleteBtn = deleteBtn;
        this.detailsTxt = detailsTxt;
        this.iconImg = iconImg;
        this.name = name;
        this.names = names;
        this.setdelayBtn = setdelayBtn;
        this.upBtn = upBtn;
        this.zoneTxt = zoneTxt;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EventActionViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventActionViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps root as the inflated view. With true, the inflater would return parent,
        // which bind would then search and cast to RelativeLayout.
        View root = inflater.inflate(R.layout.event_action_view, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EventActionViewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its ID.
        int id;
        // Lookups run in alphabetical order of ID. The first null breaks to the throw with id
        // still set to that ID; for example, a missing up_btn with all earlier views present
        // reports up_btn.
        missingId: {
            id = R.id.delete_btn;
            ImageButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (deleteBtn == null) {
                break missingId;
            }

            id = R.id.details_txt;
            TextView detailsTxt = ViewBindings.findChildViewById(rootView, id);
            if (detailsTxt == null) {
                break missingId;
            }

            id = R.id.icon_img;
            ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
            if (iconImg == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.names;
            LinearLayout names = ViewBindings.findChildViewById(rootView, id);
            if (names == null) {
                break missingId;
            }

            id = R.id.setdelay_btn;
            Button setdelayBtn = ViewBindings.findChildViewById(rootView, id);
            if (setdelayBtn == null) {
                break missingId;
            }

            id = R.id.up_btn;
            ImageButton upBtn = ViewBindings.findChildViewById(rootView, id);
            if (upBtn == null) {
                break missingId;
            }

            id = R.id.zone_txt;
            TextView zoneTxt = ViewBindings.findChildViewById(rootView, id);
            if (zoneTxt == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if rootView is not a RelativeLayout, even
            // when all eight children were found.
            return new EventActionViewBinding((RelativeLayout) rootView, deleteBtn, detailsTxt,
                iconImg, name, names, setdelayBtn, upBtn, zoneTxt);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
