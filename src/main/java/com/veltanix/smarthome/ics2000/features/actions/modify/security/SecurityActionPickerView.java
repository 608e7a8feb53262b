/*
 * Picks an arm or disarm action for a security device from a checkable row with an icon, a name,
 * and arm and disarm buttons. Content arrives as sticky EventBus events on the main thread. A
 * SecurityDevice event shows the device's icon, name and current arm state. A
 * SecurityDeviceActionEdit event hides the checkbox and binds both buttons to the edit model, so a
 * tap records the chosen action. Outside edit mode the caller wires the buttons through
 * setArmAction and setDisarmAction and drives the checkbox through the Checkable methods.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.security;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private ImageView iconImageView;
    private TextView title;
    private ImageButton armButton;
    private ImageButton disarmButton;

    public SecurityActionPickerView(Context context) {
        super(context);
        // Inflating into this view attaches the layout's children here, so the lookups below
        // search this row and must come after it.
        inflate(context, R.layout.action_security_view, this);
        checkBox = findViewById(R.id.checkbox);
        iconImageView = findViewById(R.id.icon);
        title = findViewById(R.id.name);
        armButton = findViewById(R.id.on);
        disarmButton = findViewById(R.id.off);
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        // An unchecked row hides the checkbox, but INVISIBLE rather than GONE keeps its space.
        checkBox.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public void setArmAction(OnClickListener onClick) {
        armButton.setOnClickListener(onClick);
    }

    public void setDisarmAction(OnClickListener onClick) {
        disarmButton.setOnClickListener(onClick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SecurityDevice device) {
        // getIcon supplies a drawable resource id, which is passed straight to setImageResource.
        iconImageView.setImageResource(device.getIcon());
        title.setText(device.getName());
        // The device gives separate armed and disarmed flags, so each button's selection is set
        // independently.
        armButton.setSelected(device.isArmed());
        disarmButton.setSelected(device.isDisarmed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final SecurityDeviceActionEdit viewModel) {
        // Edit mode removes the checkbox; a later setChecked would show it again.
        checkBox.setVisibility(GONE);
        iconImageView.setImageResource(viewModel.getIcon());
        title.setText(viewModel.getName());
        armButton.setSelected(viewModel.isArmed());
        // These listeners override any set through setArmAction or setDisarmAction. A tap changes
        // the model's action, but the selected flags here change only when another event is
        // delivered.
        armButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onArm();
            }
        });
        disarmButton.setSelected(viewModel.isDisarmed());
        disarmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onDisarm();
            }
        });
    }

}
