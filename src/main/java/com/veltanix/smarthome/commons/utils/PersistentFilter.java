/*
 * Wraps another Log.Filter so that turning a log category on or off survives restarts. At
 * construction, stored flags are replayed into the wrapped filter. Filtering queries go straight
 * to the wrapped filter, and each change is written both to it and to shared preferences.
 */
package com.veltanix.smarthome.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltanix.smarthome.ApplicationContext;

public class PersistentFilter implements Log.Filter {

    private static final String PREFERENCE_FILE_NAME = "logging_preferences";
    public static final String FILTER_PREFIX = "filter";

    private static PersistentFilter instance;

    private Log.Filter cache;
    private SharedPreferences preferences;

    /**
     * Only the first call's cache and context are used; later calls return the existing instance
     * and ignore their arguments.
     */
    public static PersistentFilter getInstance(Log.Filter cache, ApplicationContext context) {
        if (PersistentFilter.instance == null) {
            synchronized(PersistentFilter.class) {
                if (PersistentFilter.instance == null) {
                    PersistentFilter.instance = new PersistentFilter(cache, context);
                }
            }
        }
        return PersistentFilter.instance;
    }

    private PersistentFilter(Log.Filter cache, ApplicationContext context) {
        this.cache = cache;
        this.preferences = context.getSharedPreferences(PersistentFilter.PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        initFilters();
    }

    private void initFilters() {
        for (Log.Category category : Log.Category.values()) {
            String key = getKey(category);
            // Categories that were never stored keep the wrapped filter's current setting. The
            // false default of getBoolean is never used, because contains was checked first.
            if (this.preferences.contains(key)) {
                boolean enabled = this.preferences.getBoolean(key, false);
                this.cache.setEnabled(category, enabled);
            }
        }
        Log.d("Logging filters " + this.cache, Log.Category.ALWAYS_LOG);
    }

    @Override
    public boolean filter(Log.Category... categories) {
        return this.cache.filter(categories);
    }

    @Override
    public void setEnabled(Log.Category category, boolean enabled) {
        this.cache.setEnabled(category, enabled);
        // apply() writes asynchronously, so the in-memory cache changes before the preference
        // reaches disk.
        this.preferences.edit().putBoolean(getKey(category), enabled).apply();
    }

    /**
     * For a category whose ID is 3, the key is filter3.
     */
    private String getKey(Log.Category category) {
        return FILTER_PREFIX + category.ID;
    }
}
