/*
 * Builds the list of security-related rule conditions shown to the user and routes item clicks to
 * a view. getViewModels starts one background task that loads the home's entities, filters them,
 * derives flags for the presence of security devices and battery sensors, and posts five view
 * models. Each item's click action is fixed when the item is built: a disabled-item dialog, a
 * maximum-conditions dialog, or a handler that asks the view to select a security state or a list
 * of conditions built from the loaded entities. setView must be called before clicks arrive;
 * passing null installs a no-op view.
 */
package com.veltanix.smarthome.ics2000.features.rule.condition_types.conditions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.Devices;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.Light;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.ics2000.features.rule.ConditionType;
import com.veltanix.smarthome.ics2000.features.rule.Conditions;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ConditionTypeViewModel;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.EntityRepository;
import com.veltanix.smarthome.ics2000.features.rule.condition_types.ResourceProvider;
import com.veltanix.smarthome.ics2000.features.settings.DebugSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

@SuppressWarnings("RedundantOverride")
public class SecurityConditionsController {

    /**
     * Callbacks the controller sends to its host; selectConditions gets the candidate conditions
     * built for the clicked condition type.
     */
    interface View {
        void selectSecurityState();
        void selectConditions(List<ICondition> conditionList);
        void showMaximumConditionsReachedDialog();
        void showItemDisabledDialog();
    }

    /**
     * Stays null until the background task posts the first list, and getViewModels uses that null
     * to decide whether loading still has to start.
     */
    private final MutableLiveData<List<ConditionTypeViewModel>> securityConditions = new MutableLiveData<>();
    /**
     * Shared by all disabled items; it reads the view field when clicked, so it always calls
     * whichever view was set most recently.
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
    private ResourceProvider resources;
    private ExecutorService background;
    /**
     * Last submitted load, kept so a second request can tell whether a load is already running.
     */
    private Future createItemsTask;
    private EntityRepository repository;
    private long homeId;
    private Rule rule;

    private View view;

    /**
     * Written by createConditions on the background thread before the list is posted, so any click
     * on an item from that list finds it assigned.
     */
    private List<Entity> entities;
    private boolean containsSecuritySystem;
    private boolean containsActivationSensors;
    private boolean containsBatterySensors;

    SecurityConditionsController(ResourceProvider resources, ExecutorService background, EntityRepository repository,
                                 long homeId, Rule rule) {
        this.resources = resources;
        this.background = background;
        this.repository = repository;
        this.homeId = homeId;
        this.rule = rule;
    }

    /**
     * A null view is replaced by a no-op view, so clicks or callbacks that arrive after the host
     * detaches do nothing.
     */
    void setView(View newView) {
        this.view = newView == null ? emptyView() : newView;
    }

    public LiveData<List<ConditionTypeViewModel>> getViewModels() {
        // Items load only once per controller; later calls, such as from a re-attached fragment,
        // return the cached value.
        if (securityConditions.getValue() == null) {
            startCreateItemsTask();
        }
        return securityConditions;
    }

    private List<ConditionTypeViewModel> notifyDataChanged(List<ConditionTypeViewModel> conditions) {
        for (ConditionTypeViewModel condition : conditions) {
            condition.notifyDataChanged();
        }
        return conditions;
    }

    /**
     * Because postValue is asynchronous, two getViewModels calls can both see a null value; the
     * second finds the first task still running and submits nothing, so entities are loaded only
     * once.
     */
    private void startCreateItemsTask() {
        if (createItemsTask == null || createItemsTask.isDone()) {
            createItemsTask = background.submit(new Callable<Object>() {
                @Override
                public Object call() {
                    createConditions();
                    return null;
                }
            });
        }
    }

    /**
     * Runs on the background executor; all flags must be set before createSecurityConditions runs,
     * because each item's enabled state and click action are read from them.
     */
    private void createConditions() {
        entities = getEntities(homeId);
        List<Entity> securityDevices = Collections.filter(entities, SecurityDevice.class);
        containsSecuritySystem = Collections.contains(securityDevices, SecurityDevice.class);
        containsActivationSensors = Collections.contains(entities,
                ContactSensor.class,
                MotionSensor.class);
        // Only entities that passed the SecurityDevice filter are checked for battery components,
        // so battery items depend on security devices alone.
        containsBatterySensors = Devices.containsComponent(securityDevices, BatterySensorSimple.class);

        // postValue is used because this runs off the main thread; observers get the list on the
        // main thread.
        securityConditions.postValue(notifyDataChanged(createSecurityConditions()));
    }

