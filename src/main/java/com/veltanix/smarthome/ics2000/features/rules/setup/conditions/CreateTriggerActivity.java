/*
 * Shows a tabbed picker of rule triggers and returns the chosen trigger condition to the screen
 * that started it. onCreate loads the home's entities and works out from their components which
 * triggers some device can supply. It then groups trigger items into categories and builds one
 * tab, backed by a ConditionItemListFragment, for each category it shows. When an item is pressed,
 * onItemPressed first checks the rule's limits, then either builds one condition and finishes at
 * once, or collects one candidate condition per matching device and opens a follow-up screen.
 * Every follow-up screen is started with request code 1, and any RESULT_OK it returns is passed
 * straight back to this activity's caller.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.conditions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.veltanix.smarthome.R;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.components.IBatteryIndicatorComponent;
import com.veltanix.smarthome.commons.models.components.IConnectionComponent;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.ITransmitterComponent;
import com.veltanix.smarthome.commons.models.components.PanicButton;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ConditionFactory;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.models.devices.IBatterySensor;
import com.veltanix.smarthome.commons.models.devices.IBatterySensorSimple;
import com.veltanix.smarthome.commons.models.devices.IHumiditySensor;
import com.veltanix.smarthome.commons.models.devices.ISecurityDevice;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices._433.RemoteControl;
import com.veltanix.smarthome.commons.models.devices._433.WallSwitch;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.time.FixedTime;
import com.veltanix.smarthome.commons.models.time.Sunrise;
import com.veltanix.smarthome.commons.models.time.Sunset;
import com.veltanix.smarthome.commons.models.time.Time;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.TabViewWithTitleRight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list fragments' Callback, so item presses arrive in onItemPressed, and as the custom
 * action bar's listener.
 */
public class CreateTriggerActivity extends TraceableActivity implements ConditionItemListFragment.Callback, CustomActionBar.ActionBarListener {

