/*
 * A fragment that edits a Zigbee channel: a seek bar picks fixed channels 11 to 26, and a switch
 * selects automatic mode, reported as channel 0. If the host activity implements Callback it
 * receives the changes; otherwise a no-op callback absorbs them. The seek bar's progress is an
 * offset from the minimum channel, and toChannel adds the minimum back. Toggling the switch
 * reports immediately, while dragging only updates the label until the touch ends, when the
 * channel is reported.
 */
package com.veltanix.smarthome.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;

public class ZigbeeChannelFragment extends DebuggableFragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "ZIGBEE_CHANNEL_FRAGMENT";

    public static final int ZIGBEE_MINIMUM_CHANNEL = 11;
    public static final int ZIGBEE_MAXIMUM_CHANNEL = 26;
    public static final int ZIGBEE_AUTO_CHANNEL = 0;

    public interface Callback {
        void onZigbeeChannelChanged(int channel);
    }

    /**
     * Starting with a no-op callback lets the listeners call it without null checks when the host
     * does not implement Callback.
     */
    private Callback callback = new EmptyCallback();
    private TextView valueTextView;
    private SeekBar seekBar;

    public static ZigbeeChannelFragment newInstance(int channel) {
        Bundle args = new Bundle();
        args.putInt(Extras.EXTRA_ZIGBEE_CHANNEL, channel);

        ZigbeeChannelFragment fragment = new ZigbeeChannelFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback)
            callback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zigbee_channel_view, container, false);
        valueTextView = view.findViewById(R.id.value);

        SwitchCompat autoSwitch = view.findViewById(R.id.auto_switch);
        autoSwitch.setOnCheckedChangeListener(this);

        seekBar = view.findViewById(R.id.seek_bar);
        // Progress runs from 0 to 15, one step per channel. For example, progress 4 means channel
        // 15.
        seekBar.setMax(ZIGBEE_MAXIMUM_CHANNEL - ZIGBEE_MINIMUM_CHANNEL);

        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                // For a stored automatic channel of 0, this gives -11, which setProgress clamps to
                // 0, so the bar rests at channel 11 while the switch shows automatic.
                int channel = args.getInt(Extras.EXTRA_ZIGBEE_CHANNEL) - ZIGBEE_MINIMUM_CHANNEL;
                seekBar.setProgress(channel);
                // The switch starts in automatic mode only for a stored 0, and checking it here
                // already fires onCheckedChanged and reports 0; a fixed channel only shows its
                // number.
                autoSwitch.setChecked(args.getInt(Extras.EXTRA_ZIGBEE_CHANNEL) == ZIGBEE_AUTO_CHANNEL);
                // Needed because setChecked(false) on a switch that is already unchecked fires no
                // onCheckedChanged, so nothing else would fill the label.
                if (!autoSwitch.isChecked()) {
                    valueTextView.setText(String.valueOf(toChannel(seekBar.getProgress())));
                }
            }
        }

        // The listener is attached after the initial setProgress, so restoring the stored channel
        // does not pass through onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The bar is disabled while automatic. Turning automatic off reports the bar's current
        // channel at once; for example, progress 0 reports 11.
        seekBar.setEnabled(!isChecked);
        if (isChecked) {
            valueTextView.setText(R.string.auto);
            callback.onZigbeeChannelChanged(ZIGBEE_AUTO_CHANNEL);
        }
        else {
            int channel = toChannel(seekBar.getProgress());
            valueTextView.setText(String.valueOf(channel));
            callback.onZigbeeChannelChanged(channel);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates only the label, on every move including programmatic ones. The callback waits
        // for onStopTrackingTouch, so one drag produces one report.
        valueTextView.setText(String.valueOf(progress + ZIGBEE_MINIMUM_CHANNEL));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Empty
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the thumb at progress 15, for example, reports channel 26.
        int channel = toChannel(seekBar.getProgress());
        callback.onZigbeeChannelChanged(channel);
    }

    private int toChannel(int progress) {
        return progress + ZIGBEE_MINIMUM_CHANNEL;
    }

    private class EmptyCallback implements Callback {
        @Override
        public void onZigbeeChannelChanged(int channel) {
            // Empty
        }
    }
}
