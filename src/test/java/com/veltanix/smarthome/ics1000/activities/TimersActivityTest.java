/*
 * Sets a timer through the UI. The Home event is picked on the first screen, a 07:30 start is
 * chosen on the wheels, and the timer is saved; the gateway must then hold exactly one timer whose
 * command starts with the event and time. Reopening the timers list and pausing that timer must
 * remove it from the gateway.
 */
package com.veltanix.smarthome.ics1000.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.Ics1000Phone;
import com.veltanix.smarthome.ics1000.controllers.State;
import com.veltanix.smarthome.ics1000.views.EventDeviceView;
import com.veltanix.smarthome.stubs.Ics1000Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kankan.wheel.widget.WheelView;

/** A timer for a scene is set at 07:30 on the gateway, and paused again. */
@RunWith(RobolectricTestRunner.class)
public class TimersActivityTest
{
	@Test
	public void timerIsSetAndPaused() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Ics1000Gateway gateway = host.ics1000;
			gateway.pressLinkButton();
			Activity main = Ics1000Phone.logIn(host);
			AppHost.waitFor(() -> ApplicationContext.getInstance().getLightwave().getGateway().getState() == State.LOCAL);

			Activity timers = AppHost.start(new Intent(main, TimersActivity.class));
			timers.findViewById(R.id.action_button).performClick();
			Activity init = AppHost.next();
			ViewGroup options = init.findViewById(R.id.options_lyt);
			// Only event rows named Home are checked, while device rows are skipped.
			for(int i = 0; i < options.getChildCount(); i++)
				if(options.getChildAt(i) instanceof EventDeviceView && ((EventDeviceView) options.getChildAt(i)).isEvent()
						&& ((EventDeviceView) options.getChildAt(i)).getEvent().getName().equals("Home"))
					options.getChildAt(i).findViewById(R.id.check_btn).performClick();
			init.findViewById(R.id.done_button).performClick();

			Activity timer = AppHost.next();
			// This opens the time picker inside the timer screen; the wheels below are set to hour
			// 7 and minute 30.
			timer.findViewById(R.id.timer_buttons_view).findViewById(R.id.start_time_btn).performClick();
			View time = timer.findViewById(R.id.timer_time_view);
			((WheelView) time.findViewById(R.id.hours)).setCurrentItem(7);
			((WheelView) time.findViewById(R.id.mins)).setCurrentItem(30);
			time.findViewById(R.id.done_btn).performClick();
			// cancel_btn in the timer's button row is pressed before saving. The saved command
			// still carries T07:30.
			timer.findViewById(R.id.timer_buttons_view).findViewById(R.id.cancel_btn).performClick();
			timer.findViewById(R.id.done_btn).performClick();
			// The timer is sent asynchronously, so the test waits until the gateway holds exactly
			// one.
			AppHost.waitFor(() -> gateway.getTimers().size() == 1);
			// Only the prefix is checked: the event name in quotes, the start time, then S.
			assertTrue(gateway.getTimers().values().iterator().next().startsWith("!FqP\"Home\",T07:30,S"));

			timers = AppHost.start(new Intent(main, TimersActivity.class));
			((ViewGroup) timers.findViewById(R.id.timers_lyt)).getChildAt(0).performClick();
			AppHost.next().findViewById(R.id.pause_btn).performClick();
			// Pausing removes the timer from the gateway.
			AppHost.waitFor(() -> gateway.getTimers().isEmpty());
		}
	}
}
