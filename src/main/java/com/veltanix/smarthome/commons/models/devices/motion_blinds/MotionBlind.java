/*
 * Models a motorised blind whose commands and readings live in state slots chosen per instance, so
 * one class serves several layouts built by the factory. The info list also stores pairing data:
 * entries 0–3 decide whether the blind is paired, 7–10 hold the paired blind's id, and 11 holds
 * the top or bottom role. DoubleBlind and MotionBlindPair read and write these entries through the
 * methods here. The inner MotionBlindComponent turns commands into Action objects for those slots,
 * and BatterySensorImpl converts the raw battery state into a fraction of full charge.
 */
package com.veltanix.smarthome.commons.models.devices.motion_blinds;

import android.content.Context;
import android.widget.RemoteViews;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.devices.BatterySensor;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IMotionBlind;
import com.veltanix.smarthome.commons.utils.Bytes;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;
import com.tutk.IOTC.Packet;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MotionBlind extends Device implements IMotionBlind
{
	private final DeviceType deviceType;
	
	public static final int INDEX_BATTERY = 1;
	/**
	 * Offsets into the info list: 7 starts the four entries of the paired id, and 11 holds the
	 * role, where 1 means top and 2 bottom.
	 */
	private final int infoPairedId = 7;
	private final int infoTopBottom = 11;
	private final int valueTop = 1;
	private final int valueBottom = 2;
	/**
	 * State slot indexes, one per command. A value of -1 for info and battery marks a one-way
	 * blind; see isTwoWay.
	 */
	protected final int indexInfo;
	protected final int indexBattery;
	protected final int indexUp;
	protected final int indexDown;
	protected final int indexStop;
	protected final int indexFavorite;
	protected final int indexPercent;
	private BatterySensor batteryComponent = new BatterySensorImpl();
	private final MotionBlindComponent component = new MotionBlindComponent();
	
	public MotionBlind(DeviceType type, int indexInfo, int indexBattery, int indexUp, int indexDown, int indexStop, int indexFavorite, int indexPercent)
	{
		deviceType = type;
		this.indexInfo = indexInfo;
		this.indexBattery = indexBattery;
		this.indexUp = indexUp;
		this.indexDown = indexDown;
		this.indexStop = indexStop;
		this.indexFavorite = indexFavorite;
		this.indexPercent = indexPercent;
		addComponent(batteryComponent);
	}
	
	public MotionBlind(MotionBlind blind)
	{
		super(blind);
		deviceType = blind.deviceType;
		this.indexInfo = blind.indexInfo;
		this.indexBattery = blind.indexBattery;
		this.indexUp = blind.indexUp;
		this.indexDown = blind.indexDown;
		this.indexStop = blind.indexStop;
		this.indexFavorite = blind.indexFavorite;
		this.indexPercent = blind.indexPercent;
		addComponent(batteryComponent);
		// getInfo().set only replaces existing entries, so the copy's info list must already be at
		// least as long as the source's; entries are copied in order.
		int i = 0;
		for (Integer inte : blind.getInfo())
		{
			getInfo().set(i, inte);
			i++;
		}
	}
	
	public MotionBlind(DeviceType type, int indexUp, int indexDown, int indexStop, int indexFavorite, int indexPercent)
	{
		// One-way layout: passing -1 for info and battery makes isTwoWay return false.
		this(type, -1, -1, indexUp, indexDown, indexStop, indexFavorite, indexPercent);
	}
	
	public boolean isTwoWay()
	{
		return indexInfo >= 0;
	}
	
	@Override
	public DeviceType getDeviceType()
	{
		return deviceType;
	}
	
	public boolean isAngleOnly()
	{
		return getDeviceType() == DeviceType.MOTION_BLINDS_TILT;
	}
	
	@Override
	public boolean isPaired()
	{
		// Any non-zero entry among the first four info entries counts as paired; four zeros mean
		// unpaired.
		for (int i=0; i < 4; i++)
		{
			if (getInfo().get(i) != 0)
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isControllable()
	{
		return true;
	}
	
	@Override
	public boolean isHidden()
	{
		// Never hidden this way
		return false;
	}
	
	public boolean isHiddenPair()
	{
		// Only the bottom half of a double blind counts as hidden; removeHiddenPairedBlinds uses
		// this to drop it from lists.
		return isDoubleBlind() && isBottom();
	}
	
	@Override
	public String getConnectIntroduction(Context context)
	{
		return null;
	}
	
	@Override
	public List<ConnectOption> getConnectOptions()
	{
		return Collections.singletonList(ConnectOptionFactory.createDefault());
	}
	
	@Override
	public Device copy()
	{
		return new MotionBlind(this);
	}
	
	@Override
	public ActionViewModel buildActionViewModel(Action action)
	{
		String actionValue = "";
		// Only percentage actions get a value text, so 40 becomes "40%"; other actions show an
		// empty value.
		if(action.getIndex() == indexPercent)
		{
			int progress = action.getIntValue();
			actionValue = String.format(Locale.US, "%d%%", progress);
		}
		return ActionViewModel.customViewModel(action, getIcon(), getDoubleBlindName(), getArea().getName(), actionValue);
	}
	
	public long getPairedId()
	{
		List<Integer> info = getInfo();
		// Rebuilds the id from info entries 7 to 10. Each entry is narrowed back to a byte, so
		// 128–255, as stored by setPairedId, return to their signed byte form.
		return Bytes.toLong(info.get(infoPairedId).byteValue(), info.get(infoPairedId + 1).byteValue(), info.get(infoPairedId + 2).byteValue(), info.get(infoPairedId + 3).byteValue());
	}
	
	public MotionBlind getPairedBlind(Area area)
	{
		// A null area gives null; otherwise the member with the paired id is looked up and cast to
		// MotionBlind.
		return area == null ? null : ((MotionBlind) area.getMember(getPairedId()));
	}
	
	public boolean isDoubleBlind()
	{
		// A paired id of 0 means the blind has no partner.
		return getPairedId() != 0;
	}
	
	public void setTop()
	{
		getInfo().set(infoTopBottom, valueTop);
	}
	
	public boolean isTop()
	{
		return getInfo().get(infoTopBottom) == valueTop;
	}
	
	public void setBottom()
	{
		getInfo().set(infoTopBottom, valueBottom);
	}
	
	public boolean isBottom()
	{
		return getInfo().get(infoTopBottom) == valueBottom;
	}
	
	public void setPairedId(long pairedId)
	{
		byte[] bytes = Packet.longToByteArray_Little(pairedId);
		// Only the first four bytes of the converted id are stored, each masked to 0–255, so byte
		// -1 is stored as 255.
		for (int i=0; i < 4; i++)
		{
			getInfo().set(infoPairedId + i, new Integer(bytes[i]).intValue() & 0xFF);
		}
	}
	
	public int getProgress()
	{
		// Unboxes the slot value, so the slot must hold a state.
		return getState(indexPercent).intValue();
	}
	
	public int getBattery()
	{
		return getState(indexBattery).intValue();
	}
	
	protected String getDoubleBlindName()
	{
		Context instance = ApplicationContext.getInstance();
		// Appends the localised top or bottom label in brackets after the name; a blind with
		// neither role keeps its plain name.
		if (isTop())
		{
			return getName() + " (" + instance.getString(R.string.top) + ")";
		}
		else if (isBottom())
		{
			return getName() + " (" + instance.getString(R.string.bottom) + ")";
		}
		else
		{
			return getName();
		}
	}
	
	@Override
	public MotionBlindComponent actions()
	{
		return component;
	}
	
	public int getAngle()
	{
		// Plain blinds have no angle slot, so 0 is reported; VenetianBlind reads its angle slot
		// instead.
		return 0;
	}
	
	public class MotionBlindComponent implements IMotionBlind.IActionFactory
	{
		@Override
		public Action info()
		{
			// On a one-way blind indexInfo is -1, so this action targets slot -1.
			return new Action(MotionBlind.this, indexInfo, 0L);
		}
		
		@Override
		public Action open()
		{
			// Open, close, stop and favourite each send the value 1 to their own slot.
			return new Action(MotionBlind.this, indexUp, 1L);
		}
		
		@Override
		public Action close()
		{
			return new Action(MotionBlind.this, indexDown, 1L);
		}
		
		@Override
		public Action stop()
		{
			return new Action(MotionBlind.this, indexStop, 1L);
		}
		
		@Override
		public Action favorite()
		{
			return new Action(MotionBlind.this, indexFavorite, 1L);
		}
		
		@Override
		public Action percentage(int percent)
		{
			// The percentage is sent unchanged as the slot value, with no range check here.
			return new Action(MotionBlind.this, indexPercent, percent);
		}
		
		/**
		 * Is overridden in VenetianBlind for blinds that support this
		 */
		@Override
		public Action angle(int angle)
		{
			throw new RemoteViews.ActionException("Blind does not support angle function");
		}
		
		/**
		 * Is overridden in VenetianBlind for blinds that support this
		 */
		@Override
		public Action percentAndAngle(int percent, int angle)
		{
			throw new RemoteViews.ActionException("Blind does not support percent-and-angle function");
		}
	}
	
	public class BatterySensorImpl implements BatterySensor
	{
		@Override
		public Float getBatteryLife()
		{
			// Reads slot 1 (INDEX_BATTERY) directly, not indexBattery. A null or zero state yields
			// null, meaning no reading.
			Long state = getState(1);
			if(state != null && state != 0)
			{
				double voltage = extractVoltageValues(state);
				Number batteryLevel = calculateBatteryLevel(voltage);
				if (batteryLevel == null)
				{
					return null;
				}
				// 200 is the out-of-range result of calculateBatteryLevel and maps to 0.0. Any
				// other percent becomes a fraction, so 11 gives 0.11.
				if (batteryLevel.intValue() == 200)
				{
					return 0.0f;
				}
				return batteryLevel.floatValue() / 100;
			}
			return null;
		}
		
		private Number calculateBatteryLevel(double voltage)
		{
			Number batteryLevel;
			// Three voltage bands, each mapped linearly to a percent. For example, 10.5 falls in
			// the middle band: (10.5 - 10.27) * 100 / 2.07 ≈ 11.1, rounded to 11. Results are not
			// clamped, so 6.0 gives round(-9.09) = -9.
			if(0 < voltage  && voltage <= 9.4)
			{
				batteryLevel = ((voltage - 6.2) * 100) / 2.2;
			}
			else if(9.4 < voltage && voltage <= 13.6)
			{
				batteryLevel = ((voltage - 10.27) * 100) / 2.0700000000000003;
			}
			else if(13.6 < voltage && voltage <= 19)
			{
				batteryLevel = ((voltage - 14.6) * 100) / 2.200000000000001;
			}
			else if(voltage == 220)
			{
				// Exactly 220 maps to null, which getBatteryLife passes on. A voltage at or below
				// 0 gives 0, and any other value above 19 gives 200.
				batteryLevel = null;
			}
			else if(voltage <= 0)
			{
				batteryLevel = 0d;
			}
			else
			{
				batteryLevel = 200d;
			}
			// Math.round on a double returns a Long, so the result is a whole percent.
			return batteryLevel == null ? null : Math.round(batteryLevel.doubleValue());
		}
		
		private double extractVoltageValues(long state)
		{
			// The low byte is a fraction in 256ths and the higher bits are the whole part: 0x0A80
			// gives 10 + 128/256 = 10.5.
			Number decimal = state & 0xFF;
			Number mantisse = state >> 8;
			double value = mantisse.doubleValue() + (decimal.doubleValue() / 256);
			return value;
		}
		
		@Override
		public Condition becomesGreaterThan(float percentage)
		{
			return null;
		}
		
		@Override
		public Condition becomesLessThan(float percentage)
		{
			return null;
		}
		
		@Override
		public Condition isGreaterThan(float percentage)
		{
			return null;
		}
		
		@Override
		public Condition isLessThan(float percentage)
		{
			return null;
		}
		
	}
}