    /**
     * Five items in fixed order: security status, armed and disarmed are enabled only when a
     * security device is present; battery low and battery ok only when a battery sensor is
     * present.
     */
    private List<ConditionTypeViewModel> createSecurityConditions() {
        List<ConditionTypeViewModel> conditions = new ArrayList<>();
        conditions.add(newViewModel(R.string.security_status, containsSecuritySystem,
                new ConditionTypeViewModel.ClickAction() {
                    @Override
                    public void onClick() {
                        securityStateIsClicked();
                    }
                }
        ));
        conditions.add(newViewModel(R.string.is_armed, containsSecuritySystem,
                new ConditionTypeViewModel.ClickAction() {
                    @Override
                    public void onClick() {
                        deviceHasBeenArmedClicked();
                    }
                }
        ));
        conditions.add(newViewModel(R.string.is_disarmed, containsSecuritySystem,
                new ConditionTypeViewModel.ClickAction() {
                    @Override
                    public void onClick() {
                        deviceHasBeenDisarmedClicked();
                    }
                }
        ));
        conditions.add(newViewModel(R.string.is_battery_low, containsBatterySensors,
                new ConditionTypeViewModel.ClickAction() {
                    @Override
                    public void onClick() {
                        deviceHasBeenBatteryLow();
                    }
                }
        ));
        conditions.add(newViewModel(R.string.is_battery_ok, containsBatterySensors,
                new ConditionTypeViewModel.ClickAction() {
                    @Override
                    public void onClick() {
                        deviceHasBeenBatteryOk();
                    }
                }
        ));
        return conditions;
    }

    void securityStateIsClicked() {
        view.selectSecurityState();
    }

    void deviceHasBeenArmedClicked() {
        // Uses the filtered entities from the last load, so the candidates match what
        // createConditions saw.
        List<ICondition> conditions = Conditions.createConditions(ConditionType.CONDITION_DEVICE_ARMED, entities);
        view.selectConditions(conditions);
    }

    void deviceHasBeenDisarmedClicked() {
        List<ICondition> conditions = Conditions.createConditions(ConditionType.CONDITION_DEVICE_DISARMED, entities);
        view.selectConditions(conditions);
    }

    void deviceHasBeenBatteryLow() {
        List<ICondition> conditions = Conditions.createConditions(ConditionType.CONDITION_DEVICE_BATTERY_LOW, entities);
        view.selectConditions(conditions);
    }

    void deviceHasBeenBatteryOk() {
        List<ICondition> conditions = Conditions.createConditions(ConditionType.CONDITION_DEVICE_BATTERY_OK, entities);
        view.selectConditions(conditions);
    }

    void deviceHasBeenActivatedClicked() {
    }

    void deviceHasBeenDeactivatedClicked() {
    }

    /**
     * Starts from every entity of the home and drops the listed 433 device types, which never
     * appear as security conditions.
     */
    private List<Entity> getEntities(long homeId) {
        List<Entity> entities = repository.getEntities(homeId);
        Collections.exclude(entities,
                Switch.class,
                Dimmer.class,
                Actuator.class,
                Light.class,
                com.veltanix.smarthome.commons.models.devices._433.MotionSensor.class,
                com.veltanix.smarthome.commons.models.devices._433.ContactSensor.class,
                DuskSensor.class
        );
        // Unless developer mode or the debug setting allows it, the list is narrowed further:
        // security modules stay, other security devices go, and devices or groups without an area
        // go.
        if (!Debugging.isDeveloper() && !DebugSettings.SecuritySystem.getShowDevicesInRules()) {
            Collections.exclude(entities, new Collections.ExclusionCondition<Entity>() {
                @Override
                public boolean exclude(Entity entity) {
                    // Checked first so a security module is kept even when it also matches a later
                    // check.
                    if (entity instanceof SecurityModule) {
                        return false;
                    }
                    if (entity instanceof SecurityDevice) {
                        return true;
                    }
                    if (entity instanceof Device) {
                        return ((Device) entity).getArea() == null;
                    }
                    if (entity instanceof Group) {
                        return ((Group) entity).getArea() == null;
                    }
                    return false;
                }
            });
        }
        return entities;
    }

    /**
     * Null-object view whose methods do nothing.
     */
    @SuppressWarnings("EmptyMethod")
    private View emptyView() {
        return new View() {
            @Override
            public void selectSecurityState() {}
            @Override
            public void selectConditions(List<ICondition> conditionList) {}
            @Override
            public void showMaximumConditionsReachedDialog() {}
            @Override
            public void showItemDisabledDialog() {}
        };
    }

    /**
     * The item is marked disabled from the same flag that picks its click action, so a disabled
     * item always opens the disabled dialog.
     */
    private ConditionTypeViewModel newViewModel(int resourceId, boolean enabled,
                                                ConditionTypeViewModel.ClickAction clickAction) {
        return new ConditionTypeViewModel(resources.getString(resourceId))
                .disabled(!enabled)
                .onClick(getAction(enabled, clickAction));
    }

    /**
     * Order matters: a disabled item shows the disabled dialog even when the rule is full. For
     * example, with no battery sensors and a full rule, the battery items show the disabled
     * dialog, while an enabled item shows the maximum-conditions dialog.
     */
    private ConditionTypeViewModel.ClickAction getAction(boolean enabled, ConditionTypeViewModel.ClickAction action) {
        if (!enabled) {
            return showDisabledDialogAction;
        }
        // The rule is checked when the item is built, not when it is clicked.
        if (rule.isMaximumConditionsReached()) {
            return showMaximumConditionsReachedDialogAction;
        }
        return action;
    }
}
