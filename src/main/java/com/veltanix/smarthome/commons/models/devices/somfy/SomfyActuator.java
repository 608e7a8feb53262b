/*
 * Models a Somfy motor actuator driven by twelve numbered slots, where each button or function has
 * its own slot and the value written is a press length. The open, close and stop methods, and the
 * actions built by SomfyActuatorComponent, use the same slots and the short-medium press value, so
 * state written directly matches actions built for rules. A single component instance serves as
 * both the actuator component and the action factory; it is created per instance and returned by
 * actions(). End-position learning reuses value constants from BrelActuator.
 */
package com.veltanix.smarthome.commons.models.devices.somfy;

import android.content.Context;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.IActuatorComponent;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IActuator;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;

import java.util.Collections;
import java.util.List;

public class SomfyActuator extends Device implements IActuator {

	/**
	 * Slot numbers 0 to 11. Open, stop and close use separate slots, so isOpen, isStopped and
	 * isClosed each read their own slot and more than one can be true in stored state.
	 */
	public static final int INDEX_OPEN = 0;
	public static final int INDEX_MY = 1;
	public static final int INDEX_CLOSE = 2;
	public static final int INDEX_OPEN_CLOSE = 3;
	public static final int INDEX_MY_OPEN = 4;
	public static final int INDEX_MY_CLOSE = 5;
	public static final int INDEX_PROGRAM = 6;
	public static final int INDEX_OPEN_MY_CLOSE = 7;
	public static final int INDEX_SUN_FLAG = 8;
	public static final int INDEX_FLAG = 9;
	public static final int INDEX_MODE = 10;
	public static final int INDEX_LEARN = 11;

	/**
	 * Press lengths written into the slots, from 0 for a short press to 4 for a very long one.
	 */
	public static final Long VALUE_SHORT_PRESS = 0L;
	public static final Long VALUE_SHORT_MEDIUM_PRESS = 1L;
	public static final Long VALUE_MEDIUM_PRESS = 2L;
	public static final Long VALUE_LONG_PRESS = 3L;
	public static final Long VALUE_VERY_LONG_PRESS = 4L;

	/**
	 * The mode values are aliases of press values. For example, VALUE_MOTOR_DIRECTION_MODE stores
	 * the same 1L as VALUE_SHORT_MEDIUM_PRESS.
	 */
	public static final Long VALUE_PULSE_MODE = VALUE_SHORT_PRESS;
	public static final Long VALUE_MOTOR_DIRECTION_MODE = VALUE_SHORT_MEDIUM_PRESS;
	public static final Long VALUE_WHEEL_DIRECTION_MODE = VALUE_MEDIUM_PRESS;	

	private SomfyActuatorComponent actuatorComponent;

	public SomfyActuator() {
		this.actuatorComponent = new SomfyActuatorComponent();
		addComponent(this.actuatorComponent);
	}

	/**
	 * Copies take any Device; the new component is added with addComponent, like in the no-argument
	 * constructor.
	 */
	protected SomfyActuator(Device another) {
		super(another);
		// A new component is needed because it captures SomfyActuator.this and must build actions
		// for the copy, not for the source.
		this.actuatorComponent = new SomfyActuatorComponent();
		addComponent(this.actuatorComponent);
	}

	public boolean isOpen() {		
		// True only when slot 0 holds 1L. A null slot or any other press length gives false, since
		// the constant is the receiver of equals.
		return VALUE_SHORT_MEDIUM_PRESS.equals(getState(INDEX_OPEN));
	}

	public void open() {
		setState(INDEX_OPEN, VALUE_SHORT_MEDIUM_PRESS);
	}

	public boolean isClosed() {
		return VALUE_SHORT_MEDIUM_PRESS.equals(getState(INDEX_CLOSE));
	}

	public void close() {
		setState(INDEX_CLOSE, VALUE_SHORT_MEDIUM_PRESS);
	}

	public boolean isStopped() {
		return VALUE_SHORT_MEDIUM_PRESS.equals(getState(INDEX_MY));
	}

	public void stop() {
		setState(INDEX_MY, VALUE_SHORT_MEDIUM_PRESS);
	}    

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.SOMFY_ACTUATOR;
	}

	@Override
	public boolean isPaired() {
		List<Integer> info = getInfo();
		// The fifth info entry holds the pairing flag
		return info != null && info.size() > 4 && info.get(4) == 1;
	}

	@Override
	public String getConnectIntroduction(Context context) {
		// Reads the string through the ApplicationContext singleton; the context parameter is not
		// used.
		return ApplicationContext.getInstance().getString(R.string.connect_somfy_intro);
	} 

	@Override
	public List<ConnectOption> getConnectOptions() {
		// One default connect option, returned in an unmodifiable list.
		return Collections.singletonList(ConnectOptionFactory.createDefault());
	}

	@Override
	public SomfyActuator copy() {
		return new SomfyActuator(this);
	}

	@Override
	public SomfyActuatorComponent actions() {
		return this.actuatorComponent;
	}

	/**
	 * Registered with addComponent as the actuator component and also returned by actions() as the
	 * action factory.
	 */
	public class SomfyActuatorComponent implements IActuatorComponent, IActionFactory {

		@Override
		public Action open() {
			return new Action(SomfyActuator.this, INDEX_OPEN, VALUE_SHORT_MEDIUM_PRESS);

		}

		@Override
		public Action close() {
			return new Action(SomfyActuator.this, INDEX_CLOSE, VALUE_SHORT_MEDIUM_PRESS);
		}

		@Override
		public Action stop() {
			return new Action(SomfyActuator.this, INDEX_MY, VALUE_SHORT_MEDIUM_PRESS);
		}

		public Action initEndPosition() {
			// The three end-position actions share INDEX_LEARN and differ only in the BrelActuator
			// value they write.
			return new Action(SomfyActuator.this, INDEX_LEARN, BrelActuator.VALUE_END_POSITION_INIT);
		}

		public Action setEndPosition() {
			return new Action(SomfyActuator.this, INDEX_LEARN, BrelActuator.VALUE_END_POSITION_SET);
		}

		public Action resetEndPosition() {
			return new Action(SomfyActuator.this, INDEX_LEARN, BrelActuator.VALUE_END_POSITION_RESET);
		}

		public Action resetFavouritePosition() {
			// Writes to slot 12, one past INDEX_LEARN, which has no named constant in this class.
			return new Action(SomfyActuator.this, 12, BrelActuator.VALUE_FAVORITE_POSITION_RESET);
		}

		@Override
		public Action invert() {
			// Writes 1L to the mode slot, which is the same value as VALUE_MOTOR_DIRECTION_MODE.
			return new Action(SomfyActuator.this, INDEX_MODE, VALUE_SHORT_MEDIUM_PRESS);
		}
	}
}
