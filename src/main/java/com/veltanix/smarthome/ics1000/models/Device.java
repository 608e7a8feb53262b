/*
 * Models one device or mood in a zone: it holds a type string, an id, a name and two state levels,
 * and turns them into command strings, icons and JSON. The type is compared against the string
 * constants in DeviceInterface to pick behaviour. getHwKey builds the part of a command that names
 * the zone and device, and getCommand builds the part that carries the level. turnOn, open, close,
 * stop and turnOff all go through setAssumedState, which keeps lastOnState for dimmers and sockets
 * so that a later turnOn can restore it. rename, renameFromTo, delete and moveUp act only when the
 * given name matches and the device has a zone, and then delegate to that zone.
 */
package com.veltanix.smarthome.ics1000.models;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.activities.ZoneActivity;
import com.veltanix.smarthome.views.ListItemOperations;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/* A class representing an individual device */
public class Device implements DeviceInterface, ListItemOperations, JsonSerializable {

    /**
     * Maps a type to the prefix that getCommand puts before a level, so a dimmer at level 16 gives
     * "FdP16" and a socket at level 1 gives "F1". Types with an empty prefix produce the bare
     * number.
     */
    private static HashMap<String, String> deviceCommands =
            new HashMap<String, String>(10);

    static{
        deviceCommands.put(DIMMER, "FdP");
        deviceCommands.put(LIGHT_SWITCH, "F");
        deviceCommands.put(HEATING, "FdP");
        deviceCommands.put(SOCKET, "F");
        deviceCommands.put(RADIATOR, "F");
        deviceCommands.put(COLOUR_LEDS, "FdP");
        deviceCommands.put(MAG_SWITCH, "");
        deviceCommands.put(PIR_SENSOR, "");
        deviceCommands.put(CAMERA, "");
    }

    //look up objects corresponding to the device type
    private static HashMap<String, Integer> drawableLookup = new HashMap<String, Integer>(6);
    static {
        // Icon resource for each type; a type with no entry here, such as the sensors or the
        // camera, gets the platform's default small-button drawable in getDrawable.
        drawableLookup.put(LIGHT_SWITCH, R.drawable.icon_dimmer);
        drawableLookup.put(DIMMER, R.drawable.icon_dimmer);
        drawableLookup.put(SOCKET, R.drawable.icon_switch);
        drawableLookup.put(HEATING, R.drawable.icon_heating);
        drawableLookup.put(MOOD, R.drawable.icon_mood);
        drawableLookup.put(OPEN_CLOSE, R.drawable.icon_actuator);
        drawableLookup.put(RADIATOR, R.drawable.icon_radiator);
        drawableLookup.put(COLOUR_LEDS, R.drawable.icon_led);
    }

    /**
     * Shared placeholder returned by unknown(); it has no zone, so its getHwKey is "" and its
     * getRoomId is -1.
     */
    private final static Device unknown =
            new Device("Not found", 0, "unknown", 0, 0, true, null);

    /**
     * Written into the JSON by toJSON; nothing else in this class reads or sets these flags.
     */
    public boolean locked = false;
    public boolean fullyLocked = false;

    //basic information stored
    private int id;
    private String name;
    /**
     * Final and set by every constructor; every is* check, getCommand, getHwKey and getDrawable
     * select their behaviour from it.
     */
    private final String type;
    private Zone zone;
    private Mood mood;

    //dynamic information
    private int assumedState;
    private boolean paired = false;
    /**
     * Level that turnOn restores; 0 means it is unknown, and turnOn then picks a default that
     * depends on the type.
     */
    private int lastOnState = 0;

    /**
     * A mood device has id -1 and no zone, so getHwKey returns "" until setZone is called;
     * assumedState starts at 0.
     */
    public Device(Mood mood) {
        this.name = mood.getName();
        this.type = MOOD;
        this.mood = mood;
        this.id=-1;
    }

    //empty device - initially unpaired
    public Device(String name, int id, String type, Zone zone){
        // These two constructors skip setAssumedState, so assumedState stays at 0 and lastOnState
        // at 0.
        this.name = name;
        this.id = id;
        this.type = type;
        lastOnState = 0;
        this.paired = false;
        this.zone = zone;
    }

    public Device(String name, int id, String type, boolean active, Zone zone){
        this.name = name;
        this.id = id;
        this.type = type;
        lastOnState = 0;
        this.paired = active;
        this.zone = zone;
    }

    public Device(String name, int id, String type, int assumedState, int lastOnState,
                  boolean active){
        this.name = name;
        this.id = id;
        this.type = type;
        // Must come after type is set because setAssumedState reads type; for a dimmer or socket
        // the lastOnState it copies is then replaced by the next line.
        setAssumedState( assumedState );
        this.lastOnState = lastOnState;
        this.paired = active;
        zone = null;
    }