    /**
     * The rule being edited, read from the intent extra; onItemPressed reads its time frames, its
     * timers and its condition limit before it adds anything.
     */
    private Rule rule;
    /**
     * Entities of the home; outside developer mode it is narrowed in onCreate, and every
     * onItemPressed case searches this narrowed list.
     */
    private List<Entity> devices;
    /**
     * Security devices taken from the full device list before the narrowing, so they are still
     * available here after being removed from devices.
     */
    private List<Entity> securityDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        CustomActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());
        actionBar.hideActionButton();
        actionBar.setViewListener(this);

        // Falls back to -1 when the caller passed no home id.
        long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);

        Database database = ApplicationContext.getInstance().database;
        HomeDataController hdc = new HomeDataController(database, homeId);
        // The gateway is read only through isIcs2000, which decides whether several device
        // triggers and the security tab are offered.
        Gateway gateway = ApplicationContext.getInstance().getSmartHomeContext().gateway;
        rule = (Rule) getIntent().getSerializableExtra(Extras.EXTRA_RULE);

        devices = hdc.getDevices();
        // This filter has to run before the exclusion below, because the exclusion drops every
        // SecurityDevice from devices.
        securityDevices = Collections.filter(devices, SecurityDevice.class);

        // Collections.exclude returns nothing that is used here, so it works on the devices list
        // itself, and every later check sees the reduced list.
        if (!Debugging.isDeveloper()) {
            Collections.exclude(devices, new Collections.ExclusionCondition() {
                @Override
                public boolean exclude(Object item) {
                    Entity entity = (Entity) item;
                    if (entity instanceof Device) {
                        Device device = (Device) entity;
                        // && binds tighter than ||, so a device is dropped when it has no area and
                        // is not the SecurityModule, or whenever it is a SecurityDevice. For
                        // example, a SecurityModule with no area stays, while a SecurityDevice
                        // that has an area is still dropped.
                        return device.area == null && !(device instanceof SecurityModule) || device instanceof SecurityDevice;
                    } else if (entity instanceof Group) {
                        Group group = (Group) entity;
                        // Groups stay only when they belong to an area.
                        return group.area == null;
                    }
                    // Entities that are neither a Device nor a Group are always dropped.
                    return true;
                }
            });
        }

        // Each flag records whether at least one remaining entity offers the component or class a
        // trigger needs. The flag is passed to that trigger's Item, and onItemPressed then checks
        // the item's disabled field. Both triggers of a pair, such as on and off, share one flag.
        boolean canTriggerOnLightOn = Devices.containsComponent(devices, SwitchComponent.class);
        boolean canTriggerOnMotionDetected = Devices.containsComponent(devices, IMotionSensorComponent.class);
        boolean canTriggerOnContactOpen = Devices.containsComponent(devices, IContactSensorComponent.class);
        // Doorbells are filtered out first, so only transmitter components that belong to Doorbell
        // devices enable this trigger. A remote control's transmitter does not count.
        boolean canTriggerOnDoorbellPressed = Devices.containsComponent(Collections.filter(devices, Doorbell.class), ITransmitterComponent.class);
        boolean canTriggerOnSunset = Devices.containsComponent(devices, IDuskSensorComponent.class);

        boolean canTriggerOnWaterDetected = Devices.containsComponent(devices, WaterSensor.class);
        boolean canTriggerOnSmokeDetected = Devices.containsComponent(devices, SmokeSensor.class);
        // These checks look for the device class itself rather than a component, using
        // Collections.contains.
        boolean canTriggerOnRemoteControlPressed = Collections.contains(devices, RemoteControl.class);
        boolean canTriggerOnWallSwitchPressed = Collections.contains(devices, WallSwitch.class);
        // Searched in securityDevices, which was taken before the exclusion, so security devices
        // still count here in normal mode.
        boolean canTriggerOnAlarmActivated = Collections.contains(securityDevices, SecurityDevice.class);

        boolean canTriggerOnDeviceActicvated = Collections.contains(devices, ContactSensor.class, MotionSensor.class);
        boolean canTriggerOnDeviceTampered = Devices.containsComponent(devices, TamperSwitch.class);
        // Also checked against securityDevices, the list taken before the exclusion.
        boolean canTriggerOnDeviceBatteryOK = Collections.contains(securityDevices, IBatterySensorSimple.class);

        boolean canTriggerOnBatteryLimit = Devices.containsComponent(devices, IBatterySensor.class);
        boolean canTriggerOnHumidity = Devices.containsComponent(devices, IHumiditySensor.class);
        boolean canTriggerOnTemperature = Devices.containsComponent(devices, Thermometer.class);
        // && binds tighter than ||: a Zigbee connection component on any remaining device enables
        // the trigger on its own, while connection components on security devices count only in
        // developer mode.
        boolean canTriggerOnDeviceConnected = Devices.containsComponent(devices, ZigbeeDevice.ZigbeeComponentImpl.class)
                || Debugging.isDeveloper() && Devices.containsComponent(securityDevices, IConnectionComponent.class);
        boolean canTriggerOnDevicePanicked = Devices.containsComponent(devices, PanicButton.class);

        // The same Item objects can be added to more than one category. For example,
        // onDeviceConnected goes into both the devices and the security category.
        Item onThisLightTurnedOnCard = new Item(ConditionFactory.Preset.TRIGGER_LIGHT_ON, canTriggerOnLightOn);
        Item onThisLightTurnedOffCard = new Item(ConditionFactory.Preset.TRIGGER_LIGHT_OFF, canTriggerOnLightOn);
        Item onSystemArmedCard = new Item(ConditionFactory.Preset.TRIGGER_SYSTEM_ARMED, canTriggerOnAlarmActivated);
        Item onSystemDisarmedCard = new Item(ConditionFactory.Preset.TRIGGER_SYSTEM_DISARMED, canTriggerOnAlarmActivated);
        Item onDeviceConnected = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_CONNECTED, canTriggerOnDeviceConnected);
        Item onDeviceDisconnected = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_DISCONNECTED, canTriggerOnDeviceConnected);
        Item onMotionDetectedCard = new Item(ConditionFactory.Preset.TRIGGER_MOTION_DETECTED, canTriggerOnMotionDetected);
        Item onNoMotionDetectedCard = new Item(ConditionFactory.Preset.TRIGGER_MOTION_NOT_DETECTED, canTriggerOnMotionDetected);
        Item onContactOpenCard = new Item(ConditionFactory.Preset.TRIGGER_CONTACT_OPEN, canTriggerOnContactOpen);
        Item onContactClosedCard = new Item(ConditionFactory.Preset.TRIGGER_CONTACT_CLOSED, canTriggerOnContactOpen);
        Item onWaterDetectedCard = new Item(ConditionFactory.Preset.TRIGGER_WATER_DETECTED, canTriggerOnWaterDetected);
        Item onWaterNotDetectedCard = new Item(ConditionFactory.Preset.TRIGGER_WATER_NOT_DETECTED, canTriggerOnWaterDetected);
        Item onSmokeDetectedCard = new Item(ConditionFactory.Preset.TRIGGER_SMOKE_DETECTED, canTriggerOnSmokeDetected);
        Item onSmokeNotDetectedCard = new Item(ConditionFactory.Preset.TRIGGER_SMOKE_NOT_DETECTED, canTriggerOnSmokeDetected);
        Item onSunsetDetectedCard = new Item(ConditionFactory.Preset.TRIGGER_SUNSET_DETECTED, canTriggerOnSunset);
        Item onSunriseDetectedCard = new Item(ConditionFactory.Preset.TRIGGER_SUNRISE_DETECTED, canTriggerOnSunset);
        Item onDoorbellPressedCard = new Item(ConditionFactory.Preset.TRIGGER_DOORBELL_PRESSED, canTriggerOnDoorbellPressed);
        Item onRemoteControlPressedCard = new Item(ConditionFactory.Preset.TRIGGER_REMOTE_CONTROL_PRESSED, canTriggerOnRemoteControlPressed);

        Item onTemperatureReachedHighLimitCard = new Item(ConditionFactory.Preset.TRIGGER_TEMPERATURE_BECAME_GREATER_THAN, canTriggerOnTemperature);
        Item onTemperatureReachedLowLimitCard = new Item(ConditionFactory.Preset.TRIGGER_TEMPERATURE_BECAME_SMALLER_THAN, canTriggerOnTemperature);
        Item onHumidityReachedHighLimitCard = new Item(ConditionFactory.Preset.TRIGGER_HUMIDITY_BECAME_GREATER_THAN, canTriggerOnHumidity);
        Item onHumidityReachedLowLimitCard = new Item(ConditionFactory.Preset.TRIGGER_HUMIDITY_BECAME_SMALLER_THAN, canTriggerOnHumidity);
        Item onBatteryReachedHighLimitCard = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_BATTERY_IS_HIGHER, canTriggerOnBatteryLimit);
        Item onBatteryReachedLowLimitCard = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_BATTERY_IS_LOWER, canTriggerOnBatteryLimit);

        Item onWallSwitchPressedCard = new Item(ConditionFactory.Preset.TRIGGER_WALL_SWITCH_PRESSED, canTriggerOnWallSwitchPressed);

        Item onAlarmActivatedCard = new Item(ConditionFactory.Preset.TRIGGER_ALARM_ACTIVATED, canTriggerOnAlarmActivated);
        // Items built without a flag stay selectable whatever devices the home has.
        Item onEnteredGeofence = new Item(ConditionFactory.Preset.TRIGGER_ENTERED_AREA);
        Item onLeavedGeofence = new Item(ConditionFactory.Preset.TRIGGER_EXITED_AREA);
        Item onTimerCard = new Item(ConditionFactory.Preset.TRIGGER_TIMER);
        Item onSunriseCard = new Item(ConditionFactory.Preset.TRIGGER_SUNRISE);
        Item onSunsetCard = new Item(ConditionFactory.Preset.TRIGGER_SUNSET);

        Item onTemperatureChangedWebSourceCard = new Item(ConditionFactory.Preset.CONDITION_TEMPERATURE_CHANGED_WEB_SOURCE);
        Item onStartsRaining = new Item(ConditionFactory.Preset.TRIGGER_STARTS_RAINING);
        Item onStopsRaining = new Item(ConditionFactory.Preset.TRIGGER_STOPS_RAINING);
        Item onStartsShining = new Item(ConditionFactory.Preset.TRIGGER_STARTS_SHINING);
        Item onStopsShining = new Item(ConditionFactory.Preset.TRIGGER_STOPS_SHINING);
        Item onAmountOfPrecipitationChanged = new Item(ConditionFactory.Preset.TRIGGER_AMOUNT_OF_PRECIPITATION_CHANGED);
        Item onRainPredictionChanged = new Item(ConditionFactory.Preset.TRIGGER_RAIN_PREDICTION_CHANGED);
        Item onSunPredictionChanged = new Item(ConditionFactory.Preset.TRIGGER_SUN_PREDICTION_CHANGED);
        Item onWindChangedCard = new Item(ConditionFactory.Preset.TRIGGER_WIND_CHANGED);

        Item onElectricityConsumptionColdHighChangedCard = new Item(ConditionFactory.Preset.CONDITION_ELECTRICITY_CONSUMPTION_CHANGED);
        Item onElectricityProductionChangedCard = new Item(ConditionFactory.Preset.TRIGGER_ELECTRICITY_PRODUCTION_CHANGED);
        Item onGasConsumptionChangedCard = new Item(ConditionFactory.Preset.TRIGGER_GAS_CONSUMPTION_CHANGED);
        Item onWaterConsumptionChangedCard = new Item(ConditionFactory.Preset.TRIGGER_WATER_CONSUMPTION_CHANGED);

        Item onAlarmStateChangedCard = new Item(ConditionFactory.Preset.TRIGGER_ALARM_STATE_CHANGED, canTriggerOnAlarmActivated);

        Item onDeviceArmedCard = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_ARMED, canTriggerOnAlarmActivated);
        Item onDeviceDisarmedCard = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_DISARMED, canTriggerOnAlarmActivated);
        Item onDeviceActivated = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_ACTIVATED, canTriggerOnDeviceActicvated);
        Item onDeviceDeactivated = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_DEACTIVATED, canTriggerOnDeviceActicvated);
        Item onDeviceTampered = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_TAMPERED, canTriggerOnDeviceTampered);
        Item onDevicePanicked = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_PANICKED, canTriggerOnDevicePanicked);
        Item onDeviceBatteryLow = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_BATTERY_LOW, canTriggerOnDeviceBatteryOK);
        Item onDeviceNormal = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_BATTERY_OK, canTriggerOnDeviceBatteryOK);

        Item onDeviceChanged = new Item(ConditionFactory.Preset.TRIGGER_DEVICE_CHANGED);
        Item onPulseReceived = new Item(ConditionFactory.Preset.TRIGGER_PULSE_RECEIVED);
        Item onLevelChanged = new Item(ConditionFactory.Preset.TRIGGER_LEVEL_CHANGED);
        Item onEthernetPacketReceived = new Item(ConditionFactory.Preset.TRIGGER_ETHERNET_PACKET_RECEIVED);

        // Read once and reused for every developer-only branch below.
        boolean IS_DEV = Debugging.isDeveloper();

        // In developer mode this category also offers light, connection and system-arm triggers,
        // ahead of the sensor triggers that are always listed.
        Category devicesCategory = new Category(R.drawable.icon_remote_control, R.string.devices);
        if (IS_DEV) {
            devicesCategory.addItem(onThisLightTurnedOnCard);
            devicesCategory.addItem(onThisLightTurnedOffCard);
            devicesCategory.addItem(onDeviceConnected);
            devicesCategory.addItem(onDeviceDisconnected);
            devicesCategory.addItem(onSystemArmedCard);
            devicesCategory.addItem(onSystemDisarmedCard);
        }
        devicesCategory.addItem(onMotionDetectedCard);
        devicesCategory.addItem(onNoMotionDetectedCard);
        devicesCategory.addItem(onContactOpenCard);
        devicesCategory.addItem(onContactClosedCard);
        devicesCategory.addItem(onWaterDetectedCard);
        devicesCategory.addItem(onWaterNotDetectedCard);
        devicesCategory.addItem(onSmokeDetectedCard);
        devicesCategory.addItem(onSmokeNotDetectedCard);
        // Sun, doorbell, remote, wall switch and alarm triggers are listed only when the gateway
        // reports itself as an ICS2000.
        if (gateway.isIcs2000()) {
          devicesCategory.addItem(onSunsetDetectedCard);
          devicesCategory.addItem(onSunriseDetectedCard);
          devicesCategory.addItem(onDoorbellPressedCard);
          devicesCategory.addItem(onRemoteControlPressedCard);
          devicesCategory.addItem(onWallSwitchPressedCard);
          devicesCategory.addItem(onAlarmActivatedCard);
        }
        if (IS_DEV) {
            // The high and low cards of a pair share one flag, so checking the high card decides
            // whether both cards are added. Unlike these, the battery pair below is added whatever
            // its flag.
            if (!onTemperatureReachedHighLimitCard.disabled) {
                devicesCategory.addItem(onTemperatureReachedHighLimitCard);
                devicesCategory.addItem(onTemperatureReachedLowLimitCard);
            }
            if (!onHumidityReachedHighLimitCard.disabled) {
                devicesCategory.addItem(onHumidityReachedHighLimitCard);
                devicesCategory.addItem(onHumidityReachedLowLimitCard);
            }
            devicesCategory.addItem(onBatteryReachedHighLimitCard);
            devicesCategory.addItem(onBatteryReachedLowLimitCard);
        }

        // Only the categories added to the list further down become tabs; the others built here
        // and below are not shown.
        Category areaSpecificCategory = new Category(R.drawable.tab_location_unselected, R.string.location);
        areaSpecificCategory.addItem(onEnteredGeofence);
        areaSpecificCategory.addItem(onLeavedGeofence);

        Category timeCategory = new Category(R.drawable.icon_clock, R.string.time);
        timeCategory.addItem(onTimerCard);
        timeCategory.addItem(onSunriseCard);
        timeCategory.addItem(onSunsetCard);

        Category weatherCategory = new Category(R.drawable.tab_weather_unselected, R.string.weather);
        weatherCategory.addItem(onTemperatureChangedWebSourceCard);
        weatherCategory.addItem(onStartsRaining);
        weatherCategory.addItem(onStopsRaining);
        weatherCategory.addItem(onStartsShining);
        weatherCategory.addItem(onStopsShining);
        weatherCategory.addItem(onAmountOfPrecipitationChanged);
        weatherCategory.addItem(onRainPredictionChanged);
        weatherCategory.addItem(onSunPredictionChanged);
        weatherCategory.addItem(onWindChangedCard);

        Category energyCategory = new Category(R.drawable.tab_energy_unselected, R.string.energy);
        energyCategory.addItem(onElectricityConsumptionColdHighChangedCard);
        energyCategory.addItem(onElectricityProductionChangedCard);
        energyCategory.addItem(onGasConsumptionChangedCard);
        energyCategory.addItem(onWaterConsumptionChangedCard);

        Category securityCategory = new Category(R.drawable.tab_security_unselected, R.string.security);
        securityCategory.addItem(onAlarmStateChangedCard);

        securityCategory.addItem(onDeviceArmedCard);
        securityCategory.addItem(onDeviceDisarmedCard);
        securityCategory.addItem(onDeviceNormal);
        securityCategory.addItem(onDeviceBatteryLow);
        securityCategory.addItem(onDeviceConnected);
        securityCategory.addItem(onDeviceDisconnected);
        securityCategory.addItem(onDeviceTampered);
        securityCategory.addItem(onDevicePanicked);

        Category allCategory = new Category(R.drawable.tab_all_unselected, R.string.advanced);
        allCategory.addItem(onDeviceChanged);
        allCategory.addItem(onPulseReceived);
        allCategory.addItem(onLevelChanged);
        allCategory.addItem(onEthernetPacketReceived);

        // The tabs are always devices and time, plus security when the gateway is an ICS2000 and
        // the app runs in developer mode. List order is tab order.
        List<Category> categories = new ArrayList<>();
        categories.add(devicesCategory);
        categories.add(timeCategory);
        if (gateway.isIcs2000() && IS_DEV)
            categories.add(securityCategory);

        // The tabs are added by hand instead of through setupWithViewPager; the two listeners at
        // the end of onCreate keep the tabs and the pager in step.
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Manually add them
        SectionPagerAdapter pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        // Each pass adds exactly one fragment to the adapter and one tab to the layout, in the
        // same order, so tab position i always shows fragment i.
        for (Category category : categories) {

            List<Item> items = category.items;
            // Sorts the category's own list in place using Item's natural order, so the order of
            // the addItem calls above does not set the displayed order.
            java.util.Collections.sort(items);

            // each tab has a list with conditions as content
            ConditionItemListFragment listFragment = ConditionItemListFragment.newInstance(items);
            // Fragments go into the adapter before pager.setAdapter is called. Adding more
            // afterwards would change getCount without any notifyDataSetChanged call, and
            // ViewPager rejects that.
            pagerAdapter.fragments.add(listFragment);

            TabViewWithTitleRight tabView = new TabViewWithTitleRight(this);
            tabView.setIcon(category.icon);
            tabView.setTitle(category.title);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }


        ViewPager pager = findViewById(R.id.container);
        pager.setAdapter(pagerAdapter);
        // Page swipes move the selected tab, and tab taps move the pager; both listeners are
        // needed for the two views to follow each other.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }


    @Override
    public void onItemPressed(final Item item) {

        // A disabled item only shows an explanation with a shortcut to the product shop, and
        // nothing is added to the rule.
        if (item.disabled) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.trigger_not_available)
                    .setMessage(R.string.triggers_not_available_information)
                    .setPositiveButton(R.string.ok, null)
                    .setNeutralButton(R.string.visit_webshop, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The shop address comes from HttpFactory's redirect lookup and is
                            // opened in whatever app handles ACTION_VIEW for it.
                            Uri uri = HttpFactory.getRedirectUri(HttpFactory.Category.WEBSHOPS, HttpFactory.Item.PRODUCTS);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    })
                    .show();
            return;
        }

        // Filled by the device-based cases below with one candidate condition per matching entity,
        // then handed to the selection screen.
        final List<ICondition> conditions = new ArrayList<>();

        // Check conditions
        boolean timerSet = item.preset == ConditionFactory.Preset.TRIGGER_TIMER
                || item.preset == ConditionFactory.Preset.TRIGGER_SUNRISE
                || item.preset == ConditionFactory.Preset.TRIGGER_SUNSET;
        // The branches are checked in order, so a rule that has time frames and also four timers
        // gets the time-frame message. A time trigger is allowed only while the rule has no time
        // frames and fewer than 4 timers. For example, with 3 timers a sunrise press continues;
        // with 4 it stops here.
        if (timerSet && rule.timeFrames.size() > 0) {

            // A rule with time frames gets no extra time trigger

            new AlertDialog.Builder(this)
                    .setTitle(R.string.unable_to_combine)
                    .setMessage(R.string.rule_can_t_combine_timer_timespan)
                    .setPositiveButton(R.string.ok, null)
                    .show();

            return;
        } else if (timerSet && rule.timers.size() >= 4) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.maximum_timers_reached)
                    .setMessage(R.string.rule_timers_limited_to_4)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        } else if (!timerSet && rule.isMaximumConditionsReached()) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.maximum_reached)
                    .setMessage(R.string.rule_max_triggers_conditions_reached)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        }

        // The security module is looked up once in the narrowed device list. Only the system
        // armed, system disarmed and alarm activated cases use it.
        SecurityModule module = Collections.find(devices, SecurityModule.class);
        switch (item.preset) {

            case TRIGGER_LIGHT_ON: {

                // Every entity with a switch component gives one "is on" condition, and the user
                // picks among them on the next screen.
                List<Entity> switched = Devices.findComponent(devices, SwitchComponent.class);
                for (Entity entity : switched)
                    conditions.add(entity.get(SwitchComponent.class).isOn());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_LIGHT_OFF: {

                List<Entity> switched = Devices.findComponent(devices, SwitchComponent.class);
                for (Entity entity : switched)
                    conditions.add(entity.get(SwitchComponent.class).isOff());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_SYSTEM_ARMED: {

                // The module's condition is marked as a trigger and returned at once, so no
                // selection screen opens and this activity finishes.
                Condition condition = module.conditionFactory.isArmed();
                condition.trigger = true;
                navigateBackWithResult(condition);
                return;
            }
            case TRIGGER_SYSTEM_DISARMED: {

                Condition condition = module.conditionFactory.isDisarmed();
                condition.trigger = true;
                navigateBackWithResult(condition);
                return;
            }
            case TRIGGER_MOTION_DETECTED: {

                List<Entity> motionSensors = Devices.findComponent(devices, IMotionSensorComponent.class);
                for (Entity entity : motionSensors)
                    conditions.add(entity.get(IMotionSensorComponent.class).isMotionDetected());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_MOTION_NOT_DETECTED: {

                List<Entity> motionSensors = Devices.findComponent(devices, IMotionSensorComponent.class);
                for (Entity entity : motionSensors)
                    conditions.add(entity.get(IMotionSensorComponent.class).isMotionNotDetected());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_CONTACT_OPEN: {

                List<Entity> contactSensors = Devices.findComponent(devices, IContactSensorComponent.class);
                for (Entity entity : contactSensors)
                    conditions.add(entity.get(IContactSensorComponent.class).isOpen());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_CONTACT_CLOSED: {

                List<Entity> contactSensors = Devices.findComponent(devices, IContactSensorComponent.class);
                for (Entity entity : contactSensors)
                    conditions.add(entity.get(IContactSensorComponent.class).isClosed());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_WATER_DETECTED: {

                List<Entity> waterSensors = Devices.findComponent(devices, WaterSensor.class);
                for (Entity entity : waterSensors){
                    // Each water condition is marked as a trigger before it is added to the list.
                    Condition condition = entity.get(WaterSensor.class).isWaterDetected();
                    condition.trigger = true;
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_WATER_NOT_DETECTED: {

                List<Entity> waterSensors = Devices.findComponent(devices, WaterSensor.class);
                for (Entity entity : waterSensors){
                    Condition condition = entity.get(WaterSensor.class).isWaterNotDetected();
                    condition.trigger = true;
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_SMOKE_DETECTED: {

                List<Entity> smokeSensors = Devices.findComponent(devices, SmokeSensor.class);
                for (Entity entity : smokeSensors){
                    // Each smoke condition is marked as a trigger before it is added to the list.
                    Condition condition = entity.get(SmokeSensor.class).isSmokeDetected();
                    condition.trigger = true;
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_SMOKE_NOT_DETECTED: {

                List<Entity> smokeSensors = Devices.findComponent(devices, SmokeSensor.class);
                for (Entity entity : smokeSensors){
                    Condition condition = entity.get(SmokeSensor.class).isSmokeNotDetected();
                    condition.trigger = true;
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DOORBELL_PRESSED: {

                // Uses the same doorbell-first filtering that set the availability flag, so the
                // offered list matches what enabled the item.
                List<Entity> doorbellsTransmitters = Devices.findComponent(Collections.filter(devices, Doorbell.class), ITransmitterComponent.class);
                for (Entity entity : doorbellsTransmitters)
                    conditions.add(entity.get(ITransmitterComponent.class).isPressed());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_SUNRISE_DETECTED: {

                // Sunrise maps to each dusk sensor's dawn condition; the sunset case below uses
                // its dusk condition.
                List<Entity> duskSensors = Devices.findComponent(devices, IDuskSensorComponent.class);
                for (Entity entity : duskSensors)
                    conditions.add(entity.get(IDuskSensorComponent.class).isDawn());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_SUNSET_DETECTED: {

                List<Entity> duskSensors = Devices.findComponent(devices, IDuskSensorComponent.class);
                for (Entity entity : duskSensors)
                    conditions.add(entity.get(IDuskSensorComponent.class).isDusk());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_TEMPERATURE_CHANGED: {

                break;
            }
            case TRIGGER_HUMIDITY_CHANGED: {

                break;
            }
            case TRIGGER_AIR_PRESSURE_CHANGED: {

                break;
            }
            case TRIGGER_WIND_SPEED_CHANGED: {

                break;
            }
            case TRIGGER_WIND_DIRECTION_CHANGED: {

                break;
            }
            case TRIGGER_REMOTE_CONTROL_PRESSED: {

                // Remote controls and wall switches go to the same remote-condition screen, which
                // receives the matching devices instead of ready-made conditions.
                List<Entity> remoteControllers = Collections.filter(devices, RemoteControl.class);
                navigateToRemoteControlCondition(remoteControllers);
                break;
            }
            case TRIGGER_WALL_SWITCH_PRESSED: {

                List<Entity> wallSwitches = Collections.filter(devices, WallSwitch.class);
                navigateToRemoteControlCondition(wallSwitches);
                break;
            }
            case TRIGGER_ALARM_ACTIVATED: {

                // Returns a single trigger condition for the module entering the ALARM_ACTIVATED
                // security state, and finishes without a follow-up screen.
                Condition condition = module.conditionFactory.isState(SecurityState.ALARM_ACTIVATED);
                condition.trigger = true;
                navigateBackWithResult(condition);
                return;
            }
            case TRIGGER_ENTERED_AREA: {

                break;
            }
            case TRIGGER_EXITED_AREA: {

                break;
            }
            case TRIGGER_TIMER: {

                // Starts the time editor at the current fixed time; the sunrise and sunset cases
                // below start it with a sun-based time instead.
                navigateToTimeCondition(FixedTime.now());
                return;
            }
            case TRIGGER_SUNRISE: {

                navigateToTimeCondition(new Sunrise());
                return;
            }
            case TRIGGER_SUNSET: {

                navigateToTimeCondition(new Sunset());
                return;
            }
            case TRIGGER_TEMPERATURE_CHANGED_WEB_SOURCE: {

                break;
            }
            case TRIGGER_STARTS_RAINING: {

                break;
            }
            case TRIGGER_STOPS_RAINING: {

                break;
            }
            case TRIGGER_STARTS_SHINING: {

                break;
            }
            case TRIGGER_STOPS_SHINING: {

                break;
            }
            case TRIGGER_AMOUNT_OF_PRECIPITATION_CHANGED: {

                break;
            }
            case TRIGGER_RAIN_PREDICTION_CHANGED: {

                break;
            }
            case TRIGGER_SUN_PREDICTION_CHANGED: {

                break;
            }
            case TRIGGER_WIND_CHANGED: {

                break;
            }
            case TRIGGER_ELECTRICITY_CONSUMPTION_CHANGED: {

                break;
            }
            case TRIGGER_ELECTRICITY_PRODUCTION_CHANGED: {

                break;
            }
            case TRIGGER_GAS_CONSUMPTION_CHANGED: {

                break;
            }
            case TRIGGER_WATER_CONSUMPTION_CHANGED: {

                break;
            }
            case TRIGGER_ALARM_STATE_CHANGED: {

                // The alarm screen gets the home id of the current smart home context rather than
                // the id this activity received. Its result comes back through onActivityResult
                // like every other follow-up screen.
                final Intent alarmConditionIntent = new Intent(this, AlarmConditionActivity.class);
                alarmConditionIntent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().home.id);
                startActivityForResult(alarmConditionIntent, 1);
                break;
            }
            case TRIGGER_DEVICE_ARMED: {

                // This local list hides the field of the same name inside this case, and it is
                // searched from devices by the ISecurityDevice interface.
                List<ISecurityDevice> securityDevices = Collections.findAll(devices, ISecurityDevice.class);
                for (ISecurityDevice securityDevice : securityDevices)
                    conditions.add(securityDevice.isArmedCondition());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DEVICE_DISARMED: {

                List<ISecurityDevice> securityDevices = Collections.findAll(devices, ISecurityDevice.class);
                for (ISecurityDevice securityDevice : securityDevices)
                    conditions.add(securityDevice.isDisarmedCondition());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DEVICE_ACTIVATED: {

                break;
            }
            case TRIGGER_DEVICE_DEACTIVATED: {

                break;
            }
            case TRIGGER_DEVICE_TAMPERED: {

                List<Entity> entities = Devices.findComponent(devices, TamperSwitch.class);
                for (Entity entity : entities)
                    conditions.add(entity.get(TamperSwitch.class).isTampered());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DEVICE_BATTERY_LOW: {

                List<Entity> entities = Devices.findComponent(devices, IBatteryIndicatorComponent.class);
                for (Entity entity : entities)
                    conditions.add(entity.get(IBatteryIndicatorComponent.class).isBatteryLow());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DEVICE_BATTERY_OK: {

                List<Entity> entities = Devices.findComponent(devices, IBatteryIndicatorComponent.class);
                for (Entity entity : entities)
                    conditions.add(entity.get(IBatteryIndicatorComponent.class).isBatteryOk());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DEVICE_CONNECTED: {

                // Connection components in devices are always listed; those in securityDevices are
                // added after them only in developer mode, the same split used for the
                // availability flag.
                List<Entity> entities = Devices.findComponent(devices, IConnectionComponent.class);
                for (Entity entity : entities)
                    conditions.add(entity.get(IConnectionComponent.class).isConnected());

                if (Debugging.isDeveloper()) {

                    entities = Devices.findComponent(securityDevices, IConnectionComponent.class);
                    for (Entity entity : entities)
                        conditions.add(entity.get(IConnectionComponent.class).isConnected());
                }

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DEVICE_DISCONNECTED: {

                // Here the security devices are listed first, then the remaining devices, and both
                // lists are searched in every mode.
                List<Entity> entities = Devices.findComponent(securityDevices, IConnectionComponent.class);
                for (Entity entity : entities)
                    conditions.add(entity.get(IConnectionComponent.class).isDisconnected());

                entities = Devices.findComponent(devices, IConnectionComponent.class);
                for (Entity entity : entities)
                    conditions.add(entity.get(IConnectionComponent.class).isDisconnected());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DEVICE_PANICKED: {

                List<Entity> list = Devices.findComponent(devices, PanicButton.class);
                for (Entity entity : list)
                    conditions.add(entity.get(PanicButton.class).isPanicking());

                navigateToConditionSelection(conditions);
                break;
            }
            case TRIGGER_DEVICE_CHANGED: {

                break;
            }
            case TRIGGER_PULSE_RECEIVED: {

                break;
            }
            case TRIGGER_LEVEL_CHANGED: {

                break;
            }
            case TRIGGER_ETHERNET_PACKET_RECEIVED: {

                break;
            }
            case TRIGGER_TEMPERATURE_BECAME_GREATER_THAN: {

                // Every sensor case sends all ZigbeeSensor entities to the sensor screen. It
                // passes true for the greater-than presets and false for the smaller-than presets,
                // plus a number that is forwarded unchanged as the index extra: 4 for the
                // temperature presets, 11 for humidity and 3 for battery.
                List<Entity> zigbeeSensors1 = Collections.filter(devices, ZigbeeSensor.class);
                navigateToSensorCondition(zigbeeSensors1, true, 4);
                break;
            }
            case TRIGGER_TEMPERATURE_BECAME_SMALLER_THAN: {

                List<Entity> zigbeeSensors1 = Collections.filter(devices, ZigbeeSensor.class);
                navigateToSensorCondition(zigbeeSensors1, false, 4);
                break;
            }
            case TRIGGER_HUMIDITY_BECAME_GREATER_THAN: {

                List<Entity> zigbeeSensors2 = Collections.filter(devices, ZigbeeSensor.class);
                navigateToSensorCondition(zigbeeSensors2, true, 11);
                break;
            }
            case TRIGGER_HUMIDITY_BECAME_SMALLER_THAN: {

                List<Entity> zigbeeSensors2 = Collections.filter(devices, ZigbeeSensor.class);
                navigateToSensorCondition(zigbeeSensors2, false, 11);
                break;
            }
            case TRIGGER_DEVICE_BATTERY_IS_HIGHER: {

                List<Entity> zigbeeSensors3 = Collections.filter(devices, ZigbeeSensor.class);
                navigateToSensorCondition(zigbeeSensors3, true, 3);
                break;
            }
            case TRIGGER_DEVICE_BATTERY_IS_LOWER: {

                List<Entity> zigbeeSensors3 = Collections.filter(devices, ZigbeeSensor.class);
                navigateToSensorCondition(zigbeeSensors3, false, 3);
                break;
            }
        }
    }

    /**
     * Opens the selection screen with the candidate list. The cast works because conditions is
     * always an ArrayList, which is Serializable; an empty list is passed on as it is.
     */
    private void navigateToConditionSelection(List<ICondition> conditions) {
        Intent selectSmartHomeConditionActivity = new Intent(this, DeviceConditionsActivity.class);
        // The list is passed as a Serializable extra, so the next screen receives it through the
        // intent.
        selectSmartHomeConditionActivity.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(selectSmartHomeConditionActivity, 1);
    }

    /**
     * Passes the matching remote controls or wall switches. The cast needs the list from
     * Collections.filter to be Serializable, or it fails with a ClassCastException.
     */
    private void navigateToRemoteControlCondition(List<Entity> remoteControllers) {
        Intent intent = new Intent(CreateTriggerActivity.this, RemoteConditionActivity.class);
        intent.putExtra(Extras.EXTRA_DEVICES, (Serializable) remoteControllers);
        startActivityForResult(intent, 1);
    }

    /**
     * greaterThan and sensorType travel as EXTRA_BOOLEAN and EXTRA_INDEX, and the sensor screen
     * reads them from there. The device list cast has the same Serializable requirement as above.
     */
    private void navigateToSensorCondition(List<Entity> zigbeeSensorEntities, boolean greaterThan, int sensorType) {
        Intent intent = new Intent(CreateTriggerActivity.this, SensorConditionActivity.class);
        intent.putExtra(Extras.EXTRA_DEVICES, (Serializable) zigbeeSensorEntities);
        intent.putExtra(Extras.EXTRA_BOOLEAN, greaterThan);
        intent.putExtra(Extras.EXTRA_INDEX, sensorType);
        startActivityForResult(intent, 1);
    }

    /**
     * EXTRA_TIMER is always true here, marking the time being edited as a timer trigger rather
     * than a time frame.
     */
    private void navigateToTimeCondition(Time time) {

        Intent intent = new Intent(this, TimeActivity.class);
        intent.putExtra(Extras.EXTRA_TIME, time);
        intent.putExtra(Extras.EXTRA_TIMER, true);
        startActivityForResult(intent, 1);
    }

    /**
     * Ends this screen directly with one condition. Wrapping it in a serializable singleton list
     * keeps the result under EXTRA_CONDITIONS as a list, the same extra key used for candidate
     * lists.
     */
    private void navigateBackWithResult(Condition condition) {
        Intent data = new Intent();
        data.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) java.util.Collections.singletonList(condition));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * These ActionBarListener callbacks take no action; onCreate also hides the action button.
     */
    @Override
    public void onWarningPressed() {

    }

    @Override
    public void onAddPressed() {

    }

    @Override
    public void onEditPressed() {

    }

    @Override
    public void onDonePressed() {

    }

    /**
     * Serves the fragments that onCreate put in its list, with page position matching list index.
     * The list has to be complete before the pager gets this adapter.
     */
    private final class SectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled directly by onCreate; getItem and getCount both read this list, so its size is
         * the number of pages.
         */
        List<Fragment> fragments = new ArrayList<>();

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment created for this position instead of making a new one; a
            // position outside the list throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
