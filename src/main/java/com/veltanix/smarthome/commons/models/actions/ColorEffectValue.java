/*
 * Decodes and encodes the number sent to a color light's effect function, splitting it into an
 * effect type, a direction, a duration and a hue in degrees. The long constructor unpacks the
 * fields, and toValue packs them back. ActionInverter edits the duration between those two steps.
 */
package com.veltanix.smarthome.commons.models.actions;

/**
 * Value of color effect functions of color lights, packed as type, direction,
 * duration and hue bit fields.
 */
public class ColorEffectValue {

    /**
     * Constants
     */
    private static final int ONE_BIT = 1;
    public static final float START_HUE_FROM_CURRENT_COLOR = 0f;
    public static final int MAX_VALUE_TYPE = ONE_BIT;
    public static final int MAX_VALUE_DIRECTION = ONE_BIT;
    public static final int MAX_VALUE_DURATION = 4095; // 12 bits
    public static final int MAX_VALUE_HUE = 65535; // 16 bits

    /**
     * Instance fields
     */
    public Type type;
    public Direction direction;
    public int duration;
    public float hue; // Degrees.

    /**
     * Factory method
     */
    public static ColorEffectValue fromValue(long value) {
        return new ColorEffectValue(value);
    }

    /**
     * Constructor
     */
    public ColorEffectValue(Type type, Direction direction, int duration, float hue) {
        this.type = type;
        this.direction = direction;
        this.duration = duration;
        this.hue = hue;
    }

    /**
     * Parse the value
     */
    public ColorEffectValue(long value) {
        // Bit 29 holds the type, bit 28 the direction, bits 16 to 27 the duration and bits 0 to 15
        // the hue; higher bits are ignored. E.g. (1 << 29) | (30 << 16) | 32768 decodes to DISCO,
        // NORMAL, duration 30 and about 180.0027 degrees.
        type = Type.toValue((int)((value >> 29) & ONE_BIT));
        direction = Direction.toValue((int)((value >> 28) & ONE_BIT));
        duration = ((int)(value >> 16)) & 0xFFF;
        hue = valueToHue((int)(value & 0xFFFF));
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public long toValue() {
        // Fields are shifted back into place as an int before widening to long. Duration must stay
        // within 0..MAX_VALUE_DURATION and hue within 0..360 degrees, or the extra bits overlap
        // the neighbouring fields.
        return (type.getId() << 29)
            | (direction.getId() << 28)
            | (duration << 16)
            | hueToValue(hue);
    }

    /**
     * Convert a degree-domain hue to the command-value domain.
     * Convert degrees [0, 360] to value [0, 65535].
     */
    private int hueToValue(float h) {
        // The result is truncated toward zero, e.g. 180 degrees gives 32767.5, stored as 32767.
        return (int)(h / 360f * MAX_VALUE_HUE);
    }

    /**
     * Convert a command-value domain hue to degrees.
     * Convert value [0, 65535] to degrees [0, 360].
     */
    private float valueToHue(int v) {
        return (float)(v) / MAX_VALUE_HUE * 360f;
    }

    public enum Type {
        COLOR_LOOP, DISCO;

        public int getId() {
            // COLOR_LOOP encodes as 0 and DISCO as 1; toValue maps 1 back to DISCO and any other
            // id to COLOR_LOOP.
            return ordinal() & ONE_BIT;
        }

        public static Type toValue(int id) {
            return id == 1 ? DISCO : COLOR_LOOP;
        }
    }

    public enum Direction {
        NORMAL, REVERSED;

        /**
         * Same encoding as Type: NORMAL is 0 and REVERSED is 1, and any id other than 1 decodes to
         * NORMAL.
         */
        public int getId() {
            return ordinal() & ONE_BIT;
        }

        public static Direction toValue(int id) {
            return id == 1 ? REVERSED : NORMAL;
        }
    }
}
