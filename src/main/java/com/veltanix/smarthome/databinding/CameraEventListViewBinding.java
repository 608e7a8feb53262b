/*
 * Gives typed access to the camera_event_list_view layout, rooted at a SingleListView. It exposes
 * a nested action bar binding, a date selection label, an edit button, a filter label, the event
 * list and a search layout. Both inflate overloads end in bind, which checks the action bar first
 * and wraps it with ActionBarBinding.bind. It then looks up five more views and returns a holder
 * only when none is missing.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.SingleListView;

public final class CameraEventListViewBinding implements ViewBinding {
    @NonNull
    private final SingleListView rootView;

    /**
     * Stores the nested ActionBarBinding made from the action_bar child, not the child View
     * itself.
     */
    @NonNull
    public final ActionBarBinding actionBar;

    @NonNull
    public final TextView dateSelection;

    @NonNull
    public final ImageButton editButton;

    @NonNull
    public final TextView filterLabel;

    @NonNull
    public final ListView list;

    @NonNull
    public final LinearLayout searchLayout;

    private CameraEventListViewBinding(@NonNull SingleListView rootView,
            @NonNull ActionBarBinding actionBar, @NonNull TextView dateSelection,
            @NonNull ImageButton editButton, @NonNull TextView filterLabel, @NonNull ListView list,
            @NonNull LinearLayout searchLayout) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.dateSelection = dateSelection;
        this.editButton = editButton;
        this.filterLabel = filterLabel;
        this.list = list;
        this.searchLayout = searchLayout;
    }

    @Override
    @NonNull
    public SingleListView getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraEventListViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraEventListViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so bind gets the layout root; if attachToParent is true, the
        // parent must be non-null for the addView call below.
        View root = inflater.inflate(R.layout.camera_event_list_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraEventListViewBinding bind(@NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        // The lookup order is action_bar, dateSelection, edit_button, filterLabel, list,
        // searchLayout; whichever comes back null first is the one named in the exception.
        missingId: {
            id = R.id.action_bar;
            View actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }
            // Runs before the later checks, so this nested binding is built even if, say, list is
            // missing and the method then throws.
            ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

            id = R.id.dateSelection;
            TextView dateSelection = ViewBindings.findChildViewById(rootView, id);
            if (dateSelection == null) {
                break missingId;
            }

            id = R.id.edit_button;
            ImageButton editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.filterLabel;
            TextView filterLabel = ViewBindings.findChildViewById(rootView, id);
            if (filterLabel == null) {
                break missingId;
            }

            id = R.id.list;
            ListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.searchLayout;
            LinearLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            // Requires the root to be a SingleListView; any other root fails the cast with a
            // ClassCastException after every child was found.
            return new CameraEventListViewBinding((SingleListView) rootView, binding_actionBar,
                    dateSelection, editButton, filterLabel, list, searchLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
