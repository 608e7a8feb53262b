/*
 * Leaf condition that compares one state value of an entity, chosen by function index, with a
 * stored constant using a relational operator. isTrue reads the state from the entity at each
 * evaluation, so the result follows the entity's live state. The trigger flag decides which
 * ConditionTree list the leaf falls into and how it is written to JSON. The nested Adapter wraps
 * the fields in a "module" object and, when reading, turns the stored entity id back into an
 * Entity through an EntityProvider.
 */
package com.veltanix.smarthome.commons.models.conditions;

import androidx.core.util.ObjectsCompat;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.SerializedName;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityProvider;
import com.veltanix.smarthome.commons.parsers.json.Exclude;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;

import java.lang.reflect.Type;

public class Condition extends Leaf
{
    /**
     * Numeric codes written to the JSON "type" field; the reader ignores "type" and derives the
     * flag from "check" instead.
     */
    protected static final int TYPE_TRIGGER = 1;
    protected static final int TYPE_CONDITION = 2;
    protected static final String TYPE_CHECK_ALL = "all";
    protected static final String TYPE_CHECK_FUNCTION = "function";

    /**
     * Is either TRIGGER (1) or CONDITION (2). If trigger: check = function; if condition: check = all.
     */
    public boolean trigger;

    /**
     * The Adapter writes this as the entity's id, or -1 when there is no entity.
     */
    @Exclude
    Entity entity;

    /**
     * Function index of the module.
     */
    @Exclude
    int index;

    /**
     * A reference value to compare against.
     */
    @Exclude
    Long value;

    /**
     * The Adapter writes this through toSymbol and reads it back with RelationalOperator.parse.
     */
    @SerializedName("op")
    public RelationalOperator operator;

    /**
     * Convenience constructors default the operator to EQUAL and widen int values to long.
     */
    public Condition(Entity entity, int index, long value)
    {
        this(entity, index, RelationalOperator.EQUAL, value);
    }

    public Condition(Entity entity, int index, int value)
    {
        this(entity, index, RelationalOperator.EQUAL, (long) value);
    }

    public Condition(Entity entity, int index, RelationalOperator operator, int value)
    {
        this(entity, index, operator, (long) value);
    }

    public Condition(Entity entity, int index, RelationalOperator operator, long constant)
    {
        this.entity = entity;
        this.index = index;
        this.operator = operator;
        value = constant;
    }

    /**
     * The entity is copied through its own copy method when present; the operator enum and the
     * immutable Long value are shared as references.
     */
    protected Condition(Condition other)
    {
        if (other.getEntity() != null)
        {
            entity = other.getEntity().copy();
        }
        index = other.getIndex();
        operator = other.getOperator();
        value = other.getValue();
        trigger = other.trigger;
    }

    @Override
    public boolean isTrue()
    {
        // A null entity gives a null state, and any null among state, constant and operator makes
        // the condition false.
        final Long _value = (entity == null) ? null : entity.getState(index);
        if ((value != null) && (operator != null) && (_value != null))
        {
            switch (operator)
            {
                case EQUAL:
                case EQUAL_:
                    return value.equals(_value);

                case NOT_EQUAL:
                case NOT_EQUAL_:
                    return !value.equals(_value);

                // The state is the left operand. For example, IS_GREATER_THAN with value 5 and
                // state 3 is false. The BECOMES_ variants are evaluated exactly like their IS_
                // counterparts.
                case IS_GREATER_THAN:
                case BECOMES_GREATER_THAN:
                    return _value > value;

                case IS_LESS_THAN:
                case BECOMES_LESS_THAN:
                    return _value < value;

                case GREATER_THAN_OR_EQUAL:
                case BECOMES_GREATER_THAN_OR_EQUAL:
                    return _value >= value;

                case LESS_THAN_OR_EQUAL:
                case BECOMES_LESS_THAN_OR_EQUAL:
                    return _value <= value;

            }
        }
        // Reached when an input is null or the operator matches none of the listed cases.
        return false;
    }

