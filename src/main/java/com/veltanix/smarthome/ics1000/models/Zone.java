/*
 * Keeps one room's devices and moods in step: moods sit in their own list, and each also appears
 * in the device list as a mood device wrapping it, so the device list alone gives the shown order.
 * After the full constructor, updateDevicesAndMoods must run to link everything to this zone, add
 * a missing all-off mood and insert the mood devices. toJSON does the reverse, splitting the list
 * again and saving each mood's index as its listing position. addDevice, removeDevice and
 * moveDeviceUp change both lists, and removal also rewrites gateway events that used the device.
 */
package com.veltanix.smarthome.ics1000.models;

import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.activities.ZoneActivity;
import com.veltanix.smarthome.views.ListItemOperations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A room of the ICS-1000 home. Its devices list holds the devices and, as mood devices, the moods
 * in the order they are shown; a mood's listing position is its index in that list.
 */
public class Zone implements ListItemOperations, JsonSerializable
{
	private String name;
	private final int id;
	/**
	 * The order of this list is the order the room is shown and saved in; getDevices returns the
	 * list itself.
	 */
	public final ArrayList<Device> devices;
	private final ArrayList<Mood> moods;

	/**
	 * A new, empty room with its all-off mood.
	 */
	public Zone(String name, int id)
	{
		this(name, id, new ArrayList<Device>(), new ArrayList<Mood>());
		updateDevicesAndMoods();
	}

