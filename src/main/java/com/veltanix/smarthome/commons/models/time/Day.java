/*
 * Days of the week as an enum with NEVER first, so MONDAY to SUNDAY have ordinals 1 to 7, which
 * serve as each day's index and JSON value. Each value also has a bit mask and full and short name
 * resources. parse and valueOf turn an index back into a Day, parseMask splits a combined mask
 * into its days, and the Adapter writes and reads the index.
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
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Each value carries its bit mask (a power of 2, or 0 for NEVER) as the first argument in parentheses.
 */
public enum Day {

    NEVER   (0, -1, -1),
    MONDAY  (1, R.string.monday, R.string.monday_short),
    TUESDAY (2, R.string.tuesday, R.string.tuesday_short),
    WEDNESDAY(4, R.string.wednesday, R.string.wednesday_short),
    THURSDAY(8, R.string.thursday, R.string.thursday_short),
    FRIDAY(16, R.string.friday, R.string.friday_short),
    SATURDAY(32, R.string.saturday, R.string.saturday_short),
    SUNDAY(64, R.string.sunday, R.string.sunday_short);

    private static final int MIN_MASK = 0;
    /**
     * Sum of all masks, 1 + 2 + ... + 64 = 127, computed once the constants exist; parseMask
     * rejects anything higher.
     */
    private static final int MAX_MASK;

    static {
        int max = 0;
        for (Day day: Day.values()) {
            max += day.MASK;
        }
        MAX_MASK = max;
    }

    private final int MASK;

    public final @StringRes int name;

    private final @StringRes int shortName;

    Day(int mask, @StringRes int name, @StringRes int shortName) {
        this.MASK = mask;
        this.name = name;
        this.shortName = shortName;
    }

    public @StringRes int getName() {
        return name;
    }

    public @StringRes int getShortName() {
        return shortName;
    }

    public int getIndex() {
        return ordinal();
    }

    public static SortedSet<Day> getAllDays() {
        // Each call builds a new TreeSet, ordered by declaration order, that the caller may
        // change.
        return new TreeSet<>(Collections.set(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY));
    }

    public static SortedSet<Day> getWeekDays() {
        return new TreeSet<>(Collections.set(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY));
    }

    public static SortedSet<Day> getWeekendDays() {
        return new TreeSet<>(Collections.set(SATURDAY, SUNDAY));
    }

    public static List<Day> getValues() {
        Day[] days = values();
        // Skips index 0 so NEVER is left out; the list from Arrays.asList is fixed-size.
        return Arrays.asList(Arrays.copyOfRange(days, 1, days.length));
    }

    public static Day valueOf(int day) {
        Day[] days = Day.values();
        // Unlike parse, this accepts 0 (NEVER) and throws for indexes outside 0 to 7.
        if (day < 0 || day >= days.length) {
            throw new IllegalArgumentException("Invalid day " + day);
        }

        return days[day];
    }

    @NonNull
    public static Day parse(int value) {
        Day[] days = values();
        // Out-of-range values and 0 map to NEVER instead of throwing, e.g. 9 gives NEVER.
        return (value > 0 && value < days.length) ? days[value] : NEVER;
    }

    @NonNull
    public static List<Day> parseMask(int mask) {
        if (mask < MIN_MASK || mask > MAX_MASK) {
            throw new IllegalArgumentException("Invalid mask " + mask + "!");
        }

        List<Day> days =  new ArrayList<>();

        // An empty mask yields a one-element list holding NEVER, not an empty list.
        if (mask == 0) {
            days.add(Day.NEVER);
            return days;
        }

        Day[] values = Day.values();
        // Walks from SUNDAY down to MONDAY, skipping NEVER at index 0, subtracting each mask that
        // still fits; e.g. 5 takes WEDNESDAY (4) then MONDAY (1), giving [WEDNESDAY, MONDAY].
        for (int i = values.length - 1; i > 0; i--) {
            Day day = values[i];
            int dayMask = day.MASK;
            if (mask >= dayMask) {
                days.add(day);
                mask -= dayMask;
            }
        }
        return days;
    }

    public static class Adapter implements JsonSerializer<Day>, JsonDeserializer<Day> {
        @Override
        public Day deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parse(json.getAsInt());
        }

        @Override
        public JsonElement serialize(Day src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the ordinal, not the mask, so deserialize's parse maps it back to the same
            // Day.
            return context.serialize(src.getIndex());
        }
    }
}