    @Override
    public boolean isTrigger()
    {
        return trigger;
    }

    /**
     * Returns this so the flag can be chained after construction, as the Adapter does.
     */
    public Condition setTrigger(boolean trigger)
    {
        this.trigger = trigger;
        return this;
    }

    public Entity getEntity()
    {
        return entity;
    }

    public void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public Long getValue()
    {
        return value;
    }

    public void setValue(long value)
    {
        this.value = value;
    }

    /**
     * -1 stands for no entity, which matches the id the Adapter writes in that case.
     */
    public long getEntityId()
    {
        return (entity == null) ? -1 : entity.getId();
    }

    public RelationalOperator getOperator()
    {
        return operator;
    }

    public void setOperator(RelationalOperator operator)
    {
        this.operator = operator;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Entities are compared with equals, with null matching only null; the constant is
        // compared by value.
        return (obj == this) ||
                ((obj instanceof Condition) &&
                        (trigger == ((Condition) obj).trigger) &&
                        (((entity == null) && (((Condition) obj).getEntity() == null)) ||
                                ((entity != null) && entity.equals(((Condition) obj).getEntity()))) &&
                        (index == ((Condition) obj).index) &&
                        (operator == ((Condition) obj).operator) &&
                        value.equals(((Condition) obj).value)
                );
    }

    @Override
    public int hashCode()
    {
        // Hashes the same five fields that equals compares, so equal conditions hash alike.
        return ObjectsCompat.hash(trigger, entity, index, operator, value);
    }

    @Override
    public Object copy()
    {
        return copyCondition();
    }

    @Override
    public Condition copyCondition()
    {
        return new Condition(this);
    }

    public static class Adapter extends SimpleAdapter implements JsonSerializer<Condition>, JsonDeserializer<Condition>
    {
        /**
         * Used to look entities up by id while reading, because the JSON carries only the id.
         */
        private EntityProvider provider;

        public Adapter(EntityProvider provider)
        {
            this.provider = provider;
        }

        @Override
        public JsonElement serialize(Condition src, Type type, JsonSerializationContext context)
        {
            final JsonObject json = new JsonObject();
            // Example: a trigger on entity 7, function 2, EQUAL 1 becomes
            // {"module":{"id":7,"type":1,"check":"function","function":2,"op":symbol,"value":1}}.
            json.addProperty("id", (src.getEntity() == null) ? -1 : src.getEntity().getId());
            json.addProperty("type", src.trigger ? TYPE_TRIGGER : TYPE_CONDITION);
            json.addProperty("check", src.trigger ? TYPE_CHECK_FUNCTION : TYPE_CHECK_ALL);
            json.addProperty("function", src.getIndex());
            json.addProperty("op", src.operator.toSymbol());
            json.addProperty("value", src.getValue());

            final JsonObject wrapper = new JsonObject();
            wrapper.add("module", json);
            return wrapper;
        }

        /**
         * !!! Function may return null.
         */
        @Override
        public Condition deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context)
            throws JsonParseException
        {
            // If no wrapped object is found, the whole result is null.
            final JsonObject json = readWrappedJsonObject(jsonElement, "module");
            if (json != null)
            {
                final long entityId = readLong(json, "id");
                // A missing "check" falls back to "all", which yields a non-trigger.
                final String check = readString(json, "check", TYPE_CHECK_ALL);
                final int functionIndex = readInt(json, "function");
                final String operator = readString(json, "op");
                // Read as int and widened to long by the constructor.
                final int value = readInt(json, "value");

                // A null entity from the provider leaves the condition evaluating false.
                final Entity entity = provider.getEntity(entityId);
                final RelationalOperator relationalOperator = RelationalOperator.parse(operator);
                final Condition condition = new Condition(entity, functionIndex, relationalOperator, value);
                // Only "function" marks a trigger; the "type" field plays no part here.
                condition.setTrigger(check.equals(TYPE_CHECK_FUNCTION));
                return condition;
            }
            return null;
        }
    }
}
