/*
 * Shows one built-in Zigbee switch as an on/off row with an icon, a name and an offline label,
 * reusing the light layout with its dimmer section hidden. Sticky EventBus events on the main
 * thread fill the row from the device. Outer click listeners are wrapped so the pressed button is
 * selected locally before the event is forwarded.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.ZigbeeComponent;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeBuiltInSwitchControlView extends LinearLayout {
    private ImageView iconView;
    private TextView titleTextView;
    private TextView stateTextView;
    private ImageButton onButton;
    private ImageButton offButton;
    private ZigbeeBuiltInSwitch device;


    public ZigbeeBuiltInSwitchControlView(Context context) {
        super(context);
        init();
    }


    private void init() {
        // The same layout as the light and dimmer controls is inflated here, so its slider section
        // must be hidden for a plain switch.
        inflate(getContext(), R.layout.control_zigbee_light_view, this);

        iconView = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);
        stateTextView = findViewById(R.id.state);
        onButton = findViewById(R.id.on);
        offButton = findViewById(R.id.off);
        //hide the dim controls
        View colorControl = findViewById(R.id.dimmer_controls);
        // findViewById returns null when the layout has no dimmer_controls view, and in that case
        // nothing is hidden.
        if (colorControl != null) {
            colorControl.setVisibility(GONE);
        }
    }

    /**
     * Sticky delivery gives this view the most recent switch as soon as it registers. Each event
     * replaces any locally pressed button state with the device's reported state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeBuiltInSwitch device) {
        this.device = device;
        iconView.setImageResource(device.getIcon());
        titleTextView.setText(device.getName());
        stateTextView.setVisibility(isOffline(device) ? VISIBLE : INVISIBLE);

        updateOnButton(device.isOn());
        updateOffButton(device.isOff());
    }


    private void updateOnButton(boolean on) {
        onButton.setSelected(on);
    }

    private void updateOffButton(boolean off) {
        offButton.setSelected(off);
    }

    /**
     * An entity without a ZigbeeComponent is never shown as offline.
     */
    private boolean isOffline(Entity element) {
        return element.has(ZigbeeComponent.class) && element.get(ZigbeeComponent.class).isDisconnected().isTrue();
    }


    public void setOnPressedListener(final View.OnClickListener onClickListener) {

        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOnButton(true);
                updateOffButton(false);
                // The listener is called unconditionally, so it must not be null.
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
