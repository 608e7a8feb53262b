/*
 * Builds the list of device-based trigger choices offered when adding a condition to a rule, and
 * turns a tapped choice into conditions or a follow-up selection on the View. getViewModels starts
 * a one-off background task. The task loads the home's entities from the repository, filters them
 * unless in developer mode, records which kinds of devices are present, and posts the finished
 * list through LiveData. Each item is enabled only when a matching device kind exists, and its
 * click action is fixed when the item is built. The click handlers read the entities and security
 * module stored by that task and report to whichever View was last set, so setView and a completed
 * load must both come before any click.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types.triggers;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.components.CarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.components.IConnectionComponent;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.components.IFireAngelSensor;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices._433.RemoteControl;
import com.veltanix.smarthome.commons.models.devices._433.WallSwitch;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.ics2000.features.rule.ConditionType;
import com.veltanix.smarthome.ics2000.features.rule.Conditions;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeViewModel;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.EntityRepository;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ResourceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DeviceTriggersController {

    private ResourceProvider resources;
    /**
     * Runs createViewModels off the calling thread; createItemsTask keeps at most one load from
     * this controller in flight at a time.
     */
    private ExecutorService background;
    private EntityRepository repository;
    /**
     * Home whose entities are fetched from the repository on each load.
     */
    private long homeId;
    /**
     * Receives every click outcome. It is null until setView is called, and never null afterwards,
     * because setView replaces null with a no-op view.
     */
    private View view;
    /**
     * Read by getAction while items are built, to decide whether enabled items open the
     * maximum-conditions dialog instead of their handler.
     */
    private Rule rule;

    /**
     * Holds no value until the first load posts one; getViewModels uses that null to decide
     * whether loading is still needed.
     */
    private final MutableLiveData<List<ConditionTypeViewModel>> viewModels = new MutableLiveData<>();

    /**
     * Last submitted load; a new one is submitted only when this is null or already finished.
     */
    private Future createItemsTask;

    /**
     * Entities the click handlers build conditions from: the full repository list in developer
     * mode, otherwise the filtered one. It is null until createViewModels has run.
     */
    private List<Entity> entities;
    /**
     * Result of searching the unfiltered list for a SecurityModule; passed to the factories of the
     * security-system triggers.
     */
    private SecurityModule securityModule;

    /**
     * Presence flags are written by createViewModels and read later in the same call to enable or
     * disable each item.
     */
    private boolean containsConnectedDevices;
    private boolean containsSecuritySystem;
    private boolean containsSwitches;
    private boolean containsMotionSensors;
    private boolean containsContactSensors;
    private boolean containsDoorbells;
    private boolean containsWaterSensors;
    private boolean containsDuskSensors;
    private boolean containsWallSwitches;
    private boolean containsRemoteControls;
    private boolean containsSmokeSensors;
    private boolean containsCarbonMonoxideSensors;
    private boolean containsFireAngelSensors;
    private boolean containsHumiditySensors;
    private boolean containsTemperatureSensors;
    private boolean containsZigbeeBatterySensors;

    /**
     * Developer mode skips entity filtering and puts the developer-only trigger items at the top
     * of the list.
     */
    private boolean isDeveloper;
    /**
     * When set, the sunset, sunrise, doorbell, remote, wall switch and alarm triggers are added
     * after the common ones.
     */
    private boolean isIcs;

    /**
     * Stores the collaborators and flags as given; nothing is loaded here, and view stays unset
     * until setView is called.
     */
    DeviceTriggersController(
            ResourceProvider resources,
            ExecutorService background,
            EntityRepository repository,
            long homeId, Rule rule,
            boolean isDeveloper,
            boolean isIcs
    ) {
        this.resources = resources;
        this.background = background;
        this.repository = repository;
        this.homeId = homeId;
        this.rule = rule;
        this.isDeveloper = isDeveloper;
        this.isIcs = isIcs;
    }

    void setView(View v) {
        // Null is swapped for a view whose methods do nothing, so handlers and dialog actions can
        // call view without null checks, for example after the screen detaches.
        view = v == null ? emptyView() : v;
    }

    /**
     * Entry point for the screen; the first call starts loading.
     */
    public LiveData<List<ConditionTypeViewModel>> getViewModels() {
        if (viewModels.getValue() == null) {
            // Load the items as long as no view models have been posted yet
            startCreateItemsTask();
        }
        // The same LiveData instance is returned every time; observers get the list when the
        // background load posts it, not from this call.
        return viewModels;
    }

    /**
     * Runs on the loading thread before the list is posted, so every item is notified first. It
     * returns the same list so it can go straight into postValue.
     */
    private List<ConditionTypeViewModel> notifyDataChanged(List<ConditionTypeViewModel> viewModels) {
        for (ConditionTypeViewModel viewModel : viewModels) {
            viewModel.notifyDataChanged();
        }
        return viewModels;
    }

    /**
     * Submits createViewModels to the background executor and returns at once without waiting for
     * it.
     */
    private void startCreateItemsTask() {
        // Repeated getViewModels calls while a load is running reuse that load. A finished task,
        // whether it completed or threw, allows a fresh one.
        if (createItemsTask == null || createItemsTask.isDone()) {
            // The Callable returns null only because submit needs a value; the result is never
            // read.
            createItemsTask = background.submit(new Callable<Object>() {
                @Override public Object call() {
                    createViewModels();
                    return null;
                }
            });
        }
    }

    /**
     * Runs on the executor when started from getViewModels. Being package-visible, it can also be
     * called directly, and then it runs on the caller's thread. entities, securityModule and every
     * flag must be set before createDeviceTriggers reads them.
     */
    void createViewModels() {
        // Loaded synchronously on the current thread. allEntities stays unfiltered and feeds the
        // security module search and the group-id filter.
        List<Entity> allEntities = repository.getEntities(homeId);
        entities = isDeveloper ? allEntities : filterEntities(allEntities);
        // Searched in the unfiltered list. filterEntities keeps SecurityModule entries anyway.
        securityModule = Collections.find(allEntities, SecurityModule.class);
        // Also taken from the unfiltered list, so containsSecuritySystem reflects the whole home
        // even when filtering drops SecurityDevice entries from entities.
        List<Entity> securitySystemEntities = filterSecuritySystemDevices(allEntities);

        // Most flags test whether any kept entity has a component of the given type. Doorbells,
        // remote controls and wall switches are matched by the entity's own class through
        // Collections.contains instead.
        containsSwitches = Devices.containsComponent(entities, SwitchComponent.class);
        containsMotionSensors = Devices.containsComponent(entities, IMotionSensorComponent.class);
        containsContactSensors = Devices.containsComponent(entities, IContactSensorComponent.class);
        containsDoorbells = Collections.contains(entities, Doorbell.class);
        containsDuskSensors = Devices.containsComponent(entities, IDuskSensorComponent.class);
        containsWaterSensors = Devices.containsComponent(entities, WaterSensor.class);
        containsSmokeSensors = Devices.containsComponent(entities, SmokeSensor.class);
        containsCarbonMonoxideSensors = Devices.containsComponent(entities, CarbonMonoxideSensor.class);
        containsFireAngelSensors = Devices.containsComponent(entities, IFireAngelSensor.class);
        containsRemoteControls = Collections.contains(entities, RemoteControl.class);
        containsWallSwitches = Collections.contains(entities, WallSwitch.class);
        containsSecuritySystem = securitySystemEntities.size() > 0;
        containsZigbeeBatterySensors = Devices.containsComponent(entities, BatterySensor.class);
        containsHumiditySensors = Devices.containsComponent(entities, HumiditySensor.class);
        containsTemperatureSensors = Devices.containsComponent(entities, Thermometer.class);

        // Because && binds tighter than ||, the flag is true when any kept entity has a Zigbee
        // component, or, only in developer mode, when a security-system entity has a connection
        // component. Example: a non-developer home whose only devices belong to the security
        // system gets false.
        containsConnectedDevices = Devices.containsComponent(entities, ZigbeeDevice.ZigbeeComponentImpl.class)
                || isDeveloper && Devices.containsComponent(securitySystemEntities, IConnectionComponent.class);

        // postValue hands the list to the main thread, so observers see it shortly after this
        // method returns.
        viewModels.postValue(notifyDataChanged(createDeviceTriggers()));
    }

    /**
     * Items come in a fixed order: 8 developer items, then the 13 common ones, then the 6 ICS
     * ones. For example, with isDeveloper false and isIcs true the list has 19 items; with both
     * true it has 27.
     */
    private List<ConditionTypeViewModel> createDeviceTriggers() {
        List<ConditionTypeViewModel> items = new ArrayList<>();
        if (isDeveloper) {
            items.addAll(createDeviceTriggersForDevelopers());
        }
        items.addAll(createDeviceTriggersForZ1());
        if (isIcs) {
            items.addAll(createDeviceTriggersForICS());
        }
        return items;
    }

    /**
     * The light on/off items depend on switches, online/offline on connected devices,
     * armed/disarmed on the security system, and the two battery items on battery sensors.
     */
    private List<ConditionTypeViewModel> createDeviceTriggersForDevelopers() {
        List<ConditionTypeViewModel> items = new ArrayList<>();
        items.add(newViewModel(R.string.light_turned_on, containsSwitches, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                lightIsTurnedOnClicked();
            }
        }));
        items.add(newViewModel(R.string.light_turned_off, containsSwitches, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                lightIsTurnedOffClicked();
            }
        }));
        items.add(newViewModel(R.string.light_comes_online, containsConnectedDevices, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                deviceComesOnlineClicked();
            }
        }));
        items.add(newViewModel(R.string.light_goes_offline, containsConnectedDevices, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                deviceGoesOfflineClicked();
            }
        }));
        items.add(newViewModel(R.string.is_armed, containsSecuritySystem, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                securitySystemIsArmedClicked();
            }
        }));
        items.add(newViewModel(R.string.is_disarmed, containsSecuritySystem, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                securitySystemIsDisarmedClicked();
            }
        }));
        items.add(newViewModel(R.string.battery_is_greater, containsZigbeeBatterySensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                batteryBecomesGreaterThanClicked();
            }
        }));
        items.add(newViewModel(R.string.battery_is_smaller, containsZigbeeBatterySensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                batteryBecomesLessThanClicked();
            }
        }));
        return items;
    }

    /**
     * Always included. Motion, contact, water, temperature and humidity each add a pair of items,
     * while smoke, carbon monoxide and FireAngel each add a single detected item.
     */
    private List<ConditionTypeViewModel> createDeviceTriggersForZ1() {
        List<ConditionTypeViewModel> items = new ArrayList<>();
        items.add(newViewModel(R.string.motion_detected, containsMotionSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                motionIsDetectedClicked();
            }
        }));
        items.add(newViewModel(R.string.motion_no_longer_detected, containsMotionSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                motionIsNoLongerDetectedClicked();
            }
        }));
        items.add(newViewModel(R.string.door_window_opened, containsContactSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                contactIsOpenedClicked();
            }
        }));
        items.add(newViewModel(R.string.door_window_closed, containsContactSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                contactIsClosedClicked();
            }
        }));
        items.add(newViewModel(R.string.water_detected, containsWaterSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                waterIsDetectedClicked();
            }
        }));
        items.add(newViewModel(R.string.water_no_longer_detected, containsWaterSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                waterIsNoLongerDetectedClicked();
            }
        }));
        items.add(newViewModel(R.string.smoke_detected, containsSmokeSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                smokeIsDetectedClicked();
            }
        }));
        items.add(newViewModel(R.string.carbon_monoxide_detected, containsCarbonMonoxideSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                carbonMonoxideIsDetectedClicked();
            }
        }));
        items.add(newViewModel(R.string.temperature_becomes_greater_than, containsTemperatureSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                temperatureBecomesGreaterThanClicked();
            }
        }));
        items.add(newViewModel(R.string.temperature_becomes_less_than, containsTemperatureSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                temperatureBecomesLessThanClicked();
            }
        }));
        items.add(newViewModel(R.string.humidity_becomes_greater_than, containsHumiditySensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                humidityBecomesGreaterThanClicked();
            }
        }));
        items.add(newViewModel(R.string.humidity_becomes_less_than, containsHumiditySensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                humidityBecomesLessThanClicked();
            }
        }));
        items.add(newViewModel(R.string.fireangel_danger_detected, containsFireAngelSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                fireAngelIsDetectedClicked();
            }
        }));
        return items;
    }

    /**
     * ICS-only items. The alarm item is enabled by the same security-system flag as the developer
     * armed and disarmed items.
     */
    private List<ConditionTypeViewModel> createDeviceTriggersForICS() {
        List<ConditionTypeViewModel> items = new ArrayList<>();
        items.add(newViewModel(R.string.sunset_detected, containsDuskSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                sunsetIsDetectedClicked();
            }
        }));
        items.add(newViewModel(R.string.sunrise_detected, containsDuskSensors, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                sunriseIsDetectedClicked();
            }
        }));
        items.add(newViewModel(R.string.doorbell_pressed, containsDoorbells, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                doorbellIsPressedClicked();
            }
        }));
        items.add(newViewModel(R.string.remote_control_pressed, containsRemoteControls, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                remoteIsPressedClicked();
            }
        }));
        items.add(newViewModel(R.string.wall_switch_pressed, containsWallSwitches, new ConditionTypeViewModel.ClickAction() {
            @Override public void onClick() {
                wallSwitchIsPressedClicked();
            }
        }));
        items.add(newViewModel(R.string.alarm_is_being_activated, containsSecuritySystem, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                securitySystemIsActivatedClicked();
            }
        }));
        return items;
    }

    /**
     * Like most handlers, builds conditions of one type from the current entities and lets the
     * view pick among them; entities must already be loaded.
     */
    void lightIsTurnedOnClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_LIGHT_ON, entities));
    }

    void lightIsTurnedOffClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_LIGHT_OFF, entities));
    }

    /**
     * Security-system triggers skip the selection step: one condition is built from securityModule
     * and handed straight to the view.
     */
    void securitySystemIsArmedClicked() {
        view.createCondition(
                Conditions.getFactory(ConditionType.TRIGGER_SECURITY_SYSTEM_ARMED)
                        .createCondition(securityModule)
        );
    }

    void securitySystemIsDisarmedClicked() {
        view.createCondition(
                Conditions.getFactory(ConditionType.TRIGGER_SECURITY_SYSTEM_DISARMED)
                        .createCondition(securityModule)
        );
    }

    /**
     * Built from the same entities as the other handlers; this does not use the security-system
     * subset that helped enable the item.
     */
    void deviceComesOnlineClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_DEVICE_COMES_ONLINE, entities));
    }

    void deviceGoesOfflineClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_DEVICE_GOES_OFFLINE, entities));
    }

    void motionIsDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_MOTION_DETECTED, entities));
    }

    void motionIsNoLongerDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_MOTION_NOT_DETECTED, entities));
    }

    void contactIsOpenedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_CONTACT_OPEN, entities));
    }

    void contactIsClosedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_CONTACT_CLOSED, entities));
    }

    void waterIsDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_WATER_DETECTED, entities));
    }

    void waterIsNoLongerDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_WATER_NOT_DETECTED, entities));
    }

    void smokeIsDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_SMOKE_DETECTED, entities));
    }

    void smokeIsNoLongerDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_SMOKE_NOT_DETECTED, entities));
    }

    void carbonMonoxideIsDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_CARBON_MONOXIDE_DETECTED, entities));
    }

    void carbonMonoxideIsNoLongerDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_CARBON_MONOXIDE_NOT_DETECTED, entities));
    }

    void fireAngelIsDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_FIRE_ANGEL_DETECTED, entities));
    }

    void fireAngelIsNoLongerDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_FIRE_ANGEL_NOT_DETECTED, entities));
    }

    void sunriseIsDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_SUNRISE_DETECTED, entities));
    }

    void sunsetIsDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_SUNSET_DETECTED, entities));
    }

    void doorbellIsPressedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.TRIGGER_DOORBELL_PRESSED, entities));
    }

    /**
     * Transmitter triggers pass entities narrowed to RemoteControl instances rather than prebuilt
     * conditions, so the view picks a transmitter first.
     */
    void remoteIsPressedClicked() {
        view.selectTransmitter(Collections.filter(entities, RemoteControl.class));
    }

    /**
     * Same approach as the remote control trigger, narrowed to WallSwitch instances.
     */
    void wallSwitchIsPressedClicked() {
        view.selectTransmitter(Collections.filter(entities, WallSwitch.class));
    }

    /**
     * Uses the same securityModule as the armed and disarmed triggers, with the activated
     * condition type.
     */
    void securitySystemIsActivatedClicked() {
        view.createCondition(Conditions.getFactory(ConditionType.TRIGGER_SECURITY_SYSTEM_ACTIVATED)
                .createCondition(securityModule));
    }

    /**
     * Temperature, humidity and battery triggers go to their own view selection methods. Each
     * receives conditions already created with the greater-than or less-than type.
     */
    void temperatureBecomesGreaterThanClicked() {
        view.selectTemperatureSensors(Conditions.createConditions(ConditionType.TRIGGER_TEMPERATURE_BECOMES_GREATER_THAN, entities));
    }

    void temperatureBecomesLessThanClicked() {
        view.selectTemperatureSensors(Conditions.createConditions(ConditionType.TRIGGER_TEMPERATURE_BECOMES_LESS_THAN, entities));
    }

    void humidityBecomesGreaterThanClicked() {
        view.selectHumiditySensors(Conditions.createConditions(ConditionType.TRIGGER_HUMIDITY_BECOMES_GREATER_THAN, entities));
    }

    void humidityBecomesLessThanClicked() {
        view.selectHumiditySensors(Conditions.createConditions(ConditionType.TRIGGER_HUMIDITY_BECOMES_LESS_THAN, entities));
    }

    void batteryBecomesGreaterThanClicked() {
        view.selectBatterySensors(Conditions.createConditions(ConditionType.TRIGGER_BATTERY_BECOMES_GREATER_THAN, entities));
    }

    void batteryBecomesLessThanClicked() {
        view.selectBatterySensors(Conditions.createConditions(ConditionType.TRIGGER_BATTERY_BECOMES_LESS_THAN, entities));
    }

    /**
     * Works on a copy, so the list passed in is left unchanged. The checks run in order: the
     * security module is kept, other security devices are dropped, devices and groups are kept
     * only if they have an area, and anything else is kept. Example: a Device with a null area is
     * removed, while a Group with an area stays.
     */
    private List<Entity> filterEntities(List<Entity> entities) {
        List<Entity> result = new ArrayList<>(entities);
        Collections.exclude(result, new Collections.ExclusionCondition<Entity>() {
            @Override public boolean exclude(Entity entity) {
                // Tested first so the module is kept even if it also matches one of the later
                // checks.
                if (entity instanceof SecurityModule) return false;
                if (entity instanceof SecurityDevice) return true;
                if (entity instanceof Device) {
                    Device device = (Device) entity;
                    return device.getArea() == null;
                }
                if (entity instanceof Group) {
                    Group group = (Group) entity;
                    return group.getArea() == null;
                }
                return false;
            }
        });
        return result;
    }

    /**
     * A copy of the input narrowed to entities whose group id equals 240. An empty result leaves
     * containsSecuritySystem false.
     */
    private List<Entity> filterSecuritySystemDevices(List<Entity> entities) {
        List<Entity> result = new ArrayList<>(entities);
        Collections.exclude(result, new Collections.ExclusionCondition<Entity>() {
            @Override public boolean exclude(Entity entity) {
                return entity.getGroupId() != 240;
            }
        });
        return result;
    }

    /**
     * Null-object view used by setView; every call is ignored, so clicks after detaching have no
     * effect.
     */
    private View emptyView() {
        return new View() {
            @Override public void selectConditions(List<ICondition> conditions) { /* do nothing */ }

            @Override public void selectTransmitter(List<Entity> transmitters) { /* do nothing */ }

            @Override public void createCondition(ICondition condition) { /* do nothing */ }

            @Override public void showItemDisabledDialog() { /* do nothing */ }

            @Override public void showMaximumConditionsReachedDialog() { /* do nothing */ }

            @Override public void selectTemperatureSensors(List<ICondition> conditions) { /* do nothing */ }

            @Override public void selectHumiditySensors(List<ICondition> conditions) { /* do nothing */ }

            @Override public void selectBatterySensors(List<ICondition> conditions) { /* do nothing */ }
        };
    }

    /**
     * The title comes from the resource provider and disabled is the inverse of enabled. The click
     * action is resolved once, here, through getAction.
     */
    private ConditionTypeViewModel newViewModel(int titleResId, boolean enabled, ConditionTypeViewModel.ClickAction onClick) {
        return new ConditionTypeViewModel(resources.getString(titleResId))
                .disabled(!enabled)
                .onClick(getAction(enabled, onClick));
    }

    private ConditionTypeViewModel.ClickAction getAction(boolean enabled, ConditionTypeViewModel.ClickAction onClick) {
        // A disabled item always shows the disabled dialog, even if the rule is also full; only
        // enabled items check the condition limit. This runs while the list is built, so if the
        // rule fills up later, a built item keeps its action until the list is rebuilt.
        if (!enabled) return showDisabledDialogAction;
        if (rule.isMaximumConditionsReached()) return showMaximumConditionsReachedDialogAction;
        return onClick;
    }

    /**
     * Shared by every disabled item. It reads view at click time, so it follows later setView
     * calls.
     */
    private ConditionTypeViewModel.ClickAction showDisabledDialogAction = new ConditionTypeViewModel.ClickAction() {
        @Override public void onClick() {
            view.showItemDisabledDialog();
        }
    };

    /**
     * Shared by every enabled item built while the rule was at its condition limit.
     */
    private ConditionTypeViewModel.ClickAction showMaximumConditionsReachedDialogAction = new ConditionTypeViewModel.ClickAction() {
        @Override public void onClick() {
            view.showMaximumConditionsReachedDialog();
        }
    };

    /**
     * Callback surface for click outcomes, implemented by the screen; setView accepts an
     * implementation or null.
     */
    static interface View {
        /**
         * Receives conditions of one type for the user to choose among.
         */
        void selectConditions(List<ICondition> conditions);

        /**
         * Receives candidate transmitter entities, not conditions.
         */
        void selectTransmitter(List<Entity> transmitters);

        /**
         * Receives one ready condition that needs no further choice.
         */
        void createCondition(ICondition condition);

        void showItemDisabledDialog();

        void showMaximumConditionsReachedDialog();

        void selectTemperatureSensors(List<ICondition> conditions);

        void selectHumiditySensors(List<ICondition> conditions);

        void selectBatterySensors(List<ICondition> conditions);
    }

}
