/*
 * Turns a TimeFrame condition into row text. The constructor keeps the context and the time frame,
 * wraps the start and end times in TimeViewModels, and records the frame as the condition. The
 * overridden getters build their text from these on each call. The subtitle comes from the start
 * date and the description comes from getIntervalDescription.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views;

import com.veltanix.smarthome.R;
import android.content.Context;
import android.text.TextUtils;

import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.Sunset;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.SimpleSpanBuilder;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.TimeViewModel;

public class TimeFrameViewModel extends ConditionViewModel {
    private Context context;
    private TimeFrame timeFrame;
    private TimeViewModel startTimeViewModel;
    private TimeViewModel endTimeViewModel;

    public TimeFrameViewModel(Context context, TimeFrame timeFrame) {
        this.context = context;
        this.timeFrame = timeFrame;
        startTimeViewModel = new TimeViewModel(timeFrame.start.time);
        endTimeViewModel = new TimeViewModel(timeFrame.end.time);

        condition = timeFrame;
    }

    @Override
    public final CharSequence getTitle() {
        Time start = timeFrame.start.time;
        Time end = timeFrame.end.time;

        // For example, a Sunrise start and a Sunset end with no fixed or random offset on either
        // give the its_light title. The reverse pair gives its_dark. Any offset, or any other time
        // type, falls through to within_timespan.
        boolean isDaily = (start instanceof Sunrise && !start.hasOffset() && !start.hasRandomOffset())
                && (end instanceof Sunset && !end.hasOffset() && !end.hasRandomOffset());
        if (isDaily) {
            return context.getString(R.string.its_light);
        } else {
            start = timeFrame.start.time;
            end = timeFrame.end.time;
            boolean isNightly = (start instanceof Sunset && !start.hasOffset() && !start.hasRandomOffset())
                    && (end instanceof Sunrise && !end.hasOffset() && !end.hasRandomOffset());
            if (isNightly) {
                return context.getString(R.string.its_dark);
            } else {
                return context.getString(R.string.within_timespan);
            }
        }
    }

    public final String getWeekDateText() {
        return timeFrame.start.date.toString();
    }

    @Override
    public final CharSequence getDescription() {
        return getIntervalDescription(context);
    }

    @Override
    public final String getSubtitle() {
        return getWeekDateText();
    }

    @Override
    public final int getIcon() {
        return R.drawable.icon_clock;
    }

    /**
     * Builds the start part, then the until string, then the end part. When a time has a short
     * offset description, the offset comes first and the time description after it is lowercased,
     * so the two read as one phrase. Without an offset, the time description is used as it is.
     */
    public final CharSequence getIntervalDescription(Context context) {
        String just = startTimeViewModel.getOffsetDescriptionShort(context);
        String startTimeDescription = startTimeViewModel.getTimeDescription(context);
        String endTimeDescription = endTimeViewModel.getTimeDescription(context);

        SimpleSpanBuilder spanBuilder = new SimpleSpanBuilder();
        if (!TextUtils.isEmpty(just)) {
            spanBuilder.appendWithSpace(just).appendWithSpace(startTimeDescription.toLowerCase());
        } else {
            spanBuilder.appendWithSpace(startTimeDescription);
        }

        String until = context.getString(R.string.until);
        spanBuilder.appendWithLineBreak(until);

        // The just variable is reused here to hold the end time's offset.
        just = endTimeViewModel.getOffsetDescriptionShort(context);
        if (!TextUtils.isEmpty(just)) {
            spanBuilder.appendWithSpace(just).append(endTimeDescription.toLowerCase());
        } else {
            // The end part uses plain append, so no separator follows the last piece.
            spanBuilder.append(endTimeDescription);
        }

        return spanBuilder.build();
    }
}
