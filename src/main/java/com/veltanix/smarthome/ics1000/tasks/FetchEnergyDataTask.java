/*
 * Sends one form POST with the account e-mail and gateway MAC to the cloud meter path off the main
 * thread. Back on the main thread it passes the body to Home.setMeterValues, flagged true, only if
 * the body looks like a meter line. Every failure ends quietly, with nothing passed on.
 */
package com.veltanix.smarthome.ics1000.tasks;

import android.os.AsyncTask;

import com.veltanix.smarthome.commons.net.HttpRequest;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.ics1000.controllers.HttpService;
import com.veltanix.smarthome.ics1000.models.Home;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the energy meter line of the gateway with the given MAC address from the cloud, the same
 * "999,?W=current,max,today,yesterday;" line the gateway answers locally, and hands it to the home
 * as a live reading.
 */
public class FetchEnergyDataTask extends AsyncTask<String, Void, String> {

    private static final String GET_METER_DATA_PATH = "/android/meter_free_load.php";

    private final String email;
    private final String macAddress;

    public FetchEnergyDataTask(String email, String macAddress) {
        this.email = email;
        this.macAddress = macAddress;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            Map<String, String> parameters = new HashMap<String, String>(2);
            parameters.put("email", email);
            parameters.put("mac", macAddress);
            HttpResponse response = HttpRequest.postForm(HttpService.getServerURI(GET_METER_DATA_PATH), parameters).execute();
            // A non-OK status and any thrown exception both end in null, which onPostExecute
            // treats as no data.
            if (response.isOk())
                return response.getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String meterData) {
        if (meterData == null)
            return;
        // Trimming first lets a body with leading spaces or a trailing newline still match the
        // prefix test; any other body, such as an error page, is dropped.
        meterData = meterData.trim();
        if (meterData.startsWith("999,"))
            Home.setMeterValues(meterData, true);
    }
}
