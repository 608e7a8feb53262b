/*
 * A Delay whose value is written under "random" instead of "delay", which is how both adapters
 * tell the two kinds apart when reading. It keeps the same 0-86399 second range and is displayed
 * as a span starting at zero, e.g. 90 displays as "00:00:00 - 00:01:30".
 */
package com.veltanix.smarthome.commons.models.actions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class RandomDelay extends Delay {

    public RandomDelay(int delay) {
        super(delay);
    }

    protected RandomDelay(Delay delay) {
        super(delay);
    }

    /**
     * Returning a RandomDelay keeps the subtype, which the Delay adapter relies on to choose the
     * "random" key.
     */
    @Override
    public RandomDelay copy() {
        return new RandomDelay(this);
    }

    @Override
    public String toString() {
        return "00:00:00 - " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A plain Delay with the same number of seconds does not match here.
        if (!(o instanceof RandomDelay)) return false;
        return super.equals((RandomDelay) o);
    }

    public static class Adapter implements JsonSerializer<RandomDelay>, JsonDeserializer<RandomDelay> {

        @Override
        public JsonElement serialize(RandomDelay delay, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("random", delay.getDelay());
            return jsonObject;
        }

        @Override
        public RandomDelay deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Out-of-range values make the constructor throw IllegalArgumentException.
            int delay = jsonObject.get("random").getAsInt();
            return new RandomDelay(delay);
        }
    }
}
