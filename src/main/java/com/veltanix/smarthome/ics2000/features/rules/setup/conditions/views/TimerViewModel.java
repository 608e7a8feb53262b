/*
 * Turns a Timer condition into row text. The title is the string resource whose id
 * timer.time.getName() returns, and the subtitle is the timer's date. The description combines the
 * offset, the clock time and the random offset. The constructor stores the context and the timer,
 * wraps timer.time in a TimeViewModel, and records the timer as the condition.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views;

import com.veltanix.smarthome.R;
import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.utils.SimpleSpanBuilder;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.TimeViewModel;

public class TimerViewModel extends ConditionViewModel {
    private Context context;
    private Timer timer;
    private TimeViewModel timeViewModel;

    public TimerViewModel(Context context, Timer timer) {
        this.context = context;
        this.timer = timer;
        timeViewModel = new TimeViewModel(timer.time);

        condition = timer;
    }

    @Override
    public final CharSequence getTitle() {
        return context.getString(timer.time.getName());
    }

    @Override
    public final String getSubtitle() {
        return timer.date.toString();
    }

    @Override
    public final CharSequence getDescription() {
        Context context = this.context;
        String offsetDescription = timeViewModel.getOffsetDescriptionShort(context);
        // Only a FixedTime yields a clock time; other time types give an empty string, so the
        // description can hold just the offset text or nothing at all.
        String timeDescription = timeViewModel.time instanceof FixedTime ? timeViewModel.time.toTimeString(context) : "";
        String randomOffsetDescription = timeViewModel.getRandomOffsetDescriptionPart(context);

        SimpleSpanBuilder spanBuilder = new SimpleSpanBuilder();
        if (!TextUtils.isEmpty(offsetDescription)) {
            spanBuilder.appendWithSpace(offsetDescription).append(timeDescription.toLowerCase());
        } else {
            spanBuilder.append(timeDescription);
        }

        // When a random offset is present, it follows a break appended through
        // appendWithLineBreak, lowercased and styled with the RandomOffset text appearance.
        if (!TextUtils.isEmpty(randomOffsetDescription)) {
            spanBuilder.appendWithLineBreak("");
            spanBuilder.append(randomOffsetDescription.toLowerCase(), new TextAppearanceSpan(context, R.style.TextAppearance_RandomOffset));
        }

        return spanBuilder.build();
    }

    @Override
    public final int getIcon() {
        return R.drawable.icon_clock;
    }
}
