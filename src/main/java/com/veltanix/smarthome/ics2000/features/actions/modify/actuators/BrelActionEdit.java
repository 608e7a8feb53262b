/*
 * Holds the chosen action for an actuator that has a favourite action besides open, close and
 * stop. It caches the device name and those four actions, keeps the selection in the inherited
 * action field, and gives a picker view checks and click handlers that go through setAction.
 */
package com.veltanix.smarthome.ics2000.features.actions.modify.actuators;

import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.brel.BrelActuator;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionEditViewModel;

public class BrelActionEdit extends ActionEditViewModel
{
	private String name;
	private final IAction open;
	private final IAction close;
	private final IAction stop;
	private final IAction favorite;
	
	/**
	 * The favorite field takes the actuator's favourite() action; open, close and stop map one to
	 * one onto the actuator's actions.
	 */
	public BrelActionEdit(BrelActuator actuator, IAction action)
	{
		super();
		this.name = actuator.getName();
		this.open = actuator.actions().open();
		this.close = actuator.actions().close();
		this.stop = actuator.actions().stop();
		this.favorite = actuator.actions().favourite();
		this.action = action;
	}
	
	@Override
	public String getName()
	{
		return name;
	}

	public boolean isOpen()
	{
		return open.equals(action);
	}
	
	public boolean isClosed()
	{
		return close.equals(action);
	}
	
	public boolean isStopped()
	{
		return stop.equals(action);
	}
	
	/**
	 * Like the other checks it uses equals, so with a null action all four return false.
	 */
	public boolean isFavorited()
	{
		return favorite.equals(action);
	}
	
	public void onOpenClicked()
	{
		setAction(open);
	}
	
	public void onCloseClicked()
	{
		setAction(close);
	}
	
	public void onStopClicked()
	{
		setAction(stop);
	}
	
	public void onFavoriteClicked()
	{
		setAction(favorite);
	}

	/**
	 * Clears the selection by passing null to setAction; onClick does the same, after which no
	 * check returns true.
	 */
	void onUncheck()
	{
		setAction(null);
	}

	void onClick()
	{
		onUncheck();
	}
}
