/*
 * Binds the zones_view layout: a RelativeLayout root with a header bar, an at-home check box, home
 * and remote images, a status area, a switch container, home and away profile buttons and a zones
 * list. Inflating creates the tree detached, attaches it on request, and passes it to bind. bind
 * resolves all nine children by ID in a fixed order and builds the binding only if none is
 * missing. The public fields are final, so the set of views is fixed for the binding's lifetime,
 * and a new tree needs a new binding.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.CustomActionBar;

/**
 * The type Zones view binding.
 */
public final class ZonesViewBinding implements ViewBinding {
    /**
     * The Root view.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The Athome chk.
     */
    @NonNull
    public final CheckBox athomeChk;

    /**
     * The Header.
     */
    @NonNull
    public final CustomActionBar header;

    /**
     * The Home.
     */
    @NonNull
    public final ImageView home;

    /**
     * The Remote.
     */
    @NonNull
    public final ImageView remote;

    /**
     * The Status bar.
     */
    @NonNull
    public final RelativeLayout statusBar;

    /**
     * The Switch lyt.
     */
    @NonNull
    public final RelativeLayout switchLyt;

    /**
     * The Zone away profile button.
     */
    @NonNull
    public final Button zoneAwayProfileButton;

    /**
     * The Zone home profile button.
     */
    @NonNull
    public final Button zoneHomeProfileButton;

    /**
     * The Zones list.
     */
    @NonNull
    public final ListView zonesList;

    /**
     * Assigns fields one to one from bind's results; nothing here checks for null, so the non-null
     * guarantee rests on bind.
     */
    private ZonesViewBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox athomeChk,
            @NonNull CustomActionBar header, @NonNull ImageView home, @NonNull ImageView remote,
            @NonNull RelativeLayout statusBar, @NonNull RelativeLayout switchLyt,
            @NonNull Button zoneAwayProfileButton, @NonNull Button zoneHomeProfileButton,
            @NonNull ListView zonesList) {
        this.rootView = rootView;
        this.athomeChk = athomeChk;
        this.header = header;
        this.home = home;
        this.remote = remote;
        this.statusBar = statusBar;
        this.switchLyt = switchLyt;
        this.zoneAwayProfileButton = zoneAwayProfileButton;
        this.zoneHomeProfileButton = zoneHomeProfileButton;
        this.zonesList = zonesList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate zones view binding.
     *
     * @param inflater the inflater
     * @return the zones view binding
     */
    @NonNull
    public static ZonesViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and attachToParent false; the returned root is
        // detached.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate zones view binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent  the attach to parent
     * @return the zones view binding
     */
    @NonNull
    public static ZonesViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates zones_view with parent passed only for layout params. The explicit false keeps
        // the inflater from attaching, so the flag check below is the single place where attaching
        // happens.
        View root = inflater.inflate(R.layout.zones_view, parent, false);
        // When true, parent must not be null; the returned binding's root is then a child of
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind zones view binding.
     *
     * @param rootView the root view
     * @return the zones view binding
     */
    @NonNull
    public static ZonesViewBinding bind(@NonNull View rootView) {
        // Updated before every lookup so that a failure can report which ID was being sought.
        int id;
        // A labeled block used as a jump target: breaking out goes straight to building the error,
        // skipping the return.
        missingId: {
            id = R.id.athome_chk;
            CheckBox athomeChk = ViewBindings.findChildViewById(rootView, id);
            if (athomeChk == null) {
                break missingId;
            }

            id = R.id.header;
            CustomActionBar header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.home;
            ImageView home = ViewBindings.findChildViewById(rootView, id);
            if (home == null) {
                break missingId;
            }

            id = R.id.remote;
            ImageView remote = ViewBindings.findChildViewById(rootView, id);
            if (remote == null) {
                break missingId;
            }

            // The element at status_bar is taken as a RelativeLayout. The generic lookup casts on
            // assignment, so a view of another type there throws ClassCastException rather than
            // returning null.
            id = R.id.status_bar;
            RelativeLayout statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.switch_lyt;
            RelativeLayout switchLyt = ViewBindings.findChildViewById(rootView, id);
            if (switchLyt == null) {
                break missingId;
            }

            // Lookups stop at the first absent child. For example, if both profile buttons are
            // missing, id ends as R.id.zoneAwayProfileButton and only that name is reported.
            id = R.id.zoneAwayProfileButton;
            Button zoneAwayProfileButton = ViewBindings.findChildViewById(rootView, id);
            if (zoneAwayProfileButton == null) {
                break missingId;
            }

            id = R.id.zoneHomeProfileButton;
            Button zoneHomeProfileButton = ViewBindings.findChildViewById(rootView, id);
            if (zoneHomeProfileButton == null) {
                break missingId;
            }

            id = R.id.zones_list;
            ListView zonesList = ViewBindings.findChildViewById(rootView, id);
            if (zonesList == null) {
                break missingId;
            }

            // Runs only after all nine lookups succeed; rootView itself is cast to RelativeLayout
            // and kept as the root.
            return new ZonesViewBinding((RelativeLayout) rootView, athomeChk, header, home, remote,
                    statusBar, switchLyt, zoneAwayProfileButton, zoneHomeProfileButton, zonesList);
        }
        // Converts the failing numeric ID to its resource name for the NullPointerException
        // message thrown next.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
