/*
 * Lists the selectable smart meter versions, pairing each with a string resource for display and
 * the EnergyModule value it maps to. parse turns a list position into a constant and parseValue
 * turns a stored value back into one, and both fall back to AUTO.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import androidx.annotation.NonNull;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.devices.virtual.EnergyModule;
import com.veltanix.smarthome.commons.utils.Resources;

public enum SmartMeterVersion {
    /**
     * Declaration order matters because parse works on ordinal positions; reordering changes what
     * a stored position means.
     */
    AUTO(R.string.auto, EnergyModule.VALUE_DSMR_AUTO),
    DSMR_2_2(R.string.dsmr_2_2, EnergyModule.VALUE_DSMR_2_2),
    DSMR_3(R.string.dsmr_3, EnergyModule.VALUE_DSMR_3),
    DSMR_4(R.string.dsmr_4, EnergyModule.VALUE_DSMR_4),
    ;

    int name;
    Long value;

    SmartMeterVersion(int name, Long value) {
        this.name = name;
        this.value = value;
    }

    public Long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Resources.getString(name);
    }

    @NonNull
    public static SmartMeterVersion parse(int position) {
        SmartMeterVersion[] values = values();
        // Positions out of range, such as -1 or 4, fall back to AUTO.
        if (0 <= position && position < values.length) {
            return values[position];
        }

        return AUTO;
    }

    @NonNull
    public static SmartMeterVersion parseValue(int value) {
        for (SmartMeterVersion version : values()) {
            // The Long from getValue is unboxed here, so the check compares numbers rather than
            // object references.
            if (version.getValue() == value) {
                return version;
            }
        }

        return AUTO;
    }
}
