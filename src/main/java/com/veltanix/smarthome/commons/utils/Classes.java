/*
 * Wraps Class.isAssignableFrom in two forms: testing an object's runtime class against one class,
 * and testing one class against a collection of candidate classes.
 */
package com.veltanix.smarthome.commons.utils;

import java.util.Collection;

/**
 * Class checks used to pick view types and adapters by the runtime class of an object.
 */
public class Classes {

    private Classes() {
    }

    /**
     * True when the object's runtime class is cls or a subtype of it.
     */
    public static boolean isAssignableFrom(Object object, Class<?> cls) {
        // object must not be null, since its class is read.
        return cls.isAssignableFrom(object.getClass());
    }

    /**
     * True when cls is one of the classes or a subtype of one of them.
     */
    public static boolean isAssignableFrom(Class<?> cls, Collection<? extends Class> classes) {
        for (Class<?> candidate : classes) {
            if (candidate.isAssignableFrom(cls)) {
                return true;
            }
        }
        return false;
    }
}
