/*
 * Setting created with both a title and a summary string resource.
 */
package com.veltanix.smarthome.commons.models.settings;

import androidx.annotation.StringRes;

public class DetailSetting extends Setting {

    public DetailSetting(@StringRes int title, @StringRes int summary) {
        super(title, summary);
    }
}
