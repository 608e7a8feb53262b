/*
 * Shows one built-in Zigbee switch row in an action picker, reusing action_switch_view: a
 * checkbox, an icon, a name and on/off buttons. A sticky ZigbeeBuiltInSwitch event shows the
 * device's current state. A sticky ZigbeeBuiltinSwitchActionEdit event shows the chosen action and
 * sends button clicks to that model. The Checkable methods keep the row's checked state in the
 * checkbox itself.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeBuiltinSwitchActionPickerView extends RelativeLayout implements Checkable {
    private CheckBox checkbox;
    private ImageView iconImage;
    private TextView title;

    private ImageButton onButton;
    private ImageButton offButton;

    public ZigbeeBuiltinSwitchActionPickerView(Context context) {
        super(context);

        View view = View.inflate(context, R.layout.action_switch_view, this);

        checkbox = view.findViewById(R.id.checkbox);
        iconImage = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.name);

        onButton = view.findViewById(R.id.on);
        offButton = view.findViewById(R.id.off);
    }

    public void setOnAction(OnClickListener action) {
        onButton.setOnClickListener(action);
    }

    public void setOffAction(OnClickListener action) {
        offButton.setOnClickListener(action);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeBuiltInSwitch viewModel) {
        iconImage.setImageResource(viewModel.getIcon());
        title.setText(viewModel.getName());
        onButton.setSelected(viewModel.isOn());
        offButton.setSelected(viewModel.isOff());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ZigbeeBuiltinSwitchActionEdit zbisEdit) {
        // GONE removes the checkbox from layout in edit mode, but setChecked afterwards would
        // bring it back as VISIBLE or INVISIBLE.
        checkbox.setVisibility(GONE);
        title.setText(zbisEdit.getName());
        onButton.setSelected(zbisEdit.isOn());
        // Replaces any listener given through setOnAction, and the off button below is handled the
        // same way.
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zbisEdit.onOnClicked();
            }
        });
        offButton.setSelected(zbisEdit.isOff());
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zbisEdit.onOffClicked();
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // An unchecked row keeps the checkbox's space but hides it.
        checkbox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
