/*
 * Offers open, close and stop buttons for a Somfy actuator, with its name updated from each sticky
 * SomfyActuator event on the main thread. Each press listener wraps the caller's listener:
 * pressing one button first stops the cooldown animation on the other two, then forwards the
 * click. No actuator state beyond the title is kept, so the buttons are not updated from the
 * actuator's reported state.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SomfyActuatorControlView extends LinearLayout {
    private TextView titleTextView;
    private ImageButtonWithCooldown openButton;
    private ImageButtonWithCooldown closeButton;
    private ImageButtonWithCooldown stopButton;

    public SomfyActuatorControlView(Context context) {
        super(context);
        inflate(context, R.layout.control_somfy_actuator_view, this);
        titleTextView = findViewById(R.id.name);
        openButton = findViewById(R.id.open);
        closeButton = findViewById(R.id.close);
        stopButton = findViewById(R.id.stop);
    }

    /**
     * Only the title follows the posted actuator; the three buttons are left unchanged by this
     * handler.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SomfyActuator actuator) {
        titleTextView.setText(actuator.getName());
    }

    public void setOpenPressedListener(final OnClickListener onClickListener) {
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the other two before forwarding the click cancels any animation still
                // running from an earlier press of a different button.
                closeButton.stopAnimation();
                stopButton.stopAnimation();

                onClickListener.onClick(v);
            }
        });
    }

    public void setClosePressedListener(final OnClickListener onClickListener) {
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openButton.stopAnimation();
                stopButton.stopAnimation();

                onClickListener.onClick(v);
            }
        });
    }

    public void setStopPressedListener(final OnClickListener onClickListener) {
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern applies to stop: it cancels the open and close animations
                // before the caller's listener runs.
                openButton.stopAnimation();
                closeButton.stopAnimation();

                onClickListener.onClick(v);
            }
        });
    }
}
