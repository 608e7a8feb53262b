/*
 * Models a Brel motor as a device whose commands are packed state values. Each value holds a
 * channel number in bits 16–31 and a press length in bits 0–15; toValue builds the value and
 * channelOf and pressOf split it. The device's own setters and checks use the same slot and value
 * pairs as the Action builders of the inner component, so a state written by open() is what
 * isOpen() later reads. Stop and favourite share the stop slot and differ only in press length.
 */
package com.veltanix.smarthome.commons.models.devices.brel;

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

import java.util.Collections;
import java.util.List;

public class BrelActuator extends Device implements IActuator
{
	public static final Long VALUE_SHORT_PRESS = 0L;
	public static final Long VALUE_MEDIUM_PRESS = 1L;
	public static final Long VALUE_LONG_PRESS = 2L;
	public static final Long VALUE_LONGER_PRESS = 3L;
	
	public static final int INDEX_OPEN = 0;
	public static final int INDEX_STOP = 1;
	public static final int INDEX_CLOSE = 2;
	public static final int INDEX_OPEN_CLOSE = 3;
	public static final int INDEX_OPEN_STOP = 4;
	public static final int INDEX_CLOSE_STOP = 5;
	public static final int INDEX_PROGRAM = 6;
	public static final int INDEX_OPEN_CLOSE_STOP = 7;
	
	public static final int INDEX_OPEN_FULL = 8;
	public static final int INDEX_CLOSE_FULL = 9;
	public static final int INDEX_MODE = 10;
	public static final int INDEX_INSTALL_END_POSITIONS = 11;
	public static final int INDEX_INSTALL_FAVORITE_POSITION = 12;
	
	/**
	 * Installation commands reuse the press codes as raw values with no channel packed in: init
	 * and favourite reset send 0, set sends 1 and reset sends 2.
	 */
	public static final Long VALUE_PULSE_MODE = VALUE_SHORT_PRESS;
	public static final Long VALUE_END_POSITION_INIT = VALUE_PULSE_MODE;
	public static final Long VALUE_END_POSITION_SET = VALUE_MEDIUM_PRESS;
	public static final Long VALUE_END_POSITION_RESET = VALUE_LONG_PRESS;
	public static final Long VALUE_FAVORITE_POSITION_RESET = VALUE_END_POSITION_INIT;
	
	public static long toValue(long press, int number)
	{
		// Narrows the press to int and delegates. A Long constant unboxes into this overload,
		// since unboxing cannot narrow to the int version.
		return toValue((int) press, number);
	}
	
	public static int channelOf(long value)
	{
		return (int) ((value >> 16) & 0xFFFF);
	}
	
	public static int pressOf(long value)
	{
		return (int) (value & 0xFFFF);
	}
	
	public static long toValue(int press, int number)
	{
		// Example: press 2 on channel 1 gives (1 << 16) | 2 = 65538, and channelOf(65538) = 1,
		// pressOf(65538) = 2. The shift runs in int arithmetic before the result widens to long.
		return (number << 16) | (press & 0xFFFF);
	}
	
	/**
	 * Static fields initialise in textual order, so these must stay below the Long constants they
	 * unbox; placed above them, they would read null and fail class initialisation. Their values
	 * are 65538 and 65539.
	 */
	public static final Long VALUE_LONG_PRESS_CHANNEL_1 = toValue(VALUE_END_POSITION_RESET, 1);
	public static final Long VALUE_LONGER_PRESS_CHANNEL_1 = toValue(VALUE_LONGER_PRESS, 1);
	
	private BrelActuatorComponent actuatorComponent = new BrelActuatorComponent();
	
	public BrelActuator()
	{
		addComponent(actuatorComponent);
	}
	
	/**
	 * The copy adds its own component; actions() returns this instance's own component field.
	 */
	protected BrelActuator(BrelActuator actuator)
	{
		super(actuator);
		addComponent(actuatorComponent);
	}
	
