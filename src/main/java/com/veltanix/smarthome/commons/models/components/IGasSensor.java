package com.veltanix.smarthome.commons.models.components;

import java.io.Serializable;

/**
 * Marker for sensors that detect a gas.
 */
public interface IGasSensor extends Serializable {
}
