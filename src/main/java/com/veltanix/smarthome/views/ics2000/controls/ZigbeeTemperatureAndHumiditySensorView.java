/*
 * Renders a Zigbee temperature and humidity sensor: icon, name, offline marker, temperature,
 * humidity and battery level. The constructor inflates the layout and caches the child views, and
 * the sticky main-thread subscribers rewrite them from each delivered sensor. Handlers for the
 * leakage, smoke and carbon monoxide subtypes are cast down to the one ZigbeeSensor handler. A
 * missing component leaves its view unchanged rather than clearing it.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeCarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLeakageSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSmokeSensor;
import com.veltanix.smarthome.views.BatteryView;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeTemperatureAndHumiditySensorView extends RelativeLayout {

    private ImageView iconImage;
    private TextView titleTextView;
    private TextView stateTextView;
    private TextView temperatureTextView;
    private TextView humidityTextView;
    private BatteryView batteryView;

    public ZigbeeTemperatureAndHumiditySensorView(Context context) {
        super(context);
        inflate(context, R.layout.zigbee_temperature_humidity_sensor_view, this);

        iconImage = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);
        stateTextView = findViewById(R.id.state);
        temperatureTextView = findViewById(R.id.temperature_value);
        humidityTextView = findViewById(R.id.humidity_value);
        batteryView = findViewById(R.id.battery_icon);
    }

    /**
     * The cast selects the ZigbeeSensor overload; without it the call would recurse into this same
     * method.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeLeakageSensor sensor) {
        onEventMainThread((ZigbeeSensor)sensor);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeSmokeSensor sensor) {
        onEventMainThread((ZigbeeSensor)sensor);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeCarbonMonoxideSensor sensor) {
        onEventMainThread((ZigbeeSensor)sensor);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeSensor sensor) {
        iconImage.setImageResource(sensor.getIcon());
        titleTextView.setText(sensor.getName());

        stateTextView.setVisibility(sensor.isOffline() ? VISIBLE : GONE);

        // A null result means the device has no thermometer, and the temperature text then keeps
        // its previous value.
        Thermometer thermometer = sensor.get(Thermometer.class);
        if (thermometer != null) {
            Float temperature = thermometer.getTemperature();
            // Shown with one decimal in US format, so 21.46 becomes "21.5"; a null reading shows
            // the localized "unknown" string.
            temperatureTextView.setText(temperature == null ? getContext().getString(R.string.unknown) : String.format(Locale.US, "%.1f", temperature));
        }

        HumiditySensor humiditySensor = sensor.get(HumiditySensor.class);
        if(humiditySensor != null) {
            Float humidity = humiditySensor.getHumidity();
            // The value is rounded to a whole percent, so 45.6 becomes "46%"; %% prints a literal
            // percent sign.
            humidityTextView.setText(String.format(Locale.US, "%.0f%%", humidity));
        }

        // When there is no BatterySensor component, the battery view is left as it is.
        if (sensor.has(BatterySensor.class)) {
            BatterySensor battery = sensor.get(BatterySensor.class);
            batteryView.updateBatteryLevel(battery.getBatteryLife());
        }
    }
}
