/*
 * Serializable contract for a device that reports its battery life as a Float.
 */
package com.veltanix.smarthome.commons.models.devices;

import java.io.Serializable;

public interface IBatterySensor extends Serializable {

    Float getBatteryLife();
}
