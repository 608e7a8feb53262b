/*
 * Leaf condition that pairs a Date with a Time of day; it reports itself as a trigger but always
 * evaluates false through isTrue. Its JSON form is the Date's own object with the Time added under
 * a "time" key, and deserialization splits that object back into the two parts. Copies duplicate
 * both parts, and equality and hashing use both.
 */
package com.veltanix.smarthome.commons.models.conditions;

import android.content.Context;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.models.time.Date;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.models.time.WeekDate;

import java.lang.reflect.Type;

/**
 * Trigger node.
 */
public class Timer extends Leaf {
    protected static final String JSON_PROPERTY_TIME = "time";

    public Date date;
    public Time time;

    public Timer() {
        // Defaults to a fresh WeekDate and the current time from FixedTime.now().
        this(new WeekDate(), FixedTime.now());
    }

    public Timer(Date date, Time time) {
        setDate(date);
        setTime(time);
    }

    protected Timer(Timer original) {
        // Builds the copy from each part's own copy method rather than reusing the original's Date
        // and Time fields.
        this(original.getDate().copy(), original.getTime().copy());
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    @Override
    public Timer copy() {
        return new Timer(this);
    }

    @Override
    public Timer copyCondition() {
        return copy();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof Timer) {
            Timer timer = (Timer) obj;
            return date.equals(timer.date)
                    && time.equals(timer.time);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(date, time);
    }

    public String toString(Context context) {
        // Renders only the time part; the date does not appear in this string.
        return time.toTimeString(context);
    }

    @Override
    public boolean isTrigger() {
        return true;
    }

    @Override
    public boolean isTrue() {
        return false;
    }

    public static class Adapter implements JsonSerializer<Timer>, JsonDeserializer<Timer> {
        @Override
        public JsonElement serialize(Timer src, Type typeOfSrc, JsonSerializationContext context) {
            // The Date must serialize as a JSON object, because getAsJsonObject throws for other
            // element types; the time is then added to that same object.
            JsonObject json = context.serialize(src.date).getAsJsonObject();
            json.add(JSON_PROPERTY_TIME, context.serialize(src.time));
            return json;
        }

        @Override
        public Timer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // Removes the time key before the Date is read so that the Date deserializer sees only
            // date fields; this changes the JsonObject that was passed in.
            JsonElement time = jsonObject.remove(JSON_PROPERTY_TIME);
            Time t = context.deserialize(time, Time.class);
            // Reads json rather than jsonObject, but both refer to the same object, which no
            // longer has the time key.
            Date d = context.deserialize(json, Date.class);
            return new Timer(d, t);
        }
    }
}
