/*
 * Turns numeric device type ids into new model objects, and filters lists of entities by component
 * class. createDevice and createGroup both resolve the id through DeviceType.valueOf and switch on
 * the enum constant. A type gets a concrete object only if it has its own case. Every other type
 * becomes a FutureDevice or FutureGroup that keeps the raw id. containsComponent is built on
 * findComponent, which scans the list with Entity.has. The class holds no state, so its methods
 * can be called in any order.
 */
package com.veltanix.smarthome.commons.models.devices;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.FutureGroup;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.ContactSensor;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.Doorbell;
import com.veltanix.smarthome.commons.models.devices._433.DuskSensor;
import com.veltanix.smarthome.commons.models.devices._433.Forest5121;
import com.veltanix.smarthome.commons.models.devices._433.ForestShuttle;
import com.veltanix.smarthome.commons.models.devices._433.Light;
import com.veltanix.smarthome.commons.models.devices._433.MotionSensor;
import com.veltanix.smarthome.commons.models.devices._433.RemoteControl;
import com.veltanix.smarthome.commons.models.devices._433.Switch;
import com.veltanix.smarthome.commons.models.devices._433.WallSwitch;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlindFactory;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.security.SmokeSensor;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.virtual.CameraModule;
import com.veltanix.smarthome.commons.models.devices.virtual.EnergyModule;
import com.veltanix.smarthome.commons.models.devices.virtual.LocationModule;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.models.devices.virtual.SystemModule;
import com.veltanix.smarthome.commons.models.devices.virtual.WeatherModule;
import com.veltanix.smarthome.commons.models.devices.zigbee.FireAngelSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.Lock;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeCarbonMonoxideSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLeakageSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeRemote;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSmokeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeTemperatureAndHumiditySensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; nothing is cached between calls.
 */
