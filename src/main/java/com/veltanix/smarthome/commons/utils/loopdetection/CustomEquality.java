/*
 * Equality strategy bound to one type. Values of that type are compared and hashed by the subclass
 * hooks, while equals is false for any other type and hashcode falls back to hashCode.
 */
package com.veltanix.smarthome.commons.utils.loopdetection;

abstract class CustomEquality<T> implements Equality {

    private Class<T> type;

    CustomEquality(Class<T> type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj1, Object obj2) {
        // Both arguments must be non-null, since getClass is called on each.
        return type.isAssignableFrom(obj1.getClass())
                && type.isAssignableFrom(obj2.getClass())
                && customEquals(type.cast(obj1), type.cast(obj2));
    }

    @Override
    public int hashcode(Object o) {
        return type.isAssignableFrom(o.getClass())
                ? customHashcode(type.cast(o))
                : o.hashCode();
    }

    abstract boolean customEquals(T obj1, T obj2);

    abstract int customHashcode(T o);
}
