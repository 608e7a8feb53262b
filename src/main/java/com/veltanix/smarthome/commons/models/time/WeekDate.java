/*
 * Describes a recurrence by sets of weekdays and week-of-month occurrences, with the months held
 * by Date. Every mutator edits or replaces a TreeSet and calls notifyDataChanged, so the sets stay
 * in natural element order for display and comparison. toString turns days and months into
 * localized summary text. The nested Adapter rebuilds an instance from JSON, starting from the
 * all-selected defaults.
 */
package com.veltanix.smarthome.commons.models.time;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Resources;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class WeekDate extends Date {

    private static final String JSON_PROPERTY_DAY = "day";
    private static final String JSON_PROPERTY_WEEK = "week";

    @SerializedName(JSON_PROPERTY_DAY)
    protected Set<Day> days;
    @SerializedName(JSON_PROPERTY_WEEK)
    protected Set<Week> weeks;

    @SuppressWarnings("WeakerAccess")
    public WeekDate() {
        // The defaults select every value from Day.getValues and Month.getValues, but for weeks
        // only FIRST through FIFTH.
        this(Day.getValues(), Week.getValues(), Month.getValues());
    }

    @SuppressWarnings("WeakerAccess")
    public WeekDate(Collection<Day> days, Collection<Week> weeks, Collection<Month> months) {
        super(2, months);
        // The argument's static type is TreeSet, so this calls the TreeSet overload, copying the
        // caller's collection once.
        setDays(new TreeSet<>(days));
        setWeeks(new TreeSet<>(weeks));
    }

    protected WeekDate(WeekDate weekDate) {
        super(weekDate);
        // Copies the source sets, so later edits to either object leave the other unchanged.
        setDays(new TreeSet<>(weekDate.days));
        setWeeks(new TreeSet<>(weekDate.weeks));
    }

    @Override public boolean isEmpty() {
        // True only when all three sets are empty; a date with months but no days is not empty.
        return days.isEmpty() && weeks.isEmpty() && super.isEmpty();
    }

    public boolean contains(Day day) {
        return days.contains(day);
    }

    public boolean contains(Week week) {
        return weeks.contains(week);
    }

    public Set<Day> getDays() {
        // A read-only view rather than a copy, so later add and remove calls show through it.
        return Collections.unmodifiableSet(days);
    }

    public void add(Day day) {
        days.add(day);
        notifyDataChanged();
    }

    public void remove(Day day) {
        days.remove(day);
        notifyDataChanged();
    }

    public void setDays(Collection<Day> days) {
        // Wrapping in a TreeSet selects the TreeSet overload instead of recursing; that overload
        // also notifies, so this path calls notifyDataChanged twice.
        setDays(new TreeSet<>(days));
        notifyDataChanged();
    }

    public void setDays(TreeSet<Day> days) {
        // Keeps the given set itself, so a caller still holding it can change this date without
        // any notification.
        this.days = days;
        notifyDataChanged();
    }

    public Set<Week> getWeeks() {
        return Collections.unmodifiableSet(weeks);
    }

    public void add(Week week) {
        weeks.add(week);
        notifyDataChanged();
    }

    public void remove(Week week) {
        weeks.remove(week);
        notifyDataChanged();
    }

    public void setWeeks(Collection<Week> weeks) {
        setWeeks(new TreeSet<>(weeks));
        notifyDataChanged();
    }

    public void setWeeks(TreeSet<Week> weeks) {
        this.weeks = weeks;
        notifyDataChanged();
    }

    @Override
    public String toString() {
        // Only days and months appear in the text; weeks are not shown.
        return String.format(Locale.US, "%s\n%s", formatDays(days), formatMonths(months));
    }

    private String formatDays(Set<Day> days) {
        // Set.equals compares elements only, so these named sets match whatever set type holds the
        // days. The all-days case is checked first, then weekdays, weekends and empty; only then
        // come the short names in TreeSet order, joined by ", ".
        if (days.equals(Day.getAllDays())) {
            return Resources.getString(R.string.every_day);
        }
        if (days.equals(Day.getWeekDays())) {
            return Resources.getString(R.string.weekdays);
        }
        if (days.equals(Day.getWeekendDays())) {
            return Resources.getString(R.string.weekends);
        }

        if (days.isEmpty()) {
            return String.format(Locale.US, "%s: %s",
                Resources.getString(R.string.days), Resources.getString(R.string.none));
        }

        final StringBuilder builder = new StringBuilder();
        builder.append(Resources.getString(R.string.days)).append(": ");
        final Iterator<Day> iterator = days.iterator();
        while (iterator.hasNext()) {
            builder.append(Resources.getString(iterator.next().getShortName()));
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    private String formatMonths(Set<Month> months) {
        // Follows the same scheme as formatDays, with one named case for all months checked before
        // the empty case.
        if (months.equals(Month.getAllMonths())) {
            return Resources.getString(R.string.every_month);
        }

        if (months.isEmpty()) {
            return String.format(Locale.US, "%s: %s",
                Resources.getString(R.string.months), Resources.getString(R.string.none));
        }

        final StringBuilder builder = new StringBuilder();
        builder.append(Resources.getString(R.string.months)).append(": ");
        final Iterator<Month> iterator = months.iterator();
        while (iterator.hasNext()) {
            builder.append(Resources.getString(iterator.next().getShortName()));
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WeekDate)) {
            return false;
        }
        final WeekDate weekDate = (WeekDate) o;
        // Days and weeks must match, along with whatever Date.equals compares.
        return this.days.equals(weekDate.days) &&
            this.weeks.equals(weekDate.weeks) &&
            super.equals(o);
    }

    @Override public WeekDate copy() {
        return new WeekDate(this);
    }

    public static class Adapter implements JsonDeserializer<WeekDate> {

        @Override
        public WeekDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
            // Any JSON value that is not an object yields null instead of an exception.
            if (json.isJsonObject()) {
                JsonObject props = json.getAsJsonObject();
                // Starts from the default instance, so a key that is absent, null or not an array
                // leaves that set at its default instead of emptying it.
                WeekDate weekDate = new WeekDate();
                if (props.has(JSON_PROPERTY_DAY)) {
                    final JsonElement dayJson = props.get(JSON_PROPERTY_DAY);
                    if (!dayJson.isJsonNull() && dayJson.isJsonArray()) {
                        final Type daysType = new TypeToken<TreeSet<Day>>() {}.getType();
                        // The array is decoded as a TreeSet, so the setter's TreeSet overload
                        // keeps it without another copy.
                        weekDate.setDays((TreeSet<Day>) context.deserialize(props.getAsJsonArray(JSON_PROPERTY_DAY), daysType));
                    }
                }
                if (props.has(JSON_PROPERTY_WEEK)) {
                    final JsonElement dayJson = props.get(JSON_PROPERTY_WEEK);
                    if (!dayJson.isJsonNull() && dayJson.isJsonArray()) {
                        final Type weeksType = new TypeToken<TreeSet<Week>>() {}.getType();
                        weekDate.setWeeks((TreeSet<Week>) context.deserialize(props.getAsJsonArray(JSON_PROPERTY_WEEK), weeksType));
                    }
                }
                if (props.has("month")) {
                    final JsonElement monthJson = props.get("month");
                    if (!monthJson.isJsonNull() && monthJson.isJsonArray()) {
                        final Type monthsType = new TypeToken<TreeSet<Month>>() {}.getType();
                        // Months use the literal key "month", since this class has no constant for
                        // it.
                        weekDate.setMonths((TreeSet<Month>) context.deserialize(props.getAsJsonArray("month"),
                            monthsType));
                    }
                }
                return weekDate;
            }
            return null;
        }
    }
}
