/*
 * Abstract schedule date holding a set of months plus a numeric type that says which subclass it
 * is, day of the month or day of the week. Date's own mutators call notifyDataChanged so observers
 * of the SimpleObservable base hear about changes. The nested Adapter reads the JSON type field
 * and hands the object back to the context as MonthDate or WeekDate; subclasses supply copy and
 * day matching.
 */
package com.veltanix.smarthome.commons.models.time;

import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.Copyable;
import com.veltanix.smarthome.commons.models.SimpleObservable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class Date extends SimpleObservable implements Serializable, Copyable {

    protected static final long serialVersionUID = 1L;

    protected static final String JSON_PROPERTY_TYPE = "type";
    protected static final String JSON_PROPERTY_MONTH = "month";

    public static final int DAY_OF_THE_MONTH = 1;
    public static final int DAY_OF_THE_WEEK  = 2;

    /**
     * Fixed per instance and compared in equals; expected to be DAY_OF_THE_MONTH or
     * DAY_OF_THE_WEEK.
     */
    protected final int type;

    @SerializedName(JSON_PROPERTY_MONTH)
    protected Set<Month> months;

    public Date(int type) {
        // Starts with every month from Month.getValues, which excludes NEVER.
        this(type, Month.getValues());
    }

    protected Date(int type, Collection<Month> months) {
        // Copies the collection into an insertion-ordered LinkedHashSet; passing that Set resolves
        // to the Set overload below.
        this(type, new LinkedHashSet<>(months));
    }

    protected Date(int type, Set<Month> months) {
        this.type = type;
        // Stores the given set itself, not a copy, so the caller and this Date share it.
        setMonths(months);
    }

    protected Date(Date date) {
        // Copies the months so the copy and the original do not share one set.
        this(date.type, new LinkedHashSet<>(date.months));
    }

    public Set<Month> getMonths() {
        return months;
    }

    public void add(Month month) {
        months.add(month);
        notifyDataChanged();
    }

    public void remove(Month month) {
        months.remove(month);
        notifyDataChanged();
    }

    public void setMonths(Set<Month> months) {
        this.months = months;
        notifyDataChanged();
    }

    public void setMonths(int[] months) {
        // Each int goes through Month.parse, so 0 or anything outside 1 to 12 becomes NEVER, e.g.
        // {1, 13} gives {JANUARY, NEVER}.
        Set<Month> tmp = new LinkedHashSet<>(months.length);
        for (int month: months) {
            tmp.add(Month.parse(month));
        }
        setMonths(tmp);
        notifyDataChanged();
    }

    public boolean isEmpty() {
        return months.isEmpty();
    }

    public boolean contains(Month month) {
        return months.contains(month);
    }

    public boolean contains(Object day) {
        // Base dates hold no days; MonthDate overrides this.
        return false; // NOOP
    }

    @Override
    public abstract Date copy();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof Date) {
            Date other = (Date) obj;
            return (type == other.type)
                    && (months.equals(other.months));
        }

        return false;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(type, months);
    }

    public static class Adapter implements JsonDeserializer<Date> {
        @Override
        public @Nullable Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            // Returns null for a non-object, a missing or non-numeric type, or a type other than
            // the two constants.
            if (json.isJsonObject()) {

                JsonObject object = json.getAsJsonObject();

                if (object.has(JSON_PROPERTY_TYPE)) {
                    JsonElement type = object.get(JSON_PROPERTY_TYPE);

                    if (!type.isJsonNull() && type.isJsonPrimitive() && type.getAsJsonPrimitive().isNumber()) {
                        // context.deserialize goes back into Gson for the concrete class, so that
                        // class's own handling builds the result.
                        switch (object.get(JSON_PROPERTY_TYPE).getAsInt()) {
                            case DAY_OF_THE_MONTH:
                                return context.deserialize(object, MonthDate.class);

                            case DAY_OF_THE_WEEK:
                                return context.deserialize(object, WeekDate.class);
                        }
                    }
                }
            }

            return null;
        }
    }
}
