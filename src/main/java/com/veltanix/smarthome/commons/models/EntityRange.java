/*
 * Splits the id space into half-open ranges, each including MIN and excluding MAX, that classify
 * what kind of entity an id denotes.
 */
package com.veltanix.smarthome.commons.models;

public enum EntityRange {
    INVALID(0x00000000, 0x00000001),
    TEMPORARY(0x00000001, 0x00010000),

    // Reserved (range!)
    RESERVED(0x00010000, 0x01000000),

    DEVICE(0x01000000, 0x02000000),
    SCENE(0x02000000, 0x03000000),
    RULE(0x03000000, 0x04000000),
    AREA(0x04000000, 0x04800000),
    ZONE(0x04800000, 0x05000000),
    ETHERNET_MODULE(0x05000000, 0x05800000),
    ETHERNET_ACTION(0x05800000, 0x06000000),
    RESERVED_1(0x06000000, 0x06000001),
    P1_MODULE(0x06000001, 0x06000002),
    WEATHER_MODULE(0x06000002, 0x06000003),
    ALARM_MODULE(0x06000003, 0x06000004),
    CAMERA_MODULE(0x06000004, 0x06000005),
    GEO_FENCING_MODULE(0x06000005, 0x06000006),
    SYSTEM_MODULE(0x06000006, 0x06000007),

    /**
     * These ids also fall inside UNKNOWN's span; rangeOf returns GROUP for them only because GROUP
     * is declared earlier.
     */
    GROUP(0x08000000, 0x0800FFFF),

    UNKNOWN(0x06000007, 0x100000000L);

    public final long MIN;
    public final long MAX;

    EntityRange(long MIN, long MAX) {
        this.MIN = MIN;
        this.MAX = MAX;
    }

    public boolean contains(long id) {
        return id >= MIN && id < MAX;
    }

    /**
     * Returns the first declared range that contains id, so 0x08000001 gives GROUP and 0x01000005
     * gives DEVICE. Negative ids, and ids of 0x100000000 or more, give INVALID.
     */
    public static EntityRange rangeOf(long id) {
        for (EntityRange range : EntityRange.values()) {
            if (range.contains(id)) {
                return range;
            }
        }
        return INVALID;
    }
}
