/*
 * Holds one latitude and longitude pair as text; the constructor sets both and the public fields
 * can be replaced later, with no parsing or range check.
 */
package com.veltanix.smarthome.ics1000.models;

/**
 * Coordinates of an address, kept as the text they were given in.
 */
public class GeoLocation
{
    public String lat;
    public String lon;

    public GeoLocation(String lat, String lon)
    {
        this.lat = lat;
        this.lon = lon;
    }
}
