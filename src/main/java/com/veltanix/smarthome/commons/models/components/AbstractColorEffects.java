/*
 * Reads and builds color-effect settings for an entity through one packed long state slot at a
 * fixed index. Each getter re-reads that slot and decodes it with ColorEffectValue, returning a
 * default or null when the entity has no state there. Each start or stop method encodes a new
 * ColorEffectValue and wraps it in an Action for the same entity and index. Nothing is cached, so
 * getters always reflect the entity's current state.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.ColorEffectValue;

/**
 * Implementation of {@link ColorEffects}.
 *
 */
public abstract class AbstractColorEffects implements ColorEffects {

    private final Entity entity;
    private final int index;

    public AbstractColorEffects(Entity entity) {
        // Public constructor fixes the state slot at 11; subclasses can pick another slot through
        // the protected constructor.
        this(entity, 11);
    }

    protected AbstractColorEffects(Entity entity, int index) {

        this.entity = entity;
        this.index = index;
    }

    @Override
    public final boolean isEffectPlaying() {
        Integer effectLoopDurationInSeconds = getEffectLoopDurationInSeconds();
        // A null duration (no stored state) or any duration of zero or less counts as not playing.
        return (effectLoopDurationInSeconds != null && effectLoopDurationInSeconds.intValue() > 0);
    }

    private ColorEffectValue getValue() {
        // Every getter calls this, so each one decodes the raw state again.
        Long state = entity.getState(index);

        if (state == null) {
            return null;
        } else {
            return new ColorEffectValue(state.longValue());
        }
    }

    @Override
    public final ColorEffectValue.Type getCurrentEffectType() {
        ColorEffectValue value = getValue();

        if (value == null) {
            // With no stored state the type defaults to color loop rather than null.
            return ColorEffectValue.Type.COLOR_LOOP;
        } else {
            return value.type;
        }
    }

    @Override
    public final Integer getEffectLoopDurationInSeconds() {
        ColorEffectValue value = getValue();

        if (value == null) {
            return null;
        } else {
            return value.duration;
        }
    }

    @Override
    public final Float getEffectStartColor() {
        ColorEffectValue value = getValue();

        if (value == null) {
            return null;
        } else {
            return value.hue;
        }
    }

    @Override
    public final ColorEffectValue.Direction getEffectDirection() {
        ColorEffectValue value = getValue();

        if (value == null) {
            // With no stored state the direction defaults to normal rather than null.
            return ColorEffectValue.Direction.NORMAL;
        } else {
            return value.direction;
        }
    }

    @Override
    public final Action startColorLoopEffect(int duration_in_seconds, ColorEffectValue.Direction direction, float start_hue) {
        ColorEffectValue value = new ColorEffectValue(ColorEffectValue.Type.COLOR_LOOP, direction, duration_in_seconds, start_hue);
        return new Action(entity, index, value.toValue());
    }

    @Override
    public final Action stopColorLoopEffect() {
        // Stopping writes duration 0, normal direction and hue 0; isEffectPlaying then reads the
        // zero duration as not playing.
        ColorEffectValue value = new ColorEffectValue(ColorEffectValue.Type.COLOR_LOOP, ColorEffectValue.Direction.NORMAL, 0, 0f);
        return new Action(entity, index, value.toValue());
    }

    @Override
    public final Action startDiscoEffect(int duration_in_seconds, ColorEffectValue.Direction direction, float start_hue) {
        ColorEffectValue value = new ColorEffectValue(ColorEffectValue.Type.DISCO, direction, duration_in_seconds, 0f);
        return new Action(entity, index, value.toValue());
    }

    @Override
    public final Action stopDiscoEffect() {
        ColorEffectValue value = new ColorEffectValue(ColorEffectValue.Type.DISCO, ColorEffectValue.Direction.NORMAL, 0, 0f);
        return new Action(entity, index, value.toValue());
    }
}
