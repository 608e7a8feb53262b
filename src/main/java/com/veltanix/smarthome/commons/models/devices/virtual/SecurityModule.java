package com.veltanix.smarthome.commons.models.devices.virtual;

import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.ArmDisarmComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * This is a virtual device for receiving and sending security information
 */
public class SecurityModule extends Device {

    /**
     * The default id of the module
     */
    public static final long ID = 100663299L;

    /**
     * Two separate indices: 0 holds a SecurityState ordinal, 15 holds the arm/disarm command
     * value. armNow and disarmNow keep both in step.
     */
    public static final int INDEX_SECURITY_STATE = 0;
    public static final int INDEX_ARM_DISARM = 15;

    /**
     * Created per instance, so the copy constructor adds a fresh component bound to the new module
     * rather than sharing the source one.
     */
    private ArmDisarmComponent armDisarmComponent = new ArmDisarmComponentImpl();

    public ActionFactory actionFactory = new ActionFactory();
    public ConditionFactory conditionFactory = new ConditionFactory();

    public final static Long VALUE_ON = 1L;

    /**
     * Constructor
     */
    public SecurityModule() {
        super();

        setId(ID);
        setName("Alarm Module");
        setHidden(true);

        // Starts at ordinal 0, the same state getSecurityState falls back to when the index is
        // unset.
        setState(INDEX_SECURITY_STATE, 0);

        addComponent(armDisarmComponent);
    }

    /**
     * Copy constructor
     */
    protected SecurityModule(SecurityModule module) {
        super(module);

        // The copied state comes from super(module); the component is re-added because field
        // initialisers give this instance its own component.
        addComponent(armDisarmComponent);
    }

    @Override
    public String getName() {
        final ApplicationContext appContext = ApplicationContext.getInstance();
        // Name is always resolved from resources when the application context exists, ignoring the
        // name set in the constructor; the literal is used only before that context is available.
        return appContext == null ? "Security System" : appContext.getResources().getString(R.string.security_system);
    }

    /**
     * @return true if the alarm is armed
     */
    public boolean isArmed() {
        // Compares as Long objects, so an unset (null) state gives false instead of throwing.
        return Long.valueOf(SecurityState.ARMED.ordinal()).equals(getState(INDEX_SECURITY_STATE));
    }

    /**
     * Immediately sets the alarm state to the specified alarm state.
     *
     * @param securityState the new security state.
     */
    public void setAlarmStateNow(SecurityState securityState) {
        // Stores the enum ordinal, so reordering SecurityState changes the meaning of stored
        // values.
        setState(INDEX_SECURITY_STATE, securityState.ordinal());
    }

    /**
     * Sets the state of the alarm to {@link SecurityState#ARMED}
     */
    public void armNow() {
        // Sets both indices so isArmed and the arm/disarm conditions agree after the call.
        SecurityModule.this.setState(INDEX_SECURITY_STATE, SecurityState.ARMED.ordinal());
        SecurityModule.this.setState(INDEX_ARM_DISARM, SecurityDevice.VALUE_ARM);

    }

    /**
     * @return true if the alarm is disarmed
     */
    public boolean isDisarmed() {
        return Long.valueOf(SecurityState.DISARMED.ordinal()).equals(getState(INDEX_SECURITY_STATE));
    }

    /**
     * Sets the state of the alarm to {@link SecurityState#DISARMED}
     */
    public void disarmNow() {
        SecurityModule.this.setState(INDEX_SECURITY_STATE, SecurityState.DISARMED.ordinal());
        SecurityModule.this.setState(INDEX_ARM_DISARM, SecurityDevice.VALUE_DISARM);
    }

    /**
     * @return the current security state
     */
    public SecurityState getSecurityState() {
        Long value = getState(INDEX_SECURITY_STATE);
        // Unset state maps to ordinal 0. A stored value outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        return SecurityState.values()[value != null ? value.intValue() : 0];
    }

    public ActionFactory actions() {
        return actionFactory;
    }

    public ConditionFactory conditions() {
        return conditionFactory;
    }

    /**
     * A factory and namespace for easily generating {@link Action}s regarding the {@link SecurityModule}
     */
    public class ActionFactory implements Serializable {

