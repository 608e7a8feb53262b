/*
 * Maps automation actions to the view models that display them. A lazily created singleton builds
 * a table once, pairing match conditions with small view-model builders. A condition tests the
 * action's own class or, for device actions, the entity's class, the action index, and an exact
 * value or an inclusive value range. createActionViewModel tests the entries, returns the result
 * of the first builder whose condition matches, and otherwise shows a generic "index -> value"
 * description. Labels are read from string resources while the table is built, so they stay fixed
 * for the singleton's lifetime.
 */
package com.veltanix.smarthome.commons.models.actions;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.EntityUtil;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.components.ColorControlComponent;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.MotionSensor;
import com.veltanix.smarthome.commons.models.devices.security.RemoteControl;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.commons.utils.Strings;
import com.veltanix.smarthome.commons.utils.color.ColorTemperature;
import com.veltanix.smarthome.commons.utils.color.Colors;
import com.veltanix.smarthome.commons.utils.color.Hsl;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.ColorEffectActionViewModel;
import com.veltanix.smarthome.ics2000.features.actions.DelayViewModel;
import com.veltanix.smarthome.ics2000.features.actions.NotificationViewModel;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the single lookup table from action conditions to view-model builders. The only way to get
 * one is getInstance, because the constructor is private.
 */
public class ActionViewModelFactory {
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static ActionViewModelFactory instance;

    /**
     * Keyed by identity: each Criteria is a distinct anonymous object, so two puts with identical
     * conditions add two separate entries and never replace each other.
     */
    private Map<Criteria, ViewModelFactory> map;

    /**
     * The first call runs the constructor, which reads every label through Resources, so string
     * resources must be available by then.
     */
    public static ActionViewModelFactory getInstance() {
        if (instance == null) {
            instance = new ActionViewModelFactory();
        }

        return instance;
    }

