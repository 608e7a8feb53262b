/*
 * Row view for picking devices: an icon, name, state line and checkbox, with Checkable calls
 * forwarded to the checkbox and its content refreshed from a CheckedDeviceViewModel.
 */
package com.veltanix.smarthome.ics2000.features.devices.groups;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.Device;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckedDeviceView extends LinearLayout implements Checkable {
    private ImageView iconView;
    private TextView titleTextView;
    private TextView stateTextView;
    private CheckBox checkBox;
    /**
     * Kept so updateView can reattach it after applying the model's checked state without firing
     * it.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public CheckedDeviceView(Context context) {
        super(context);
        init();
    }

    protected void init() {
        // Inflates into this layout itself, so the lookups below find children of this view.
        View view = inflate(getContext(), R.layout.checked_device_item, this);
        iconView = findViewById(R.id.icon);
        titleTextView = view.findViewById(R.id.name);
        stateTextView = view.findViewById(R.id.state);
        checkBox = findViewById(R.id.checkbox);
    }

    public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
        // The listener is also stored, because updateView detaches and reattaches it on every
        // refresh.
        checkBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the checkbox listener fires for toggles as well.
        setChecked(!isChecked());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateView(@NonNull CheckedDeviceViewModel viewModel) {
        Device device = viewModel.getDevice();
        iconView.setImageResource(device.getIcon());
        titleTextView.setText(device.getName());
        // Connected devices get the maximum-groups text and others the offline text; the line is
        // visible only when isStateVisible returns true.
        stateTextView.setText(viewModel.isConnected() ? R.string.maximum_groups_reached : R.string.offline);
        stateTextView.setVisibility(viewModel.isStateVisible() ? VISIBLE : GONE);
        // Remove potential listener from recycled view to avoid messing up check state on screen scroll
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(viewModel.isChecked());
        checkBox.setOnCheckedChangeListener(listener);
        // A disabled box still shows the checked value taken from the model.
        checkBox.setEnabled(viewModel.isEnabled());
    }
}
