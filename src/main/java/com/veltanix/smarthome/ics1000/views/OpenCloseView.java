/*
 * Builds a device row with three mutually exclusive panels (connect, control and edit) from one
 * inflated layout, and switches between them through setViewState. The open, close and stop
 * buttons each update the local Device model first. They then send the matching command through
 * the gateway's message transmitter, reached from the inherited controller. Two connect buttons
 * start pairing, the edit panel removes or reorders the device in its zone, and updateView keeps
 * three name labels in step with the current device.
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

public class OpenCloseView extends BaseDeviceView {

    private TextView nameTextView;
    private TextView nameTextView2;
    private TextView nameEditText;
    private View connectLayout;
    private View controlLayout;
    private View editLayout;

    /**
     * Only one panel shows at a time; setViewState maps each value to exactly one layout and hides
     * the other two with GONE.
     */
    private enum ViewState {
        CONNECT, CONTROL, EDIT
    }

    public OpenCloseView(final Context context, final Device device) {
        super(context);

        inflate(context, R.layout.openclose_view, this);

        connectLayout = findViewById(R.id.connect_layout);
        controlLayout = findViewById(R.id.control_layout);
        editLayout = findViewById(R.id.edit_layout);

        nameTextView2 = findViewById(R.id.name_label2);
        Button pair2Button = findViewById(R.id.connect2);
        // Each of the two connect buttons gets its own PairingOnClickListener for the same device
        // and this view.
        pair2Button.setOnClickListener(new PairingOnClickListener(context, device, this));

        nameTextView = findViewById(R.id.name_label);

        final ImageButtonWithCooldown openButton = findViewById(R.id.open_btn);
        final ImageButtonWithCooldown closeButton = findViewById(R.id.close_btn);
        final ImageButtonWithCooldown stopButton = findViewById(R.id.stop);
        // Each control button stops the cooldown animation on the other two before acting, and the
        // model is changed before the command is transmitted.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeButton.stopAnimation();
                stopButton.stopAnimation();
                device.open();
                controller.getGateway().getMessageTransmitter().open(device);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openButton.stopAnimation();
                stopButton.stopAnimation();
                device.close();
                controller.getGateway().getMessageTransmitter().close(device);
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openButton.stopAnimation();
                closeButton.stopAnimation();
                device.stop();
                controller.getGateway().getMessageTransmitter().stop(device);
            }
        });
        // The stop button keeps its listener but starts removed from the layout.
        stopButton.setVisibility(GONE);

        nameEditText = findViewById(R.id.name);
        ImageButton deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A device without a zone is removed from no model, yet the row is still hidden
                // with GONE so it stops taking space.
                if (device.getZone() != null) {
                    device.getZone().removeDevice(controller, device);
                }
                setVisibility(View.GONE);
            }
        });

        moveUpButton = findViewById(R.id.up_btn);
        moveUpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (device.getZone() != null) {
                    // The context is cast to ZoneActivity, so this view must be hosted by that
                    // activity or the click throws ClassCastException.
                    device.getZone().moveDeviceUp(device, (ZoneActivity) context);
                }
            }
        });

        Button pairButton = findViewById(R.id.connect);
        pairButton.setOnClickListener(new PairingOnClickListener(context, device, this));

        // Unpaired devices start on the connect panel and paired ones on the control panel.
        setViewState(device.isPaired() ? ViewState.CONTROL : ViewState.CONNECT);
        updateView(device);
    }

    @Override
    public void setDevice(Device device) {
        updateView(device);
    }

    void updateView(Device device) {
        // Keeps the inherited device field current, so endEdit reads the paired flag of the latest
        // object.
        this.device = device;
        nameTextView.setText(device.getName());
        nameTextView2.setText(device.getName());
        nameEditText.setText(device.getName());
    }

    void setViewState(ViewState viewState) {
        connectLayout.setVisibility(viewState == ViewState.CONNECT ? View.VISIBLE : View.GONE);
        controlLayout.setVisibility(viewState == ViewState.CONTROL ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(viewState == ViewState.EDIT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startEdit(boolean first) {
        setViewState(ViewState.EDIT);
        // INVISIBLE rather than GONE keeps the button's space, so the first row lines up with the
        // others while it cannot move further up.
        moveUpButton.setVisibility(first ? INVISIBLE : View.VISIBLE);
    }

    @Override
    public void endEdit() {
        super.endEdit();
        // Returns to the panel the constructor would pick, based on the paired flag at this
        // moment.
        setViewState(device.isPaired() ? ViewState.CONTROL : ViewState.CONNECT);
    }

    @Override
    public void startPairing() {
        setViewState(ViewState.CONNECT);
    }

    @Override
    public void endPairing() {
        // Shows the control panel without checking isPaired.
        setViewState(ViewState.CONTROL);
    }
}
