/*
 * Base class for security devices. It reserves state slot 0 for arm/disarm and defines the numbers
 * stored there and in the battery and connection slots of subclasses. Both constructors register
 * an arm/disarm component before any subclass field initializer runs. That component builds Action
 * objects aimed at slot 0 and Condition objects testing it, while armNow/disarmNow and
 * isArmed/isDisarmed write and read the slot directly. BatterySensorImpl is shared by subclasses,
 * each telling it which entity and slot to test. Subclasses supply the connection, intrusion and
 * tamper answers.
 */
package com.veltanix.smarthome.commons.models.devices.security;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.ArmDisarmComponent;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.ISecurityDevice;

import java.io.Serializable;

public abstract class SecurityDevice extends Device implements ISecurityDevice {

    /**
     * Slot 0 is reserved here, and the subclasses shown number their own slots from 1.
     */
    public static final int INDEX_ARM_DISARM = 0;

    public static final Long VALUE_ARM = 38L;
    public static final Long VALUE_DISARM = 39L;
    public static final Long VALUE_TAMPERED = 25L;
    /**
     * Battery and connection values share the numbers 0 and 1, so a value only has meaning
     * together with the slot it sits in.
     */
    public static final Long VALUE_BATTERY_LOW = 0L;
    public static final Long VALUE_BATTERY_OK = 1L;
    public static final Long VALUE_DISCONNECTED = VALUE_BATTERY_LOW;
    public static final Long VALUE_CONNECTED = VALUE_BATTERY_OK;
    public static final Long VALUE_PANIC = 21L;

    /**
     * Protected so that subclass ConditionFactory classes can forward arm and disarm Conditions to
     * it.
     */
    protected ArmDisarmComponent armDisarmComponent;

    protected SecurityDevice() {
        super();
        // Runs before subclass field initializers, so at this point only this component exists to
        // be added.
        addComponent(armDisarmComponent = new ArmDisarmComponentImpl());
    }

    protected SecurityDevice(final Device original) {
        super(original);
        // Creates a new component bound to the new instance, so Conditions built from a copy name
        // the copy, not original.
        addComponent(armDisarmComponent = new ArmDisarmComponentImpl());
    }

    @Override
    public boolean isArmed() {
        // isArmed and isDisarmed are not complements: if slot 0 holds neither 38 nor 39, both
        // return false.
        return VALUE_ARM.equals(getState(INDEX_ARM_DISARM));
    }

    @Override
    public Condition isArmedCondition() {
        return armDisarmComponent.isArmed();
    }

    @Override
    public Action arm() {
        // Only builds an Action naming this device, slot 0 and VALUE_ARM. Unlike armNow, it does
        // not call setState.
        return armDisarmComponent.arm();
    }

    @Override
    public void armNow() {
        setState(INDEX_ARM_DISARM, VALUE_ARM);
    }

    @Override
    public boolean isDisarmed() {
        return VALUE_DISARM.equals(getState(INDEX_ARM_DISARM));
    }

    @Override
    public Condition isDisarmedCondition() {
        return armDisarmComponent.isDisarmed();
    }

    @Override
    public Action disarm() {
        return armDisarmComponent.disarm();
    }

    @Override
    public void disarmNow() {
        setState(INDEX_ARM_DISARM, VALUE_DISARM);
    }

    public ActionFactory actions() {
        // Returns a new factory on each call, unlike the cached condition factories in subclasses.
        // It forwards to this object's arm() and disarm(), so subclass overrides of those apply.
        return new ActionFactory();
    }

    public abstract boolean isConnected();

    public abstract boolean isDisconnected();

    public abstract boolean isIntrusionDetected();

    public abstract boolean isTampered();

    class ArmDisarmComponentImpl implements ArmDisarmComponent {

        @Override
        public Action arm() {
            return new Action(SecurityDevice.this, INDEX_ARM_DISARM, VALUE_ARM);
        }

        @Override
        public Action disarm() {
            return new Action(SecurityDevice.this, INDEX_ARM_DISARM, VALUE_DISARM);
        }

        @Override
        public Condition isArmed() {
            return new Condition(SecurityDevice.this, INDEX_ARM_DISARM,
                RelationalOperator.EQUAL, VALUE_ARM);
        }

        @Override
        public Condition isBeingArmed() {
            return new Condition(SecurityDevice.this, INDEX_ARM_DISARM,
                RelationalOperator.EQUAL_, VALUE_ARM);
        }

        @Override
        public Condition isDisarmed() {
            return new Condition(SecurityDevice.this, INDEX_ARM_DISARM,
                RelationalOperator.EQUAL, VALUE_DISARM);
        }

        @Override
        public Condition isBeingDisarmed() {
            return new Condition(SecurityDevice.this, INDEX_ARM_DISARM,
                RelationalOperator.EQUAL_, VALUE_DISARM);
        }
    }

    /**
     * Static nested class, so it has no outer instance and receives the entity and slot
     * explicitly. The subclasses pass their own battery slot: 2 for ContactSensor, 3 for
     * MotionSensor and 1 for RemoteControl. It always compares against SecurityDevice's
     * VALUE_BATTERY_LOW and VALUE_BATTERY_OK.
     */
    static class BatterySensorImpl implements BatterySensorSimple {

        private Entity entity;
        private int batteryFunctionIndex;

        BatterySensorImpl(final Entity entity, final int batteryFunctionIndex) {
            this.entity = entity;
            this.batteryFunctionIndex = batteryFunctionIndex;
        }

        @Override
        public Condition isBatteryLow() {
            return new Condition(entity, batteryFunctionIndex,
                RelationalOperator.EQUAL, VALUE_BATTERY_LOW);
        }

        @Override
        public Condition becomesBatteryLow() {
            // Uses the same EQUAL test as isBatteryLow, marked with setTrigger(true); the value
            // that call returns becomes the result.
            return new Condition(entity, batteryFunctionIndex, RelationalOperator.EQUAL,
                VALUE_BATTERY_LOW).setTrigger(true);
        }

        @Override
        public Condition isBatteryOk() {
            return new Condition(entity, batteryFunctionIndex,
                RelationalOperator.EQUAL, VALUE_BATTERY_OK);
        }

        @Override
        public Condition becomesBatteryOk() {
            return new Condition(entity, batteryFunctionIndex, RelationalOperator.EQUAL, VALUE_BATTERY_OK)
                    .setTrigger(true);
        }
    }

    public class ActionFactory implements Serializable {

        public Action arm() {
            return SecurityDevice.this.arm();
        }

        public Action disarm() {
            return SecurityDevice.this.disarm();
        }
    }
}
