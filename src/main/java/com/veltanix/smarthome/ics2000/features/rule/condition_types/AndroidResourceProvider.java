/*
 * Resolves string resources through the given context for code that asks a ResourceProvider
 * instead of holding a Context.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types;

import android.content.Context;

/**
 * ResourceProvider backed by the resources of an Android context.
 */
public class AndroidResourceProvider implements ResourceProvider {

    private Context context;

    public AndroidResourceProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getString(int resID) {
        return context.getString(resID);
    }

    @Override
    public String getString(int resID, Object... formatArgs) {
        // The format arguments are filled into the resource's format string, as String.format
        // does.
        return context.getString(resID, formatArgs);
    }
}
