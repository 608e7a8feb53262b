/*
 * Color contract of a light: the getters read the current color in each model, and each setter
 * returns an Action for the change.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.utils.color.Hsv;
import com.veltanix.smarthome.commons.utils.color.Yxy;

import java.io.Serializable;

/**
 * Color feature of a light: CIE xy, hue/saturation, hue and lightness each have their own state.
 */
public interface ColorControlComponent extends Serializable {

    Yxy getYxyColor();

    Action setColor(Yxy color);

    Hsv getHsvColor();

    Action setColor(Hsv color);

    /**
     * The transition time travels in the bits above the low 16 of the value.
     */
    Action setColor(Hsv color, int transitionTimeInSec);

    float getHue();

    Action setHue(float hue);

    float getLightness();

    Action setLightness(float lightness);
}
