/*
 * Leaf condition that is true when the device's current GPS position lies within a radius of a
 * stored point. distance applies the haversine formula on a sphere whose radius is given in
 * kilometres, then converts the result to metres. isTrue compares that distance with
 * triggerWithinRadius. It never reports itself as a trigger, so ConditionTree lists it among the
 * plain conditions.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.veltanix.smarthome.commons.utils.ConditionFunc;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.utils.GPSTracker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LocationCondition extends Leaf
{
    /**
     * Created with each leaf and bound to the main activity held by Home.
     */
    private GPSTracker locationService = new GPSTracker(Home.getMainActivity());
    private final static float DEFAULT_RADIUS = 30;
    private double longitude;
    private double latitude;
    private float triggerWithinRadius;
    /**
     * In kilometres; distance scales its result to metres at the end.
     */
    private final static double EARTH_RADIUS = 6378.1372f;

    @Override
    public boolean isTrue()
    {
        // Strict less-than, so a distance exactly equal to the radius does not count.
        return distance(locationService.getLatitude(), locationService.getLongitude(), latitude, longitude) < triggerWithinRadius;
    }

    @Override
    public List<ICondition> getNodes(ConditionFunc<ICondition> func)
    {
        if (func.validate(this))
        {
            return Arrays.<ICondition>asList(this);
        }
        else
        {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean isTrigger()
    {
        return false;
    }

    /**
     * Inputs are in degrees. Example: two points 0.001 degrees of latitude apart on one meridian
     * give about 0.00001745 radians, times 6378.137 km, which is roughly 111 metres.
     */
    public double distance(double fromLat, double fromLong,
                           double toLat, double toLong)
    {
        double dLat = (toLat - fromLat) * Math.PI / 180;
        double dLon = (toLong - fromLong) * Math.PI / 180;

        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2)
                        + Math.cos(fromLat * Math.PI / 180)
                        * Math.cos(Math.PI * toLat / 180) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);

        // c is the central angle between the points, in radians.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double d = EARTH_RADIUS * c;
        return d * 1000; // meters
    }

    @Override
    public Object copy()
    {
        return copyCondition();
    }

    @Override
    public ICondition copyCondition()
    {
        return null;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }
}
