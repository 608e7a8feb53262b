/*
 * Lists the overall security states, each paired with a title string resource and a description
 * resource; 0 is passed where a state has no description resource. Each state's numeric value is
 * its ordinal, and valueOf(int) maps such a number back to a state, falling back to UNDEFINED.
 */
package com.veltanix.smarthome.commons.models.devices.security;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Strings;

public enum SecurityState {

    UNDEFINED(R.string.status_unknown,
        R.string.security_status_unknown_information),
    DISARMED(R.string.disarmed, 0),
    PRE_WALKOUT(R.string.checking_sensors, R.string.arming_all_sensors),
    WALKOUT(R.string.walkout, R.string.security_walkout),
    ARMED(R.string.armed, 0),
    ARM_ERROR(R.string.arm_error, R.string.security_arm_error_information),
    ALARM_ACTIVATED(R.string.alarm_activated, 0);

    private int title;
    private int description;
    public Long value;

    SecurityState(int title, int description) {
        this.title = title;
        this.description = description;
        // Values follow declaration order: UNDEFINED 0, DISARMED 1, through ALARM_ACTIVATED 6.
        // Reordering or inserting constants changes every later value.
        this.value = (long) ordinal();
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }

    public Long getValue() {
        return value;
    }

    public static SecurityState[] getValues() {
        // values() returns a new array on each call, so callers can change the result without
        // affecting the enum.
        return SecurityState.values();
    }

    public static SecurityState valueOf(final int i) {
        SecurityState[] values = values();
        int length = values.length;
        // Out-of-range input such as -1 or 7 maps to UNDEFINED instead of throwing, while 4 gives
        // ARMED.
        if (i < 0 || i >= length) {
            return UNDEFINED;
        }
        return values[i];
    }

    @Override
    public String toString() {
        // Lowercases the name, applies Strings.capitalizeFirstLetter, then replaces underscores,
        // so the two words of PRE_WALKOUT come out separated by a space.
        return Strings.capitalizeFirstLetter(name().toLowerCase()).replace('_', ' ');
    }
}
