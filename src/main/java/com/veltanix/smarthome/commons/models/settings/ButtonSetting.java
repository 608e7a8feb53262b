/*
 * Setting that carries only a title resource and no summary.
 */
package com.veltanix.smarthome.commons.models.settings;

import androidx.annotation.StringRes;

public class ButtonSetting extends Setting {

    public ButtonSetting(@StringRes int title) {
        super(title);
    }
}
