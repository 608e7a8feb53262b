/*
 * Models a contact sensor as a SecurityDevice with numbered state slots: arm state in slot 0 (from
 * the base class), open/closed in slot 1, battery in slot 2 and connection in slot 3. The boolean
 * checks and the *Now setters read and write those slots directly through getState and setState.
 * Private components build Condition objects over the same slots. The ConditionFactory returned by
 * conditions() forwards to those components and to the inherited arm/disarm component, so every
 * Condition it returns names this sensor. copy() goes through a protected constructor that
 * registers new components bound to the copy.
 */
package com.veltanix.smarthome.commons.models.devices.security;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.components.IConnectionComponent;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IConnectible;
import com.veltanix.smarthome.commons.models.devices.IContactSensor;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ContactSensor extends SecurityDevice implements IContactSensor, IConnectible {

    /**
     * Slot indices for getState/setState. Slot 0 is already taken by
     * SecurityDevice.INDEX_ARM_DISARM, so these start at 1 and must not reuse it.
     */
    public static final int INDEX_ACTIVATE_DEACTIVATE  = 1;
    public static final int INDEX_BATTERY_LOW_HIGH = 2;
    public static final int INDEX_CONNECT_DISCONNECT = 3;

    /**
     * Values stored in slot 1. If the slot holds any other value, or none, both isOpen and
     * isClosed return false.
     */
    public static final Long VALUE_OPENED = 22L;
    public static final Long VALUE_CLOSED = 23L;

    /**
     * These initializers run after the SecurityDevice constructor has added the arm/disarm
     * component, so the base component is always registered first. The battery component receives
     * this instance and slot 2 explicitly because BatterySensorImpl is a static nested class with
     * no outer reference.
     */
    private ContactSensorComponent contactSensorComponent = new ContactSensorComponent();
    private BatterySensorSimple batteryIndicatorComponent = new BatterySensorImpl(this,
        INDEX_BATTERY_LOW_HIGH);
    private IConnectionComponent connectionComponent = new ConnectionComponent();
    private ConditionFactory conditionFactory = new ConditionFactory();

    public ContactSensor() {
        addComponent(contactSensorComponent);
        addComponent(batteryIndicatorComponent);
        addComponent(connectionComponent);
    }

    /**
     * The field initializers run again for the copy, so the components registered here are new
     * objects bound to the copy, not to original. Any state carried over comes only from the
     * superclass constructor.
     */
    protected ContactSensor(final ContactSensor original) {
        super(original);
        addComponent(contactSensorComponent);
        addComponent(batteryIndicatorComponent);
        addComponent(connectionComponent);
    }

    @Override
    public boolean isOpen() {
        // Calling equals on the constant means a null slot value yields false instead of throwing.
        return VALUE_OPENED.equals(getState(INDEX_ACTIVATE_DEACTIVATE));
    }

    @Override
    public boolean isClosed() {
        return VALUE_CLOSED.equals(getState(INDEX_ACTIVATE_DEACTIVATE));
    }

    @Override
    public boolean isBatteryLow() {
        // VALUE_BATTERY_LOW (0) and VALUE_BATTERY_OK (1) come from SecurityDevice and share their
        // numbers with VALUE_DISCONNECTED and VALUE_CONNECTED; only the slot index tells them
        // apart.
        return VALUE_BATTERY_LOW.equals(getState(INDEX_BATTERY_LOW_HIGH));
    }

    public void setBatteryLowNow() {
        setState(INDEX_BATTERY_LOW_HIGH, VALUE_BATTERY_LOW);
    }

    @Override
    public boolean isBatteryOk() {
        return VALUE_BATTERY_OK.equals(getState(INDEX_BATTERY_LOW_HIGH));
    }

    public void setBatteryOkNow() {
        setState(INDEX_BATTERY_LOW_HIGH, VALUE_BATTERY_OK);
    }

    @Override
    public boolean isIntrusionDetected() {
        // Uses current state only. The sensor must be armed (slot 0) and slot 1 must equal
        // VALUE_OPENED; a closed or unset contact, or a disarmed sensor, gives false.
        return isArmed() && isOpen();
    }

    @Override
    public boolean isTampered() {
        // This sensor has no tamper slot, so tamper is reported as absent in every state.
        return false;
    }

    @Override
    public boolean isConnected() {
        // Slot 3 holding 1 reads as connected and 0 as disconnected; any other value makes both
        // checks false.
        return VALUE_CONNECTED.equals(getState(INDEX_CONNECT_DISCONNECT));
    }

    public void connectNow() {
        setState(INDEX_CONNECT_DISCONNECT, VALUE_CONNECTED);
    }

    @Override
    public boolean isDisconnected() {
        return VALUE_DISCONNECTED.equals(getState(INDEX_CONNECT_DISCONNECT));
    }

    public void disconnectNow() {
        setState(INDEX_CONNECT_DISCONNECT, VALUE_DISCONNECTED);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ARC_CONTACT_SENSOR;
    }

    /**
     * Returns the same factory object each time, while each of its methods builds a fresh
     * Condition.
     */
    public ConditionFactory conditions() {
        return conditionFactory;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_almst_2000_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // Collections.singletonList returns an immutable list with exactly one option, so callers
        // cannot add or remove entries.
        ConnectOption connectOption = ConnectOptionFactory.createConnectArc868();
        connectOption.setInstruction(R.string.connecting_contact_sensor);
        return Collections.singletonList(connectOption);
    }

    @Override
    public ContactSensor copy() {
        return new ContactSensor(this);
    }

    /**
     * Each method builds a new Condition on slot 1 of the enclosing sensor. The "being" variants
     * differ from the plain ones only by using RelationalOperator.EQUAL_ instead of EQUAL.
     */
    private class ContactSensorComponent implements IContactSensorComponent {

        @Override
        public Condition isOpen() {
            return new Condition(ContactSensor.this, INDEX_ACTIVATE_DEACTIVATE,
                RelationalOperator.EQUAL, VALUE_OPENED);
        }

        @Override
        public Condition isBeingOpened() {
            return new Condition(ContactSensor.this, INDEX_ACTIVATE_DEACTIVATE,
                RelationalOperator.EQUAL_, VALUE_OPENED);
        }

        @Override
        public Condition isClosed() {
            return new Condition(ContactSensor.this, INDEX_ACTIVATE_DEACTIVATE,
                RelationalOperator.EQUAL, VALUE_CLOSED);
        }

        @Override
        public Condition isBeingClosed() {
            return new Condition(ContactSensor.this, INDEX_ACTIVATE_DEACTIVATE,
                RelationalOperator.EQUAL_, VALUE_CLOSED);
        }
    }

    /**
     * Follows the same pattern as the contact component, but tests slot 3 against the inherited
     * connected (1) and disconnected (0) values.
     */
    private class ConnectionComponent implements IConnectionComponent {

        @Override
        public Condition isConnected() {
            return new Condition(ContactSensor.this, INDEX_CONNECT_DISCONNECT,
                    RelationalOperator.EQUAL, VALUE_CONNECTED);
        }

        @Override
        public Condition isBeingConnected() {
            return new Condition(ContactSensor.this, INDEX_CONNECT_DISCONNECT,
                    RelationalOperator.EQUAL_, VALUE_CONNECTED);
        }

        @Override
        public Condition isDisconnected() {
            return new Condition(ContactSensor.this, INDEX_CONNECT_DISCONNECT,
                    RelationalOperator.EQUAL, VALUE_DISCONNECTED);
        }

        @Override
        public Condition isBeingDisconnected() {
            return new Condition(ContactSensor.this, INDEX_CONNECT_DISCONNECT,
                    RelationalOperator.EQUAL_, VALUE_DISCONNECTED);
        }
    }

    /**
     * Inner (non-static) class, so it holds its ContactSensor, and Java serialization of it also
     * writes that sensor. It exposes arm, contact, battery and connection conditions, but not the
     * "being connected/disconnected" variants.
     */
    public class ConditionFactory implements IContactSensorComponent, Serializable {

        public Condition isArmed() {
            return armDisarmComponent.isArmed();
        }

        public Condition isDisarmed() {
            return armDisarmComponent.isDisarmed();
        }

        @Override
        public Condition isOpen() {
            return contactSensorComponent.isOpen();
        }

        @Override
        public Condition isBeingOpened() {
            return contactSensorComponent.isBeingOpened();
        }

        @Override
        public Condition isClosed() {
            return contactSensorComponent.isClosed();
        }

        @Override
        public Condition isBeingClosed() {
            return contactSensorComponent.isBeingClosed();
        }

        public Condition isBatteryLow() {
            return batteryIndicatorComponent.isBatteryLow();
        }

        public Condition isBatteryOk() {
            return batteryIndicatorComponent.isBatteryOk();
        }

        public Condition isConnected() {
            return connectionComponent.isConnected();
        }

        public Condition isDisconnected() {
            return connectionComponent.isDisconnected();
        }
    }
}
