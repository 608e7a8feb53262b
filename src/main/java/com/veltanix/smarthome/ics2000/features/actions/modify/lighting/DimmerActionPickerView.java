/*
 * Shows one dimmer row with an icon, a name, a percent label, on and off buttons and a dim slider.
 * It takes sticky EventBus events on the main thread. An Entity sets the icon and name, a Switch
 * sets the on and off selection, and a Dimmer moves the slider to the device level. A
 * DimmerActionEdit binds every control to the view model being edited. Without a view model,
 * callers attach their own listeners through the three setters.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Switch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DimmerActionPickerView extends RelativeLayout implements Checkable {

    private ImageView iconImageView;
    private CheckBox checkBox;
    private TextView title;
    private TextView percentText;
    private ImageButton onButton;
    private ImageButton offButton;
    private SeekBar seekBar;

    public DimmerActionPickerView(final Context context) {
        super(context);
        inflate(context, R.layout.action_dimmer_view, this);
        iconImageView = findViewById(R.id.icon);
        checkBox = findViewById(R.id.checkbox);
        title = findViewById(R.id.name);
        percentText = findViewById(R.id.percent);
        // Forces the percent label visible, whatever the layout declares.
        percentText.setVisibility(VISIBLE);
        onButton = findViewById(R.id.on);
        offButton = findViewById(R.id.off);
        seekBar = findViewById(R.id.dimmer_slider);
    }

    public void setOnAction(final OnClickListener listener) {
        onButton.setOnClickListener(listener);
    }

    public void setOffAction(final OnClickListener listener) {
        offButton.setOnClickListener(listener);
    }

    public void setDimAction(final SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Entity entity) {
        iconImageView.setImageResource(entity.getIcon());
        title.setText(entity.getName());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Switch entity) {
        onButton.setSelected(entity.isOn());
        offButton.setSelected(entity.isOff());
    }

    /**
     * Moves the slider to the device level as a percent and leaves the on and off selection as it
     * is. For example, with a max level of 255, level 127 shows 50, and a device with no level
     * shows 0.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Dimmer entity) {
        int dimValue = 0;
        if(entity.hasLevel()) {
            dimValue = Math.round((entity.getLevel() + 1) * (100f / (entity.getMaxLevel() + 1)));
        }
        // When the value changes, setProgress also calls any listener already attached, such as
        // one set through setDimAction.
        seekBar.setProgress(dimValue);
        setDimPercentageText(dimValue);
    }

    /**
     * The checkbox is hidden for the edited action, and the listeners attached below replace any
     * set through the setters.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DimmerActionEdit viewModel) {
        checkBox.setVisibility(GONE);
        iconImageView.setImageResource(viewModel.getIcon());
        title.setText(viewModel.getName());
        onButton.setSelected(viewModel.isOn());
        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View config) {
                viewModel.onOnClicked();
            }
        });
        offButton.setSelected(viewModel.isOff());
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View config) {
                viewModel.onOffClicked();
            }
        });
        // Progress is set before the new listener is attached, so this starting value never
        // reaches onDim.
        final int dimPercent = viewModel.getDimPercent();
        setDimPercentageText(dimPercent);
        seekBar.setProgress(dimPercent);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Runs for drags and for changes made from code alike, because fromUser is
                // ignored. Each step updates the label and the pending level, but not the stored
                // action.
                setDimPercentageText(progress);
                viewModel.onDim(progress);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The action is stored only when a touch drag ends; changes made from code never
                // reach onStopDimming.
                viewModel.onStopDimming();
            }
        });
    }

    public void setDimPercentageText(final int percent) {
        // A progress of 50 is shown as 50%.
        percentText.setText(String.format("%s%%", percent));
    }

    @Override
    public void setChecked(final boolean checked) {
        checkBox.setChecked(checked);
        // INVISIBLE rather than GONE keeps the row's space while it is unchecked.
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
