/*
 * Describes a heating schedule entry: a target temperature for a zone between start and end times
 * in "HH:mm" form, with a type of WEEKDAY, WEEKEND or HOLIDAY. It can be turned into a hub command
 * string, converted to and from JSON, and read as decimal hours.
 */
package com.veltanix.smarthome.ics1000.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile implements JsonSerializable
{
	public static final int WEEKDAY = 0;
	public static final int WEEKEND = 1;
	public static final int HOLIDAY = 2;

	private int id, zoneId, temp, type;
	private String start = "06:00", end = "23:00", end_date;

	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setZoneId(int zoneId)
	{
		this.zoneId = zoneId;
	}
	
	public void setStart(String start)
	{
		this.start = start;
	}
	public void setEnd(String end)
	{
		this.end = end;
	}
    public void setEndDate(String end_date)
    {
        this.end_date = end_date;
    }
	public void setTemp(int temp)
	{
		this.temp = temp;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public int getId()
	{
		return id;
	}
	public int getZoneId()
	{
		return zoneId;
	}
    public String getStart()
    {
        return start;
    }
    /**
     * Converts "HH:mm" into decimal hours, so "06:30" becomes 6 + 30/60 = 6.5. A null start gives
     * 0. A value with no ':' throws.
     */
    public double getStartTime()
    {
        if (start == null)
            return 0d;
        String strTime[] = start.split(":");
        return Float.parseFloat(strTime[0])+(Integer.parseInt(strTime[1]))/60d;
    }
    /**
     * Uses the same conversion as getStartTime, so the default end of "23:00" gives 23.0.
     */
    public double getEndTime()
    {
        if (end == null)
            return 0d;
        String strTime[] = end.split(":");
        return Float.parseFloat(strTime[0])+(Integer.parseInt(strTime[1]))/60d;
    }
	public String getEnd()
	{
		return end;
	}
    public String getEndDate()
    {
        return end_date;
    }
	public int getTemp()
	{
		return temp;
	}
	public int getType()
	{
		return type;
	}
	/**
	 * %02d pads the temperature to two digits, so temp 5 gives "P05". With the defaults the
	 * command is "P20,S:06:00,E23:00".
	 */
	public String getCommand()
	{
		return String.format("P%02d,S:%s,E%s", temp, start, end);
	}
	/**
	 * Starts at 20 degrees. id, zoneId and type stay at 0, so a new profile is a WEEKDAY profile
	 * for zone 0.
	 */
	public Profile()
	{
		this.temp = 20;
	}
	
	public Profile(int zoneId)
	{
		this.temp = 20;
		this.zoneId = zoneId;
	}

    /**
     * Reads exactly five keys and throws JSONException if any of them is missing. id and end_date
     * are not read, so they remain 0 and null.
     */
    public Profile(JSONObject profile) throws JSONException
    {
        this.start = profile.getString("start");
        this.end = profile.getString("end");
        this.temp = profile.getInt("temp");
        this.zoneId = profile.getInt("zoneId");
        this.type = profile.getInt("type");
    }
	/**
	 * Writes the same five keys that the JSON constructor reads, so a round trip keeps those
	 * values but loses id and end_date.
	 */
	@Override
    public JSONObject toJSON() throws JSONException
    {
        JSONObject jsonProfile = new JSONObject();
        jsonProfile.put("start",start);
        jsonProfile.put("end",end);
        jsonProfile.put("temp",temp);
        jsonProfile.put("type",type);
        jsonProfile.put("zoneId",zoneId);
        return jsonProfile;
    }
	
	@Override
	public String toString()
	{
		return String.format("id=%d, zoneId=%d, type=%d, temp=%02d\ufffdC, start=%s, end=%s", id, zoneId, type, temp, start, end);
	}
}
