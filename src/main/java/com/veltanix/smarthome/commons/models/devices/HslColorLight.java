/*
 * Contract for lights that read and take their colour as Hsl values.
 */
package com.veltanix.smarthome.commons.models.devices;

import android.graphics.Color;

import com.veltanix.smarthome.commons.utils.color.Hsl;

public interface HslColorLight
{
	Hsl getHslColor();
	Color setColor(Hsl hsl);
	void setColorNow(Hsl hsl);
}
