/*
 * Builds the control list for a room. Each entity is assigned one of 23 row kinds, and each kind
 * has a ViewFactory that creates its control view and wires its buttons and sliders to the
 * callbacks for the entity at that position. getItemViewType picks the kind from the device's
 * pairing state and the ordered viewTypes map. getView reuses a recycled row of the same kind,
 * moves the row's observer registration from the entity in its tag to the new one, and rebinds the
 * listeners. update filters the incoming list before storing it; getCount, getItem and the
 * factories all read that stored list.
 */
package com.veltanix.smarthome.commons.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.FutureGroup;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.FutureDevice;
import com.veltanix.smarthome.commons.models.devices.IActuator;
import com.veltanix.smarthome.commons.models.devices.IDimmer;
import com.veltanix.smarthome.commons.models.devices.ISecurityDevice;
import com.veltanix.smarthome.commons.models.devices.ISwitch;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices._433.ActuatorWithSlider;
import com.veltanix.smarthome.commons.models.devices._433.Chime;
import com.veltanix.smarthome.commons.models.devices._433.Dimmer;
import com.veltanix.smarthome.commons.models.devices._433.ForestActuator;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlindFactory;
import com.veltanix.smarthome.commons.models.devices.security.SecurityDevice;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;
import com.veltanix.smarthome.commons.models.devices.zigbee.UnknownZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInDimmer;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeBuiltInSwitch;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLight;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeRemote;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSensor;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeSocket;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeTemperatureAndHumiditySensor;
import com.veltanix.smarthome.commons.utils.Classes;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.views.ics2000.controls.ActuatorControlView;
import com.veltanix.smarthome.views.ics2000.controls.ActuatorWithSliderControlView;
import com.veltanix.smarthome.views.ics2000.controls.BrelActuatorControlView;
import com.veltanix.smarthome.views.ics2000.controls.ChimeControlView;
import com.veltanix.smarthome.views.ics2000.controls.ConnectDeviceView;
import com.veltanix.smarthome.views.ics2000.controls.DeviceView;
import com.veltanix.smarthome.views.ics2000.controls.DimmerControlView;
import com.veltanix.smarthome.views.ics2000.controls.ForestControlView;
import com.veltanix.smarthome.views.ics2000.controls.MotionBlindControlView;
import com.veltanix.smarthome.views.ics2000.controls.SecurityDeviceControlView;
import com.veltanix.smarthome.views.ics2000.controls.SirenControlView;
import com.veltanix.smarthome.views.ics2000.controls.SomfyActuatorControlView;
import com.veltanix.smarthome.views.ics2000.controls.SwitchControlView;
import com.veltanix.smarthome.views.ics2000.controls.ZigbeeBuiltInDimmerControlView;
import com.veltanix.smarthome.views.ics2000.controls.ZigbeeBuiltInSwitchControlView;
import com.veltanix.smarthome.views.ics2000.controls.ZigbeeLightControlView;
import com.veltanix.smarthome.views.ics2000.controls.ZigbeeSensorView;
import com.veltanix.smarthome.views.ics2000.controls.ZigbeeSocketControlView;
import com.veltanix.smarthome.views.ics2000.controls.ZigbeeTemperatureAndHumiditySensorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Room list: each entity gets the control row of its kind, whose buttons and sliders report to the
 * ControlCallback. Unpaired devices get a connect row; rows that control nothing report presses to
 * the ContextCallback. Hidden halves of paired blinds are left out.
 */
public class DeviceControlAdapter extends BaseAdapter {

