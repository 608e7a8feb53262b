/*
 * Holds a postal address in public mutable fields, together with a GeoLocation built from latitude
 * and longitude strings when the object is constructed.
 */
package com.veltanix.smarthome.ics1000.models;

public class Address
{
    public String line1;
    public String line2;
    public String city;
    public String postcode;
    public String country;
    public GeoLocation geoLocation;

    public Address(String line1, String line2, String city, String postcode, String country, String lat, String lon)
    {
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.postcode = postcode;
        this.country = country;
        // The coordinates are passed to GeoLocation as the given strings; the other fields keep
        // the constructor arguments as passed.
        this.geoLocation = new GeoLocation(lat, lon);
    }
}
