/*
 * Describes a timer condition. The title is the time's name resource, and the subtitle is the
 * date's text. The description joins the offset, the clock time and the random offset into one
 * styled text. The TimeViewModel is made once, from the timer's time, in the constructor.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.utils.SimpleSpanBuilder;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.TimeViewModel;

/**
 * Display data for a timer trigger, worked out from its time and date each time it is asked for.
 */
public class TimerViewModel extends ConditionViewModel {

    private Context context;
    private Timer timer;
    private TimeViewModel timeViewModel;

    public TimerViewModel(Context context, Timer timer) {
        this.context = context;
        this.timer = timer;
        this.timeViewModel = new TimeViewModel(timer.time);
        setCondition(timer);
    }

    @Override
    public CharSequence getTitle() {
        // getName gives a string resource id, resolved with the stored context.
        return context.getString(timer.time.getName());
    }

    @Override
    public String getSubtitle() {
        return timer.date.toString();
    }

    @Override
    public CharSequence getDescription() {
        String offsetDescription = timeViewModel.getOffsetDescriptionShort(context);
        // Only a fixed time has clock text; sunrise and sunset are named by the title.
        String timeDescription = timer.time instanceof FixedTime ? timer.time.toTimeString(context) : "";
        String randomOffsetDescription = timeViewModel.getRandomOffsetDescriptionPart(context);

        SimpleSpanBuilder spanBuilder = new SimpleSpanBuilder();
        if (!TextUtils.isEmpty(offsetDescription)) {
            // With an offset, the lowercased clock time follows it; for sunrise or sunset the time
            // text is empty, so only the offset remains.
            spanBuilder.appendWithSpace(offsetDescription).append(timeDescription.toLowerCase());
        } else {
            spanBuilder.append(timeDescription);
        }
        if (!TextUtils.isEmpty(randomOffsetDescription)) {
            // The random offset goes on its own line in a smaller text style.
            spanBuilder.appendWithLineBreak("");
            // The span covers only the random offset text, not the line above it.
            spanBuilder.append(randomOffsetDescription.toLowerCase(), new TextAppearanceSpan(context, R.style.TextAppearance_RandomOffset));
        }
        return spanBuilder.build();
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_clock;
    }
}
