/*
 * Adds an identify Action to the connection component contract for Zigbee devices.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;

import java.io.Serializable;

public interface ZigbeeComponent extends IConnectionComponent, Serializable
{
    Action identify();
}
