/*
 * Concrete color effects bound to one entity and one state index; all behaviour comes from
 * AbstractColorEffects.
 */
package com.veltanix.smarthome.commons.models.components;

import com.veltanix.smarthome.commons.models.Entity;

/**
 * Color effects of an entity, kept in the state at the given index.
 */
public class ColorEffectsImpl extends AbstractColorEffects {

    public ColorEffectsImpl(Entity entity, int index) {
        super(entity, index);
    }
}
