/*
 * Picks an arm or disarm action for the security system as a whole, from a checkable row with a
 * title and two buttons. A sticky SecurityModule event on the main thread shows a fixed security
 * system label and the module's arm state. A SecurityDeviceActionEdit event shows the model's
 * name, hides the checkbox and sends each button tap to the model. Without an edit model the
 * caller supplies the button listeners and drives the check state through the Checkable methods.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.security;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecuritySystemActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private TextView title;
    private ImageButton armButton;
    private ImageButton disarmButton;

    public SecuritySystemActionPickerView(Context context) {
        super(context);
        // The lookups that follow depend on this inflate having attached the layout's children to
        // this view.
        inflate(context, R.layout.action_security_module_view, this);
        checkbox = findViewById(R.id.checkbox);
        title = findViewById(R.id.name);
        armButton = findViewById(R.id.on);
        disarmButton = findViewById(R.id.off);
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // INVISIBLE rather than GONE keeps the checkbox's space while the row is unchecked.
        checkbox.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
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
    public void onEventMainThread(SecurityModule module) {
        // This event never shows the module's own name; the title is the fixed string resource,
        // whereas the edit event shows the model's name.
        title.setText(R.string.security_system);
        armButton.setSelected(module.isArmed());
        disarmButton.setSelected(module.isDisarmed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final SecurityDeviceActionEdit viewModel) {
        // Edit mode takes the checkbox out of the layout; a later setChecked brings it back.
        checkbox.setVisibility(GONE);
        title.setText(viewModel.getName());
        armButton.setSelected(viewModel.isArmed());
        // This listener replaces any set through setArmAction. The tap does not update the
        // button's selected flag; the next event does.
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
