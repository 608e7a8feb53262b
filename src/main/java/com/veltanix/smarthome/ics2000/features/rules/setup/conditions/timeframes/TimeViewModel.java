/*
 * Wraps a Time so the time-frame screens can show it as text and decide which rows are visible,
 * and carries it across Android parcels. The description helpers read the wrapped time's offset
 * and randomOffset fields. A FixedTime shows its own time string and hides the offset row, while
 * any other Time kind shows its name resource and the offset row. writeToParcel and the private
 * Parcel constructor must handle the same four ints in the same order: type, timeInSeconds,
 * offset, randomOffset.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.SimpleObservable;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Time;

import java.util.Locale;

public class TimeViewModel extends SimpleObservable implements Parcelable {

    public Time time;

    public TimeViewModel(Time time) {
        this.time = time;
    }

    /**
     * Returns null for a zero offset so the caller can leave the part out. The sign picks the
     * wording and the magnitude is formatted: an offset of -900 takes the last branch, so 900 is
     * formatted by Time.toDisplayTimeShort, lower-cased, and followed by the lower-cased
     * before-sunrise text.
     */
    public final String getOffsetDescriptionShort(Context context) {
        int offset = time.offset;
        int absOffset = Math.abs(offset);

        if (offset == 0) {
            return null;
        } else if (offset > 0) {
            return String.format(Locale.US, "%s %s", Time.toDisplayTimeShort(context, absOffset).toLowerCase(),
                    context.getString(R.string.conditions_weekTime_end_afterSunset).toLowerCase());
        } else {
            return String.format(Locale.US, "%s %s", Time.toDisplayTimeShort(context, absOffset).toLowerCase(),
                    context.getString(R.string.conditions_weekTime_start_beforeSunrise).toLowerCase());
        }
    }

    public final String getTimeDescription(Context context) {
        String timeDescription;
        if (time instanceof FixedTime) {
            timeDescription = time.toTimeString(context);
        } else {
            // Non-fixed times have no clock value to print, so the string resource id from
            // getName() is shown instead.
            timeDescription = context.getString(time.getName());
        }
        return timeDescription;
    }

    public final int getOffsetVisibility() {
        int offsetVisibility;
        if (time instanceof FixedTime) {
            offsetVisibility = View.GONE;
        } else {
            offsetVisibility = View.VISIBLE;
        }
        return offsetVisibility;
    }

    /**
     * Static and independent of the time, so the random-offset row is hidden for every instance.
     */
    public static int getRandomOffsetVisibility() {
        return View.GONE;
    }

    /**
     * Null when the time reports no random offset; otherwise the short display of randomOffset is
     * prefixed with a plus-minus sign.
     */
    public final String getRandomOffsetDescriptionPart(Context context) {
        String randomOffsetDescription = null;
        if (time.hasRandomOffset()) {
            int  randomOffset = time.randomOffset;
            String format = String.format(Locale.US, "\u00B1 %s", Time.toDisplayTimeShort(context, randomOffset));
            randomOffsetDescription = format;
        }
        return randomOffsetDescription;
    }

    /**
     * Time.newTime picks the Time subtype from the type int written first, and the remaining
     * fields are read back in the order writeToParcel wrote them.
     */
    private TimeViewModel(Parcel source) {
        Time time = Time.newTime(source.readInt());
        time.timeInSeconds = source.readInt();
        time.offset = source.readInt();
        time.randomOffset = source.readInt();
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time.getType());
        dest.writeInt(time.timeInSeconds);
        dest.writeInt(time.offset);
        dest.writeInt(time.randomOffset);
    }

    public static final Creator<TimeViewModel> CREATOR = new Creator<TimeViewModel>() {

        @Override
        public TimeViewModel createFromParcel(Parcel source) {
            return new TimeViewModel(source);
        }

        @Override
        public TimeViewModel[] newArray(int size) {
            return new TimeViewModel[size];
        }

    };
}
