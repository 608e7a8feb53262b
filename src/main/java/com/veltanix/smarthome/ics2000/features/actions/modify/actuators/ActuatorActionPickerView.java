/*
 * A row view that shows an actuator's name with open, close and stop buttons and a checkbox. It is
 * filled through sticky EventBus events delivered on the main thread: an actuator event marks the
 * buttons from the device's own state, while an edit view model event marks them from the model's
 * chosen action and sends clicks to the model. The Checkable methods drive the checkbox so the row
 * can serve as a checkable item.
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
import com.veltanix.smarthome.commons.models.devices._433.Actuator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActuatorActionPickerView extends RelativeLayout implements Checkable
{
    private CheckBox checkBox;
    private TextView title;
    private ImageButton openButton;
    private ImageButton closeButton;
    private ImageButton stopButton;

    /**
     * Inflates the layout with this view as its parent and caches the child views; every other
     * method relies on these lookups.
     */
    public ActuatorActionPickerView(Context context)
    {
        super(context);
        View v = inflate(context, R.layout.action_actuator_view, this);
        checkBox = v.findViewById(R.id.checkbox);
        title = v.findViewById(R.id.name);
        openButton = v.findViewById(R.id.open);
        closeButton = v.findViewById(R.id.close);
        stopButton = v.findViewById(R.id.stop);
    }

    /**
     * These setters replace any existing listener, including those installed by the view model
     * handler; whichever call comes last wins.
     */
    public void setOpenAction(OnClickListener listener)
    {
        openButton.setOnClickListener(listener);
    }

    public void setCloseAction(OnClickListener listener)
    {
        closeButton.setOnClickListener(listener);
    }

    public void setStopAction(OnClickListener listener)
    {
        stopButton.setOnClickListener(listener);
    }

    /**
     * Sticky subscribers also get the last posted event of this type when they register, so the
     * row fills in without waiting for a new post. Only text and selection are set here; no click
     * listeners are installed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Actuator actuator)
    {
        title.setText(actuator.getName());
        openButton.setSelected(actuator.isOpen());
        closeButton.setSelected(actuator.isClosed());
        stopButton.setSelected(actuator.isStopped());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ActuatorActionEdit viewModel)
    {
        checkBox.setVisibility(View.GONE);
        title.setText(viewModel.getName());
        openButton.setSelected(viewModel.isOpen());
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                viewModel.onOpenClicked();
            }
        });
        closeButton.setSelected(viewModel.isClosed());
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                viewModel.onCloseClicked();
            }
        });
        stopButton.setSelected(viewModel.isStopped());
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                viewModel.onStopClicked();
            }
        });
    }

    /**
     * INVISIBLE keeps the checkbox's space when unchecked, unlike the GONE set by the view model
     * handler; a later call here shows it again.
     */
    @Override
    public void setChecked(boolean checked)
    {
        checkBox.setChecked(checked);
        checkBox.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isChecked()
    {
        return checkBox.isChecked();
    }

    @Override
    public void toggle()
    {
        setChecked(!isChecked());
    }
}
