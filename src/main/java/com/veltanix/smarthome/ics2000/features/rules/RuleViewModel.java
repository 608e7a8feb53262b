package com.veltanix.smarthome.ics2000.features.rules;

import com.veltanix.smarthome.commons.models.SimpleObservable;

/**
 * The few fields of a rule that its list row shows: id, name and whether it is enabled.
 */
public class RuleViewModel extends SimpleObservable {

    private long id;
    private String name;
    /**
     * Null when the stored rule has no active flag; shown as disabled.
     */
    private Boolean enabled;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return Boolean.TRUE.equals(enabled);
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
