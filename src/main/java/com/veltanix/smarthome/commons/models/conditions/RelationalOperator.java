/*
 * Comparison operators, each stored with a short symbol that serves as its text form, its JSON
 * form and its parse key. Symbols that start with ":" pair with the "becomes" wording, and the
 * others pair with "is". The nested adapter writes the symbol as a JSON string and reads it back
 * with parse.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Relationship between two values.
 */
public enum RelationalOperator {
    EQUAL(           "=",  "is"),
    EQUAL_(         ":=",  "becomes"),
    NOT_EQUAL(      "!=",  "is not"),
    NOT_EQUAL_(    ":!=",  "becomes not"),
    IS_GREATER_THAN( ">",  "is greater than"),
    BECOMES_GREATER_THAN(":>",  "becomes greater than"),
    IS_LESS_THAN(    "<",  "is less than"),
    BECOMES_LESS_THAN(  ":<",  "becomes less than"),
    GREATER_THAN_OR_EQUAL( ">=", "is greater than or equal to"),
    BECOMES_GREATER_THAN_OR_EQUAL( ":>=", "becomes greater than or equal to"),
    LESS_THAN_OR_EQUAL( "<=", "is less than or equal to"),
    BECOMES_LESS_THAN_OR_EQUAL( ":<=", "becomes less than or equal to");

    /**
     * These are aliases, not extra constants: values() still lists twelve operators, and
     * GREATER_THAN == IS_GREATER_THAN.
     */
    public static final RelationalOperator GREATER_THAN = IS_GREATER_THAN;
    public static final RelationalOperator LESS_THAN = IS_LESS_THAN;

    private String name;
    String symbol;

    RelationalOperator(String symbol, String name) {
        this.name = name;
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        // Returns the symbol, so printing IS_GREATER_THAN gives ">", while Enum.name() still gives
        // the constant name.
        return symbol;
    }

    public String toSymbol() {
        return symbol;
    }

    public static RelationalOperator parse(String str) {
        // Searches the declared constants in order and returns the first exact, case-sensitive
        // match; for example, ":>=" maps to BECOMES_GREATER_THAN_OR_EQUAL.
        for (RelationalOperator operator : values()) {
            if (operator.toSymbol().equals(str)) {
                return operator;
            }
        }
        // Unknown or null input returns null instead of throwing.
        return null;
    }

    public static class Adapter
            implements JsonSerializer<RelationalOperator>, JsonDeserializer<RelationalOperator> {
        @Override
        public RelationalOperator deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // An unrecognized symbol yields a null operator rather than a JsonParseException.
            return RelationalOperator.parse(json.getAsString());
        }

        @Override
        public JsonElement serialize(RelationalOperator src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src.symbol);
        }
    }
}
