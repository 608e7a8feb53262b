/*
 * Declares the callbacks an action picker raises when the user chooses a control on an entity:
 * arming and disarming security devices and modules, siren actions, scene play, stop and pause,
 * open, stop and close on several actuator families, on, off, dim and color on entities, chime
 * ring, notifications, and enabling or disabling rules. Many names are overloaded across device
 * types, so which method runs is fixed at compile time by the declared type of the argument. The
 * nested Empty class implements each method as a no-op.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;

/**
 * Each method passes the object the user chose, plus an int where the choice needs one; none
 * returns a value, so the implementer keeps whatever it records.
 */
public interface ActionPickerCallback {

    /**
     * The declared type of the argument chooses between this overload and the SecurityModule one
     * below.
     */
    void onArmPressed(final SecurityDevice device);

    void onDisarmPressed(SecurityDevice device);

    void onArmPressed(SecurityModule securityModule);

    void onDisarmPressed(SecurityModule securityModule);

    /**
     * Unlike the other security callbacks, this one carries no device, only an int segment value.
     */
    void onAlarmStatePressed(int activatedSegment);

    void onArmErrorPressed(Siren loupedSiren);

    void onPanicPressed(Siren siren);

    void onActivatePressed(Siren siren);

    void onPlayPressed(final Scene scene);

    void onStopPressed(final Scene scene);

    void onPausePressed(final Scene scene);

    /**
     * Brel actuators get four callbacks including favourite; plain Actuator gets open, stop and
     * close; SomfyActuator gets open, close and My but no stop.
     */
    void onActuatorClosePressed(final BrelActuator actuator);

    void onActuatorStopPressed(final BrelActuator actuator);

    void onActuatorOpenPressed(final BrelActuator actuator);

    void onActuatorFavouritePressed(final BrelActuator actuator);

    void onActuatorOpenPressed(final Actuator actuator);

    void onActuatorStopPressed(final Actuator actuator);

    void onActuatorClosePressed(final Actuator actuator);

    void onActuatorOpenPressed(final SomfyActuator actuator);

    void onActuatorClosePressed(final SomfyActuator actuator);

    /**
     * A motion blind reports a single control press with no direction attached.
     */
    void onControlPressed(final MotionBlind blind);

    void onActuatorMyPressed(final SomfyActuator actuator);

    /**
     * These Entity overloads run whenever the argument's declared type is Entity, even if the
     * object has a narrower type with its own overload below, so those narrower overloads are
     * reached only through a reference of the narrower type.
     */
    void onOnPressed(final Entity entity);

    void onOffPressed(final Entity entity);

    void onDimPressed(final Entity entity, final int level);

    /**
     * Each onDimPressed overload has a matching onDimReset for the same argument type.
     */
    void onDimReset(final Entity entity);

    void onColorPressed(final Entity entity);

    void onDimPressed(final Dimmer dimmer, final int level);

    void onDimReset(final Dimmer dimmer);

    void onDimPressed(final ActuatorWithSlider dimmer, final int level);

    void onDimReset(final ActuatorWithSlider dimmer);

    void onRingPressed(final Chime object);

    void onNotificationPressed(final Notification object, int index);

    /**
     * Enabling and disabling a rule are separate callbacks rather than one taking a boolean.
     */
    void onRuleDisabled(Rule rule);

    void onRuleEnabled(Rule rule);

    /**
     * Can serve as a default listener or be subclassed to override only the needed methods;
     * overriding one overload of a name leaves its other overloads as no-ops.
     */
    class Empty implements ActionPickerCallback {
        @Override public void onArmPressed(SecurityDevice device) {}
        @Override public void onDisarmPressed(SecurityDevice device) {}
        @Override public void onArmPressed(SecurityModule securityModule) {}
        @Override public void onDisarmPressed(SecurityModule securityModule) {}
        @Override public void onAlarmStatePressed(int activatedSegment) {}
        @Override public void onArmErrorPressed(Siren loupedSiren) {}
        @Override public void onPanicPressed(Siren siren) {}
        @Override public void onActivatePressed(Siren siren) {}
        @Override public void onPlayPressed(Scene scene) {}
        @Override public void onStopPressed(Scene scene) {}
        @Override public void onPausePressed(Scene scene) {}
        @Override public void onActuatorClosePressed(BrelActuator actuator) {}
        @Override public void onActuatorStopPressed(BrelActuator actuator) {}
        @Override public void onActuatorOpenPressed(BrelActuator actuator) {}
        @Override public void onActuatorFavouritePressed(BrelActuator actuator) {}
        @Override public void onActuatorOpenPressed(Actuator actuator) {}
        @Override public void onActuatorStopPressed(Actuator actuator) {}
        @Override public void onActuatorClosePressed(Actuator actuator) {}
        @Override public void onActuatorOpenPressed(SomfyActuator actuator) {}
        @Override public void onActuatorClosePressed(SomfyActuator actuator) {}
        @Override public void onControlPressed(MotionBlind blind) {}
        @Override public void onActuatorMyPressed(SomfyActuator actuator) {}
        @Override public void onOnPressed(Entity entity) {}
        @Override public void onOffPressed(Entity entity) {}
        @Override public void onDimPressed(Entity entity, int level) {}
        @Override public void onDimReset(Entity entity) {}
        @Override public void onColorPressed(Entity entity) {}
        @Override public void onDimPressed(Dimmer dimmer, int level) {}
        @Override public void onDimReset(Dimmer dimmer) {}
        @Override public void onDimPressed(ActuatorWithSlider dimmer, int level) {}
        @Override public void onDimReset(ActuatorWithSlider dimmer) {}
        @Override public void onRingPressed(Chime object) {}
        @Override public void onNotificationPressed(Notification object, int index) {}
        @Override public void onRuleDisabled(Rule rule) {}
        @Override public void onRuleEnabled(Rule rule) {}
    }

}