        /**
         * Creates an action that arms the security system
         *
         * @return the action that arms the security system
         */
        public Action arm() {
            // Targets INDEX_ARM_DISARM, not INDEX_SECURITY_STATE; setState below targets the
            // latter.
            return armDisarmComponent.arm();
        }

        /**
         * Creates an action that disarms the security system
         *
         * @return the action that disarms the security system
         */
        public Action disarm() {
            return armDisarmComponent.disarm();
        }

        /**
         * Creates a action to set a certain SecurityState
         *
         * @param securityState the state to set
         * @see SecurityState
         */
        public Action setState(SecurityState securityState) {
            return new Action(SecurityModule.this, INDEX_SECURITY_STATE, securityState.ordinal());
        }
    }

    /**
     * A factory and namespace for easily generating {@link Condition}s regarding the {@link SecurityModule}
     */
    public class ConditionFactory implements Serializable {

        /**
         * @return whether the security system is armed
         */
        public Condition isArmed() {
            return armDisarmComponent.isArmed();
        }

        /**
         * @return whether the security system is disarmed
         */
        public Condition isDisarmed() {
            return armDisarmComponent.isDisarmed();
        }

        /**
         * Creates a condition to check whether the alarm is in a certain SecurityState
         *
         * @param securityState the state for which to check
         * @see SecurityState
         */
        public Condition isState(SecurityState securityState) {
            // Matches on the stored ordinal, so it depends on SecurityState keeping its order.
            return new Condition(SecurityModule.this, INDEX_SECURITY_STATE, RelationalOperator.EQUAL, securityState.ordinal());
        }

        /**
         * Creates a condition to check whether the alarm is not in a certain SecurityState
         *
         * @param securityState the state for which to check
         * @see SecurityState
         */
        public Condition isNotState(SecurityState securityState) {
            return new Condition(SecurityModule.this, INDEX_SECURITY_STATE, RelationalOperator.NOT_EQUAL, securityState.ordinal());
        }
    }


    /**
     * Arm/disarm actions and conditions work on INDEX_ARM_DISARM, while the state checks work on
     * INDEX_SECURITY_STATE.
     */
    private class ArmDisarmComponentImpl implements ArmDisarmComponent {

        public Action arm() {
            return new Action(SecurityModule.this, INDEX_ARM_DISARM, SecurityDevice.VALUE_ARM);
        }

        public Action disarm() {
            return new Action(SecurityModule.this, INDEX_ARM_DISARM, SecurityDevice.VALUE_DISARM);
        }

        public Condition isArmed() {
            return new Condition(SecurityModule.this, INDEX_ARM_DISARM, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM.longValue());
        }

        public Condition isBeingArmed() {
            // Uses EQUAL_ instead of EQUAL, which is the only thing that sets it apart from
            // isArmed.
            return new Condition(SecurityModule.this, INDEX_ARM_DISARM, RelationalOperator.EQUAL_, SecurityDevice.VALUE_ARM.longValue());
        }

        public Condition isDisarmed() {
            return new Condition(SecurityModule.this, INDEX_ARM_DISARM, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM.longValue());
        }

        public Condition isBeingDisarmed() {
            // Uses EQUAL_ instead of EQUAL, which is the only thing that sets it apart from
            // isDisarmed.
            return new Condition(SecurityModule.this, INDEX_ARM_DISARM, RelationalOperator.EQUAL_, SecurityDevice.VALUE_DISARM.longValue());
        }

        public Condition isState(SecurityState state) {
            return new Condition(SecurityModule.this, INDEX_SECURITY_STATE, RelationalOperator.EQUAL, state.ordinal());
        }

        public Condition isNotState(SecurityState state) {
            return new Condition(SecurityModule.this, INDEX_SECURITY_STATE, RelationalOperator.NOT_EQUAL, state.ordinal());
        }
    }

    @Override
    public DeviceType getDeviceType() {
        return DeviceType.SECURITY_MODULE;
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        return Collections.emptyList();
    }

    @Override
    public SecurityModule copy() {
        return new SecurityModule(this);
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return null;
    }

    @Override
    public boolean isControllable() {
        return true;
    }
}
