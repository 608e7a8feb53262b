package com.veltanix.smarthome.commons.models.conditions;

public final class ICondition$_CC {
    /**
     * Shared copy behaviour: delegates to copyCondition.
     */
    public static Object $default$copy(ICondition $this) {
        return $this.copyCondition();
    }
}
