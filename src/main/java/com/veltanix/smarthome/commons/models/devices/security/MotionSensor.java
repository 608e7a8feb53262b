/*
 * Models a motion sensor as a SecurityDevice with state slots for arm state (slot 0, inherited),
 * motion (1), tamper (2), battery (3) and connection (4). Boolean checks and the *Now setters work
 * on the slots directly through getState and setState. Private components build Condition objects
 * over the same slots. conditions() returns a ConditionFactory that forwards to those components
 * and to the inherited arm/disarm component. copy() goes through a protected constructor that
 * registers new components bound to the copy.
 */
package com.veltanix.smarthome.commons.models.devices.security;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.components.IConnectionComponent;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IConnectible;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MotionSensor extends SecurityDevice implements IConnectible {

    /**
     * Slot 0 belongs to SecurityDevice.INDEX_ARM_DISARM. This numbering differs from
     * ContactSensor, where battery is slot 2 and connection slot 3, so indices cannot be swapped
     * between device classes.
     */
    public static final int INDEX_ACTIVATE_DEACTIVATE  = 1;
    public static final int INDEX_TAMPER = 2;
    public static final int INDEX_BATTERY_LOW_HIGH = 3;
    public static final int INDEX_CONNECT_DISCONNECT = 4;

    /**
     * Values for slot 1. "Not detected" is 0, the same number as battery low and disconnected;
     * only the slot index separates these meanings.
     */
    public static final Long VALUE_MOTION_DETECTED = 22L;
    public static final Long VALUE_MOTION_NOT_DETECTED = 0L;
    /**
     * These hide SecurityDevice's same-named constants with identical values (25, 0, 1, 0, 1).
     * BatterySensorImpl builds its Conditions from SecurityDevice's constants, while isBatteryLow
     * and isBatteryOk here read these. The two sets must keep equal numbers, or the boolean checks
     * and the rule Conditions would disagree.
     */
    public static final Long VALUE_TAMPERED = 25L;
    public static final Long VALUE_BATTERY_LOW = VALUE_MOTION_NOT_DETECTED;
    public static final Long VALUE_BATTERY_OK = 1L;
    public static final Long VALUE_DISCONNECTED = VALUE_BATTERY_LOW;
    public static final Long VALUE_CONNECTED = VALUE_BATTERY_OK;

    /**
     * Created per instance, so a copy gets components that point at itself. The battery component
     * is told slot 3 explicitly.
     */
    private IMotionSensorComponent motionSensorComponent = new MotionDetectionComponent();
    private TamperSwitch tamperDetectionComponent = new TamperSwitchImpl();
    private BatterySensorSimple batteryIndicatorComponent = new BatterySensorImpl(this,
        INDEX_BATTERY_LOW_HIGH);
    private IConnectionComponent connectionComponent = new ConnectionComponent();
    private ConditionFactory conditionFactory = new ConditionFactory();

    public MotionSensor() {
        addComponent(motionSensorComponent);
        addComponent(tamperDetectionComponent);
        addComponent(batteryIndicatorComponent);
        addComponent(connectionComponent);
    }

    /**
     * The initializers above run again for the copy, so every component added here is new and
     * bound to the copy rather than to original.
     */
    protected MotionSensor(final MotionSensor original) {
        super(original);
        addComponent(motionSensorComponent);
        addComponent(tamperDetectionComponent);
        addComponent(batteryIndicatorComponent);
        addComponent(connectionComponent);
    }

    public boolean isMotionDetected() {
        // Compares slot 1 with VALUE_MOTION_DETECTED (22), the same test the Condition from
        // MotionDetectionComponent encodes. An unset slot gives false.
        return VALUE_MOTION_DETECTED.equals(getState(INDEX_ACTIVATE_DEACTIVATE));
    }

    @Override
    public boolean isTampered() {
        // TamperSwitchImpl.isTamperedState performs the same comparison on slot 2, so the two
        // agree only while they share index and value.
        return VALUE_TAMPERED.equals(getState(INDEX_TAMPER));
    }

    public void tamperNow() {
        setState(INDEX_TAMPER, VALUE_TAMPERED);
    }

    @Override
    public boolean isBatteryLow() {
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
        // Armed (slot 0 equal to 38) and slot 1 equal to 22 gives true. Slot 1 at 0, or a disarmed
        // sensor, gives false.
        return isArmed() && isMotionDetected();
    }

    @Override
    public boolean isConnected() {
        // Slot 4 holding 1 reads as connected and 0 as disconnected; any other value makes both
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
        return DeviceType.ARC_MOTION_SENSOR;
    }

    public ConditionFactory conditions() {
        return conditionFactory;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_almdt_2000_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // The returned list is immutable and holds exactly one option.
        ConnectOption connectOption = ConnectOptionFactory.createConnectArc868();
        connectOption.setInstruction(R.string.connecting_motion_sensor);
        return Collections.singletonList(connectOption);
    }

    @Override
    public MotionSensor copy() {
        return new MotionSensor(this);
    }

    /**
     * Each method builds a new Condition on slot 1. The "-ing" variants use
     * RelationalOperator.EQUAL_ in place of EQUAL.
     */
    private class MotionDetectionComponent implements IMotionSensorComponent {

        @Override
        public Condition isMotionDetected() {
            return new Condition(MotionSensor.this, INDEX_ACTIVATE_DEACTIVATE,
                RelationalOperator.EQUAL, VALUE_MOTION_DETECTED);
        }

        @Override
        public Condition isDetectingMotion() {
            return new Condition(MotionSensor.this, INDEX_ACTIVATE_DEACTIVATE,
                RelationalOperator.EQUAL_, VALUE_MOTION_DETECTED);
        }

        @Override
        public Condition isMotionNotDetected() {
            return new Condition(MotionSensor.this, INDEX_ACTIVATE_DEACTIVATE,
                RelationalOperator.EQUAL, VALUE_MOTION_NOT_DETECTED);
        }

        @Override
        public Condition isNotDetectingMotion() {
            return new Condition(MotionSensor.this, INDEX_ACTIVATE_DEACTIVATE,
                RelationalOperator.EQUAL_, VALUE_MOTION_NOT_DETECTED);
        }
    }

    /**
     * Offers both a Condition over slot 2 and a direct boolean read of the same slot.
     */
    private class TamperSwitchImpl implements TamperSwitch {

        @Override
        public Condition isTampered() {
            return new Condition(MotionSensor.this, INDEX_TAMPER,
                RelationalOperator.EQUAL, VALUE_TAMPERED);
        }

        @Override
        public boolean isTamperedState() {
            return VALUE_TAMPERED.equals(getState(INDEX_TAMPER));
        }
    }

    private class ConnectionComponent implements IConnectionComponent {

        @Override
        public Condition isConnected() {
            return new Condition(MotionSensor.this, INDEX_CONNECT_DISCONNECT,
                    RelationalOperator.EQUAL, VALUE_CONNECTED);
        }

        @Override
        public Condition isBeingConnected() {
            return new Condition(MotionSensor.this, INDEX_CONNECT_DISCONNECT,
                    RelationalOperator.EQUAL_, VALUE_CONNECTED);
        }

        @Override
        public Condition isDisconnected() {
            return new Condition(MotionSensor.this, INDEX_CONNECT_DISCONNECT,
                    RelationalOperator.EQUAL, VALUE_DISCONNECTED);
        }

        @Override
        public Condition isBeingDisconnected() {
            return new Condition(MotionSensor.this, INDEX_CONNECT_DISCONNECT,
                    RelationalOperator.EQUAL_, VALUE_DISCONNECTED);
        }
    }


    /**
     * Inner class, so Java serialization of it also writes the enclosing MotionSensor. It exposes
     * only the EQUAL-based motion conditions, not isDetectingMotion or isNotDetectingMotion, and
     * each call builds a new Condition.
     */
    public class ConditionFactory implements Serializable {

        public Condition isArmed() {
            return armDisarmComponent.isArmed();
        }

        public Condition isDisarmed() {
            return armDisarmComponent.isDisarmed();
        }

        public Condition isMotionDetected() {
            return motionSensorComponent.isMotionDetected();
        }

        public Condition isMotionNotDetected() {
            return motionSensorComponent.isMotionNotDetected();
        }

        public Condition isTampered() {
            return tamperDetectionComponent.isTampered();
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
