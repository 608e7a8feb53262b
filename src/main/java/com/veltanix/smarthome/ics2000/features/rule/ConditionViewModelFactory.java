/*
 * Turns rule conditions into ConditionViewModel objects that carry the condition, an icon, a
 * title, an optional subtitle and a readable description. The constructor fills a private table
 * once, pairing matchers from Matchers with small decorator objects, and after that the table is
 * only read. createConditionViewModel offers a condition to each matcher in turn and hands it to
 * the decorator paired with the first matcher that accepts it. If no matcher accepts it, a
 * DefaultDecorator describes it with raw numbers. Most decorators fill the builder the same way:
 * the entity's icon and name, the device's area name as subtitle, and then a description that is
 * either a fixed string resource or a formatted number.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.components.ArmDisarmComponent;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.components.CarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IDuskSensorComponent;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.PanicButton;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.SwitchComponent;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.components.Transmitter;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.components.ZigbeeComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.ICondition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.conditions.TimeFrame;
import com.veltanix.smarthome.commons.models.conditions.Timer;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;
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
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeCarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLeakageSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSmokeSensor;
import com.veltanix.smarthome.commons.utils.Matcher;
import com.veltanix.smarthome.commons.utils.Matchers;
import com.veltanix.smarthome.commons.utils.Resources;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no state beyond the lookup table. The decorators stored in it are non-static inner
 * classes, so each one keeps a reference back to the factory that created it.
 */
public class ConditionViewModelFactory {
    /**
     * Keys are compared by reference rather than equals, so every put below adds its own entry
     * even when two matchers are built from identical arguments. Lookup follows IdentityHashMap
     * iteration order, which depends on identity hash codes and not on the order of the put calls.
     * If two matchers ever accept the same condition, where they are registered does not decide
     * which decorator wins.
     */
    private Map<Matcher, Decorator> map = new IdentityHashMap<>();

