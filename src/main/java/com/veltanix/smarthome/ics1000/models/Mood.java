/*
 * Models a named mood that may belong to a zone, with an id, a listing position and allOff and
 * paired flags. toJSON and equals are built on these fields.
 */
package com.veltanix.smarthome.ics1000.models;

import com.veltanix.smarthome.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Mood implements JsonSerializable
{
	private String name;
    private Zone zone;
    private int listingPosition, id;
    private boolean allOff = false, paired = true;

    public boolean isAllOff() {
        return allOff;
    }

    public void setAllOff(boolean allOff) {
        this.allOff = allOff;
    }
    
    public int getListingPosition()
    {
    	return listingPosition;
    }
    
    public void setListingPosition(int pos)
    {
    	listingPosition = pos;
    }
    
    public void setName(String name)
    {
    	this.name = name;
    }
    
    public String getName()
    {
    	return name;
    }
    
    public Mood(int id, String name, int listingPosition)
    {
    	this.id = id;
    	this.name = name;
    	this.listingPosition = listingPosition;
    }
	
	/**
	 * Leaves listingPosition at 0, so callers that list moods in order should set it afterwards.
	 */
	public Mood(int id, String name, Zone zone)
	{
		this.id = id;
		this.zone = zone;
		this.name = name;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public void setZone(Zone zone)
	{
		this.zone = zone;
	}
	public Zone getZone()
	{
		return zone;
	}
	public int getZoneId()
	{
		// Reports -1 when no zone is set, so equals treats two moods without a zone as being in
		// the same zone.
		return zone == null ? -1 : zone.getId();
	}
	public int getId()
	{
		return id;
	}
    /**
     * Builds the all-off mood for a zone with a fixed id of 4. Its name is empty if no Context has
     * been set in Home. Because toJSON subtracts one, it is written out with id 3.
     */
    public Mood(Zone zone)
    {
        this.name = Home.getString(R.string.all_off);
        this.allOff = true;
        this.zone = zone;
        this.paired = true;
        id = 4;
    }
    
    public boolean isPaired() {
		return paired;
	}

	public void setPaired(boolean paired) {
		this.paired = paired;
	}

	/**
	 * Writes id - 1, so a mood with id 1 appears as 0. allOff and paired are written as 1 only
	 * when they are true; otherwise the key is left out, so anything reading the JSON must treat a
	 * missing key as false.
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject mood = new JSONObject();
		mood.put("name",name);
		mood.put("id",id-1);
		mood.put("listingPosition",listingPosition);
        if (allOff)
            mood.put("allOff",1);
        if (paired)
            mood.put("paired", 1);
		return mood;	
	}
	
	/**
	 * Two moods are equal only when their id, name and zone id all match. listingPosition and the
	 * flags are ignored.
	 */
	@Override
	public boolean equals(Object m)
	{
		if(!(m instanceof Mood))
			return false;
		
		Mood mm = (Mood)m;
		return this.id == mm.getId() && this.name.equals(mm.getName()) && this.getZoneId() == mm.getZoneId(); 
	}
	
	@Override
	public String toString()
	{
		return this.name+" id:"+this.id+" zoneId:"+this.getZoneId()+" allOff:"+allOff+" paired:"+paired+" listingPosition:"+listingPosition;
	}
}
