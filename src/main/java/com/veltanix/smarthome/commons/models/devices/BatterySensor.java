/*
 * Declares a serializable contract for battery-powered devices: it reports the current battery
 * level and builds Condition objects that compare that level against a float threshold.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

public interface BatterySensor extends Serializable {

	float DEFAULT_BATTERY_LIFE = 50.0f;

	Float getBatteryLife();

	Condition becomesLessThan(float condition);

	Condition becomesGreaterThan(float condition);

	Condition isLessThan(float condition);

	Condition isGreaterThan(float condition);

}
