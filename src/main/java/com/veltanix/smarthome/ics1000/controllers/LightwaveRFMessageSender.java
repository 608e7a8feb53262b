/*
 * Turns controller operations on devices, zones, events, timers, moods, locks, location and
 * heating into LightwaveRF command strings and hands each one to the abstract queue(int, String),
 * which subclasses implement to do the sending. Commands built here go through queue(String),
 * which tags them with the next number from the messageCount counter. The exceptions are ping,
 * getMeterData, registerUser and turnOn, which pass the fixed numbers 100, 999, 998 and 100.
 * Device commands start with "!" plus the device's hardware key and a function code, and many add
 * pipe-separated text made from zone and device names.
 */
package com.veltanix.smarthome.ics1000.controllers;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.models.Action;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.Mood;
import com.veltanix.smarthome.ics1000.models.Zone;

import java.util.Locale;

/**
 * Builds LightwaveRF command strings and queues them for sending.
 */
public abstract class LightwaveRFMessageSender implements MessageSender
{
	/* Sequence number for queued commands, wrapping around to 101 once it reaches 998. */
	private int messageCount = 101;


	/**
	 * Queues a raw command with the next sequence number by passing it to {@code queue(int, String)}.
	 *
	 * @param command
	 * @see queue(int cmd, String msg)
	 */
	public void queue(String command)
	{
		// The current count is sent and then advanced; when it reaches 998 it goes back to 101, so
		// counted messages only use 101 to 997 and never the fixed numbers 100, 998 and 999 used
		// below.
		queue(messageCount++, command);
		if (messageCount >= 998)
			messageCount = 101;
	}

	/**
	 * Receives the sequence number and the complete command text; this class only builds the
	 * strings.
	 */
	public abstract void queue(int cmd, String msg);

	@Override
	public void ping()
	{
		queue(100, "@?v");
	}

	@Override
	public void getFirmwareVersion()
	{
		queue("@?v");
	}

	@Override
	public void getMeterData()
	{
		queue(999, "@?W");
	}

	@Override
	public void registerUser()
	{
		queue(998, "@?v");
	}

	// Outputs
	@Override
	public void turnOn(Device device)
	{
		// Sent with the fixed number 100 instead of the counter; F1 switches on, and the text
		// after the pipes is the zone name and then the device name followed by the localized "on"
		// in upper case.
		queue(100, "!" + device.getHwKey() + "F1|" + device.getZone().getName() + "|" + device.getName() + " " + Home.getString(R.string.on).toUpperCase());
	}

	@Override
	public void dimUp(Device device)
	{
	}

	@Override
	public void dimDown(Device device)
	{
	}

	@Override
	public void open(Device device)
	{
		queue("!" + device.getHwKey() + "F1|Open|" + device.getName());
	}

	@Override
	public void close(Device device)
	{
		queue("!" + device.getHwKey() + "F0|Close|" + device.getName());
	}

	@Override
	public void stop(Device device)
	{
		queue("!" + device.getHwKey() + "F^|Stop|" + device.getName());
	}

	@Override
	public void turnOff(Device device)
	{
		queue("!" + device.getHwKey() + "F0|" + device.getZone().getName() + "|" + device.getName() + " " + Home.getString(R.string.off).toUpperCase());
	}

	@Override
	public void setDimLevel(Device device, int brightness)
	{
		// Maps brightness [0 - 100] onto the RF dim levels [1 - 32]
		int level = (int) (brightness * 0.31F) + 1;
		// Worked example: brightness 50 gives (int) 15.5 = 15, plus 1 = 16, so the command
		// contains "FdP16" and ends in "50%"; brightness 0 gives level 1 and brightness 100 gives
		// level 32.
		queue("!" + device.getHwKey() + "FdP" + level + "|" + device.getZone().getName() + "|" + device.getName() + " " + brightness + "%");
	}

	@Override
	public void dimToLastKnownValue(Device device)
	{
		queue("!" + device.getHwKey() + "Fo");
	}

	@Override
	public void turnAllOff(Zone zone)
	{
		queue("!R" + zone.getId() + "Fa|" + zone.getName() + "|" + Home.getString(R.string.all_off));
	}

	// Events
	@Override
	public void createEvent(Event event)
	{
		String command;
		// A name longer than 16 characters is cut to its first 15; a name of exactly 16 characters
		// is kept whole.
		if (event.getName().length() > 16)
			command = "!FeP" + '\"' + event.getName().substring(0, 15) + '\"' + '=';
		else
			command = "!FeP" + '\"' + event.getName() + '\"' + '=';

		// An event with no actions queues nothing at all.
		if (event.getActions().size() == 0)
			return;
		else
			for (int i = 0; i < event.getActions().size(); ++i)
			{
				Action action = event.getActions().get(i);
				if (i > 0)
					command += ',';

				// Each action adds "!" plus its command and then ",delay", with a comma between
				// actions, so two actions give !FeP"name"=!cmd1,00:00:05,!cmd2,00:00:00.
				command += '!' + action.getCommand();

				String d = action.getDelay();
				// An empty delay becomes 00:00:00, so every action always carries a delay field.
				if (d.equals(""))
					d = "00:00:00";

				command += "," + d;
			}

		queue(command);
	}

