/*
 * Date of type DAY_OF_THE_MONTH that adds a set of day numbers to the inherited month set. A new
 * one covers Collections.range(1, 31) and every month from Month.getValues, and setDays checks
 * that each day lies in 1 to 31. The Adapter starts from that default and replaces days and months
 * only when the JSON holds them as arrays. equals adds the day set to Date's type and month
 * comparison, and copy duplicates both sets.
 */
package com.veltanix.smarthome.commons.models.time;

import androidx.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.utils.Collections;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class MonthDate extends Date {

    private static final String JSON_PROPERTY_DAY = "day";

    @SerializedName(JSON_PROPERTY_DAY)
    protected Set<Integer> days;

    public MonthDate() {
        this(Collections.range(1, 31), Month.getValues());
    }

    protected MonthDate(Collection<Integer> days, Collection<Month> months) {
        // Argument order flips here: this overload takes days first, the Set overload takes months
        // first.
        this(new LinkedHashSet<>(months), new LinkedHashSet<>(days));
    }

    protected MonthDate(Set<Month> months, Set<Integer> days) {
        // months is a Set, so this reaches Date's Set constructor, which stores it via
        // Date.setMonths and notifies.
        super(DAY_OF_THE_MONTH, months);
        this.months = months;
        this.days = days;
    }

    protected MonthDate(MonthDate date) {
        this(new LinkedHashSet<>(date.months), new LinkedHashSet<>(date.days));
    }

    public Set<Month> getMonths() {
        return months;
    }

    public void setMonths(Collection<Month> months) {
        // The copy is a LinkedHashSet, so the call resolves to the LinkedHashSet overload below.
        setMonths(new LinkedHashSet<>(months));
    }

    public void setMonths(LinkedHashSet<Month> months) {
        // Stores the set itself and, unlike Date.setMonths(Set), does not call notifyDataChanged.
        this.months = months;
    }

    public void setMonths(int[] months) {
        Set<Month> tmp = new LinkedHashSet<>(months.length);
        for (int month: months) {
            tmp.add(Month.parse(month));
        }
        // tmp is typed as Set, so this binds to the inherited Date.setMonths(Set), which also
        // notifies.
        setMonths(tmp);
    }

    @Override
    public boolean isEmpty() {
        // True only when both the days and the months are empty.
        return days.isEmpty() && months.isEmpty();
    }

    public boolean contains(Day day) {
        // Looks up the day's ordinal among the day numbers, e.g. MONDAY checks for 1.
        return days.contains(day.getIndex());
    }

    @Override
    public boolean contains(Object obj) {
        return days.contains(obj) || super.contains(obj);
    }

    public  void setDays(Set<Integer> days) {
        // All values are checked before assigning, so a rejected set, e.g. one holding 0 or 32,
        // leaves the old days in place.
        for (int day: days) {
            if (day < 1 || day > 31) {
                throw new IllegalArgumentException("Invalid day of the month " + day);
            }
        }
        this.days = days;
    }

    public void setDays(int[] days) {
        Set<Integer> tmp = new LinkedHashSet<>(days.length);
        for (int day: days) {
            tmp.add(day);
        }
        setDays(tmp);
    }

    public static class Adapter implements JsonDeserializer<MonthDate> {
        @Override
        public @Nullable MonthDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json.isJsonObject()) {

                JsonObject object = json.getAsJsonObject();
                MonthDate timeSetting = new MonthDate();

                if (object.has(MonthDate.JSON_PROPERTY_DAY)) {
                    JsonElement days = object.get(MonthDate.JSON_PROPERTY_DAY);
                    if (!days.isJsonNull() && days.isJsonArray()) {
                        // A day outside 1 to 31 makes setDays throw IllegalArgumentException out
                        // of deserialize.
                        timeSetting.setDays((LinkedHashSet<Integer>) context.deserialize(object.getAsJsonArray(MonthDate.JSON_PROPERTY_DAY),
                                new TypeToken<LinkedHashSet<Integer>>(){}.getType()));
                    }
                }

                if (object.has(MonthDate.JSON_PROPERTY_MONTH)) {
                    JsonElement months = object.get(MonthDate.JSON_PROPERTY_MONTH);
                    if (!months.isJsonNull() && months.isJsonArray()) {
                        // The cast result is a LinkedHashSet, which selects the non-notifying
                        // overload.
                        timeSetting.setMonths((LinkedHashSet<Month>) context.deserialize(object.getAsJsonArray(MonthDate.JSON_PROPERTY_MONTH),
                                new TypeToken<LinkedHashSet<Month>>(){}.getType()));
                    }
                }

                return timeSetting;
            }

            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof MonthDate) {
            MonthDate other = (MonthDate) obj;
            return (days.equals(other.days)) && super.equals(obj);
        }

        return false;
    }

    @Override
    public MonthDate copy() {
        return new MonthDate(this);
    }

}
