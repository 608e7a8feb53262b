/*
 * Negation node with a single slot whose isTrue inverts its argument's result. The nested Gson
 * adapter writes it as an object whose only key holds the serialized argument and reads it back
 * through the same key.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Logical negation node.
 */
public class Not extends Node {
    protected static final String JSON_PROPERTY_NOT = "!";

    public Not() {
        // With only one slot, get(ARGUMENT_B) returns null, which counts as height 0.
        super(1);
    }

    public Not(ICondition argument) {
        super(1);
        set(ARGUMENT_A, argument);
    }

    protected Not(Not original) {
        super(original);
    }

    public ICondition getArgument() {
        return get(ARGUMENT_A);
    }

    public void setArgument(ICondition condition) {
        set(ARGUMENT_A, condition);
    }

    @Override
    public boolean isTrue() {
        ICondition argument = get(ARGUMENT_A);
        // An unset argument makes the negation false rather than true.
        return argument != null && !argument.isTrue();
    }

    @Override
    public Not copy() {
        return new Not(this);
    }

    @Override
    public Not copyCondition() {
        return copy();
    }

    public static class Adapter implements JsonSerializer<Not>, JsonDeserializer<Not> {
        @Override
        public JsonElement serialize(Not src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.add(JSON_PROPERTY_NOT, context.serialize(src.get(ARGUMENT_A)));
            return json;
        }

        @Override
        public Not deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // Reads the child as the ICondition interface, leaving the concrete type to whatever
            // adapter the context has registered for it.
            ICondition condition = context.deserialize(jsonObject.get(JSON_PROPERTY_NOT), ICondition.class);
            return new Not(condition);
        }
    }
}
