/*
 * Shows open, close, favourite and stop buttons for a BrelActuator and takes its name from
 * event-bus data. Once the view is registered, the sticky subscriber fills the title from the
 * latest posted BrelActuator. The caller installs one click listener per button through the four
 * setters. Each setter wraps that listener so the animations of the other three buttons are
 * stopped first, leaving the pressed button's own animation untouched, and then forwards the
 * clicked view.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrelActuatorControlView extends LinearLayout {

    private TextView titleTextView;
    private ImageButtonWithCooldown openButton;
    private ImageButtonWithCooldown closeButton;
    private ImageButtonWithCooldown favouriteButton;
    private ImageButtonWithCooldown stopButton;

    public BrelActuatorControlView(Context context) {
        super(context);

        // The layout is attached to this view, so the later findViewById calls search its new
        // children.
        View.inflate(context, R.layout.control_brel_actuator_view, this);

        titleTextView = findViewById(R.id.name);

        openButton = findViewById(R.id.open_button);
        closeButton = findViewById(R.id.close_button);
        favouriteButton = findViewById(R.id.favourite_button);
        stopButton = findViewById(R.id.stop_button);
    }

    /**
     * Being sticky and main-thread, a late registration still gets the last posted BrelActuator,
     * and the title is only touched on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrelActuator actuator) {
        titleTextView.setText(actuator.getName());
    }

    /**
     * Calling a setter again replaces the earlier wrapper on that button rather than adding a
     * second one.
     */
    public void setOpenPressedListener(final OnClickListener onClickListener) {
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButton.stopAnimation();
                favouriteButton.stopAnimation();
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
                favouriteButton.stopAnimation();
                stopButton.stopAnimation();
                onClickListener.onClick(v);
            }
        });
    }

    public void setFavouritePressedListener(final OnClickListener onClickListener) {
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openButton.stopAnimation();
                closeButton.stopAnimation();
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
                favouriteButton.stopAnimation();
                onClickListener.onClick(v);
            }
        });
    }
}
