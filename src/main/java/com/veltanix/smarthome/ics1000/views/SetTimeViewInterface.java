package com.veltanix.smarthome.ics1000.views;

/**
 * Callback for SetTimeView: hours 0 to 23, minutes 0, 15, 30 or 45, and whether this is the start
 * time.
 */
public interface SetTimeViewInterface
{
    public void setTime(int hours, int mins, boolean start);

    public void hideTimeView();
}
