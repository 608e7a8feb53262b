/*
 * Holds the on/off state of a switch-style setting and passes the title resource to Setting; the
 * state starts false and changes only through setChecked.
 */
package com.veltanix.smarthome.commons.models.settings;

import androidx.annotation.StringRes;

/**
 * A setting shown with an on/off switch; callers notify observers after changing it.
 */
public class SwitchSetting extends Setting {

    private boolean checked;

    public SwitchSetting(@StringRes int title) {
        super(title);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
