/*
 * Shows one checkable row for a Brel actuator action with open, close, stop and favourite buttons.
 * The constructor inflates the layout and caches its views, and each set*Action method forwards a
 * click listener to one button. A sticky EventBus handler on the main thread writes the name and
 * marks which buttons match the stored state. Checking only touches the checkbox, whose visibility
 * follows its checked state.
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

import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BrelActuatorActionFactoryView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private TextView title;

    private ImageButton openButton;
    private ImageButton closeButton;
    private ImageButton stopButton;
    private ImageButton favouriteButton;

    public BrelActuatorActionFactoryView(Context context) {
        super(context);

        View.inflate(context, R.layout.view_brel_actuator_action_factory, this);

        checkBox = findViewById(R.id.checkbox);

        title = findViewById(R.id.name);

        openButton = findViewById(R.id.open_button);
        closeButton = findViewById(R.id.close_button);
        stopButton = findViewById(R.id.stop_button);
        favouriteButton = findViewById(R.id.favorite_button);
    }

    public void setOpenAction(OnClickListener onClickListener){
        openButton.setOnClickListener(onClickListener);
    }

    public void setCloseAction(OnClickListener onClickListener){
        closeButton.setOnClickListener(onClickListener);
    }

    public void setStopAction(OnClickListener onClickListener){
        stopButton.setOnClickListener(onClickListener);
    }

    public void setFavouriteAction(OnClickListener onClickListener){
        favouriteButton.setOnClickListener(onClickListener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BrelActuator actuator) {
        title.setText(actuator.getName());
        // Open, stop and close read state slots 0, 1 and 2, and each lights up when its slot holds
        // the long-press value for channel 1.
        openButton.setSelected(BrelActuator.VALUE_LONG_PRESS_CHANNEL_1.equals(actuator.getState(0)));
        closeButton.setSelected(BrelActuator.VALUE_LONG_PRESS_CHANNEL_1.equals(actuator.getState(2)));
        stopButton.setSelected(BrelActuator.VALUE_LONG_PRESS_CHANNEL_1.equals(actuator.getState(1)));
        // Favourite reads the same slot 1 as stop but compares it against a different constant, so
        // both buttons depend on the single value stored there.
        favouriteButton.setSelected(BrelActuator.VALUE_LONGER_PRESS_CHANNEL_1.equals(actuator.getState(1)));
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        // Hiding with INVISIBLE keeps the checkbox's space reserved, so the row layout stays
        // fixed.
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
