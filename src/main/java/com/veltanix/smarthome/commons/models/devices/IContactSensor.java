/*
 * Contract for sensors that report open and closed state as separate queries.
 */
package com.veltanix.smarthome.commons.models.devices;

public interface IContactSensor
{
	boolean isOpen();
	boolean isClosed();
}
