/*
 * Holds the state of one disco light effect: a duration in seconds, kept between the minimum and
 * maximum constants by setDuration, and a three-valued playing flag. While the flag is null the
 * effect counts as neither playing nor stopped, so isPlaying and isStopped both return false until
 * play, stop or setPlaying sets it.
 */
package com.veltanix.smarthome.ics2000.features.effects;

import java.io.Serializable;

public class DiscoEffect implements Serializable {
    public static final int MIN_DURATION_IN_SECONDS = 1;
    public static final int MAX_DURATION_IN_SECONDS = 5;
    public static final int DEFAULT_DURATION_IN_SECONDS = 2;

    private int duration = DEFAULT_DURATION_IN_SECONDS;

    private Boolean playing;

    public boolean isPlaying() {
        return (playing != null && playing);
    }

    public boolean isStopped() {
        return (playing != null && !playing);
    }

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

    public void setDuration(int duration) {
        this.duration = limitDuration(duration);
    }

    /**
     * Clamps into range, e.g. 0 becomes 1 and 9 becomes 5, while 3 passes through unchanged.
     */
    private int limitDuration(int duration) {
        if (duration < MIN_DURATION_IN_SECONDS) return MIN_DURATION_IN_SECONDS;
        if (duration > MAX_DURATION_IN_SECONDS) return MAX_DURATION_IN_SECONDS;
        return duration;
    }
}
