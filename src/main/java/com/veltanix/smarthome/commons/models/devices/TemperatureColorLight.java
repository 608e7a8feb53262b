/*
 * Contract for lights whose colour is read and set as a ColorTemperature; setColor returns an
 * Android Color.
 */
package com.veltanix.smarthome.commons.models.devices;

import android.graphics.Color;

import com.veltanix.smarthome.commons.utils.color.ColorTemperature;

public interface TemperatureColorLight
{
	ColorTemperature getTemperatureColor();
	Color setColor(ColorTemperature temperatureColor);
	void setColorNow(ColorTemperature temperatureColor);
}
