/*
 * Turns rule conditions into ConditionViewModel rows for display. The constructor registers pairs
 * of a Criteria predicate and a Decorator in an identity map. createConditionViewModel scans that
 * map for a predicate that accepts the condition, and falls back to DefaultDecorator when none
 * does. Predicates test the condition's own class or, for a Condition, its entity's type and
 * component plus its index, operator, value and trigger flag. Decorators fill a
 * ConditionViewModel.Builder with an icon, a title, an area subtitle and a description that is
 * either a string resource or formatted from the condition's numbers. Timers and time frames get
 * their own view model types instead.
 */
package com.veltanix.smarthome.commons.models.conditions;

import com.veltanix.smarthome.R;
import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.IArmDisarmComponent;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.ITransmitterComponent;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.components.ZigbeeComponent;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.IBatterySensor;
import com.veltanix.smarthome.commons.models.devices.IHumiditySensor;
import com.veltanix.smarthome.commons.models.devices.IRemoteControl;
import com.veltanix.smarthome.commons.models.devices._433.ContactSensor;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.MotionSensor;
import com.veltanix.smarthome.commons.models.devices._433.RemoteControl;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices._433.WallSwitch;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.ConditionViewModel;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.TimeFrameViewModel;
import com.veltanix.smarthome.ics2000.features.rules.setup.conditions.views.TimerViewModel;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

public final class ConditionConverter {
    /**
     * Keys are anonymous Criteria objects compared by identity, so every put in the constructor
     * adds its own entry, even when two predicates test the same values. IdentityHashMap does not
     * keep insertion order, so the order of registration sets no priority among predicates that
     * could both match one condition.
     */
    private Map<Criteria, Decorator> map = new IdentityHashMap<>();

    /**
     * Predicate that decides whether its paired decorator applies. The shown implementations
     * return false for conditions they do not handle rather than throwing.
     */
    private interface Criteria {
        boolean matches(ICondition condition);
    }

    /**
     * Builds the view model for a condition its paired Criteria accepted. createConditionViewModel
     * notifies observers only after this returns.
     */
    private interface Decorator {
        ConditionViewModel decorate(ICondition condition);
    }

