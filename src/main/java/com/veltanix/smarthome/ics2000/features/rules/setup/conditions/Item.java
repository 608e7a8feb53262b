/*
 * Wraps a condition preset with a disabled flag so it can be serialized and sorted; items are
 * ordered by the localized text of their preset's name resource.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.conditions.ConditionFactory;

import java.io.Serializable;

public final class Item implements Serializable, Comparable {

    public boolean disabled;
    public ConditionFactory.Preset preset;

    public Item(ConditionFactory.Preset preset) {
        this(preset, true);
    }

    /**
     * Stores the inverse of enabled; the one-argument constructor passes true, so such items are
     * not disabled.
     */
    public Item(ConditionFactory.Preset preset, boolean enabled) {
        this.preset = preset;
        this.disabled = !enabled;
    }

    @Override
    public final int compareTo(Object object) {
        Item other = (Item) object;
        ApplicationContext context = ApplicationContext.getInstance();

        return context.getString(preset.name).compareTo(context.getString(other.preset.name));
    }
}