	/**
	 * Each view type id keys one entry in viewFactories and is returned to the list view, which
	 * recycles a row only into a position with the same id.
	 */
	private final static int VIEW_TYPE_PASSIVE_DEVICE = 0;
	private final static int VIEW_TYPE_FUTURE_DEVICE = 1;
	private final static int VIEW_TYPE_UNKNOWN_DEVICE = 2;
	private final static int VIEW_TYPE_ZIGBEE_REMOTE = 3;
	private final static int VIEW_TYPE_CONNECT = 4;
	private final static int VIEW_TYPE_SWITCH = 5;
	private final static int VIEW_TYPE_DIMMER = 6;
	private final static int VIEW_TYPE_ACTUATOR_WITH_SLIDER = 7;
	private final static int VIEW_TYPE_ACTUATOR = 8;
	private final static int VIEW_TYPE_FOREST = 9;
	private final static int VIEW_TYPE_SOMFY = 10;
	private final static int VIEW_TYPE_BREL = 11;
	private final static int VIEW_TYPE_MOTION_BLIND = 12;
	private final static int VIEW_TYPE_CHIME = 13;
	private final static int VIEW_TYPE_SIREN = 14;
	private final static int VIEW_TYPE_SECURITY_DEVICE = 15;
	private final static int VIEW_TYPE_ZIGBEE_LIGHT = 16;
	private final static int VIEW_TYPE_ZIGBEE_LIGHT_GROUP = 17;
	private final static int VIEW_TYPE_ZIGBEE_BUILT_IN_DIMMER = 18;
	private final static int VIEW_TYPE_ZIGBEE_BUILT_IN_SWITCH = 19;
	private final static int VIEW_TYPE_ZIGBEE_SOCKET = 20;
	private final static int VIEW_TYPE_ZIGBEE_SENSOR = 21;
	private final static int VIEW_TYPE_ZIGBEE_TEMPERATURE_AND_HUMIDITY_SENSOR = 22;
	/**
	 * View types 0 to 22 must stay below this count, or the list rejects them.
	 */
	private final static int VIEW_TYPE_COUNT = 23;

	private final Context context;
	/**
	 * Null until update is called; getCount treats null as empty.
	 */
	private List<Observable> items;
	/**
	 * Both callbacks are read when a press happens, not when a row is bound, so setting one later
	 * still reaches rows that already exist.
	 */
	private ContextCallback contextCallback;
	private ControlCallback controlCallback;
	/**
	 * Insertion order matters: getItemViewType returns the first class the item is assignable to,
	 * so subclasses come before their parents (Dimmer and ActuatorWithSlider before ISwitch).
	 */
	private final Map<Class, Integer> viewTypes;
	/**
	 * Keyed by view type. getView expects an entry for every type that getItemViewType can return,
	 * because it calls the factory without checking it.
	 */
	private final Map<Integer, ViewFactory> viewFactories;

	/**
	 * Presses on rows that control nothing.
	 */
	public interface ContextCallback {
		void onPassiveDevicePressed();

		void onFutureDevicePressed();

		void onUnknownDevicePressed();

		void onZigbeeRemotePressed();
	}

	/**
	 * Presses on the controls of a row. Levels are device levels, from 0 to the device's maximum;
	 * send is false while a slider is still being dragged.
	 */
	public interface ControlCallback extends ConnectDeviceView.ViewListener {
		void onOnPressed(ISwitch sw);

		void onOffPressed(ISwitch sw);

		void onDimStart();

		void onDimStop();

		void onDimPressed(Dimmer dimmer, int level, boolean send);

		void onDimPressed(ActuatorWithSlider slider, int level, boolean send);

		void onDimPressed(ZigbeeLight light, int level, boolean send);

		void onDimPressed(ZigbeeBuiltInDimmer dimmer, int level, boolean send);

		void onColorPressed(ZigbeeLight light);

		void onOnPressed(ZigbeeLightGroup group);

		void onOffPressed(ZigbeeLightGroup group);

		void onDimPressed(ZigbeeLightGroup group, int level, boolean send);

		void onColorPressed(ZigbeeLightGroup group);

		void onOpenPressed(IActuator actuator);

		void onClosePressed(IActuator actuator);

		void onFavouritePressed(BrelActuator actuator);

