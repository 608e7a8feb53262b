/*
 * Decides per field from its annotations alone, so the rule holds for every class Gson meets; no
 * class is ever skipped as a whole.
 */
package com.veltanix.smarthome.commons.parsers.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Leaves out every field marked with Exclude, both when writing and when reading JSON.
 */
public class AnnotationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(Exclude.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
