/*
 * Computes the opposite of a device action, such as OFF for ON or close for open, from a table
 * built in the constructor. Each table entry pairs a Criteria, which tests an action's entity
 * class, function number and possibly its value, with an Inverter that builds the reverse action
 * from a copy of the original. invert applies the first matching entry it finds. Most entries use
 * SimpleInverter to set a fixed function and value, while color effect functions use
 * ColorEffectInverter to start or stop the effect. getInstance creates a shared instance on first
 * use.
 */
package com.veltanix.smarthome.commons.models.actions;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;

import java.util.HashMap;
import java.util.Map;

public class ActionInverter {

    /**
     * Shared instance set by the first getInstance call; the public constructor also allows
     * separate tables.
     */
    public static ActionInverter instance;
    /**
     * Keys are anonymous Criteria objects with Object's identity equality, so each put adds a new
     * entry and none replaces another.
     */
    private HashMap<Criteria, Inverter> map = new HashMap<>();

    public static ActionInverter getInstance() {
        if (instance == null) {
            instance = new ActionInverter();
        }
        return instance;
    }

    public ActionInverter() {
        // "Simple door actuators".
        // ****************************************************************************************

        map.put(criteria(Actuator.class, 0, Actuator.VALUE_OPEN), new SimpleInverter(0, Actuator.VALUE_CLOSE));
        map.put(criteria(Actuator.class, 0, Actuator.VALUE_CLOSE), new SimpleInverter(0, Actuator.VALUE_OPEN));

        // "Brel actuators".
        // ****************************************************************************************

        map.put(criteria(BrelActuator.class, 0, BrelActuator.VALUE_LONG_PRESS_CHANNEL_1), new SimpleInverter(2, BrelActuator.VALUE_LONG_PRESS_CHANNEL_1));
        // Brel and Somfy entries keep the value and swap function 0 with function 2, so inverting
        // f0 gives f2 and inverting f2 gives f0.
        map.put(criteria(BrelActuator.class, 2, BrelActuator.VALUE_LONG_PRESS_CHANNEL_1), new SimpleInverter(0, BrelActuator.VALUE_LONG_PRESS_CHANNEL_1));

        // "Simple dimmers".
        // ****************************************************************************************

        map.put(criteria(Dimmer.class, 0, Dimmer.VALUE_ON), new SimpleInverter(0, Dimmer.VALUE_OFF));
        map.put(criteria(Dimmer.class, 0, Dimmer.VALUE_OFF), new SimpleInverter(0, Dimmer.VALUE_ON));

        // On function 1, OFF inverts to ON on f0, and any value from 1 through 15 inverts to OFF
        // on f0, e.g. f1 = 8 becomes f0 = OFF.
        map.put(criteria(Dimmer.class, 1, Dimmer.VALUE_OFF), new SimpleInverter(0, Dimmer.VALUE_ON));

        map.put(criteriaRange(Dimmer.class, 1, 1, 15), new SimpleInverter(0, Dimmer.VALUE_OFF));

        // "Rules".
        // ****************************************************************************************

        map.put(criteria(Rule.class, 0, Rule.VALUE_ENABLED), new SimpleInverter(0, Rule.VALUE_DISABLED));
        map.put(criteria(Rule.class, 0, Rule.VALUE_DISABLED), new SimpleInverter(0, Rule.VALUE_ENABLED));

        // "Security modules".
        // ****************************************************************************************

        map.put(criteria(SecurityModule.class, 15, SecurityDevice.VALUE_ARM), new SimpleInverter(15, SecurityDevice.VALUE_DISARM));
        // Security module entries arm and disarm on function 15 and keep that function.
        map.put(criteria(SecurityModule.class, 15, SecurityDevice.VALUE_DISARM), new SimpleInverter(15, SecurityDevice.VALUE_ARM));

        // "Somfy".
        // ****************************************************************************************

        // Somfy - functions are inverted.
        map.put(criteria(SomfyActuator.class, 0, SomfyActuator.VALUE_SHORT_MEDIUM_PRESS), new SimpleInverter(2, SomfyActuator.VALUE_SHORT_MEDIUM_PRESS));
        map.put(criteria(SomfyActuator.class, 2, SomfyActuator.VALUE_SHORT_MEDIUM_PRESS), new SimpleInverter(0, SomfyActuator.VALUE_SHORT_MEDIUM_PRESS));

        // "Simple switches".
        // ****************************************************************************************

        map.put(criteria(Switch.class, 0, Switch.VALUE_ON), new SimpleInverter(0, Switch.VALUE_OFF));
        map.put(criteria(Switch.class, 0, Switch.VALUE_OFF), new SimpleInverter(0, Switch.VALUE_ON));

        // "Zigbee devices".
        // ****************************************************************************************

        // On/Off.
        // f3 = on/off.
        // ----------------------------

        map.put(criteria(ZigbeeBuiltInSwitch.class, 3, ZigbeeBuiltInSwitch.VALUE_ON), new SimpleInverter(3, ZigbeeBuiltInSwitch.VALUE_OFF));
        // Zigbee on/off uses function 3, and every on/off and level entry below produces a command
        // on f3.
        map.put(criteria(ZigbeeBuiltInSwitch.class, 3, ZigbeeBuiltInSwitch.VALUE_OFF), new SimpleInverter(3, ZigbeeBuiltInSwitch.VALUE_ON));

        map.put(criteria(ZigbeeBuiltInDimmer.class, 3, ZigbeeBuiltInDimmer.VALUE_ON), new SimpleInverter(3, ZigbeeBuiltInDimmer.VALUE_OFF));
        map.put(criteria(ZigbeeBuiltInDimmer.class, 3, ZigbeeBuiltInDimmer.VALUE_OFF), new SimpleInverter(3, ZigbeeLight.VALUE_ON));

        // f4 level: 0 inverts to on, 1..254 inverts to off (on f3).
        map.put(criteriaRange(ZigbeeBuiltInDimmer.class, 4, 0, 0), new SimpleInverter(3, ZigbeeBuiltInDimmer.VALUE_ON));
        // Level on function 4 inverts to on/off on function 3: level 0 gives ON, and 1 through 254
        // gives OFF, e.g. f4 = 128 becomes f3 = OFF. Levels outside 0..254 match no entry.
        map.put(criteriaRange(ZigbeeBuiltInDimmer.class, 4, 1, 254), new SimpleInverter(3, ZigbeeBuiltInDimmer.VALUE_OFF));

        map.put(criteria(ZigbeeLight.class, 3, ZigbeeLight.VALUE_ON), new SimpleInverter(3, ZigbeeLight.VALUE_OFF));
        map.put(criteria(ZigbeeLight.class, 3, ZigbeeLight.VALUE_OFF), new SimpleInverter(3, ZigbeeLight.VALUE_ON));

        map.put(criteriaRange(ZigbeeLight.class, 4, 0, 0), new SimpleInverter(3, ZigbeeLight.VALUE_ON));
        map.put(criteriaRange(ZigbeeLight.class, 4, 1, 254), new SimpleInverter(3, ZigbeeLight.VALUE_OFF));

        // Color light effects (f11).
        map.put(criteria(ZigbeeLight.class, 11), new ColorEffectInverter());
        // On/Off.
        // ----------------------------

        map.put(criteria(ZigbeeLightGroup.class, 3, ZigbeeLight.VALUE_ON), new SimpleInverter(3, ZigbeeLight.VALUE_OFF));
        // Light group entries mirror the single light entries and use the ZigbeeLight on and off
        // constants.
        map.put(criteria(ZigbeeLightGroup.class, 3, ZigbeeLight.VALUE_OFF), new SimpleInverter(3, ZigbeeLight.VALUE_ON));

        map.put(criteriaRange(ZigbeeLightGroup.class, 4, 0, 0), new SimpleInverter(3, ZigbeeLight.VALUE_ON));
        map.put(criteriaRange(ZigbeeLightGroup.class, 4, 1, 254), new SimpleInverter(3, ZigbeeLight.VALUE_OFF));

        // Color light effects (f11).
        map.put(criteria(ZigbeeLightGroup.class, 11), new ColorEffectInverter());
    }

