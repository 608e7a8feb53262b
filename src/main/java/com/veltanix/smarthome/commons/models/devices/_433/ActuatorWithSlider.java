/*
 * Extends the switch model with a dim level stored in state slot 1, clamped when read to the range
 * from VALUE_OFF up to 15. SliderComponent, registered with the base device, creates dim actions
 * and turns the current level into a percentage. The public ActionFactory returned by actions()
 * joins the inherited switch actions with those slider operations by forwarding to switchComponent
 * and sliderComponent. setLevel checks its input, while dimNow writes unchecked and leaves
 * clamping to getLevel.
 */
package com.veltanix.smarthome.commons.models.devices._433;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.DimmerComponent;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IDimmer;
import com.veltanix.smarthome.commons.utils.Log;

import java.util.Arrays;
import java.util.List;

public class ActuatorWithSlider extends Switch implements IDimmer {

    //Indices
    public static final int INDEX_DIM = 1;

    //Values
    public static final int MIN_DIM_LEVEL = 1;
    public static final int MAX_DIM_LEVEL = 15;

    private SliderComponent sliderComponent;
    /**
     * Not registered as a component; it only forwards calls to the registered slider and the
     * inherited switch component.
     */
    private ActionFactory actionFactory;

    public ActuatorWithSlider() {
        sliderComponent = new SliderComponent();
        addComponent(sliderComponent);
        actionFactory = new ActionFactory();
    }

    protected ActuatorWithSlider(ActuatorWithSlider source) {
        // super(source) copies the base device first; the new slider and factory are bound to this
        // copy rather than to the source.
        super(source);
        sliderComponent = new SliderComponent();
        addComponent(sliderComponent);
        actionFactory = new ActionFactory();
    }

    @Override
    public boolean hasLevel() {
        // Reports only whether slot 1 holds a value; getLevel instead substitutes VALUE_OFF when
        // it is absent.
        return hasState(INDEX_DIM);
    }

    @Override
    public int getLevel() {
        // A missing slot reads as VALUE_OFF and the result is clamped, so a stored 20 reads back
        // as 15.
        return constrain(getState(INDEX_DIM, VALUE_OFF).intValue());
    }

    /**
     * The upper bound is MAX_DIM_LEVEL, but the lower bound is VALUE_OFF rather than
     * MIN_DIM_LEVEL.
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
        // Values outside VALUE_OFF to 15 are only logged; the previous level stays in place.
        if (value >= VALUE_OFF && value <= MAX_DIM_LEVEL) {
            setState(INDEX_DIM, value);
        } else {
            Log.e("Invalid dim value: " + value);
        }
    }

    public void dimNow(int percentage) {
        // The argument is stored as given with no range check; an out-of-range value is clamped
        // only when read back through getLevel.
        setState(INDEX_DIM, percentage);
    }

    @Override
    public IDimmer.IActionFactory actions() {
        return actionFactory;
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ACTUATORWITHSLIDER;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_actuatorwithslider_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        ConnectOption arc433 = ConnectOptionFactory.createConnectArc433();
        ConnectOption cloneArc433 = ConnectOptionFactory.createCloneArc433();
        cloneArc433.setInstruction(R.string.press_the_on_button_on_your_transmitter);
        return Arrays.asList(arc433, cloneArc433);
    }

    @Override
    public ActuatorWithSlider copy() {
        return new ActuatorWithSlider(this);
    }

    @Override
    public int getMaxLevel() {
        return MAX_DIM_LEVEL;
    }

    private class SliderComponent implements DimmerComponent {

        @Override
        public Action dim(int level) {
            // The level goes into the action unclamped; nothing here limits it to the dim range.
            return new Action(ActuatorWithSlider.this, INDEX_DIM, level);
        }

        @Override
        public int getDimLevelInPercent() {
            // Both level and maximum are shifted up by one, so with a maximum of 15 each step is
            // worth 100/16 = 6.25: level 15 gives 100 and level 7 gives 50.
            return toPercent(getLevel() + 1, getMaxLevel() + 1);
        }

        private int toPercent(int min, int max) {
            // Float division keeps the fraction; Math.round then rounds to nearest, e.g. level 2
            // gives 3 * 6.25 = 18.75, returned as 19.
            float factor = 100f / max;
            return Math.round(min * factor);
        }

        @Override
        public int getMaxDimLevel() {
            return MAX_DIM_LEVEL;
        }
    }

    public class ActionFactory implements IDimmer.IActionFactory, DimmerComponent {

        @Override
        public Action turnOn() {
            return switchComponent.turnOn();
        }

        @Override
        public Action turnOff() {
            return switchComponent.turnOff();
        }

        @Override
        public Action turnGroupOff() {
            // Group-off produces exactly the same action as a single turnOff.
            return switchComponent.turnOff();
        }

        @Override
        public Action dim(int level) {
            // The dimmer half of the factory delegates to sliderComponent, so both routes build
            // identical actions and report the same percentage.
            return sliderComponent.dim(level);
        }

        @Override
        public int getMaxDimLevel() {
            return sliderComponent.getMaxDimLevel();
        }

        @Override
        public int getDimLevelInPercent() {
            return sliderComponent.getDimLevelInPercent();
        }
    }
}
