/*
 * Dimmer contract: build a dim Action, and read the maximum level and the current level as a
 * percentage.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;

import java.io.Serializable;

/**
 * Dim level feature; levels run from 0 to getMaxDimLevel().
 */
public interface DimmerComponent extends Serializable {

    Action dim(int level);

    int getMaxDimLevel();

    int getDimLevelInPercent();
}
