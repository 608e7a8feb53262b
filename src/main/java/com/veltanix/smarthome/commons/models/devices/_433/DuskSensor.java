/*
 * Models a dusk sensor whose state slot 0 holds 1 at dusk and 0 at dawn, with local getters and
 * setters for each. The private DuskSensorComponent, registered with the base device, builds four
 * Condition objects over that slot: dusk and dawn each with EQUAL, and their detected variants
 * with EQUAL_. The public ConditionFactory returned by conditions() exposes only the two EQUAL
 * forms. Pairing offers a single transmitter connect option prompting the learn switch.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class DuskSensor extends Device {

    // Indexes
    public static final int INDEX_ACTIVATE_DEACTIVATE = 0;

    // Values
    public static final Long VALUE_DUSK = 1L;
    public static final Long VALUE_DAWN = 0L;

    /**
     * Typed as the interface, so ConditionFactory depends only on its methods.
     */
    private IDuskSensorComponent duskSensorComponent;

    private ConditionFactory conditionFactory;

    public DuskSensor() {
        duskSensorComponent = new DuskSensorComponent();
        addComponent(duskSensorComponent);
        conditionFactory = new ConditionFactory();
    }

    protected DuskSensor(DuskSensor source) {
        // super(source) copies the base device; the new component and factory are bound to the
        // copy, not the source.
        super(source);
        duskSensorComponent = new DuskSensorComponent();
        addComponent(duskSensorComponent);
        conditionFactory = new ConditionFactory();
    }

    public boolean isDawn() {
        // A null state reads as neither dawn nor dusk, since equals on the constant returns false.
        return VALUE_DAWN.equals(getState(INDEX_ACTIVATE_DEACTIVATE));
    }

    public void setDawn() {
        setState(INDEX_ACTIVATE_DEACTIVATE, VALUE_DAWN);
    }

    public boolean isDusk() {
        return VALUE_DUSK.equals(getState(INDEX_ACTIVATE_DEACTIVATE));
    }

    public void setDusk() {
        setState(INDEX_ACTIVATE_DEACTIVATE, VALUE_DUSK);
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.DUSK_SENSOR;
    }

    public ConditionFactory conditions() {
        return conditionFactory;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_abst_604_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption connectArc433 = ConnectOptionFactory.createConnectArcTransmitter433();
        // Only a transmitter connect option, with no clone flow; the prompt asks to toggle the
        // learn switch to set.
        connectArc433.setInstruction(R.string.toggle_the_learn_switch_to_set);
        connectArc433.setMessage(R.string.waiting_for_set_signal);
        return Collections.singletonList(connectArc433);
    }

    @Override
    public DuskSensor copy() {
        return new DuskSensor(this);
    }

    private class DuskSensorComponent implements IDuskSensorComponent {

        @Override
        public Condition isDusk() {
            return new Condition(DuskSensor.this, INDEX_ACTIVATE_DEACTIVATE, RelationalOperator.EQUAL, VALUE_DUSK.longValue());
        }

        @Override
        public Condition isDuskDetected() {
            // Same slot and value as isDusk, differing only in the EQUAL_ operator.
            return new Condition(DuskSensor.this, INDEX_ACTIVATE_DEACTIVATE, RelationalOperator.EQUAL_, VALUE_DUSK.longValue());
        }

        @Override
        public Condition isDawn() {
            return new Condition(DuskSensor.this, INDEX_ACTIVATE_DEACTIVATE, RelationalOperator.EQUAL, VALUE_DAWN.longValue());
        }

        @Override
        public Condition isDawnDetected() {
            // Same slot and value as isDawn, differing only in the EQUAL_ operator.
            return new Condition(DuskSensor.this, INDEX_ACTIVATE_DEACTIVATE, RelationalOperator.EQUAL_, VALUE_DAWN.longValue());
        }
    }

    /**
     * Exposes two of the four component conditions; the detected variants are reachable only
     * through the registered component.
     */
    public class ConditionFactory implements Serializable {

        public Condition isDusk() {
            return duskSensorComponent.isDusk();
        }

        public Condition isDawn() {
            return duskSensorComponent.isDawn();
        }
    }
}
