/*
 * Handles a tap on a row's pair control by asking for confirmation in a dialog. On Connect it
 * sends one command through the gateway and marks the device paired. Cancel has a null listener,
 * so it only closes the dialog.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.models.Device;

/**
 * Pairs a receiver with the gateway: the user puts the receiver in learning mode and confirms,
 * then the gateway sends the on (or open) signal the receiver learns, and the row shows its
 * controls.
 */
public class PairingOnClickListener implements View.OnClickListener {

    private final Context context;
    private final Device device;
    private final EditableView view;

    public PairingOnClickListener(Context context, Device device, EditableView view) {
        this.context = context;
        this.device = device;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(context)
                .setTitle(device.getName())
                .setMessage(R.string.ics1000_pairing_instructions)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pair();
                    }
                })
                .show();
    }

    private void pair() {
        // The controller is fetched when Connect is pressed, not when the listener is made, so it
        // is the one current at that moment.
        LightwaveRFController controller = ((ApplicationContext) context.getApplicationContext()).getLightwave();
        // The model state changes before the command is sent, so the device already reads as open
        // or on. A device that opens and closes gets open; every other device gets turn on.
        if (device.isOpenClose()) {
            device.open();
            controller.getGateway().getMessageTransmitter().open(device);
        } else {
            device.turnOn();
            controller.getGateway().getMessageTransmitter().turnOn(device);
        }
        // makePaired runs first, so the device already counts as paired when endPairing runs.
        device.makePaired();
        view.endPairing();
    }
}
