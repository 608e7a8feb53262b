/*
 * Drives the timer wizard from the rule types list to a saved rule, then reads that rule back in
 * the rule editor. Each wizard step is a new screen fetched with AppHost.nextWithin, so the taps
 * follow the wizard's own order: name, kind of time, time, days, actions. After the last dialog
 * the test polls the host's stored entities until the scenario appears and checks its time and
 * first entity id. Only then does it open the Rules tab to confirm how the chosen days are summed
 * up.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rules.RulesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The timer wizard makes a rule that switches the floor lamp on at 07:30 on Monday, Wednesday and Friday. */
@RunWith(RobolectricTestRunner.class)
public class TimerWizardTest
{
	@Test
	public void timerSwitchesTheLampOnAtHalfPastSeven() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			// The main tabs asked for permissions; that screen is not part of this job.
			while(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
			// Clearing the queue first means each later nextWithin returns a wizard screen and not
			// an intent queued before the wizard started.
			Activity types = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RuleTypesActivity.class));
			Screens.tap(types.findViewById(R.id.list), types.getString(R.string.timer_wizard));
			((AlertDialog) Screens.type("Lamp timer")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			Activity timeType = AppHost.nextWithin(2000);
			Screens.tap(timeType.findViewById(android.R.id.list), timeType.getString(R.string.fixed_time));
			Activity time = AppHost.nextWithin(2000);
			time.findViewById(R.id.time).performClick();
			// Runs the queued main-thread work so the time picker is showing before
			// getLatestDialog picks it up.
			ShadowLooper.idleMainLooper();
			TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
			// Hour 7 and minute 30 must come back in the stored rule as "07:30", with both parts
			// padded to two digits.
			picker.updateTime(7, 30);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			time.findViewById(R.id.next_button).performClick();

			Activity days = AppHost.nextWithin(2000);
			// Tapping the four other days leaves Monday, Wednesday and Friday chosen, as the
			// editor's "Mon, Wed, Fri" shows at the end, so each tap here turns a chosen day off.
			for(String day : new String[] {"Tuesday", "Thursday", "Saturday", "Sunday"})
				Screens.tap(days.findViewById(android.R.id.list), day);
			days.findViewById(R.id.next_button).performClick();
			Activity actions = AppHost.nextWithin(2000);
			// Only the On button in the Floor lamp row is pressed, so the rule gets a single
			// action, which is why only index 0 of entities is checked below.
			Screens.row(actions.findViewById(android.R.id.list), "Floor lamp").findViewById(R.id.onButton).performClick();
			actions.findViewById(R.id.done_button).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

			// The save ends on other work, so the test polls until a scenario named Lamp timer
			// exists before reading it.
			AppHost.waitFor(() -> host.entity("scenario", "Lamp timer") != null);
			JsonObject rule = host.entity("scenario", "Lamp timer");
			assertEquals("07:30", rule.getAsJsonArray("timers").get(0).getAsJsonObject().getAsJsonObject("time").get("time").getAsString());
			// The id of the floor lamp as this test expects the rule to name it.
			assertEquals(16777216, rule.getAsJsonArray("entities").get(0).getAsJsonObject().get("id").getAsLong());

			// The rule reads its days by their short names in the rule editor.
			Activity rules = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> AppHost.texts(rules.getWindow().getDecorView()).contains("Lamp timer"));
			Screens.row(rules.findViewById(android.R.id.list), "Lamp timer").performClick();
			Activity editor = AppHost.nextWithin(2000);
			// No assertion follows; looking up a row whose whole text is the days line and the
			// month line is itself the check.
			Screens.row(editor.findViewById(R.id.list), "Days: Mon, Wed, Fri\nEvery month");
		}
	}
}
