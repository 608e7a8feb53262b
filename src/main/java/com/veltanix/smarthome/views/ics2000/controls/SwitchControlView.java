/*
 * Shows a switch device's name with on and off cooldown buttons from control_switch_view. The name
 * is updated from each sticky ISwitch event on the main thread. Pressing either button stops the
 * other's animation and then calls the listener the caller registered. No on/off state is kept,
 * and the buttons are not updated from the ISwitch.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.ISwitch;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchControlView extends LinearLayout {
    private TextView titleTextView;
    private ImageButtonWithCooldown onButton;
    private ImageButtonWithCooldown offButton;

    public SwitchControlView(Context context) {
        super(context);
        View v = inflate(context, R.layout.control_switch_view, this);
        titleTextView = v.findViewById(R.id.name);
        onButton = v.findViewById(R.id.on);
        offButton = v.findViewById(R.id.off);
    }

    public void setOnPressedListener(final OnClickListener onClickListener) {
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cancels any animation still running on the off button from an earlier press
                // before the caller's listener runs.
                offButton.stopAnimation();

                onClickListener.onClick(v);
            }
        });
    }

    public void setOffPressedListener(final OnClickListener onClickListener) {
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton.stopAnimation();

                onClickListener.onClick(v);
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ISwitch iSwitch) {
        // Only the name is read from the posted switch.
        titleTextView.setText(iSwitch.getName());
    }
}
