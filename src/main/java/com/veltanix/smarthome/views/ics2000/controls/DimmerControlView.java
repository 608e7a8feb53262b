/*
 * Drives an on/off button pair and a percent slider for a dimmer, fed by two sticky event-bus
 * subscriptions. One subscription supplies the Entity icon and name, and the other supplies
 * IDimmer state. The IDimmer handler stores the maximum level and converts the current level to a
 * slider percent. The slider's release handler converts back with the same stored maximum, so
 * maximumDimLevel links the two handlers. Caller listeners are wrapped so the view updates its
 * label and button animations before forwarding each callback.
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

public class DimmerControlView extends LinearLayout {
    private ImageView iconView;
    private TextView titleTextView;
    private ImageButtonWithCooldown onButton;
    private ImageButtonWithCooldown offButton;
    private TextView percentTextView;
    private SeekBar seekBar;
    /**
     * Holds the highest level index from the last IDimmer event and stays 0 until one arrives.
     * Until then toLevel uses a level count of 1, so a release below 50% counts as level 0.
     */
    private int maximumDimLevel;

    public DimmerControlView(Context context) {
        super(context);

        View view = inflate(context, R.layout.control_dimmer_view, this);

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

        // An off dimmer shows 0%. An on dimmer's level is shifted by one so its lowest level still
        // shows above zero. With a maximum of 9, level 0 gives 1 × 10 = 10% and level 4 gives 50%.
        if (dimmer.isOn()) {
            percent = toPercent(dimmer.getLevel() + 1, dimmer.getMaxLevel() + 1);
        }

        updatePercentText(percent);
        // A changed value set here is reported to the wrapped listener with fromUser false, so the
        // caller sees event-driven updates as well.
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
                // The percent label is visible only during a drag and is set invisible again on
                // release.
                percentTextView.setVisibility(VISIBLE);
                onSeekBarChangeListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int newLevel = seekBar.getProgress();

                // Converts the released percent back to a level. With a maximum of 9, 4% gives
                // round(0.4) = 0 and animates the off button, while 5% gives round(0.5) = 1 and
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