    /**
     * Registers every predicate and decorator pair. The context reaches only the timer and
     * time-frame view models; the other decorators read strings through
     * ApplicationContext.getInstance(). Each integer passed as the function argument is compared
     * as-is with the condition's index.
     */
    public ConditionConverter(Context context) {
        map.put(criteria(Timer.class), new TimerDecorator(context));
        map.put(criteria(TimeFrame.class), new TimeFrameDecorator(context));
        map.put(criteria(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_DETECTED), new DeviceDecorator(R.string.motion_detected));
        map.put(criteria(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_NOT_DETECTED), new DeviceDecorator(R.string.motion_not_detected));
        // Contact rules are split on the trigger flag. The same value gives one text with trigger
        // true and another with trigger false, so both entries are needed to cover either flag.
        map.put(criteria(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_OPENED, true), new DeviceDecorator(R.string.is_opened));
        map.put(criteria(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_OPENED, false), new DeviceDecorator(R.string.door_window_is_open));
        map.put(criteria(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_CLOSED, true), new DeviceDecorator(R.string.is_closed));
        map.put(criteria(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_CLOSED, false), new DeviceDecorator(R.string.door_window_is_closed));
        map.put(criteria(DuskSensor.class, IDuskSensorComponent.class, 0, RelationalOperator.EQUAL, DuskSensor.VALUE_DUSK), new DeviceDecorator(R.string.sunset_detected));
        map.put(criteria(DuskSensor.class, IDuskSensorComponent.class, 0, RelationalOperator.EQUAL, DuskSensor.VALUE_DAWN), new DeviceDecorator(R.string.sunrise_detected));
        map.put(criteria(Doorbell.class, ITransmitterComponent.class, 0, RelationalOperator.EQUAL, Doorbell.VALUE_PRESSED), new DeviceDecorator(R.string.pressed));
        map.put(criteria(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_ON), new DeviceDecorator(R.string.light_is_on));
        map.put(criteria(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_OFF), new DeviceDecorator(R.string.light_is_off));
        // Same texts as the two entries above, but for the EQUAL_ operator. Operators are compared
        // with equals, so each operator needs its own entry.
        map.put(criteria(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_ON), new DeviceDecorator(R.string.light_is_on));
        map.put(criteria(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_OFF), new DeviceDecorator(R.string.light_is_off));
        // Range predicates accept indexes 0 to 16 inclusive and check no component.
        // RemoteControlDecorator shows index 0 as button 1, so these entries cover buttons 1 to
        // 17.
        map.put(criteriaRange(RemoteControl.class, 0, 16, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED), new RemoteControlDecorator());
        map.put(criteriaRange(RemoteControl.class, 0, 16, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED), new RemoteControlDecorator());
        // Wall switches accept indexes 0 and 1 only, which are shown as buttons 1 and 2.
        map.put(criteriaRange(WallSwitch.class, 0, 1, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED), new RemoteControlDecorator());
        map.put(criteriaRange(WallSwitch.class, 0, 1, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED), new RemoteControlDecorator());
        map.put(criteria(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL_, ZigbeeDevice.VALUE_ONLINE), new DeviceDecorator(R.string.device_is_connected));
        map.put(criteria(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_ONLINE), new DeviceDecorator(R.string.device_is_connected));
        map.put(criteria(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_OFFLINE), new DeviceDecorator(R.string.is_disconnected));
        map.put(criteria(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED), new DeviceDecorator(R.string.motion_detected));
        map.put(criteria(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED), new DeviceDecorator(R.string.motion_not_detected));
        map.put(criteria(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), new DeviceDecorator(R.string.is_opened));
        map.put(criteria(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, false), new DeviceDecorator(R.string.door_window_is_open));
        map.put(criteria(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), new DeviceDecorator(R.string.is_closed));
        map.put(criteria(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, false), new DeviceDecorator(R.string.door_window_is_closed));
        map.put(criteria(ZigbeeSensor.class, WaterSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED), new DeviceDecorator(R.string.water_detected));
        map.put(criteria(ZigbeeSensor.class, WaterSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED), new DeviceDecorator(R.string.water_no_longer_detected));
        map.put(criteria(ZigbeeSensor.class, SmokeSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED), new DeviceDecorator(R.string.smoke_detected));
        map.put(criteria(ZigbeeSensor.class, SmokeSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED), new DeviceDecorator(R.string.smoke_no_longer_detected));
        map.put(criteria(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON), new DeviceDecorator(R.string.light_is_on));
        map.put(criteria(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF), new DeviceDecorator(R.string.light_is_off));
        map.put(criteria(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_ON), new DeviceDecorator(R.string.light_is_on));
        map.put(criteria(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_OFF), new DeviceDecorator(R.string.light_is_off));
        // Security-module entries use EntityDecorator, which sets no area subtitle. The alarm
        // entry tests index 0, while the arm and disarm entries test index 15.
        map.put(criteria(SecurityModule.class, IArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.ALARM_ACTIVATED.value), new EntityDecorator(R.string.alarm_activated));
        map.put(criteria(SecurityModule.class, IArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM), new EntityDecorator(R.string.is_armed));
        map.put(criteria(SecurityModule.class, IArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM), new EntityDecorator(R.string.is_disarmed));
        map.put(criteria(SecurityDevice.class, IArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM), new DeviceDecorator(R.string.is_armed));
        map.put(criteria(SecurityDevice.class, IArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM), new DeviceDecorator(R.string.is_disarmed));
        // These three predicates ignore operator and value. Any comparison on the given index of a
        // sensor with that component is therefore formatted numerically by its decorator.
        map.put(criteria(ZigbeeSensor.class, Thermometer.class, 4), new TemperatureDecorator());
        map.put(criteria(ZigbeeSensor.class, IHumiditySensor.class, 11), new HumidityDecorator());
        map.put(criteria(ZigbeeSensor.class, IBatterySensor.class, 3), new BatteryDecorator());
    }

