/*
 * Single-method contract returning the Action that rings the chime.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;

import java.io.Serializable;

/**
 * Chime that can be rung.
 */
public interface IChimeComponent extends Serializable {

    Action ring();
}
