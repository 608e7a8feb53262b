/*
 * Inflates the delay time layout and formats its days, hours and minutes fields as a zero-padded
 * dd:hh:mm string.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;

@Deprecated
public class DelayTimeView extends LinearLayout {

    TextView day_txt;
    TextView min_txt;
    TextView hour_txt;
    int days;
    int hours;
    int minutes;

    protected Context context;

    public DelayTimeView(Context context) {
        super(context);
        // Inflating with a null parent and adding the result afterwards means the layout root's
        // own layout parameters are not applied.
        View content = inflate(context, R.layout.delay_time_view, null);

        addView(content);
    }

    /**
     * Each part under 10 gets a leading zero, so 1 day, 5 hours and 30 minutes gives 01:05:30;
     * values of 100 or more are printed in full.
     */
    public String getTimeString() {
        String time = "";
        if (days < 10) {
            time += "0";
        }
        time += Integer.toString(days) + ":";
        if (hours < 10) {
            time += "0";
        }
        time += Integer.toString(hours) + ":";
        if (minutes < 10) {
            time += "0";
        }
        time += Integer.toString(minutes);

        return time;
    }

}
