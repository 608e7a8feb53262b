/*
 * Shows a spinner of the zones in the current home, sorted by their natural order, and returns the
 * chosen zone. Both constructors build the same view: they get the home through the application's
 * SmartHomeContext, reuse the select_area_dialog layout and its area_spinner, and fill a standard
 * ArrayAdapter with the zones.
 */
package com.veltanix.smarthome.views.ics2000.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Zone;

import java.util.Collections;
import java.util.List;

public class SelectZoneDialogView extends LinearLayout {
    private Spinner zoneSpinner;

    public SelectZoneDialogView(Context context) {
        super(context);
        addView(createAddDeviceView(context));
    }

    public SelectZoneDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(createAddDeviceView(context));
    }

    private View createAddDeviceView(Context context) {
        // The application object must be an ApplicationContext, or this cast throws.
        ApplicationContext applicationContext = (ApplicationContext) context.getApplicationContext();
        SmartHomeContext smartHomeContext = applicationContext.getSmartHomeContext();
        View rootView = View.inflate(context, R.layout.select_area_dialog, null);
        zoneSpinner = rootView.findViewById(R.id.area_spinner);
        List<Zone> zones = smartHomeContext.getHome().getZones();
        // Sorts the list from getZones in place, using Zone's compareTo.
        Collections.sort(zones);
        // A standard ArrayAdapter labels each row with the zone's toString.
        ArrayAdapter<Zone> zonesAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        zonesAdapter.addAll(zones);
        zonesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zoneSpinner.setAdapter(zonesAdapter);
        return rootView;
    }

    public Zone getSelectedZone() {
        // Returns null if the home has no zones.
        return (Zone) zoneSpinner.getSelectedItem();
    }
}
