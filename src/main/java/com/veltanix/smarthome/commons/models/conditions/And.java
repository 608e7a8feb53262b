/*
 * Binary conjunction node in the condition tree that holds two child conditions in slots 0 and 1
 * of its Node base. It evaluates true only when both are present and true. Copies go through the
 * protected copy constructor, which delegates to Node. The nested Adapter maps it to and from a
 * JSON object whose single "&" member is an array of the two children, serialized through Gson's
 * context so each child uses its own registered adapter.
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

public class And extends Node
{
    /**
     * Key of the JSON member holding the child array; ICondition.Adapter also reads it to
     * recognise an And object.
     */
    protected static final String JSON_PROPERTY_AND = "&";

    public And()
    {
        // Two slots, both empty until set.
        super(2);
    }

    public And(ICondition a, ICondition b)
    {
        super(2);
        setLeft(a);
        setRight(b);
    }

    protected And(And other)
    {
        super(other);
    }

    public ICondition getArgumentA()
    {
        return get(0);
    }

    public ICondition getArgumentB()
    {
        return get(1);
    }

    public void setArgumentA(ICondition newValue)
    {
        set(0, newValue);
    }

    public void setArgumentB(ICondition newValue)
    {
        set(1, newValue);
    }

    @Override
    public boolean isTrue()
    {
        final ICondition argumentA = get(0);
        final ICondition argumentB = get(1);

        // A missing child makes the node false instead of throwing, and evaluation stops at the
        // first false argument.
        return ((argumentA != null) && (argumentB != null) && argumentA.isTrue() && argumentB.isTrue());
    }

    @Override
    public Object copy()
    {
        return copyCondition();
    }

    @Override
    public And copyCondition()
    {
        return new And(this);
    }

    public static class Adapter implements JsonSerializer<And>, JsonDeserializer<And>
    {
        @Override
        public JsonElement serialize(And src, Type typeOfSrc, JsonSerializationContext context)
        {
            final JsonObject json = new JsonObject();
            final JsonElement conditions = context.serialize(src.getConditions());
            json.add(JSON_PROPERTY_AND, conditions);
            return json;
        }

        @Override
        public And deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException
        {
            final JsonObject json = jsonElement.getAsJsonObject();
            final Type conditionList = new TypeToken<List<ICondition>>()
            {
            }.getType();
            final List<ICondition> conditions = context.deserialize(json.get(JSON_PROPERTY_AND), conditionList);
            // Only the first two list entries are used; a list shorter than two makes List.get
            // throw.
            return new And(conditions.get(0), conditions.get(1));
        }
    }
}
