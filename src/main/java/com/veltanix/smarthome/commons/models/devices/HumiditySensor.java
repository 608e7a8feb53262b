/*
 * Contract for serializable humidity sensors: a boxed Float reading that can hold null, a request
 * action, and four threshold conditions. DEFAULT_HUMIDITY is implicitly a static final 50.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;

import java.io.Serializable;

public interface HumiditySensor extends Serializable
{
	float DEFAULT_HUMIDITY = 50;

	Float getHumidity();
	Action requestHumidity();

	Condition isLessThan(float humidity);
	Condition isGreaterThan(float humidity);
	Condition becomesLessThan(float humidity);
	Condition becomesGreaterThan(float humidity);
}
