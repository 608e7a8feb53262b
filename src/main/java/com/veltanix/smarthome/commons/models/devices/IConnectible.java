/*
 * Contract for anything that can report whether it is currently connected.
 */
package com.veltanix.smarthome.commons.models.devices;

public interface IConnectible
{
	boolean isConnected();
}