    /**
     * Takes the decorator of the first entry that matches in the map's iteration order and stops
     * there. With no match, the condition gets the generic index, operator and value text from
     * DefaultDecorator.
     */
    public ConditionViewModel createConditionViewModel(ICondition condition) {
        Decorator decorator = new DefaultDecorator();
        // Scans the registered entries one by one on each call, so the cost grows with the number
        // of registrations.
        for (Map.Entry<Criteria, Decorator> entry : map.entrySet()) {
            Criteria criteria = entry.getKey();
            if (criteria.matches(condition)) {
                decorator = entry.getValue();
                break;
            }
        }

        // Posted once it is complete, so the rows that observe it later are filled.
        ConditionViewModel viewModel = decorator.decorate(condition);
        viewModel.notifyDataChanged();
        return viewModel;
    }

    /**
     * Matches on the runtime class of the condition itself, accepting type or any subclass of it.
     * It is used for conditions that are not judged by an entity.
     */
    private Criteria criteria(final Class<?> type) {
        return new Criteria() {
            @Override
            public boolean matches(ICondition condition) {
                return type.isAssignableFrom(condition.getClass());
            }
        };
    }

    /**
     * Requires a Condition with a non-null entity whose class is type or a subclass and that has
     * the component. Its index, operator and value must also all equal the given ones. The tests
     * stop at the first false, so the null test guards the entity calls after it. A null condition
     * value fails the last test rather than throwing, because equals is called on the given value.
     */
    private Criteria criteria(final Class<?> type, final Class component, final Integer function, final RelationalOperator operator, final Long value) {
        return new Criteria() {
            @Override
            public boolean matches(ICondition condition) {
                if (condition instanceof Condition) {
                    Condition _condition = (Condition) condition;
                    Entity entity = _condition.entity;
                    return entity != null
                            && type.isAssignableFrom(entity.getClass())
                            && entity.has(component)
                            && function.equals(_condition.index)
                            && operator.equals(_condition.operator)
                            && value.equals(_condition.value);
                }
                else
                    return false;
            }
        };
    }

    /**
     * Same tests as the five-argument version, plus an exact match of the condition's trigger flag
     * against changed.
     */
    private Criteria criteria(final Class<?> type, final Class component, final Integer function, final RelationalOperator operator, final Long value, final boolean changed) {
        return new Criteria() {
            @Override
            public boolean matches(ICondition condition) {
                if (condition instanceof Condition) {
                    Condition _condition = (Condition) condition;
                    Entity entity = _condition.entity;
                    return entity != null
                            && type.isAssignableFrom(entity.getClass())
                            && entity.has(component)
                            && function.equals(_condition.index)
                            && operator.equals(_condition.operator)
                            && value.equals(_condition.value)
                            && _condition.trigger == changed;
                }
                else
                    return false;
            }
        };
    }

    /**
     * Leaves operator and value free, so it accepts every comparison on that index. It is used for
     * the numeric sensor readings.
     */
    private Criteria criteria(final Class type, final Class component, final Integer function) {
        return new Criteria() {
            @Override
            public boolean matches(ICondition condition) {
                if (condition instanceof Condition) {
                    Condition _condition = (Condition) condition;
                    Entity entity = _condition.entity;
                    return entity != null
                            && type.isAssignableFrom(entity.getClass())
                            && entity.has(component)
                            && function.equals(_condition.index);
                }
                else
                    return false;
            }
        };
    }

    /**
     * Tests an inclusive index range in place of a component check. With min 0 and max 16, index
     * 16 matches and index 17 does not.
     */
    private Criteria criteriaRange(final Class<?> type, final Integer min, final Integer max, final RelationalOperator operator, final Long value) {
        return new Criteria() {
            @Override
            public boolean matches(ICondition condition) {
                if (condition instanceof Condition) {
                    Condition _condition = (Condition) condition;
                    Entity entity = _condition.entity;
                    return entity != null
                            && type.isAssignableFrom(entity.getClass())
                            && _condition.index >= min
                            && _condition.index <= max
                            && operator.equals(_condition.operator)
                            && value.equals(_condition.value);
                }
                else
                    return false;
            }
        };
    }

