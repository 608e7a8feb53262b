/*
 * Models a 433 MHz motion sensor whose whole state is one slot, index 0, holding 1 when motion is
 * detected and 0 when it is not. The setters and checks read and write that slot directly, while a
 * private component builds Condition objects over it and a public ConditionFactory hands out two
 * of those conditions. Both helpers are inner classes bound to the sensor that created them, so
 * each constructor builds fresh ones and registers the component with addComponent.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 433 MHz Arc motion sensor
 */
public class MotionSensor extends Device {

    public static final Long VALUE_MOTION_NOT_DETECTED = 0L;
    public static final Long VALUE_MOTION_DETECTED = 1L;
    public static final int INDEX_ACTIVATE_DEACTIVATE = 0;
    /**
     * Inner-class instance tied to this sensor; a copy never shares it.
     */
    private IMotionSensorComponent motionSensorComponent;
    private ConditionFactory conditionFactory;

    public MotionSensor() {
        motionSensorComponent = new MotionDetectionComponent();
        conditionFactory = new ConditionFactory();
        addComponent(motionSensorComponent);
    }

    /**
     * A copy needs fresh helpers because inner classes capture their outer instance, and reusing
     * the ones from o would make the copy's conditions point at the original sensor.
     */
    protected MotionSensor(MotionSensor o) {
        super(o);
        motionSensorComponent = new MotionDetectionComponent();
        conditionFactory = new ConditionFactory();
        addComponent(motionSensorComponent);
    }

    public boolean isNotDetectingMotion() {
        // Calling equals on the constant means a null state gives false here and in
        // isDetectingMotion, so an unset sensor counts as neither detecting nor not detecting.
        return VALUE_MOTION_NOT_DETECTED.equals(getState(INDEX_ACTIVATE_DEACTIVATE));
    }

    public void setNoMotionDetected() {
        setState(INDEX_ACTIVATE_DEACTIVATE, VALUE_MOTION_NOT_DETECTED);
    }

    public boolean isDetectingMotion() {
        return VALUE_MOTION_DETECTED.equals(getState(INDEX_ACTIVATE_DEACTIVATE));
    }

    public void setMotionDetected() {
        setState(INDEX_ACTIVATE_DEACTIVATE, VALUE_MOTION_DETECTED);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.MOTION_SENSOR;
    }

    public ConditionFactory conditions() {
        return conditionFactory;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_motion_sensor_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption option = ConnectOptionFactory.createConnectArcTransmitter433();
        option.setInstruction(R.string.toggle_the_learn_switch_to_set);
        option.setMessage(R.string.waiting_for_set_signal);
        return Collections.singletonList(option);
    }


    @Override
    public MotionSensor copy() {
        return new MotionSensor(this);
    }


    private class MotionDetectionComponent implements IMotionSensorComponent {

        @Override
        public Condition isMotionDetected() {
            return new Condition(MotionSensor.this, INDEX_ACTIVATE_DEACTIVATE, RelationalOperator.EQUAL, VALUE_MOTION_DETECTED);
        }

        /**
         * Uses the same slot and value as isMotionDetected but with the EQUAL_ operator; the
         * public ConditionFactory exposes only the EQUAL forms.
         */
        @Override
        public Condition isDetectingMotion() {
            return new Condition(MotionSensor.this, INDEX_ACTIVATE_DEACTIVATE, RelationalOperator.EQUAL_, VALUE_MOTION_DETECTED);
        }

        @Override
        public Condition isMotionNotDetected() {
            return new Condition(MotionSensor.this, INDEX_ACTIVATE_DEACTIVATE, RelationalOperator.EQUAL, VALUE_MOTION_NOT_DETECTED);
        }

        @Override
        public Condition isNotDetectingMotion() {
            return new Condition(MotionSensor.this, INDEX_ACTIVATE_DEACTIVATE, RelationalOperator.EQUAL_, VALUE_MOTION_NOT_DETECTED);
        }
    }


    /**
     * Because this is a non-static inner class, serializing the factory also serializes the sensor
     * it belongs to.
     */
    public class ConditionFactory implements Serializable {

        public Condition isMotionDetected() {
            return motionSensorComponent.isMotionDetected();
        }

        public Condition isMotionNotDetected() {
            return motionSensorComponent.isMotionNotDetected();
        }

    }

}
