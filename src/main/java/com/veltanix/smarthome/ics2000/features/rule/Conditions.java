/*
 * Turns a rule's chosen condition kind into concrete Condition objects for a group of entities.
 * getFactory maps each ConditionType to a one-method ConditionFactory. That factory either looks
 * up one component on the entity with entity.get or checks the entity's class, then asks it for
 * the matching condition. createConditions runs the factory over every entity and keeps only the
 * non-null results, so in a mixed selection only the entities that support the kind add a
 * condition. Most TRIGGER_ branches call setTrigger(true) on the condition, no CONDITION_ branch
 * does, and nothing is kept between calls.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.ArmDisarmComponent;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.components.CarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.components.IConnectionComponent;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.components.IFireAngelSensor;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.PanicButton;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.components.Transmitter;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;
import com.veltanix.smarthome.commons.models.devices.ISecurityDevice;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds no fields; each factory handed out reads only the entity passed to it, so results depend
 * on the kind and the entity alone.
 */
public class Conditions {
    /**
     * Builds one condition per supporting entity, in the collection's iteration order. Example:
     * TRIGGER_LIGHT_ON with three entities, two of which carry a SwitchComponent, gives a list of
     * two conditions and silently skips the third. A null kind or a kind without its own case
     * gives an empty list. A null collection throws NullPointerException at the loop. A new
     * ArrayList is built on each call.
     */
    public static List<ICondition> createConditions(ConditionType conditionName, Collection<Entity> entities) {
        // Fetched once, before the loop, because the factory depends only on the kind; getFactory
        // never returns null, so no check is needed here.
        ConditionFactory factory = getFactory(conditionName);
        List<ICondition> conditions = new ArrayList<>();
        // A duplicate entity is visited again and adds its condition once per occurrence. A null
        // element reaches createCondition: branches that call entity.get on it throw
        // NullPointerException, while the instanceof branches and the null-kind and default
        // factories return null for it.
        for (Entity entity : entities) {
            // A null result means this entity lacks the component or type the chosen kind needs.
            Condition condition = factory.createCondition(entity);
            // Dropping nulls here means every element of the returned list is a real condition, so
            // callers need no null checks when iterating it.
            if (condition != null) {
                conditions.add(condition);
            }
        }
        // Empty when no entity matched or the kind is null or unhandled; never null itself.
        return conditions;
    }

