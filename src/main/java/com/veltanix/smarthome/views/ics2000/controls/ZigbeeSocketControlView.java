/*
 * Shows a Zigbee socket as a row with on and off buttons, reusing the light control layout with
 * its dimmer section hidden. Incoming socket events set the icon, name, offline marker and the
 * selected state of each button. Taps select the pressed button at once and then pass the click to
 * the listener the caller supplied.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeSocketControlView extends LinearLayout {

    private ZigbeeSocket device;
    private ImageView iconView;
    private TextView titleTextView;
    private TextView stateTextView;
    private ImageButton onButton;
    private ImageButton offButton;

    public ZigbeeSocketControlView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.control_zigbee_light_view, this);
        iconView = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);
        stateTextView = findViewById(R.id.state);
        onButton = findViewById(R.id.on);
        offButton = findViewById(R.id.off);

        // The shared light layout includes dimmer controls, which a socket has no use for.
        findViewById(R.id.dimmer_controls).setVisibility(GONE);
    }

    /**
     * Runs on the UI thread, and because it is sticky, it also receives the latest socket event as
     * soon as the view registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeSocket device) {
        this.device = device;
        iconView.setImageResource(device.getIcon());
        titleTextView.setText(device.getName());
        stateTextView.setVisibility(device.isOffline() ? VISIBLE : GONE);
        // Each button's selected state comes from its own query, so the two buttons are set
        // independently of each other.
        updateOnButton(device.isOn());
        updateOffButton(device.isOff());
    }

    private void updateOnButton(boolean selected) {
        onButton.setSelected(selected);
    }

    private void updateOffButton(boolean selected) {
        offButton.setSelected(selected);
    }

    /**
     * The button is marked selected before the caller's listener runs, so the UI reacts to the tap
     * at once; the next socket event overwrites this with the reported state. The listener must be
     * non-null, or the tap throws.
     */
    public void setOnPressedListener(final View.OnClickListener onClickListener) {
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOnButton(true);
                updateOffButton(false);
                onClickListener.onClick(v);
            }
        });
    }

    public void setOffPressedListener(final View.OnClickListener onClickListener) {
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOnButton(false);
                updateOffButton(true);
                onClickListener.onClick(v);
            }
        });
    }
}
