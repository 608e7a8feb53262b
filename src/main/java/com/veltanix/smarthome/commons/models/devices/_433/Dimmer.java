/*
 * Adds a dim level to the switch model: state slot 1 holds the level, read back clamped between
 * VALUE_OFF and 15. The private DimmerComponent, registered with the base device, creates dim
 * actions and works out a percentage from the level. The public ActionFactory, returned by
 * actions() and also held in a public field, forwards on/off requests to the inherited
 * switchComponent and dim requests to that component. setLevel rejects out-of-range input, whereas
 * dimNow stores whatever it receives.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IDimmer;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.Arrays;
import java.util.List;

public class Dimmer extends Switch implements IDimmer {

    //Indices
    public static final int INDEX_DIM = 1;

    //Values
    public static final int MIN_DIM_LEVEL = 1;
    public static final int MAX_DIM_LEVEL = 15;

    private DimmerComponent dimmerComponent;
    /**
     * Public, unlike the component; callers may reach the same factory directly or through
     * actions().
     */
    public ActionFactory actionFactory;

    public Dimmer() {
        dimmerComponent = new DimmerComponent();
        addComponent(dimmerComponent);
        actionFactory = new ActionFactory();
    }

    protected Dimmer(Dimmer source) {
        // super(source) copies the base device first; the new component and factory are then bound
        // to this copy.
        super(source);
        dimmerComponent = new DimmerComponent();
        addComponent(dimmerComponent);
        actionFactory = new ActionFactory();
    }

    @Override
    public boolean hasLevel() {
        // True as soon as slot 1 holds any value; getLevel falls back to VALUE_OFF when it does
        // not.
        return hasState(INDEX_DIM);
    }

    @Override
    public int getLevel() {
        // A missing slot reads as VALUE_OFF and is then clamped, so a stored 40 reads back as 15.
        return constrain(getState(INDEX_DIM, VALUE_OFF).intValue());
    }

    /**
     * Clamps to VALUE_OFF at the bottom rather than MIN_DIM_LEVEL, and to MAX_DIM_LEVEL at the
     * top.
     */
    private int constrain(int value) {
        if (value > MAX_DIM_LEVEL) {
            value = MAX_DIM_LEVEL;
        } else if (value < VALUE_OFF) {
            value = VALUE_OFF.intValue();
        }

        return value;
    }

    @Override
    public void setLevel(Long value) {
        // Out-of-range input is logged and ignored, leaving the stored level unchanged.
        if (value >= VALUE_OFF && value <= MAX_DIM_LEVEL) {
            setState(INDEX_DIM, value);
        } else {
            Log.e("Invalid dim value: " + value);
        }
    }

    public void dimNow(int percentage) {
        // No range check; values beyond 15 are stored and only clamped when read through getLevel.
        setState(INDEX_DIM, percentage);
    }

    @Override
    public IDimmer.IActionFactory actions() {
        return actionFactory;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.DIMMER;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_dimmer_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption connectArc433 = ConnectOptionFactory.createConnectArc433();
        ConnectOption cloneArc433 = ConnectOptionFactory.createCloneArc433();
        cloneArc433.setInstruction(R.string.press_the_on_button_on_your_transmitter);
        return Arrays.asList(connectArc433, cloneArc433);
    }

    @Override
    public Dimmer copy() {
        return new Dimmer(this);
    }

    @Override
    public int getMaxLevel() {
        return MAX_DIM_LEVEL;
    }

    /**
     * The inner class has the same simple name as the interface it implements, so the interface
     * must be written fully qualified; inside Dimmer the plain name means this class.
     */
    private class DimmerComponent implements com.veltanix.smarthome.commons.models.components.DimmerComponent {
        @Override
        public Action dim(int level) {
            // The level is placed in the action as given, without clamping.
            return new Action(Dimmer.this, INDEX_DIM, level);
        }

        @Override
        public int getDimLevelInPercent() {
            // Level and maximum both shift by one, giving steps of 100/16 = 6.25: level 15 maps to
            // 100, level 7 to 50.
            return toPercent(getLevel() + 1, getMaxLevel() + 1);
        }

        private int toPercent(int min, int max) {
            // Float arithmetic then Math.round, e.g. level 4 gives 5 * 6.25 = 31.25, returned as
            // 31.
            float factor = 100f / max;
            return Math.round(min * factor);
        }

        @Override
        public int getMaxDimLevel() {
            return MAX_DIM_LEVEL;
        }
    }

    public class ActionFactory implements IDimmer.IActionFactory, com.veltanix.smarthome.commons.models.components.DimmerComponent {

        @Override
        public Action turnOn() {
            return switchComponent.turnOn();
        }

        @Override
        public Action turnGroupOff() {
            // Group-off builds the same action as turnOff.
            return switchComponent.turnOff();
        }

        @Override
        public Action turnOff() {
            return switchComponent.turnOff();
        }

        @Override
        public Action dim(int level) {
            // Dim calls forward to dimmerComponent, so both routes produce identical actions.
            return dimmerComponent.dim(level);
        }

        @Override
        public int getMaxDimLevel() {
            return dimmerComponent.getMaxDimLevel();
        }

        @Override
        public int getDimLevelInPercent() {
            return dimmerComponent.getDimLevelInPercent();
        }
    }
}
