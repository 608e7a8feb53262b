/*
 * A checkable row that shows a Zigbee light's on/off buttons, a dimmer slider with a percentage
 * and a color ring, filled from one of two sticky main-thread event types. An Entity event works
 * out the display from which components the entity carries. A ZigbeeLightActionEdit event takes
 * ready-made values from the view model and also rewires the on, off and slider listeners, so
 * clicks and drags go back to that view model. The set*Action methods attach outside listeners
 * instead, and a later view-model event replaces the on, off and slider ones. The checked state is
 * kept only in the CheckBox.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.lighting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorPointer;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.views.widgets.ColorRingView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeLightActionPickerView extends RelativeLayout implements Checkable {

    /**
     * ARGB color returned by getCurrentColor when the entity has no ColorPointer; the Entity
     * handler only calls getCurrentColor after isColorLight has confirmed a pointer.
     */
    private static final int DEFAULT_COLOR = -2353;

    private CheckBox checkBox;
    private ImageView iconImageView;
    private TextView titleTextView;
    private ImageButton onButton;
    private ImageButton offButton;
    private View dimLayout;
    private TextView percentText;
    private SeekBar seekBar;
    private ColorRingView colorRingView;

    public ZigbeeLightActionPickerView(Context context) {
        super(context);
        inflate(context, R.layout.action_zigbee_light_view, this);
        checkBox = findViewById(R.id.checkbox);
        iconImageView = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);

        percentText = ((TextView) findViewById(R.id.percent));
        // The percentage label is made visible here, but its text is only set through
        // setPercentText, which only the view-model handler calls.
        percentText.setVisibility(VISIBLE);

        colorRingView = findViewById(R.id.color);
        onButton = findViewById(R.id.on);
        offButton = findViewById(R.id.off);

        dimLayout = findViewById(R.id.dimmer_controls);
        seekBar = findViewById(R.id.dimmer_slider);

        // set correct control drawables
        LayerDrawable colorDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.device_control_color_rgb);
        // Layer 0 of the RGB control drawable is wrapped with DrawableCompat and put back under
        // the center_color layer id, and the same steps are then repeated for the
        // color-temperature drawable.
        Drawable c = colorDrawable.getDrawable(0);
        c = DrawableCompat.wrap(c);
        colorDrawable.setDrawableByLayerId(R.id.center_color, c);
        colorDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.device_control_color_temperature);
        c = colorDrawable.getDrawable(0);
        c = DrawableCompat.wrap(c);
        colorDrawable.setDrawableByLayerId(R.id.center_color, c);
    }

    public void setOnAction(OnClickListener listener) {
        onButton.setOnClickListener(listener);
    }

    public void setOffAction(OnClickListener listener) {
        offButton.setOnClickListener(listener);
    }

    public void setDimAction(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setColorAction(OnClickListener listener) {
        colorRingView.setOnClickListener(listener);
    }

    /**
     * Sticky, so the most recently posted Entity is delivered as soon as this view registers, and
     * on the main thread because it touches views. Both buttons can end up unselected, for example
     * when the entity has no SwitchComponent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entity entity) {
        iconImageView.setImageResource(entity.getIcon());
        titleTextView.setText(entity.getName());

        onButton.setSelected(isOn(entity));
        offButton.setSelected(isOff(entity));

        // Only the slider position is updated on this path, not the percent label, and the whole
        // dimmer block is hidden when there is no DimmerComponent.
        if (isDimmer(entity)) {
            int percent = getDimLevelInPercent(entity);
            seekBar.setProgress(percent);
            dimLayout.setVisibility(VISIBLE);
        } else {
            dimLayout.setVisibility(GONE);
        }

        // A looping effect takes priority over a plain color: an entity with a non-null loop
        // duration shows the fx text on an RGB ring with a white center, even if it also has color
        // components.
        if (isColorLooping(entity)) {
            colorRingView.setText(R.string.fx);
            colorRingView.setRing(ColorRingView.Ring.RGB);
            colorRingView.setColor(ContextCompat.getColor(getContext(), R.color.White));
            colorRingView.setVisibility(VISIBLE);
        } else if (isColorLight(entity)) {
            colorRingView.setText("");
            // The RGB ring needs a ColorControlComponent, so an entity with only a
            // ColorTemperatureControlComponent and a ColorPointer gets the temperature ring.
            colorRingView.setRing(isRgbLight(entity) ? ColorRingView.Ring.RGB : ColorRingView.Ring.TEMPERATURE);
            colorRingView.setColor(getCurrentColor(entity));
            colorRingView.setVisibility(VISIBLE);
        } else {
            colorRingView.setVisibility(GONE);
        }
    }

    /**
     * Unlike the Entity handler, this one hides the checkbox and binds the buttons and slider
     * straight to the view model, so the row edits the action instead of only showing device
     * state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ZigbeeLightActionEdit viewModel) {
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

        /*
         * Dimmer.
         */
        dimLayout.setVisibility(viewModel.isDimmer() ? VISIBLE : GONE);
        setPercentText(viewModel.getDimPercent());
        // The progress is set before the new listener is attached, so the listener created below
        // does not report this first value to the view model as an onDim call.
        seekBar.setProgress(viewModel.getDimPercent());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change is forwarded, including changes the user did not make,
                // because fromUser is ignored; onStopDimming then marks the end of a drag.
                viewModel.onDim(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                viewModel.onStopDimming();
            }
        });

        /*
         * Color.
         */
        colorRingView.setText(viewModel.getColorRingText());
        colorRingView.setRing(viewModel.getColorRingType());
        colorRingView.setColor(viewModel.getRingColor());
        colorRingView.setVisibility(viewModel.isColorRingVisible() ? VISIBLE : GONE);
    }

    public void setPercentText(int percent) {
        // Writes the integer followed by a literal percent sign, so 42 becomes "42%".
        percentText.setText(String.format("%s%%", percent));
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        // An unchecked box is hidden with INVISIBLE rather than GONE, so the row keeps its layout
        // space.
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

    private boolean isColorLooping(Entity entity) {
        // A null loop duration means no effect loop; any non-null value counts as looping.
        return entity.has(ColorEffects.class)
                && entity.get(ColorEffects.class).getEffectLoopDurationInSeconds() != null;
    }

    private boolean isRgbLight(Entity entity) {
        return entity.has(ColorControlComponent.class) && entity.has(ColorPointer.class);
    }

    private boolean isColorLight(Entity entity) {
        return entity.has(ColorPointer.class)
                && (entity.has(ColorTemperatureControlComponent.class)
                || entity.has(ColorControlComponent.class));
    }

    private int getCurrentColor(Entity entity) {
        if (entity.has(ColorPointer.class)) {
            return entity.get(ColorPointer.class).getCurrentColorInArgb();
        }
        return DEFAULT_COLOR;
    }

    private boolean isOn(Entity entity) {
        return entity.has(SwitchComponent.class)
                && entity.get(SwitchComponent.class).isOn().isTrue();
    }

    private boolean isOff(Entity entity) {
        return entity.has(SwitchComponent.class)
                && entity.get(SwitchComponent.class).isOff().isTrue();
    }

    private boolean isDimmer(Entity entity) {
        return entity.has(DimmerComponent.class);
    }

    private int getDimLevelInPercent(Entity entity) {
        // Falls back to 0 when there is no DimmerComponent, although onEventMainThread only calls
        // this after isDimmer has returned true.
        return entity.has(DimmerComponent.class)
                ? entity.get(DimmerComponent.class).getDimLevelInPercent() : 0;
    }
}
