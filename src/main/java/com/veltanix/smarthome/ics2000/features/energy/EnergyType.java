/*
 * Four energy kinds: electricity, production, gas and water.
 */
package com.veltanix.smarthome.ics2000.features.energy;

public enum EnergyType {
    ELECTRICITY, PRODUCTION, GAS, WATER
}
