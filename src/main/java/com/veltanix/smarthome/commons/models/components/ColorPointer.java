/*
 * Answers which color mode of a light is active and gives the current color as one ARGB int.
 */
package com.veltanix.smarthome.commons.models.components;

import java.io.Serializable;

/**
 * Tells which color state of a light is the active one.
 */
public interface ColorPointer extends Serializable {

    boolean isXy();

    boolean isTemperature();

    boolean isHue();

    boolean isSaturation();

    boolean isHsv();

    boolean isLoop();

    int getCurrentColorInArgb();
}
