/*
 * Shows an open, close and stop button panel for an Actuator and takes its name from event-bus
 * data. Once the view is registered on an EventBus, the sticky subscriber fills the title from the
 * latest posted Actuator. The caller then installs one click listener per button through the three
 * setters. Each setter wraps that listener so the other two buttons' animations are stopped before
 * the caller's listener runs.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActuatorControlView extends LinearLayout {

    private TextView titleTextView;
    private ImageButtonWithCooldown openButton;
    private ImageButtonWithCooldown closeButton;
    private ImageButtonWithCooldown stopButton;

    public ActuatorControlView(Context context) {
        super(context);

        // inflate attaches the layout to this view and returns this view, so finding on view and
        // finding on this search the same child tree.
        View view = inflate(context, R.layout.control_actuator_view, this);

        titleTextView = view.findViewById(R.id.name);

        openButton = findViewById(R.id.open);
        closeButton = findViewById(R.id.close);
        stopButton = findViewById(R.id.stop);
    }

    /**
     * Because the subscription is sticky, registering after an Actuator was posted still delivers
     * it at once, and it arrives on the main thread so it can touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Actuator actuator) {
        titleTextView.setText(actuator.getName());
    }

    /**
     * The pressed button's own animation is left alone, and the caller receives the same clicked
     * view.
     */
    public void setOpenPressedListener(final OnClickListener onClickListener) {
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.stopAnimation();
                stopButton.stopAnimation();
                onClickListener.onClick(v);
            }
        });
    }

    public void setClosePressedListener(final OnClickListener onClickListener) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openButton.stopAnimation();
                stopButton.stopAnimation();
                onClickListener.onClick(v);
            }
        });
    }

    public void setStopPressedListener(final OnClickListener onClickListener) {
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openButton.stopAnimation();
                closeButton.stopAnimation();
                onClickListener.onClick(v);
            }
        });
    }
}
