/*
 * Two-slot disjunction node whose isTrue is true when either argument is true, as long as both
 * slots are filled. Its Gson adapter writes the slot list as a JSON array under a single key. It
 * rebuilds the node from the first two array elements, so the array order is the slot order.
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
 * Logical disjunction node.
 */
public class Or extends Node {
    protected static final String JSON_PROPERTY_OR = "|";

    public Or() {
        super(2);
    }

    public Or(ICondition a, ICondition b) {
        super(2);
        setLeft(a);
        setRight(b);
    }

    protected Or(Or original) {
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
        // Both arguments must be set; if one slot is empty, the result is false even when the
        // other argument is true.
        return argumentA != null && argumentB != null && (argumentA.isTrue() || argumentB.isTrue());
    }

    @Override
    public Or copy() {
        return new Or(this);
    }

    @Override
    public Or copyCondition() {
        return copy();
    }

    public static class Adapter implements JsonSerializer<Or>, JsonDeserializer<Or> {
        @Override
        public JsonElement serialize(Or src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            // Serializes the live slot list, which gives a two-element array such as [A, B].
            json.add(JSON_PROPERTY_OR, context.serialize(src.getConditions()));
            return json;
        }

        @Override
        public Or deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            // The TypeToken keeps the generic element type so that each element is read as an
            // ICondition.
            Type listType = new TypeToken<List<ICondition>>() {}.getType();
            List<ICondition> conditions = context.deserialize(jsonObject.get(JSON_PROPERTY_OR), listType);
            // Elements after the second are ignored, and an array with fewer than two elements
            // makes List.get throw IndexOutOfBoundsException.
            return new Or(conditions.get(ARGUMENT_A), conditions.get(ARGUMENT_B));
        }
    }
}
