/*
 * Serializable contract for a device with a Float humidity reading and a method that returns an
 * Action for requesting humidity.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.actions.Action;

import java.io.Serializable;

public interface IHumiditySensor extends Serializable {

    Float getHumidity();

    Action requestHumidity();
}
