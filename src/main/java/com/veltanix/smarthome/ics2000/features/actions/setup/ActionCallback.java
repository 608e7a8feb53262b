/*
 * Listener for presses on action controls, with one method per control kind: dimming, colour,
 * scene playback, chime, siren and security arming, on and off, several actuator families,
 * notifications and rule toggling. Several names are overloaded by parameter type. Java picks the
 * overload at compile time from the argument's declared type, so the caller's variable type
 * decides which method runs. The nested Empty class implements every method as a no-op.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;

/**
 * Implementers must supply all of these methods, since none has a default body; Empty cannot be
 * extended because it is final.
 */
public interface ActionCallback {

    /**
     * This Dimmer is the type imported from the _433 package; the Entity overload below is a
     * separate method, so an implementer must handle both.
     */
    void onDimPressed(Dimmer actuator, int level);

    void onDimPressed(Entity entity, int level);

    /**
     * The reset pair mirrors the dim pair: one overload for the _433 Dimmer and one for any
     * Entity.
     */
    void onDimReset(Dimmer actuator);

    void onDimReset(Entity entity);

    void onColorPressed(Entity entity);

    /**
     * Play, pause and stop each receive the Scene the control belongs to.
     */
    void onPlayPressed(Scene scene);

    void onPausePressed(Scene scene);

    void onStopPressed(Scene scene);

    void onRingPressed(Chime chime);

    /**
     * Siren has three entries of its own: activate, arm error and panic.
     */
    void onActivatePressed(Siren siren);

    /**
     * Arm and disarm are overloaded for SecurityDevice and SecurityModule; the argument's declared
     * type, not its runtime class, chooses between them.
     */
    void onArmPressed(SecurityDevice securityDevice);

    void onArmPressed(SecurityModule securityModule);

    void onArmErrorPressed(Siren siren);

    void onDisarmPressed(SecurityDevice securityDevice);

    void onDisarmPressed(SecurityModule securityModule);

    void onPanicPressed(Siren siren);

    /**
     * On and off take any Entity, unlike the actuator methods below, which are split by device
     * family.
     */
    void onOnPressed(Entity entity);

    void onOffPressed(Entity entity);

    /**
     * Open, close and stop are overloaded for the _433 Actuator, SomfyActuator and BrelActuator.
     * Somfy adds My and has no stop here; Brel adds Favourite.
     */
    void onActuatorOpenPressed(Actuator actuator);

    void onActuatorClosePressed(Actuator actuator);

    void onActuatorStopPressed(Actuator actuator);

    void onNotificationPressed(Notification notification, int position);

    void onActuatorMyPressed(SomfyActuator actuator);

    void onActuatorOpenPressed(SomfyActuator actuator);

    void onActuatorClosePressed(SomfyActuator actuator);

    void onActuatorFavouritePressed(BrelActuator actuator);

    void onActuatorOpenPressed(BrelActuator actuator);

    void onActuatorClosePressed(BrelActuator actuator);

    void onActuatorStopPressed(BrelActuator actuator);

    /**
     * Enable and disable are separate calls rather than one toggle carrying a boolean.
     */
    void onRuleEnabled(Rule rule);

    void onRuleDisabled(Rule rule);

    /**
     * Null-object implementation: every method does nothing, so code holding an ActionCallback can
     * use this instead of null and call any method without checking. The class and its methods are
     * final, so it cannot be specialised.
     */
    final class Empty implements ActionCallback {

        // No action

        @Override
        public final void onDimPressed(Dimmer actuator, int level) {
            // Do nothing.
        }

        @Override
        public final void onDimPressed(Entity entity, int level) {
            // Do nothing.
        }

        @Override
        public final void onDimReset(Dimmer actuator) {
            // Do nothing.
        }

        @Override
        public final void onDimReset(Entity entity) {
            // Do nothing.
        }

        @Override
        public final void onColorPressed(Entity entity) {
            // Do nothing.
        }

        @Override
        public final void onPlayPressed(Scene scene) {
            // Do nothing.
        }

        @Override
        public final void onPausePressed(Scene scene) {
            // Do nothing.
        }

        @Override
        public final void onStopPressed(Scene scene) {
            // Do nothing.
        }

        @Override
        public final void onRingPressed(Chime chime) {
            // Do nothing.
        }

        @Override
        public final void onActivatePressed(Siren siren) {
            // Do nothing.
        }

        @Override
        public final void onArmPressed(SecurityDevice securityDevice) {
            // Do nothing.
        }

        @Override
        public final void onArmErrorPressed(Siren siren) {
            // Do nothing.
        }

        @Override
        public final void onArmPressed(SecurityModule securityModule) {
            // Do nothing.
        }

        @Override
        public final void onDisarmPressed(SecurityDevice securityDevice) {
            // Do nothing.
        }

        @Override
        public final void onDisarmPressed(SecurityModule securityModule) {
            // Do nothing.
        }

        @Override
        public final void onPanicPressed(Siren siren) {
            // Do nothing.
        }

        @Override
        public final void onOnPressed(Entity entity) {
            // Do nothing.
        }

        @Override
        public final void onOffPressed(Entity entity) {
            // Do nothing.
        }

        @Override
        public final void onActuatorOpenPressed(Actuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onActuatorClosePressed(Actuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onActuatorStopPressed(Actuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onNotificationPressed(Notification notification, int position) {
            // Do nothing.
        }

        @Override
        public final void onActuatorMyPressed(SomfyActuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onActuatorOpenPressed(SomfyActuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onActuatorClosePressed(SomfyActuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onActuatorFavouritePressed(BrelActuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onActuatorOpenPressed(BrelActuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onActuatorClosePressed(BrelActuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onActuatorStopPressed(BrelActuator actuator) {
            // Do nothing.
        }

        @Override
        public final void onRuleEnabled(Rule rule) {
            // Do nothing.
        }

        @Override
        public final void onRuleDisabled(Rule rule) {
            // Do nothing.
        }
    }
}
