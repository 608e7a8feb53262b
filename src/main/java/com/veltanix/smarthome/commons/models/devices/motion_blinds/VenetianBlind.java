/*
 * Extends MotionBlind with two more slots, one for the slat angle and one that sends percent and
 * angle together. It swaps in a component that builds actions for these slots instead of throwing.
 * Its view model shows those actions as degrees or as percent plus degrees.
 */
package com.veltanix.smarthome.commons.models.devices.motion_blinds;

import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.DeviceType;
import com.veltanix.smarthome.commons.models.devices.IMotionBlind;
import com.veltanix.smarthome.ics2000.features.actions.ActionViewModel;

import java.util.Locale;

public class VenetianBlind extends MotionBlind
{
	private final int indexAngle;
	private final int indexPercentAndAngle;
	/**
	 * Returned by actions() in place of the superclass component, so angle commands reach this
	 * blind's own slots.
	 */
	private final VenetianBlindComponent component = new VenetianBlindComponent();
	
	public VenetianBlind(DeviceType type, int indexInfo, int indexBattery, int indexUp, int indexDown, int indexStop, int indexFavorite, int indexPercent, int indexAngle, int indexPercentAndAngle)
	{
		super(type, indexInfo, indexBattery, indexUp, indexDown, indexStop, indexFavorite, indexPercent);
		this.indexAngle = indexAngle;
		this.indexPercentAndAngle = indexPercentAndAngle;
	}
	
	public VenetianBlind(VenetianBlind blind)
	{
		super(blind);
		this.indexAngle = blind.indexAngle;
		this.indexPercentAndAngle = blind.indexPercentAndAngle;
	}
	
	public VenetianBlind(DeviceType type, int indexUp, int indexDown, int indexStop, int indexFavorite, int indexPercent, int indexAngle, int indexPercentAndAngle)
	{
		// One-way form: -1 for info and battery.
		this(type, -1, -1, indexUp, indexDown, indexStop, indexFavorite, indexPercent, indexAngle, indexPercentAndAngle);
	}
	
	@Override
	public Device copy()
	{
		return new VenetianBlind(this);
	}
	
	@Override
	public MotionBlindComponent actions()
	{
		return component;
	}
	
	@Override
	public ActionViewModel buildActionViewModel(Action action)
	{
		String actionValue = "";
		if(action.getIndex() == indexAngle)
		{
			int angle = action.getIntValue();
			actionValue = String.format(Locale.US, "%d°", angle);
			return ActionViewModel.customViewModel(action, getIcon(), getDoubleBlindName(), getArea().getName(), actionValue);
		}
		else if(action.getIndex() == indexPercent)
		{
			int progress = action.getIntValue();
			// A percentage action is shown as an angle out of 180 degrees: 50 becomes round(0.5 *
			// 180) = 90, shown as "90°".
			int angle = Math.round((progress / 100f) * 180f);
			actionValue = String.format(Locale.US, "%d°", angle);
			return ActionViewModel.customViewModel(action, getIcon(), getDoubleBlindName(), getArea().getName(), actionValue);
		}
		else if (action.getIndex() == indexPercentAndAngle)
		{
			int sending = action.getIntValue();
			
			// The low byte is the percent and the second byte the angle, the inverse of
			// percentAndAngle: 23080 decodes to "40% 90°".
			int progress = sending & 0xFF;
			int angle = (sending & 0xFF00) >> 8;
			
			actionValue = String.format(Locale.US, "%d%%", progress) + " " + String.format(Locale.US, "%d°", angle);
			return ActionViewModel.customViewModel(action, getIcon(), getDoubleBlindName(), getArea().getName(), actionValue);
		}
		else
		{
			return super.buildActionViewModel(action);
		}
	}
	
	@Override
	public int getAngle()
	{
		// Unboxes the angle slot, so the slot must hold a state.
		return getState(indexAngle).intValue();
	}
	
	public class VenetianBlindComponent extends MotionBlind.MotionBlindComponent implements IMotionBlind.IActionFactory
	{
		@Override
		public Action angle(int angle)
		{
			return new Action(VenetianBlind.this, indexAngle, angle);
		}
		
		@Override
		public Action percentAndAngle(int percentage, int angle)
		{
			// Packs the percent into bits 0–7 and the angle into bits 8–15: 40 and 90 give 40 |
			// (90 << 8) = 23080. Either part above 255 loses its high bits.
			return new Action(VenetianBlind.this, indexPercentAndAngle, (percentage & 0xFF) | ((angle & 0xFF) << 8));
		}
	}
}
