/*
 * Presents arm and disarm buttons for a security device, along with its icon and name, on a white
 * background inflated from control_security_device_view. The buttons' selected state has two
 * sources. Each sticky SecurityDevice event sets it from isArmed and isDisarmed, and a press sets
 * it at once before the caller's listener runs. The next posted device then replaces that
 * immediate state with the device's reported one.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityDeviceControlView extends LinearLayout {
    private ImageView iconImageView;
    private TextView titleTextView;
    private ImageButton onButton;
    private ImageButton offButton;

    public SecurityDeviceControlView(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.control_security_device_view, this, true);
        v.setBackgroundColor(Color.WHITE);
        iconImageView = v.findViewById(R.id.icon);
        titleTextView = v.findViewById(R.id.name);
        onButton = v.findViewById(R.id.on);
        // With attachToRoot true the inflater returns this view as the root, so v and this find
        // the same children.
        offButton = findViewById(R.id.off);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecurityDevice securityDevice) {
        iconImageView.setImageResource(securityDevice.getIcon());
        titleTextView.setText(securityDevice.getName());
        updateArmButton(securityDevice.isArmed());
        // Armed and disarmed are read separately, so if a device reports both as false, neither
        // button is left selected.
        updateDisarmButton(securityDevice.isDisarmed());
    }

    public void setArmPressed(final OnClickListener onClickListener) {
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection changes before the listener runs, so the pressed button looks selected
                // without waiting for a device event.
                updateArmButton(true);
                updateDisarmButton(false);
                onClickListener.onClick(v);
            }
        });
    }

    public void setDisarmPressed(final OnClickListener onClickListener) {
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateArmButton(false);
                updateDisarmButton(true);
                onClickListener.onClick(v);
            }
        });
    }

    private void updateArmButton(boolean active) {
        onButton.setSelected(active);
    }

    private void updateDisarmButton(boolean active) {
        offButton.setSelected(active);
    }
}
