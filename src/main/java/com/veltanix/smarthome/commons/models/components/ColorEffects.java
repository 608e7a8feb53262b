/*
 * Contract for starting and stopping the loop and disco effects and reading back the effect now
 * running; the start methods take a duration in seconds, a direction and a start hue.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;

import java.io.Serializable;

/**
 * Color loop and disco effects of a light; both share one state holding a {@link ColorEffectValue}.
 */
public interface ColorEffects extends Serializable {

    boolean isEffectPlaying();

    ColorEffectValue.Type getCurrentEffectType();

    /**
     * The boxed return types here allow a null result.
     */
    Integer getEffectLoopDurationInSeconds();

    Float getEffectStartColor();

    ColorEffectValue.Direction getEffectDirection();

    Action startColorLoopEffect(int duration_in_seconds, ColorEffectValue.Direction direction, float start_hue);

    Action stopColorLoopEffect();

    Action startDiscoEffect(int duration_in_seconds, ColorEffectValue.Direction direction, float start_hue);

    Action stopDiscoEffect();
}
