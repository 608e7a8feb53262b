/*
 * Converts EnergyMeasuringMode to and from a JSON number equal to the constant's position in the
 * enum, so reordering or inserting constants changes what stored numbers mean.
 */
package com.veltanix.smarthome.commons.parsers.json.adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.veltanix.smarthome.commons.models.settings.EnergyMeasuringMode;

import java.lang.reflect.Type;

public class EnergyMeasuringModeAdapter implements JsonSerializer<EnergyMeasuringMode>, JsonDeserializer<EnergyMeasuringMode>
{
    @Override
    public JsonElement serialize(EnergyMeasuringMode src, Type typeOfSrc, JsonSerializationContext context)
    {
        return new JsonPrimitive(src.ordinal());
    }

    @Override
    public EnergyMeasuringMode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
    {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber())
        {
            int value = json.getAsInt();
            EnergyMeasuringMode[] values = EnergyMeasuringMode.values();
            // Numbers out of range give null instead of an exception. If the enum had three
            // constants, 2 would map to values()[2], while 3 or -1 would give null. Any
            // non-number, such as the string "1", also gives null.
            return value >= 0 && value < values.length ? values[value] : null;
        }

        return null;
    }
}
