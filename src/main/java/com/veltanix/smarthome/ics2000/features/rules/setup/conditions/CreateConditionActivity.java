/*
 * Builds a tabbed picker of rule condition presets and, once one is chosen, hands off to a
 * follow-up screen that completes the condition. onCreate loads the home's devices and security
 * devices from the local database, derives a presence flag per device capability, wraps each
 * preset in an Item, groups items into Categories, and gives each visible Category a
 * ConditionItemListFragment page with a matching tab. onItemPressed, called back from those
 * fragments, first rejects items that are disabled or that the rule cannot take, then builds a
 * per-device condition list or opens a time-frame, alarm or sensor screen. Each follow-up screen
 * is started for a result, and an OK result from any of them is relayed to this screen's caller
 * before it finishes.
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
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.components.IBatteryIndicatorComponent;
import com.veltanix.smarthome.commons.models.components.IConnectionComponent;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.PanicButton;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.conditions.ConditionFactory;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.models.devices.IBatterySensor;
import com.veltanix.smarthome.commons.models.devices.IBatterySensorSimple;
import com.veltanix.smarthome.commons.models.devices.IConnectible;
import com.veltanix.smarthome.commons.models.devices.IHumiditySensor;
import com.veltanix.smarthome.commons.models.devices.ISecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.SmokeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.StartTimeTypeActivity;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.TimeFrameAndroidRepository;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.timeframes.WeekDateActivity;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.TabViewWithTitleRight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the fragment Callback so that a tap in any tab's list arrives at onItemPressed, and
 * the action bar listener so the bar can report its buttons to this screen.
 */
public class CreateConditionActivity extends TraceableActivity implements ConditionItemListFragment.Callback, CustomActionBar.ActionBarListener {

    /**
     * Rule being extended, read from EXTRA_RULE in onCreate. onItemPressed reads its timers,
     * timeFrames and condition limit on every enabled tap, so the launching intent must carry a
     * Rule before any item is pressed.
     */
    private Rule rule;
    /**
     * Security devices of the home. In onCreate only three availability flags read this list:
     * securityDeviceFound, battery and connectibleDevice.
     */
    private List<Entity> securityDevices;
    /**
     * All devices of the home. Read in onCreate for most availability flags, and in onItemPressed
     * as the source that per-device conditions and sensor lists are filtered from.
     */
    private List<Entity> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared tab layout must provide action_bar, tab_layout and container, the three views
        // looked up in this method.
        setContentView(R.layout.activity_tabs);

        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.setViewListener(this);

        Intent intent = getIntent();
        // A missing EXTRA_HOME_ID yields -1, which is passed unchanged to the HomeDataController
        // below.
        long homeId = intent.getLongExtra(Extras.EXTRA_HOME_ID, -1);

        Database database = ApplicationContext.getInstance().database;
        // Both device lists that follow come from this controller, built for the home id read
        // above.
        HomeDataController dataController = new HomeDataController(database, homeId);

        // Cast without a type check: a non-Rule extra throws ClassCastException here, and a
        // missing extra leaves rule null until onItemPressed dereferences it.
        rule = (Rule) intent.getSerializableExtra(Extras.EXTRA_RULE);
        devices = dataController.getDevices();
        securityDevices = dataController.getSecurityDevices();

        // existence check devices
        boolean switchDevice = Devices.containsComponent(devices, SwitchComponent.class);
        // Flags come from two helpers: Devices.containsComponent, searched by component type, and
        // Collections.contains, searched by class. Note which list each line scans, since devices
        // and securityDevices feed different flags and so enable different items.
        boolean motionSensor = Devices.containsComponent(devices, IMotionSensorComponent.class);
        boolean contactSensor = Devices.containsComponent(devices, IContactSensorComponent.class);
        boolean duskSensor = Devices.containsComponent(devices, IDuskSensorComponent.class);
        boolean smokeSensor = Collections.contains(devices, SmokeSensor.class);
        boolean securityDeviceFound = Collections.contains(securityDevices, SecurityDevice.class);
        // Takes two classes, ContactSensor and MotionSensor; the activate and deactivate items
        // both depend on this one flag.
        boolean securityActionRequired = Collections.contains(devices, ContactSensor.class, MotionSensor.class);
        boolean tamperSwitch = Devices.containsComponent(devices, TamperSwitch.class);
        // battery and connectibleDevice scan securityDevices rather than devices, so the
        // battery-state items and the connection items are decided by the security list.
        boolean battery = Collections.contains(securityDevices, IBatterySensorSimple.class);
        boolean connectibleDevice = Collections.contains(securityDevices, IConnectible.class);
        boolean panicButton = Devices.containsComponent(devices, PanicButton.class);
        // batteryCondition (IBatterySensor on devices) gates the higher and lower battery
        // threshold items, unlike battery above, which gates the low and ok items.
        boolean batteryCondition = Devices.containsComponent(devices, IBatterySensor.class);
        boolean humiditySensor = Devices.containsComponent(devices, IHumiditySensor.class);
        boolean temperatureSensor = Devices.containsComponent(devices, Thermometer.class);