    public Device(String name, int id, String type, int assumedState, int lastOnState,
                  boolean active, Zone zone){
        this.name = name;
        this.id = id;
        this.type = type;
        setAssumedState( assumedState );
        this.lastOnState = lastOnState;
        this.paired = active;
        this.zone = zone;
    }

    public Zone getZone(){ return zone; }

    public Mood getMood(){ return mood; }

    public void setZone(Zone z){ zone = z; }

    public void setPaired( boolean _paired ) {
        paired = _paired;
        // Any call on a dimmer, whatever the flag value, resets its restore level to DIMMER_MAX
        // (32).
        if ( type.equals( DIMMER ) ) lastOnState = DIMMER_MAX;
    }

    /**
     * Synchronized together with turnOn and the other state changes, so assumedState and
     * lastOnState change as a pair. A socket copies every level, including 0, so after turnOff its
     * lastOnState is 0 and the next turnOn falls through to setAssumedState(1), which stores 1
     * again.
     */
    public synchronized void setAssumedState( int _assumedState ) {
        assumedState = _assumedState;
        // only non-zero levels are allowed to be 'last on' for dimmers
        if ( (assumedState != 0 && type.equals(DIMMER)) || type.equals(SOCKET) )
            lastOnState = _assumedState;
    }

    /**
     * Open-close devices map 1, 2 and 0 to fixed codes, matching what open, stop and close store.
     * Other types append the level to their prefix, except that a dimmer at 0 gives "F0" and a
     * dimmer at -2 gives the toggle "Fo".
     */
    public String getCommand ( int level ) {
        if ( isOpenClose() ) {
            switch (level) {
                case 1:
                    return "F1";
                case 2:
                    return "F^";
                case 0:
                    return "F0";
                default:
                    return ""; //unknown command
            }
        }
        else {
            // False only for a dimmer at level 0, which drops through to the off command below.
            if ( !type.equals( DIMMER ) || level != 0 ) {
                if ( type.equals( DIMMER ) && level == -2 ) //toggle is weird
                    return "Fo";

                // offset is applied to lightlevel stored in memory
                return deviceCommands.get( type ) + level;
            }
        }

        // dimmer switched off
        return "F0";
    }


    public int getAssumedState() {
        return assumedState;
    }

    public String getName() {
        return name;
    }

    /* Assemble a device command */
    public String getHwKey() {
        // An empty key comes back for any device with no zone, which includes the unknown
        // placeholder and a mood built without a zone.
        if (zone == null) return "";
        // Example: in zone 3, device 5 gives "R3D5", a mood with id 2 gives "R3FmP2", and a
        // radiator gives "R3Dh" whatever its id.
        String zonePart = "R" + zone.getId();
        if ( isMood() ){
            if ( mood.isAllOff() )
                return zonePart + "Fa"; //all off hwkey
            else
                return zonePart + "FmP" + mood.getId();
        }
        else if ( isRadiator() ) return zonePart + "Dh"; //special command
        else return zonePart + "D" + id;
    }

    public String getType(){ return type; }

    public int getRoomId(){
        if (zone == null){
            return -1;
        }else{
            return zone.getId();
        }
    }

    public int getId() { return id; }

    public static Device unknown(){ return unknown; }

    public int getLastOnState() { return lastOnState; }

    /**
     * If lastOnState is positive, it is restored. Otherwise a dimmer gets 32 and heating gets 20,
     * and each is stored as lastOnState so later calls restore it; any other type gets 1. The
     * return value is the new assumedState.
     */
    public synchronized int turnOn() {
        if (lastOnState > 0)
            setAssumedState( lastOnState );
        else if (isDimmer()){
            //since last on state not known, set to max brightness and save the state
            lastOnState = DIMMER_MAX;
            setAssumedState( lastOnState );
        }
        else if ( isHeating() ){
            //since last on state not known, set to 20C and save the state
            lastOnState = DEFAULT_AMBIENT_TEMPERATURE;
            setAssumedState( lastOnState );
        }
        else  setAssumedState( 1 );

        return getAssumedState();
    }

    /**
     * open, close and stop store 1, 0 and 2, the same levels getCommand turns into "F1", "F0" and
     * "F^" for open-close devices.
     */
    public synchronized int open() {
        setAssumedState( 1 );
        return 1;
    }

    public synchronized int close() {
        setAssumedState( 0 );
        return 0;
    }

    public synchronized int stop() {
        setAssumedState( 2 );
        return 2;
    }

    public synchronized int turnOff() {
        setAssumedState( 0 );
        return 0;
    }

    public boolean isDimmer() {
        return type != null && type.equals( DIMMER );
    }

