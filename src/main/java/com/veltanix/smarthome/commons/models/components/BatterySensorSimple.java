/*
 * Extends the battery indicator contract with two trigger conditions, one for each battery state.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.conditions.Condition;

/**
 * Battery that only reports low or ok; the becomes variants are the trigger forms of the same
 * tests.
 */
public interface BatterySensorSimple extends IBatteryIndicatorComponent {

    Condition becomesBatteryLow();

    Condition becomesBatteryOk();
}
