/*
 * Shows one switch row in an action picker, inflated from action_switch_view: a checkbox, an icon,
 * a name and on/off buttons. Two sticky EventBus handlers fill it on the main thread. One takes a
 * Switch device and shows its current state. The other takes a SwitchActionEdit, shows the chosen
 * action and sends button clicks to that model. Listeners given through setOnAction and
 * setOffAction are replaced by the edit handler, so whichever sets them last wins.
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
import com.veltanix.smarthome.commons.models.devices._433.Switch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwitchActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkbox;
    private ImageView iconImage;
    private TextView title;

    private ImageButton onButton;
    private ImageButton offButton;

    public SwitchActionPickerView(Context context) {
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

    /**
     * Sticky, so a Switch posted earlier is delivered as soon as this view subscribes. The
     * buttons' selected state mirrors the device's current state, not a chosen action.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch viewModel) {
        iconImage.setImageResource(viewModel.getIcon());
        title.setText(viewModel.getName());
        onButton.setSelected(viewModel.isOn());
        offButton.setSelected(viewModel.isOff());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SwitchActionEdit viewModel) {
        // GONE removes the checkbox from layout in edit mode, but a later setChecked call would
        // make it VISIBLE or INVISIBLE again.
        checkbox.setVisibility(GONE);
        title.setText(viewModel.getName());
        onButton.setSelected(viewModel.isOn());
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onOnClicked();
            }
        });
        offButton.setSelected(viewModel.isOff());
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onOffClicked();
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
        // INVISIBLE rather than GONE keeps the checkbox's space when unchecked, so the row's
        // layout does not change as it toggles.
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
