/*
 * Contract for lights whose colour is read and set in Yxy form.
 */
package com.veltanix.smarthome.commons.models.devices;

import android.graphics.Color;

import com.veltanix.smarthome.commons.utils.color.Yxy;

public interface XyColorLight
{
	Yxy getYxyColor();
	Color setColor(Yxy color);
	void setColorNow(Yxy color);
}
