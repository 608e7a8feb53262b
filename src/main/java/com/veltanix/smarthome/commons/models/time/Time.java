/*
 * Base model for a scheduled time of day: seconds since midnight plus a signed offset and a random
 * offset. An integer type code picks the concrete kind through newTime. Static helpers turn
 * seconds into display text and HH:mm strings, parse colon-separated strings back into seconds,
 * and wrap values into one day. The nested Adapter writes each instance through its runtime class
 * and, when reading, uses the JSON type code to choose the class that Gson builds.
 */
package com.veltanix.smarthome.commons.models.time;

import android.content.Context;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Copyable;
import com.veltanix.smarthome.commons.models.SimpleObservable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Locale;

@SuppressWarnings("ClassWithTooManyConstructors")
public abstract class Time extends SimpleObservable implements Serializable, Copyable {

    public static final int TYPE_SUNSET = 1;
    public static final int TYPE_SUNRISE = 2;
    public static final int TYPE_FIXED_TIME = 3;
    static final String JSON_PROPERTY_TYPE = "type";
    static final String JSON_PROPERTY_TIME = "time";
    static final String JSON_PROPERTY_OFFSET = "offset";
    static final String JSON_PROPERTY_RANDOM = "random";
    public static final int HOURS_IN_DAY = 24;
    public static final int SECONDS_IN_MINUTE = 60;
    /**
     * 60 * 60 = 3600, so SECONDS_IN_DAY is 86400 and the offset bounds below are -10800 and 10800,
     * three hours either way.
     */
    public static final int SECONDS_IN_HOUR = SECONDS_IN_MINUTE * SECONDS_IN_MINUTE;
    public static final int SECONDS_IN_DAY = SECONDS_IN_HOUR * HOURS_IN_DAY;
    public static final int MAX_RANDOM_OFFSET_IN_SECONDS = SECONDS_IN_HOUR;
    public static final int MIN_OFFSET = -MAX_RANDOM_OFFSET_IN_SECONDS * 3;
    public static final int MAX_OFFSET = MAX_RANDOM_OFFSET_IN_SECONDS * 3;
    public int timeInSeconds;
    public int offset;
    public int randomOffset;

    /**
     * Any other type code, including 0, yields a FixedTime, so this never returns null.
     */
    static public Time newTime(int type) {
        switch (type) {
            case TYPE_SUNSET:
                return new Sunset();
            case TYPE_SUNRISE:
                return new Sunrise();
            case TYPE_FIXED_TIME:
                return new FixedTime();
        }
        return new FixedTime();
    }

    public Time() {}

    /**
     * Copies through the setters, so subclass overrides of setTime, setOffset or setRandomOffset
     * take part in copying.
     */
    protected Time(Time src) {
        setTime(src.timeInSeconds);
        setOffset(src.offset);
        setRandomOffset(src.randomOffset);
    }

    public int getTimeInSeconds() {
        return timeInSeconds;
    }

    public void setTime(int timeInSeconds) {
        this.timeInSeconds = timeInSeconds;
    }