    /**
     * Maps a kind to a factory. Each call builds a fresh anonymous factory that keeps no state, so
     * one returned factory can be reused across many entities. The result is never null: a null
     * kind and any kind without its own case both get a factory whose createCondition returns null
     * for every entity.
     */
    public static ConditionFactory getFactory(ConditionType conditionName) {
        // Checked before the switch because switching on a null enum value throws
        // NullPointerException in Java.
        if (conditionName == null) {
            return new ConditionFactory() {
                @Override
                public Condition createCondition(Entity entity) {
                    return null;
                }
            };
        }
        // Every case returns, so nothing falls through. Most branches share one shape: fetch one
        // component type with entity.get, return null if it is absent, else return that
        // component's condition. Adding a kind means adding a case here; without one it falls to
        // default and yields no conditions.
        switch (conditionName) {
            // Trigger pair for a switch: isOn or isOff on the SwitchComponent, flagged with
            // setTrigger(true). CONDITION_LIGHT_ON and CONDITION_LIGHT_OFF further down make the
            // same calls without the flag.
            case TRIGGER_LIGHT_ON:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        SwitchComponent sw = entity.get(SwitchComponent.class);
                        // The ternary guards against the missing component; only then is sw
                        // dereferenced.
                        return sw == null ? null : sw.isOn().setTrigger(true);
                    }
                };
            case TRIGGER_LIGHT_OFF:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        SwitchComponent sw = entity.get(SwitchComponent.class);
                        return sw == null ? null : sw.isOff().setTrigger(true);
                    }
                };
            // Online and offline come from IConnectionComponent: isConnected for coming online,
            // isDisconnected for going offline, each flagged as a trigger.
            case TRIGGER_DEVICE_COMES_ONLINE:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IConnectionComponent connection = entity.get(IConnectionComponent.class);
                        return connection == null ? null : connection.isConnected().setTrigger(true);
                    }
                };
            case TRIGGER_DEVICE_GOES_OFFLINE:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IConnectionComponent connection = entity.get(IConnectionComponent.class);
                        return connection == null ? null : connection.isDisconnected().setTrigger(true);
                    }
                };
            // These two read ArmDisarmComponent through entity.get, unlike TRIGGER_DEVICE_ARMED
            // and TRIGGER_DEVICE_DISARMED below, which need the entity itself to implement
            // ISecurityDevice.
            case TRIGGER_SECURITY_SYSTEM_ARMED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        ArmDisarmComponent ad = entity.get(ArmDisarmComponent.class);
                        return ad == null ? null : ad.isArmed().setTrigger(true);
                    }
                };
            case TRIGGER_SECURITY_SYSTEM_DISARMED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        ArmDisarmComponent ad = entity.get(ArmDisarmComponent.class);
                        return ad == null ? null : ad.isDisarmed().setTrigger(true);
                    }
                };
            // Motion detected and not detected both come from IMotionSensorComponent, using
            // isMotionDetected and isMotionNotDetected.
            case TRIGGER_MOTION_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IMotionSensorComponent motion = entity.get(IMotionSensorComponent.class);
                        return motion == null ? null : motion.isMotionDetected().setTrigger(true);
                    }
                };
            case TRIGGER_MOTION_NOT_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IMotionSensorComponent motion = entity.get(IMotionSensorComponent.class);
                        return motion == null ? null : motion.isMotionNotDetected().setTrigger(true);
                    }
                };
            // Contact open maps to isOpen and contact closed to isClosed on
            // IContactSensorComponent.
            case TRIGGER_CONTACT_OPEN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IContactSensorComponent contact = entity.get(IContactSensorComponent.class);
                        return contact == null ? null : contact.isOpen().setTrigger(true);
                    }
                };
            case TRIGGER_CONTACT_CLOSED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IContactSensorComponent contact = entity.get(IContactSensorComponent.class);
                        return contact == null ? null : contact.isClosed().setTrigger(true);
                    }
                };
            // Needs two things at once: the entity must be a Doorbell, and it must carry a
            // Transmitter. Any other entity that has a Transmitter yields null here.
            case TRIGGER_DOORBELL_PRESSED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        // instanceof is false for null, so a null entity returns null in this
                        // branch instead of throwing.
                        if (entity instanceof Doorbell) {
                            Transmitter bell = entity.get(Transmitter.class);
                            // isPressed is always asked with argument 0 in this branch.
                            return bell == null ? null : bell.isPressed(0).setTrigger(true);
                        }
                        return null;
                    }
                };
            // Water detection pairs isWaterDetected and isWaterNotDetected on the WaterSensor
            // component.
            case TRIGGER_WATER_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        WaterSensor sensor = entity.get(WaterSensor.class);
                        return sensor == null ? null : sensor.isWaterDetected().setTrigger(true);
                    }
                };
            case TRIGGER_WATER_NOT_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        WaterSensor sensor = entity.get(WaterSensor.class);
                        return sensor == null ? null : sensor.isWaterNotDetected().setTrigger(true);
                    }
                };
            // Smoke kinds use isSmokeDetected and isSmokeNotDetected on the SmokeSensor component,
            // each flagged as a trigger.
            case TRIGGER_SMOKE_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        SmokeSensor smoke = entity.get(SmokeSensor.class);
                        return smoke == null ? null : smoke.isSmokeDetected().setTrigger(true);
                    }
                };
            case TRIGGER_SMOKE_NOT_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        SmokeSensor smoke = entity.get(SmokeSensor.class);
                        return smoke == null ? null : smoke.isSmokeNotDetected().setTrigger(true);
                    }
                };
            // Carbon monoxide kinds use isCarbonMonoxideDetected and isCarbonMonoxideNotDetected
            // on CarbonMonoxideSensor.
            case TRIGGER_CARBON_MONOXIDE_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        CarbonMonoxideSensor carbon = entity.get(CarbonMonoxideSensor.class);
                        return carbon == null ? null : carbon.isCarbonMonoxideDetected().setTrigger(true);
                    }
                };
            case TRIGGER_CARBON_MONOXIDE_NOT_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        CarbonMonoxideSensor carbon = entity.get(CarbonMonoxideSensor.class);
                        return carbon == null ? null : carbon.isCarbonMonoxideNotDetected().setTrigger(true);
                    }
                };
            // FireAngel kinds read IFireAngelSensor and map to isDangerDetected and
            // isDangerNotDetected.
            case TRIGGER_FIRE_ANGEL_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IFireAngelSensor fa = entity.get(IFireAngelSensor.class);
                        return fa == null ? null : fa.isDangerDetected().setTrigger(true);
                    }
                };
            case TRIGGER_FIRE_ANGEL_NOT_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IFireAngelSensor fa = entity.get(IFireAngelSensor.class);
                        return fa == null ? null : fa.isDangerNotDetected().setTrigger(true);
                    }
                };
            // Sunrise maps to isDawn and sunset to isDusk on IDuskSensorComponent; the names
            // differ from the kind names, so keep this pairing when editing.
            case TRIGGER_SUNRISE_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IDuskSensorComponent dusk = entity.get(IDuskSensorComponent.class);
                        return dusk == null ? null : dusk.isDawn().setTrigger(true);
                    }
                };
            case TRIGGER_SUNSET_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IDuskSensorComponent dusk = entity.get(IDuskSensorComponent.class);
                        return dusk == null ? null : dusk.isDusk().setTrigger(true);
                    }
                };
            // Only a SecurityModule entity qualifies, checked by class rather than by component.
            // Its condition comes from the module's conditions() builder asking for
            // SecurityState.ALARM_ACTIVATED.
            case TRIGGER_SECURITY_SYSTEM_ACTIVATED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        // The cast is safe only after this instanceof check; a non-module entity,
                        // or null, returns null.
                        if (entity instanceof SecurityModule) {
                            return ((SecurityModule) entity)
                                    .conditions()
                                    .isState(SecurityState.ALARM_ACTIVATED)
                                    .setTrigger(true);
                        }
                        return null;
                    }
                };
            // Checks the entity type, not a component: the entity must implement ISecurityDevice,
            // which supplies isArmedCondition and isDisarmedCondition directly.
            case TRIGGER_DEVICE_ARMED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        // An entity that has an ArmDisarmComponent but does not implement
                        // ISecurityDevice gets no condition from this kind.
                        if (entity instanceof ISecurityDevice) {
                            return ((ISecurityDevice) entity).isArmedCondition().setTrigger(true);
                        }
                        return null;
                    }
                };
            case TRIGGER_DEVICE_DISARMED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        if (entity instanceof ISecurityDevice) {
                            return ((ISecurityDevice) entity).isDisarmedCondition().setTrigger(true);
                        }
                        return null;
                    }
                };
            // Tampering reads the TamperSwitch component and uses isTampered.
            case TRIGGER_DEVICE_TAMPERED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        TamperSwitch ts = entity.get(TamperSwitch.class);
                        return ts == null ? null : ts.isTampered().setTrigger(true);
                    }
                };
            // Panic reads the PanicButton component and uses isPanicking.
            case TRIGGER_DEVICE_PANICKED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        PanicButton pb = entity.get(PanicButton.class);
                        return pb == null ? null : pb.isPanicking().setTrigger(true);
                    }
                };
            // Temperature triggers use becomesGreaterThan and becomesLessThan with a fixed
            // threshold of 20.0F; the kind carries no value, so every entity gets the same
            // threshold.
            case TRIGGER_TEMPERATURE_BECOMES_GREATER_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        Thermometer thermometer = entity.get(Thermometer.class);
                        // The condition is returned just as becomesGreaterThan builds it.
                        return thermometer == null ? null : thermometer.becomesGreaterThan(20.0F);
                    }
                };
            case TRIGGER_TEMPERATURE_BECOMES_LESS_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        Thermometer thermometer = entity.get(Thermometer.class);
                        return thermometer == null ? null : thermometer.becomesLessThan(20.0F);
                    }
                };
            // Humidity triggers look up HumiditySensor through entity.get and compare against a
            // fixed 50.0F, flagged with setTrigger(true).
            case TRIGGER_HUMIDITY_BECOMES_GREATER_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        HumiditySensor sensor = entity.get(HumiditySensor.class);
                        return sensor == null ? null : sensor.becomesGreaterThan(50.0F).setTrigger(true);
                    }
                };
            case TRIGGER_HUMIDITY_BECOMES_LESS_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        HumiditySensor sensor = entity.get(HumiditySensor.class);
                        return sensor == null ? null : sensor.becomesLessThan(50.0F).setTrigger(true);
                    }
                };
            // Battery level triggers look up BatterySensor through entity.get, with the same fixed
            // 50.0F threshold as humidity.
            case TRIGGER_BATTERY_BECOMES_GREATER_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        BatterySensor sensor = entity.get(BatterySensor.class);
                        return sensor == null ? null : sensor.becomesGreaterThan(50.0F);
                    }
                };
            case TRIGGER_BATTERY_BECOMES_LESS_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        BatterySensor sensor = entity.get(BatterySensor.class);
                        return sensor == null ? null : sensor.becomesLessThan(50.0F);
                    }
                };
            // BatterySensorSimple offers only a low or ok state, so these kinds take no threshold;
            // they use becomesBatteryLow and becomesBatteryOk.
            case TRIGGER_DEVICE_BATTERY_LOW:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        BatterySensorSimple bss = entity.get(BatterySensorSimple.class);
                        return bss == null ? null : bss.becomesBatteryLow();
                    }
                };
            case TRIGGER_DEVICE_BATTERY_OK:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        BatterySensorSimple bss = entity.get(BatterySensorSimple.class);
                        return bss == null ? null : bss.becomesBatteryOk();
                    }
                };
            // The CONDITION_ kinds start here. They use the same component lookups as the
            // triggers, but return the component's condition without setTrigger.
            case CONDITION_LIGHT_ON:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        SwitchComponent sw = entity.get(SwitchComponent.class);
                        // Same isOn call as TRIGGER_LIGHT_ON, left unflagged.
                        return sw == null ? null : sw.isOn();
                    }
                };
            case CONDITION_LIGHT_OFF:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        SwitchComponent sw = entity.get(SwitchComponent.class);
                        return sw == null ? null : sw.isOff();
                    }
                };
            // Connected and disconnected use isConnected and isDisconnected on
            // IConnectionComponent, like the online and offline triggers.
            case CONDITION_DEVICE_CONNECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IConnectionComponent connection = entity.get(IConnectionComponent.class);
                        return connection == null ? null : connection.isConnected();
                    }
                };
            case CONDITION_DEVICE_DISCONNECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IConnectionComponent connection = entity.get(IConnectionComponent.class);
                        return connection == null ? null : connection.isDisconnected();
                    }
                };
            // Motion conditions mirror the motion triggers on IMotionSensorComponent.
            case CONDITION_MOTION_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IMotionSensorComponent motion = entity.get(IMotionSensorComponent.class);
                        return motion == null ? null : motion.isMotionDetected();
                    }
                };
            case CONDITION_MOTION_NOT_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IMotionSensorComponent motion = entity.get(IMotionSensorComponent.class);
                        return motion == null ? null : motion.isMotionNotDetected();
                    }
                };
            // Contact conditions mirror the contact triggers on IContactSensorComponent.
            case CONDITION_CONTACT_OPEN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IContactSensorComponent contact = entity.get(IContactSensorComponent.class);
                        return contact == null ? null : contact.isOpen();
                    }
                };
            case CONDITION_CONTACT_CLOSED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IContactSensorComponent contact = entity.get(IContactSensorComponent.class);
                        return contact == null ? null : contact.isClosed();
                    }
                };
            // CONDITION_DUSK_DETECTED maps to isDusk; the same call backs TRIGGER_SUNSET_DETECTED.
            case CONDITION_DUSK_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IDuskSensorComponent dusk = entity.get(IDuskSensorComponent.class);
                        return dusk == null ? null : dusk.isDusk();
                    }
                };
            // CONDITION_DAWN_DETECTED maps to isDawn; the same call backs
            // TRIGGER_SUNRISE_DETECTED.
            case CONDITION_DAWN_DETECTED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        IDuskSensorComponent dusk = entity.get(IDuskSensorComponent.class);
                        return dusk == null ? null : dusk.isDawn();
                    }
                };
            // Unlike TRIGGER_DEVICE_ARMED, this reads ArmDisarmComponent, so an entity needs that
            // component rather than the ISecurityDevice type.
            case CONDITION_DEVICE_ARMED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        // Example: an entity implementing ISecurityDevice but lacking
                        // ArmDisarmComponent gets a TRIGGER_DEVICE_ARMED condition, yet null here.
                        ArmDisarmComponent ad = entity.get(ArmDisarmComponent.class);
                        return ad == null ? null : ad.isArmed();
                    }
                };
            case CONDITION_DEVICE_DISARMED:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        ArmDisarmComponent ad = entity.get(ArmDisarmComponent.class);
                        return ad == null ? null : ad.isDisarmed();
                    }
                };
            // Uses the same 20.0F threshold as the temperature triggers, with isGreaterThan and
            // isLessThan in place of the becomes forms.
            case CONDITION_TEMPERATURE_IS_GREATER_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        Thermometer thermometer = entity.get(Thermometer.class);
                        return thermometer == null ? null : thermometer.isGreaterThan(20.0F);
                    }
                };
            case CONDITION_TEMPERATURE_IS_LESS_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        Thermometer thermometer = entity.get(Thermometer.class);
                        return thermometer == null ? null : thermometer.isLessThan(20.0F);
                    }
                };
            // Humidity conditions share the fixed 50.0F threshold with the humidity triggers,
            // using isGreaterThan and isLessThan.
            case CONDITION_HUMIDITY_IS_GREATER_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        HumiditySensor sensor = entity.get(HumiditySensor.class);
                        return sensor == null ? null : sensor.isGreaterThan(50.0F);
                    }
                };
            case CONDITION_HUMIDITY_IS_LESS_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        HumiditySensor sensor = entity.get(HumiditySensor.class);
                        return sensor == null ? null : sensor.isLessThan(50.0F);
                    }
                };
            // Battery level conditions share the fixed 50.0F threshold with the battery triggers.
            case CONDITION_BATTERY_IS_GREATER_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        BatterySensor sensor = entity.get(BatterySensor.class);
                        return sensor == null ? null : sensor.isGreaterThan(50.0F);
                    }
                };
            case CONDITION_BATTERY_IS_LESS_THAN:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        BatterySensor sensor = entity.get(BatterySensor.class);
                        return sensor == null ? null : sensor.isLessThan(50.0F);
                    }
                };
            // isBatteryLow and isBatteryOk on BatterySensorSimple are the counterparts of
            // becomesBatteryLow and becomesBatteryOk above.
            case CONDITION_DEVICE_BATTERY_LOW:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        BatterySensorSimple bss = entity.get(BatterySensorSimple.class);
                        return bss == null ? null : bss.isBatteryLow();
                    }
                };
            case CONDITION_DEVICE_BATTERY_OK:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        BatterySensorSimple bss = entity.get(BatterySensorSimple.class);
                        return bss == null ? null : bss.isBatteryOk();
                    }
                };
            // Any ConditionType value without its own case lands here. Its factory returns null
            // for every entity, so createConditions yields an empty list rather than failing.
            default:
                return new ConditionFactory() {
                    @Override
                    public Condition createCondition(Entity entity) {
                        return null;
                    }
                };
        }
    }
}
