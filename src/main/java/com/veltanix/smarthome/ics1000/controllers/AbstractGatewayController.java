/*
 * Keeps the gateway link state for the ICS-1000 controllers and tells listeners when it changes.
 * Three flags drive it: switchAvailable, set by switchAvailable and lostSwitch, plus forceRemote
 * and notRegistered. Each setter recomputes the state with the same precedence: forced or
 * unreachable gives REMOTE, then unregistered gives NOT_REGISTERED, else LOCAL, and state
 * listeners fire only when the value changes. A second listener list hears about MAC address
 * changes, while the MAC and firmware values live in the held Gateway model. Subclasses supply
 * start, stop, and the message sender and receiver.
 */
package com.veltanix.smarthome.ics1000.controllers;

import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGatewayController implements GatewayController {
	/**
	 * OFFLINE holds only until the first flag change; no method here sets it again.
	 */
	private State state = State.OFFLINE;
	private boolean switchAvailable = false;
	private boolean notRegistered = false;
	private boolean forceRemote = false;
	private boolean checkWifiEquality = false;
	private List<ICS1000StateListener> stateListeners = new ArrayList<ICS1000StateListener>();
	private List<WhiteListingListener> whiteListingListeners = new ArrayList<WhiteListingListener>();

	/**
	 * Starts as an empty Gateway so MAC and firmware calls have an object to delegate to before
	 * setGateway runs.
	 */
	private Gateway gateway = new Gateway();
	
	public Gateway getGateway() {
		return gateway;
	}

	public void setGateway(Gateway gateway) {
		this.gateway = gateway;
		// Listeners hear the new gateway's MAC even when it equals the old one, and a null gateway
		// throws here.
		notifyMacAddressChanged(gateway.getMacAddressString());
	}

	@Override
	public void switchAvailable() {
		switchAvailable = true;
		State oldState = state;
		// notRegistered is checked here as well, so this sets NOT_REGISTERED instead of LOCAL
		// while notRegistered is true.
		state = forceRemote ? State.REMOTE : notRegistered ? State.NOT_REGISTERED : State.LOCAL;
		if (state != oldState)
			notifyStateChange(oldState, state);
	}

	@Override
	public void lostSwitch() {
		switchAvailable = false;
		State oldState = state;
		// Losing the switch always means REMOTE, whatever forceRemote and notRegistered hold.
		// Those flags are kept and applied again on the next switchAvailable.
		state = State.REMOTE;
		if (state != oldState)
			notifyStateChange(oldState, state);
	}

	@Override
	public void setRemoteForced(boolean forced) {
		forceRemote = forced;
		State oldState = state;
		// Example: with forced false, the switch available and notRegistered true, the result is
		// NOT_REGISTERED. Calling this with true then gives REMOTE, and listeners get
		// NOT_REGISTERED -> REMOTE.
		state = forced || !switchAvailable ? State.REMOTE : notRegistered ? State.NOT_REGISTERED : State.LOCAL;
		if (state != oldState)
			notifyStateChange(oldState, state);
	}
	
	@Override
	public void setNotRegistered(boolean isNotRegistered) {
		notRegistered = isNotRegistered;
		State oldState = state;
		state = forceRemote || !switchAvailable ? State.REMOTE         : 
				                                  notRegistered ? State.NOT_REGISTERED : 
				                                                  State.LOCAL;     
		if (state != oldState)
			notifyStateChange(oldState, state);
	}
	
	@Override
	public void setWifiEqualityCheck(boolean checkWifi) {
		this.checkWifiEquality = checkWifi;
	}

	@Override
	public boolean isRemoteForced() {
		return forceRemote;
	}
	
	@Override
	public boolean isNotRegistered() {
		return notRegistered;
	}

	@Override
	public boolean isSwitchAvailable() {
		return switchAvailable;
	}

	@Override
	public boolean isRemote() {
		// Derived from the flags rather than from state. It is therefore true in NOT_REGISTERED
		// and in the initial OFFLINE state, where switchAvailable is still false.
		return forceRemote || !switchAvailable || notRegistered;
	}

	@Override
	public boolean checkWifiIfNotNull() {
		return checkWifiEquality;
	}

	// Listener sofort über den aktuellen Zustand informieren (Offline -> aktueller Zustand)
	@Override
	public boolean addListener(ICS1000StateListener listener) {
		// The callback fires before the duplicate check, so a listener added twice hears the
		// current state twice but is stored once.
		listener.stateChanged(State.OFFLINE, state);
		return stateListeners.contains(listener) ? false : stateListeners.add(listener);
	}

	@Override
	public boolean removeListener(ICS1000StateListener listener) {
		return stateListeners.remove(listener);
	}

	private void notifyStateChange(State oldState, State newState) {
		Log.d("ICS-1000 controller changed state to " + newState);
		// Listeners run in the order they were added, on the caller's thread. A listener that adds
		// or removes a state listener from inside its callback makes the ArrayList iterator throw
		// ConcurrentModificationException.
		for (ICS1000StateListener stateListener : stateListeners)
			stateListener.stateChanged(oldState, newState);
	}

	@Override
	public boolean addListener(WhiteListingListener listener) {
		return whiteListingListeners.contains(listener) ? false : whiteListingListeners.add(listener);
	}

	@Override
	public boolean removeListener(WhiteListingListener listener) {
		return whiteListingListeners.remove(listener);
	}

	private void notifyMacAddressChanged(String macAddress) {
		for (WhiteListingListener whiteListingListener : whiteListingListeners)
			whiteListingListener.macAddressChanged(macAddress);
	}

	@Override
	public State getState() {
		return state;
	}
	
	@Override
	public String getMacAddress() {
		return gateway.getMacAddressString();
	}

	@Override
	public void setMacAddress(String macAddress) {
		gateway.setMacAddress(macAddress);
		notifyMacAddressChanged(macAddress);
	}
	
	@Override
	public String getFirmwareVersion() {
		return gateway.getFirmwareVersion();
	}

	@Override
	public void setFirmwareVersion(String firmwareVersion) {
		gateway.setFirmwareVersion(firmwareVersion);
	}

}