        // centre
        Item switchOnItem = new Item(ConditionFactory.Preset.CONDITION_LIGHT_ON, switchDevice);
        // Each on/off or open/closed pair shares one flag, so both entries of a pair are enabled
        // or disabled together; onItemPressed reads the outcome through item.disabled.
        Item switchOffItem = new Item(ConditionFactory.Preset.CONDITION_LIGHT_OFF, switchDevice);
        // connectedItem and disconnectedItem are later added to both the devices category and the
        // security category, so the same Item instance can appear on two tabs.
        Item connectedItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_CONNECTED, connectibleDevice);
        Item disconnectedItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_DISCONNECTED, connectibleDevice);
        Item motionDetectedItem = new Item(ConditionFactory.Preset.CONDITION_MOTION_DETECTED, motionSensor);
        Item motionNotDetectedItem = new Item(ConditionFactory.Preset.CONDITION_MOTION_NOT_DETECTED, motionSensor);
        Item contactDetectedItem = new Item(ConditionFactory.Preset.CONDITION_CONTACT_OPEN, contactSensor);
        Item contactNotDetectedItem = new Item(ConditionFactory.Preset.CONDITION_CONTACT_CLOSED, contactSensor);
        Item dawnDetectedItem = new Item(ConditionFactory.Preset.CONDITION_DAWN_DETECTED, duskSensor);
        Item duskDetectedItem = new Item(ConditionFactory.Preset.CONDITION_DUSK_DETECTED, duskSensor);

        // Temperature, humidity and battery threshold items are not turned into per-device
        // conditions here; onItemPressed sends them to SensorConditionActivity with a direction
        // and an index.
        Item temperatureMaxItem = new Item(ConditionFactory.Preset.CONDITION_TEMPERATURE_IS_GREATER_THAN, temperatureSensor);
        Item temperatureMinItem = new Item(ConditionFactory.Preset.CONDITION_TEMPERATURE_IS_SMALLER_THAN, temperatureSensor);

        Item humidityMaxItem = new Item(ConditionFactory.Preset.CONDITION_HUMIDITY_IS_GREATER_THAN, humiditySensor);
        Item humidityMinItem = new Item(ConditionFactory.Preset.CONDITION_HUMIDITY_IS_SMALLER_THAN, humiditySensor);

        // battery item
        Item batteryMaxItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_BATTERY_IS_HIGHER, batteryCondition);
        Item batteryMinItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_BATTERY_IS_LOWER, batteryCondition);

        // location
        Item outsideAreaItem = new Item(ConditionFactory.Preset.CONDITION_INSIDE_AREA);
        Item insideAreaItem = new Item(ConditionFactory.Preset.CONDITION_OUTSIDE_AREA);

        // time
        Item insideTimeframeItem = new Item(ConditionFactory.Preset.CONDITION_WITHIN_TIME_SPAN);
        // The time, weather, energy and location items carry no availability flag from this
        // screen.
        Item outsideTimeframeItem = new Item(ConditionFactory.Preset.CONDITION_OUTSIDE_TIME_SPAN);
        Item duringDaytimeItem = new Item(ConditionFactory.Preset.CONDITION_DURING_DAYTIME);
        Item duringNighttimeItem = new Item(ConditionFactory.Preset.CONDITION_DURING_NIGHTTIME);

        // weather
        Item temperatureItem = new Item(ConditionFactory.Preset.CONDITION_TEMPERATURE_CHANGED_WEB_SOURCE);
        Item isRainingItem = new Item(ConditionFactory.Preset.CONDITION_IS_RAINING);
        Item isNotRainingItem = new Item(ConditionFactory.Preset.CONDITION_IS_NOT_RAINING);
        Item isShiningItem = new Item(ConditionFactory.Preset.CONDITION_IS_SHINING);
        Item isNotShiningItem = new Item(ConditionFactory.Preset.CONDITION_IS_NOT_SHINING);
        Item precipitationItem = new Item(ConditionFactory.Preset.CONDITION_AMOUNT_OF_PRECIPITATION_CHANGED);
        Item rainPredictionItem = new Item(ConditionFactory.Preset.CONDITION_RAIN_PREDICTION_CHANGED);
        Item sunPredictionItem = new Item(ConditionFactory.Preset.CONDITION_SUN_PREDICTION_CHANGED);
        Item windItem = new Item(ConditionFactory.Preset.CONDITION_WIND_CHANGED);

        // energy
        Item electricityConsumptionItem = new Item(ConditionFactory.Preset.CONDITION_ELECTRICITY_CONSUMPTION_CHANGED);
        Item electricityProductionItem = new Item(ConditionFactory.Preset.CONDITION_ELECTRICITY_PRODUCTION_CHANGED);
        Item gasConsumptionItem = new Item(ConditionFactory.Preset.CONDITION_GAS_CONSUMPTION_CHANGED);
        Item waterConsumptionItem = new Item(ConditionFactory.Preset.CONDITION_WATER_CONSUMPTION_CHANGED);

        // security
        Item alarmStateChanged = new Item(ConditionFactory.Preset.CONDITION_ALARM_STATE_CHANGED, securityDeviceFound);
        // Arm, disarm and alarm-state items share securityDeviceFound, so all three depend on the
        // securityDevices list alone.
        Item armingItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_ARMED, securityDeviceFound);
        Item armingEndedItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_DISARMED, securityDeviceFound);
        Item aboveActivateItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_ACTIVATED, securityActionRequired);
        Item aboveDeactivateItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_DEACTIVATED, securityActionRequired);
        Item tamperingItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_TAMPERED, tamperSwitch);
        Item panicButtonItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_PANICKED, panicButton);
        Item lowBatteryItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_BATTERY_LOW, battery);
        Item normalBatteryItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_BATTERY_OK, battery);
        Item deviceChangedItem = new Item(ConditionFactory.Preset.CONDITION_DEVICE_CHANGED);
        Item pulseSensorItem = new Item(ConditionFactory.Preset.CONDITION_PULSE_RECEIVED);
        Item pulseLevelItem = new Item(ConditionFactory.Preset.CONDITION_LEVEL_CHANGED);
        Item ethernetSensorItem = new Item(ConditionFactory.Preset.CONDITION_ETHERNET_PACKET_RECEIVED);

        // centre
        Category centreCategory = new Category(R.drawable.icon_remote_control, R.string.devices);
        // When the argument-free Debugging.isDeveloper() is false, this category ends up with only
        // the contact open and contact closed items added between the two developer blocks.
        if (Debugging.isDeveloper()) {
            centreCategory.addItem(switchOnItem);
            centreCategory.addItem(switchOffItem);
            centreCategory.addItem(connectedItem);
            centreCategory.addItem(disconnectedItem);
            centreCategory.addItem(motionDetectedItem);
            centreCategory.addItem(motionNotDetectedItem);
        }
        centreCategory.addItem(contactDetectedItem);
        centreCategory.addItem(contactNotDetectedItem);
        if (Debugging.isDeveloper()) {
            // Insertion order is list order, so dusk is listed before dawn even though the dawn
            // item was created first.
            centreCategory.addItem(duskDetectedItem);
            centreCategory.addItem(dawnDetectedItem);

            centreCategory.addItem(temperatureMaxItem);
            centreCategory.addItem(temperatureMinItem);
            centreCategory.addItem(humidityMaxItem);
            centreCategory.addItem(humidityMinItem);
            centreCategory.addItem(batteryMaxItem);
            centreCategory.addItem(batteryMinItem);
        }


        // location
        Category locationCategory = new Category(R.drawable.tab_location_unselected, R.string.location);
        locationCategory.addItem(outsideAreaItem);
        locationCategory.addItem(insideAreaItem);

        // time
        Category timeCategory = new Category(R.drawable.icon_clock, R.string.time);
        // Daytime and nighttime open the week-day screen directly from onItemPressed, while the
        // time-span item goes through createTimeInterval and the start-time screen first.
        timeCategory.addItem(duringDaytimeItem);
        timeCategory.addItem(duringNighttimeItem);
        timeCategory.addItem(insideTimeframeItem);

        // weather
        Category weatherCategory = new Category(R.drawable.tab_weather_unselected, R.string.weather);
            weatherCategory.addItem(temperatureItem);
            weatherCategory.addItem(isRainingItem);
            weatherCategory.addItem(isNotRainingItem);
            weatherCategory.addItem(isShiningItem);
            weatherCategory.addItem(isNotShiningItem);
            weatherCategory.addItem(precipitationItem);
            weatherCategory.addItem(rainPredictionItem);
            weatherCategory.addItem(sunPredictionItem);
            weatherCategory.addItem(windItem);

        // energy
        Category energyCategory = new Category(R.drawable.tab_energy_unselected, R.string.energy);
        energyCategory.addItem(electricityConsumptionItem);
        energyCategory.addItem(electricityProductionItem);
        energyCategory.addItem(gasConsumptionItem);
        energyCategory.addItem(waterConsumptionItem);

        // security
        Category securityCategory = new Category(R.drawable.tab_security_unselected, R.string.security);
            // This category becomes a tab only when the account email passes the developer check
            // further down.
            securityCategory.addItem(alarmStateChanged);
            securityCategory.addItem(armingItem);
            securityCategory.addItem(armingEndedItem);
            securityCategory.addItem(lowBatteryItem);
            securityCategory.addItem(normalBatteryItem);
            securityCategory.addItem(connectedItem);
            securityCategory.addItem(disconnectedItem);

        // generic
        Category genericCategory = new Category(R.drawable.tab_all_unselected, R.string.advanced);
            genericCategory.addItem(deviceChangedItem);
            genericCategory.addItem(pulseSensorItem);
            genericCategory.addItem(pulseLevelItem);
            genericCategory.addItem(ethernetSensorItem);

        // Tab order follows this list: devices first, time second, then security when allowed.
        // Only categories added here get a page and a tab.
        List<Category> visibleCategories = new ArrayList<>();

        visibleCategories.add(centreCategory);
        visibleCategories.add(timeCategory);

        // Unlike the checks above, this overload receives the signed-in account's email. The line
        // dereferences the smart-home context's account, so an account must be present whenever
        // this screen is created.
        if(Debugging.isDeveloper(ApplicationContext.getInstance().getSmartHomeContext().account.getEmail())) {
            visibleCategories.add(securityCategory);
        }


        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Pages live in the adapter's plain list, which the loop below fills before the adapter is
        // attached to the pager.
        SectionPagerAdapter sectionsPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());

        // Fragment and tab are added in the same iteration, so tab index i always matches adapter
        // position i; the two listeners at the end of onCreate rely on that pairing.
        for (Category category : visibleCategories) {
            // Each page receives its category's item list; a tap on any entry comes back through
            // the Callback interface to onItemPressed.
            ConditionItemListFragment conditionItemListFragment = ConditionItemListFragment.newInstance(category.items);
            sectionsPagerAdapter.fragments.add(conditionItemListFragment);

            TabViewWithTitleRight tabItem = new TabViewWithTitleRight(this);
            tabItem.setIcon(category.icon);
            tabItem.setTitle(category.title);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabItem));
        }

        ViewPager viewPager = findViewById(R.id.container);

        // Attached after the loop so the pager reads the full page count when it first lays out;
        // pages added to the list later would require notifying the adapter.
        viewPager.setAdapter(sectionsPagerAdapter);
        // Swipes move the selected tab, and the next line makes tab taps move the pager, keeping
        // the two in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public final void onWarningPressed() {

    }

    @Override
    public final void onDonePressed() {

    }

    @Override
    public final void onAddPressed() {

    }

    @Override
    public final void onEditPressed() {

    }

    /**
     * Handles a tap from any condition list and stops at the first failing gate: disabled item,
     * time preset with timers present, second time frame, or the rule's condition limit for other
     * presets. Otherwise the preset picks the follow-up: a per-device condition list for
     * DeviceConditionsActivity, a sensor list for SensorConditionActivity, a start-time or
     * week-day screen, or the alarm screen.
     */
    @Override
    public final void onItemPressed(final Item item) {
        // no matching device available, offer the web shop
        if (item.disabled) {
            // Shown for disabled items only. OK just dismisses the dialog, while the neutral
            // button leaves the app for the products page.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.not_available)
                    .setMessage(R.string.rule_condition_not_available)
                    .setPositiveButton(R.string.ok, null)
                    .setNeutralButton(R.string.visit_webshop, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The URI comes from HttpFactory's redirect lookup for the web-shop
                            // products entry, and ACTION_VIEW lets the platform choose an app to
                            // open it.
                            Uri uri = HttpFactory.getRedirectUri(HttpFactory.Category.WEBSHOPS, HttpFactory.Item.PRODUCTS);

                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    })
                    .show();
            // Returning here keeps a disabled item from reaching the rule checks and the switch
            // below.
            return;
        }

        // Filled only by the branches that build per-device conditions; branches that open other
        // screens leave it empty.
        List<ICondition> conditions = new ArrayList<>();

        // The four time presets skip the condition limit check and are tested against the rule's
        // timers and time frames instead.
        boolean setTimeIntervalsAllowed = item.preset == ConditionFactory.Preset.CONDITION_OUTSIDE_TIME_SPAN
                || item.preset == ConditionFactory.Preset.CONDITION_WITHIN_TIME_SPAN || item.preset == ConditionFactory.Preset.CONDITION_DURING_DAYTIME
                || item.preset == ConditionFactory.Preset.CONDITION_DURING_NIGHTTIME;

        // Gate order matters. A rule with 1 timer and 0 time frames tapping daytime stops here
        // with the cannot-combine message; with 0 timers and 1 time frame it falls to the next
        // branch; with both present, this message wins.
        if (setTimeIntervalsAllowed && rule.timers.size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.unable_to_combine)
                    .setMessage(R.string.rule_can_t_combine_timer_timespan)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        } else if (setTimeIntervalsAllowed && rule.timeFrames.size() > 0) {
            // At most one time frame per rule: any existing frame blocks another time preset.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.maximum_timespans_reached)
                    .setMessage(R.string.rule_timespans_limited_to_1)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        } else if (!setTimeIntervalsAllowed && rule.isMaximumConditionsReached()) {
            // Only non-time presets are limited by the rule's isMaximumConditionsReached, so a
            // time preset never gets this message.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.maximum_reached)
                    .setMessage(R.string.rule_max_triggers_conditions_reached)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return;
        }

        // Device branches share one pattern: find entities carrying a component, ask each
        // component for the matching ICondition, collect them, then let DeviceConditionsActivity
        // offer the list to the user.
        switch (item.preset) {
            case CONDITION_LIGHT_ON:
                // One condition per matching entity. With no matching entities the list stays
                // empty and the selection screen still opens.
                List<Entity> switchEntities = Devices.findComponent(devices, SwitchComponent.class);

                for (Entity device : switchEntities) {
                    SwitchComponent component = device.get(SwitchComponent.class);
                    ICondition condition = component.isOn();
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);

                break;
            case CONDITION_LIGHT_OFF:
                // Same lookup as the on case, but each component supplies its off condition
                // instead.
                List<Entity> switchEntities2 = Devices.findComponent(devices, SwitchComponent.class);

                for (Entity device : switchEntities2) {
                    SwitchComponent component = device.get(SwitchComponent.class);
                    ICondition condition = component.isOff();
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            case CONDITION_CONTACT_OPEN:
                List<Entity> contactEntities = Devices.findComponent(devices, IContactSensorComponent.class);

                for (Entity device : contactEntities) {
                    IContactSensorComponent component = device.get(IContactSensorComponent.class);
                    ICondition condition = component.isOpen();
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            case CONDITION_CONTACT_CLOSED:
                List<Entity> contactEntities2 = Devices.findComponent(devices, IContactSensorComponent.class);

                for (Entity device : contactEntities2) {
                    IContactSensorComponent component = device.get(IContactSensorComponent.class);
                    ICondition condition = component.isClosed();
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            case CONDITION_MOTION_DETECTED:
                List<Entity> motionEntities = Devices.findComponent(devices, IMotionSensorComponent.class);

                for (Entity device : motionEntities) {
                    IMotionSensorComponent component = device.get(IMotionSensorComponent.class);
                    ICondition condition = component.isMotionDetected();
                    conditions.add(condition);
                }
                navigateToConditionSelection(conditions);
                break;
            case CONDITION_MOTION_NOT_DETECTED:
                List<Entity> motionEntities2 = Devices.findComponent(devices, IMotionSensorComponent.class);

                for (Entity device : motionEntities2) {
                    IMotionSensorComponent component = device.get(IMotionSensorComponent.class);
                    ICondition condition = component.isMotionNotDetected();
                    conditions.add(condition);
                }
                navigateToConditionSelection(conditions);
                break;
            case CONDITION_DAWN_DETECTED:
                // Dawn and dusk search the same component type and differ only in which condition
                // each component returns.
                List<Entity> duskEntities = Devices.findComponent(devices, IDuskSensorComponent.class);

                for (Entity device : duskEntities) {
                    IDuskSensorComponent component = device.get(IDuskSensorComponent.class);
                    ICondition condition = component.isDawn();
                    conditions.add(condition);
                }
                navigateToConditionSelection(conditions);
                break;
            case CONDITION_DUSK_DETECTED:
                List<Entity> duskEntities2 = Devices.findComponent(devices, IDuskSensorComponent.class);

                for (Entity device : duskEntities2) {
                    IDuskSensorComponent component = device.get(IDuskSensorComponent.class);
                    ICondition condition = component.isDusk();
                    conditions.add(condition);
                }
                navigateToConditionSelection(conditions);
                break;
            case CONDITION_SMOKE_DETECTED:

                break;
            case CONDITION_DEVICE_CONNECTED:
                // Conditions here come from devices by IConnectionComponent, whereas the
                // availability of these items was decided from securityDevices by IConnectible in
                // onCreate.
                List<Entity> deviceEntities2 = Devices.findComponent(devices, IConnectionComponent.class);

                for (Entity device : deviceEntities2) {
                    IConnectionComponent component = device.get(IConnectionComponent.class);
                    ICondition condition = component.isConnected();
                    conditions.add(condition);
                }
                navigateToConditionSelection(conditions);
                break;
            case CONDITION_DEVICE_DISCONNECTED:
                List<Entity> deviceEntities3 = Devices.findComponent(devices, IConnectionComponent.class);

                for (Entity device : deviceEntities3) {
                    IConnectionComponent component = device.get(IConnectionComponent.class);
                    ICondition condition = component.isDisconnected();
                    conditions.add(condition);
                }
                navigateToConditionSelection(conditions);
                break;
            case CONDITION_WATER_DETECTED:

                break;
            case CONDITION_TEMPERATURE_CHANGED:

                break;
            case CONDITION_TEMPERATURE_IS_GREATER_THAN:
                // Only ZigbeeSensor entities are passed on, as the raw entity list;
                // SensorConditionActivity, not this screen, builds the condition.
                List<Entity> temperatureSensors = Collections.filter(devices, ZigbeeSensor.class); // only for zigbee sensor

                // true selects the greater-than variant. Index 4 is used for both temperature
                // presets, so the next screen tells them apart only by the boolean.
                navigateToSensorCondition(temperatureSensors, true, 4);
                break;

            case CONDITION_TEMPERATURE_IS_SMALLER_THAN:
                List<Entity> temperatureSensors1 = Collections.filter(devices, ZigbeeSensor.class); // only for zigbee sensor

                // Same list and index as the greater case, with false for smaller-than.
                navigateToSensorCondition(temperatureSensors1, false, 4);
                break;

            case CONDITION_HUMIDITY_IS_GREATER_THAN:
                List<Entity> humiditySensors = Collections.filter(devices, ZigbeeSensor.class); // only for zigbee sensor

                // Humidity uses index 11 for both directions, again distinguished only by the
                // boolean.
                navigateToSensorCondition(humiditySensors, true, 11);
                break;

            case CONDITION_HUMIDITY_IS_SMALLER_THAN:
                List<Entity> humiditySensors1 = Collections.filter(devices, ZigbeeSensor.class); // only for zigbee sensor

                navigateToSensorCondition(humiditySensors1, false, 11);
                break;

            case CONDITION_HUMIDITY_CHANGED:

                break;
            case CONDITION_AIR_PRESSURE_CHANGED:

                break;
            case CONDITION_WIND_SPEED_CHANGED:

                break;
            case CONDITION_WIND_DIRECTION_CHANGED:

                break;
            case CONDITION_TEMPERATURE_CHANGED_WEB_SOURCE:

                break;
            case CONDITION_INSIDE_AREA:

                break;
            case CONDITION_OUTSIDE_AREA:

                break;
            case CONDITION_WITHIN_TIME_SPAN:
                // Within and outside time span both call createTimeInterval, so they open the same
                // start-time screen with the same extras.
                createTimeInterval();
                break;
            case CONDITION_OUTSIDE_TIME_SPAN:
                createTimeInterval();
                break;
            case CONDITION_DURING_DAYTIME: {
                TimeFrameAndroidRepository repository = TimeFrameAndroidRepository.newInstance(TimeFrame.dayTime());
                // Unlike the time-span presets, no extras are put on this intent; request code 2
                // is shared with the other follow-up screens.
                Intent intent = new Intent(this, WeekDateActivity.class);
                startActivityForResult(intent, 2);
                break;
            }
            case CONDITION_DURING_NIGHTTIME: {
                TimeFrameAndroidRepository repository = TimeFrameAndroidRepository.newInstance(TimeFrame.nightTime());
                Intent intent = new Intent(this, WeekDateActivity.class);
                startActivityForResult(intent, 2);
                break;
            }
            case CONDITION_IS_RAINING:

                break;
            case CONDITION_IS_NOT_RAINING:

                break;
            case CONDITION_IS_SHINING:

                break;
            case CONDITION_IS_NOT_SHINING:

                break;
            case CONDITION_AMOUNT_OF_PRECIPITATION_CHANGED:

                break;
            case CONDITION_RAIN_PREDICTION_CHANGED:

                break;
            case CONDITION_SUN_PREDICTION_CHANGED:

                break;
            case CONDITION_WIND_CHANGED:

                break;
            case CONDITION_ELECTRICITY_CONSUMPTION_CHANGED:

                break;
            case CONDITION_ELECTRICITY_PRODUCTION_CHANGED:

                break;
            case CONDITION_GAS_CONSUMPTION_CHANGED:

                break;
            case CONDITION_WATER_CONSUMPTION_CHANGED:

                break;
            case CONDITION_ALARM_STATE_CHANGED: {
                // The alarm screen gets its home id from the application's smart-home context, not
                // from the homeId extra read in onCreate, and it is the only screen started with
                // request code 1.
                Intent intent = new Intent(this, AlarmConditionActivity.class);
                intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().home.id);
                startActivityForResult(intent, 1);
            }
            break;

            case CONDITION_DEVICE_ARMED:

                // Collections.findAll yields the entities typed as ISecurityDevice, and each
                // device itself supplies the armed condition, unlike the component-based branches
                // above.
                for (ISecurityDevice isecurityDevice : Collections.findAll(devices, ISecurityDevice.class)) {
                    conditions.add(isecurityDevice.isArmedCondition());
                }

                navigateToConditionSelection(conditions);
                break;
            case CONDITION_DEVICE_DISARMED:

                for (ISecurityDevice isecurityDevice : Collections.findAll(devices, ISecurityDevice.class)) {
                    conditions.add(isecurityDevice.isDisarmedCondition());
                }

                navigateToConditionSelection(conditions);
                break;

            case CONDITION_DEVICE_ACTIVATED:

                break;
            case CONDITION_DEVICE_DEACTIVATED:

                break;
            case CONDITION_DEVICE_TAMPERED:
                List<Entity> tamperEntity = Devices.findComponent(devices, TamperSwitch.class);

                for (Entity device : tamperEntity) {
                    TamperSwitch component = device.get(TamperSwitch.class);
                    ICondition condition = component.isTampered();
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            case CONDITION_DEVICE_PANICKED:
                List<Entity> panicEntity = Devices.findComponent(devices, PanicButton.class);

                for (Entity device : panicEntity) {
                    PanicButton component = device.get(PanicButton.class);
                    ICondition condition = component.isPanicking();
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);

                break;
            case CONDITION_DEVICE_BATTERY_LOW:
                // Battery-state conditions come from IBatteryIndicatorComponent on devices, while
                // the availability of these items came from IBatterySensorSimple on
                // securityDevices.
                List<Entity> batteryEntity = Devices.findComponent(devices, IBatteryIndicatorComponent.class);

                for (Entity device : batteryEntity) {
                    IBatteryIndicatorComponent component = device.get(IBatteryIndicatorComponent.class);
                    ICondition condition = component.isBatteryLow();
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            case CONDITION_DEVICE_BATTERY_OK:
                List<Entity> batteryEntity2 = Devices.findComponent(devices, IBatteryIndicatorComponent.class);

                for (Entity device : batteryEntity2) {
                    IBatteryIndicatorComponent component = device.get(IBatteryIndicatorComponent.class);
                    ICondition condition = component.isBatteryOk();
                    conditions.add(condition);
                }

                navigateToConditionSelection(conditions);
                break;
            case CONDITION_DEVICE_BATTERY_IS_HIGHER:
                // Battery thresholds reuse the sensor screen with index 3, true for higher and
                // false for lower in the next case.
                List<Entity> batteryHigherEntity = Collections.filter(devices, ZigbeeSensor.class); // only for zigbee sensor

                navigateToSensorCondition(batteryHigherEntity, true, 3);
                break;

            case CONDITION_DEVICE_BATTERY_IS_LOWER:
                List<Entity> batteryLowEntity = Collections.filter(devices, ZigbeeSensor.class); // only for zigbee sensor

                navigateToSensorCondition(batteryLowEntity, false, 3);
                break;
            case CONDITION_DEVICE_CHANGED:

                break;
            case CONDITION_PULSE_RECEIVED:

                break;
            case CONDITION_LEVEL_CHANGED:

                break;
            case CONDITION_ETHERNET_PACKET_RECEIVED:

                break;
        }
    }

    /**
     * Sends the candidate conditions to DeviceConditionsActivity under request code 2. The
     * Serializable cast holds because every caller passes the ArrayList built in onItemPressed;
     * each condition in it must also be serializable for the intent to be delivered.
     */
    private void navigateToConditionSelection(List<ICondition> conditions) {
        Intent intent = new Intent(this, DeviceConditionsActivity.class);
        intent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startActivityForResult(intent, 2);
    }

    /**
     * Opens StartTimeTypeActivity with EXTRA_TIMER set to false, under request code 2, for both
     * time-span presets.
     */
    private void createTimeInterval() {
        TimeFrameAndroidRepository repository = TimeFrameAndroidRepository.newInstance(new TimeFrame());

        Intent intent = new Intent(this, StartTimeTypeActivity.class);
        intent.putExtra(Extras.EXTRA_TIMER, false);
        startActivityForResult(intent, 2);
    }

    /**
     * Request codes are not distinguished: an OK result from the alarm screen (code 1) or any
     * code-2 screen is forwarded with its intent unchanged and this screen closes. Any other
     * result leaves the picker open so the user can choose again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // condition added
        if (resultCode == RESULT_OK) {
            // pass the result on to the caller
            setResult(RESULT_OK, intent);
            // setResult must come before finish, otherwise the caller would not receive the
            // forwarded intent.
            finish();
        }
    }

    /**
     * Passes the sensor list, the comparison direction in EXTRA_BOOLEAN (true for greater) and the
     * preset's index in EXTRA_INDEX, under request code 2. The Serializable cast depends on the
     * concrete list type that Collections.filter returns.
     */
    private void navigateToSensorCondition(List<Entity> sensors, boolean greater, int type) {
        Intent intent = new Intent(this, SensorConditionActivity.class);
        intent.putExtra(Extras.EXTRA_DEVICES, (Serializable) sensors);
        intent.putExtra(Extras.EXTRA_BOOLEAN, greater);
        intent.putExtra(Extras.EXTRA_INDEX, type);

        startActivityForResult(intent, 2);
    }

    /**
     * Serves pages in the order onCreate added them. The list must be complete before setAdapter
     * and must not change afterwards without notifying the pager.
     */
    private final class SectionPagerAdapter extends FragmentPagerAdapter {

        /**
         * Position i holds the page for tab i, as paired in the onCreate loop.
         */
        List<Fragment> fragments = new ArrayList<>();

        SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; no page is created on demand, so a position outside the
            // list throws.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            // Page count equals the number of visible categories, two or three depending on the
            // developer check.
            return this.fragments.size();
        }

    }

}
