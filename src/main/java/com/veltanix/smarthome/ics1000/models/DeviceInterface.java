/*
 * Defines the constants and the contract shared by devices. The type strings are what Device
 * compares to choose commands and icons. The numeric limits bound dimming and heating levels. The
 * state-changing methods return the new assumed state.
 */
package com.veltanix.smarthome.ics1000.models;

public interface DeviceInterface {
	/**
	 * Level that Device uses for a dimmer when no earlier level is known, in turnOn and in
	 * setPaired.
	 */
	int DIMMER_MAX = 32;
	int HEATING_ID = 6;

	// Minimum and maximum alloweable heating settings
	int HEATING_MIN = 10;
	int HEATING_MAX = 30;
	/**
	 * Heating level that turnOn sets and stores when no earlier level is known.
	 */
	int DEFAULT_AMBIENT_TEMPERATURE = 20;
	int HEAT_ADJUSTMENT = 10;

	int MOOD1 = 3;

	//device types
	String LIGHT_SWITCH = "light-switch";
	String DIMMER = "light-dimmer";
	String HEATING = "heating";
	String MOOD = "mood";
	String SOCKET = "socket";
	String OPEN_CLOSE = "open-close";
	String COLOUR_LEDS = "colour-leds";
	String MAG_SWITCH = "mag-switch";
	String PIR_SENSOR = "pir-sensor";
	String CAMERA = "camera";
	String RADIATOR = "radiator";

	String ALL_OFF = "alloff";

	String getName();
	String getHwKey();
	String getType();
	int getAssumedState();
	int getLastOnState();
	int turnOn();
	int open();
	int close();
	int stop();
	int turnOff();
	int getDrawable();
	boolean isDimmer();
	boolean isLightSwitch();
	boolean isHeating();
	boolean isRadiator();
	boolean isMagSwitch();
	boolean isPir();
	boolean isMood();
	boolean isColourLEDs(); //is an LED hub
	boolean isActiveDevice();
	boolean isCamera();
	boolean isOpenClose();
	boolean isPassiveDevice();
	boolean isPaired();
	String getZoneName();
	void setAssumedState( int _assumedState );

}
