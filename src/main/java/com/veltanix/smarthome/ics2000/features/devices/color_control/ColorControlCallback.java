package com.veltanix.smarthome.ics2000.features.devices.color_control;

/** Callback when user select a color. */
public interface ColorControlCallback {

    /** Called when user selects an RGB color. */
    void onRgbColorTouched(float x, float y, int finalColor);

    /** Called when user selects a temperature color. */
    void onTemperatureColorTouched(float temperatureKelvin, int finalColor);

}
