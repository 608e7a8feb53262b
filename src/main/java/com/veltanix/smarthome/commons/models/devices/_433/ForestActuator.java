package com.veltanix.smarthome.commons.models.devices._433;

/**
 * Generic for 433MHz Forest actuator
 */
public abstract class ForestActuator extends Actuator {

}
