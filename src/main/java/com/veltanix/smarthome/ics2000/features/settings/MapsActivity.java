/*
 * Edits the gateway location in two decimal text fields. The caller may pass a starting latitude
 * and longitude as extras. Done parses the fields, checks their ranges, then runs
 * UpdateLocationTask. That task sends a Settings holding only the location, copies the same
 * location into the in-memory gateway settings, and on success returns RESULT_OK and leaves the
 * screen. Only the Done button is shown, so the add, edit and warning callbacks do nothing.
 */
package com.veltanix.smarthome.ics2000.features.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.business.UpdateSetting;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Settings;
import com.veltanix.smarthome.commons.tasks.BaseTask;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.Locale;

/**
 * Picks the gateway's location as latitude and longitude; Done sends it to the gateway and closes
 * the screen on success.
 */
public class MapsActivity extends TraceableActivity implements CustomActionBar.ActionBarListener {
    private EditText latitudeText;
    private EditText longitudeText;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_maps);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.showDoneButton();
        actionBar.setViewListener(this);

        latitudeText = findViewById(R.id.latitude);
        longitudeText = findViewById(R.id.longitude);

        // The fields keep their own text across recreation, so they are only filled on first start.
        Bundle extras = getIntent().getExtras();
        // Only the latitude extra is checked for; a missing longitude reads as getDouble's default
        // of 0.0.
        if (saved == null && extras != null && extras.containsKey(Extras.EXTRA_LATITUDE)) {
            // Locale.US always gives a dot separator, which Double.parseDouble reads back; 52.1
            // shows as "52.100000".
            latitudeText.setText(String.format(Locale.US, "%.6f", extras.getDouble(Extras.EXTRA_LATITUDE)));
            longitudeText.setText(String.format(Locale.US, "%.6f", extras.getDouble(Extras.EXTRA_LONGITUDE)));
        }
    }

    @Override
    public void onDonePressed() {
        double latitude;
        double longitude;
        try {
            // Trimmed first, so spaces around a number parse; "52,1" throws, and then both values
            // become NaN even if only one field was bad.
            latitude = Double.parseDouble(latitudeText.getText().toString().trim());
            longitude = Double.parseDouble(longitudeText.getText().toString().trim());
        } catch (NumberFormatException e) {
            latitude = Double.NaN;
            longitude = Double.NaN;
        }

        // NaN fails both range checks, so unreadable input is refused the same way.
        if (!(latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180)) {
            // Both bounds are inclusive: latitude 90 and longitude -180 pass, while 90.5 or 181
            // show the invalid location message.
            Toast.makeText(this, R.string.invalid_location, Toast.LENGTH_LONG).show();
            return;
        }

        // "user" is only the provider label on the Location object.
        Location location = new Location("user");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        new UpdateLocationTask(this, location).execute();
    }

    @Override
    public void onAddPressed() {
        //Not used.
    }

    @Override
    public void onEditPressed() {
        //Not used.
    }

    @Override
    public void onWarningPressed() {
        //Not used.
    }

    private class UpdateLocationTask extends BaseTask<Void, Void> {
        private Location location;

        public UpdateLocationTask(Activity context, Location location) {
            super(context);
            this.location = location;

            // The dialog is made in the constructor and handed to BaseTask. Because it cannot be
            // cancelled, the user waits until the request finishes.
            ProgressDialog dialog = Dialogs.createProgressDialog(getContext());
            dialog.setTitle(R.string.updating_location);
            dialog.setMessage(getContext().getString(R.string.please_wait));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            setDialog(dialog);
        }

        @Override
        protected Integer call() throws Exception {
            // Only the location is set in this request.
            Settings settings = new Settings();
            settings.setLocation(location);
            // The request runs before the local copy is touched, so if it throws, the gateway's
            // in-memory settings stay as they were.
            new UpdateSetting(settings).execute();

            Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().getGateway();
            gateway.getSettings().setLocation(location);
            // Observers of the gateway only see the new location after this notification.
            gateway.notifyDataChanged();

            // Always 200 once both steps finish without an exception.
            return 200;
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            // The result is set before leaving, so the caller receives RESULT_OK when this
            // activity finishes.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }
}