	@Override
	public void queue(Event event)
	{
		queue("!FqP" + '\"' + event.getName() + '\"' + "|" + "Start Event" + "|" + event.getName());
	}

	@Override
	public void queue(LightwaveRFController controller, LTimer timer)
	{
		// Timers are started with the same FqP code as events, using the timer's name, while the
		// display text comes from the controller.
		queue("!FqP" + '\"' + timer.name + '\"' + "|" + "Start Event" + "|" + timer.getDisplayName(controller));
	}

	@Override
	public void cancel(Event event)
	{
		queue("!FcP" + '\"' + event.getName() + '\"' + "|" + "Cancel Event" + "|" + event.getName());
	}

	@Override
	public void cancel(LightwaveRFController controller, LTimer timer)
	{
		queue("!FcP" + '\"' + timer.name + '\"' + "|" + "Cancel Event" + "|" + timer.getDisplayName(controller));
	}

	@Override
	public void deleteEvent(Event event)
	{
		queue(String.format("!FxP\"%s\"|%s", event.getName(), Home.getString(R.string.deleting_scene)));
	}

	@Override
	public void deleteAllEventsAndTimers()
	{
		queue("!FxP\"*\"");
	}

	@Override
	public void cancelAllEventsAndTimers()
	{
		queue("!FcP\"*\" |Cancel All|Events");
	}

	@Override
	public void deleteTimer(LTimer timer)
	{
		queue(String.format("!FxP\"%s\"|Deleting Timer", timer.name));
	}

	@Override
	public void createTimer(LTimer timer)
	{
		queue(timer.getCommand());
	}

	// Scene
	@Override
	public void createMood(Mood mood)
	{
		queue("!R" + mood.getZoneId() + "FsP" + mood.getId() + "|" + mood.getZone().getName() + "|" + mood.getName() + " stored");
	}

	@Override
	public void setMood(Mood mood)
	{
		queue("!R" + mood.getZoneId() + "FmP" + mood.getId());
	}

	// Locks
	@Override
	public void setFullLock(Device device)
	{
		queue("!" + device.getHwKey() + "Fl|" + device.getName() + "|Locked");
	}

	@Override
	public void setManualLock(Device device)
	{
		queue("!" + device.getHwKey() + "Fk|" + device.getName() + "|Fully Locked");
	}

	@Override
	public void unlock(Device device)
	{
		queue("!" + device.getHwKey() + "Fu|" + device.getName() + "|Unlocked");
	}

	// Time
	@Override
	public void setLocation(double latitude, double longitude)
	{
		// Locale.US forces a dot as the decimal separator; for example, latitude 52.22 and
		// longitude -4.53 give !FpP"52.22,-4.53".
		queue(String.format(Locale.US, "!FpP\"%3.2f,%3.2f\"", latitude, longitude));
	}

	@Override
	public void setTimezone(int timezone)
	{
		queue("!FzP" + timezone);
	}

	@Override
	public void setImpulsesPerKwh(int impulsesPerKwh)
	{
		queue("!ReD1F*kP" + impulsesPerKwh);
	}

	// RGB Lights
	@Override
	public void setLEDColor(Device device, int rgb)
	{
		queue("!" + device.getHwKey() + "F*cP" + rgb);
	}

	@Override
	public void cycleLEDColor(Device device)
	{
		queue("!" + device.getHwKey() + "F*y");
	}

	// Heating
	@Override
	public void setTemperature(int temperatureInCelcius, int hours, int minutes)
	{
		// The hours shown are hours plus minutes divided by 60.0; for example, 21 degrees for 1
		// hour 30 minutes gives R0DhF*tP21,01:30|21 for 1.50 hours.
		queue(String.format("R0DhF*tP%d,%02d:%02d|%d for %.2f hours", temperatureInCelcius, hours, minutes, temperatureInCelcius, hours + minutes / 60.0));
	}

	@Override
	public void setTemperature(Zone zone, int temperatureInCelcius, int hours, int minutes)
	{
		// Same format as above, but it uses the zone's id instead of 0.
		queue(String.format("R%dDhF*tP%d,%02d:%02d|%d for %4.2f hours", zone.getId(), temperatureInCelcius, hours, minutes, temperatureInCelcius, hours + minutes / 60.0));
	}

	@Override
	public void setTemperatureStandby(Zone zone, int hoursToStandBy)
	{
		// The hours are padded to two digits and the minutes are always 00; for example, zone 2
		// with 3 hours gives !R2DhF*tPS,03:00.
		queue(String.format("!R%dDhF*tPS,%02d:00|Standby for 1 hour", zone.getId(), hoursToStandBy));
	}

	@Override
	public void setTemperatureBoost(Zone zone, int hours, int minutes)
	{
		queue(String.format("!R%dDhF*tPB,%02d:%02d|Boost for 1 hour", zone.getId(), hours, minutes));
	}

	@Override
	@Deprecated
	public void createHeatingProfile(int day, int numberOfEvents)
	{
	}
}
