/*
 * Inflates a layout with three NumberPicker wheels and sets their ranges to hours 0..23 and
 * minutes and seconds 0..59, each shown with two digits. One shared value-change listener reads
 * all three wheels and forwards the whole duration to the optional OnTimeChangedListener. The
 * getters and setters read and write the wheels directly. setDividerColor reaches into each
 * wheel's private divider drawable.
 */
package com.veltanix.smarthome.commons.views.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Log;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Picks a duration of up to 23 hours, 59 minutes and 59 seconds with three wheels.
 */
public class TimeDurationPicker extends FrameLayout {
    /**
     * Set in init from the inflated layout, which every constructor calls, so they are ready once
     * construction ends.
     */
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    private OnTimeChangedListener onTimeChangedListener;

    /**
     * Does nothing by default, for listeners that read the picker only when they are done.
     */
    public interface OnTimeChangedListener {
        /**
         * The interface has no abstract method, so it is not a functional interface; listeners are
         * classes that override this method, not lambdas.
         */
        default void onTimeChanged(TimeDurationPicker view, int hourOfDay, int minute, int second) {
        }
    }

    public TimeDurationPicker(Context context) {
        super(context);
        init();
    }

    public TimeDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeDurationPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root adds the layout's views as children, so the findViewById
        // calls below search them. The layout must contain hour, minute, seconds and amPm.
        inflate(getContext(), R.layout.time_picker_widget, this);
        hourPicker = findViewById(R.id.hour);
        minutePicker = findViewById(R.id.minute);
        secondPicker = findViewById(R.id.seconds);
        // A duration has no half of the day.
        findViewById(R.id.amPm).setVisibility(View.GONE);

        // A change on any wheel reports all three current values, not just the one that moved.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onTimeChangedListener != null) {
                    // With no listener set, changes are not reported.
                    onTimeChangedListener.onTimeChanged(TimeDurationPicker.this, getCurrentHour(), getCurrentMinute(), getCurrentSeconds());
                }
            }
        };
        // These maxima bound the duration: hours 0..23, minutes and seconds 0..59.
        setUp(hourPicker, 23, listener);
        setUp(minutePicker, 59, listener);
        setUp(secondPicker, 59, listener);
    }

    private void setUp(NumberPicker picker, int maximum, NumberPicker.OnValueChangeListener listener) {
        picker.setMinValue(0);
        picker.setMaxValue(maximum);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Two digits with a leading zero, so 5 shows as "05"; Locale.US keeps the digits
                // ASCII in any locale.
                return String.format(Locale.US, "%02d", value);
            }
        });
        picker.setOnValueChangedListener(listener);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    public int getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentHour(int hour) {
        hourPicker.setValue(hour);
    }

    public int getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public int getCurrentSeconds() {
        return secondPicker.getValue();
    }

    public void setCurrentSecond(int second) {
        secondPicker.setValue(second);
    }

    /**
     * Colours the lines above and below the selected value of each wheel; NumberPicker offers no
     * setter for them, so its divider drawable is replaced.
     */
    public void setDividerColor(int color) {
        for (NumberPicker picker : new NumberPicker[]{hourPicker, minutePicker, secondPicker}) {
            try {
                // Reads a private field of the framework NumberPicker by reflection. If the field
                // is missing or cannot be set, the error is logged and the loop moves on, leaving
                // that wheel's divider as it was.
                Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
                divider.setAccessible(true);
                divider.set(picker, new ColorDrawable(color));
                // The new drawable shows only after a redraw.
                picker.invalidate();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("Unable to set the divider colour: " + e.getMessage());
            }
        }
    }
}