    /**
     * Entries are tested in the HashMap's iteration order, and the search stops at the first
     * match. The result is null when nothing matches, which includes non-Action actions and
     * actions without an entity.
     */
    public IAction invert(IAction originalAction) {
        IAction invertedAction = null;
        for (Map.Entry<Criteria, Inverter> entry : map.entrySet()) {
            Criteria criteria = entry.getKey();
            if (criteria.matches(originalAction)) {
                Inverter inverter = entry.getValue();
                invertedAction = inverter.invert(originalAction);
                break;
            }
        }
        return invertedAction;
    }

    /**
     * Matches any value on the given function; isAssignableFrom lets subclasses of clazz match as
     * well.
     */
    private Criteria criteria(final Class clazz, final Integer function) {
        return new Criteria() {
            @Override
            public boolean matches(IAction action) {
                if (action instanceof Action) {
                    Action simple = (Action) action;
                    Entity entity = simple.getEntity();
                    if (entity != null && clazz.isAssignableFrom(entity.getClass()) && function.equals(simple.getIndex())) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    // example clazz Dimmer, function 1, value VALUE_OFF
    private Criteria criteria(final Class clazz, final Integer function, final Long value) {
        // Function and value are compared through boxed equals, so the value must match exactly.
        return new Criteria() {
            @Override
            public boolean matches(IAction action) {
                if (action instanceof Action) {
                    Action simple = (Action) action;
                    Entity entity = simple.getEntity();
                    if ((entity != null) && clazz.isAssignableFrom(entity.getClass())
                            && (function.equals(simple.getIndex())) && (value.equals(simple.getValue()))) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    // example clazz Zigbee Dimmer, function 4, inclusive min = 0, inclusive max = 0
    private Criteria criteriaRange(final Class clazz, final Integer function, final int min, final int max) {
        // Both bounds are inclusive, e.g. min 1 and max 254 accept 1 and 254 but not 0 or 255.
        return new Criteria() {
            @Override
            public boolean matches(IAction action) {
                if (action instanceof Action) {
                    Action simple = (Action) action;
                    Entity entity = simple.getEntity();
                    if (entity != null && clazz.isAssignableFrom(entity.getClass())
                            && function.equals(simple.getIndex()) && simple.getValue() >= min && simple.getValue() <= max) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Interfaces
     */
    private interface Inverter {
        /**
         * Builds the reverse of an action, or returns null for an action type it does not handle.
         */
        IAction invert(IAction action);
    }

    private interface Criteria {
        /**
         * Decides whether this entry's inverter applies to an action.
         */
        boolean matches(IAction action);
    }

    /**
     * Implements a default inversion, copies the action and changes function and value
     */
    private static class SimpleInverter implements Inverter {
        private int index;
        private long value;

        SimpleInverter(int index, long value) {
            this.index = index;
            this.value = value;
        }

        /**
         * The original is left unchanged; only the copy gets the new function and value, and any
         * non-Action input yields null.
         */
        @Override
        public IAction invert(IAction originalAction) {
            if (originalAction instanceof Action) {
                Action copy = ((Action) originalAction).copy();
                copy.setIndex(index);
                copy.setValue(value);
                return copy;
            }
            return null;
        }
    }

    /**
     * Toggles a color effect by rewriting only its duration: a running effect (duration above 0)
     * is stopped with 0, and a stopped one is started with 2 for DISCO or 30 for other types.
     * Type, direction and hue pass through the decode and re-encode steps, and the copy keeps the
     * original function number.
     */
    private static class ColorEffectInverter implements Inverter {
        @Override
        public IAction invert(IAction originalAction) {
            if (originalAction instanceof Action) {
                // Get and invert the value.
                ColorEffectValue colorEffectValue = ColorEffectValue.fromValue(((Action) originalAction).getValue());
                invertValue(colorEffectValue);
                // Create the inverted action.
                Action copy = ((Action) originalAction).copy();
                // Re-encodes the edited fields into the copy's value.
                copy.setValue(colorEffectValue.toValue());
                return copy;
            }
            return null;
        }

        private void invertValue(ColorEffectValue value) {
            if (isEffectPlaying(value)) {
                stopEffect(value);
            } else {
                playEffect(value);
            }
        }

        private boolean isEffectPlaying(ColorEffectValue value) {
            return value.getDuration() > 0;
        }

        private void stopEffect(ColorEffectValue value) {
            value.setDuration(0);
        }

        private void playEffect(ColorEffectValue value) {
            if (isDiscoEffect(value)) {
                value.setDuration(2);
            } else {
                value.setDuration(30);
            }
        }

        private boolean isDiscoEffect(ColorEffectValue value) {
            return value.getType() == ColorEffectValue.Type.DISCO;
        }
    }
}
