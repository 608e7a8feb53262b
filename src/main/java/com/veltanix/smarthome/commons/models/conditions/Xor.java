/*
 * Two-slot exclusive-or node whose isTrue holds when exactly one argument is true and both slots
 * are filled. The Gson adapter stores the slot list as a JSON array under one key and rebuilds the
 * node from the first two elements, in order.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Exclusive logical disjunction node.
 */
public class Xor extends Node {
    protected static final String JSON_PROPERTY_XOR = "^";

    public Xor() {
        super(2);
    }

    public Xor(ICondition a, ICondition b) {
        // Fills each slot through set, which also makes this node the parent of a and b.
        super(2);
        set(ARGUMENT_A, a);
        set(ARGUMENT_B, b);
    }

    protected Xor(Xor original) {
        super(original);
    }

    public ICondition getArgumentA() {
        return get(ARGUMENT_A);
    }

    public ICondition getArgumentB() {
        return get(ARGUMENT_B);
    }

    public void setArgumentA(ICondition condition) {
        set(ARGUMENT_A, condition);
    }

    public void setArgumentB(ICondition condition) {
        set(ARGUMENT_B, condition);
    }

    @Override
    public boolean isTrue() {
        ICondition argumentA = get(ARGUMENT_A);
        ICondition argumentB = get(ARGUMENT_B);
        // Both slots must be set; two true arguments, two false arguments or an empty slot all
        // give false.
        return argumentA != null && argumentB != null && (argumentA.isTrue() ^ argumentB.isTrue());
    }

    @Override
    public Xor copy() {
        return new Xor(this);
    }

    @Override
    public Xor copyCondition() {
        return copy();
    }

    public static class Adapter implements JsonSerializer<Xor>, JsonDeserializer<Xor> {
        @Override
        public JsonElement serialize(Xor src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            // Writes the live slot list as an array such as [A, B], keeping the slot order.
            json.add(JSON_PROPERTY_XOR, context.serialize(src.getConditions()));
            return json;
        }

        @Override
        public Xor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // The TypeToken keeps the List<ICondition> element type so that Gson reads each
            // element as an ICondition.
            Type listType = new TypeToken<List<ICondition>>() {}.getType();
            List<ICondition> conditions = context.deserialize(jsonObject.get(JSON_PROPERTY_XOR), listType);
            // Only the first two elements are used, and a shorter array makes List.get throw
            // IndexOutOfBoundsException.
            return new Xor(conditions.get(ARGUMENT_A), conditions.get(ARGUMENT_B));
        }
    }
}
