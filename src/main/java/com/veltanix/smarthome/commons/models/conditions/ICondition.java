/*
 * Common contract for every node of a condition tree, leaf or inner. It covers evaluation with
 * isTrue, the parent links and height and balance figures used by ConditionTree's balancing,
 * flattening through getNodes with a filter, and deep copying through copyCondition. The shared
 * filters select everything, triggers only, or non-triggers only. The nested Adapter picks the
 * concrete class from the shape of a JSON object and lets Gson's context finish parsing.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.models.Copyable;
import com.veltanix.smarthome.commons.utils.ConditionFunc;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

/**
 * @see Condition
 */
public interface ICondition extends Serializable, Copyable
{
    /**
     * Accepts every node; ConditionTree.toList flattens with it.
     */
    ConditionFunc<ICondition> ALL = new ConditionFunc<ICondition>()
    {
        @Override
        public boolean validate(ICondition condition)
        {
            return true;
        }
    };
    /**
     * IS_TRIGGER and IS_CONDITION split nodes by isTrigger and are exact complements.
     */
    ConditionFunc<ICondition> IS_TRIGGER = new ConditionFunc<ICondition>()
    {
        @Override
        public boolean validate(ICondition condition)
        {
            return condition.isTrigger();
        }
    };
    ConditionFunc<ICondition> IS_CONDITION = new ConditionFunc<ICondition>()
    {
        @Override
        public boolean validate(ICondition condition)
        {
            return !condition.isTrigger();
        }
    };

    long serialVersionUID = 1L;

    boolean isEmpty();

    /**
     * True for leaves; ConditionTree inserts and removes only nodes that report true here.
     */
    boolean isChild();

    boolean isTrigger();

    boolean isTrue();

    Node getParent();
    void setParent(Node parent);

    Collection<ICondition> getChildren();

    int getHeight();

    /**
     * ConditionTree.balance rotates when this reaches 2 or -2; leaves report 0.
     */
    int getBalanceFactor();

    /**
     * Retrieves all nodes contained at and under this node.
     *
     * @param func The criteria that a node must obey to be accepted.
     * @return The list of accepted nodes.
     */
    List<ICondition> getNodes(ConditionFunc<ICondition> func);

    ICondition copyCondition();

    /**
     * Detects the type by key, in this order: a "module" object for Condition, a "!" object for
     * Not, then "&", "|" or "^" arrays for And, Or and Xor. The first match wins, so an object
     * holding both "module" and "&" reads as a Condition. Anything else, including a non-object,
     * yields null rather than an exception.
     */
    class Adapter implements JsonDeserializer<ICondition>
    {
        @Override
        public ICondition deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException
        {
            if (jsonElement.isJsonObject())
            {
                final JsonObject json = jsonElement.getAsJsonObject();

                final JsonElement module = json.get("module");
                if ((module != null) && module.isJsonObject())
                {
                    // The whole object is passed on, not the inner value, because
                    // Condition.Adapter unwraps "module" itself.
                    return context.deserialize(json, Condition.class);
                }
                final JsonElement NOT = json.get("!");
                if ((NOT != null) && NOT.isJsonObject())
                {
                    return context.deserialize(json, Not.class);
                }
                final JsonElement AND = json.get(And.JSON_PROPERTY_AND);
                if ((AND != null) && AND.isJsonArray())
                {
                    return context.deserialize(json, And.class);
                }
                final JsonElement OR = json.get("|");
                if ((OR != null) && OR.isJsonArray())
                {
                    return context.deserialize(json, Or.class);
                }
                final JsonElement XOR = json.get("^");
                if ((XOR != null) && XOR.isJsonArray())
                {
                    return context.deserialize(json, Xor.class);
                }
            }
            return null;
        }
    }
}
