/*
 * Describes a time frame condition for a list row. The title names it as light, dark or a plain
 * span, and the subtitle is the start's date. The description is a two-line from-until text. Title
 * and subtitle read the TimeFrame on each call. The description goes through TimeViewModels made
 * once, in the constructor, from the start and end times.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import android.content.Context;
import android.text.TextUtils;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.Sunset;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.utils.SimpleSpanBuilder;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.TimeViewModel;

/**
 * Display data for a time frame condition, worked out from its start and end each time it is
 * asked for.
 */
public class TimeFrameViewModel extends ConditionViewModel {

    private Context context;
    private TimeFrame timeFrame;
    private TimeViewModel startTimeViewModel;
    private TimeViewModel endTimeViewModel;

    public TimeFrameViewModel(Context context, TimeFrame timeFrame) {
        this.context = context;
        this.timeFrame = timeFrame;
        this.startTimeViewModel = new TimeViewModel(timeFrame.start.time);
        this.endTimeViewModel = new TimeViewModel(timeFrame.end.time);
        // Registers the frame with the base class as this model's condition.
        setCondition(timeFrame);
    }

    @Override
    public CharSequence getTitle() {
        Time start = timeFrame.start.time;
        Time end = timeFrame.end.time;
        // Only a bare sunrise to sunset (or sunset to sunrise) counts as light (or dark); any
        // offset makes it a plain time span.
        if (isBare(start, Sunrise.class) && isBare(end, Sunset.class)) {
            return context.getString(R.string.its_light);
        } else if (isBare(start, Sunset.class) && isBare(end, Sunrise.class)) {
            return context.getString(R.string.its_dark);
        } else {
            return context.getString(R.string.within_timespan);
        }
    }

    private static boolean isBare(Time time, Class<? extends Time> type) {
        // True for a Time of the given class that has neither a fixed nor a random offset.
        return type.isInstance(time) && !time.hasOffset() && !time.hasRandomOffset();
    }

    /**
     * Only the start's date is shown.
     */
    public String getWeekDateText() {
        // The date's own toString is the shown text.
        return timeFrame.start.date.toString();
    }

    @Override
    public String getSubtitle() {
        return getWeekDateText();
    }

    @Override
    public CharSequence getDescription() {
        return getIntervalDescription(context);
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_clock;
    }

    /**
     * Takes its own context, so a caller can format with a context other than the one given at
     * construction.
     */
    public CharSequence getIntervalDescription(Context context) {
        SimpleSpanBuilder spanBuilder = new SimpleSpanBuilder();
        String offset = startTimeViewModel.getOffsetDescriptionShort(context);
        String start = startTimeViewModel.getTimeDescription(context);
        if (!TextUtils.isEmpty(offset)) {
            // With an offset, the time is lowercased to continue the phrase after it; without one
            // it keeps its own capitals.
            spanBuilder.appendWithSpace(offset).appendWithSpace(start.toLowerCase());
        } else {
            spanBuilder.appendWithSpace(start);
        }
        // The end time starts on a second line.
        spanBuilder.appendWithLineBreak(context.getString(R.string.until));

        offset = endTimeViewModel.getOffsetDescriptionShort(context);
        String end = endTimeViewModel.getTimeDescription(context);
        if (!TextUtils.isEmpty(offset)) {
            // The end part has no trailing space, since nothing follows it.
            spanBuilder.appendWithSpace(offset).append(end.toLowerCase());
        } else {
            spanBuilder.append(end);
        }
        return spanBuilder.build();
    }
}
