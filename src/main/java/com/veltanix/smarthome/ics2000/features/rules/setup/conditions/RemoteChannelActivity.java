/*
 * Lets the user pick one channel of a remote-control device and an on or off state, and returns
 * them as a single equality condition. onCreate reads the device from the intent, builds a
 * label-to-index channel map that feeds the spinner, and wires two buttons that set isOn.
 * onDonePressed maps the selected label back to an index, builds the condition and returns it in
 * the result intent, or cancels when the device is not an Entity.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.content.Intent;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.IRemoteControl;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class RemoteChannelActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {

    private Spinner channelSpinner;
    /**
     * Maps each visible spinner label to its zero-based channel index; onDonePressed relies on the
     * labels being unique to look the index back up.
     */
    private Map<String, Integer> channelMap;
    /**
     * Starts false, matching the off button being preselected in onCreate, so pressing done
     * without touching either button yields value 0.
     */
    private boolean isOn;
    private IRemoteControl device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_remote_channel);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        device = (IRemoteControl) getIntent().getSerializableExtra(Extras.EXTRA_DEVICE);

        // LinkedHashMap keeps insertion order, so the spinner lists channels in ascending order;
        // e.g. a channel count of 3 gives one-based labels 1 to 3 mapped to 0, 1 and 2.
        channelMap = new LinkedHashMap<>();
        for (int i=0; i < device.getChannelCount(); i++) {
            String key = String.format(Locale.US, "%s %d", getString(R.string.channel), i+1);
            channelMap.put(key, i);
        }
        ArrayAdapter<String> channelAdapter = new ArrayAdapter<>(this,
                R.layout.support_simple_spinner_dropdown_item, new ArrayList<>(channelMap.keySet()));

        channelSpinner = findViewById(R.id.spinner_choose_channel);
        channelSpinner.setAdapter(channelAdapter);

        final ImageButton onButton = findViewById(R.id.btn_on);
        final ImageButton offButton = findViewById(R.id.btn_off);

        // Each button sets its own and the other's selected state so exactly one appears selected,
        // and isOn follows the visible choice.
        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton.setSelected(true);
                offButton.setSelected(false);
                isOn = true;
            }
        });

        offButton.setSelected(true);
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton.setSelected(false);
                offButton.setSelected(true);
                isOn = false;
            }
        });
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

    @Override
    public void onDonePressed() {
        String channelKey = (String)channelSpinner.getSelectedItem();
        // Converts the displayed label back to the zero-based index, e.g. the label ending in 2
        // gives 1.
        int channel = channelMap.get(channelKey);

        int value = isOn ? 1 : 0;

        // Condition is built from an Entity, so a device that is only an IRemoteControl cannot
        // become a condition and the caller receives RESULT_CANCELED instead.
        if (device instanceof Entity) {
            Entity device = (Entity) this.device;
            Condition condition = new Condition(device, channel, RelationalOperator.EQUAL, value);
            Intent intent = new Intent();
            intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) Collections
                    .singletonList(condition));
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        setResult(RESULT_CANCELED);
        finish();
    }
}
