/*
 * Builds the list of device-based condition options for a rule and sends each click on one to a
 * view that starts the matching picker. The list is built once, lazily, on a background executor.
 * The home's entities are loaded and filtered, flags record which sensor kinds remain, and one
 * view model per option is posted to LiveData. Options without matching devices are disabled and
 * open an explanatory dialog; enabled ones build conditions from the cached entities. The view can
 * be set or cleared at any time, because every click reads the current view field when it runs.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types.conditions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;
import com.veltanix.smarthome.commons.models.devices.IConnectible;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.Light;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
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

public class DeviceConditionsController {

    /**
     * Callbacks used to show dialogs or open a sensor picker with the candidate conditions.
     */
    interface View {

        void showItemDisabledDialog();

        void showMaximumConditionsReachedDialog();

        void selectBatterySensors(List<ICondition> conditions);

        void selectConditions(List<ICondition> conditions);

        void selectHumiditySensors(List<ICondition> conditions);

        void selectTemperatureSensors(List<ICondition> conditions);
    }

    private View view;
    /**
     * Filtered entities cached by createViewModels and reused by every click handler to build
     * conditions.
     */
    private List<Entity> entities;
    /**
     * Stays null until the first build posts a value, which is what getViewModels checks to decide
     * whether to build.
     */
    private final MutableLiveData<List<ConditionTypeViewModel>> deviceConditions = new MutableLiveData<>();
    private ResourceProvider resources;
    private ExecutorService background;
    private EntityRepository repository;
    private long homeId;
    private Rule rule;
    private boolean isDeveloper;

    /**
     * Each flag is set during createViewModels from the filtered entities and decides whether the
     * related options are enabled.
     */
    private boolean containsConnectedDevices;
    private boolean containsSwitches;
    private boolean containsMotionSensors;
    private boolean containsContactSensors;
    private boolean containsDuskSensors;
    private boolean containsZigbeeBatterySensors;
    private boolean containsHumiditySensors;
    private boolean containsTemperatureSensors;
    /**
     * Handle on the running build, kept to avoid submitting a second one while it is still in
     * progress.
     */
    private Future createItemsTask;

    DeviceConditionsController(ResourceProvider resources, ExecutorService background, EntityRepository repository, long homeId, Rule rule, boolean isDeveloper) {
        this.resources = resources;
        this.background = background;
        this.repository = repository;
        this.homeId = homeId;
        this.rule = rule;
        this.isDeveloper = isDeveloper;
    }

    void setView(View view) {
        // A null view is replaced by a no-op view, so clicks that arrive while no screen is
        // attached do nothing instead of failing.
        this.view = view != null ? view : emptyView();
    }

    public LiveData<List<ConditionTypeViewModel>> getViewModels() {
        // The build starts only while no list has been posted; after that, callers get the same
        // LiveData and its cached value.
        if (deviceConditions.getValue() == null) {
            startCreateItemsTask();
        }
        return deviceConditions;
    }

    /**
     * These actions read the view field when clicked, not when created, so they follow later
     * setView calls.
     */
    private ConditionTypeViewModel.ClickAction showDisabledDialogAction = new ConditionTypeViewModel.ClickAction() {
        @Override
        public void onClick() {
            view.showItemDisabledDialog();
        }
    };

    private ConditionTypeViewModel.ClickAction showMaximumConditionsReachedDialogAction = new ConditionTypeViewModel.ClickAction() {
        @Override
        public void onClick() {
            view.showMaximumConditionsReachedDialog();
        }
    };

    /**
     * Asks each item to refresh, then returns the same list so the result can be posted in one
     * expression.
     */
    private List<ConditionTypeViewModel> notifyDataChanged(List<ConditionTypeViewModel> items) {
        for (ConditionTypeViewModel item : items) {
            item.notifyDataChanged();
        }
        return items;
    }

    private void startCreateItemsTask() {
        // A new build is submitted only when none exists or the last one has finished. Repeated
        // getViewModels calls before the first post therefore share one task.
        if (createItemsTask == null || createItemsTask.isDone()) {
            createItemsTask = background.submit(new Callable<Object>() {
                @Override
                public Object call() {
                    createViewModels();
                    return null;
                }
            });
        }
    }

    void createViewModels() {
        // Entities are assigned before any view model exists. Click actions are attached only to
        // the models built below, so by the time a click reaches a handler, entities is set.
        entities = getEntities(homeId);

        List<SecurityDevice> securityDevices = Collections.filter(entities, SecurityDevice.class);

        // The flags are computed over the already filtered list, so excluded entities never enable
        // an option.
        containsSwitches = Devices.containsComponent(entities, SwitchComponent.class);
        containsMotionSensors = Devices.containsComponent(entities, IMotionSensorComponent.class);
        containsContactSensors = Devices.containsComponent(entities, IContactSensorComponent.class);
        containsDuskSensors = Devices.containsComponent(entities, IDuskSensorComponent.class);
        containsZigbeeBatterySensors = Devices.containsComponent(entities, BatterySensor.class);
        containsHumiditySensors = Devices.containsComponent(entities, HumiditySensor.class);
        containsTemperatureSensors = Devices.containsComponent(entities, Thermometer.class);
        // Connectivity is checked only among security devices, by whether any of them is
        // IConnectible.
        containsConnectedDevices = Collections.contains(securityDevices, IConnectible.class);

        // postValue is used because this runs on the background thread; LiveData delivers the list
        // to observers on the main thread.
        deviceConditions.postValue(notifyDataChanged(createDeviceConditions()));
    }

    /**
     * Six options are built for everyone: contact open and closed, temperature above and below,
     * humidity above and below. The developer-only options are appended after them.
     */
    private List<ConditionTypeViewModel> createDeviceConditions() {
        List<ConditionTypeViewModel> deviceConditions = new ArrayList<>();
        deviceConditions.add(newViewModel(R.string.door_window_is_open, containsContactSensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                contactIsOpenClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.door_window_is_closed, containsContactSensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                contactIsClosedClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.temperature_is_greater_than, containsTemperatureSensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                temperatureIsGreaterThan();
            }
        }));
        deviceConditions.add(newViewModel(R.string.temperature_is_less_than, containsTemperatureSensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                temperatureIsLessThan();
            }
        }));
        deviceConditions.add(newViewModel(R.string.humidity_is_greater_than, containsHumiditySensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                humidityIsGreaterThan();
            }
        }));
        deviceConditions.add(newViewModel(R.string.humidity_is_less_than, containsHumiditySensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                humidityIsLessThan();
            }
        }));
        // Example: with isDeveloper true, 6 plus 10 gives 16 options.
        if (isDeveloper) {
            deviceConditions.addAll(createDeviceConditionsForDevelopers());
        }
        return deviceConditions;
    }

    /**
     * Ten developer-only options, in pairs for lights on and off, connection, motion, dusk and
     * dawn, and battery level.
     */
    private List<ConditionTypeViewModel> createDeviceConditionsForDevelopers() {
        List<ConditionTypeViewModel> deviceConditions = new ArrayList<>();
        deviceConditions.add(newViewModel(R.string.light_is_on, containsSwitches, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                lightIsOnClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.light_is_off, containsSwitches, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                lightIsOffClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.device_is_connected, containsConnectedDevices, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                deviceIsConnectedClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.is_disconnected, containsConnectedDevices, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                deviceIsDisconnectedClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.motion_is_detected, containsMotionSensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                motionHasBeenDetectedClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.motion_is_not_detected, containsMotionSensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                motionHasNoLongerBeenDetectedClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.dusk, containsDuskSensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                isDuskClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.dawn, containsDuskSensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                isDawnClicked();
            }
        }));
        deviceConditions.add(newViewModel(R.string.battery_is_greater, containsZigbeeBatterySensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                batteryIsGreaterThan();
            }
        }));
        deviceConditions.add(newViewModel(R.string.battery_is_smaller, containsZigbeeBatterySensors, new ConditionTypeViewModel.ClickAction() {
            @Override
            public void onClick() {
                batteryIsLessThan();
            }
        }));
        return deviceConditions;
    }

    void lightIsOnClicked() {
        // Light, connection, motion, contact, dusk and dawn options all open the generic condition
        // picker; only temperature, humidity and battery open their own sensor pickers.
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_LIGHT_ON, entities));
    }

    void lightIsOffClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_LIGHT_OFF, entities));
    }

    void deviceIsConnectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_DEVICE_CONNECTED, entities));
    }

    void deviceIsDisconnectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_DEVICE_DISCONNECTED, entities));
    }

    void motionHasBeenDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_MOTION_DETECTED, entities));
    }

    void motionHasNoLongerBeenDetectedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_MOTION_NOT_DETECTED, entities));
    }

    void contactIsOpenClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_CONTACT_OPEN, entities));
    }

    void contactIsClosedClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_CONTACT_CLOSED, entities));
    }

    void isDawnClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_DAWN_DETECTED, entities));
    }

    void isDuskClicked() {
        view.selectConditions(Conditions.createConditions(ConditionType.CONDITION_DUSK_DETECTED, entities));
    }

    void temperatureIsGreaterThan() {
        // Both temperature options open the temperature sensor picker, differing only in the
        // condition type used to build the candidates.
        view.selectTemperatureSensors(Conditions.createConditions(ConditionType.CONDITION_TEMPERATURE_IS_GREATER_THAN, entities));
    }

    void temperatureIsLessThan() {
        view.selectTemperatureSensors(Conditions.createConditions(ConditionType.CONDITION_TEMPERATURE_IS_LESS_THAN, entities));
    }

    void humidityIsGreaterThan() {
        // Both humidity options open the humidity sensor picker, differing only in the condition
        // type used to build the candidates.
        view.selectHumiditySensors(Conditions.createConditions(ConditionType.CONDITION_HUMIDITY_IS_GREATER_THAN, entities));
    }

    void humidityIsLessThan() {
        view.selectHumiditySensors(Conditions.createConditions(ConditionType.CONDITION_HUMIDITY_IS_LESS_THAN, entities));
    }

    void batteryIsGreaterThan() {
        // Both battery options open the battery sensor picker, differing only in the condition
        // type used to build the candidates.
        view.selectBatterySensors(Conditions.createConditions(ConditionType.CONDITION_BATTERY_IS_GREATER_THAN, entities));
    }

    void batteryIsLessThan() {
        view.selectBatterySensors(Conditions.createConditions(ConditionType.CONDITION_BATTERY_IS_LESS_THAN, entities));
    }

    private List<Entity> getEntities(long homeId) {
        // exclude switches, dimmers, actuators, lights and dusk sensors
        List<Entity> entities = repository.getEntities(homeId);
        // This exclusion applies to everyone; the area-based filter below applies only to
        // non-developers.
        Collections.exclude(entities, Switch.class, Dimmer.class, Actuator.class, Light.class, DuskSensor.class);
        if (!isDeveloper) {
            Collections.exclude(entities, new Collections.ExclusionCondition<Entity>() {
                @Override
                public boolean exclude(Entity entity) {
                    // The security module is checked first, so it is kept whatever the later tests
                    // would say.
                    if (entity instanceof SecurityModule) {
                        return false;
                    }
                    // Other security devices are hidden from non-developers.
                    if (entity instanceof SecurityDevice) {
                        return true;
                    }
                    if (entity instanceof Device) {
                        // Devices and groups are kept only when assigned to an area; example: a
                        // device whose getArea() is null is dropped. Entities of any other kind
                        // are kept.
                        return ((Device) entity).getArea() == null;
                    }
                    return entity instanceof Group && ((Group) entity).getArea() == null;
                }
            });
        }
        return entities;
    }

    private View emptyView() {
        // Used whenever setView receives null.
        return new View() {
            @Override
            public void showItemDisabledDialog() {
            }

            @Override
            public void showMaximumConditionsReachedDialog() {
            }

            @Override
            public void selectBatterySensors(List<ICondition> conditions) {
            }

            @Override
            public void selectConditions(List<ICondition> conditions) {
            }

            @Override
            public void selectHumiditySensors(List<ICondition> conditions) {
            }

            @Override
            public void selectTemperatureSensors(List<ICondition> conditions) {
            }
        };
    }

    private ConditionTypeViewModel newViewModel(int titleResId, boolean containsItems, ConditionTypeViewModel.ClickAction action) {
        // An option is disabled when no entity of its kind remains, and its click behaviour is
        // chosen by getAction.
        return new ConditionTypeViewModel(resources.getString(titleResId))
                .disabled(!containsItems)
                .onClick(getAction(containsItems, action));
    }

    private ConditionTypeViewModel.ClickAction getAction(boolean containsItems, ConditionTypeViewModel.ClickAction action) {
        // Missing devices take priority. An option without matching entities shows the disabled
        // dialog even when the rule is also full.
        if (!containsItems) return showDisabledDialogAction;
        // The rule's limit is checked once, when the option is built, not at each click. Example:
        // an enabled option built while the rule is at its maximum shows the maximum-reached
        // dialog instead of opening a picker.
        return rule.isMaximumConditionsReached()
                ? showMaximumConditionsReachedDialogAction
                : action;
    }
}
