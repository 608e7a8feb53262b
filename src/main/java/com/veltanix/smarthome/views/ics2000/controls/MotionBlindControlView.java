/*
 * Shows a motion blind's name, its battery level and a single control button. All of these are
 * refreshed from the sticky MotionBlind subscriber once the view is registered. The caller's
 * control listener receives the clicked view.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.views.BatteryView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MotionBlindControlView extends LinearLayout {

    private TextView titleTextView;
    /**
     * This is declared as a plain View, so any view type in the layout can serve as the control.
     */
    private View controlButton;
    private BatteryView batteryView;

    public MotionBlindControlView(Context context) {
        super(context);

        View view = inflate(context, R.layout.control_motion_blind_view, this);

        batteryView = view.findViewById(R.id.battery_icon_blinds);

        titleTextView = view.findViewById(R.id.name);

        controlButton = findViewById(R.id.control);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MotionBlind blind) {
        titleTextView.setText(blind.getName());

        // Without the battery part the indicator is hidden. With it, a null battery life leaves
        // the indicator as it was rather than showing a value.
        if (blind.has(MotionBlind.BatterySensorImpl.class)) {
            Float batteryLife = blind.get(BatterySensor.class).getBatteryLife();
            if (batteryLife != null) {
                batteryView.updateBatteryLevel(batteryLife);
            }
        } else {
            batteryView.setVisibility(GONE);
        }
    }

    /**
     * The wrapper only forwards the click to the caller's listener.
     */
    public void setControlPressedListener(final OnClickListener onClickListener) {
        controlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
    }
}
