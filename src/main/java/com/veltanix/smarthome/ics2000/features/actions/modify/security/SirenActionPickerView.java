/*
 * Picks a siren action from a checkable row with a fixed siren icon, a name, and five buttons for
 * arm, disarm, panic, arm error and activate alarm. Sticky EventBus events on the main thread
 * supply the content. A Siren event shows the name and only the arm and disarm states, leaving the
 * other three buttons as they were. A SirenActionEdit event hides the checkbox and binds all five
 * buttons to the edit model. Without an edit model the caller wires each button through its
 * set*Action method and drives the checkbox through the Checkable methods.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.security;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.security.Siren;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SirenActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private ImageView iconImage;
    private TextView title;
    private ImageButton armButton;
    private ImageButton disarmButton;
    private ImageButton panicButton;
    private ImageButton armErrorButton;
    private ImageButton activateButton;

    public SirenActionPickerView(Context context) {
        super(context);
        // Inflating comes first because every findViewById below searches the children it attaches
        // to this row.
        inflate(context, R.layout.action_siren_view, this);
        checkBox = findViewById(R.id.checkbox);
        iconImage = findViewById(R.id.icon);
        title = findViewById(R.id.name);
        armButton = findViewById(R.id.on);
        disarmButton = findViewById(R.id.off);
        // The last three buttons use the ids button3 to button5, mapped in that order to panic,
        // arm error and activate.
        panicButton = findViewById(R.id.button3);
        armErrorButton = findViewById(R.id.button4);
        activateButton = findViewById(R.id.button5);
        // The icon is set once here and neither event changes it, unlike the security device row,
        // which takes its icon from each event.
        iconImage.setImageResource(R.drawable.icon_siren);
    }


    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        // An unchecked row uses INVISIBLE instead of GONE, so the checkbox keeps its space.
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

    /**
     * Each set*Action method reaches only its own button, and a later SirenActionEdit event
     * replaces these listeners.
     */
    public void setArmAction(OnClickListener onClick) {
        armButton.setOnClickListener(onClick);
    }

    public void setDisarmAction(OnClickListener onClick) {
        disarmButton.setOnClickListener(onClick);
    }

    public void setPanicAction(OnClickListener onClick) {
        panicButton.setOnClickListener(onClick);
    }

    public void setArmErrorAction(OnClickListener onClick) {
        armErrorButton.setOnClickListener(onClick);
    }

    public void setActivateAction(OnClickListener onClick) {
        activateButton.setOnClickListener(onClick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Siren siren) {
        // Only arm and disarm are read from the siren; panic, arm error and activate keep whatever
        // selected state they had.
        title.setText(siren.getName());
        armButton.setSelected(siren.isArmed());
        disarmButton.setSelected(siren.isDisarmed());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final SirenActionEdit viewModel) {
        // Edit mode removes the checkbox; a later setChecked would show it again as VISIBLE or
        // INVISIBLE.
        checkBox.setVisibility(GONE);
        title.setText(viewModel.getName());
        // Each button's selected flag is read from the model once. A tap only changes the model's
        // action, so the highlight updates when the next event arrives.
        armButton.setSelected(viewModel.isArmed());
        armButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onArm();
            }
        });
        disarmButton.setSelected(viewModel.isDisarmed());
        disarmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onDisarm();
            }
        });
        panicButton.setSelected(viewModel.isPanicked());
        panicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onPanicked();
            }
        });
        armErrorButton.setSelected(viewModel.isArmError());
        armErrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onArmError();
            }
        });
        // For example, when activate is the current action, only this button is selected, because
        // the other four queries read false.
        activateButton.setSelected(viewModel.isActivated());
        activateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onActivate();
            }
        });
    }

}