    public boolean hasOffset() {
        return offset != 0;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean hasRandomOffset() {
        return randomOffset > 0;
    }

    public int getRandomOffset() {
        return randomOffset;
    }

    public void setRandomOffset(int randomOffset) {
        this.randomOffset = randomOffset;
    }

    public abstract int getName();

    public abstract String toTimeString(Context context);

    public abstract int getType();

    /**
     * Consume the new values out of the {@code time} while keeping the
     * old object.
     *
     * @param time The new values.
     */
    public void consume(final Time time) {
        // Assigns the fields directly instead of through the setters, so any setter overrides are
        // bypassed.
        timeInSeconds = time.timeInSeconds;
        offset = time.offset;
        randomOffset = time.randomOffset;
    }

    public abstract Time copy();

    @Override
    public boolean equals(final Object o) {
        // Only checks that o is some Time, so different subclasses with equal fields match here;
        // Sunset adds its own class check. hashCode below hashes the same three fields.
        return o instanceof Time && timeInSeconds == ((Time) o).timeInSeconds &&
            offset == ((Time) o).offset &&
            randomOffset == ((Time) o).randomOffset;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(timeInSeconds, offset, randomOffset);
    }

    public static String toDisplayTime(Context context, int timeInSeconds) {
        final int hour = toHours(timeInSeconds);
        final int minute = toMinutes(timeInSeconds);

        // Picks the largest fitting unit and uses the singular string for counts of 1 or less. For
        // example, 45 gives 45 seconds, 150 gives 2 minutes with the leftover seconds dropped,
        // 7200 gives 2 hours and 5400 gives "01:30". Negative input takes this first branch.
        if (timeInSeconds < SECONDS_IN_MINUTE)
            return String.format(Locale.US, "%d %s", timeInSeconds,
                context.getString(timeInSeconds > 1 ? R.string.seconds : R.string.second));

        if (timeInSeconds < SECONDS_IN_HOUR)
            return String.format(Locale.US, "%d %s", minute,
                context.getString(minute > 1 ? R.string.minutes : R.string.minute));

        if (minute == 0) {
            return String.format(Locale.US, "%d %s", hour,
                context.getString(hour > 1 ? R.string.hours : R.string.hour));
        }

        return toHH_mm(hour, minute);
    }

    public static String toDisplayTimeShort(Context context, int timeInSeconds) {
        final int hour = toHours(timeInSeconds);
        final int minute = toMinutes(timeInSeconds);

        // Uses the same thresholds as toDisplayTime, but seconds and minutes use short unit
        // strings with no singular or plural choice.
        if (timeInSeconds < SECONDS_IN_MINUTE)
            return String.format(Locale.US, "%d %s", timeInSeconds, context.getString(R.string.second_short));

        if (timeInSeconds < SECONDS_IN_HOUR)
            return String.format(Locale.US, "%d %s", minute, context.getString(R.string.minute_short));

        if (minute == 0) {
            return String.format(Locale.US, "%d %s", hour,
                context.getString(hour > 1 ? R.string.hours : R.string.hour));
        }

        return toHH_mm(hour, minute);
    }

    public static String toHH_mm(int timeInSeconds) {
        // Wraps the value first, so -1800 becomes 84600 and prints as "23:30"; leftover seconds
        // are dropped.
        return toHH_mm(toHours(normalise(timeInSeconds)), toMinutes(normalise(timeInSeconds)));
    }

    public static int normalise(int timeInSeconds) {
        // Adding one day before the modulo maps values from -86400 upward into 0..86399; for
        // example, 90000 gives 3600. Values below -86400 stay negative because Java's % keeps the
        // sign of the dividend.
        return (timeInSeconds + SECONDS_IN_DAY) % SECONDS_IN_DAY;
    }

    public static String toHH_mm(final int hour, final int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public static int toHours(final int timeInSeconds) {
        return timeInSeconds / SECONDS_IN_HOUR;
    }

    public static int toMinutes(final int timeInSeconds) {
        // Integer division already truncates, so floor changes nothing; for example, 5430 gives
        // 1830 / 60 = 30.
        return (int) Math.floor((timeInSeconds % SECONDS_IN_HOUR) / SECONDS_IN_MINUTE);
    }

    public static int toSeconds(final int timeInSeconds) {
        return (int) Math.floor(timeInSeconds % SECONDS_IN_MINUTE);
    }

    public static int parseTime(String timeStr) {
        // The parts are weighted 3600, 60, then 1, so "07:30" gives 25200 + 1800 = 27000. A fourth
        // part is multiplied by 0 because the counter has reached 0. An empty or non-numeric part,
        // including an empty input string, raises IllegalArgumentException.
        final String[] parts = timeStr.split(":");
        int timeInSeconds = 0;
        int counter = SECONDS_IN_HOUR;
        for (String part : parts) {
            final int next;
            try {
                next = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid time-string " + timeStr + "!");
            }
            timeInSeconds += next * counter;
            counter /= SECONDS_IN_MINUTE;
        }
        return timeInSeconds;
    }

    @SuppressWarnings("MethodMayBeStatic")
    public int calculateNextSunrise() {
        // Always 25200 seconds, which toHH_mm shows as "07:00"; no instance state is used.
        return 25200;
    }

    @SuppressWarnings("MethodMayBeStatic")
    public int calculateNextSunset() {
        // Always 68400 seconds, shown by toHH_mm as "19:00".
        return 68400;
    }

    /**
     * Deserialize the right subclass of Time.
     */
    public static class Adapter implements JsonSerializer<Time>, JsonDeserializer<Time> {

        @Override
        public JsonElement serialize(Time src, Type typeOfSrc, JsonSerializationContext context) {
            // Passes the runtime class, so the JSON shape comes from whatever Gson uses for the
            // concrete class, not for Time.
            return context.serialize(src, src.getClass());
        }

        @Override
        public Time deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
            // A missing type key makes get return null and fails here. An unknown code falls back
            // to FixedTime through newTime, whose fresh instance is used only for its class.
            final int type = json.getAsJsonObject().get(JSON_PROPERTY_TYPE).getAsInt();
            return context.deserialize(json, Time.newTime(type).getClass());
        }
    }
}
