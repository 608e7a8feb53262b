/*
 * Declares what the app can ask of a gateway controller. That covers the MessageSender whose
 * methods take devices, zones, moods, events and timers, the BroadcastReceiver for incoming
 * messages, and a start/stop lifecycle bound to a Context. It also covers the connection flags
 * that choose between local and remote use, listeners for state and MAC changes, and the gateway's
 * MAC and firmware values. AbstractGatewayController implements the flag, listener and
 * MAC/firmware parts and leaves the sender, receiver and lifecycle to subclasses.
 */
package com.veltanix.smarthome.ics1000.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.Mood;
import com.veltanix.smarthome.ics1000.models.Zone;

public interface GatewayController {

	/**
	 * Every method body is empty, so calls made through this sender are silently dropped. A
	 * subclass can override only the commands it needs.
	 */
	public class MessageSenderAdapter implements MessageSender {
		public void createEvent(Event event) {
		}

		public void deleteEvent(Event event) {
		}

		public void cancel(Event event) {
		}

		public void queue(Event event) {
		}

		public void deleteTimer(LTimer timer) {
		}

		public void createTimer(LTimer timer) {
		}

		public void cancel(LightwaveRFController model, LTimer timer) {
		}

		public void queue(LightwaveRFController model, LTimer timer) {
		}

		public void cycleLEDColor(Device device) {
		}

		public void setLEDColor(Device device, int ledValue) {
		}

		public void turnAllOff(Zone zone) {
		}

		public void registerUser() {
		}

		public void ping() {
		}

		public void open(Device blind) {
		}

		public void close(Device blind) {
		}

		public void stop(Device blind) {
		}

		public void dimUp(Device device) {
		}

		public void dimDown(Device device) {
		}

		public void dimToLastKnownValue(Device device) {
		}

		public void setDimLevel(Device device, int dimLevel) {
		}

		public void deleteAllEventsAndTimers() {
		}

		public void cancelAllEventsAndTimers() {
		}

		public void turnOn(Device device) {
		}

		public void turnOff(Device device) {
		}

		public void createMood(Mood mood) {
		}

		public void setMood(Mood mood) {
		}

		public void setLocation(double latitude, double longitude) {
		}

		public void setTimezone(int timeInt) {
		}

		public void setFullLock(Device device) {
		}

		public void setTemperatureBoost(Zone zone, int minutes, int temp) {
		}

		public void setTemperatureStandby(Zone zone, int temp) {
		}

		public void unlock(Device device) {
		}

		public void setTemperature(int dayId, int time, int temperature) {
		}

		public void createHeatingProfile(int dayId, int

		numAdditionalHeatingDays) {
		}

		public void setTemperature(Zone zone, int hours, int minutes, int

		temperature) {
		}

		public void setManualLock(Device device) {
		}

		public void getMeterData() {
		}

		public void setImpulsesPerKwh(int impPerKwh) {
		}

		public void getFirmwareVersion() {
		}

	}

	/**
	 * Interface fields are implicitly static and final, so this single do-nothing sender is shared
	 * by every implementation and caller.
	 */
	public static final MessageSender EMPTY_CONTROLLER = new MessageSenderAdapter();

	public MessageSender getMessageTransmitter();

	public BroadcastReceiver getMessageReceiver();

	public void setRemoteForced(boolean forced);

	public void setNotRegistered(boolean isNotRegistered);
	
	public void setWifiEqualityCheck(boolean checkWifi);
	
	/**
	 * In AbstractGatewayController this reports the flag combination, not getState, and is also
	 * true while the gateway is unregistered.
	 */
	public boolean isRemote();
	
	public boolean isRemoteForced();
	
	public boolean isNotRegistered();

	public boolean isSwitchAvailable();
	
	public boolean checkWifiIfNotNull();

	/**
	 * These two report whether the local switch is reachable. In AbstractGatewayController the
	 * first moves the state to LOCAL or NOT_REGISTERED unless remote is forced, and the second
	 * moves it to REMOTE.
	 */
	public void switchAvailable();

	public void lostSwitch();

	/**
	 * AbstractGatewayController does not define start and stop, so each concrete controller
	 * supplies its own lifecycle.
	 */
	public void start(Context context);

	public void stop(Context context);

	/**
	 * In AbstractGatewayController, adding a state listener calls it at once with OFFLINE and the
	 * current state. It returns false without storing the listener again when it is already
	 * registered.
	 */
	public boolean addListener(ICS1000StateListener stateListener);

	public boolean removeListener(ICS1000StateListener stateListener);

	public boolean addListener(WhiteListingListener whiteListener);

	public boolean removeListener(WhiteListingListener whiteListener);

	public State getState();
	
	public String getMacAddress();

	public void setMacAddress(String macAddress);

	public String getFirmwareVersion();

	public void setFirmwareVersion(String firmwareVersion);
}
