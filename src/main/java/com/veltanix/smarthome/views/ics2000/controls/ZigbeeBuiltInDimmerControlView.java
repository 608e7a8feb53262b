/*
 * Shows one built-in Zigbee dimmer as a control row with an icon, a name, an offline label, on/off
 * buttons and a percentage slider. Sticky EventBus events on the main thread fill the row and
 * store the device, so slider callbacks can later read its dimmer limits. Outer click and slider
 * listeners are wrapped so that button selection changes locally before each event is forwarded;
 * the next device event then replaces that selection with the model's state.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.components.ZigbeeComponent;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.views.widgets.ColorRingView;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeBuiltInDimmerControlView extends LinearLayout {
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
     * Latest device received from the event bus. It is null before the first event, and until then
     * slider percents are used unscaled.
     */
    private ZigbeeBuiltInDimmer device;


    public ZigbeeBuiltInDimmerControlView(Context context) {
        super(context);
        init();
    }


    private void init() {
        // Attaches the layout's children to this LinearLayout, so the findViewById lookups below
        // must come after it.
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

    /**
     * Because the subscription is sticky, the most recently posted device is delivered as soon as
     * this view registers, not only on later posts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeBuiltInDimmer device) {
        this.device = device;
        iconView.setImageResource(device.getIcon());
        titleTextView.setText(device.getName());
        // INVISIBLE rather than GONE keeps the label's space, so the row does not shift when
        // connectivity changes.
        stateTextView.setVisibility(isOffline() ? VISIBLE : INVISIBLE);

        updateOnButton(device.isOn());
        // On and off are read separately from the model, so both buttons stay unselected if
        // neither state is reported true.
        updateOffButton(device.isOff());

        int progress = getDimLevelInPercent();
        // setProgress reports to the slider listener with fromUser false, so the percent text and
        // the outer listener update but the buttons keep the model's state.
        seekBar.setProgress(progress);
        dimControlLayout.setVisibility(VISIBLE);
    }


    private int getDimLevelInPercent() {
        if (device != null && device.has(DimmerComponent.class)) {
            return device.get(DimmerComponent.class).getDimLevelInPercent();
        } else
        return 0;
    }

    private boolean isOffline() {
        if (device == null) {
            return true;
        }
        return device.has(ZigbeeComponent.class) && device.get(ZigbeeComponent.class).isDisconnected().isTrue();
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
                // The passed listener is called unconditionally, so it must not be null.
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
     * Converts a slider percent to a device level, using getMaxDimLevel plus one as the top. For
     * example, with a max dim level of 15, 1% gives round(1 × 0.16) = 0 and so counts as off,
     * while 4% gives round(0.64) = 1.
     */
    private int getDimLevel(int percentValue) {
        if (device == null || !device.has(DimmerComponent.class)) return percentValue;
        return toLevel(percentValue, device.get(DimmerComponent.class).getMaxDimLevel() + 1);
    }

    private int toLevel(int percentage, int maxLevel) {
        return Math.round(percentage * (maxLevel / 100.0f));
    }

    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags change button selection: a position that maps to level 0
                    // selects off, and any higher level selects on.
                    boolean on = getDimLevel(progress) > 0;
                    updateOnButton(on);
                    updateOffButton(!on);
                }
                percentTextView.setText(String.format(Locale.US, "%d%%", progress));
                onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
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
}
