/*
 * Shows one Somfy actuator row in an action picker, with a checkbox, a name and open, close and
 * stop buttons inflated from a layout. Callers can attach their own click listeners through the
 * three setters. The view can also be registered with EventBus, which delivers a sticky
 * SomfyActuator to show the device's live state, or a sticky SomfyActionEdit to bind the buttons
 * to an action being edited. The Checkable methods let a list drive the checkbox.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.actuators;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SomfyActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private TextView title;
    private ImageButton openButton;
    private ImageButton closeButton;
    private ImageButton myButton;

    public SomfyActionPickerView(final Context context) {
        super(context);
        View view = inflate(context, R.layout.somfy_actuator_action_view, this);
        checkBox = view.findViewById(R.id.checkbox);
        title = view.findViewById(R.id.name);
        openButton = view.findViewById(R.id.open);
        closeButton = view.findViewById(R.id.close);
        // myButton is looked up by the stop id, and both setStopAction and the view model's
        // my-action use it.
        myButton = view.findViewById(R.id.stop);
    }

    public void setOpenAction(final OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }

    public void setCloseAction(final OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setStopAction(final OnClickListener listener) {
        myButton.setOnClickListener(listener);
    }

    /**
     * Shows the device's current state, with each button selected only when its matching state
     * holds.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SomfyActuator actuator) {
        title.setText(actuator.getName());
        openButton.setSelected(actuator.isOpen());
        closeButton.setSelected(actuator.isClosed());
        myButton.setSelected(actuator.isStopped());
    }

    /**
     * Binding a view model hides the checkbox and replaces any listeners set through the setters,
     * so from then on each press goes to the view model instead.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SomfyActionEdit viewModel) {
        checkBox.setVisibility(GONE);
        title.setText(viewModel.getName());
        openButton.setSelected(viewModel.isOpen());
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                viewModel.onOpenClicked();
            }
        });
        closeButton.setSelected(viewModel.isClosed());
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                viewModel.onCloseClicked();
            }
        });
        myButton.setSelected(viewModel.isMy());
        myButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                viewModel.onMyClicked();
            }
        });
    }

    @Override
    public void setChecked(final boolean checked) {
        checkBox.setChecked(checked);
        // An unchecked row hides the box with INVISIBLE rather than GONE, so the row keeps its
        // layout space.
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

}
