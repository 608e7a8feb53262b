/*
 * Models a siren as a security device whose state lives in numbered slots, read with getState and
 * written with setState. Each capability is a small inner component that builds Action and
 * Condition objects for the same slot and value that the direct getters and setters use. The
 * constructors register every component through addComponent. Rules reach those builders through
 * actions() and conditions(), which return the two factories created once per instance.
 * VALUE_PANIC, VALUE_TAMPERED, the battery and connection values, and the arm state come from
 * SecurityDevice.
 */
package com.veltanix.smarthome.commons.models.devices.security;

import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.BatterySensorSimple;
import com.veltanix.smarthome.commons.models.components.IAlarmActivationComponent;
import com.veltanix.smarthome.commons.models.components.IArmErrorComponent;
import com.veltanix.smarthome.commons.models.components.IConnectionComponent;
import com.veltanix.smarthome.commons.models.components.PanicButton;
import com.veltanix.smarthome.commons.models.components.TamperSwitch;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IConnectible;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Siren extends SecurityDevice implements IConnectible {

	/**
	 * Slot numbers for getState and setState. Each capability owns one slot, and the battery and
	 * connection slots each hold one of two values instead of having one slot per value.
	 */
	public static final int INDEX_PANIC = 1;
	public static final int INDEX_ARM_ERROR = 2;
	public static final int INDEX_ACTIVATE = 3;
	public static final int INDEX_TAMPER = 4;
	public static final int INDEX_BATTERY_LOW_HIGH = 5;
	public static final int INDEX_CONNECT_DISCONNECT = 6;
	public static final int INDEX_SET_ALARM = 7;

	/**
	 * Values written into the slots above. VALUE_ACTIVATE_ALARM is written in hex: 0X24 is 36, one
	 * more than VALUE_ARM_ERROR.
	 */
	public static final Long VALUE_SET_ALARM = 34L;
	public static final Long VALUE_ARM_ERROR = 35L;
	public static final Long VALUE_ACTIVATE_ALARM = 0X24L;

	/**
	 * There is one field per component so the factories below can delegate to it. The same objects
	 * are also passed to addComponent in the constructors.
	 */
	private PanicButton panicButton;
	private IArmErrorComponent armErrorComponent;
	private IAlarmActivationComponent alarmActivationComponent;
	private TamperSwitch tamperDetectionComponent;
	private BatterySensorSimple batteryIndicatorComponent;
	private IConnectionComponent connectionComponent;

	/**
	 * Created once in each constructor and returned unchanged by actions() and conditions(), so
	 * all callers share one pair of factories per siren.
	 */
	private ActionFactory actionFactory;
	private ConditionFactory conditionFactory;

	public Siren() {
		// Components
		this.panicButton = new PanicButtonImpl();
		this.armErrorComponent = new ArmErrorComponent();
		this.alarmActivationComponent = new AlarmActivationComponent();
		this.tamperDetectionComponent = new TamperSwitchImpl();
		// The battery component gets this siren and INDEX_BATTERY_LOW_HIGH, so it works on the
		// same slot as isBatteryLow and setBatteryLowNow.
		this.batteryIndicatorComponent = new BatterySensorImpl(this, INDEX_BATTERY_LOW_HIGH);
		this.connectionComponent = new ConnectionComponent();

		// Actions and conditions
		this.actionFactory = new ActionFactory();
		this.conditionFactory = new ConditionFactory();

		// Add components
		addComponent(this.panicButton);
		addComponent(this.armErrorComponent);
		addComponent(this.alarmActivationComponent);
		addComponent(this.tamperDetectionComponent);
		addComponent(this.batteryIndicatorComponent);
		addComponent(this.connectionComponent);
	}

	/**
	 * Builds fresh components and factories instead of reusing those of another. The inner classes
	 * capture Siren.this, so reused ones would keep building actions and conditions for the source
	 * siren. Whatever super(another) carries over is up to SecurityDevice.
	 */
	protected Siren(Siren another) {
		super(another);
		// Components
		this.panicButton = new PanicButtonImpl();
		this.armErrorComponent = new ArmErrorComponent();
		this.alarmActivationComponent = new AlarmActivationComponent();
		this.tamperDetectionComponent = new TamperSwitchImpl();
		this.batteryIndicatorComponent = new BatterySensorImpl(this, INDEX_BATTERY_LOW_HIGH);
		this.connectionComponent = new ConnectionComponent();

		// Actions and conditions
		this.actionFactory = new ActionFactory();
		this.conditionFactory = new ConditionFactory();

		// Add components
		addComponent(this.panicButton);
		addComponent(this.armErrorComponent);
		addComponent(this.alarmActivationComponent);
		addComponent(this.tamperDetectionComponent);
		addComponent(this.batteryIndicatorComponent);
		addComponent(this.connectionComponent);
	}

	public boolean isPanicking() {
		// The constant is the receiver of equals, so an unset slot where getState returns null
		// gives false instead of throwing.
		return VALUE_PANIC.equals(getState(INDEX_PANIC));
	}

	public void panicNow() {
		setState(INDEX_PANIC, VALUE_PANIC);
	}

	public boolean isArmError() {
		return VALUE_ARM_ERROR.equals(getState(INDEX_ARM_ERROR));
	}

	public void armErrorNow() {
		setState(INDEX_ARM_ERROR, VALUE_ARM_ERROR);
	}

	public boolean isActivated() {
		return VALUE_ACTIVATE_ALARM.equals(getState(INDEX_ACTIVATE));
	}

	public void activateAlarmNow() {
		setState(INDEX_ACTIVATE, VALUE_ACTIVATE_ALARM);
	}

	@Override
	public boolean isTampered() {
		return VALUE_TAMPERED.equals(getState(INDEX_TAMPER));
	}

	public void tamperNow() {
		setState(INDEX_TAMPER, VALUE_TAMPERED);
	}

	@Override
	public boolean isBatteryLow() {
		return VALUE_BATTERY_LOW.equals(getState(INDEX_BATTERY_LOW_HIGH));
	}

	public void setBatteryLowNow() {
		setState(INDEX_BATTERY_LOW_HIGH, VALUE_BATTERY_LOW);
	}

	@Override
	public boolean isBatteryOk() {
		return VALUE_BATTERY_OK.equals(getState(INDEX_BATTERY_LOW_HIGH));
	}

	public void setBatteryOkNow() {
		setState(INDEX_BATTERY_LOW_HIGH, VALUE_BATTERY_OK);
	}

	@Override
	public boolean isIntrusionDetected() {	
		// Needs both conditions at once: a tampered siren that is disarmed reports false, and so
		// does an armed siren that is not tampered.
		return isArmed() && isTampered();
	}

	@Override
	public boolean isConnected() {
		return VALUE_CONNECTED.equals(getState(INDEX_CONNECT_DISCONNECT));
	}

	public void connectNow() {
		setState(INDEX_CONNECT_DISCONNECT, VALUE_CONNECTED);
	}

	@Override
	public boolean isDisconnected() {
		return VALUE_DISCONNECTED.equals(getState(INDEX_CONNECT_DISCONNECT));
	}

	public void disconnectNow() {
		setState(INDEX_CONNECT_DISCONNECT, VALUE_DISCONNECTED);
	}

	/**
	 * Adds the siren's own actions to the SecurityDevice action factory. Each method only forwards
	 * to its component, so each slot and value pair is defined in one place.
	 */
	public class ActionFactory extends SecurityDevice.ActionFactory {
		public Action panic() {
			return panicButton.panic();
		}

		public Action armError() {
			return armErrorComponent.armError();
		}

		public Action activateAlarm() {
			return alarmActivationComponent.activateAlarm();
		}
	}

	/**
	 * Builds Condition objects for rules. The arm and disarm conditions use armDisarmComponent,
	 * which this class does not declare and takes from SecurityDevice.
	 */
	public class ConditionFactory implements Serializable {
		public Condition isArmed() {
			return armDisarmComponent.isArmed();
		}

		public Condition isDisarmed() {
			return armDisarmComponent.isDisarmed();
		}

		public Condition isPanicked() {
			return panicButton.isPanicking();
		}

		public Condition isArmError() {
			return armErrorComponent.isArmError();
		}

		public Condition isAlarmActivated() {
			return alarmActivationComponent.isAlarmActivated();
		}

		public Condition isTampered() {
			return tamperDetectionComponent.isTampered();
		}

		public Condition isBatteryLow() {
			return batteryIndicatorComponent.isBatteryLow();
		}

		public Condition isBatteryOk() {
			return batteryIndicatorComponent.isBatteryOk();
		}

		public Condition isConnected() {
			return connectionComponent.isConnected();
		}

		public Condition isDisconnected() {
			return connectionComponent.isDisconnected();
		}
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.ARC_SIREN;
	}

	private class PanicButtonImpl implements PanicButton {
		@Override
		public Action panic() {
			return new Action(Siren.this, INDEX_PANIC, VALUE_PANIC);
		}

		@Override
		public Condition isPanicking() {
			// Only the panic condition is marked with setTrigger(true). The other conditions built
			// in this class are not.
			return new Condition(Siren.this, INDEX_PANIC, RelationalOperator.EQUAL, VALUE_PANIC).setTrigger(true);
		}
	}

	private class ArmErrorComponent implements IArmErrorComponent {
		@Override
		public Action armError() {
			return new Action(Siren.this, INDEX_ARM_ERROR, VALUE_ARM_ERROR);
		}

		@Override
		public Condition isArmError() {
			return new Condition(Siren.this, INDEX_ARM_ERROR, RelationalOperator.EQUAL, VALUE_ARM_ERROR);
		}
	}

	private class AlarmActivationComponent implements IAlarmActivationComponent {
		@Override
		public Action activateAlarm() {
			return new Action(Siren.this, INDEX_ACTIVATE, VALUE_ACTIVATE_ALARM);
		}

		@Override
		public Condition isAlarmActivated() {
			return new Condition(Siren.this, INDEX_ACTIVATE, RelationalOperator.EQUAL, VALUE_ACTIVATE_ALARM);
		}
	}

	private class TamperSwitchImpl implements TamperSwitch {
		@Override
		public Condition isTampered() {
			return new Condition(Siren.this, INDEX_TAMPER, RelationalOperator.EQUAL, VALUE_TAMPERED);
		}

		@Override
		public boolean isTamperedState() {
			// Returns the current boolean state. The isTampered method above instead returns a
			// Condition to be evaluated later.
			return VALUE_TAMPERED.equals(getState(INDEX_TAMPER));
		}
	}

	private class ConnectionComponent implements IConnectionComponent {
		@Override
		public Condition isConnected() {
			return new Condition(Siren.this, INDEX_CONNECT_DISCONNECT, RelationalOperator.EQUAL, VALUE_CONNECTED);
		}

		@Override
		public Condition isBeingConnected() {
			// Differs from isConnected only by using RelationalOperator.EQUAL_ instead of EQUAL on
			// the same slot and value. ConditionFactory does not offer this variant.
			return new Condition(Siren.this, INDEX_CONNECT_DISCONNECT, RelationalOperator.EQUAL_, VALUE_CONNECTED);
		}

		@Override
		public Condition isDisconnected() {
			return new Condition(Siren.this, INDEX_CONNECT_DISCONNECT, RelationalOperator.EQUAL, VALUE_DISCONNECTED);
		}

		@Override
		public Condition isBeingDisconnected() {
			return new Condition(Siren.this, INDEX_CONNECT_DISCONNECT, RelationalOperator.EQUAL_, VALUE_DISCONNECTED);
		}
	}

	@Override
	public ActionFactory actions() {
		return this.actionFactory;
	}

	public ConditionFactory conditions() {
		return this.conditionFactory;
	}

	@Override
	public String getConnectTitle() {
		// The title comes from the ApplicationContext singleton, while the introduction below uses
		// the Context the caller passes in.
		return ApplicationContext.getInstance().getString(R.string.connect_siren);
	}

	@Override
	public String getConnectIntroduction(Context context) {
		return context.getString(R.string.connect_alsir_2000_intro);
	}

	@Override
	public List<ConnectOption> getConnectOptions() {
		// Offers exactly one option, an ARC 868 connection with siren instruction text.
		// Collections.singletonList makes the returned list unmodifiable.
		ConnectOption connectOption = ConnectOptionFactory.createConnectArc868();
		connectOption.setInstruction(R.string.connecting_the_siren);
		return Collections.singletonList(connectOption);
	}

	@Override
	public Siren copy() {
		// Goes through the copy constructor, so the copy gets its own components bound to itself.
		return new Siren(this);
	}
}
