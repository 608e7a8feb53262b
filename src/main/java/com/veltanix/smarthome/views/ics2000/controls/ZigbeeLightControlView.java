/*
 * Shows a Zigbee light or light group as a control row with an icon, a name, an offline label, a
 * color ring, on/off buttons and a dimmer slider. Each sticky EventBus event on the main thread
 * uses the entity's components to decide which of these parts are visible and how they are drawn.
 * The event also stores the entity, so slider callbacks can scale percents by its dimmer limits.
 * Outer listeners for the buttons, ring and slider are wrapped so that button selection updates
 * locally before each event is forwarded.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.components.ColorEffects;
import com.veltanix.smarthome.commons.models.components.ColorPointer;
import com.veltanix.smarthome.commons.models.components.ColorTemperatureControlComponent;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.ZigbeeComponent;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.utils.color.Colors;
import com.veltanix.smarthome.commons.views.widgets.ColorRingView;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeLightControlView extends LinearLayout {
    private ImageView iconView;
    private TextView titleTextView;
    private TextView stateTextView;
    private ColorRingView colorRingView;
    private ImageButton onButton;
    private ImageButton offButton;
    private SeekBar seekBar;
    private TextView percentTextView;
    private View dimControlLayout;
    /**
     * Latest entity from the event bus. It is null before the first event, and until then slider
     * percents are used unscaled.
     */
    private Entity entity;

    public ZigbeeLightControlView(Context context) {
        super(context);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.control_zigbee_light_view, this);

        iconView = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);
        stateTextView = findViewById(R.id.state);
        colorRingView = findViewById(R.id.color);
        onButton = findViewById(R.id.on);
        offButton = findViewById(R.id.off);
        seekBar = findViewById(R.id.dimmer_slider);
        percentTextView = findViewById(R.id.percent);
        dimControlLayout = findViewById(R.id.dimmer_controls);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entity entity) {
        this.entity = entity;
        iconView.setImageResource(entity.getIcon());
        titleTextView.setText(entity.getName());
        // GONE here removes the offline label's space entirely while the light is connected.
        stateTextView.setVisibility(isOffline(entity) ? VISIBLE : GONE);

        // A playing color effect takes precedence over the plain color display: the ring shows the
        // fx label on the RGB ring, filled with the current color.
        if (isColorLooping(entity)) {
            int color = getCurrentColor(entity);
            colorRingView.setText(R.string.fx);
            // Black text on bright colors and white text on dark ones keeps the label readable
            // against the ring fill.
            colorRingView.setTextColor(Colors.isBrightColor(color) ? ContextCompat.getColor(getContext(), R.color.Black) : Color.WHITE);
            colorRingView.setRing(ColorRingView.Ring.RGB);
            colorRingView.setColor(color);
            colorRingView.setVisibility(VISIBLE);
        } else if (isColorLight(entity)) {
            colorRingView.setText("");
            // Lights with both ColorControlComponent and ColorPointer get the RGB ring; color
            // lights with only temperature control get the temperature ring.
            colorRingView.setRing(isRgbLight(entity) ? ColorRingView.Ring.RGB : ColorRingView.Ring.TEMPERATURE);
            colorRingView.setColor(getCurrentColor(entity));
            colorRingView.setVisibility(VISIBLE);
        } else colorRingView.setVisibility(GONE);

        updateOnButton(isOn(entity));
        updateOffButton(isOff(entity));

        // Light groups always get the slider, and a group without a DimmerComponent shows 0%.
        if (isDimmer(entity)) {
            int progress = getDimLevelInPercent(entity);
            // setProgress reports to the slider listener with fromUser false, which refreshes the
            // percent text and the outer listener without touching the buttons.
            seekBar.setProgress(progress);
            dimControlLayout.setVisibility(VISIBLE);
        } else {
            dimControlLayout.setVisibility(GONE);
        }
    }


    private boolean isOffline(Entity entity) {
        return entity.has(ZigbeeComponent.class) && entity.get(ZigbeeComponent.class).isDisconnected().isTrue();
    }

    private boolean isColorLooping(Entity entity) {
        // This is true only while the effects component reports an effect playing, not merely when
        // the component exists.
        return entity.has(ColorEffects.class) && entity.get(ColorEffects.class).isEffectPlaying();
    }

    private boolean isRgbLight(Entity entity) {
        return entity.has(ColorControlComponent.class) && entity.has(ColorPointer.class);
    }

    private boolean isColorLight(Entity entity) {
        return entity.has(ColorPointer.class) &&
                (entity.has(ColorTemperatureControlComponent.class) || entity.has(ColorControlComponent.class));
    }

    /**
     * getCurrentColor can be reached by an entity with ColorPointer and ColorEffects but neither
     * control component. The temperature branch runs only when ColorTemperatureControlComponent
     * is present; otherwise the fallback color is returned.
     */
    private int getCurrentColor(Entity entity) {
        // RGB is tested first, so a light with both color and temperature control reports its
        // pointer color.
        if (entity.has(ColorPointer.class)) {
            if (isRgbLight(entity)) {
                return entity.get(ColorPointer.class).getCurrentColorInArgb();
            } else if (entity.has(ColorTemperatureControlComponent.class)) {
                float temperature = entity.get(ColorTemperatureControlComponent.class).getColorTemperature();
                return Colors.convertTemperatureToArgb(temperature);
            }
        }

        // fallback color when the entity has no color information
        return -2353;
    }

    private boolean isOn(Entity entity) {
        return entity.has(SwitchComponent.class) && entity.get(SwitchComponent.class).isOn().isTrue();
    }

    private boolean isOff(Entity entity) {
        return entity.has(SwitchComponent.class) && entity.get(SwitchComponent.class).isOff().isTrue();
    }

    private boolean isDimmer(Entity entity) {
        return (
                entity instanceof ZigbeeLightGroup ||
                        entity.has(DimmerComponent.class)
        );
    }

    private int getDimLevelInPercent(Entity element) {
        if (element.has(DimmerComponent.class)) {
            return element.get(DimmerComponent.class).getDimLevelInPercent();
        } else
            return 0;
    }

    private void updateOnButton(boolean on) {
        onButton.setSelected(on);
    }

    private void updateOffButton(boolean off) {
        offButton.setSelected(off);
    }

    public void setOnPressedListener(final View.OnClickListener onClickListener) {

        onButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOnButton(true);
                updateOffButton(false);
                // The listener is called unconditionally, so it must not be null.
                onClickListener.onClick(v);
            }
        });
    }

    public void setOffPressedListener(final View.OnClickListener onClickListener) {
        offButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateOnButton(false);
                updateOffButton(true);
                onClickListener.onClick(v);
            }
        });
    }

    /**
     * The ring's click is passed straight through, with no local state change.
     */
    public void setColorPressedListener(View.OnClickListener onClickListener) {
        colorRingView.setOnClickListener(onClickListener);
    }

    /**
     * Converts a slider percent to a level, using getMaxDimLevel plus one as the top. For example,
     * with a max of 15, 1% gives round(0.16) = 0 and counts as off, while 4% gives round(0.64) =
     * 1. Without a dimmer component the percent is returned unchanged, so any nonzero position
     * counts as on.
     */
    private int getDimLevel(int percentValue) {
        if (entity == null || !entity.has(DimmerComponent.class)) return percentValue;
        return toLevel(percentValue, entity.get(DimmerComponent.class).getMaxDimLevel() + 1);
    }

    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags change the buttons: level 0 selects off, and any higher
                    // level selects on.
                    boolean on = getDimLevel(progress) > 0;
                    updateOnButton(on);
                    updateOffButton(!on);
                }
                percentTextView.setText(String.format(Locale.US, "%d%%", progress));
                onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The percent label is visible only between touch start and touch stop.
                percentTextView.setVisibility(View.VISIBLE);
                onSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                percentTextView.setVisibility(View.INVISIBLE);
                onSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * Scales a zero-based level to a percent; level 8 with maxLevel 16 gives round(8 × 6.25) = 50.
     */
    private int toPercent(int levelFrom0, int maxLevel) {
        return Math.round(levelFrom0 * (100.0f / maxLevel));
    }

    private int toLevel(int percentage, int maxLevel) {
        // This is the reverse of toPercent, with half-up rounding; 50% of maxLevel 16 gives 8.
        return Math.round(percentage * (maxLevel / 100.0f));
    }
}
