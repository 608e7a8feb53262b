package com.veltanix.smarthome.ics2000.features.energy;

/**
 * Two plain constants: USAGE and COST.
 */
public enum Subject {
    USAGE, COST
}
