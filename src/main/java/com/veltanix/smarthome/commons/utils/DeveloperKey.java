package com.veltanix.smarthome.commons.utils;

import com.veltanix.smarthome.R;

/**
 * Constants used within the entire application.
 */

public class DeveloperKey
{
    /**
     * Read once when the class is first loaded, so the Resources helper must be able to resolve
     * strings by then.
     */
    public static final String DEVELOPER_KEY = Resources.getString(R.string.google_api_key);
}
