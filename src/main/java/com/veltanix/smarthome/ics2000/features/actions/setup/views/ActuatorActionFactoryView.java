/*
 * Builds one checkable row for choosing an actuator action. The constructor inflates the layout
 * and caches the checkbox, the title and three buttons. The set*Action methods hand click
 * listeners to those buttons. A sticky main-thread EventBus handler fills in the title and
 * highlights the buttons that match the actuator's state. Checked state lives only in the
 * checkbox, and toggle goes through setChecked so the checkbox's visibility stays in step.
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

import com.veltanix.smarthome.commons.models.devices._433.Actuator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ActuatorActionFactoryView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private TextView title;

    private ImageButton openButton;
    private ImageButton closeButton;
    private ImageButton stopButton;

    public ActuatorActionFactoryView(Context context) {
        super(context);

        View.inflate(context, R.layout.view_actuator_action_factory, this);

        checkBox = findViewById(R.id.checkbox);

        title = findViewById(R.id.name);

        openButton = findViewById(R.id.open_button);
        closeButton = findViewById(R.id.close_button);
        stopButton = findViewById(R.id.stop_button);
    }

    public void setOpenAction(View.OnClickListener onClickListener){
        openButton.setOnClickListener(onClickListener);
    }

    public void setCloseAction(View.OnClickListener onClickListener){
        closeButton.setOnClickListener(onClickListener);
    }

    public void setStopAction(View.OnClickListener onClickListener){
        stopButton.setOnClickListener(onClickListener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Actuator actuator) {
        title.setText(actuator.getName());
        // Open and close both compare state slot 0, while stop reads slot 1; calling equals on the
        // constant means a null state just leaves the button unselected.
        openButton.setSelected(Actuator.VALUE_OPEN.equals(actuator.getState(0)));
        closeButton.setSelected(Actuator.VALUE_CLOSE.equals(actuator.getState(0)));
        stopButton.setSelected(Actuator.VALUE_STOP.equals(actuator.getState(1)));
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        // INVISIBLE rather than GONE keeps the checkbox's space, so the row does not shift when it
        // is ticked.
        checkBox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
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
