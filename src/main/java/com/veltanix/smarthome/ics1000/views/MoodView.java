/*
 * Row for a mood device, with a control layout holding a button that sends the mood and an edit
 * layout holding a move-up button; only one layout shows at a time. The mood button sends
 * turnAllOff for the mood's zone when the mood is an all-off mood, and otherwise sends setMood,
 * through the controller's gateway message transmitter. mood is read from the device once in the
 * constructor; setDevice later refreshes only the device and both name labels. Pairing calls do
 * nothing.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;
import com.veltanix.smarthome.ics1000.activities.ZoneActivity;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Mood;
import com.veltanix.smarthome.ics1000.models.Zone;

/**
 * Used for icon, label and move button.
 */
public class MoodView extends BaseDeviceView {

    protected Mood mood;
    private View controlLayout;
    private View editLayout;
    private TextView nameTextView;
    private TextView nameTextView2;

    protected boolean editing = false;

    public MoodView(final Context context, final Device device) {
        super(context);
        mood = device.getMood();

        inflate(context, R.layout.mood_view, this);

        controlLayout = findViewById(R.id.control_layout);

        editLayout = findViewById(R.id.edit_layout);

        nameTextView = findViewById(R.id.name_label);

        ImageButtonWithCooldown buttonWithCooldown = findViewById(R.id.setmood_btn);
        buttonWithCooldown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device without a mood leaves this button with no effect.
                if (mood != null) {
                    Zone zone = mood.getZone();
                    String debugMoodString = "|";
                    if (zone == null) {
                        debugMoodString += "Mood|" + mood.getName();
                    } else {
                        debugMoodString += zone.getName() + "|Mood " + mood.getName();
                    }

                    if (mood.isAllOff()) {
                        int zoneID = mood.getZoneId();
                        controller.getGateway().getMessageTransmitter().turnAllOff(mood.getZone());
                    } else {
                        int zoneID = mood.getZoneId();
                        int moodID = mood.getId();
                        controller.getGateway().getMessageTransmitter().setMood(mood);
                    }
                }
            }
        });

        nameTextView2 = findViewById(R.id.name);

        moveUpButton = findViewById(R.id.up_btn);
        moveUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device outside a zone is not moved, and the context must be a ZoneActivity or
                // this cast throws.
                if (device.getZone() != null) {
                    device.getZone().moveDeviceUp(device, (ZoneActivity) context);
                }
            }
        });

        // The row starts in control mode, and updateView fills both name labels with the device
        // name.
        setViewState(ViewState.CONTROL);
        updateView(device);
    }

    public Mood getMood() {
        return mood;
    }

    @Override
    public void startPairing() {
        // Moods can't be paired.
    }

    @Override
    public void endPairing() {
        // Moods can't be paired.
    }

    @Override
    public void setDevice(Device device) {
        updateView(device);
    }

    void updateView(Device device) {
        this.device = device;
        this.nameTextView.setText(device.getName());
        this.nameTextView2.setText(device.getName());
    }

    void setViewState(ViewState viewState) {
        controlLayout.setVisibility(viewState == ViewState.CONTROL ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(viewState == ViewState.EDIT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startEdit(boolean disableMoveUp) {
        setViewState(ViewState.EDIT);
        // INVISIBLE rather than GONE keeps the button's space in the layout when moving up is
        // disabled.
        moveUpButton.setVisibility(disableMoveUp ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void endEdit() {
        super.endEdit();
        setViewState(ViewState.CONTROL);
    }

    private enum ViewState {
        CONTROL, EDIT
    }

}
