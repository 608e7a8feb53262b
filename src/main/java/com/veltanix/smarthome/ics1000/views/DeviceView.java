/*
 * A row for a plain on/off device that switches among three exclusive layouts: connect for an
 * unpaired device, control with on and off buttons, and edit with name, delete and move-up
 * controls. The constructor wires the buttons, chooses control or connect from the device's paired
 * flag and copies the name into all three name views. The on and off buttons record an assumed
 * state on the device before sending the command through the controller's gateway transmitter,
 * while the pairing and edit callbacks only change which layout is visible.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;
import com.veltanix.smarthome.ics1000.activities.ZoneActivity;
import com.veltanix.smarthome.ics1000.models.Device;

public class DeviceView extends BaseDeviceView {
    private View connectLayout;
    private View controlLayout;
    private View editLayout;
    private TextView nameTextView;
    private TextView nameTextView2;
    private TextView nameEditText;

    /**
     * Exactly one of these layouts is visible at a time; setViewState keeps that rule by setting
     * all three on each call.
     */
    private enum ViewState { CONNECT, CONTROL, EDIT }

    public DeviceView(final Context context, final Device device) {
        super(context);
        inflate(context, R.layout.device_view, this);
        connectLayout = findViewById(R.id.connect_layout);
        controlLayout = findViewById(R.id.control_layout);
        editLayout    = findViewById(R.id.edit_layout);
        nameTextView2 = findViewById(R.id.connect_name);
        Button connectButton = findViewById(R.id.connect2);
        // Both connect buttons go through pairingListener, which reads the device field at click
        // time rather than capturing the constructor argument.
        connectButton.setOnClickListener(pairingListener(context));

        nameTextView = findViewById(R.id.name_label);

        final ImageButtonWithCooldown onButton = findViewById(R.id.open);
        final ImageButtonWithCooldown offButton = findViewById(R.id.close);

        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offButton.stopAnimation();
                // 1 = on
                DeviceView.this.device.setAssumedState(1);
                // The assumed state is recorded on the device first, then the on command is sent
                // for that same device.
                controller.getGateway().getMessageTransmitter().turnOn(DeviceView.this.device);
            }
        });

        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton.stopAnimation();
                // 0 = off
                DeviceView.this.device.setAssumedState(0);
                controller.getGateway().getMessageTransmitter().turnOff(DeviceView.this.device);
            }
        });

        nameEditText = findViewById(R.id.name);

        ImageButton deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A device without a zone is only hidden; otherwise its zone removes it through
                // the controller first.
                if (DeviceView.this.device.getZone() != null) {
                    DeviceView.this.device.getZone().removeDevice(controller, DeviceView.this.device);
                }
                // GONE hides the row and frees its space, but the view stays in its parent.
                setVisibility(View.GONE);
            }
        });

        moveUpButton = findViewById(R.id.up_btn);
        moveUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Casts the constructor's context, so a view built with any other context than a
                // ZoneActivity throws ClassCastException when this button is pressed.
                if(DeviceView.this.device.getZone() != null)
                    DeviceView.this.device.getZone().moveDeviceUp(DeviceView.this.device, (ZoneActivity)context);

            }
        });

        Button connectButton2 = findViewById(R.id.connect);
        connectButton2.setOnClickListener(pairingListener(context));

        // updateView stores the device in the field; until it runs, the field that the click
        // handlers and endEdit read is still null.
        setViewState(device.isPaired() ? ViewState.CONTROL : ViewState.CONNECT);
        updateView(device);
    }

    @Override
    public void setDevice(Device device) { updateView(device); }

    private View.OnClickListener pairingListener(final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh PairingOnClickListener is built on each click from the current device
                // field, so a device set through setDevice is the one paired.
                new PairingOnClickListener(context, device, DeviceView.this).onClick(v);
            }
        };
    }

    void updateView(Device device) {
        super.device = device;
        nameTextView.setText(device.getName());
        nameTextView2.setText(device.getName());
        nameEditText.setText(device.getName());
    }


    void setViewState(ViewState newState) {
        connectLayout.setVisibility(newState == ViewState.CONNECT ? VISIBLE : GONE);
        controlLayout.setVisibility(newState == ViewState.CONTROL ? VISIBLE : GONE);
        editLayout   .setVisibility(newState == ViewState.EDIT    ? VISIBLE : GONE);
    }

    @Override
    public void startEdit(boolean upBtnHidden) {
        setViewState(ViewState.EDIT);
        // INVISIBLE keeps the up button's space, so the edit row's layout does not shift when the
        // button is hidden.
        moveUpButton.setVisibility(upBtnHidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void endEdit() {
        super.endEdit();
        // After saving the name, returns to control or connect by the device's own paired flag;
        // unlike checkPairing this ignores the lock and the mood's pairing.
        setViewState(device.isPaired() ? ViewState.CONTROL : ViewState.CONNECT);
    }

    @Override
    public void startPairing() {
        setViewState(ViewState.CONNECT);
    }

    @Override
    public void endPairing() {
        setViewState(ViewState.CONTROL);
    }
}