    /**
     * Registers every matcher and decorator pair. The Context is kept only by the timer and
     * time-frame decorators. The string-resource decorators look their text up through the
     * ApplicationContext singleton each time they run, not through this argument.
     */
    public ConditionViewModelFactory(Context context) {
        // A type matcher is built from a class alone, so every Timer condition reaches
        // TimerDecorator whatever its fields hold.
        map.put(Matchers.type(Timer.class), new TimerDecorator(context));

        // Time frames are routed the same way as timers, by their class, to their own view model.
        map.put(Matchers.type(TimeFrame.class), new TimeFrameDecorator(context));

        // com.veltanix.smarthome.commons.models.devices._433.MotionSensor
        map.put(Matchers.condition(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_DETECTED, true), new DeviceDecorator(R.string.motion_detected));
        // Each device state is registered twice, differing only in the final boolean flag, and the
        // two entries carry different string resources. The flag alone therefore decides which of
        // the two wordings a condition with the same sensor value gets.
        map.put(Matchers.condition(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_DETECTED, false), new DeviceDecorator(R.string.motion_is_detected));
        // The not-detected state repeats the same pair layout with the opposite value constant.
        map.put(Matchers.condition(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_NOT_DETECTED, true), new DeviceDecorator(R.string.motion_not_detected));
        map.put(Matchers.condition(MotionSensor.class, IMotionSensorComponent.class, 0, RelationalOperator.EQUAL, MotionSensor.VALUE_MOTION_NOT_DETECTED, false), new DeviceDecorator(R.string.motion_is_not_detected));

        // com.veltanix.smarthome.commons.models.devices.security.MotionSensor
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, IMotionSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.MotionSensor.VALUE_MOTION_DETECTED, true), new DeviceDecorator(R.string.motion_detected));
        // These are the same four states as above, but for the security-package motion sensor,
        // with its own value constants and a different numeric argument. The description strings
        // are shared with the other motion sensor, so both read the same.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, IMotionSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.MotionSensor.VALUE_MOTION_DETECTED, false), new DeviceDecorator(R.string.motion_is_detected));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, IMotionSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.MotionSensor.VALUE_MOTION_NOT_DETECTED, true), new DeviceDecorator(R.string.motion_not_detected));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, IMotionSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.MotionSensor.VALUE_MOTION_NOT_DETECTED, false), new DeviceDecorator(R.string.motion_is_not_detected));

        // ContactSensor
        map.put(Matchers.condition(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_OPENED, true), new DeviceDecorator(R.string.door_window_opened));
        // Contact sensors follow the motion layout: opened and closed, each with a flag-true and a
        // flag-false entry and its own string.
        map.put(Matchers.condition(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_OPENED, false), new DeviceDecorator(R.string.door_window_is_open));
        map.put(Matchers.condition(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_CLOSED, true), new DeviceDecorator(R.string.door_window_closed));
        map.put(Matchers.condition(ContactSensor.class, IContactSensorComponent.class, 0, RelationalOperator.EQUAL, ContactSensor.VALUE_CLOSED, false), new DeviceDecorator(R.string.door_window_is_closed));

        // com.veltanix.smarthome.commons.models.devices.security.ContactSensor
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, IContactSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.ContactSensor.VALUE_OPENED, true), new DeviceDecorator(R.string.door_window_opened));
        // Security contact sensors reuse the door and window strings. Only the class, the value
        // constants and the numeric argument differ from the rows above.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, IContactSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.ContactSensor.VALUE_OPENED, false), new DeviceDecorator(R.string.door_window_is_open));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, IContactSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.ContactSensor.VALUE_CLOSED, true), new DeviceDecorator(R.string.door_window_closed));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, IContactSensorComponent.class, 1, RelationalOperator.EQUAL, com.veltanix.smarthome.commons.models.devices.security.ContactSensor.VALUE_CLOSED, false), new DeviceDecorator(R.string.door_window_is_closed));

        // DuskSensor
        map.put(Matchers.condition(DuskSensor.class, IDuskSensorComponent.class, 0, RelationalOperator.EQUAL, DuskSensor.VALUE_DUSK, true), new DeviceDecorator(R.string.sunset_detected));
        // Dusk sensors give the two flag values of each state different strings, like the motion
        // and contact rows.
        map.put(Matchers.condition(DuskSensor.class, IDuskSensorComponent.class, 0, RelationalOperator.EQUAL, DuskSensor.VALUE_DUSK, false), new DeviceDecorator(R.string.sunset));
        map.put(Matchers.condition(DuskSensor.class, IDuskSensorComponent.class, 0, RelationalOperator.EQUAL, DuskSensor.VALUE_DAWN, true), new DeviceDecorator(R.string.sunrise_detected));
        map.put(Matchers.condition(DuskSensor.class, IDuskSensorComponent.class, 0, RelationalOperator.EQUAL, DuskSensor.VALUE_DAWN, false), new DeviceDecorator(R.string.sunrise));

        // com.veltanix.smarthome.commons.models.devices._433.Doorbell
        map.put(Matchers.condition(Doorbell.class, Transmitter.class, 0, RelationalOperator.EQUAL, Doorbell.VALUE_PRESSED, true), new DeviceDecorator(R.string.doorbell_pressed));

        // com.veltanix.smarthome.commons.models.devices._433.Switch
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_ON, true), new DeviceDecorator(R.string.light_turned_on));
        // The switch rows use the switch's own ON and OFF constants with the same four-entry
        // layout as the sensors.
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_ON, false), new DeviceDecorator(R.string.light_is_on));
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_OFF, true), new DeviceDecorator(R.string.light_turned_off));
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL, Switch.VALUE_OFF, false), new DeviceDecorator(R.string.light_is_off));

        // The switch rows are repeated with RelationalOperator.EQUAL_ in place of EQUAL and with
        // identical strings. A switch condition therefore gets the same description whichever of
        // the two operators it carries.
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_ON, true), new DeviceDecorator(R.string.light_turned_on));
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_ON, false), new DeviceDecorator(R.string.light_is_on));
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_OFF, true), new DeviceDecorator(R.string.light_turned_off));
        map.put(Matchers.condition(Switch.class, SwitchComponent.class, 0, RelationalOperator.EQUAL_, Switch.VALUE_OFF, false), new DeviceDecorator(R.string.light_is_off));

        // com.veltanix.smarthome.commons.models.devices._433.RemoteControl
        map.put(Matchers.condition(RemoteControl.class, Transmitter.class, 0, 16, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED, true), new RemoteControlDecorator());
        // Pressed and released both go to RemoteControlDecorator, which builds the text from the
        // condition's index and value rather than from a fixed resource. Only the flag-true form
        // is registered, and these matchers take one more numeric argument than the device rows.
        map.put(Matchers.condition(RemoteControl.class, Transmitter.class, 0, 16, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED, true), new RemoteControlDecorator());

        // com.veltanix.smarthome.commons.models.devices._433.WallSwitch
        map.put(Matchers.condition(WallSwitch.class, Transmitter.class, 0, 1, RelationalOperator.EQUAL, IRemoteControl.VALUE_PRESSED, true), new RemoteControlDecorator());
        // Wall switches use the same decorator as remote controls. They differ only in the device
        // class and in the second numeric argument.
        map.put(Matchers.condition(WallSwitch.class, Transmitter.class, 0, 1, RelationalOperator.EQUAL, IRemoteControl.VALUE_RELEASED, true), new RemoteControlDecorator());

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL_, ZigbeeDevice.VALUE_ONLINE, true), new DeviceDecorator(R.string.light_comes_online));
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL_, ZigbeeDevice.VALUE_ONLINE, false), new DeviceDecorator(R.string.device_is_connected));
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_ONLINE, true), new DeviceDecorator(R.string.light_comes_online));
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_ONLINE, false), new DeviceDecorator(R.string.device_is_connected));
        // The OFFLINE pair, again with different strings for the two flag values.
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_OFFLINE, true), new DeviceDecorator(R.string.light_goes_offline));
        map.put(Matchers.condition(ZigbeeDevice.class, ZigbeeComponent.class, 0, RelationalOperator.EQUAL, ZigbeeDevice.VALUE_OFFLINE, false), new DeviceDecorator(R.string.is_disconnected));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor (motion)
        map.put(Matchers.condition(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), new DeviceDecorator(R.string.motion_detected));
        // For Zigbee motion, both flag values map to one string per state, unlike the 433 and
        // security motion rows above.
        map.put(Matchers.condition(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, false), new DeviceDecorator(R.string.motion_detected));
        map.put(Matchers.condition(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), new DeviceDecorator(R.string.motion_not_detected));
        map.put(Matchers.condition(ZigbeeSensor.class, IMotionSensorComponent.class, 6, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, false), new DeviceDecorator(R.string.motion_not_detected));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor (contact)
        map.put(Matchers.condition(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), new DeviceDecorator(R.string.door_window_opened));
        // Contact rows use the sensor's generic ACTIVATED value for opened and DEACTIVATED for
        // closed. Water, smoke and carbon monoxide below reuse the same two values and the same
        // numeric argument, so only the component class tells these rows apart.
        map.put(Matchers.condition(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, false), new DeviceDecorator(R.string.door_window_is_open));
        map.put(Matchers.condition(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), new DeviceDecorator(R.string.door_window_closed));
        map.put(Matchers.condition(ZigbeeSensor.class, IContactSensorComponent.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, false), new DeviceDecorator(R.string.door_window_is_closed));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor (water)
        map.put(Matchers.condition(ZigbeeSensor.class, WaterSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), new DeviceDecorator(R.string.water_detected));
        // Water has only flag-true rows, so a flag-false water condition has no entry in this
        // block.
        map.put(Matchers.condition(ZigbeeSensor.class, WaterSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), new DeviceDecorator(R.string.water_not_detected));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor (smoke)
        map.put(Matchers.condition(ZigbeeSensor.class, SmokeSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), new DeviceDecorator(R.string.smoke_detected));
        // Smoke follows the water layout: activated and deactivated, flag true only.
        map.put(Matchers.condition(ZigbeeSensor.class, SmokeSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), new DeviceDecorator(R.string.smoke_no_longer_detected));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor (carbon monoxide)
        map.put(Matchers.condition(ZigbeeSensor.class, CarbonMonoxideSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_ACTIVATED, true), new DeviceDecorator(R.string.carbon_monoxide_detected));
        // Carbon monoxide follows the same layout as water and smoke.
        map.put(Matchers.condition(ZigbeeSensor.class, CarbonMonoxideSensor.class, 5, RelationalOperator.EQUAL, ZigbeeSensor.VALUE_DEACTIVATED, true), new DeviceDecorator(R.string.carbon_monoxide_no_longer_detected));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor (temperature)
        map.put(Matchers.condition(ZigbeeSensor.class, Thermometer.class, 4, RelationalOperator.BECOMES_GREATER_THAN, true), new TemperatureDecorator(R.string.temperature_becomes_greater_than_x_android));
        // Threshold rows pair each BECOMES_ operator with flag true and each IS_ operator with
        // flag false, and the matcher carries no value. The threshold is read from the condition
        // itself when TemperatureDecorator formats it.
        map.put(Matchers.condition(ZigbeeSensor.class, Thermometer.class, 4, RelationalOperator.IS_GREATER_THAN, false), new TemperatureDecorator(R.string.temperature_is_greater_than_x_android));
        map.put(Matchers.condition(ZigbeeSensor.class, Thermometer.class, 4, RelationalOperator.BECOMES_LESS_THAN, true), new TemperatureDecorator(R.string.temperature_becomes_less_than_x_android));
        map.put(Matchers.condition(ZigbeeSensor.class, Thermometer.class, 4, RelationalOperator.IS_LESS_THAN, false), new TemperatureDecorator(R.string.temperature_is_less_than_x_android));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor (humidity)
        map.put(Matchers.condition(ZigbeeSensor.class, HumiditySensor.class, 11, RelationalOperator.BECOMES_GREATER_THAN, true), new HumidityDecorator(R.string.humidity_becomes_greater_than_x_android));
        // Humidity follows the same four-operator layout as temperature, and HumidityDecorator
        // divides the stored value by 100 the same way.
        map.put(Matchers.condition(ZigbeeSensor.class, HumiditySensor.class, 11, RelationalOperator.IS_GREATER_THAN, false), new HumidityDecorator(R.string.humidity_is_greater_than_x_android));
        map.put(Matchers.condition(ZigbeeSensor.class, HumiditySensor.class, 11, RelationalOperator.BECOMES_LESS_THAN, true), new HumidityDecorator(R.string.humidity_becomes_less_than_x_android));
        map.put(Matchers.condition(ZigbeeSensor.class, HumiditySensor.class, 11, RelationalOperator.IS_LESS_THAN, false), new HumidityDecorator(R.string.humidity_is_less_than_x_android));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor (battery)
        map.put(Matchers.condition(ZigbeeSensor.class, BatterySensor.class, 3, RelationalOperator.BECOMES_GREATER_THAN, true), new BatteryDecorator(R.string.battery_becomes_greater_than_x_android));
        // Battery thresholds use the same operator layout but BatteryDecorator, which halves the
        // stored value instead of dividing it by 100.
        map.put(Matchers.condition(ZigbeeSensor.class, BatterySensor.class, 3, RelationalOperator.IS_GREATER_THAN, false), new BatteryDecorator(R.string.battery_is_greater_than_x_android));
        map.put(Matchers.condition(ZigbeeSensor.class, BatterySensor.class, 3, RelationalOperator.BECOMES_LESS_THAN, true), new BatteryDecorator(R.string.battery_becomes_less_than_x_android));
        map.put(Matchers.condition(ZigbeeSensor.class, BatterySensor.class, 3, RelationalOperator.IS_LESS_THAN, false), new BatteryDecorator(R.string.battery_is_less_than_x_android));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight (on/off)
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON, true), new DeviceDecorator(R.string.light_turned_on));
        // Zigbee lights use their own ON and OFF constants with the same strings as the 433
        // switches.
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON, false), new DeviceDecorator(R.string.light_is_on));
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF, true), new DeviceDecorator(R.string.light_turned_off));
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF, false), new DeviceDecorator(R.string.light_is_off));
        // Like the 433 switches, Zigbee lights are registered again under EQUAL_ with identical
        // strings, so either operator gets the same text.
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_ON, true), new DeviceDecorator(R.string.light_turned_on));
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_ON, false), new DeviceDecorator(R.string.light_is_on));
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_OFF, true), new DeviceDecorator(R.string.light_turned_off));
        map.put(Matchers.condition(ZigbeeLight.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_OFF, false), new DeviceDecorator(R.string.light_is_off));

        // com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer (builtin dimmer on/off)
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON, true), new DeviceDecorator(R.string.light_turned_on));
        // The built-in dimmer rows compare against ZigbeeLight's ON and OFF constants, not
        // constants of the dimmer class, and are also registered under both operators.
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_ON, false), new DeviceDecorator(R.string.light_is_on));
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF, true), new DeviceDecorator(R.string.light_turned_off));
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL, ZigbeeLight.VALUE_OFF, false), new DeviceDecorator(R.string.light_is_off));
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_ON, true), new DeviceDecorator(R.string.light_turned_on));
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_ON, false), new DeviceDecorator(R.string.light_is_on));
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_OFF, true), new DeviceDecorator(R.string.light_turned_off));
        map.put(Matchers.condition(ZigbeeBuiltInDimmer.class, SwitchComponent.class, 3, RelationalOperator.EQUAL_, ZigbeeLight.VALUE_OFF, false), new DeviceDecorator(R.string.light_is_off));

        // com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule (status component)
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.UNDEFINED.getValue(), true), new EntityDecorator(R.string.status_unknown));
        // Status rows take their values from SecurityState.getValue() and register only the
        // flag-true form, one row per state. EntityDecorator is used, so these descriptions get no
        // area subtitle.
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.DISARMED.getValue(), true), new EntityDecorator(R.string.disarmed));
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.PRE_WALKOUT.getValue(), true), new EntityDecorator(R.string.checking_sensors));
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.WALKOUT.getValue(), true), new EntityDecorator(R.string.walkout));
        // The armed and arm-error states are separate rows, each with its own string.
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.ARMED.getValue(), true), new EntityDecorator(R.string.armed));
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.ARM_ERROR.getValue(), true), new EntityDecorator(R.string.arm_error));
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityState.ALARM_ACTIVATED.getValue(), true), new EntityDecorator(R.string.alarm_activated));

        // com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule (arm/disarm component)
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM, true), new EntityDecorator(R.string.is_armed));
        // On the module's arm and disarm rows, both flag values map to the same is_armed or
        // is_disarmed string.
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM, false), new EntityDecorator(R.string.is_armed));
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM, true), new EntityDecorator(R.string.is_disarmed));
        map.put(Matchers.condition(SecurityModule.class, ArmDisarmComponent.class, 15, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM, false), new EntityDecorator(R.string.is_disarmed));

        // com.veltanix.smarthome.commons.models.devices.security.SecurityDevice (arm/disarm component)
        map.put(Matchers.condition(SecurityDevice.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM, true), new DeviceDecorator(R.string.is_armed));
        // Security devices get the same arm and disarm texts through DeviceDecorator, so unlike
        // the module rows they also show the device's area as subtitle.
        map.put(Matchers.condition(SecurityDevice.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_ARM, false), new DeviceDecorator(R.string.is_armed));
        map.put(Matchers.condition(SecurityDevice.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM, true), new DeviceDecorator(R.string.is_disarmed));
        map.put(Matchers.condition(SecurityDevice.class, ArmDisarmComponent.class, 0, RelationalOperator.EQUAL, SecurityDevice.VALUE_DISARM, false), new DeviceDecorator(R.string.is_disarmed));

        // com.veltanix.smarthome.commons.models.devices.security.RemoteControl -> battery
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.RemoteControl.class, BatterySensorSimple.class, 1, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, true), new DeviceDecorator(R.string.becomes_battery_low));
        // Battery rows compare against the fixed VALUE_BATTERY_LOW and VALUE_BATTERY_OK constants.
        // Each device class passes its own numeric argument, and the flag picks between the
        // becomes and is wordings.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.RemoteControl.class, BatterySensorSimple.class, 1, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, false), new DeviceDecorator(R.string.is_battery_low));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.RemoteControl.class, BatterySensorSimple.class, 1, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, true), new DeviceDecorator(R.string.becomes_battery_ok));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.RemoteControl.class, BatterySensorSimple.class, 1, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, false), new DeviceDecorator(R.string.is_battery_ok));

        // com.veltanix.smarthome.commons.models.devices.security.ContactSensor -> battery
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, BatterySensorSimple.class, 2, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, true), new DeviceDecorator(R.string.becomes_battery_low));
        // The contact sensor battery rows mirror the remote control ones with a different numeric
        // argument.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, BatterySensorSimple.class, 2, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, false), new DeviceDecorator(R.string.is_battery_low));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, BatterySensorSimple.class, 2, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, true), new DeviceDecorator(R.string.becomes_battery_ok));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.ContactSensor.class, BatterySensorSimple.class, 2, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, false), new DeviceDecorator(R.string.is_battery_ok));

        // com.veltanix.smarthome.commons.models.devices.security.MotionSensor -> battery
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, BatterySensorSimple.class, 3, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, true), new DeviceDecorator(R.string.becomes_battery_low));
        // The motion sensor battery rows use the same strings with yet another numeric argument.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, BatterySensorSimple.class, 3, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, false), new DeviceDecorator(R.string.is_battery_low));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, BatterySensorSimple.class, 3, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, true), new DeviceDecorator(R.string.becomes_battery_ok));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, BatterySensorSimple.class, 3, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, false), new DeviceDecorator(R.string.is_battery_ok));

        // Siren -> battery
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.Siren.class, BatterySensorSimple.class, 5, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, true), new DeviceDecorator(R.string.becomes_battery_low));
        // The siren battery rows complete the set, with the same four strings.
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.Siren.class, BatterySensorSimple.class, 5, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_LOW, false), new DeviceDecorator(R.string.is_battery_low));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.Siren.class, BatterySensorSimple.class, 5, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, true), new DeviceDecorator(R.string.becomes_battery_ok));
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.Siren.class, BatterySensorSimple.class, 5, RelationalOperator.EQUAL, SecurityDevice.VALUE_BATTERY_OK, false), new DeviceDecorator(R.string.is_battery_ok));

        // Siren -> panic
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.Siren.class, PanicButton.class, 1, RelationalOperator.EQUAL, Siren.VALUE_PANIC, true), new DeviceDecorator(R.string.is_panic_pressed));

        // MotionSensor -> tamper
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.MotionSensor.class, TamperSwitch.class, 2, true), new DeviceDecorator(R.string.is_tampered_with));

        // Siren -> tamper
        map.put(Matchers.condition(com.veltanix.smarthome.commons.models.devices.security.Siren.class, TamperSwitch.class, 4, true), new DeviceDecorator(R.string.is_tampered_with));

        // ZigbeeSensor -> tamper
        map.put(Matchers.condition(ZigbeeSensor.class, TamperSwitch.class, 7, true), new DeviceDecorator(R.string.is_tampered_with));

        // ZigbeeSmokeSensor -> tamper
        map.put(Matchers.condition(ZigbeeSmokeSensor.class, TamperSwitch.class, 7, true), new DeviceDecorator(R.string.is_tampered_with));

        // ZigbeeLeakageSensor -> tamper
        map.put(Matchers.condition(ZigbeeLeakageSensor.class, TamperSwitch.class, 7, true), new DeviceDecorator(R.string.is_tampered_with));

        // ZigbeeCarbonMonoxideSensor -> tamper
        map.put(Matchers.condition(ZigbeeCarbonMonoxideSensor.class, TamperSwitch.class, 7, true), new DeviceDecorator(R.string.is_tampered_with));
    }

    /**
     * Returns the view model from the first decorator whose matcher accepts the condition. The
     * order of attempts is the map's iteration order. A condition no matcher accepts gets a fresh
     * DefaultDecorator.
     */
    public ConditionViewModel createConditionViewModel(ICondition condition) {
        // A condition that nothing matches is tested against every entry before the fallback is
        // reached.
        for(Map.Entry<Matcher, Decorator> entry : map.entrySet()) {
            if(entry.getKey().matches(condition)) {
                // Returns at once, so later entries are never asked once one matcher has accepted.
                return entry.getValue().decorate(condition);
            }
        }

        // Reached only when no matcher accepted. For an input that is not a Condition,
        // DefaultDecorator returns a model on which no builder setter was called.
        return new DefaultDecorator().decorate(condition);
    }


    /**
     * Turns one condition into a view model. The implementations hold nothing but a resource id or
     * a Context, so one instance can serve every condition its matcher routes to it.
     */
    private interface Decorator {
        ConditionViewModel decorate(ICondition condition);
    }

    /**
     * Wraps Timer conditions in TimerViewModel, passing on the factory's Context.
     */
    private class TimerDecorator implements Decorator {
        /**
         * Kept only to hand to TimerViewModel.
         */
        private Context context;

        TimerDecorator(Context context) {
            this.context = context;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            // The type matcher routes only Timers here, and this check also keeps the cast from
            // throwing if the decorator is handed anything else.
            if(condition instanceof Timer) {
                return new TimerViewModel(context, (Timer)condition);
            }
            // Anything that is not a Timer is described as an unmatched condition would be.
            return new DefaultDecorator().decorate(condition);
        }
    }

    /**
     * Wraps TimeFrame conditions in TimeFrameViewModel in the same way TimerDecorator handles
     * timers.
     */
    private class TimeFrameDecorator implements Decorator {
        private Context context;

        TimeFrameDecorator(Context context) {
            this.context = context;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            // The check guards the cast exactly as in TimerDecorator.
            if(condition instanceof TimeFrame) {
                return new TimeFrameViewModel(context, (TimeFrame)condition);
            }
            // A non-TimeFrame input falls back to the raw default description.
            return new DefaultDecorator().decorate(condition);
        }
    }

    /**
     * Fallback for conditions no matcher accepted. It shows the entity's icon, name and area like
     * the other decorators, but its description is built from raw numbers with Locale.US
     * formatting, so the digits do not depend on the device locale. For example, index 4 and value
     * 1 print as "4", the operator's symbol, then "1".
     */
    private class DefaultDecorator implements Decorator {
        @Override
        public ConditionViewModel decorate(ICondition condition) {
            // A fresh builder per call, so no state carries over between conditions.
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            // add the required (common) information
            if(condition instanceof Condition) {
                // Only Condition exposes entity, index, operator and value, so any other
                // ICondition leaves the builder untouched.
                Condition cond = (Condition) condition;
                Entity entity = cond.getEntity();
                builder.setCondition(cond);
                // A condition whose entity is null still renders, with the unknown icon and the
                // localized unknown text as title.
                builder.setIcon(entity == null ? R.drawable.icon_unknown : entity.getIcon());
                builder.setTitle(entity == null ? Resources.getString(R.string.unknown) : entity.getName());
                // instanceof is false for null, so a null entity also skips the subtitle.
                if(entity instanceof Device) {
                    Device device = (Device)entity;
                    // The subtitle is the area name for a device, null when the device has no
                    // area, and left unset for entities that are not devices.
                    builder.setSubtitle(device.getArea() == null ? null : device.getArea().getName());
                }

                // default description code
                builder.setDescription(String.format(Locale.US, "%d %s %d",
                        cond.getIndex(), cond.getOperator().toSymbol(), cond.getValue()));
            }

            // return the finished model
            return builder.build();
        }
    }

    /**
     * Describes conditions on entities shown without an area; in this table it is used only for
     * the security module rows. It sets the icon, the title and a fixed description, but never a
     * subtitle.
     */
    private class EntityDecorator implements Decorator {
        /**
         * A string resource id, resolved through the application singleton each time decorate
         * runs.
         */
        private int description;

        public EntityDecorator(int description) {
            this.description = description;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            // add the required (common) information
            if(condition instanceof Condition) {
                // Non-Condition inputs skip every setter, as in DefaultDecorator.
                Condition cond = (Condition) condition;
                Entity entity = cond.getEntity();
                builder.setCondition(cond);
                // Uses the same null-entity fallbacks as the other decorators for the icon and the
                // title.
                builder.setIcon(entity == null ? R.drawable.icon_unknown : entity.getIcon());
                builder.setTitle(entity == null ? Resources.getString(R.string.unknown) : entity.getName());

                // set a description for the entity
                builder.setDescription(ApplicationContext.getInstance().getString(description));
            }

            // return the finished model
            return builder.build();
        }
    }

    /**
     * Describes a device state with a fixed string resource. The text depends only on which
     * matcher chose this instance, not on the condition's index or value.
     */
    private class DeviceDecorator implements Decorator {
        /**
         * Resource id chosen at registration. Many instances share the same id, because each put
         * creates its own decorator.
         */
        private int description;

        public DeviceDecorator(int description) {
            this.description = description;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            // add the required (common) information
            if(condition instanceof Condition) {
                // Non-Condition inputs get an empty model, the same as in the other decorators.
                Condition cond = (Condition) condition;
                Entity entity = cond.getEntity();
                builder.setCondition(cond);
                // A missing entity falls back to the unknown icon and title instead of failing.
                builder.setIcon(entity == null ? R.drawable.icon_unknown : entity.getIcon());
                builder.setTitle(entity == null ? Resources.getString(R.string.unknown) : entity.getName());
                // Non-device entities get no subtitle; devices without an area get a null one.
                if(entity instanceof Device) {
                    Device device = (Device)entity;
                    builder.setSubtitle(device.getArea() == null ? null : device.getArea().getName());
                }

                // set a description for the device
                builder.setDescription(ApplicationContext.getInstance().getString(description));
            }

            // return the finished model
            return builder.build();
        }
    }

    /**
     * Builds remote-control and wall-switch descriptions from the condition's index and value
     * rather than from a fixed resource.
     */
    private class RemoteControlDecorator implements Decorator {

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            // add the required (common) information
            if(condition instanceof Condition) {
                // Icon, title and subtitle follow the same rules as in DeviceDecorator, including
                // the null-entity fallbacks.
                Condition cond = (Condition) condition;
                Entity entity = cond.getEntity();
                builder.setCondition(cond);
                builder.setIcon(entity == null ? R.drawable.icon_unknown : entity.getIcon());
                builder.setTitle(entity == null ? Resources.getString(R.string.unknown) : entity.getName());
                if(entity instanceof Device) {
                    Device device = (Device)entity;
                    builder.setSubtitle(device.getArea() == null ? null : device.getArea().getName());
                }

                // add more detailed (description) information for the remote control
                int channel = cond.getIndex() + 1;
                // Channels are shown 1-based, so index 0 becomes channel 1. Any value other than
                // VALUE_PRESSED, including VALUE_RELEASED, counts as not pressed and takes the off
                // wording.
                boolean pressed = IRemoteControl.VALUE_PRESSED.equals(cond.getValue());
                // Text comes from the application singleton, not from the Context given to the
                // factory.
                ApplicationContext context = ApplicationContext.getInstance();
                // Joins the channel string, the channel number, the on or off string and the
                // is_pressed string, lowercasing the last two with the default locale because
                // toLowerCase is called without one. For index 2 with VALUE_PRESSED, the parts are
                // the channel string, 3, the lowercased on string and the lowercased is_pressed
                // string.
                builder.setDescription(String.format(Locale.US, "%s %d %s %s", context.getString(R.string.channel), channel, context.getString(pressed ? R.string.on : R.string.off).toLowerCase(), context.getString(R.string.is_pressed).toLowerCase()));
            }

            // return the finished model
            return builder.build();
        }
    }

    /**
     * Formats temperature thresholds. Unlike the string-based decorators, it sets the condition
     * and a fixed temperature icon before checking the type, so even a non-Condition input gets
     * those two fields.
     */
    private class TemperatureDecorator implements Decorator {
        /**
         * A format resource that takes one integer argument, the threshold.
         */
        private int formatString;

        TemperatureDecorator(int formatString) {
            this.formatString = formatString;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            // add the required (common) information
            builder.setCondition(condition);
            // Always the temperature drawable, never the device's own icon.
            builder.setIcon(R.drawable.icon_temperature);

            // create custom description
            if(condition instanceof Condition) {
                Condition cond = (Condition)condition;
                // The value is divided by 100 and truncated toward zero, so 2150 and 2199 both
                // give 21 and -250 gives -2.
                int value = (int) (cond.getValue() / 100);
                // The truncated whole number is the format resource's only argument.
                String description = ApplicationContext.getInstance().getString(formatString, value);
                Entity entity = cond.getEntity();
                builder.setTitle(entity.getName());
                builder.setDescription(description);
                // The subtitle follows the same device and area rule as the other decorators.
                if(entity instanceof Device) {
                    Device device = (Device)entity;
                    builder.setSubtitle(device.getArea() == null ? null : device.getArea().getName());
                }
            }

            // return the finished model
            return builder.build();
        }
    }

    /**
     * Same flow as TemperatureDecorator, but with the humidity icon.
     */
    private class HumidityDecorator implements Decorator {
        private int formatString;

        HumidityDecorator(int formatString) {
            this.formatString = formatString;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            // add the required (common) information
            builder.setCondition(condition);
            // Always the humidity drawable, set before the type check.
            builder.setIcon(R.drawable.icon_humidity);

            // create custom description
            if(condition instanceof Condition) {
                Condition cond = (Condition)condition;
                // Divided by 100 and truncated in the same way, so 6550 gives 65.
                int value = (int) (cond.getValue() / 100);
                // The resulting whole number fills the single placeholder of the chosen format
                // resource.
                String description = ApplicationContext.getInstance().getString(formatString, value);
                Entity entity = cond.getEntity();
                builder.setTitle(entity.getName());
                builder.setDescription(description);
                if(entity instanceof Device) {
                    Device device = (Device)entity;
                    builder.setSubtitle(device.getArea() == null ? null : device.getArea().getName());
                }
            }

            // return the finished model
            return builder.build();
        }
    }

    /**
     * Formats battery thresholds. The icon comes from the entity inside the Condition branch, so a
     * non-Condition input gets only the condition set.
     */
    private class BatteryDecorator implements Decorator {
        private int formatString;

        BatteryDecorator(int formatString) {
            this.formatString = formatString;
        }

        @Override
        public ConditionViewModel decorate(ICondition condition) {
            ConditionViewModel.Builder builder = new ConditionViewModel.Builder();

            // add the required (common) information
            builder.setCondition(condition);

            // create custom description
            if(condition instanceof Condition) {
                Condition cond = (Condition)condition;
                // The value is halved and truncated, so 150 and 151 both give 75 before being
                // passed as the single format argument.
                int value = (int) (cond.getValue() / 2);
                String description = ApplicationContext.getInstance().getString(formatString, value);
                Entity entity = cond.getEntity();
                // The icon is taken from the entity, not from a fixed battery drawable.
                builder.setIcon(entity.getIcon());
                builder.setTitle(entity.getName());
                builder.setDescription(description);
                // The subtitle rule is the same as in the other threshold decorators.
                if(entity instanceof Device) {
                    Device device = (Device)entity;
                    builder.setSubtitle(device.getArea() == null ? null : device.getArea().getName());
                }
            }

            // return the finished model
            return builder.build();
        }
    }

}
