/*
 * Gives controllers and screens one access point to a Home model: zones keyed by id, events and
 * timers keyed by name, heating profiles, and settings such as pulse rate, tariff, SSID, location
 * and holiday end date. Most methods use the Home's maps directly, so setHome must be called
 * first; only getSSIDName copes with a missing home. getDevice maps a compact room/device or
 * room/mood ID string to a Device. removeOutOfDateTimers uses the constructor's
 * LightwaveRFController to compute timer times and to send a delete for an expired timer before
 * dropping it locally.
 */
package com.veltanix.smarthome.ics1000.controllers;

import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.Location;
import com.veltanix.smarthome.ics1000.models.Mood;
import com.veltanix.smarthome.ics1000.models.Profile;
import com.veltanix.smarthome.ics1000.models.Zone;

import java.util.Calendar;
import java.util.Collection;
import java.util.Set;

public class HomeController 
{
    private Home home;
    /**
     * Supplies the data used to compute timer dates and the gateway whose message transmitter
     * deletes expired timers.
     */
    private LightwaveRFController controller;

    public HomeController(LightwaveRFController controller)
    {
        this.controller = controller;
    }

    public void setHome(Home home) {
        this.home = home;
    }

    public boolean containsZoneWithID(int zoneID)
    {
        return this.home.getZones().containsKey(zoneID);
    }

