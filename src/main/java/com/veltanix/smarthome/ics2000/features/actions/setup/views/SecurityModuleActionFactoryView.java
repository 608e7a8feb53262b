/*
 * Provides a checkable row for arming or disarming the security module. The constructor inflates
 * the layout and uses its on and off buttons as arm and disarm, whose listeners come from the two
 * setters. A sticky main-thread EventBus handler selects the buttons from the module's armed
 * state. Checking the row shows or hides the checkbox.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SecurityModuleActionFactoryView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private TextView title;

    private ImageButton armButton;
    private ImageButton disarmButton;

    public SecurityModuleActionFactoryView(Context context) {
        super(context);

        inflate(context, R.layout.view_security_module_action_factory, this);

        checkbox = findViewById(R.id.checkbox);

        title = findViewById(R.id.name);

        armButton = findViewById(R.id.on_button);
        disarmButton = findViewById(R.id.off_button);
    }

    public void setArmAction(OnClickListener onClickListener) {
        armButton.setOnClickListener(onClickListener);
    }

    public void setDisarmAction(OnClickListener onClickListener) {
        disarmButton.setOnClickListener(onClickListener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SecurityModule securityModule) {
        // The title is always the fixed module string resource, not a name read from the module.
        title.setText(R.string.device_module);
        armButton.setSelected(securityModule.isArmed());
        disarmButton.setSelected(securityModule.isDisarmed());
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // INVISIBLE keeps the checkbox's space, so the row does not shift.
        checkbox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    public void toggle() {
        // toggle routes through setChecked, so visibility follows the new value.
        setChecked(!isChecked());
    }
}
