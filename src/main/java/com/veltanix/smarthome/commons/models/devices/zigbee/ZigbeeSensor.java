/*
 * Models a Zigbee sensor whose raw state is a list of values addressed by the INDEX_ constants.
 * Its state is exposed through inner component objects that read the outer sensor and build
 * Conditions or Actions on its indexes. Every setInfo call rebuilds the published component set.
 * Fixed indexes map to their components, and the two alarm indexes map to one component chosen by
 * device type or IAS zone type. Only indexes returned by getFunctions survive, so getIcon and
 * component lookups follow the latest info. Scaled readings are converted between raw integers and
 * floats in each getter and condition builder.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.CarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.components.IContactSensorComponent;
import com.veltanix.smarthome.commons.models.components.IFireAngelSensor;
import com.veltanix.smarthome.commons.models.components.IMotionSensorComponent;
import com.veltanix.smarthome.commons.models.components.SmokeSensor;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.components.Thermometer;
import com.veltanix.smarthome.commons.models.components.WaterSensor;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.HumiditySensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZigbeeSensor extends ZigbeeDevice {

    /**
     * Positions in the device state, read through getState and matched against getFunctions when
     * components are rebuilt; INDEX_GROUP, INDEX_IAS_DEVICE_TYPE and INDEX_TROUBLED get no
     * component in updateComponents.
     */
    public final static int INDEX_NETWORK_CONNECTION = 0;
    public final static int INDEX_CLUSTER_IDENTIFY = 1;
    public final static int INDEX_GROUP = 2;
    public final static int INDEX_BATTERY = 3;
    /**
     * raw value / 100 = degree Celsius
     */
    public final static int INDEX_TEMPERATURE_MEASUREMENT = 4;
    public final static int INDEX_ALARM_1 = 5;
    public final static int INDEX_ALARM_2 = 6;
    public final static int INDEX_TAMPER = 7;
    public final static int INDEX_IAS_DEVICE_TYPE = 8;
    public final static int INDEX_TROUBLED = 9;
    public final static int INDEX_OCCUPANCY = 10;
    /**
     * raw value / 100 = humidity in percentage
     */
    public final static int INDEX_HUMIDITY_MEASUREMENT = 11;
    /**
     * Binary state values; isTroubled and the tamper getter compare with equals, so a missing
     * state reads as not activated.
     */
    public final static Long VALUE_DEACTIVATED = 0L;
    public final static Long VALUE_ACTIVATED = 1L;
    public final static Long VALUE_TAMPER = VALUE_ACTIVATED;
    /**
     * Battery state is counted in half-percent steps, so raw 0 to 200 spans 0 to 100 percent;
     * getBatteryLife divides by this, e.g. raw 150 gives 0.75.
     */
    public final static int MAX_BATTERY_LIFE = 100 /*%*/ * 2 /*half-percent units*/;
    /**
     * Each sensor creates one instance of every component, all bound to itself as inner objects;
     * updateComponents only chooses which of them are published.
     */
    private IContactSensorComponent contactSensorComponent = new ContactSensorComponent();
    private IMotionSensorComponent motionSensorComponent = new MotionDetectionComponent();
    private IMotionSensorComponent occupancySensorComponent = new OccupancyDetectionComponent();
    private WaterSensor waterSensorComponent = new WaterSensorImpl();
    private SmokeSensor smokeSensorComponent = new SmokeSensorImpl();
    private CarbonMonoxideSensor carbonMonoxideSensorComponent = new CarbonMonoxideSensorImpl();
    private IFireAngelSensor fireAngelComponent = new FireAngelSensorImpl();
    private TamperSwitch tamperSwitch = new TamperSwitchImpl();
    private Thermometer thermometer = new ThermometerImpl();
    private HumiditySensor humiditySensorComponent = new HumiditySensorImpl();
    private BatterySensor batteryComponent = new BatterySensorImpl();

    public ZigbeeSensor() {
    }

    /**
     * Used by copy(), which sets the info afterwards so the new instance rebuilds its components.
     */
    protected ZigbeeSensor(ZigbeeSensor source) {
        super(source);
    }

    @Override
    public int getIcon() {
        // The fire-angel component is not tested by the chain below, so its type is checked first;
        // because this class reports ZIGBEE_MULTI_PURPOSE_SENSOR, this only matches in a subclass
        // reporting the FireAngel type.
        if (getDeviceType() == DeviceType.ZIGBEE_FIREANGEL_SENSOR) {
            return R.drawable.icon_fire_angel_sensor;
        }
        // Checks run in the order contact, motion, water, smoke; the first hit picks the icon and
        // the inherited icon is the fallback.
        return has(IContactSensorComponent.class) ? R.drawable.icon_contact_sensor
                : has(IMotionSensorComponent.class) ? R.drawable.icon_motion_sensor : has(WaterSensor.class) ? R.drawable.icon_leakage_sensor : has(SmokeSensor.class) ? R.drawable.icon_smoke_sensor : super.getIcon();
    }

    @Override
    public void setInfo(List<Integer> info) {
        // Components are rebuilt on every info change, after the parent has stored the new list.
        super.setInfo(info);

        // update components
        updateComponents();
    }

    /**
     * Builds a map from state index to component, drops each index not returned by getFunctions,
     * and publishes the remaining values as a set. One component can cover two indexes, and the
     * HashSet collapses those to a single entry. Example: a contact sensor whose functions are {0,
     * 3, 5} ends with the Zigbee, battery and contact components.
     */
    private void updateComponents() {
        Map components = new HashMap<>();
        components.put(INDEX_NETWORK_CONNECTION, zigbeeComponent);
        components.put(INDEX_CLUSTER_IDENTIFY, zigbeeComponent);
        components.put(INDEX_BATTERY, batteryComponent);
        components.put(INDEX_TEMPERATURE_MEASUREMENT, thermometer);
        components.put(INDEX_TAMPER, tamperSwitch);
        components.put(INDEX_OCCUPANCY, occupancySensorComponent);
        components.put(INDEX_HUMIDITY_MEASUREMENT, humiditySensorComponent);
        // FireAngel sensors take both alarm indexes for the fire-angel component. They lose the
        // battery component even when index 3 is a function, because the removal runs after the
        // put above.
        if (getDeviceType() == DeviceType.ZIGBEE_FIREANGEL_SENSOR) {
            components.put(INDEX_ALARM_1, fireAngelComponent);
            components.put(INDEX_ALARM_2, fireAngelComponent);
            components.remove(INDEX_BATTERY);
        } else {
            // Other sensors choose the alarm component by IAS zone type. STANDARD, INVALID and the
            // remaining zone types match no case, so both alarm indexes are left without a
            // component.
            switch (getIasDeviceType()) {
                case MOTION_SENSOR:
                    components.put(INDEX_ALARM_1, motionSensorComponent);
                    components.put(INDEX_ALARM_2, motionSensorComponent);
                    break;
                case CONTACT_SENSOR:
                    components.put(INDEX_ALARM_1, contactSensorComponent);
                    components.put(INDEX_ALARM_2, contactSensorComponent);
                    break;
                case FIRE_SMOKE_SENSOR:
                    components.put(INDEX_ALARM_1, smokeSensorComponent);
                    components.put(INDEX_ALARM_2, smokeSensorComponent);
                    break;
                case WATER_LEAKAGE_SENSOR:
                    components.put(INDEX_ALARM_1, waterSensorComponent);
                    components.put(INDEX_ALARM_2, waterSensorComponent);
                    break;
                case GAS_SENSOR:
                    components.put(INDEX_ALARM_1, carbonMonoxideSensorComponent);
                    components.put(INDEX_ALARM_2, carbonMonoxideSensorComponent);
                    break;
            }
        }
        Set<Integer> indexes = getFunctions();
        // retainAll on the key set removes the entries from the map itself, so values() below
        // holds only components for reported functions.
        components.keySet().retainAll(indexes);
        setComponents(new HashSet<>(components.values()));
    }

    /**
     * Unknown ids map to INVALID rather than null, so the switch in updateComponents never
     * receives a null enum.
     */
    private IasZoneType getIasDeviceType() {
        return IasZoneType.valueOf(getSpecialDeviceTypeId());
    }

    /**
     * A missing or non-1 trouble state counts as not troubled.
     */
    public boolean isTroubled() {
        return VALUE_ACTIVATED.equals(getState(INDEX_TROUBLED));
    }

    /**
     * Subclasses override this; updateComponents and getIcon call it, so an override also steers
     * their FireAngel branches.
     */
    @Override
    public DeviceType getDeviceType() {
        return DeviceType.ZIGBEE_MULTI_PURPOSE_SENSOR;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_zigbee_trustsmarthome_sensor_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // Returns an immutable one-element list holding a connect option without short id, with
        // the sensor instruction set and its message cleared.
        ConnectOption zigbeeSensor = ConnectOptionFactory.createConnectZigbeeWithoutShortId();
        zigbeeSensor.setInstruction(R.string.connect_zigbee_sensor_instruction);
        zigbeeSensor.setMessage(null);
        return Collections.singletonList(zigbeeSensor);
    }

    @Override
    public ZigbeeSensor copy() {
        // The info list is copied so later changes to one sensor's list leave the other alone.
        // setInfo on the copy rebuilds its components from its own inner objects, which are bound
        // to the copy rather than to this sensor.
        final ZigbeeSensor sensor = new ZigbeeSensor(this);
        sensor.setInfo(new ArrayList<>(getInfo()));
        return sensor;
    }

    /**
     * IAS zone types, keyed by their zone type id.
     */
    public enum IasZoneType {

        STANDARD(0x00),

        MOTION_SENSOR(0x0D),

        CONTACT_SENSOR(0x15),

        FIRE_SMOKE_SENSOR(0x28),

        WATER_LEAKAGE_SENSOR(0x2A),

        GAS_SENSOR(0x2B),

        PERSONAL_EMERGENCY_DEVICE(0x2C),

        VIBRATION_MOVEMENT_SENSOR(0x2D),

        REMOTE_CONTROL(0x10F),

        KEY_FOB(0x115),

        KEYPAD(0x21D),

        STANDARD_WARNING_DEVICE(0x225),

        INVALID(0xFFFF);

        private long id;

        private IasZoneType(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        /**
         * Scans every constant and compares ids exactly; an id with no constant yields INVALID
         * rather than null or an exception. This long overload sits beside the String valueOf that
         * every enum has.
         */
        public static IasZoneType valueOf(long id) {
            for (IasZoneType type : values()) {
                if (id == type.getId()) {
                    return type;
                }
            }
            return INVALID;
        }

    }

    /**
     * Contact state lives in the first alarm index; each state query uses EQUAL, and its
     * progressive-named twin uses EQUAL_ with the same index and value.
     */
    private class ContactSensorComponent implements IContactSensorComponent {

        @Override
        public Condition isOpen() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_ACTIVATED);
        }

        @Override
        public Condition isBeingOpened() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_ACTIVATED);
        }

        @Override
        public Condition isClosed() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_DEACTIVATED);
        }

        @Override
        public Condition isBeingClosed() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_DEACTIVATED);
        }
    }

    /**
     * Motion reads the second alarm index, while the contact, water, smoke, carbon monoxide and
     * fire-angel components read the first.
     */
    private class MotionDetectionComponent implements IMotionSensorComponent {

        @Override
        public Condition isMotionDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_2, RelationalOperator.EQUAL, VALUE_ACTIVATED);
        }

        @Override
        public Condition isDetectingMotion() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_2, RelationalOperator.EQUAL_, VALUE_ACTIVATED);
        }

        @Override
        public Condition isMotionNotDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_2, RelationalOperator.EQUAL, VALUE_DEACTIVATED);
        }

        @Override
        public Condition isNotDetectingMotion() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_2, RelationalOperator.EQUAL_, VALUE_DEACTIVATED);
        }

    }

    /**
     * Same four conditions as motion but on the occupancy index; it is published whenever
     * INDEX_OCCUPANCY is a function, whatever the zone type.
     */
    private class OccupancyDetectionComponent implements IMotionSensorComponent {

        @Override
        public Condition isMotionDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_OCCUPANCY, RelationalOperator.EQUAL, VALUE_ACTIVATED);
        }

        @Override
        public Condition isDetectingMotion() {
            return new Condition(ZigbeeSensor.this, INDEX_OCCUPANCY, RelationalOperator.EQUAL_, VALUE_ACTIVATED);
        }

        @Override
        public Condition isMotionNotDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_OCCUPANCY, RelationalOperator.EQUAL, VALUE_DEACTIVATED);
        }

        @Override
        public Condition isNotDetectingMotion() {
            return new Condition(ZigbeeSensor.this, INDEX_OCCUPANCY, RelationalOperator.EQUAL_, VALUE_DEACTIVATED);
        }

    }

    /**
     * Water, smoke, carbon monoxide and fire-angel all read the first alarm index, so only the
     * component chosen in updateComponents tells them apart.
     */
    private class WaterSensorImpl implements WaterSensor {

        @Override
        public Condition isWaterDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_ACTIVATED);
        }

        @Override
        public Condition isDetectingWater() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_ACTIVATED);
        }

        @Override
        public Condition isWaterNotDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_DEACTIVATED);
        }

        @Override
        public Condition isNotDetectingWater() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_DEACTIVATED);
        }
    }

    private class SmokeSensorImpl implements SmokeSensor {

        @Override
        public Condition isSmokeDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_ACTIVATED);
        }

        @Override
        public Condition isDetectingSmoke() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_ACTIVATED);
        }

        @Override
        public Condition isSmokeNotDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_DEACTIVATED);
        }

        @Override
        public Condition isNotDetectingSmoke() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_DEACTIVATED);
        }
    }

    private class CarbonMonoxideSensorImpl implements CarbonMonoxideSensor {

        @Override
        public Condition isCarbonMonoxideDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_ACTIVATED);
        }

        @Override
        public Condition isDetectingCarbonMonoxide() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_ACTIVATED);
        }

        @Override
        public Condition isCarbonMonoxideNotDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_DEACTIVATED);
        }

        @Override
        public Condition isNotDetectingCarbonMonoxide() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_DEACTIVATED);
        }
    }

    private class FireAngelSensorImpl implements IFireAngelSensor {

        @Override
        public Condition isDangerDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_ACTIVATED);
        }

        @Override
        public Condition isDetectingDanger() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_ACTIVATED);
        }

        @Override
        public Condition isDangerNotDetected() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL, VALUE_DEACTIVATED);
        }

        @Override
        public Condition isNotDetectingDanger() {
            return new Condition(ZigbeeSensor.this, INDEX_ALARM_1, RelationalOperator.EQUAL_, VALUE_DEACTIVATED);
        }
    }

    private class TamperSwitchImpl implements TamperSwitch {

        @Override
        public boolean isTamperedState() {
            // Reads the live state; null or any value other than VALUE_TAMPER gives false.
            return VALUE_TAMPER.equals(ZigbeeSensor.this.getState(INDEX_TAMPER));
        }

        @Override
        public Condition isTampered() {
            // Builds a Condition for rule evaluation, whereas isTamperedState answers from the
            // current state.
            return new Condition(ZigbeeSensor.this, INDEX_TAMPER, RelationalOperator.EQUAL, VALUE_TAMPER);
        }
    }

    private class ThermometerImpl implements Thermometer {

        @Override
        public Float getTemperature() {
            Long state = getState(INDEX_TEMPERATURE_MEASUREMENT);
            // shortValue keeps the low 16 bits as a signed number: raw 2150 gives 21.5, and raw
            // 65436 becomes -100 and so -1.0. A missing state yields null.
            return state == null ? null : (state.shortValue() / 100f);
        }

        @Override
        public Action requestTemperature() {
            return new Action(ZigbeeSensor.this, INDEX_TEMPERATURE_MEASUREMENT, 0L);
        }

        @Override
        public Condition isGreaterThan(float temperature) {
            // Thresholds are scaled to hundredths and cast to long, which drops the rest toward
            // zero: 21.5 becomes 2150 and 21.567 becomes 2156.
            return new Condition(ZigbeeSensor.this, INDEX_TEMPERATURE_MEASUREMENT, RelationalOperator.IS_GREATER_THAN, (long) (temperature * 100.0f));
        }

        @Override
        public Condition becomesGreaterThan(float temperature) {
            // The becomes variants are flagged as triggers; the is variants are not.
            return new Condition(ZigbeeSensor.this, INDEX_TEMPERATURE_MEASUREMENT, RelationalOperator.BECOMES_GREATER_THAN, (long) (temperature * 100.0f)).setTrigger(true);
        }

        @Override
        public Condition isLessThan(float temperature) {
            return new Condition(ZigbeeSensor.this, INDEX_TEMPERATURE_MEASUREMENT, RelationalOperator.IS_LESS_THAN, (long) (temperature * 100.0f));
        }

        @Override
        public Condition becomesLessThan(float temperature) {
            return new Condition(ZigbeeSensor.this, INDEX_TEMPERATURE_MEASUREMENT, RelationalOperator.BECOMES_LESS_THAN, (long) (temperature * 100.0f)).setTrigger(true);
        }
    }

    private class HumiditySensorImpl implements HumiditySensor {

        @Override
        public Float getHumidity() {
            Long state = getState(INDEX_HUMIDITY_MEASUREMENT);
            // A missing humidity state yields 0 rather than null, and there is no 16-bit
            // narrowing: raw 4550 gives 45.5.
            return state == null ? 00.00f : (state / 100f);
        }

        @Override
        public Action requestHumidity() {
            return new Action(ZigbeeSensor.this, INDEX_HUMIDITY_MEASUREMENT, 0L);
        }

        @Override
        public Condition isGreaterThan(float humidity) {
            // Same scaling as temperature: 60 percent becomes 6000.
            return new Condition(ZigbeeSensor.this, INDEX_HUMIDITY_MEASUREMENT, RelationalOperator.IS_GREATER_THAN, (long) (humidity * 100.0f));
        }

        @Override
        public Condition becomesGreaterThan(float humidity) {
            // The "becomes" humidity conditions are marked as triggers, like those for
            // temperature and battery.
            return new Condition(ZigbeeSensor.this, INDEX_HUMIDITY_MEASUREMENT, RelationalOperator.BECOMES_GREATER_THAN, (long) (humidity * 100.0f)).setTrigger(true);
        }

        @Override
        public Condition isLessThan(float humidity) {
            return new Condition(ZigbeeSensor.this, INDEX_HUMIDITY_MEASUREMENT, RelationalOperator.IS_LESS_THAN, (long) (humidity * 100.0f));
        }

        @Override
        public Condition becomesLessThan(float humidity) {
            return new Condition(ZigbeeSensor.this, INDEX_HUMIDITY_MEASUREMENT, RelationalOperator.BECOMES_LESS_THAN, (long) (humidity * 100.0f)).setTrigger(true);
        }
    }

    private class BatterySensorImpl implements BatterySensor {

        @Override
        public Float getBatteryLife() {
            final Long batteryValue = getState(INDEX_BATTERY);
            if (batteryValue == null) {
                return null;
            }
            // Returns a fraction of full charge, not a percentage: raw 150 of 200 gives 0.75. Raw
            // 0 is reported as 1, meaning full, and a missing state as null.
            return batteryValue == 0L ? 1f : ((float) batteryValue / (float) MAX_BATTERY_LIFE);
        }

        @Override
        public Condition becomesGreaterThan(float batteryLife) {
            // Unlike the 0-to-1 fraction from getBatteryLife, thresholds here are percentages
            // doubled into half-percent units: 40 becomes 80, and 12.75 becomes 25 after
            // truncation.
            return new Condition(ZigbeeSensor.this, INDEX_BATTERY, RelationalOperator.BECOMES_GREATER_THAN, (long) (batteryLife * 2)).setTrigger(true);
        }

        @Override
        public Condition isGreaterThan(float batteryLife) {
            return new Condition(ZigbeeSensor.this, INDEX_BATTERY, RelationalOperator.IS_GREATER_THAN, (long) (batteryLife * 2));
        }

        @Override
        public Condition becomesLessThan(float batteryLife) {
            return new Condition(ZigbeeSensor.this, INDEX_BATTERY, RelationalOperator.BECOMES_LESS_THAN, (long) (batteryLife * 2)).setTrigger(true);
        }

        @Override
        public Condition isLessThan(float batteryLife) {
            return new Condition(ZigbeeSensor.this, INDEX_BATTERY, RelationalOperator.IS_LESS_THAN, (long) (batteryLife * 2));
        }
    }
}
