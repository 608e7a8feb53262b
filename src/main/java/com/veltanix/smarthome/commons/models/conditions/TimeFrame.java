/*
 * Leaf condition describing a period between two Timers, start and end. Factory methods build
 * sunrise-to-sunset and sunset-to-sunrise frames. The isDuring checks recognise exactly those
 * shapes, but only when neither Time carries a fixed or random offset. The frame is never a
 * trigger and isTrue always reports false. Copying goes through Timer.copy for both ends, and the
 * nested adapter stores the end under the "stop" key instead of the field name.
 */
package com.veltanix.smarthome.commons.models.conditions;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.Sunset;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.models.time.WeekDate;

import java.lang.reflect.Type;

/**
 * Time period node.
 */
public class TimeFrame extends Leaf {

    public static TimeFrame dayTime() {
        WeekDate weekDate = new WeekDate();
        // Both Timers hold the same WeekDate object, while copying the frame gives each Timer its
        // own copy of the date.
        return new TimeFrame(new Timer(weekDate, new Sunrise()), new Timer(weekDate, new Sunset()));
    }

    public static TimeFrame nightTime() {
        WeekDate weekDate = new WeekDate();
        // Built the same way as dayTime, with the two ends swapped.
        return new TimeFrame(new Timer(weekDate, new Sunset()), new Timer(weekDate, new Sunrise()));
    }

    static final String JSON_PROPERTY_START = "start";
    /**
     * The adapter below writes this same key explicitly, so plain field serialization and the
     * adapter agree.
     */
    @SerializedName(JSON_PROPERTY_START)
    public Timer start;

    static final String JSON_PROPERTY_STOP = "stop";
    /**
     * The field is named end, but its JSON key is "stop", both here and in the adapter.
     */
    @SerializedName(JSON_PROPERTY_STOP)
    public Timer end;

    public TimeFrame() {
        // Each end defaults to a new Timer, which uses a fresh WeekDate and the current FixedTime.
        this(new Timer(), new Timer());
    }

    public TimeFrame(Timer start, Timer end) {
        setStart(start);
        setEnd(end);
    }

    protected TimeFrame(TimeFrame original) {
        this(original.start.copy(), original.end.copy());
    }

    public Timer getStart() {
        return start;
    }

    public void setStart(Timer start) {
        this.start = start;
    }

    public Timer getEnd() {
        return end;
    }

    public void setEnd(Timer end) {
        this.end = end;
    }

    public boolean isDuringDayTime() {
        Time start = this.start.getTime();
        Time end = this.end.getTime();
        // Any offset, fixed or random, on either end makes this false, even when the Sunrise and
        // Sunset kinds match.
        return start instanceof Sunrise && !start.hasOffset() && !start.hasRandomOffset() &&
                end instanceof Sunset && !end.hasOffset() && !end.hasRandomOffset();
    }

    public boolean isDuringNightTime() {
        Time start = this.start.getTime();
        Time end = this.end.getTime();
        return start instanceof Sunset && !start.hasOffset() && !start.hasRandomOffset() &&
                end instanceof Sunrise && !end.hasOffset() && !end.hasRandomOffset();
    }

    @Override
    public boolean isTrigger() {
        return false;
    }

    @Override
    public boolean isTrue() {
        // A time frame on its own never evaluates true here.
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses instanceof, so an instance of a subclass with equal start and end also compares
        // equal.
        if (obj instanceof TimeFrame) {
            TimeFrame timeFrame = (TimeFrame) obj;
            return start.equals(timeFrame.start) && end.equals(timeFrame.end);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(start, end);
    }

    @Override
    public TimeFrame copy() {
        return new TimeFrame(this);
    }

    @Override
    public TimeFrame copyCondition() {
        return copy();
    }

    public static class Adapter implements JsonSerializer<TimeFrame>, JsonDeserializer<TimeFrame> {
        @Override
        public JsonElement serialize(TimeFrame src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.add(JSON_PROPERTY_START, context.serialize(src.start));
            json.add(JSON_PROPERTY_STOP, context.serialize(src.end));
            return json;
        }

        @Override
        public TimeFrame deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            Timer start = context.deserialize(jsonObject.get(JSON_PROPERTY_START), Timer.class);
            // A missing key deserializes to a null Timer, which the constructor stores as is.
            Timer end = context.deserialize(jsonObject.get(JSON_PROPERTY_STOP), Timer.class);
            return new TimeFrame(start, end);
        }
    }
}
