/*
 * Drives an on/off button pair and a percent slider for a dimmable device, fed by two sticky
 * event-bus subscriptions. One subscription handles the Entity icon and name, and the other
 * handles IDimmer state. The IDimmer handler stores the maximum level and turns the current level
 * into a slider percent. The slider's stop-touch handler turns the percent back into a level with
 * that stored maximum, so both handlers share maximumDimLevel. Caller listeners are wrapped so the
 * view updates its own text and button animations before forwarding each callback.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices.IDimmer;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActuatorWithSliderControlView extends LinearLayout {
    private ImageView iconView;
    private TextView titleTextView;
    private ImageButtonWithCooldown onButton;
    private ImageButtonWithCooldown offButton;
    private TextView percentTextView;
    private SeekBar seekBar;
    /**
     * Holds the highest level index from the last IDimmer event and stays 0 until one arrives.
     * With the default of 0, toLevel uses a count of 1, so any percent below 50 maps to level 0.
     */
    private int maximumDimLevel;

    public ActuatorWithSliderControlView(Context context) {
        super(context);

        View view = inflate(context, R.layout.control_actuator_with_slider_view, this);

        iconView = view.findViewById(R.id.icon);
        titleTextView = view.findViewById(R.id.name);
        onButton = findViewById(R.id.on);
        offButton = findViewById(R.id.off);
        percentTextView = findViewById(R.id.percent);
        seekBar = findViewById(R.id.dimmer_slider);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Entity entity) {
        iconView.setImageResource(entity.getIcon());
        titleTextView.setText(entity.getName());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IDimmer dimmer) {
        maximumDimLevel = dimmer.getMaxLevel();

        int percent = 0;

        // Off devices show 0%. For on devices the level is shifted by one, so even the lowest on
        // level shows above zero. With a maximum of 15, level 0 gives round(1 × 6.25) = 6% and
        // level 15 gives 100%.
        if (dimmer.isOn()) {
            percent = toPercent(dimmer.getLevel() + 1, dimmer.getMaxLevel() + 1);
        }

        updatePercentText(percent);
        // setProgress reports a changed value to the wrapped listener with fromUser false, so the
        // caller's listener sees these updates too.
        seekBar.setProgress(percent);
    }

    public void setOnPressedListener(final OnClickListener onClickListener) {
        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offButton.stopAnimation();
                onClickListener.onClick(v);
            }
        });
    }

    public void setOffPressedListener(final OnClickListener onClickListener) {
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton.stopAnimation();
                onClickListener.onClick(v);
            }
        });
    }

    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percentTextView.setText(String.format(Locale.US, "%d%%", progress));
                onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The percent label is shown only while the user drags the slider and is hidden
                // again on release.
                percentTextView.setVisibility(VISIBLE);
                onSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int newLevel = seekBar.getProgress();

                // Maps the released percent back to a level. With a maximum of 15, 3% gives
                // round(0.48) = 0 and animates the off button, while 4% gives round(0.64) = 1 and
                // animates the on button.
                int level = toLevel(newLevel, maximumDimLevel + 1);

                if (level > 0) {
                    onButton.startAnimation();
                    offButton.stopAnimation();
                } else {
                    onButton.stopAnimation();
                    offButton.startAnimation();
                }

                percentTextView.setVisibility(INVISIBLE);
                onSeekBarChangeListener.onStopTrackingTouch(seekBar);
            }
        });
    }

    private int toPercent(int level, int levelCount) {
        return Math.round(level * (100f / levelCount));
    }

    private int toLevel(int percent, int levelCount) {
        return Math.round(percent * (levelCount / 100f));
    }

    private void updatePercentText(int percent) {}
}
