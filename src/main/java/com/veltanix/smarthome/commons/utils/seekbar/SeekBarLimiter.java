/*
 * Sits between a SeekBar and a caller's listener. It registers itself on the bar, replacing any
 * listener set earlier, forwards every event, and pulls progress back into [min, max] when the
 * thumb is released and when the limits change.
 */
package com.veltanix.smarthome.commons.utils.seekbar;

import android.widget.SeekBar;

public class SeekBarLimiter implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private final SeekBar.OnSeekBarChangeListener listener;

    private int min;
    private int max;

    public SeekBarLimiter(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        this.seekBar = seekBar;
        this.listener = listener;

        this.seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        listener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        listener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clamping before forwarding lets the listener read the limited value; with limits 10 to
        // 80, a release at 95 becomes 80.
        clamp();
        listener.onStopTrackingTouch(seekBar);
    }

    public void setLimits(int min, int max) {
        this.min = min;
        this.max = max;

        // already clamp, in case progress is currently outside the limits
        clamp();
    }

    /**
     * Before setLimits both bounds are 0, so a clamp sets progress to 0; if min exceeds max, max
     * wins.
     */
    private void clamp() {
        int clamped = Math.min(Math.max(seekBar.getProgress(), min), max);
        seekBar.setProgress(clamped);
    }
}
