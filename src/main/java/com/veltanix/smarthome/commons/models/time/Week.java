/*
 * Lists which occurrence of a weekday within a month a schedule uses; it is stored in JSON as the
 * ordinal and read back through parse.
 */
package com.veltanix.smarthome.commons.models.time;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public enum Week {
    NEVER,
    FIRST,
    SECOND,
    THIRD,
    FOURTH,
    FIFTH,
    LAST;

    public int getIndex() {
        return ordinal();
    }

    public static Week parse(int index) {
        final Week[] values = values();
        // Out-of-range indexes map to NEVER instead of throwing: parse(6) is LAST, but parse(7)
        // and parse(-1) both give NEVER.
        if (index <= 0 || index >= values.length) {
            return NEVER;
        }
        return values[index];
    }

    public static List<Week> getValues() {
        final Week[] values = values();
        // Copies ordinals 1 to 5 only, so the list holds FIRST through FIFTH and leaves out both
        // NEVER and LAST; Arrays.asList makes it fixed-size.
        return Arrays.asList(Arrays.copyOfRange(values, 1, values.length - 1));
    }

    public static class Adapter implements JsonSerializer<Week>, JsonDeserializer<Week> {

        @Override
        public Week deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
            final int index = json.getAsInt();
            return Week.parse(index);
        }

        @Override
        public JsonElement serialize(Week src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src.getIndex());
        }
    }
}
