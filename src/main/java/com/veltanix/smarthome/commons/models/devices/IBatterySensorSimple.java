/*
 * Marker interface with no members; unlike IBatterySensor, it does not extend Serializable.
 */
package com.veltanix.smarthome.commons.models.devices;

public interface IBatterySensorSimple {
}