public class Devices
{
	/**
	 * Builds a new object on every call, so two calls with the same id never share an instance.
	 */
	public static Device createDevice(int id)
	{
		// The id is resolved once and the enum constant drives the switch; the raw int is used
		// again only in the default branch.
		DeviceType type = DeviceType.valueOf(id);

		switch(type)
		{
			// Default devices
			case SWITCH:
				return new Switch();
			case DIMMER:
				return new Dimmer();
			case LIGHT:
				return new Light();
			case ACTUATOR:
				return new Actuator();
			case ACTUATORWITHSLIDER:
				return new ActuatorWithSlider();
			case FOREST_SHUTTLE:
				return new ForestShuttle();
			case FOREST_5121:
				return new Forest5121();
			case MOTION_SENSOR:
				return new MotionSensor();
			case CONTACT_SENSOR:
				// Several classes take the DeviceType so that one class serves more than one
				// variant: CONTACT_SENSOR and CONTACT_SENSOR_2 both build a ContactSensor and
				// differ only in the type passed in.
				return new ContactSensor(DeviceType.CONTACT_SENSOR);
			case DOORBELL_ACDB_7000A:
				// Three doorbell types share the Doorbell class, told apart by the constant given
				// to the constructor.
				return new Doorbell(DeviceType.DOORBELL_ACDB_7000A);
			case DOORBELL_ACDB_7000B:
				return new Doorbell(DeviceType.DOORBELL_ACDB_7000B);
			case DOORBELL_ACDB_8000A:
				return new Doorbell(DeviceType.DOORBELL_ACDB_8000A);
			case WALL_CONTROL_1_CHANNEL:
				// WallSwitch backs seven types here, including ARC_ACTION_BUTTON,
				// ARC_ROTARY_DIMMER and AWMT, so its behaviour has to branch on the stored type
				// rather than on the class.
				return new WallSwitch(DeviceType.WALL_CONTROL_1_CHANNEL);
			case WALL_CONTROL_2_CHANNEL:
				return new WallSwitch(DeviceType.WALL_CONTROL_2_CHANNEL);
			case WALL_SWITCH_AGST_8800:
				return new WallSwitch(DeviceType.WALL_SWITCH_AGST_8800);
			case WALL_SWITCH_AGST_8802:
				return new WallSwitch(DeviceType.WALL_SWITCH_AGST_8802);
			case BREL_ACTUATOR:
				return new BrelActuator();
			case REMOTE_CONTROL_1_CHANNEL:
				// This is the imported _433 RemoteControl, used for seven types, from the
				// 1-channel remote through ARC_KEYCHAIN_REMOTE.
				return new RemoteControl(DeviceType.REMOTE_CONTROL_1_CHANNEL);
			case REMOTE_CONTROL_2_CHANNEL:
				return new RemoteControl(DeviceType.REMOTE_CONTROL_2_CHANNEL);
			case REMOTE_CONTROL_3_CHANNEL:
				return new RemoteControl(DeviceType.REMOTE_CONTROL_3_CHANNEL);
			case REMOTE_CONTROL_16_CHANNEL:
				return new RemoteControl(DeviceType.REMOTE_CONTROL_16_CHANNEL);
			case REMOTE_CONTROL_AYCT_202:
				return new RemoteControl(DeviceType.REMOTE_CONTROL_AYCT_202);
			case REMOTE_CONTROL_AYCT_303:
				return new RemoteControl(DeviceType.REMOTE_CONTROL_AYCT_303);
			case ARC_KEYCHAIN_REMOTE:
				return new RemoteControl(DeviceType.ARC_KEYCHAIN_REMOTE);
			case ARC_ACTION_BUTTON:
				return new WallSwitch(DeviceType.ARC_ACTION_BUTTON);
			case ARC_ROTARY_DIMMER:
				return new WallSwitch(DeviceType.ARC_ROTARY_DIMMER);
			case CHIME:
				return new Chime();
			case DUSK_SENSOR:
				return new DuskSensor();
			case ARC_REMOTE:
				// Written fully qualified because the simple name RemoteControl is already
				// imported from the _433 package; a plain new RemoteControl() here would build the
				// 433 class instead of the security one.
				return new com.veltanix.smarthome.commons.models.devices.security.RemoteControl();
			case ARC_SMOKE_SENSOR:
				return new SmokeSensor();
			case ARC_SIREN:
				return new Siren();
			case ARC_CONTACT_SENSOR:
				// Fully qualified for the same reason as the security RemoteControl: the simple
				// name ContactSensor refers to the imported _433 class.
				return new com.veltanix.smarthome.commons.models.devices.security.ContactSensor();
			case ARC_MOTION_SENSOR:
				// Fully qualified because MotionSensor alone resolves to the imported _433 class.
				return new com.veltanix.smarthome.commons.models.devices.security.MotionSensor();
			case AWMT:
				return new WallSwitch(DeviceType.AWMT);
			case CONTACT_SENSOR_2:
				return new ContactSensor(DeviceType.CONTACT_SENSOR_2);
			case ZIGBEE_MULTI_PURPOSE_SENSOR:
				return new ZigbeeSensor();
			case ZIGBEE_LOCK:
				return new Lock();
			case ZIGBEE_SWITCH:
				// ZigbeeLight takes its type, so the switch, dimmer, tunable and RGB variants, and
				// ZIGBEE_LIGHT below, all share one class.
				return new ZigbeeLight(DeviceType.ZIGBEE_SWITCH);
			case ZIGBEE_DIMMER:
				return new ZigbeeLight(DeviceType.ZIGBEE_DIMMER);
			case ZIGBEE_TUNABLE:
				return new ZigbeeLight(DeviceType.ZIGBEE_TUNABLE);
			case ZIGBEE_RGB:
				return new ZigbeeLight(DeviceType.ZIGBEE_RGB);
			case ZIGBEE_LIGHT_LINK_REMOTE:
				return new ZigbeeRemote();
			case SOMFY_ACTUATOR:
				return new SomfyActuator();

			// Modules
			case ENERGY_MODULE:
				return new EnergyModule();
			case WEATHER_MODULE:
				return new WeatherModule();
			case SECURITY_MODULE:
				return new SecurityModule();

			// New home devices
			case ZIGBEE_LIGHT:
				// In this branch type is ZIGBEE_LIGHT, so passing the variable is the same as
				// passing that constant.
				return new ZigbeeLight(type);
            case ZIGBEE_SOCKET:
                return new ZigbeeSocket();
			case ZIGBEE_BUILT_IN_SWITCH:
				return new ZigbeeBuiltInSwitch();
			case ZIGBEE_BUILT_IN_DIMMER:
				return new ZigbeeBuiltInDimmer();
			case ZIGBEE_LEAKAGE_SENSOR:
				return new ZigbeeLeakageSensor();
			case ZIGBEE_SMOKE_SENSOR:
				return new ZigbeeSmokeSensor();
			case ZIGBEE_CARBON_MONOXIDE_SENSOR:
				return new ZigbeeCarbonMonoxideSensor();
			case ZIGBEE_FIREANGEL_SENSOR:
				return new FireAngelSensor();
			case ZIGBEE_TEMPERATURE_AND_HUMIDITY_SENSOR:
				return new ZigbeeTemperatureAndHumiditySensor();
		    case CAMERA_MODULE:
			    return new CameraModule();
		    case LOCATION_MODULE:
			    return new LocationModule();
		    case SYSTEM_MODULE:
			    return new SystemModule();

			// Motion Blinds devices
			case MOTION_BLINDS_LIFT:
				// Motion blinds are built through factory methods rather than constructors, with
				// one method for each of the three blind types.
				return MotionBlindFactory.createLiftOnly();
			case MOTION_BLINDS_TILT_LIFT:
				return MotionBlindFactory.createTiltAndLift();
			case MOTION_BLINDS_TILT:
				return MotionBlindFactory.createTiltOnly();

			// Unknown
			default:
				// Any constant without a case lands here, for example DeviceType.UNKNOWN, or
				// ZIGBEE_LIGHT_GROUP, which only createGroup handles. The FutureDevice keeps the
				// raw id, so getType() still returns it while getDeviceType() reports UNKNOWN.
				return new FutureDevice(id);
		}
	}
	/**
	 * Only ZIGBEE_LIGHT_GROUP yields a concrete group. Every other id, including ids that
	 * createDevice turns into real devices, yields a FutureGroup.
	 */
	public static Group createGroup(int id)
	{
		DeviceType type = DeviceType.valueOf(id);

		switch(type)
		{
			case ZIGBEE_LIGHT_GROUP:
				return new ZigbeeLightGroup();
			default:
				// FutureGroup receives the raw int, not the resolved enum, so the original id is
				// kept.
				return new FutureGroup(id);
		}
	}
	/**
	 * True when at least one entity passes has(cls), and false for an empty list. All matches are
	 * collected first, so the whole list is scanned even when the first entity matches.
	 */
	public static boolean containsComponent(List<Entity> devices, Class<?> cls)
	{
		return !findComponent(devices, cls).isEmpty();
	}
	/**
	 * Returns a new list on every call, never null, holding the matching entities in their input
	 * order. An empty input gives an empty result.
	 */
	public static List<Entity> findComponent(List<Entity> devices, Class<?> cls)
	{
		List<Entity> result = new ArrayList<>();

		for(Entity e : devices)
		{
			// Whether an entity matches is left entirely to Entity.has; an entity is added at most
			// once per occurrence in the input.
			if(e.has(cls))
				result.add(e);
		}

		return result;
	}
}
