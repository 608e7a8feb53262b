/*
 * A generic predicate: validate answers true when the input meets the caller's condition.
 */
package com.veltanix.smarthome.commons.utils;

/**
 * Single-method test of whether a value meets a condition, e.g. whether a polled response is
 * final.
 */
public interface ConditionFunc<T> {
    boolean validate(T input);
}
