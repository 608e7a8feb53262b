/*
 * Shows a checkable row for arming or disarming a security device. The constructor inflates the
 * layout and caches the checkbox, icon and title, plus the on and off buttons used as arm and
 * disarm. The two setters attach listeners to those buttons. A sticky main-thread EventBus handler
 * fills in the icon and name and selects the buttons by isArmed and isDisarmed. The checkbox is
 * shown only while checked.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SecurityActionFactoryView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private ImageView iconImageView;
    private TextView title;

    private ImageButton armButton;
    private ImageButton disarmButton;

    public SecurityActionFactoryView(Context context) {
        super(context);

        View.inflate(context, R.layout.view_security_action_factory, this);

        checkBox = findViewById(R.id.checkbox);
        iconImageView = findViewById(R.id.icon);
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
    public void onEventMainThread(SecurityDevice securityDevice) {
        iconImageView.setImageResource(securityDevice.getIcon());
        title.setText(securityDevice.getName());
        // The two flags are read separately, so each button shows exactly what its method returns;
        // if neither holds, neither is highlighted.
        armButton.setSelected(securityDevice.isArmed());
        disarmButton.setSelected(securityDevice.isDisarmed());
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        checkBox.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        // Going through setChecked keeps the checkbox's visibility in step with its new value.
        setChecked(!isChecked());
    }
}
