/*
 * Binds the zigbee_temperature_humidity_sensor_view layout: a RelativeLayout root holding a
 * battery view, an icon, name and state texts, and temperature and humidity groups, each paired
 * with a value text. The inflate overloads create the tree and delegate to bind. bind resolves all
 * ten children by ID before building the object, so a returned binding never holds a null
 * reference. A missing child ends in a NullPointerException carrying that child's resource name.
 * Nothing is cached, so each call to bind looks the views up afresh.
 */
package com.veltanix.smarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.views.BatteryView;

/**
 * The type Zigbee temperature humidity sensor view binding.
 */
public final class ZigbeeTemperatureHumiditySensorViewBinding implements ViewBinding {
    /**
     * The Root view.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The Battery icon.
     */
    @NonNull
    public final BatteryView batteryIcon;

    /**
     * The Humidity.
     */
    @NonNull
    public final LinearLayout humidity;

    /**
     * The Humidity value.
     */
    @NonNull
    public final TextView humidityValue;

    /**
     * The Icon.
     */
    @NonNull
    public final ImageView icon;

    /**
     * The Name.
     */
    @NonNull
    public final TextView name;

    /**
     * The Names.
     */
    @NonNull
    public final LinearLayout names;

    /**
     * The State.
     */
    @NonNull
    public final TextView state;

    /**
     * The Status layout.
     */
    @NonNull
    public final LinearLayout statusLayout;

    /**
     * The Temperature.
     */
    @NonNull
    public final LinearLayout temperature;

    /**
     * The Temperature value.
     */
    @NonNull
    public final TextView temperatureValue;

    /**
     * Only bind calls this constructor, passing the root first and then the children in the same
     * alphabetical ID order as the lookups.
     */
    private ZigbeeTemperatureHumiditySensorViewBinding(@NonNull RelativeLayout rootView,
            @NonNull BatteryView batteryIcon, @NonNull LinearLayout humidity,
            @NonNull TextView humidityValue, @NonNull ImageView icon, @NonNull TextView name,
            @NonNull LinearLayout names, @NonNull TextView state,
            @NonNull LinearLayout statusLayout, @NonNull LinearLayout temperature,
            @NonNull TextView temperatureValue) {
        this.rootView = rootView;
        this.batteryIcon = batteryIcon;
        this.humidity = humidity;
        this.humidityValue = humidityValue;
        this.icon = icon;
        this.name = name;
        this.names = names;
        this.state = state;
        this.statusLayout = statusLayout;
        this.temperature = temperature;
        this.temperatureValue = temperatureValue;
    }

    /**
     * Returns the RelativeLayout itself instead of a plain View, so callers can use its layout
     * type without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate zigbee temperature humidity sensor view binding.
     *
     * @param inflater the inflater
     * @return the zigbee temperature humidity sensor view binding
     */
    @NonNull
    public static ZigbeeTemperatureHumiditySensorViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, leaving the caller to add the returned
        // root to a container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate zigbee temperature humidity sensor view binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent  the attach to parent
     * @return the zigbee temperature humidity sensor view binding
     */
    @NonNull
    public static ZigbeeTemperatureHumiditySensorViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here, even when a parent is given; the parent only supplies
        // layout params, and adding happens in the next step.
        View root = inflater.inflate(R.layout.zigbee_temperature_humidity_sensor_view, parent, false);
        // Requires a non-null parent when the flag is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind zigbee temperature humidity sensor view binding.
     *
     * @param rootView the root view
     * @return the zigbee temperature humidity sensor view binding
     */
    @NonNull
    public static ZigbeeTemperatureHumiditySensorViewBinding bind(@NonNull View rootView) {
        // Set before each lookup; after a break it still holds the ID that failed, which the code
        // after the block turns into a name.
        int id;
        // Every break leaves this labeled block and skips the return, so control falls to the
        // throw below.
        missingId: {
            // Lookups run in alphabetical ID order and stop at the first miss, so only one missing
            // ID is reported. If both name and state are absent, the message names name.
            id = R.id.battery_icon;
            BatteryView batteryIcon = ViewBindings.findChildViewById(rootView, id);
            if (batteryIcon == null) {
                break missingId;
            }

            id = R.id.humidity;
            LinearLayout humidity = ViewBindings.findChildViewById(rootView, id);
            if (humidity == null) {
                break missingId;
            }

            id = R.id.humidity_value;
            TextView humidityValue = ViewBindings.findChildViewById(rootView, id);
            if (humidityValue == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.names;
            LinearLayout names = ViewBindings.findChildViewById(rootView, id);
            if (names == null) {
                break missingId;
            }

            id = R.id.state;
            TextView state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }

            id = R.id.status_layout;
            LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            id = R.id.temperature;
            LinearLayout temperature = ViewBindings.findChildViewById(rootView, id);
            if (temperature == null) {
                break missingId;
            }

            id = R.id.temperature_value;
            TextView temperatureValue = ViewBindings.findChildViewById(rootView, id);
            if (temperatureValue == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the root is cast to RelativeLayout,
            // which throws ClassCastException for any other root type.
            return new ZigbeeTemperatureHumiditySensorViewBinding((RelativeLayout) rootView,
                    batteryIcon, humidity, humidityValue, icon, name, names, state, statusLayout,
                    temperature, temperatureValue);
        }
        // getResourceName turns the numeric ID into the package:type/entry form, for example
        // ending in id/temperature_value, and throws NotFoundException if these resources do not
        // know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
