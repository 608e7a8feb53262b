/*
 * Controls a siren with arm and disarm image buttons plus three plain buttons for panic, arm error
 * and activate, all on a white control_siren layout. The arm and disarm buttons keep a selected
 * state. Each sticky Siren event sets it from isArmed and isDisarmed, and a press sets it
 * immediately before the caller's listener runs, until the next Siren event replaces it. The three
 * plain buttons only forward clicks to the listeners the caller passes in and change no state in
 * this view.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.security.Siren;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SirenControlView extends LinearLayout {
    private ImageView iconImageView;
    private TextView titleTextView;
    private ImageButton onButton;
    private ImageButton offButton;
    private Button panicButton;
    private Button armErrorButton;
    private Button activateButton;

    public SirenControlView(Context context) {
        super(context);
        // View.inflate with a non-null root attaches the layout to this view and returns this
        // view, so v and this find the same children.
        View v = inflate(context, R.layout.control_siren, this);
        v.setBackgroundColor(Color.WHITE);
        iconImageView = v.findViewById(R.id.icon);
        titleTextView = v.findViewById(R.id.name);
        onButton = v.findViewById(R.id.on);
        offButton = findViewById(R.id.off);
        // The panic, arm error and activate buttons are bound through the layout ids button3,
        // button4 and button5.
        panicButton = findViewById(R.id.button3);
        armErrorButton = findViewById(R.id.button4);
        activateButton = findViewById(R.id.button5);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Siren siren) {
        iconImageView.setImageResource(siren.getIcon());
        titleTextView.setText(siren.getName());
        updateArmButton(siren.isArmed());
        // As with arming, the two flags are read independently. If a siren reports both as false,
        // neither button stays selected.
        updateDisarmButton(siren.isDisarmed());
    }

    public void setArmPressed(final OnClickListener onClickListener) {
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed state shows before the siren confirms it. A later Siren event with
                // different flags overrides it.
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

    public void setPanicPressed(OnClickListener listener) {
        panicButton.setOnClickListener(listener);
    }

    public void setArmErrorPressed(OnClickListener listener) {
        armErrorButton.setOnClickListener(listener);
    }

    public void setActivatePressed(OnClickListener listener) {
        activateButton.setOnClickListener(listener);
    }

    private void updateArmButton(boolean active) {
        onButton.setSelected(active);
    }

    private void updateDisarmButton(boolean active) {
        offButton.setSelected(active);
    }
}
