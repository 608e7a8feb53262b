/*
 * Chooses the editor view model for an action. Notifications get their own model. For a plain
 * Action, the entity's class is matched against an ordered table to get a Type. A switch on that
 * Type then builds the matching editor from the entity and the action. Anything unrecognised,
 * including a null action or entity, yields a SectionHeader built from an empty string, which the
 * adapter renders as a header row.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.ForestActuator;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.ActuatorActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.BrelActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.ForestActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.actuators.SomfyActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.doorbells.ChimeActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ActuatorWithSliderActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.DimmerActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.SwitchActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeBuiltinSwitchActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.lighting.ZigbeeSocketActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.motion_blinds.MotionBlindActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.rule.RuleActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.scene.SceneActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SecurityDeviceActionEdit;
import com.veltanix.smarthome.ics2000.features.actions.modify.security.SirenActionEdit;

import java.util.LinkedHashMap;
import java.util.Map;

class ActionEditViewModelFactory {

    /**
     * Category keys for the switch. Several keys build the same editor class: DIMMER,
     * ZIGBEE_LIGHT, ZIGBEE_GROUP and ZIGBEE_BUILT_IN_DIMMER all build a DimmerActionEdit.
     */
    enum Type {
        ACTUATOR, ACTUATORWITHSLIDER, BREL, CHIME, DIMMER, NOT_SUPPORTED, RULE, SCENE, SECTION_HEADER, SECURITY_DEVICE, SECURITY_SYSTEM, SIREN,
        SOMFY, FOREST, SWITCH, ZIGBEE_GROUP, ZIGBEE_LIGHT, ZIGBEE_SOCKET, ZIGBEE_BUILT_IN_DIMMER, ZIGBEE_BUILT_IN_SWITCH, MOTION_BLIND
    }

    /**
     * Insertion order matters because typeOf returns the Type of the first class that accepts the
     * entity.
     */
    private Map<Class, Type> types;

    ActionEditViewModelFactory() {
        types = new LinkedHashMap<>();

        // Special
        types.put(Rule.class, Type.RULE);
        types.put(Scene.class, Type.SCENE);

        // Lights
        types.put(ZigbeeLightGroup.class, Type.ZIGBEE_GROUP);
        types.put(ZigbeeLight.class, Type.ZIGBEE_LIGHT);

        // Security
        types.put(SecurityModule.class, Type.SECURITY_SYSTEM);
        types.put(Siren.class, Type.SIREN);
        types.put(Chime.class, Type.CHIME);
        // Entered before SecurityDevice, so a dusk sensor resolves to NOT_SUPPORTED and gets the
        // header model even where the SecurityDevice entry would also accept it.
        types.put(DuskSensor.class, Type.NOT_SUPPORTED);
        types.put(SecurityDevice.class, Type.SECURITY_DEVICE);

        // Actuators
        types.put(BrelActuator.class, Type.BREL);
        types.put(SomfyActuator.class, Type.SOMFY);
        types.put(ForestActuator.class, Type.FOREST);
        types.put(Actuator.class, Type.ACTUATOR);
        types.put(ActuatorWithSlider.class, Type.ACTUATORWITHSLIDER);
        types.put(Dimmer.class, Type.DIMMER);
        types.put(Switch.class, Type.SWITCH);
        types.put(ZigbeeSocket.class, Type.ZIGBEE_SOCKET);
        types.put(ZigbeeBuiltInDimmer.class, Type.ZIGBEE_BUILT_IN_DIMMER);
        types.put(ZigbeeBuiltInSwitch.class, Type.ZIGBEE_BUILT_IN_SWITCH);


        types.put(MotionBlind.class, Type.MOTION_BLIND);
    }

    public Observable createViewModel(IAction action) {
        // Tested first, so the Action branch below only ever sees objects that are not
        // notifications.
        if (action instanceof Notification) {
            return new NotificationViewModel((Notification) action);
        }
        if (action instanceof Action) {
            return createViewModel((Action) action);
        }
        // Also reached for a null action, because instanceof is false for null.
        return newUnsupportedViewModel();
    }

    private Observable createViewModel(Action action) {
        // The entity alone chooses the editor; the action is handed to the editor as it is.
        Entity entity = action.getEntity();
        // Example: an Action whose entity is a Scene resolves to SCENE and builds a
        // SceneActionEdit, which ActionEditAdapter maps to view type 1 and shows as a
        // SceneActionPickerView.
        switch (typeOf(entity)) {
            case RULE:
                // Each cast relies on typeOf having matched the table entry for that same class.
                return new RuleActionEdit((Rule) entity, action);
            case SCENE:
                return new SceneActionEdit((Scene) entity, action);
            case ZIGBEE_GROUP:
                return new DimmerActionEdit((ZigbeeLightGroup) entity, action);
            case ZIGBEE_LIGHT:
                return new DimmerActionEdit((ZigbeeLight) entity, action);
            case ZIGBEE_SOCKET:
                return new ZigbeeSocketActionEdit((ZigbeeSocket) entity, action);
            case ZIGBEE_BUILT_IN_DIMMER:
                return new DimmerActionEdit((ZigbeeBuiltInDimmer) entity, action);
            case ZIGBEE_BUILT_IN_SWITCH:
                return new ZigbeeBuiltinSwitchActionEdit((ZigbeeBuiltInSwitch) entity, action);
            case SWITCH:
                return new SwitchActionEdit((Switch) entity, action);
            case ACTUATOR:
                return new ActuatorActionEdit((Actuator) entity, action);
            case ACTUATORWITHSLIDER:
                return new ActuatorWithSliderActionEdit((ActuatorWithSlider) entity, action);
            case SECURITY_DEVICE:
                return new SecurityDeviceActionEdit((SecurityDevice) entity, action);
            case SECURITY_SYSTEM:
                // The security module is edited with the same editor class as individual security
                // devices.
                return new SecurityDeviceActionEdit((SecurityModule) entity, action);
            case SIREN:
                return new SirenActionEdit((Siren) entity, action);
            case CHIME:
                return new ChimeActionEdit((Chime) entity, action);
            case DIMMER:
                return new DimmerActionEdit((Dimmer) entity, action);
            case BREL:
                return new BrelActionEdit((BrelActuator) entity, action);
            case FOREST:
                return new ForestActionEdit((ForestActuator) entity, action);
            case SOMFY:
                return new SomfyActionEdit((SomfyActuator) entity, action);
            case MOTION_BLIND:
                return new MotionBlindActionEdit((MotionBlind) entity, action);
            // Covers a table match to NOT_SUPPORTED, such as a dusk sensor, and any Type without
            // its own case.
            case SECTION_HEADER:
            case NOT_SUPPORTED:
            default:
                return newUnsupportedViewModel();
        }
    }

    private Type typeOf(Entity entity) {
        // Handles a null entity before the table walk, so Classes.isAssignableFrom is never called
        // with null.
        if (entity == null) {
            return Type.NOT_SUPPORTED;
        }
        for (Class template : types.keySet()) {
            if (Classes.isAssignableFrom(entity, template)) {
                return types.get(template);
            }
        }
        // An entity class that matches no entry also counts as unsupported instead of failing.
        return Type.NOT_SUPPORTED;
    }

    /**
     * The header is not an ActionEditViewModel, so for an unsupported action the controller keeps
     * returning the original action unchanged.
     */
    private Observable newUnsupportedViewModel() {
        return new SectionHeader("");
    }
}
