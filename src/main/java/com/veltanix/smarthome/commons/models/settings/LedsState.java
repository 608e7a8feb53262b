/*
 * LED states mapped to the lowercase strings used as their external value, with lookup in both
 * directions.
 */
package com.veltanix.smarthome.commons.models.settings;

public enum LedsState {
    ON("on"), OFF("off"), DISCO("disco");

    private String value;

    LedsState(String value) {
        this.value = value;
    }

    public String toValue() {
        return value;
    }

    public static LedsState parse(String value) {
        for (LedsState ledsState: LedsState.values()) {
            if (ledsState.value.equals(value)) {
                return ledsState;
            }
        }
        // Unknown strings and null input both fall through to null.
        return null;
    }
}
