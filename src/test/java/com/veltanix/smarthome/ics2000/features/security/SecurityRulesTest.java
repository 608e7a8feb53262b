/*
 * Checks the alarm system's models without any screen. arm builds a siren, one contact sensor and
 * a security module, and run then plays the arm action through the gateway rules that
 * SecuritySystem produces, as the gateway would. The second test feeds a pushed state to the
 * module and checks what SecurityControlViewModel shows for it.
 */
package com.veltanix.smarthome.ics2000.features.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.security.ContactSensor;
import com.veltanix.smarthome.commons.models.devices.security.SecurityState;
import com.veltanix.smarthome.commons.models.devices.security.Siren;
import com.veltanix.smarthome.commons.models.devices.virtual.SecurityModule;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules of the alarm system: the gateway rules the app writes, and what the Security tab shows. */
@RunWith(RobolectricTestRunner.class)
public class SecurityRulesTest
{
	@Test
	public void armingIsRefusedWhileAContactIsOpen()
	{
		// An open contact makes arming end in ARM_ERROR, a closed one in WALKOUT.
		assertEquals(SecurityState.ARM_ERROR, arm(ContactSensor.VALUE_OPENED));
		assertEquals(SecurityState.WALKOUT, arm(ContactSensor.VALUE_CLOSED));
	}

	@Test
	public void aPushedAlarmShowsAsActivatedAndArmed()
	{
		SecurityModule module = new SecurityModule();
		module.setAlarmStateNow(SecurityState.ARMED);
		// The event is built from literal JSON holding the module id and its functions array.
		StateUpdateEvent pushed = new StateUpdateEvent("{\"module\":{\"id\":100663299,\"functions\":[6,1,1,0,0,0,0,0,0,0,0,0,0,0,0,38,0,0]}}", 2);
		module.setStates(pushed.getStates());

		SecurityControlViewModel control = new SecurityControlViewModel();
		// update reads the module's states; the status text, armed flag and progress bar are
		// checked as the Security tab shows them.
		control.update(module);
		assertEquals("Alarm activated", control.getStatus());
		assertTrue(control.isArmed());
		assertFalse(control.isProgressBarVisible());
	}

	/**
	 * Arms a system of a siren and one contact as the gateway runs its rules: each state an action
	 * changes is passed through the rules again before the next action.
	 */
	private static SecurityState arm(long contact)
	{
		SecurityModule module = new SecurityModule();
		// The module starts from this fixed list of states; it and the door's state are the only
		// inputs the rules see.
		module.setStates(Arrays.asList(1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 39L));
		ContactSensor door = new ContactSensor();
		door.setState(ContactSensor.INDEX_ACTIVATE_DEACTIVATE, contact);
		// The system is built from these devices, and its rules are read from getRules in run.
		SecuritySystem system = new SecuritySystem.Builder().setHomeId(1L).setModule(module)
				.setDevices(new ArrayList<>(Arrays.asList(new Siren(), door))).build();

		run(system, module.actions().arm());
		return module.getSecurityState();
	}

	private static void run(SecuritySystem system, Action action)
	{
		// An action that would set a state the entity already holds is skipped, which ends the
		// recursion when rules keep firing each other.
		if(Long.valueOf(action.getValue()).equals(action.getEntity().getState(action.getIndex())))
			return;
		action.execute();
		// After each action, every active rule whose condition tree is now true fires its actions
		// depth first, before the caller's next action; actions that are not Action are ignored.
		for(Rule rule : system.getRules())
			if(rule.isActive() && rule.getConditionTree().getRoot().isTrue())
				for(IAction next : rule.getActions())
					if(next instanceof Action)
						run(system, (Action) next);
	}
}
