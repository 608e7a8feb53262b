/*
 * Offers a list of sensor trigger presets for a notification rule, and turns the one picked into
 * trigger conditions for every matching device. onCreate loads the home's devices and groups into
 * the devices field and, unless the user is a developer, drops those without an area. From what
 * remains it works out which trigger kinds are available and builds one ConditionItemListFragment
 * inside a pager whose tab strip is hidden. onItemPressed reads the same filtered field, marks
 * each built condition as a trigger and hands the list to DevicesActivity, whose confirmed result
 * is passed back to this activity's caller.
 */
package com.veltanix.smarthome.ics2000.features.rules.setup.notifications;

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
import android.view.View;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.ITransmitterComponent;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ConditionFactory;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.Category;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.ConditionItemListFragment;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.Item;
import com.veltanix.smarthome.views.CustomActionBar;
import com.veltanix.smarthome.views.TabViewWithTitleRight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TriggerActivity extends TraceableActivity implements ConditionItemListFragment.Callback, CustomActionBar.ActionBarListener {

    /**
     * Links startDevicesActivity to onActivityResult; a result arriving with any other request
     * code is ignored here.
     */
    private static final int DEVICES_ACTIVITY_REQUEST_CODE = 5;

    /**
     * Home devices and groups after the area filter in onCreate; both the availability flags and
     * every onItemPressed case read this list, so an entity removed here never appears as a
     * trigger source.
     */
    private List<Entity> devices;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed DevicesActivity result is forwarded: it becomes this activity's own
        // result unchanged and the screen closes. A cancelled result leaves the user on this list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DEVICES_ACTIVITY_REQUEST_CODE:
                    setResult(resultCode, data);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);

        CustomActionBar customActionBar = findViewById(R.id.action_bar);
        customActionBar.setTitle(getTitle());
        customActionBar.hideActionButton();
        customActionBar.setViewListener(this);

        Intent intent = getIntent();

        // Home
        long homeId = intent.getLongExtra(Extras.EXTRA_HOME_ID, -1);
        ApplicationContext applicationContext = ApplicationContext.getInstance();
        Database database = applicationContext.database;
        // The controller only supplies the device and group list below; the gateway comes from the
        // shared smart home context instead.
        HomeDataController homeDataController = new HomeDataController(database, homeId);

        // Gateway
        Gateway gateway = applicationContext.getSmartHomeContext().gateway;
        
        // Devices and Groups
        devices = homeDataController.getDevices();

        // Exclude devices without area (except for developers)
        if (!Debugging.isDeveloper()) {
            Collections.exclude(devices, new Collections.ExclusionCondition() {
                @Override
                public boolean exclude(Object item) {
                    // Anything that is neither a Device nor a Group reaches the final return and
                    // is always removed. For devices, && binds tighter than ||, so a device with a
                    // null area is dropped unless it is a SecurityModule, and any SecurityDevice
                    // is dropped whatever its area. For example, a device with an area set that is
                    // not a SecurityDevice is kept, while one with a null area that is not a
                    // SecurityModule is removed.
                    if (item instanceof Device) {
                        Device device = (Device) item;
                        // exclude devices without area, except security
                        // modules, and always exclude security devices
                        return device.area == null && !(item instanceof SecurityModule)
                                || item instanceof SecurityDevice;
                    } else if (item instanceof Group) {
                        // Groups are kept only when they have an area; unlike devices there is no
                        // exception for any kind of group.
                        Group group = (Group) item;
                        return group.area == null;
                    }
                    return true;
                }
            });
        }

        // Triggers
        boolean hasMotionSensor = Devices.containsComponent(devices, IMotionSensorComponent.class);
        // Each flag tests only the filtered list, so for non-developers a sensor without an area
        // does not make its trigger available.
        boolean hasContactSensor = Devices.containsComponent(devices, IContactSensorComponent.class);

        // The doorbell check first narrows to Doorbell entities, so a transmitter component on any
        // other kind of device does not count; onItemPressed repeats the same narrowing.
        List<Entity> entities = Collections.filter(devices, Doorbell.class);
        boolean hasDoorbell = Devices.containsComponent(entities, ITransmitterComponent.class);

        boolean hasWaterSensor = Devices.containsComponent(devices, WaterSensor.class);
        boolean hasSmokeSensor = Devices.containsComponent(devices, SmokeSensor.class);

        // Each item pairs a preset with one of the flags above; both contact items share
        // hasContactSensor and each water and smoke pair shares its flag, so a pair is always
        // available or unavailable together.
        Item motion = new Item(ConditionFactory.Preset.TRIGGER_MOTION_DETECTED, hasMotionSensor);
        Item contactOpen = new Item(ConditionFactory.Preset.TRIGGER_CONTACT_OPEN, hasContactSensor);
        Item contactClosed = new Item(ConditionFactory.Preset.TRIGGER_CONTACT_CLOSED, hasContactSensor);
        Item doorbell = new Item(ConditionFactory.Preset.TRIGGER_DOORBELL_PRESSED, hasDoorbell);
        Item waterDetected = new Item(ConditionFactory.Preset.TRIGGER_WATER_DETECTED, hasWaterSensor);
        Item waterNotDetected = new Item(ConditionFactory.Preset.TRIGGER_WATER_NOT_DETECTED, hasWaterSensor);
        Item smokeDetected = new Item(ConditionFactory.Preset.TRIGGER_SMOKE_DETECTED, hasSmokeSensor);
        Item smokeNotDetected = new Item(ConditionFactory.Preset.TRIGGER_SMOKE_NOT_DETECTED, hasSmokeSensor);

        // Every preset goes into this one category, so the pager ends up with a single page.
        Category notifications = new Category(R.drawable.icon_remote_control, R.string.devices);
        notifications.addItem(motion);
        notifications.addItem(contactOpen);
        notifications.addItem(contactClosed);
        notifications.addItem(waterDetected);
        notifications.addItem(waterNotDetected);
        notifications.addItem(smokeDetected);
        notifications.addItem(smokeNotDetected);
        /*Doorbell trigger is only offered on ICS-2000 gateways*/
        if(gateway.isIcs2000()) {
            notifications.addItem(doorbell);
        }

        List<Category> categories = new ArrayList<>();
        categories.add(notifications);

        final TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab strip is hidden, though the loop still adds one tab per category and the
        // listeners below keep tab and page selection in step.
        tabLayout.setVisibility(View.GONE);
        SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());

        // Fragments and tabs are appended in the same loop, so page index i and tab index i always
        // refer to the same category.
        for (Category category : categories) {
            ConditionItemListFragment fragment = ConditionItemListFragment.newInstance(category.items);
            sectionPagerAdapter.fragments.add(fragment);

            TabViewWithTitleRight tabView = new TabViewWithTitleRight(this);
            tabView.setIcon(category.icon);
            tabView.setTitle(category.title);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
        }

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionPagerAdapter);

        // These two listeners link both directions: swiping the pager selects the matching tab,
        // and selecting a tab moves the pager.
        TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);

        TabLayout.ViewPagerOnTabSelectedListener viewPagerOnTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(viewPagerOnTabSelectedListener);

    }

    @Override
    public final void onItemPressed(Item item) {
        // A disabled preset shows an explanation with a webshop link and returns without building
        // conditions or opening DevicesActivity.
        if (item.disabled) {
            new AlertDialog.Builder(TriggerActivity.this).setTitle(R.string.trigger_not_available).setMessage(R.string.triggers_not_available_information).setPositiveButton(R.string.ok, null).setNeutralButton(R.string.visit_webshop, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The link target comes from HttpFactory's redirect lookup and is opened by
                    // whichever app handles ACTION_VIEW for that Uri.
                    Uri redirectUri = HttpFactory.getRedirectUri(HttpFactory.Category.WEBSHOPS, HttpFactory.Item.PRODUCTS);
                    Intent intent = new Intent(Intent.ACTION_VIEW, redirectUri);
                    startActivity(intent);
                }
            }).show();
            return;
        }
        // Every case follows one pattern: take each filtered entity carrying the sensor component,
        // ask that component for the matching Condition, set its trigger flag, and send the list
        // with the preset's localized name as title. For example, two contact sensors and
        // TRIGGER_CONTACT_OPEN give two open conditions, both with trigger set to true.
        List<ICondition> conditions = new ArrayList<>();
        switch (item.preset) {
            /*Motion detection*/
            case TRIGGER_MOTION_DETECTED:
                List<Entity> motionSensors = Devices.findComponent(devices, IMotionSensorComponent.class);
                for (Entity entity : motionSensors) {
                    IMotionSensorComponent motionSensorComponent = entity.get(IMotionSensorComponent.class);
                    Condition motionDetected = motionSensorComponent.isMotionDetected();
                    motionDetected.trigger = true;
                    conditions.add(motionDetected);
                }

                startDevicesActivity(conditions, getString(item.preset.name));
                break;

            /*Contact open*/
            case TRIGGER_CONTACT_OPEN:
                List<Entity> contactSensorsActivated = Devices.findComponent(devices, IContactSensorComponent.class);
                for (Entity entity : contactSensorsActivated) {
                    IContactSensorComponent contactSensorComponent = entity.get(IContactSensorComponent.class);
                    Condition open = contactSensorComponent.isOpen();
                    open.trigger = true;
                    conditions.add(open);
                }

                startDevicesActivity(conditions, getString(item.preset.name));
                break;

            /*Contact closed*/
            case TRIGGER_CONTACT_CLOSED:
                List<Entity> contactSensorsDeactivated = Devices.findComponent(devices, IContactSensorComponent.class);
                for (Entity entity : contactSensorsDeactivated) {
                    IContactSensorComponent contactSensorComponent = entity.get(IContactSensorComponent.class);
                    Condition closed = contactSensorComponent.isClosed();
                    closed.trigger = true;
                    conditions.add(closed);
                }

                startDevicesActivity(conditions, getString(item.preset.name));
                break;

            /*Doorbell Pressed*/
            case TRIGGER_DOORBELL_PRESSED:
                // Narrowed to Doorbell entities first, matching the availability check in
                // onCreate, so only doorbell transmitters become triggers.
                List<Entity> doorbellTransmitters = Devices.findComponent(Collections.filter(devices, Doorbell.class), ITransmitterComponent.class);

                for (Entity entity : doorbellTransmitters) {
                    ITransmitterComponent doorbellComponent = entity.get(ITransmitterComponent.class);
                    Condition doorBell = doorbellComponent.isPressed();
                    doorBell.trigger = true;
                    conditions.add(doorBell);
                }

                startDevicesActivity(conditions, getString(item.preset.name));
                break;

            /*Water Detected*/
            case TRIGGER_WATER_DETECTED:
                List<Entity> waterSensorsDetected = Devices.findComponent(devices, WaterSensor.class);

                for (Entity entity : waterSensorsDetected) {
                    WaterSensor waterSensor = entity.get(WaterSensor.class);
                    Condition waterDetected = waterSensor.isWaterDetected();
                    waterDetected.trigger = true;
                    conditions.add(waterDetected);
                }

                startDevicesActivity(conditions, getString(item.preset.name));
                break;

            /*Water not Detected*/
            case TRIGGER_WATER_NOT_DETECTED:
                List<Entity> waterSensorsNotDetected = Devices.findComponent(devices, WaterSensor.class);

                for (Entity entity : waterSensorsNotDetected) {
                    WaterSensor waterSensor = entity.get(WaterSensor.class);
                    Condition waterDetected = waterSensor.isWaterNotDetected();
                    waterDetected.trigger = true;
                    conditions.add(waterDetected);
                }

                startDevicesActivity(conditions, getString(item.preset.name));
                break;

            /*Smoke Detected*/
            case TRIGGER_SMOKE_DETECTED:
                List<Entity> smokeSensorsDetected = Devices.findComponent(devices, SmokeSensor.class);

                for (Entity entity : smokeSensorsDetected) {
                    SmokeSensor smokeSensor = entity.get(SmokeSensor.class);
                    Condition smokeDetected = smokeSensor.isSmokeDetected();
                    smokeDetected.trigger = true;
                    conditions.add(smokeDetected);
                }

                startDevicesActivity(conditions, getString(item.preset.name));
                break;

            /*Smoke not Detected*/
            case TRIGGER_SMOKE_NOT_DETECTED:
                List<Entity> smokeSensorsNotDetected = Devices.findComponent(devices, SmokeSensor.class);

                for (Entity entity : smokeSensorsNotDetected) {
                    SmokeSensor smokeSensor = entity.get(SmokeSensor.class);
                    Condition smokeDetected = smokeSensor.isSmokeNotDetected();
                    smokeDetected.trigger = true;
                    conditions.add(smokeDetected);
                }

                startDevicesActivity(conditions, getString(item.preset.name));
                break;

            // A preset not handled above starts nothing and leaves the screen as it is.
            default:
                break;

        }
    }

    /**
     * Sends the conditions, a title and the home id to DevicesActivity under request code 5; the
     * only caller passes an ArrayList, so the Serializable cast holds. The home id is read again
     * from this activity's intent and falls back to -1 when the extra is missing.
     */
    private void startDevicesActivity(List<ICondition> conditions, String title) {
        Intent startIntent = new Intent(TriggerActivity.this, DevicesActivity.class);
        long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, -1);
        startIntent.putExtra(Extras.EXTRA_HOME_ID, homeId);
        startIntent.putExtra(Extras.EXTRA_CONDITIONS, (Serializable) conditions);
        startIntent.putExtra(Extras.EXTRA_TITLE, title);
        startActivityForResult(startIntent, DEVICES_ACTIVITY_REQUEST_CODE);
    }

    /**
     * All four action bar callbacks are empty and onCreate hides the action button, so presses
     * routed here change nothing on this screen.
     */
    @Override
    public final void onEditPressed() {
    }

    @Override
    public final void onDonePressed() {
    }

    @Override
    public final void onAddPressed() {
    }

    @Override
    public final void onWarningPressed() {
    }

    /**
     * Backs the pager with the fragments collected in onCreate; the list is filled before
     * setAdapter, and getCount reports its size so the pager never asks for a position past the
     * end.
     */
    private final class SectionPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments = new ArrayList<>();

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }
}