	/**
	 * Stores the given lists themselves and links nothing; callers run updateDevicesAndMoods
	 * afterwards to set each item's zone and add the mood devices.
	 */
	public Zone(String name, int id, ArrayList<Device> devices, ArrayList<Mood> moods)
	{
		this.name = name;
		this.id = id;
		this.devices = devices;
		this.moods = moods;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public ArrayList<Device> getDevices()
	{
		return devices;
	}

	public ArrayList<Mood> getMoods()
	{
		return moods;
	}

	/**
	 * Links every device and mood to this zone and puts each mood that has no device yet into the
	 * devices list at its listing position. A zone without an all-off mood gets one at the end.
	 */
	public void updateDevicesAndMoods()
	{
		// Every device is relinked on each call, so lists loaded from storage end up pointing at
		// this zone.
		for (Device device : devices)
			device.setZone(this);

		boolean hasAllOff = false;
		for (Mood mood : moods)
			hasAllOff |= mood.isAllOff();
		if (!hasAllOff)
		{
			Mood allOff = new Mood(this);
			// Without a screen open, Home has no context to name it.
			if (allOff.getName().isEmpty())
				allOff.setName(ApplicationContext.getInstance().getString(R.string.all_off));
			// Placed after every device and mood so it sorts last: with 4 devices and 1 mood it
			// gets position 5, and the clamp below then appends it at the end.
			allOff.setListingPosition(devices.size() + moods.size());
			moods.add(allOff);
		}

		// Sorting a copy leaves the moods list in its own order. Ascending order matters because
		// each insertion shifts later items, so inserting lower positions first puts every mood at
		// its recorded index.
		ArrayList<Mood> sorted = new ArrayList<Mood>(moods);
		Collections.sort(sorted, new Comparator<Mood>()
		{
			@Override
			public int compare(Mood a, Mood b)
			{
				return a.getListingPosition() - b.getListingPosition();
			}
		});

		for (Mood mood : sorted)
		{
			// Zones are set here, after the all-off mood was added, so that new mood is linked
			// too.
			mood.setZone(this);
			// getMoodDevice matches by identity, so a second call after the moods are already
			// wrapped adds no duplicate devices.
			if (getMoodDevice(mood) == null)
			{
				Device device = new Device(mood);
				device.setZone(this);
				// With 4 plain devices and moods at positions 2 and 5, the first goes in at index
				// 2 (the size becomes 5) and the second at min(5, 5) = 5. A negative position
				// becomes 0, and one past the end is appended.
				devices.add(Math.min(Math.max(mood.getListingPosition(), 0), devices.size()), device);
			}
		}
	}

	/**
	 * Finds the device wrapping this exact mood object, or null; a separate but equal mood object
	 * does not match.
	 */
	private Device getMoodDevice(Mood mood)
	{
		for (Device device : devices)
			if (device.isMood() && device.getMood() == mood)
				return device;
		return null;
	}

	/**
	 * Adds the device, or mood device, at the end of the zone, before its all-off mood if that is
	 * last.
	 */
	public void addDevice(Device device)
	{
		device.setZone(this);
		int index = devices.size();
		// Only the last item is checked. With [lamp, dimmer, all-off] the index drops from 3 to 2,
		// so the new device lands between dimmer and all-off; a last mood that is not all-off does
		// not hold it back.
		if (index > 0 && devices.get(index - 1).isMood() && devices.get(index - 1).getMood().isAllOff())
			index--;
		devices.add(index, device);
		// A mood device is also recorded in moods, so the all-off check sees it; its listing
		// position is left for toJSON to set from its index.
		if (device.isMood())
			moods.add(device.getMood());
	}

	/**
	 * Removes the device, or the mood, from this zone. Actions of events that used it are dropped
	 * and those events are stored again on the gateway.
	 */
	public boolean removeDevice(LightwaveRFController controller, Device device)
	{
		// A device not in this zone returns false before any mood or event is touched.
		if (!devices.remove(device))
			return false;

		if (device.isMood())
			moods.remove(device.getMood());

		// Every event of the home is scanned, not only this zone's; actions are matched to the
		// device by identity.
		for (Event event : controller.getHome().getEvents())
		{
			boolean changed = false;
			for (Iterator<Action> iterator = event.getActions().iterator(); iterator.hasNext(); )
			{
				if (iterator.next().getDevice() == device)
				{
					iterator.remove();
					changed = true;
				}
			}
			// Only events that lost an action are sent again, one createEvent per changed event,
			// even when no actions are left in it.
			if (changed)
				controller.getGateway().getMessageTransmitter().createEvent(event);
		}
		return true;
	}

	/**
	 * Moves the device one place up and lets the zone screen show the new order.
	 */
	public void moveDeviceUp(Device device, ZoneActivity activity)
	{
		int index = devices.indexOf(device);
		// Index 0 (already first) and -1 (not in this zone) both leave the list and the screen
		// unchanged.
		if (index > 0)
		{
			Collections.swap(devices, index, index - 1);
			// A null activity reorders the list without redrawing anything.
			if (activity != null)
				activity.recreateList();
		}
	}

	@Override
	public void renameFromTo(String oldName, String newName)
	{
		// These list-item operations receive a zone name and act only when it equals this zone's
		// current name, so the same call can be offered to every zone and only the matching one
		// responds.
		if (oldName.equals(name))
			name = newName;
	}

	@Override
	public boolean delete(LightwaveRFController controller, String zoneName)
	{
		// True only when the home's removeZone returned a non-null value; a different name gives
		// false at once.
		if (zoneName.equals(name))
			return controller.getHome().removeZone(this) != null;
		return false;
	}

	@Override
	public void moveUp(LightwaveRFController controller, String zoneName, Context context)
	{
		if (zoneName.equals(name))
			controller.getHome().moveZoneUp(this);
	}

	/**
	 * Writes the zone as the house JSON keeps it: ids one lower than in memory, the devices without
	 * the moods, and the moods with their listing positions.
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONArray jsonDevices = new JSONArray();
		JSONArray jsonMoods = new JSONArray();
		for (int i = 0; i < devices.size(); ++i)
		{
			Device device = devices.get(i);
			if (device.isMood())
			{
				// Listing positions are overwritten with the current index on every save, so the
				// order left by addDevice or moveDeviceUp is the one stored. Writing JSON
				// therefore also changes the moods.
				device.getMood().setListingPosition(i);
				jsonMoods.put(device.getMood().toJSON());
			}
			else
				jsonDevices.put(device.toJSON());
		}

		JSONObject zone = new JSONObject();
		zone.put("name", name);
		// The stored id is one lower: in-memory id 1 is written as 0.
		zone.put("id", id - 1);
		zone.put("devices", jsonDevices);
		zone.put("moods", jsonMoods);
		return zone;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
