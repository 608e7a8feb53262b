package com.veltanix.smarthome.ics1000.models;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Locales;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* A class representing an event
 * Handles adding / removal of actions and JSON encoding */
public class Event implements JsonSerializable {
	
	public static final String HOME = "Home";
	public static final String AWAY = "Away";
	
	public static final int MAX_ACTIONS = 10;

	/** Whether this event contains an incomplete/non-functional action */
	private boolean error = false;

	/** Whether the event name was modified (used to determine if it requires updating in the database) */
	public boolean nameChanged = false;

	/** Event name */
	private String name;

	/** List of actions performed by this event */
	private List<Action> actions;

	/**
	 * Copy constructor.
	 * 
	 * @param event The event to duplicate.
	 */
	public Event(Event event) {
		this.name = event.getName();
		// The action list is shared, not copied, so changes through either event affect both.
		this.actions = event.getActions();		
	}
	
	/**
	 * Creates a new event with the given name.
	 * 
	 * @param name The event name
	 * 
	 * @throws IllegalArgumentException if name is null
	 */
	public Event(String name) {
		if(name== null) {
			throw new IllegalArgumentException("Event name cannot be null"); 
		}
				
		this.name = name;
		actions = new ArrayList<Action>();
	}

	public boolean containsDevice (Device d ){
		for ( Action a : actions ) 
			if ( d.equals(a.getDevice()) ) return true;
		return false;
	}

	/* Checks if this device is in this event and returns its setting if so
	 * return -1 if not */
	public int getSettingForDevice( Device d ){
		for (int i = 0; i<actions.size(); i++){
			Action a = actions.get(i);
			// This compares by reference, while containsDevice uses equals, so an equal but
			// different Device instance returns -1 here.
			if ( a.getDevice() == d ){
				return a.getAssumedState();
			}
		}
		return -1;
	}

	/* Method to sum two delays, allowing editing of delay in event view
	 * strings are in the format rHH:MM:SS or HH:MM:SS
	 * return hh:mm:ss strings also preceeded with
	 * r if either input is, return "" if there is a problem */
	public static String sumDelays( String _a, String _b ){
		String ret = "r";
		String a, b;

		// drop the initial r (or R)
		if (_a.charAt(0)=='r' || _a.charAt(0)=='R'){
			a = _a.substring(1); 
		}else{
			ret = "";
			a=_a;
		}
		// The result is prefixed with "r" if either input has it, e.g. ("r00:30:00", "00:45:00")
		// gives "r01:15:00".
		if (_b.charAt(0)=='r' || _b.charAt(0)=='R') { b=_b.substring(1); ret = "r"; } else b=_b;

		// parse the time into hours, minutes and seconds
		String[] aArr = a.split(":");
		String[] bArr = b.split(":");
		// Anything other than exactly three colon-separated fields returns "".
		if (aArr.length != 3 || bArr.length !=3) return "";

		int[] aInt = { Integer.parseInt(aArr[0]),
				Integer.parseInt(aArr[1]),
				Integer.parseInt(aArr[2]) };

		int[] bInt = { Integer.parseInt(bArr[0]),
				Integer.parseInt(bArr[1]),
				Integer.parseInt(bArr[2]) };

		int[] retInt = { aInt[0]+bInt[0], aInt[1]+bInt[1], aInt[2]+bInt[2] };

		// to resolve delays over 60 minute/second boundaries
		// - delays of 24 hours or more are capped at 23 hours
		while( retInt[2] > 59 ) { retInt[2] -= 60;retInt[1]++; }
		while( retInt[1] > 59 ) { retInt[1] -= 60;retInt[0]++; }
		// The hour is clamped rather than wrapped, e.g. 20:00:00 + 05:00:00 gives 23:00:00.
		// Carries assume non-negative fields.
		while( retInt[0] > 23 ) { retInt[0] = 23; }

		return ret + String.format("%02d:%02d:%02d", retInt[0], retInt[1], retInt[2]);
	}

	/**
	 * Removes all actions from this event.
	 */
	public void clearActions() {
		// A new list is assigned, so a list previously returned by getActions or shared by a copy
		// keeps its old actions.
		actions = new ArrayList<Action>();
	}

	/**
	 * Removes the given action from this event.
	 * 
	 * @param action The action to remove.
	 */
	public void removeAction(Action action) {
		actions.remove(action);
	}

	/**
	 * @return A list of the actions in this event.
	 */
	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions){
		this.actions = actions;
	}

	public JSONObject toJSON() throws JSONException {
		JSONArray array = new JSONArray();
		for (Action action: actions) {
			array.put( action.toJSON() );
		}
		JSONObject entry = new JSONObject();
		entry.put("name", name);
		entry.put("actions", array);
		return entry;
	}

	public boolean isAway() {
		// The match is against the localized resource string, not the HOME or AWAY constants.
		return Locales.equalsLocalizedResource(name, R.string.away);
	}
	
	public boolean isHome() {
		return Locales.equalsLocalizedResource(name, R.string.home);
	}
	
	/**
	 * @return Whether this event contains an incomplete/non-functional action
	 */
	public boolean isError() {
		return error;
	}

	/**
	 * @param error Sets whether this event contains an incomplete/non-functional action
	 */
	public void setError(boolean error) {
		this.error = error;
	}

	/**
	 * @return The event name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return The event name, or the localized name of event "Home" or "Away".
	 */
	public String getLocalizedName() {
		if (isHome()) {
			// Home and Away are shown in the current locale. Other events keep their stored name.
			return Home.getString(R.string.home);
		} else if (isAway()) {
			return Home.getString(R.string.away);
		}
		return getName();
	}

	/**
	 * @param name The event name.
	 * 
	 * @throws IllegalArgumentException if name is null
	 */
	public void setName(String name) {
		if(name == null) {
			throw new IllegalArgumentException("Event name cannot be null");
		}
		this.name = name;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
