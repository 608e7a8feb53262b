/*
 * Renders a Zigbee sensor's state in a row view and refreshes it each time the event bus delivers
 * a sensor object. The constructor inflates the layout and caches the child views; the subscriber
 * methods then rewrite the icon, name, offline marker, alarm icon, developer-only temperature and
 * humidity readings, trouble and tamper markers, and battery level. Handlers for the leakage,
 * smoke and carbon monoxide subtypes all funnel into the one ZigbeeSensor handler. The refresh
 * buttons only get their click listeners from outside, so the action they trigger is chosen by the
 * caller.
 */
package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.CarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeCarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLeakageSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSmokeSensor;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;
import com.veltanix.smarthome.views.BatteryView;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZigbeeSensorView extends RelativeLayout {

    private ImageView iconImage;
    private TextView titleTextView;
    private TextView stateTextView;
    private TextView temperatureTextView;
    private TextView humidityTextView;
    /**
     * One image view serves every alarm type; the handler picks both its drawable and its
     * visibility from the first matching sensor component.
     */
    private ImageView alarm1ImageView;
    private ImageView tamper;
    private BatteryView batteryView;
    private ImageView trouble;
    private ImageButton refreshButton;
    private ImageButton refreshHumidityButton;
    private LinearLayout controlLayout;

    private LinearLayout temperatureLayout;
    private LinearLayout humidityLayout;

    /**
     * The layout must be inflated into this view before the lookups below, since findViewById
     * searches only the views already attached to it.
     */
    public ZigbeeSensorView(Context context) {
        super(context);
        inflate(context, R.layout.multi_purpose_sensor_view, this);

        iconImage = findViewById(R.id.icon);
        titleTextView = findViewById(R.id.name);
        stateTextView = findViewById(R.id.state);
        temperatureTextView = findViewById(R.id.temperature_value);
        humidityTextView = findViewById(R.id.humidity_value);
        alarm1ImageView = findViewById(R.id.alarm1);
        tamper = findViewById(R.id.tamper);
        batteryView = findViewById(R.id.battery_icon);
        trouble = findViewById(R.id.trouble);
        refreshButton = findViewById(R.id.temperature_refresh_button);
        refreshHumidityButton = findViewById(R.id.humidity_refresh_button);
        controlLayout = findViewById(R.id.control_layout);

        temperatureLayout = findViewById(R.id.control_layout1);
        humidityLayout = findViewById(R.id.control_layout2);
    }

    /**
     * The view only wires the listener; the caller decides what a tap does.
     */
    public void setRefreshTemperatureAction(OnClickListener clickListener) {
        refreshButton.setOnClickListener(clickListener);
    }

    public void setRefreshHumidityAction(OnClickListener clickListener) {
        refreshHumidityButton.setOnClickListener(clickListener);
    }

    /**
     * The cast makes Java pick the ZigbeeSensor overload at compile time; without it this method
     * would call itself until the stack overflows.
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

    /**
     * With sticky = true, EventBus hands over the last posted event of this type as soon as the
     * view registers. MAIN mode runs the handler on the UI thread, which the view calls below
     * require.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZigbeeSensor sensor) {
        iconImage.setImageResource(sensor.getIcon());
        titleTextView.setText(sensor.getName());

        stateTextView.setVisibility(sensor.isOffline() ? VISIBLE : GONE);

        // The branches are tried in order and only the first component found is shown, so a device
        // that has both a contact and a motion component shows only the door icon.
        if (sensor.has(IContactSensorComponent.class)) {
            IContactSensorComponent contact = sensor.get(IContactSensorComponent.class);
            alarm1ImageView.setVisibility(VISIBLE);
            // A contact sensor's icon is always visible and only switches between the open and
            // closed door drawables.
            alarm1ImageView.setImageResource(contact.isOpen().isTrue() ? R.drawable.device_door_open : R.drawable.device_door_closed);
        } else if (sensor.has(IMotionSensorComponent.class)) {
            IMotionSensorComponent motionSensor = sensor.get(IMotionSensorComponent.class);
            // Motion, water, smoke and carbon monoxide alarms show their icon only while detection
            // reports true, and hide it otherwise.
            alarm1ImageView.setVisibility(motionSensor.isMotionDetected().isTrue() ? VISIBLE : GONE);
            alarm1ImageView.setImageResource(R.drawable.device_motion_detected);
        } else if (sensor.has(WaterSensor.class)) {
            WaterSensor waterSensor = sensor.get(WaterSensor.class);
            alarm1ImageView.setVisibility(waterSensor.isWaterDetected().isTrue() ? VISIBLE : GONE);
            alarm1ImageView.setImageResource(R.drawable.device_water_detected);
        } else if (sensor.has(SmokeSensor.class)) {
            SmokeSensor smokeSensor = sensor.get(SmokeSensor.class);
            alarm1ImageView.setVisibility(smokeSensor.isSmokeDetected().isTrue() ? VISIBLE : GONE);
            alarm1ImageView.setImageResource(R.drawable.device_fire_detected);
        } else if (sensor.has(CarbonMonoxideSensor.class)) {
            CarbonMonoxideSensor carbonMonoxideSensor = sensor.get(CarbonMonoxideSensor.class);
            alarm1ImageView.setVisibility(carbonMonoxideSensor.isCarbonMonoxideDetected().isTrue() ? VISIBLE : GONE);
            alarm1ImageView.setImageResource(R.drawable.device_gas_detected);
        } else {
            alarm1ImageView.setVisibility(GONE);
        }

        boolean temperatureModuleMounted = sensor.has(Thermometer.class);

        // Readings are shown only in developer mode, and only when a Thermometer component is
        // present.
        if(Debugging.isDeveloper() && (temperatureModuleMounted)) {
            Float temperature = sensor.get(Thermometer.class).getTemperature();
            Float humidity = null;

            // This is looked up without a has() check, so a null result stands for a device with
            // no humidity component.
            HumiditySensor humiditySensor = sensor.get(HumiditySensor.class);
            if(humiditySensor != null) {
                humidity = humiditySensor.getHumidity();
                // A null reading is skipped like a missing one. A reading of exactly 0 is treated
                // as no reading, and the humidity layout is left as it was instead of being
                // hidden.
                if (humidity != null && humidity != 0) {
                    humidityLayout.setVisibility(View.VISIBLE);
                    // Locale.US keeps a dot as the decimal separator, and %% prints a literal
                    // percent sign: 45.678 becomes "45.68%".
                    humidityTextView.setText(String.format(Locale.US, "%.2f%%", humidity));
                }
            }
            controlLayout.setVisibility(VISIBLE);
            // A null temperature shows the localized "unknown" string; 21.5 is shown as "21.50".
            temperatureTextView.setText(
                    temperature == null ? getContext().getString(R.string.unknown) : String.format(Locale.US, "%.2f", temperature));
            temperatureLayout.setVisibility(VISIBLE);
        } else {
            temperatureLayout.setVisibility(GONE);
        }

        if (sensor.isTroubled()) {
            trouble.setVisibility(VISIBLE);
        } else {
            trouble.setVisibility(GONE);
        }

        // The tamper marker needs a TamperSwitch plus either developer mode or the Zigbee tamper
        // display debug setting, and it is visible only while the switch reports a tampered state.
        if((Debugging.isDeveloper() || DebugSettings.Zigbee.getTamperDisplayEnabled()) && sensor.has(TamperSwitch.class)) {
            TamperSwitch ts = sensor.get(TamperSwitch.class);
            tamper.setVisibility(ts.isTamperedState() ? VISIBLE : GONE);
        } else {
            tamper.setVisibility(GONE);
        }

        // Without a BatterySensor component the battery icon is hidden; otherwise it is updated
        // from the reported battery life.
        if (sensor.has(BatterySensor.class)) {
            BatterySensor battery = sensor.get(BatterySensor.class);
            batteryView.updateBatteryLevel(battery.getBatteryLife());
        } else {
            batteryView.setVisibility(GONE);
        }
    }
}
