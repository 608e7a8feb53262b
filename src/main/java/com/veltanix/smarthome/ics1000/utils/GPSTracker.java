/*
 * Reads one position synchronously in the constructor and keeps it. The getters only return the
 * stored values, and canGetLocation tells whether they came from a provider.
 */
package com.veltanix.smarthome.ics1000.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The phone's last known position, read once when the tracker is made, from the GPS provider or
 * else the network provider. Without a context, location permission or known position both
 * coordinates are 0.
 */
public class GPSTracker {

    private double latitude;
    private double longitude;
    private boolean canGetLocation;

    public GPSTracker(Context context) {
        if (context == null)
            return;

        // Either fine or coarse permission lets the lookup go on; with neither, the tracker stays
        // empty instead of calling the location service.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, and the network provider only when GPS has no stored fix.
        // getLastKnownLocation returns a cached fix, which may be old, and never waits for a new
        // one.
        for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                canGetLocation = true;
                return;
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