    public boolean isLightSwitch() {	return type != null && type.equals( LIGHT_SWITCH ); }

    public boolean isHeating() {
        return type != null && type.equals( HEATING );
    }

    public boolean isPir() { return type != null && type.equals( PIR_SENSOR ); }

    public boolean isMagSwitch() { return type != null && type.equals( MAG_SWITCH ); }

    public boolean isMood() { return type != null && type.equals( MOOD ) ; }

    public boolean isRadiator() { return type != null && type.equals( RADIATOR ); }

    public boolean isColourLEDs() { return type != null && type.equals( COLOUR_LEDS ); }

    public boolean isActiveDevice(){ return !isPassiveDevice(); }

    public boolean isCamera() { return type != null && type.equals( CAMERA ); }

    public boolean isOpenClose() {	return type != null && type.equals( OPEN_CLOSE ); }

    /**
     * Sensors, cameras and moods count as passive; isActiveDevice is its negation, so a null type
     * counts as active.
     */
    public boolean isPassiveDevice(){ return type != null &&
            ( type.equals(PIR_SENSOR) || type.equals(MAG_SWITCH) || type.equals(CAMERA)
                    || type.equals(MOOD) ); }

    public String getZoneName(){
        if (zone == null){
            return "";
        }else{
            return zone.getName();
        }
    }

    public boolean isPaired(){ return paired; }

    public void makePaired(){ paired = true; }

    /* Open up paired status to deal with transmitter returns */
    public void openPairing(){ paired = false; }

    public void setName(String _name){
        // A null or empty name is ignored and the current name is kept.
        if (_name != null && _name.length() > 0)  name = _name;
    }

    /**
     * Moods choose an icon by mood id from 1 to 4 and use the generic mood icon for any other id
     * or a null mood; every other type looks its icon up in drawableLookup.
     */
    public int getDrawable(){
        Integer ret = null;
        if (type == MOOD){
            if (mood != null){
                switch(mood.getId()){
                case 1: ret = R.drawable.icon_mood1; break;
                case 2: ret = R.drawable.icon_mood2; break;
                case 3: ret = R.drawable.icon_mood3; break;
                case 4: ret = R.drawable.icon_mood4; break;
                default: ret = R.drawable.icon_mood; break;
                }
            }else{
                ret = R.drawable.icon_mood;
            }
        }else{
            ret = drawableLookup.get(type);
        }
        if (ret==null){ //no drawable registered for this type
            return android.R.drawable.btn_default_small;
        }else{
            return ret;
        }
    }

    @Override
    public String toString() {
        // The identity hash in hex tells apart instances that share a name.
        return String.format("name:%s lastOnState:%d assumedState:%d memory:%x",
                name,lastOnState,assumedState,System.identityHashCode(this));
    }


    /*
	 * Returns a JSONObject that represents this object.
	 */
    @Override
    public JSONObject toJSON() throws JSONException {
        // id is written one lower than the in-memory id
        JSONObject entry = new JSONObject();
        entry.put("id", Integer.valueOf(id-1));
        entry.put("type", type);
        entry.put("name", name);
        entry.put("assumedState", Integer.valueOf(assumedState));
        entry.put("lastOnState", Integer.valueOf( lastOnState ));
        entry.put("isPaired", paired);
        entry.put("locked", locked);
        entry.put("fullyLocked", fullyLocked);
        return entry;
    }

    /*
	 * Rename to _name if not already named _name and in a zone
	 */
    public void rename( String _name ){
        // Unlike setName, this changes the name only while the device belongs to a zone.
        if ( !name.equals(_name ) ) {
            if (zone != null) name = _name;
        }
    }

    /*
	 * Rename from nameToChange to _name
	 * _name is to be assigned if this device is named nameToChange
	 */
    @Override
    public void renameFromTo(String nameToChange, String _name) {
        // only rename if in room
        if (nameToChange.equals(name)) {
            if (zone != null) name = _name;
        }
    }

    /*
	 * Return true if the device/mood was deleted:
	 * 	- calls removeDevice on its zone
	 */
    @Override
    public boolean delete(LightwaveRFController _controller, String devName) {
        // Returns whatever zone.removeDevice returns; it is false when the name differs or there
        // is no zone.
        if (devName.equals(name)) {
            if (zone != null) return zone.removeDevice(_controller,this);
        }
        return false;
    }


    // method used to move its position in its zone
    @Override
    public void moveUp(LightwaveRFController _controller,String devName,Context activity) {
        if (devName.equals(name)) {
            // The context is cast to ZoneActivity, so callers must pass that activity.
            if (zone != null) zone.moveDeviceUp(this,(ZoneActivity)activity);
        }
    }
}
