/*
 * Stores time-stamped meter readings sorted by time and answers step-function lookups: the value
 * at a moment, the growth between two moments, and how many readings fall in a range. All value
 * lookups go through floorEntry on the sorted map, so readings may be added in any order.
 */
package com.veltanix.smarthome.commons.models.energy;

import java.util.Map;
import java.util.TreeMap;

/**
 * Meter readings by time in milliseconds, e.g. a counter in Wh. A reading holds from its time until
 * the next one, so the value at a time is the latest reading at or before it. A second reading at
 * the same time replaces the first.
 */
public class EnergyDataSet {

    /**
     * TreeMap keeps the times in ascending order, which floorEntry and subMap rely on.
     */
    private final TreeMap<Long, Float> values = new TreeMap<>();

    public void add(long time, float value) {
        values.put(time, value);
    }

    public void addAll(EnergyDataSet dataSet) {
        // Readings from dataSet overwrite this set's readings at equal times. The argument is left
        // unchanged.
        values.putAll(dataSet.values);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * The latest reading at or before time, or null when the set has none that early.
     */
    public Float getValue(long time) {
        Map.Entry<Long, Float> entry = values.floorEntry(time);
        return entry == null ? null : entry.getValue();
    }

    public float getValue(long time, float defaultValue) {
        Float value = getValue(time);
        return value == null ? defaultValue : value;
    }

    /**
     * How much the reading grew from start to end, e.g. the Wh used in that period. Without a
     * reading at or before start this gives defaultValue.
     */
    public float getDifference(long start, long end, float defaultValue) {
        Float startValue = getValue(start);
        Float endValue = getValue(end);
        if (startValue == null || endValue == null) {
            return defaultValue;
        }
        // Worked example with readings 1000→50 and 2000→80: getDifference(1500, 2500, 0) is 80 -
        // 50 = 30, and with start 900 it returns the default. Nothing checks that end follows
        // start.
        return endValue - startValue;
    }

    /**
     * Whether at least count readings lie from start to end, both included.
     */
    public boolean contains(long start, long end, int count) {
        // subMap throws IllegalArgumentException when start is greater than end. A count of 0
        // always returns true.
        return values.subMap(start, true, end, true).size() >= count;
    }
}
