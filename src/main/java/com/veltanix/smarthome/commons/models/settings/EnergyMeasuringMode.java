/*
 * Three measuring modes, each tied to a string resource that serves as its display label.
 */
package com.veltanix.smarthome.commons.models.settings;

import androidx.annotation.NonNull;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;

/**
 * Energy measuring mode enum.
 *
 */
public enum EnergyMeasuringMode {
    DISABLED(R.string.disconnected),
    ENABLED(R.string.connected),
    PUBLISHING(R.string.recognized);

    private int resourceId;

    EnergyMeasuringMode(int resourceId) {
        this.resourceId = resourceId;
    }

    @NonNull
    @Override
    public String toString() {
        // Resolves the label on every call through the application-wide context, so it follows the
        // current resources.
        return ApplicationContext.getInstance().getString(resourceId);
    }
}
