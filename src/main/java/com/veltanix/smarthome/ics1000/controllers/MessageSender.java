/*
 * Declares every command a sender can issue to the hub. These cover queuing, cancelling and
 * deleting events and timers, switching, dimming, locking and LED colour of devices, zone
 * temperatures and heating profiles, moods, meter data, and hub setup such as registration,
 * timezone and location. Each method returns void, so a caller gets no result or status back from
 * these calls.
 */
package com.veltanix.smarthome.ics1000.controllers;

import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.Mood;
import com.veltanix.smarthome.ics1000.models.Zone;

public interface MessageSender
{
    /**
     * Events are queued alone; the timer overload of queue further down also takes a
     * LightwaveRFController supplied by the caller.
     */
    void queue(Event event);

    void cancel(Event event);

    void cancelAllEventsAndTimers();

    void getFirmwareVersion();

    void ping();

    void registerUser();

    void setTimezone(int offset);

    void setLocation(double latitude, double longitude);

    void createEvent(Event event);

    void setDimLevel(Device device, int setting);

    void setFullLock(Device device);

    void setManualLock(Device device);

    void unlock(Device device);

    void setTemperatureStandby(Zone zone, int temperature);

    void createMood(Mood mood);

    void setTemperatureBoost(Zone zone, int temperature, int duration);

    void setTemperature(Zone zone, int temperature, int startHour, int startMinute);

    void dimToLastKnownValue(Device device);

    /**
     * Overload that takes a raw zone id in place of a Zone and a duration in place of a start hour
     * and minute.
     */
    void setTemperature(int temperature, int zoneId, int duration);

    void setMood(Mood mood);

    void deleteAllEventsAndTimers();

    void dimDown(Device device);

    void dimUp(Device device);

    void setLEDColor(Device device, int colour);

    void cycleLEDColor(Device device);

    /**
     * Paired with cancel(LightwaveRFController, LTimer), which takes the same two arguments.
     */
    void queue(LightwaveRFController lightwaveRFController, LTimer timer);

    void turnOn(Device device);

    void open(Device device);

    void turnOff(Device device);

    void close(Device device);

    void stop(Device device);

    void createHeatingProfile(int heatingProfile, int zoneId);

    void getMeterData();

    void setImpulsesPerKwh(int pulses);

    void createTimer(LTimer timer);

    void cancel(LightwaveRFController lightwaveRFController, LTimer timer);

    void deleteEvent(Event event);

    void deleteTimer(LTimer timer);

    void turnAllOff(Zone zone);
}
