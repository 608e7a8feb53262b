/*
 * Row for a found Zigbee device. The name comes from sticky EventBus ZigbeeDevice events. The
 * checked state lives only in the CheckBox, which the list's choice mode sets through Checkable.
 */
package com.veltanix.smarthome.views.ics2000;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A found Zigbee device with a checkbox; the list's choice mode checks it through Checkable.
 */
public class CheckedZigbeeView extends LinearLayout implements Checkable {
    private CheckBox checkBox;
    private TextView nameView;

    public CheckedZigbeeView(Context context) {
        super(context);
        inflate(context, R.layout.checked_zigbee_item, this);
        checkBox = findViewById(R.id.checkbox);
        nameView = findViewById(R.id.name);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeDevice device) {
        nameView.setText(device.getName());
    }

    @Override
    public void setChecked(boolean checked) {
        // No separate field is kept; the checkbox holds the state and isChecked reads it back from
        // there.
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        // Built on the other two methods, so it always flips the checkbox's current state.
        setChecked(!isChecked());
    }
}
