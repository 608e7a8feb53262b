package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;

/**
 * The type Zigbee channel view binding.
 */
public final class ZigbeeChannelViewBinding implements ViewBinding {
    /**
     * The Root view.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The Auto switch.
     */
    @NonNull
    public final SwitchCompat autoSwitch;

    /**
     * The Seek bar.
     */
    @NonNull
    public final SeekBar seekBar;

    /**
     * The Value.
     */
    @NonNull
    public final TextView value;

    private ZigbeeChannelViewBinding(@NonNull LinearLayout rootView,
            @NonNull SwitchCompat autoSwitch, @NonNull SeekBar seekBar, @NonNull TextView value) {
        this.rootView = rootView;
        this.autoSwitch = autoSwitch;
        this.seekBar = seekBar;
        this.value = value;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate zigbee channel view binding.
     *
     * @param inflater the inflater
     * @return the zigbee channel view binding
     */
    @NonNull
    public static ZigbeeChannelViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate zigbee channel view binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent  the attach to parent
     * @return the zigbee channel view binding
     */
    @NonNull
    public static ZigbeeChannelViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the layout root, which bind
        // expects.
        View root = inflater.inflate(R.layout.zigbee_channel_view, parent, false);
        if (attachToParent) {
            // Throws if parent is null while attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind zigbee channel view binding.
     *
     * @param rootView the root view
     * @return the zigbee channel view binding
     */
    @NonNull
    public static ZigbeeChannelViewBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in order and stop at the first missing view, whose ID is left in id for the
        // message.
        missingId: {
            id = R.id.auto_switch;
            SwitchCompat autoSwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoSwitch == null) {
                break missingId;
            }

            id = R.id.seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.value;
            TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; otherwise a
            // ClassCastException is thrown.
            return new ZigbeeChannelViewBinding((LinearLayout) rootView, autoSwitch, seekBar,
                    value);
        }
        // Only reached through a break, turning the stored ID into a readable resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
