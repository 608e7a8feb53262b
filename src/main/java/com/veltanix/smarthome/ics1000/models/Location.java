/*
 * Plain holder for a home's place: city and country text, latitude and longitude as doubles, and a
 * time zone, each with a getter and setter and no checks on the values.
 */
package com.veltanix.smarthome.ics1000.models;

import java.util.TimeZone;

/**
 * Where the home is: city and country as the user names them, the coordinates the gateway uses for
 * dawn and dusk, and the home's time zone.
 */
public class Location
{
	private String city = "";
	private String country = "";
	/**
	 * Both coordinates are 0.0 until set, which cannot be told apart from a real position at 0,0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Taken from the phone's default zone when the object is created; later changes to the phone's
	 * zone do not reach it.
	 */
	private TimeZone timezone = TimeZone.getDefault();

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public TimeZone getTimezone()
	{
		return timezone;
	}

	public void setTimezone(TimeZone timezone)
	{
		this.timezone = timezone;
	}
}