	public boolean isOpen()
	{
		// Long.equals is false for a null or different state, so an unset slot reads as not open.
		return VALUE_LONG_PRESS_CHANNEL_1.equals(getState(INDEX_OPEN));
	}
	
	public void open()
	{
		setState(INDEX_OPEN, VALUE_LONG_PRESS_CHANNEL_1);
	}
	
	public boolean isClosed()
	{
		return VALUE_LONG_PRESS_CHANNEL_1.equals(getState(INDEX_CLOSE));
	}
	
	public void close()
	{
		setState(INDEX_CLOSE, VALUE_LONG_PRESS_CHANNEL_1);
	}
	
	public boolean isStopped()
	{
		return VALUE_LONG_PRESS_CHANNEL_1.equals(getState(INDEX_STOP));
	}
	
	public void stop()
	{
		setState(INDEX_STOP, VALUE_LONG_PRESS_CHANNEL_1);
	}
	
	public boolean isFavourited()
	{
		// Shares INDEX_STOP with isStopped: the longer press (65539) marks a favourite and the
		// long press (65538) a stop, so at most one of the two is true at a time.
		return VALUE_LONGER_PRESS_CHANNEL_1.equals(getState(INDEX_STOP));
	}
	
	public void favourite()
	{
		setState(INDEX_STOP, VALUE_LONGER_PRESS_CHANNEL_1);
	}
	
	@Override
	public DeviceType getDeviceType()
	{
		return DeviceType.BREL_ACTUATOR;
	}
	
	@Override
	public boolean isPaired()
	{
		List<Integer> info = getInfo();
		// Paired only when info has at least five entries and entry 4 equals 1; a null or shorter
		// list counts as unpaired.
		return info != null && info.size() > 4 && info.get(4) == 1;
	}
	
	@Override
	public String getConnectIntroduction(Context context)
	{
		// Reads the string through the application singleton; the context argument is not used.
		return ApplicationContext.getInstance().getString(R.string.connect_brel_intro);
	}
	
	@Override
	public List<ConnectOption> getConnectOptions()
	{
		return Collections.singletonList(ConnectOptionFactory.createConnectBrel(1));
	}
	
	@Override
	public BrelActuator copy()
	{
		return new BrelActuator(this);
	}
	
	@Override
	public BrelActuatorComponent actions()
	{
		return actuatorComponent;
	}
	
	/**
	 * An inner class, so every Action it builds targets the enclosing BrelActuator through
	 * BrelActuator.this.
	 */
	public class BrelActuatorComponent implements IActuatorComponent, IActuator.IActionFactory
	{
		@Override
		public Action open()
		{
			return new Action(BrelActuator.this, INDEX_OPEN, VALUE_LONG_PRESS_CHANNEL_1);
		}
		
		@Override
		public Action close()
		{
			return new Action(BrelActuator.this, INDEX_CLOSE, VALUE_LONG_PRESS_CHANNEL_1);
		}
		
		public Action favourite()
		{
			return new Action(BrelActuator.this, INDEX_STOP, VALUE_LONGER_PRESS_CHANNEL_1);
		}
		
		@Override
		public Action stop()
		{
			return new Action(BrelActuator.this, INDEX_STOP, VALUE_LONG_PRESS_CHANNEL_1);
		}
		
		@Override
		public Action invert()
		{
			return null;
		}
		
		public Action initEndPosition()
		{
			return new Action(BrelActuator.this, INDEX_INSTALL_END_POSITIONS, VALUE_END_POSITION_INIT);
		}
		
		public Action setEndPosition()
		{
			return new Action(BrelActuator.this, INDEX_INSTALL_END_POSITIONS, VALUE_END_POSITION_SET);
		}
		
		public Action resetEndPosition()
		{
			return new Action(BrelActuator.this, INDEX_INSTALL_END_POSITIONS, VALUE_END_POSITION_RESET);
		}
		
		public Action resetFavouritePosition()
		{
			return new Action(BrelActuator.this, INDEX_INSTALL_FAVORITE_POSITION, VALUE_FAVORITE_POSITION_RESET);
		}
	}
}