    /**
     * Fallback used when no predicate matches. A condition that is not a Condition gets an empty
     * builder.
     */
    private final class DefaultDecorator implements Decorator {
        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            if (condition instanceof Condition) {
                Condition _condition = (Condition) condition;
                Entity entity = _condition.entity;

                // Data binding:
                builder.condition = _condition;
                // A missing entity still yields a row, with the unknown icon and the unknown text
                // as its title.
                builder.icon = entity == null ? R.drawable.icon_unknown : entity.getIcon();
                builder.title = entity == null ? ApplicationContext.getInstance().getString(R.string.unknown) : entity.getName();

                // The subtitle is the device's area name. It stays null when the device has no
                // area or the entity is not a Device.
                if (entity instanceof Device) {
                    Device device = (Device) entity;
                    builder.subtitle = device.area == null ? null : device.area.getName();
                }

                // Raw numbers in US locale, with the operator's symbol between them. For example,
                // index 2 and value 40 give 2, a space, the symbol, a space, then 40.
                builder.description = String.format(Locale.US, "%d %s %d", _condition.index, _condition.operator.symbol, _condition.value);
            }

            return builder.build();
        }
    }

    /**
     * Shows the entity with a fixed text. description holds a string resource id that is resolved
     * on each decorate call.
     */
    private final class DeviceDecorator implements Decorator {
        private int description;

        public DeviceDecorator(int description) {
            this.description = description;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            if (condition instanceof Condition) {
                Condition _condition = (Condition) condition;
                Entity entity = _condition.entity;

                // Data binding:
                builder.condition = _condition;
                builder.icon = entity == null ? R.drawable.icon_unknown : entity.getIcon();
                builder.title = entity == null ? ApplicationContext.getInstance().getString(R.string.unknown) : entity.getName();

                if (entity instanceof Device) {
                    Device device = (Device) entity;
                    builder.subtitle = device.area == null ? null : device.area.getName();
                }

                builder.description = ApplicationContext.getInstance().getString(description);
            }

            return builder.build();
        }
    }

    /**
     * Like DeviceDecorator, but never sets an area subtitle; used for the security-module entries.
     */
    private final class EntityDecorator implements Decorator {

        private int description;

        public EntityDecorator(int description) {
            this.description = description;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            if (condition instanceof Condition) {
                Condition _condition = (Condition) condition;
                Entity entity = _condition.entity;

                // Data binding:
                builder.condition = _condition;
                builder.icon = entity == null ? R.drawable.icon_unknown : entity.getIcon();
                builder.title = entity == null ? ApplicationContext.getInstance().getString(R.string.unknown) : entity.getName();

                builder.description = ApplicationContext.getInstance().getString(description);
            }

            return builder.build();
        }
    }

    /**
     * Describes a button condition as the channel text, a button number, an on or off word and the
     * pressed word.
     */
    private final class RemoteControlDecorator implements Decorator {
        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            if (condition instanceof Condition)
            {
                Condition _condition = (Condition)condition;
                Entity entity = _condition.entity;

                // Button number, counted from 1:
                int button = _condition.index + 1;

                // Data binding:
                builder.condition = _condition;
                builder.icon = entity == null ? R.drawable.icon_unknown : entity.getIcon();
                builder.title = entity == null ? ApplicationContext.getInstance().getString(R.string.unknown) : entity.getName();

                ApplicationContext _context = ApplicationContext.getInstance();
                if(entity instanceof Device) {
                    Device device = (Device)entity;
                    builder.subtitle = device.area == null ? null : device.area.getName();
                }

                // Only VALUE_PRESSED shows the on text; every other value, VALUE_RELEASED
                // included, shows the off text. The state text and the pressed text are lowercased
                // with the default locale, while the number is formatted in US locale. For
                // example, index 3 gives the channel text, 4, then the two lowercase words.
                builder.description = String.format(Locale.US,"%s %d %s %s",_context.getString(R.string.channel),button,
                        (IRemoteControl.VALUE_PRESSED.equals(_condition.value) ? _context.getString(R.string.on) : _context.getString(R.string.off)).toLowerCase(),_context.getString(R.string.pressed).toLowerCase());
            }

            return builder.build();
        }
    }

    /**
     * Builds a TimeFrameViewModel for time frames. The fallback to DefaultDecorator is reached
     * only if decorate gets some other condition, which the class predicate registered with it
     * excludes.
     */
    private final class TimeFrameDecorator implements Decorator {

        private Context context;

        TimeFrameDecorator(Context context) {
            this.context = context;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            if (condition instanceof TimeFrame)
                return new TimeFrameViewModel(context, (TimeFrame)condition);
            else
                return new DefaultDecorator().decorate(condition);
        }
    }

    /**
     * Builds a TimerViewModel for timers and otherwise falls back the same way as
     * TimeFrameDecorator.
     */
    private final class TimerDecorator implements Decorator {

        private Context context;

        TimerDecorator(Context context) {
            this.context = context;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            if (condition instanceof Timer)
                return new TimerViewModel(context, (Timer)condition);
            else
                return new DefaultDecorator().decorate(condition);
        }
    }

    /**
     * Formats a temperature threshold by dividing the condition value by 100 and showing one
     * decimal. The icon is fixed rather than taken from the entity.
     */
    private final class TemperatureDecorator implements Decorator {
        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();
            builder.condition = condition;
            builder.icon = R.drawable.icon_timer;

            if (condition instanceof Condition) {
                Condition _condition = ((Condition) condition);
                // For example, value 2150 gives the operator symbol, 21.5 and the degree sign
                // before C. US locale keeps a point as the decimal separator.
                String description =
                        String.format(Locale.US, "%s %.1f %sC", _condition.operator.symbol, _condition.value.longValue() / 100.0, "\u00b0");
                Entity entity = _condition.entity;

                // The entity is used without a null check. The predicate registered with this
                // decorator already requires a non-null entity, so calls through
                // createConditionViewModel always have one.
                builder.title = entity.getName();
                builder.description = description;

                if (entity instanceof Device) {
                    Device device = (Device) entity;
                    builder.subtitle = device.area == null ? null : device.area.getName();
                }
            }

            return builder.build();
        }
    }

    /**
     * Formats a humidity threshold the same way as the temperature one, with a percent sign in
     * place of degrees.
     */
    private final class HumidityDecorator implements Decorator {
        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();
            builder.condition = condition;
            builder.icon = R.drawable.icon_timer;

            if (condition instanceof Condition) {
                Condition _condition = ((Condition) condition);
                // For example, value 5500 gives the symbol, 55.0 and a percent sign; the doubled
                // percent in the pattern prints a literal one.
                String description =
                        String.format(Locale.US, "%s %.1f %%", _condition.operator.symbol, _condition.value.longValue() / 100.0);
                Entity entity = _condition.entity;

                builder.title = entity.getName();
                builder.description = description;

                if (entity instanceof Device) {
                    Device device = (Device) entity;
                    builder.subtitle = device.area == null ? null : device.area.getName();
                }
            }

            return builder.build();
        }
    }

    /**
     * Formats a battery threshold as a whole-number percentage.
     */
    private final class BatteryDecorator implements Decorator {
        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();
            builder.condition = condition;

            if (condition instanceof Condition) {
                Condition _condition = ((Condition) condition);
                // Integer division by 2 drops any remainder. For example, value 151 gives 75
                // percent and value 200 gives 100.
                String description =
                        String.format(Locale.US, "%s %d %%", _condition.operator.symbol, _condition.value.longValue() / 2L);
                Entity entity = _condition.entity;

                // Unlike the temperature and humidity rows, the icon comes from the entity. The
                // same non-null guarantee from the predicate applies here.
                builder.icon = entity.getIcon();
                builder.title = entity.getName();
                builder.description = description;

                if (entity instanceof Device) {
                    Device device = (Device) entity;
                    builder.subtitle = device.area == null ? null : device.area.getName();
                }
            }

            return builder.build();
        }
    }
}
