/*
 * Groups a seek bar, two side icons and a text label so they can be shown or hidden together, and
 * writes an angle into the label.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class AngleBarViews {

    private final SeekBar seekBar;
    private final View leftIcon;
    private final View rightIcon;
    private TextView label;

    public SeekBar getSeekBar()
    {
        return seekBar;
    }

    public AngleBarViews(SeekBar seekBar, View leftIcon, View rightIcon, TextView label)
    {
        this.seekBar = seekBar;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.label = label;
    }

    public void setVisibility(int visibility)
    {
        seekBar.setVisibility(visibility);
        leftIcon.setVisibility(visibility);
        rightIcon.setVisibility(visibility);
        label.setVisibility(visibility);
    }

    public void setAngle(int angle)
    {
        // Only the label text changes; for example 45 becomes "45°", and the seek bar position is
        // left as it is.
        label.setText(Integer.toString(angle) + "°");
    }
}
