/*
 * Shows a dimmable Zigbee light row in an action picker, inflated from action_zigbee_light_view
 * with its color ring hidden: on/off buttons, a slider and a percent label. A sticky Entity event
 * fills the row from the device's switch and dimmer components. A sticky
 * ZigbeeBuiltinDimmerActionEdit event instead binds the buttons and slider to that edit model.
 * Slider moves update the model's dim level and the label at once, while the chosen action changes
 * only when the user releases the slider.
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
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.views.widgets.ColorRingView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeBuiltinDimmerActionPickerView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView percentText;

    private ImageButton onButton;
    private ImageButton offButton;

    private ColorRingView colorRingView;
    private View dimLayout;
    private SeekBar seekBar;

    public ZigbeeBuiltinDimmerActionPickerView(Context context) {
        super(context);

        inflate(context, R.layout.action_zigbee_light_view, this);

        checkBox = findViewById(R.id.checkbox);
        iconImageView = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);
        percentText = findViewById(R.id.percent);

        onButton = findViewById(R.id.on);
        offButton = findViewById(R.id.off);

        dimLayout = findViewById(R.id.dimmer_controls);
        seekBar = findViewById(R.id.dimmer_slider);
        percentText.setVisibility(VISIBLE);

        colorRingView = findViewById(R.id.color);
        // The color ring stays hidden, and nothing in this view shows it again.
        colorRingView.setVisibility(GONE);
    }

    public void setOnAction(OnClickListener action) {
        onButton.setOnClickListener(action);
    }

    public void setOffAction(OnClickListener action) {
        offButton.setOnClickListener(action);
    }

    /**
     * A listener set here is replaced once a ZigbeeBuiltinDimmerActionEdit event arrives.
     */
    public void setDimAction(SeekBar.OnSeekBarChangeListener seekbar) {
        seekBar.setOnSeekBarChangeListener(seekbar);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entity light) {
        iconImageView.setImageResource(light.getIcon());
        titleTextView.setText(light.getName());
        onButton.setSelected(isOn(light));
        offButton.setSelected(isOff(light));
        // Reads DimmerComponent without a has check, so the entity is expected to carry one.
        // setProgress here also fires any listener already attached to the slider.
        int lightIntensity = getDimLevelInPercent(light);
        seekBar.setProgress(lightIntensity);
        dimLayout.setVisibility(VISIBLE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ZigbeeBuiltinDimmerActionEdit viewModel) {
        checkBox.setVisibility(GONE);
        titleTextView.setText(viewModel.getName());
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
        dimLayout.setVisibility(VISIBLE);
        percentText.setVisibility(VISIBLE);
        // The label and slider start from the edit model's dim level. Progress is set before the
        // new listener is attached, so this first value is not sent back through onDim.
        setPercentText(viewModel.getDimPercent());
        seekBar.setProgress(viewModel.getDimPercent());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic progress changes also reach onDim and the
                // label.
                viewModel.onDim(progress);
                setPercentText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only on release is the dim action handed to setAction, so a drag from 20 to 60
                // commits one dim action holding 60.
                viewModel.onStopDimming();
            }
        });
    }

    public void setPercentText(int dimLevel) {
        // %s prints the int's decimal value and %% adds a literal percent sign, so 42 becomes
        // "42%".
        percentText.setText(String.format("%s%%", dimLevel));
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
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

    private boolean isOn(final Entity entity) {
        // An entity without a SwitchComponent counts as neither on nor off, so both buttons end up
        // unselected.
        return entity.has(SwitchComponent.class) && entity.get(SwitchComponent.class).isOn().isTrue();
    }

    private boolean isOff(final Entity entity) {
        return entity.has(SwitchComponent.class) && entity.get(SwitchComponent.class).isOff().isTrue();
    }

    private int getDimLevelInPercent(final Entity entity){
        return entity.get(DimmerComponent.class).getDimLevelInPercent();
    }
}
