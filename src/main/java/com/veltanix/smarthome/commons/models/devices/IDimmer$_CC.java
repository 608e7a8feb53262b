/*
 * Static helper whose $default$actions simply forwards to the given dimmer's own actions().
 */
package com.veltanix.smarthome.commons.models.devices;

public final class IDimmer$_CC
{
    public static ISwitch.IActionFactory $default$actions(IDimmer _this)
    {
        return _this.actions();
    }
}