    /**
     * Each put registers one condition and the builder used when it matches. The order of these
     * calls does not set the order in which conditions are tested, because IdentityHashMap
     * iterates by identity hash rather than by insertion order.
     */
    private ActionViewModelFactory() {
        map = new IdentityHashMap<>();

        // Matches on the action object's own class, not on an entity. The builder below also
        // checks the type itself before casting.
        map.put(criteria(com.veltanix.smarthome.commons.models.actions.Notification.class), new NotificationViewModelFactory());

        // RandomDelay and Delay get separate entries, each tested against the action's own class.
        map.put(criteria(RandomDelay.class), new RandomDelayViewModelFactory());
        map.put(criteria(Delay.class), new DelayViewModelFactory());

        // Lower-casing and then capitalising the first letter makes the label sentence case
        // whatever the resource's casing: "OPEN" becomes "Open".
        map.put(criteria(Actuator.class, 0, Actuator.VALUE_OPEN), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.open).toLowerCase())));
        map.put(criteria(Actuator.class, 0, Actuator.VALUE_CLOSE), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.close).toLowerCase())));
        map.put(criteria(Actuator.class, 1, Actuator.VALUE_STOP), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.stop).toLowerCase())));
        // For BrelActuator the index tells open (0), stop (1) and close (2) apart, while the value
        // is the one built by toValue from the press constant and 1.
        map.put(criteria(BrelActuator.class, 0, com.veltanix.smarthome.commons.models.devices.brel.BrelActuator.toValue(BrelActuator.VALUE_LONG_PRESS, 1)), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.open).toLowerCase())));
        map.put(criteria(BrelActuator.class, 2, com.veltanix.smarthome.commons.models.devices.brel.BrelActuator.toValue(BrelActuator.VALUE_LONG_PRESS, 1)), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.close).toLowerCase())));
        map.put(criteria(BrelActuator.class, 1, com.veltanix.smarthome.commons.models.devices.brel.BrelActuator.toValue(BrelActuator.VALUE_LONG_PRESS, 1)), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.stop).toLowerCase())));
        // Same index as the stop entry above. Only the value built from the longer-press constant
        // tells the two apart.
        map.put(criteria(BrelActuator.class, 1, com.veltanix.smarthome.commons.models.devices.brel.BrelActuator.toValue(BrelActuator.VALUE_LONGER_PRESS, 1)), new DeviceViewModelFactory(R.string.favorite));

        // Motion blinds get no fixed label. Whichever index or value the action has, the blind
        // entity builds its own view model.
        map.put(motionBlindCriteria(), new DynamicViewModelFactory());

        // The int-resource constructor resolves the label once, here, instead of on each
        // createViewModel call.
        map.put(criteria(Chime.class, 0, Chime.VALUE_RING), new DeviceViewModelFactory(R.string.ring));
        map.put(criteria(ContactSensor.class, 0, ContactSensor.VALUE_ARM), new DeviceViewModelFactory(R.string.arm));
        map.put(criteria(ContactSensor.class, 0, ContactSensor.VALUE_DISARM), new DeviceViewModelFactory(R.string.disarm));

        // Unlike the Switch labels further down, these strings are not lower-cased before
        // capitalising.
        map.put(criteria(Dimmer.class, 0, Dimmer.VALUE_ON), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.on))));
        map.put(criteria(Dimmer.class, 0, Dimmer.VALUE_OFF), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off))));
        // Any Dimmer action on index 1 with a value from VALUE_OFF to 15 inclusive is shown as a
        // percentage of that same span.
        map.put(criteriaRange(Dimmer.class, 1, Dimmer.VALUE_OFF.intValue(), 15), new DimLevelViewModelFactory(Dimmer.VALUE_OFF.intValue(), 15));

        map.put(criteria(Doorbell.class, 0, Doorbell.VALUE_PRESSED), new DeviceViewModelFactory(R.string.pressed));

        map.put(criteria(MotionSensor.class, 0, MotionSensor.VALUE_ARM), new DeviceViewModelFactory(R.string.arm));
        map.put(criteria(MotionSensor.class, 0, MotionSensor.VALUE_DISARM), new DeviceViewModelFactory(R.string.disarm));
        map.put(criteria(RemoteControl.class, 0, RemoteControl.VALUE_ARM), new DeviceViewModelFactory(R.string.arm));
        map.put(criteria(RemoteControl.class, 0, RemoteControl.VALUE_DISARM), new DeviceViewModelFactory(R.string.disarm));

        // Rules and scenes use EntityViewModelFactory, which builds a plain description with no
        // subtitle.
        map.put(criteria(Rule.class, 0, Rule.VALUE_ENABLED), new EntityViewModelFactory(R.string.enable));
        map.put(criteria(Rule.class, 0, Rule.VALUE_DISABLED), new EntityViewModelFactory(R.string.disable));

        map.put(criteria(Scene.class, 0, Scene.VALUE_PLAY), new EntityViewModelFactory(R.string.play));
        map.put(criteria(Scene.class, 0, Scene.VALUE_PAUSE), new EntityViewModelFactory(R.string.pause));
        map.put(criteria(Scene.class, 0, Scene.VALUE_STOP), new EntityViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.stop).toLowerCase())));

        // The type check uses isAssignableFrom, so this entry also matches any subclass of
        // SecurityDevice.
        map.put(criteria(SecurityDevice.class, 0, SecurityDevice.VALUE_ARM), new DeviceViewModelFactory(R.string.arm));
        map.put(criteria(SecurityDevice.class, 0, SecurityDevice.VALUE_DISARM), new DeviceViewModelFactory(R.string.disarm));

        // The security module uses index 15 and reuses the SecurityDevice arm and disarm values.
        map.put(criteria(SecurityModule.class, 15, SecurityDevice.VALUE_ARM), new EntityViewModelFactory(R.string.arm));
        map.put(criteria(SecurityModule.class, 15, SecurityDevice.VALUE_DISARM), new EntityViewModelFactory(R.string.disarm));

        // For the siren each label has its own index as well as its own value.
        map.put(criteria(Siren.class, 1, Siren.VALUE_PANIC), new DeviceViewModelFactory(R.string.panic));
        map.put(criteria(Siren.class, 2, Siren.VALUE_ARM_ERROR), new DeviceViewModelFactory(R.string.arm_error));
        map.put(criteria(Siren.class, 3, Siren.VALUE_ACTIVATE_ALARM), new DeviceViewModelFactory(R.string.alarm_activated));

        // All three Somfy entries share one value, so only the index (0, 1 or 2) picks the label.
        map.put(criteria(SomfyActuator.class, 0, SomfyActuator.VALUE_SHORT_MEDIUM_PRESS), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.open).toLowerCase())));
        map.put(criteria(SomfyActuator.class, 2, SomfyActuator.VALUE_SHORT_MEDIUM_PRESS), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.close).toLowerCase())));
        map.put(criteria(SomfyActuator.class, 1, SomfyActuator.VALUE_SHORT_MEDIUM_PRESS), new DeviceViewModelFactory(R.string.my));

        // Binary switches map their on and off values on index 0. The Zigbee devices below use
        // index 3 instead.
        map.put(criteria(Switch.class, 0, Switch.VALUE_ON), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.on).toLowerCase())));
        map.put(criteria(Switch.class, 0, Switch.VALUE_OFF), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));

        map.put(criteria(ZigbeeSocket.class, 3, ZigbeeSocket.VALUE_ON), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.on).toLowerCase())));
        map.put(criteria(ZigbeeSocket.class, 3, ZigbeeSocket.VALUE_OFF), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));

        map.put(criteria(ZigbeeBuiltInSwitch.class, 3, ZigbeeBuiltInSwitch.VALUE_ON), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.on).toLowerCase())));
        map.put(criteria(ZigbeeBuiltInSwitch.class, 3, ZigbeeBuiltInSwitch.VALUE_OFF), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));

        // Any ZigbeeLight action on index 1 with a non-negative value is shown as a plain number.
        map.put(criteriaRange(ZigbeeLight.class, 1, 0, Integer.MAX_VALUE), new DeviceLevelViewModelFactory());
        map.put(criteria(ZigbeeLight.class, 3, ZigbeeLight.VALUE_ON), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.on).toLowerCase())));
        map.put(criteria(ZigbeeLight.class, 3, ZigbeeLight.VALUE_OFF), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));
        // A range of 0 to 0 matches only the value 0, which is labelled "Off" rather than shown as
        // 0%.
        map.put(criteriaRange(ZigbeeLight.class, 4, 0, 0), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));
        // A value of 128 falls in 1..254 and is shown as a percentage of 0..254.
        map.put(criteriaRange(ZigbeeLight.class, 4, 1, 254), new DimLevelViewModelFactory(0, 254));
        // The value 254 lies inside both this range and the one above. Which builder handles it
        // depends on the map's iteration order.
        map.put(criteriaRange(ZigbeeLight.class, 4, 254, 255), new DimLevelViewModelFactory(0, 255));
        // This entry and the other index-only entries that follow accept any value on their index.
        // Each index chooses how the value is decoded into a colour.
        map.put(criteria(ZigbeeLight.class, 5), new XyViewModelFactory());
        map.put(criteria(ZigbeeLight.class, 6), new HueViewModelFactory());
        map.put(criteria(ZigbeeLight.class, 7), new LightnessViewModelFactory());
        map.put(criteria(ZigbeeLight.class, 8), new HueSaturationViewModelFactory());
        map.put(criteria(ZigbeeLight.class, 9), new ColorTemperatureViewModelFactory());
        // Index 11 hands the whole action to the colour-effect view model, with no decoding here.
        map.put(criteria(ZigbeeLight.class, 11), new ColorEffectViewModelFactory());
        map.put(criteria(ZigbeeLight.class, 12), new DeviceLevelViewModelFactory());

        // The built-in dimmer reuses the ZigbeeLight layout for indexes 1, 3 and 4 but has no
        // colour indexes.
        map.put(criteriaRange(ZigbeeBuiltInDimmer.class, 1, 0, Integer.MAX_VALUE), new DeviceLevelViewModelFactory());
        map.put(criteria(ZigbeeBuiltInDimmer.class, 3, ZigbeeBuiltInDimmer.VALUE_ON), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.on).toLowerCase())));
        map.put(criteria(ZigbeeBuiltInDimmer.class, 3, ZigbeeBuiltInDimmer.VALUE_OFF), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));
        map.put(criteriaRange(ZigbeeBuiltInDimmer.class, 4, 0, 0), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));
        map.put(criteriaRange(ZigbeeBuiltInDimmer.class, 4, 1, 254), new DimLevelViewModelFactory(0, 254));
        map.put(criteriaRange(ZigbeeBuiltInDimmer.class, 4, 254, 255), new DimLevelViewModelFactory(0, 255));

        // Light groups repeat the full ZigbeeLight table, including the colour indexes.
        map.put(criteriaRange(ZigbeeLightGroup.class, 1, 0, Integer.MAX_VALUE), new DeviceLevelViewModelFactory());
        // The group's on and off entries compare against the ZigbeeLight value constants.
        map.put(criteria(ZigbeeLightGroup.class, 3, ZigbeeLight.VALUE_ON), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.on).toLowerCase())));
        map.put(criteria(ZigbeeLightGroup.class, 3, ZigbeeLight.VALUE_OFF), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));
        map.put(criteriaRange(ZigbeeLightGroup.class, 4, 0, 0), new DeviceViewModelFactory(Strings.capitalizeFirstLetter(Resources.getString(R.string.off).toLowerCase())));
        map.put(criteriaRange(ZigbeeLightGroup.class, 4, 1, 254), new DimLevelViewModelFactory(0, 254));
        map.put(criteriaRange(ZigbeeLightGroup.class, 4, 254, 255), new DimLevelViewModelFactory(0, 255));
        map.put(criteria(ZigbeeLightGroup.class, 5), new XyViewModelFactory());
        map.put(criteria(ZigbeeLightGroup.class, 6), new HueViewModelFactory());
        map.put(criteria(ZigbeeLightGroup.class, 7), new LightnessViewModelFactory());
        map.put(criteria(ZigbeeLightGroup.class, 8), new HueSaturationViewModelFactory());
        map.put(criteria(ZigbeeLightGroup.class, 9), new ColorTemperatureViewModelFactory());
        map.put(criteria(ZigbeeLightGroup.class, 11), new ColorEffectViewModelFactory());
        map.put(criteria(ZigbeeLightGroup.class, 12), new DeviceLevelViewModelFactory());
    }

    /**
     * Returns the result of the first matching builder. For example, a Scene action on index 0
     * whose value equals Scene.VALUE_PLAY produces a description with the "play" label.
     */
    public ActionViewModel createActionViewModel(IAction action) {
        // Stops at the first match. When several conditions could match, the winner depends on
        // IdentityHashMap's iteration order.
        for (Map.Entry<Criteria, ViewModelFactory> entry : map.entrySet()) {
            if (entry.getKey().matches(action)) {
                return entry.getValue().createViewModel(action);
            }
        }
        // Reached when nothing matches, including actions of classes absent from the table. A new
        // default builder is created on each such call.
        return new DefaultViewModelFactory().createViewModel(action);
    }

    /**
     * Tests the action object's own class. A subclass of the given type also matches.
     */
    private Criteria criteria(final Class type) {
        return new Criteria() {
            @Override
            public boolean matches(IAction action) {
                return type.isAssignableFrom(action.getClass());
            }
        };
    }

    /**
     * Accepts only Action instances whose entity is a MotionBlind. Index and value are ignored.
     */
    private Criteria motionBlindCriteria() {
        return new Criteria() {
            @Override
            public boolean matches(IAction action) {
                return (action instanceof Action) && (((Action) action).getEntity() instanceof MotionBlind);
            }
        };
    }

    /**
     * Matches entity actions by entity class and index alone, so any value passes.
     */
    private Criteria criteria(final Class type, final Integer index) {
        return new Criteria() {
            @Override
            public boolean matches(IAction action) {
                if (action instanceof Action) {
                    Action typedAction = (Action) action;
                    Entity entity = typedAction.getEntity();
                    // Checking the entity for null here means builders reached through this
                    // condition can call getEntity() without a null guard.
                    return entity != null && type.isAssignableFrom(entity.getClass()) && index.equals(typedAction.getIndex());
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * Exact match on entity class, index and value. The value is compared as a Long through
     * equals.
     */
    private Criteria criteria(final Class type, final Integer index, final Long value) {
        return new Criteria() {
            @Override
            public boolean matches(IAction action) {
                if (action instanceof Action) {
                    Action typedAction = (Action) action;
                    Entity entity = typedAction.getEntity();
                    // index.equals and value.equals compare boxed numbers, so the action's index
                    // and value must equal the registered constants numerically.
                    return entity != null && type.isAssignableFrom(entity.getClass()) && index.equals(typedAction.getIndex()) && value.equals(typedAction.getValue());
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * Matches an inclusive value range: min and max both count as inside.
     */
    private Criteria criteriaRange(final Class type, final Integer index, final int min, final int max) {
        return new Criteria() {
            @Override
            public boolean matches(IAction action) {
                if (action instanceof Action) {
                    Action typedAction = (Action) action;
                    Entity entity = typedAction.getEntity();
                    // With min 1 and max 254, the values 1 and 254 both match, while 0 and 255 do
                    // not.
                    return entity != null && type.isAssignableFrom(entity.getClass()) && index.equals(typedAction.getIndex()) && typedAction.getValue() >= min && typedAction.getValue() <= max;
                } else {
                    return false;
                }
            }
        };
    }

    /**
     * A test that decides whether an action belongs to a table entry.
     */
    private interface Criteria {
        boolean matches(IAction action);
    }

    /**
     * Builds the view model for an action that has already passed the paired Criteria.
     */
    private interface ViewModelFactory {
        ActionViewModel createViewModel(IAction action);
    }

    /**
     * Shows a notification action through its own view model, and falls back to the unknown model
     * for any other type.
     */
    private static class NotificationViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Notification) {
                return new NotificationViewModel((Notification) action);
            }
            return ActionViewModel.unknownViewModel(action);
        }
    }

    /**
     * Shows a random delay as a span that starts at zero, with the stored delay as its upper
     * bound.
     */
    private static class RandomDelayViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof RandomDelay) {
                RandomDelay delay = (RandomDelay) action;
                // Locale.US keeps number formatting fixed. A delay formatted as 00:05:00 gives
                // "00:00:00 - 00:05:00".
                final String text = String.format(Locale.US, "00:00:00 - %s", Delay.formatInterval(delay.getDelay()));
                final int iconResourceId = R.drawable.icon_clock;
                final String name = Resources.getString(R.string.delay);
                return ActionViewModel.descriptionViewModel(action, iconResourceId, name, text);
            }
            return ActionViewModel.unknownViewModel(action);
        }
    }

    /**
     * Wraps a Delay action in its dedicated view model and falls back to the unknown model for any
     * other type.
     */
    private static class DelayViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Delay) {
                return new DelayViewModel((Delay) action);
            }
            return ActionViewModel.unknownViewModel(action);
        }
    }

    /**
     * Shows a fixed device label as a description with a subtitle. One instance serves every
     * action its condition matches.
     */
    private static class DeviceViewModelFactory implements ViewModelFactory {
        private String description;

        /**
         * Resolves the resource to text once, at construction.
         */
        DeviceViewModelFactory(int resourceId) {
            this.description = Resources.getString(resourceId);
        }

        /**
         * Takes text already formatted, such as the sentence-cased labels built in the table.
         */
        DeviceViewModelFactory(String description) {
            this.description = description;
        }

        @Override
        public ActionViewModel createViewModel(IAction action) {
            return ActionViewModel.descriptionWithSubtitleViewModel(action, description);
        }
    }

    /**
     * Builds no view model of its own. It lets the action's entity build one, and uses the unknown
     * model when the entity returns null.
     */
    private static class DynamicViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Action) {
                Action typedAction = (Action) action;
                // The entity is not null-checked here. This builder relies on motionBlindCriteria
                // having already required a MotionBlind entity.
                ActionViewModel model = typedAction.getEntity().buildActionViewModel(typedAction);
                if (model != null) {
                    return model;
                } else {
                    return ActionViewModel.unknownViewModel(action);
                }
            }

            return ActionViewModel.unknownViewModel(action);
        }
    }

    /**
     * Shows the action value as a percentage of a fixed span. min and max come from the table
     * entry, so the same value can read differently under different spans.
     */
    private static class DimLevelViewModelFactory implements ViewModelFactory {
        private int min;
        private int max;

        DimLevelViewModelFactory(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public ActionViewModel createViewModel(IAction action) {
            // The range bounds are passed through unchanged; the percentage itself is worked out
            // by ActionViewModel.
            return ActionViewModel.percentageViewModel(action, min, max);
        }
    }

    /**
     * Like DeviceViewModelFactory, but builds a description without a subtitle. Rules, scenes and
     * the security module use it.
     */
    private static class EntityViewModelFactory implements ViewModelFactory {
        private String description;

        EntityViewModelFactory(int resourceId) {
            this.description = Resources.getString(resourceId);
        }

        EntityViewModelFactory(String description) {
            this.description = description;
        }

        @Override
        public ActionViewModel createViewModel(IAction action) {
            return ActionViewModel.descriptionViewModel(action, description);
        }
    }

    /**
     * Shows the raw action value as a number.
     */
    private static class DeviceLevelViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            return ActionViewModel.numberViewModel(action);
        }
    }

    /**
     * Turns the action value into a colour swatch. The value is first converted to an XyValue,
     * then its Yxy colour is converted to ARGB.
     */
    private static class XyViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Action) {
                Action typedAction = (Action) action;
                // The whole value goes through XyValue.fromValue. The index was already matched by
                // the table.
                XyValue xyValue = XyValue.fromValue(typedAction.getValue());
                return ColorActionViewModel.newViewModel(typedAction, Colors.convertYxyToArgb(xyValue.getColor()));
            } else {
                return ActionViewModel.unknownViewModel(action);
            }
        }
    }

    /**
     * Turns a hue action into a colour swatch. Saturation is fixed at full, and lightness is the
     * entity's current lightness.
     */
    private static class HueViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Action) {
                Action typedAction = (Action) action;
                // Without a colour-control component there is no lightness to combine with, so the
                // action falls through to the unknown model.
                if (typedAction.getEntity().has(ColorControlComponent.class)) {
                    ColorControlComponent component = typedAction.getEntity().get(ColorControlComponent.class);

                    HueValue hueValue = HueValue.fromValue(typedAction.getValue());
                    // Only the hue comes from the action. The other two channels are 1.0 and the
                    // component's stored lightness.
                    return ColorActionViewModel.newViewModel(typedAction, Colors.convertHslToArgb(new Hsl(hueValue.getHue(), 1.0f, component.getLightness())));
                }
            }
            return ActionViewModel.unknownViewModel(action);
        }
    }

    /**
     * The mirror of the hue builder: hue is the component's current value, lightness comes from
     * the action, and saturation is fixed at full.
     */
    private static class LightnessViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Action) {
                Action typedAction = (Action) action;
                if (typedAction.getEntity().has(ColorControlComponent.class)) {
                    ColorControlComponent component = typedAction.getEntity().get(ColorControlComponent.class);

                    LightnessValue lightnessValue = LightnessValue.fromValue(typedAction.getValue());
                    // If the entity has no colour-control component, control falls past this block
                    // to the unknown model.
                    return ColorActionViewModel.newViewModel(typedAction, Colors.convertHslToArgb(new Hsl(component.getHue(), 1.0f, lightnessValue.getLightness())));
                }
            }
            return ActionViewModel.unknownViewModel(action);
        }
    }

    /**
     * Converts the action value to hue and saturation and renders that colour as ARGB. No entity
     * component is needed.
     */
    private static class HueSaturationViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Action) {
                Action typedAction = (Action) action;
                HueSaturationValue hueSaturationValue = HueSaturationValue.fromValue(typedAction.getValue());
                return ColorActionViewModel.newViewModel(typedAction, Colors.convertHsvToArgb(hueSaturationValue.getColor()));
            } else {
                return ActionViewModel.unknownViewModel(action);
            }
        }
    }

    /**
     * Treats the action value as a mired colour temperature and shows the resulting ARGB colour.
     */
    private static class ColorTemperatureViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Action) {
                Action typedAction = (Action) action;
                return ColorActionViewModel.newViewModel(typedAction, ColorTemperature.fromMiredTemperature(typedAction.getValue()).toArgb());
            } else {
                return ActionViewModel.unknownViewModel(action);
            }
        }
    }

    /**
     * Passes every matched action, of any class, to the colour-effect view model. No type check
     * happens here.
     */
    private static class ColorEffectViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            return ColorEffectActionViewModel.newViewModel(action);
        }
    }

    /**
     * Fallback for actions that no table entry matched. Entity actions show the entity's icon and
     * name with a raw "index -> value" line.
     */
    private static class DefaultViewModelFactory implements ViewModelFactory {
        @Override
        public ActionViewModel createViewModel(IAction action) {
            if (action instanceof Action) {
                final Action typedAction = (Action) action;
                Entity entity = typedAction.getEntity();
                // With index 2 and value 40 the text is "2 -> 40". Locale.US keeps the digits in
                // Western form.
                final String text = String.format(Locale.US, "%d -> %d", typedAction.getIndex(), typedAction.getValue());
                // The entity is not checked for null here, unlike in the table conditions.
                final int icon = EntityUtil.getIcon(entity);
                final String name = EntityUtil.getName(entity);
                return ActionViewModel.descriptionViewModel(action, icon, name, text);
            }
            return ActionViewModel.unknownViewModel(action);
        }
    }
}
