package com.veltanix.smarthome.ics1000.controllers;

/**
 * A class that implements this interface will be notified when the state of the LightwaveRF controller changes.
 */

public interface ICS1000StateListener
{
	/**
	 * Called when the state of a LightwaveRF controller object is updated.
	 */
	void stateChanged(State oldState, State newState);
}
