package com.veltanix.smarthome.ics2000.features.rule.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.Transmitter;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.devices.IRemoteControl;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.veltanix.smarthome.commons.utils.Extras.EXTRA_CONDITIONS;

/**
 * Picks the channel and the on or off button of a remote control or wall switch trigger. It
 * starts from the "condition" extra and returns the new trigger as a one-element list under
 * EXTRA_CONDITIONS.
 */
public class RemoteEditActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    private Entity entity;
    private Spinner channelSpinner;
    private ImageButton onButton;
    private ImageButton offButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_remote_channel);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        Condition condition = (Condition) getIntent().getSerializableExtra("condition");
        entity = condition.getEntity();

        // Channels are shown one-based: "Channel 1" is index 0.
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < entity.get(Transmitter.class).getChannelCount(); i++) {
            channels.add(String.format(Locale.US, "%s %d", getString(R.string.channel), i + 1));
        }
        channelSpinner = findViewById(R.id.spinner_choose_channel);
        channelSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, channels));
        channelSpinner.setSelection(condition.getIndex());

        onButton = findViewById(R.id.btn_on);
        offButton = findViewById(R.id.btn_off);
        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(true);
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(false);
            }
        });
        // The on button sends "pressed", the off button "released".
        setOn(IRemoteControl.VALUE_PRESSED.equals(condition.getValue()));
    }

    private void setOn(boolean on) {
        onButton.setSelected(on);
        offButton.setSelected(!on);
    }

    @Override
    public void onDonePressed() {
        Transmitter transmitter = entity.get(Transmitter.class);
        int channel = channelSpinner.getSelectedItemPosition();
        Condition condition = onButton.isSelected() ? transmitter.isPressed(channel) : transmitter.isReleased(channel);
        condition.setTrigger(true);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONDITIONS, (Serializable) Collections.singletonList(condition));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAddPressed() {
    }

    @Override
    public void onEditPressed() {
    }

    @Override
    public void onWarningPressed() {
    }
}
