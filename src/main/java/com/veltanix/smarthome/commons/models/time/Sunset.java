/*
 * Represents a schedule time tied to sunset. It carries only the offset and random offset
 * inherited from Time, and reports zero as its own time of day. The nested Adapter writes type,
 * random and offset as a JSON object and reads back only random and offset, so the base time field
 * is not stored for this kind.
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

public class Sunset extends Time {

    public Sunset() {
    }

    protected Sunset(Sunset src) {
        super(src);
    }

    @Override
    public Sunset copy() {
        return new Sunset(this);
    }

    @Override public boolean equals(final Object o) {
        // The other object must also be a Sunset, so a Time of another kind with equal fields is
        // not equal; Time.equals does the field comparison.
        return o == this || (o instanceof Sunset && super.equals(o));
    }

    @Override
    public int getTimeInSeconds() {
        return 0;
    }

    @Override
    public int getName() {
        return R.string.sunset;
    }

    @Override
    public String toTimeString(Context context) {
        String timeStr = context.getString(getName());
        // With a non-zero offset the result is only the sign and the offset as HH:mm, without the
        // name; for example, an offset of -1800 gives "- 00:30".
        if (getOffset() != 0) {
            return String.format(
                "%c %s",
                getOffset() > 0 ? '+' : '-',
                Time.toHH_mm(Math.abs(getOffset())));
        }
        return timeStr;
    }

    @Override
    public int getType() {
        return TYPE_SUNSET;
    }

    public static class Adapter implements JsonSerializer<Sunset>, JsonDeserializer<Sunset> {

        @Override
        public JsonElement serialize(Sunset src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.addProperty(JSON_PROPERTY_TYPE, src.getType());
            json.addProperty(JSON_PROPERTY_RANDOM, src.getRandomOffset());
            json.addProperty(JSON_PROPERTY_OFFSET, src.getOffset());
            return json;
        }

        @Override
        public Sunset deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
            JsonObject props = json.getAsJsonObject();

            // Both keys must be present: JsonObject.get returns null for a missing key, and
            // getAsInt then throws.
            int random = props.get(JSON_PROPERTY_RANDOM).getAsInt();
            int offset = props.get(JSON_PROPERTY_OFFSET).getAsInt();

            Sunset sunset = new Sunset();
            sunset.setOffset(offset);
            sunset.setRandomOffset(random);
            sunset.notifyDataChanged();
            return sunset;
        }
    }
}