		void onStopPressed(IActuator actuator);

		void onControlPressed(MotionBlind blind);

		void onRingPressed(Chime chime);

		void onArmPressed(ISecurityDevice device);

		void onDisarmPressed(ISecurityDevice device);

		void onPanicPressed(Siren siren);

		void onArmErrorPressed(Siren siren);

		void onActivatePressed(Siren siren);

		void onRefreshTemperaturePressed(ZigbeeSensor sensor);

		void onRefreshHumidityPressed(ZigbeeSensor sensor);
	}

	public DeviceControlAdapter(Context context) {
		this.context = context;

		// Entries are tested in this order, so a class that also matches a later entry must be
		// listed before that entry. FutureDevice and FutureGroup share the future row.
		viewTypes = new LinkedHashMap<>();
		viewTypes.put(FutureDevice.class, VIEW_TYPE_FUTURE_DEVICE);
		viewTypes.put(FutureGroup.class, VIEW_TYPE_FUTURE_DEVICE);
		viewTypes.put(ZigbeeLightGroup.class, VIEW_TYPE_ZIGBEE_LIGHT_GROUP);
		viewTypes.put(ZigbeeLight.class, VIEW_TYPE_ZIGBEE_LIGHT);
		viewTypes.put(ZigbeeBuiltInDimmer.class, VIEW_TYPE_ZIGBEE_BUILT_IN_DIMMER);
		viewTypes.put(ZigbeeBuiltInSwitch.class, VIEW_TYPE_ZIGBEE_BUILT_IN_SWITCH);
		viewTypes.put(ZigbeeSocket.class, VIEW_TYPE_ZIGBEE_SOCKET);
		viewTypes.put(ZigbeeTemperatureAndHumiditySensor.class, VIEW_TYPE_ZIGBEE_TEMPERATURE_AND_HUMIDITY_SENSOR);
		viewTypes.put(ZigbeeSensor.class, VIEW_TYPE_ZIGBEE_SENSOR);
		viewTypes.put(ZigbeeRemote.class, VIEW_TYPE_ZIGBEE_REMOTE);
		viewTypes.put(UnknownZigbeeDevice.class, VIEW_TYPE_UNKNOWN_DEVICE);
		viewTypes.put(MotionBlind.class, VIEW_TYPE_MOTION_BLIND);
		viewTypes.put(BrelActuator.class, VIEW_TYPE_BREL);
		viewTypes.put(SomfyActuator.class, VIEW_TYPE_SOMFY);
		viewTypes.put(ForestActuator.class, VIEW_TYPE_FOREST);
		viewTypes.put(Actuator.class, VIEW_TYPE_ACTUATOR);
		viewTypes.put(ActuatorWithSlider.class, VIEW_TYPE_ACTUATOR_WITH_SLIDER);
		viewTypes.put(Dimmer.class, VIEW_TYPE_DIMMER);
		viewTypes.put(Chime.class, VIEW_TYPE_CHIME);
		viewTypes.put(Siren.class, VIEW_TYPE_SIREN);
		viewTypes.put(SecurityDevice.class, VIEW_TYPE_SECURITY_DEVICE);
		// ISwitch comes last, so a switch matched by no more specific entry above gets the plain
		// switch row. An item that matches nothing at all falls to the passive row.
		viewTypes.put(ISwitch.class, VIEW_TYPE_SWITCH);

		// Sized by the view type count, since each type has one factory.
		viewFactories = new HashMap<>(VIEW_TYPE_COUNT);
		// Passive, future, unknown and remote rows all use DeviceView but keep separate types, so
		// each reports its own press to the ContextCallback.
		viewFactories.put(VIEW_TYPE_PASSIVE_DEVICE, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new DeviceView(context);
			}

			@Override
			public void updateView(View view, int position) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contextCallback != null) contextCallback.onPassiveDevicePressed();
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_FUTURE_DEVICE, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new DeviceView(context);
			}

			@Override
			public void updateView(View view, int position) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contextCallback != null) contextCallback.onFutureDevicePressed();
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_UNKNOWN_DEVICE, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new DeviceView(context);
			}

			@Override
			public void updateView(View view, int position) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contextCallback != null) contextCallback.onUnknownDevicePressed();
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_ZIGBEE_REMOTE, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new DeviceView(context);
			}

			@Override
			public void updateView(View view, int position) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contextCallback != null) contextCallback.onZigbeeRemotePressed();
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_CONNECT, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ConnectDeviceView(context);
			}

			@Override
			public void updateView(View view, int position) {
				// Only unpaired Devices get this type, and the cast requires each of them to also
				// be an Entity.
				final Entity device = (Entity) getItem(position);
				((ConnectDeviceView) view).setConnectPressListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onConnectPressed(device);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_SWITCH, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new SwitchControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				SwitchControlView switchView = (SwitchControlView) view;
				// The listeners capture sw itself, so a press reports this switch even after the
				// list has changed, until the row is rebound.
				final ISwitch sw = (ISwitch) getItem(position);
				switchView.setOnPressedListener(newOnListener(sw));
				switchView.setOffPressedListener(newOffListener(sw));
			}
		});
		viewFactories.put(VIEW_TYPE_DIMMER, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new DimmerControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				DimmerControlView dimmerView = (DimmerControlView) view;
				final Dimmer dimmer = (Dimmer) getItem(position);
				dimmerView.setOnPressedListener(newOnListener(dimmer));
				dimmerView.setOffPressedListener(newOffListener(dimmer));
				// DimListener turns the slider's percentage into this dimmer's level before onDim
				// runs.
				dimmerView.setOnSeekBarChangeListener(new DimListener(dimmer) {
					@Override
					void onDim(int level, boolean send) {
						// No null check is needed here, because DimListener calls onDim only after
						// it has checked controlCallback.
						controlCallback.onDimPressed(dimmer, level, send);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_ACTUATOR_WITH_SLIDER, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ActuatorWithSliderControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ActuatorWithSliderControlView sliderView = (ActuatorWithSliderControlView) view;
				final ActuatorWithSlider slider = (ActuatorWithSlider) getItem(position);
				sliderView.setOnPressedListener(newOnListener(slider));
				sliderView.setOffPressedListener(newOffListener(slider));
				sliderView.setOnSeekBarChangeListener(new DimListener(slider) {
					@Override
					void onDim(int level, boolean send) {
						controlCallback.onDimPressed(slider, level, send);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_ACTUATOR, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ActuatorControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ActuatorControlView actuatorView = (ActuatorControlView) view;
				// The plain, Forest and Somfy actuator rows share the same open, close and stop
				// wiring but use different view classes, so each has its own type and is recycled
				// only into its own kind of row.
				IActuator actuator = (IActuator) getItem(position);
				actuatorView.setOpenPressedListener(newOpenListener(actuator));
				actuatorView.setClosePressedListener(newCloseListener(actuator));
				actuatorView.setStopPressedListener(newStopListener(actuator));
			}
		});
		viewFactories.put(VIEW_TYPE_FOREST, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ForestControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ForestControlView actuatorView = (ForestControlView) view;
				IActuator actuator = (IActuator) getItem(position);
				actuatorView.setOpenPressedListener(newOpenListener(actuator));
				actuatorView.setClosePressedListener(newCloseListener(actuator));
				actuatorView.setStopPressedListener(newStopListener(actuator));
			}
		});
		viewFactories.put(VIEW_TYPE_SOMFY, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new SomfyActuatorControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				SomfyActuatorControlView actuatorView = (SomfyActuatorControlView) view;
				IActuator actuator = (IActuator) getItem(position);
				actuatorView.setOpenPressedListener(newOpenListener(actuator));
				actuatorView.setClosePressedListener(newCloseListener(actuator));
				actuatorView.setStopPressedListener(newStopListener(actuator));
			}
		});
		viewFactories.put(VIEW_TYPE_BREL, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new BrelActuatorControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				BrelActuatorControlView actuatorView = (BrelActuatorControlView) view;
				// Besides open, close and stop, a Brel row has a favourite button, which passes
				// the actuator as a BrelActuator.
				final BrelActuator actuator = (BrelActuator) getItem(position);
				actuatorView.setOpenPressedListener(newOpenListener(actuator));
				actuatorView.setClosePressedListener(newCloseListener(actuator));
				actuatorView.setStopPressedListener(newStopListener(actuator));
				actuatorView.setFavouritePressedListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onFavouritePressed(actuator);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_MOTION_BLIND, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new MotionBlindControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				// A motion blind row has a single control button, which reports the blind itself.
				final MotionBlind blind = (MotionBlind) getItem(position);
				((MotionBlindControlView) view).setControlPressedListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onControlPressed(blind);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_CHIME, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ChimeControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				final Chime chime = (Chime) getItem(position);
				((ChimeControlView) view).setRingPressed(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onRingPressed(chime);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_SIREN, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new SirenControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				// Arm and disarm use the same helpers as other security devices; panic, arm-error
				// and activate are wired only for sirens.
				SirenControlView sirenView = (SirenControlView) view;
				final Siren siren = (Siren) getItem(position);
				sirenView.setArmPressed(newArmListener(siren));
				sirenView.setDisarmPressed(newDisarmListener(siren));
				sirenView.setPanicPressed(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onPanicPressed(siren);
					}
				});
				sirenView.setArmErrorPressed(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onArmErrorPressed(siren);
					}
				});
				sirenView.setActivatePressed(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onActivatePressed(siren);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_SECURITY_DEVICE, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new SecurityDeviceControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				SecurityDeviceControlView securityView = (SecurityDeviceControlView) view;
				// Any item that reaches this type matched SecurityDevice in viewTypes, and it is
				// used here through ISecurityDevice.
				ISecurityDevice device = (ISecurityDevice) getItem(position);
				securityView.setArmPressed(newArmListener(device));
				securityView.setDisarmPressed(newDisarmListener(device));
			}
		});
		viewFactories.put(VIEW_TYPE_ZIGBEE_LIGHT, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ZigbeeLightControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ZigbeeLightControlView lightView = (ZigbeeLightControlView) view;
				final ZigbeeLight light = (ZigbeeLight) getItem(position);
				lightView.setOnPressedListener(newOnListener(light));
				lightView.setOffPressedListener(newOffListener(light));
				// The slider is scaled by this light's own maximum level.
				lightView.setOnSeekBarChangeListener(new DimListener(light) {
					@Override
					void onDim(int level, boolean send) {
						controlCallback.onDimPressed(light, level, send);
					}
				});
				lightView.setColorPressedListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onColorPressed(light);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_ZIGBEE_LIGHT_GROUP, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ZigbeeLightControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				// Light groups reuse the light view but wire their own on and off listeners,
				// because the group callbacks take a ZigbeeLightGroup rather than an ISwitch.
				ZigbeeLightControlView lightView = (ZigbeeLightControlView) view;
				final ZigbeeLightGroup group = (ZigbeeLightGroup) getItem(position);
				lightView.setOnPressedListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onOnPressed(group);
					}
				});
				lightView.setOffPressedListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onOffPressed(group);
					}
				});
				// The group is passed to DimListener, so the slider is scaled by the group's own
				// maximum level.
				lightView.setOnSeekBarChangeListener(new DimListener(group) {
					@Override
					void onDim(int level, boolean send) {
						controlCallback.onDimPressed(group, level, send);
					}
				});
				lightView.setColorPressedListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onColorPressed(group);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_ZIGBEE_BUILT_IN_DIMMER, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ZigbeeBuiltInDimmerControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ZigbeeBuiltInDimmerControlView dimmerView = (ZigbeeBuiltInDimmerControlView) view;
				final ZigbeeBuiltInDimmer dimmer = (ZigbeeBuiltInDimmer) getItem(position);
				dimmerView.setOnPressedListener(newOnListener(dimmer));
				dimmerView.setOffPressedListener(newOffListener(dimmer));
				dimmerView.setOnSeekBarChangeListener(new DimListener(dimmer) {
					@Override
					void onDim(int level, boolean send) {
						controlCallback.onDimPressed(dimmer, level, send);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_ZIGBEE_BUILT_IN_SWITCH, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ZigbeeBuiltInSwitchControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ZigbeeBuiltInSwitchControlView switchView = (ZigbeeBuiltInSwitchControlView) view;
				// A built-in switch uses the same on and off helpers as a plain switch.
				ISwitch sw = (ISwitch) getItem(position);
				switchView.setOnPressedListener(newOnListener(sw));
				switchView.setOffPressedListener(newOffListener(sw));
			}
		});
		viewFactories.put(VIEW_TYPE_ZIGBEE_SOCKET, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ZigbeeSocketControlView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ZigbeeSocketControlView socketView = (ZigbeeSocketControlView) view;
				ISwitch sw = (ISwitch) getItem(position);
				socketView.setOnPressedListener(newOnListener(sw));
				socketView.setOffPressedListener(newOffListener(sw));
			}
		});
		viewFactories.put(VIEW_TYPE_ZIGBEE_SENSOR, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ZigbeeSensorView(context);
			}

			@Override
			public void updateView(View view, int position) {
				ZigbeeSensorView sensorView = (ZigbeeSensorView) view;
				// Each refresh button reports the same sensor to its own callback.
				final ZigbeeSensor sensor = (ZigbeeSensor) getItem(position);
				sensorView.setRefreshTemperatureAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onRefreshTemperaturePressed(sensor);
					}
				});
				sensorView.setRefreshHumidityAction(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controlCallback != null) controlCallback.onRefreshHumidityPressed(sensor);
					}
				});
			}
		});
		viewFactories.put(VIEW_TYPE_ZIGBEE_TEMPERATURE_AND_HUMIDITY_SENSOR, new ViewFactory() {
			@Override
			public View createView(Context context) {
				return new ZigbeeTemperatureAndHumiditySensorView(context);
			}

			// Rows of this kind take no presses; getView still makes them observe their item.
			@Override
			public void updateView(View view, int position) {
			}
		});
	}

	/**
	 * Can be set at any time, because each press reads the field when it happens.
	 */
	public void setContextCallback(ContextCallback contextCallback) {
		this.contextCallback = contextCallback;
	}

	/**
	 * Can be set at any time; presses and slider moves read the field when they happen.
	 */
	public void setControlCallback(ControlCallback controlCallback) {
		this.controlCallback = controlCallback;
	}

	/**
	 * Must run on the main thread. It does not call notifyDataSetChanged, so the caller must
	 * refresh the list afterwards.
	 */
	public void update(List<? extends Observable> items) {
		ThreadPreconditions.checkOnMainThread();
		// The incoming list is copied into a new ArrayList<Observable>, which widens the type from
		// ? extends Observable; the hidden halves of paired blinds are then removed from that
		// copy.
		this.items = MotionBlindFactory.removeHiddenPairedBlinds(new ArrayList<Observable>(items));
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * A device that is not paired yet gets the connect row whatever its kind; future devices keep
	 * their own row.
	 */
	@Override
	public int getItemViewType(int position) {
		// For example, an unpaired Dimmer returns VIEW_TYPE_CONNECT, 4. Once it is paired, it is
		// looked up in viewTypes, where Dimmer comes before ISwitch, so it returns 6.
		Observable item = getItem(position);
		if (item instanceof Device && !(item instanceof FutureDevice) && !((Device) item).isPaired()) {
			return VIEW_TYPE_CONNECT;
		}
		// The first entry for which Classes.isAssignableFrom(item, class) holds decides the type;
		// with 22 entries this scan runs each time a row's type is asked for.
		for (Class itemClass : viewTypes.keySet()) {
			if (Classes.isAssignableFrom(item, itemClass)) {
				return viewTypes.get(itemClass);
			}
		}
		// An item that matches no entry gets the passive row, which only reports a press.
		return VIEW_TYPE_PASSIVE_DEVICE;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Observable getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The factory is picked by the same view type the list view used when choosing
		// convertView, so a recycled row always fits the factory's casts.
		ViewFactory factory = viewFactories.get(getItemViewType(position));
		View view;
		if (convertView == null) {
			view = factory.createView(context);
		} else {
			// The recycled row stops observing its previous item, so it is never updated twice.
			view = convertView;
			((Observable) view.getTag()).removeObserver(view);
		}
		// updateView replaces every listener on the row, so presses on a recycled row reach the
		// new item.
		factory.updateView(view, position);
		Observable item = getItem(position);
		// Every row, newly created or recycled, gets its item as tag here, before it can be
		// recycled, so the removeObserver above always finds one.
		item.addObserver(view);
		view.setTag(item);
		return view;
	}

	/**
	 * These helpers capture the item, not the position, and check controlCallback each time a
	 * press happens.
	 */
	private View.OnClickListener newOnListener(final ISwitch sw) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlCallback != null) controlCallback.onOnPressed(sw);
			}
		};
	}

	private View.OnClickListener newOffListener(final ISwitch sw) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlCallback != null) controlCallback.onOffPressed(sw);
			}
		};
	}

	private View.OnClickListener newOpenListener(final IActuator actuator) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlCallback != null) controlCallback.onOpenPressed(actuator);
			}
		};
	}

	private View.OnClickListener newCloseListener(final IActuator actuator) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlCallback != null) controlCallback.onClosePressed(actuator);
			}
		};
	}

	private View.OnClickListener newStopListener(final IActuator actuator) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlCallback != null) controlCallback.onStopPressed(actuator);
			}
		};
	}

	private View.OnClickListener newArmListener(final ISecurityDevice device) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlCallback != null) controlCallback.onArmPressed(device);
			}
		};
	}

	private View.OnClickListener newDisarmListener(final ISecurityDevice device) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlCallback != null) controlCallback.onDisarmPressed(device);
			}
		};
	}

	/**
	 * Turns slider percentages into device levels, e.g. 60% of a dimmer with 15 levels gives 9.
	 * Values go out while dragging with send false, and once more with send true when the drag
	 * ends.
	 */
	private abstract class DimListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Gives the scale for the conversion; getMaxLevel is read on every conversion, not stored.
		 */
		private final IDimmer dimmer;

		DimListener(IDimmer dimmer) {
			this.dimmer = dimmer;
		}

		abstract void onDim(int level, boolean send);

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress set from code has fromUser false and is not reported, so only the user's
			// drag produces the intermediate levels.
			if (fromUser && controlCallback != null) {
				onDim(toLevel(progress), false);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (controlCallback != null) controlCallback.onDimStart();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (controlCallback != null) {
				// The final position goes out first with send true, and onDimStop follows, so the
				// receiver sees the last level before the stop.
				onDim(toLevel(seekBar.getProgress()), true);
				controlCallback.onDimStop();
			}
		}

		private int toLevel(int percent) {
			// Float division keeps the fraction; as ints, 60 / 100 would be 0. For example,
			// progress 50 with a maximum of 15 gives 0.5 × 15 = 7.5, which rounds to 8; progress
			// 100 gives exactly the maximum, and 0 gives 0.
			return Math.round(percent / 100f * dimmer.getMaxLevel());
		}
	}
}
