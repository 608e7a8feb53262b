/*
 * A row view that shows an actuator's name with open, close, stop and favourite buttons and a
 * checkbox. It is filled through sticky EventBus events delivered on the main thread: an actuator
 * event marks the buttons from the device's live state, while an edit view model event marks them
 * from the model's chosen action and routes clicks to the model. The Checkable methods drive the
 * checkbox so the row can act as a checkable item.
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
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrelActionPickerView extends RelativeLayout implements Checkable
{
    private CheckBox checkBox;
    private TextView title;
    private ImageButton openButton;
    private ImageButton closeButton;
    private ImageButton stopButton;
    private ImageButton favoriteButton;

    /**
     * Inflates the layout with this view as parent and caches the child views, including the
     * favourite button found by the favourite id.
     */
    public BrelActionPickerView(Context context)
    {
        super(context);
        View v = inflate(context, R.layout.action_brel_actuator_view, this);
        checkBox = v.findViewById(R.id.checkbox);
        title = v.findViewById(R.id.name);
        openButton = v.findViewById(R.id.open);
        closeButton = v.findViewById(R.id.close);
        stopButton = v.findViewById(R.id.stop);
        favoriteButton = v.findViewById(R.id.favourite);
    }

    /**
     * Each setter replaces any listener already on the button, including those set by the view
     * model handler; the last call wins.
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

    public void setFavouriteAction(OnClickListener listener) { favoriteButton.setOnClickListener(listener); }

    /**
     * Sticky subscription means the last posted event of this type is delivered when the view
     * registers. This handler sets only text and selection, four buttons from the four device
     * states, and installs no click listeners.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BrelActuator actuator)
    {
        title.setText(actuator.getName());
        openButton.setSelected(actuator.isOpen());
        closeButton.setSelected(actuator.isClosed());
        stopButton.setSelected(actuator.isStopped());
        favoriteButton.setSelected(actuator.isFavourited());
    }

    /**
     * Hides the checkbox with GONE so it takes no space. Selection is read from the model once
     * here; clicks call the model, and the buttons are marked again only when one of these
     * handlers runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BrelActionEdit viewModel)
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
        favoriteButton.setSelected(viewModel.isFavorited());
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                viewModel.onFavoriteClicked();
            }
        });
    }

    /**
     * INVISIBLE keeps the checkbox's space when unchecked, unlike GONE from the view model
     * handler; calling this afterwards makes the checkbox visible or invisible again.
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
