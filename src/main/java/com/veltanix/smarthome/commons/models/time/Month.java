/*
 * Months as an enum with NEVER first, so JANUARY to DECEMBER have ordinals 1 to 12, used as each
 * month's index, JSON value and toString text. Each value also carries a bit mask and full and
 * short name resources. parse maps an index back to a Month, parseMonths splits a combined mask
 * into months, and the Adapter writes and reads the index.
 */
package com.veltanix.smarthome.commons.models.time;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Collections;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public enum Month {

    NEVER    (0, -1, -1),
    JANUARY  (1, R.string.january, R.string.january_short),
    FEBRUARY (2, R.string.february, R.string.february_short),
    MARCH    (4, R.string.march, R.string.march_short),
    APRIL    (8, R.string.april, R.string.april_short),
    MAY     (16, R.string.may, R.string.may_short),
    JUNE    (32, R.string.june, R.string.june_short),
    JULY    (64, R.string.july, R.string.july_short),
    AUGUST(128, R.string.august, R.string.august_short),
    SEPTEMBER (256, R.string.september, R.string.september_short),
    OCTOBER   (512, R.string.october, R.string.october_short),
    NOVEMBER(1024, R.string.november, R.string.november_short),
    DECEMBER(2048, R.string.december, R.string.december_short);

    private static final int MIN_MASK = 0;
    /**
     * Sum of all twelve masks, 1 + 2 + ... + 2048 = 4095; parseMonths rejects larger values.
     */
    private static final int MAX_MASK;

    static {
        int max = 0;
        for (Month month: Month.values()) {
            max += month.MASK;
        }
        MAX_MASK = max;
    }

    public static class Adapter implements JsonSerializer<Month>, JsonDeserializer<Month> {

        @Override
        public Month deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // parse turns 0 and out-of-range numbers into NEVER, e.g. 13 reads as NEVER.
            return Month.parse(json.getAsInt());
        }

        @Override
        public JsonElement serialize(Month src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the ordinal, e.g. MARCH as 3, not its mask 4.
            return context.serialize(src.getIndex());
        }
    }

    private final int MASK;

    public final @StringRes int name;

    private final @StringRes int shortName;

    Month(int mask, @StringRes int name, @StringRes int shortName) {
        this.MASK = mask;
        this.name = name;
        this.shortName = shortName;
    }

    public int getIndex() {
        return ordinal();
    }

    public @StringRes int getName() {
        return name;
    }

    public @StringRes int getShortName() {
        return shortName;
    }

    @Override
    public String toString() {
        // Returns the index as text, e.g. "3" for MARCH, so string concatenation and logs show
        // numbers, not names.
        return String.valueOf(ordinal());
    }

    public static List<Month> getValues() {
        Month[] months = Month.values();
        // Drops NEVER at index 0; Date uses this list as its default month set.
        return Arrays.asList(Arrays.copyOfRange(months, 1, months.length));
    }

    @NonNull
    public static Month parse(int value) {
        Month[] months = Month.values();
        return (value > 0 && value < months.length) ? months[value] : NEVER;
    }

    @NonNull
    public static List<Month> parseMonths(int mask) {
        if (mask < MIN_MASK || mask > MAX_MASK) {
            throw new IllegalArgumentException("Invalid mask " + mask + "!");
        }

        List<Month> months =  new ArrayList<>();

        // A zero mask gives a one-element list holding NEVER.
        if (mask == 0) {
            months.add(Month.NEVER);
            return months;
        }

        Month[] values = Month.values();
        // Greedy walk from DECEMBER down to JANUARY, skipping NEVER; e.g. 3 takes FEBRUARY (2)
        // then JANUARY (1), giving [FEBRUARY, JANUARY].
        for (int i = values.length - 1; i > 0; i--) {
            Month month = values[i];
            int monthMask = month.MASK;
            if (mask >= monthMask) {
                months.add(month);
                mask -= monthMask;
            }
        }
        return months;
    }

    public static Set<Month> getAllMonths() {
        // New TreeSet on each call, sorted in declaration order.
        return new TreeSet<>(Collections.set(JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY,
                AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER));
    }
}
