/*
 * Time anchored to sunrise, described only by an offset and a random offset; getTimeInSeconds
 * always returns 0. toTimeString shows the localized sunrise name or, when an offset is set, a
 * signed offset, and the Adapter writes the type, random offset and offset, reading the last two
 * back.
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

public class Sunrise  extends Time {

    public Sunrise() {
        // NOOP
    }

    protected Sunrise(Sunrise time) {
        super(time);
    }

    @Override
    public Sunrise copy() {
        return new Sunrise(this);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof Sunrise) && super.equals(obj));
    }

    @Override
    public int getName() {
        return R.string.sunrise;
    }

    @Override
    public int getType() {
        // Written as the JSON type field; FixedTime uses 3.
        return 2;
    }

    @Override
    public int getTimeInSeconds() {
        return 0;
    }

    @Override
    public String toTimeString(Context context) {
        String name = context.getString(getName());
        // The name is only used when the offset is 0; e.g. -1800 gives '-', a space and
        // toHH_mm(1800), with no name.
        return getOffset() != 0 ? String.format("%c %s", getOffset() > 0 ? '+' : '-', toHH_mm(Math.abs(getOffset()))) : name;
    }

    public static class Adapter implements JsonSerializer<Sunrise>, JsonDeserializer<Sunrise> {

        @Override
        public JsonElement serialize(Sunrise src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", src.getType());
            jsonObject.addProperty("random", src.getRandomOffset());
            jsonObject.addProperty("offset", src.getOffset());
            return jsonObject;
        }

        @Override
        public Sunrise deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // The type property is ignored; a Sunrise is built from random and offset alone.
            JsonObject jsonObject = json.getAsJsonObject();
            int randomOffset = jsonObject.get("random").getAsInt();
            int offset = jsonObject.get("offset").getAsInt();

            Sunrise sunrise = new Sunrise();
            sunrise.setOffset(offset);
            sunrise.setRandomOffset(randomOffset);
            // Notifies once, after both values are set.
            sunrise.notifyDataChanged();
            return sunrise;
        }
    }
}