    public boolean containsZoneName(String name)
    {
        for(Zone zone : this.home.getZones().values())
        {
            if(zone.getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public Zone getZone(int zoneId) {
        return this.home.getZones().get(zoneId);
    }

    public Collection<Zone> getZones() {
        return home.getZones().values();
    }

    /**
     * Keyed by zone id, so adding a zone whose id already exists replaces it; the replaced zone,
     * or null, is returned.
     */
    public Zone addZone(Zone zone) {
        return this.home.getZones().put(zone.getId(), zone);
    }

    public Zone removeZone(Zone zone) {
        return this.home.getZones().remove(zone.getId());
    }

    public void moveZoneUp(Zone zone)
    {
        // moveKeyUp comes from the project's own Collections utility, not java.util.Collections.
        Collections.moveKeyUp(this.home.getZones(), zone.getId());
    }

    /**
     * Parses an ID such as "!R2D3F1". The leading '!' is dropped, the first character is skipped,
     * and the text up to the first uppercase 'F', or to the end, is the room/device part: here
     * "2D3", so room 2 and device 3. The string must be non-empty and its numbers must parse, or
     * charAt or parseInt throws.
     */
    public Device getDevice(String roomAndDeviceID)
    {
        if(roomAndDeviceID.charAt(0) == '!') roomAndDeviceID = roomAndDeviceID.substring(1);
        int index = roomAndDeviceID.indexOf("F");
        String roomAndDevice;
        if(index != -1)
            roomAndDevice = roomAndDeviceID.substring(1, index);
        else
            roomAndDevice = roomAndDeviceID.substring(1);

        // An ID with nothing between its first character and the 'F', such as "RF", yields null.
        if(roomAndDevice.length() < 1) return null;

        String formattedRAD = roomAndDevice.toUpperCase();
        index = formattedRAD.indexOf("D");
        int moodID = -1;
        int deviceID = -1;
        int roomID = -1;
        String moodString = null;
        boolean allOffMood = false;

        // Without a 'D', the part is only a room number and the rest names a mood. For "R2FmP4"
        // the first 'm' is at 3 and the mood id starts two characters later, giving room 2 and
        // mood 4. Both 'm' and 'a' are searched across the whole ID.
        if(index == -1)	//MOOD
        {
            index = roomAndDeviceID.indexOf("m");
            allOffMood = false;
            if(index != -1)
            {
                moodString = roomAndDeviceID.substring(index + 2);	//mood section
                moodID = Integer.parseInt(moodString);
            }
            else
            {
                index = roomAndDeviceID.indexOf("a");
                if(index != -1)
                {
                    moodID = -1;
                    allOffMood = true;
                }
            }

            // Neither a mood id nor an all-off marker was found, so nothing can match.
            if(moodID == -1 && !allOffMood) return null;

            roomID = Integer.parseInt(formattedRAD);
            for(Zone zone : this.home.getZones().values())
            {
                if(zone.getId() == roomID)
                {
                    for(Device dev : zone.devices)
                    {
                        if(dev.isMood())
                        {
                            Mood mood = dev.getMood();
                            // An all-off request matches the zone's all-off mood; otherwise the
                            // mood's id must equal the parsed one.
                            if ((allOffMood && mood.isAllOff()) || mood.getId() == moodID)
                            {
                                return dev;
                            }
                        }
                    }
                }
            }
        }
        else	//DEVICE: room ID before the 'D', device ID after it
        {
            String deviceString = formattedRAD.substring(index + 1);
            roomID = Integer.parseInt(formattedRAD.substring(0, index));
            deviceID = Integer.parseInt(deviceString);
            for(Zone zone : this.home.getZones().values())
            {
                if(zone.getId() == roomID)
                {
                    for(Device dev : zone.devices)
                    {
                        // Mood and heating entries share the zone's device list, so they are
                        // skipped to match only ordinary devices by id.
                        if(!dev.isMood() && !dev.isHeating() && dev.getId() == deviceID) return dev;
                    }
                }
            }
        }
        return null;
    }

    public Event getEvent(String name)
    {
        return this.home.getEvents().get(name);
    }

    public Collection<Event> getEvents()
    {
        return this.home.getEvents().values();
    }

    public Set<String> getEventNames()
    {
        return this.home.getEvents().keySet();
    }

    public void moveEventUp(Event event)
    {
        Collections.moveKeyUp(this.home.getEvents(), event.getName());
    }

    public Event addEvent(Event event)
    {
        // Keyed by event name, so adding an event whose name exists replaces it and returns the
        // old one, else null.
        return (Event)this.home.getEvents().put(event.getName(), event);
    }

    public Event removeEvent(Event event)
    {
        return (Event)this.home.getEvents().remove(event.getName());
    }

    public boolean containsEventName(String name)
    {
        return this.home.getEvents().containsKey(name);
    }

    /**
     * Returns the first away event in map iteration order, or null when none is flagged.
     */
    public Event getAwayEvent()
    {
        for(Event event : this.home.getEvents().values())
        {
            if(event.isAway()) return event;
        }
        return null;
    }

    public Event getHomeEvent()
    {
        for(Event event : this.home.getEvents().values())
        {
            if(event.isHome()) return event;
        }
        return null;
    }

    public void updateTimersForEvent(Event oldEvent, Event newEvent)
    {
        for(LTimer tim : this.home.getTimers().values())
        {
            if(tim != null && tim.isEvent())
            {
                Log.d("Timer name = " + tim.name);
                // Event timers are linked by name, so each timer carrying the old event's name is
                // pointed at the new event object.
                if(tim.getName().equals(oldEvent.getName())) tim.setEvent(newEvent);
            }
        }
    }

    public LTimer getTimer(String name)
    {
        return this.home.getTimers().get(name);
    }

    public Collection<LTimer> getTimers()
    {
        return this.home.getTimers().values();
    }

    public LTimer addTimer(LTimer timer)
    {
        return (LTimer)this.home.getTimers().put(timer.name, timer);
    }

    public LTimer removeTimer(LTimer timer)
    {
        return (LTimer)this.home.getTimers().remove(timer.name);
    }

    /**
     * Deletes at most one expired timer per call, both on the gateway and in the local map. Timers
     * with an end date are checked with DST toggling on. Timers without one are checked only when
     * both days and months are empty, with toggling off, so repeating timers are never removed
     * here.
     */
    public void removeOutOfDateTimers()
    {
        Calendar calNow = Calendar.getInstance();
        int index = 0;
        for(LTimer timer : this.home.getTimers().values())
        {
            // A null entry ends the whole scan, not just that entry.
            if(timer == null) return;
            if(timer.end_date != null && !timer.end_date.equals(""))
            {
                try
                {
                    boolean toggleDST = true;
                    Calendar calTimer = timer.getCalendar(this.controller.getData(), toggleDST);
                    if(calTimer != null)
                    {
                        // A compareTo result below 1 means the timer's time is at or before now.
                        if(calTimer.compareTo(calNow) < 1)
                        {
                            this.controller.getGateway().getMessageTransmitter().deleteTimer(timer);
                            this.home.getTimers().remove(timer.name);
                            // Leaving the loop right after removing from the map being iterated
                            // avoids a ConcurrentModificationException, which is why only one
                            // timer goes per call.
                            break;
                        }
                    }
                }
                catch(NullPointerException e)
                {
                    // A NullPointerException while computing one timer's date is logged with that
                    // entry's position, and the scan continues.
                    Log.e("removeOutOfDateTimers timerID:" + index);
                    e.printStackTrace();
                }
            }
            else	//DEFAULT
            {
                if(timer.days.equals("") && timer.months.equals(""))
                {
                    try
                    {
                        boolean toggleDST = false;
                        Calendar calTimer = timer.getCalendar(this.controller.getData(), toggleDST);
                        if(calTimer != null)
                        {
                            if(calTimer.compareTo(calNow) < 1)
                            {
                                this.controller.getGateway().getMessageTransmitter().deleteTimer(timer);
                                this.home.getTimers().remove(timer.name);
                                break;
                            }
                        }
                    }
                    catch(NullPointerException e)
                    {
                        Log.e(this.getClass().getSimpleName(), "removeOutOfDateTimers timerID:" + index);
                        e.printStackTrace();
                    }
                }
            }
            index++;
        }
    }

    public void moveTimerUp(LTimer timer)
    {
        Collections.moveKeyUp(this.home.getTimers(), timer.name);
    }

    public int getEventAndTimerCount()
    {
        return this.home.getEvents().size() + this.home.getTimers().size();
    }

    public Collection<Profile> getHeatingProfiles()
    {
        return this.home.getHeatingProfiles().values();
    }

    public Profile addHeatingProfile(Profile profile)
    {
        return (Profile)this.home.getHeatingProfiles().put(profile.getId(), profile);
    }

    public int getImpulsesPerKwh()
    {
        return this.home.getImpulsesPerKwh();
    }

    public void setImpulsesPerKwh(int impulses)
    {
        this.home.setImpulsesPerKwh(impulses);
    }

    public double getElectricityRate()
    {
        return this.home.getElectricityRate();
    }

    public void setElectricityRate(double electricityRate)
    {
        this.home.setElectricityRate(electricityRate);
    }

    public String getSSIDName()
    {
        // The only accessor that tolerates an unset home, returning an empty string instead of
        // throwing.
        return this.home == null?"":this.home.getSSIDName();
    }

    public void setSSIDName(String SSIDName)
    {
        this.home.setSSIDName(SSIDName);
    }

    public Location getLocation() {
        return this.home.getLocation();
    }

    public Profile getActiveProfile()
    {
        return this.home.getActiveProfile();
    }
    public void setActiveProfile(Profile activeProfile)
    {
        this.home.setActiveProfile(activeProfile);
    }

    public String getHolidayEndDate()
    {
        return this.home.getHolidayEndDate();
    }

    public void setHolidayEndDate(String endDate)
    {
        this.home.setHolidayEndDate(endDate);
    }
}
