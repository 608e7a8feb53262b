/*
 * Holds the settings of one color loop, which a view model edits from user input and reads back to
 * build the action it sends. Setters normalize input as it comes in: the duration is clamped.
 * Getters fill gaps: direction falls back to normal and hue to a default the caller passes. So the
 * stored direction, hue and playing flag may stay null. Serializable lets an effect be written
 * with Java serialization as a whole.
 */
package com.veltanix.smarthome.ics2000.features.effects;

import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;

import java.io.Serializable;

/**
 * Color loop effect state: the seconds one round through all hues takes, kept within 1..60, the
 * direction, an optional start hue in degrees and a tri-state playing flag where null means
 * neither playing nor stopped.
 */
public class ColorLoopEffect implements Serializable {
    public static final int MIN_DURATION_IN_SECONDS = 1;
    public static final int MAX_DURATION_IN_SECONDS = 60;
    public static final int DEFAULT_DURATION_IN_SECONDS = 10;

    /**
     * Starts at 10 seconds until setDuration is called, a value already inside the 1..60 range.
     */
    private int duration = DEFAULT_DURATION_IN_SECONDS;
    private ColorEffectValue.Direction direction;
    /**
     * Null means the loop starts from the light's current color.
     */
    private Float hue;
    /**
     * Null, true or false; for null both isPlaying and isStopped return false.
     */
    private Boolean playing;

    public boolean isPlaying() {
        return (playing != null && playing);
    }

    public boolean isStopped() {
        return (playing != null && !playing);
    }

    /**
     * Unlike play and stop, this accepts null to go back to the neutral state.
     */
    public void setPlaying(Boolean playing) {
        this.playing = playing;
    }

    public void play() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Clamps out-of-range input, e.g. 0 becomes 1 and 90 becomes 60.
     */
    public void setDuration(int duration) {
        this.duration = Math.max(MIN_DURATION_IN_SECONDS, Math.min(MAX_DURATION_IN_SECONDS, duration));
    }

    /**
     * An unset direction loops the normal way.
     */
    public ColorEffectValue.Direction getDirection() {
        return direction == null ? ColorEffectValue.Direction.NORMAL : direction;
    }

    public void setDirection(ColorEffectValue.Direction direction) {
        this.direction = direction;
    }

    public Float getHue() {
        return hue;
    }

    /**
     * Unboxes the hue, or returns defaultHue when none is set, e.g. getHue(0f) gives 0 while
     * unset.
     */
    public float getHue(float defaultHue) {
        return hue == null ? defaultHue : hue;
    }

    public void setHue(Float hue) {
        this.hue = hue;
    }
}
