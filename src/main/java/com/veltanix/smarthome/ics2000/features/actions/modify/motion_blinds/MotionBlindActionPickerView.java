/*
 * A checkable row for a motion blind whose layout depends on its host. Inside ActionEditActivity
 * it inflates the single-blind control layout and looks up no child views. Anywhere else it
 * inflates the action row and keeps references to its checkbox, name and control button. A sticky
 * MotionBlind event on the main thread sets the name, and setControlAction attaches the click
 * listener for the control button.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.motion_blinds;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MotionBlindActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private TextView title;
    private View controlButton;
    private Context context;

    public MotionBlindActionPickerView(final Context context) {
        super(context);
        this.context = context;
        // This tests the concrete Context class, so a context that wraps that activity takes the
        // other branch.
        if (context instanceof ActionEditActivity) {
            inflate(context, R.layout.control_motion_blinds_single_view, this);
        } else {
            final View view = inflate(context, R.layout.action_motion_blind_view, this);
            checkBox = view.findViewById(R.id.checkbox);
            title = view.findViewById(R.id.name);
            controlButton = view.findViewById(R.id.control);
        }
    }

    public void setControlAction(OnClickListener listener) {
        controlButton.setOnClickListener(listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MotionBlind blind) {
        title.setText(blind.getName());
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        // As in the other pickers, an unchecked box uses INVISIBLE so the row keeps its space.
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

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MotionBlindActionEdit viewModel) {

    }
}
