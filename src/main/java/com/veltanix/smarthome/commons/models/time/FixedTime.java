/*
 * Time of day given directly as a number of seconds, with no offset, since getOffset always
 * returns 0. now() builds one from the current hour and minute, toTimeString formats the stored
 * seconds through toHH_mm, and the Adapter writes the type, the random offset and a toHH_mm time
 * string, reading the time and random offset back.
 */
package com.veltanix.smarthome.commons.models.time;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.R;

import java.lang.reflect.Type;
import java.util.Calendar;

public class FixedTime extends Time {

    // utility method for new FixedTime creation with current time of the day (now())
    public static FixedTime now() {
        int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minutes = Calendar.getInstance().get(Calendar.MINUTE);

        FixedTime fixedTime = new FixedTime();
        // Seconds are dropped: 14:30 gives 14 * 3600 + 30 * 60 = 52200.
        fixedTime.setTime(hours * 3600 + minutes * 60);
        return fixedTime;
    }

    public FixedTime() {
        // NOOP
    }

    protected FixedTime(FixedTime time) {
        super(time);
    }

    @Override public int getName() {
        return R.string.fixed_time;
    }

    @Override
    public int getType() {
        // Written as the JSON type field by the Adapter; Sunrise uses 2.
        return 3;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public String toTimeString(Context context) {
        // The context is not used; the text depends only on the stored seconds.
        return toHH_mm(getTimeInSeconds());
    }

    @Override
    public FixedTime copy() {
        return new FixedTime(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires a FixedTime, so a Sunrise with equal fields is never equal.
        return this == obj || ((obj instanceof FixedTime) && super.equals(obj));
    }

    public static class Adapter implements JsonSerializer<FixedTime>, JsonDeserializer<FixedTime> {

        @Override
        public JsonElement serialize(FixedTime src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", src.getType());
            jsonObject.addProperty("random", src.getRandomOffset());
            jsonObject.addProperty("time", toHH_mm(src.getTimeInSeconds()));
            return jsonObject;
        }

        @Override
        public FixedTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // The type property is not read here; the time string is turned back into seconds by
            // Time.parseTime.
            String time = jsonObject.get("time").getAsString();
            int random = jsonObject.get("random").getAsInt();

            FixedTime fixedTime = new FixedTime();
            fixedTime.setTime(Time.parseTime(time));
            fixedTime.setRandomOffset(random);
            return fixedTime;
        }
    }
}
