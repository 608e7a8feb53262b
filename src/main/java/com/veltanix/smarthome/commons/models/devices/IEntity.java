/*
 * Minimal contract for anything that exposes a name as a string.
 */
package com.veltanix.smarthome.commons.models.devices;

public interface IEntity
{
	String getName();
}
