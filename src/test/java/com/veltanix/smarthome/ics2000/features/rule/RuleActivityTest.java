/*
 * Builds a rule in the rule editor one screen at a time: a trigger, a time-span condition from
 * sunrise to sunset on chosen days, and an action for the floor lamp. It then saves the rule and
 * reads the stored scenario from the cloud state. Each picker screen is started by the editor and
 * finishes with a result. Screens.returnTo delivers that result to the screen that started it,
 * which Robolectric leaves to the test, and the whole chain must be returned before the editor's
 * done is pressed.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A rule made in the rule editor switches the floor lamp on when the alarm is being activated within a time span on weekdays. */
@RunWith(RobolectricTestRunner.class)
public class RuleActivityTest
{
	@Test
	public void alarmTriggerSwitchesTheLampOn() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			// The main tabs asked for permissions; that screen is not part of this job.
			while(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
			Activity types = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RuleTypesActivity.class));
			// Picking the plain rule asks for a name in a dialog, and confirming it opens the
			// editor.
			Screens.tap(types.findViewById(R.id.list), types.getString(R.string.rule));
			((AlertDialog) Screens.type("Alarm light")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Activity editor = AppHost.nextWithin(2000);
			ListView items = editor.findViewById(R.id.list);

			Screens.row(items, editor.getString(R.string.triggers)).performClick();
			Activity triggers = AppHost.nextWithin(2000);
			String alarm = triggers.getString(R.string.alarm_is_being_activated);
			ListView devices = AppHost.find(triggers.findViewById(R.id.pager), ListView.class);
			// The device list fills after the screen starts, so the test waits for rows before
			// tapping.
			AppHost.waitFor(() -> devices.getCount() > 0);
			Screens.tap(devices, alarm);
			Screens.returnTo(editor, triggers);

			Screens.row(items, editor.getString(R.string.conditions)).performClick();
			Activity conditions = AppHost.nextWithin(2000);
			((TabLayout) conditions.findViewById(R.id.tabs)).getTabAt(1).select();
			// The second tab's page holds the time-based conditions, so the ListView is searched
			// inside that page.
			Screens.tap(AppHost.find(((ViewGroup) conditions.findViewById(R.id.pager)).getChildAt(1), ListView.class), conditions.getString(R.string.within_timespan));
			Activity startType = AppHost.nextWithin(2000);
			Screens.tap(startType.findViewById(android.R.id.list), startType.getString(R.string.sunrise));
			Activity start = AppHost.nextWithin(2000);
			// Next accepts the sunrise offset as shown.
			start.findViewById(R.id.next).performClick();
			Activity endType = AppHost.nextWithin(2000);
			Screens.tap(endType.findViewById(android.R.id.list), endType.getString(R.string.sunset));
			Activity end = AppHost.nextWithin(2000);
			end.findViewById(R.id.next).performClick();
			Activity days = AppHost.nextWithin(2000);
			// Tapping Saturday and Sunday leaves Monday to Friday, stored below as days 1 to 5.
			Screens.tap(days.findViewById(android.R.id.list), days.getString(R.string.saturday));
			Screens.tap(days.findViewById(android.R.id.list), days.getString(R.string.sunday));
			days.findViewById(R.id.done).performClick();
			// The screens are listed in the order they were opened, and the loop returns results
			// from the days screen back to the editor, innermost first, so each screen has its
			// child's result before passing its own on.
			Activity[] steps = {editor, conditions, startType, start, endType, end, days};
			for(int i = steps.length - 1; i > 0; i--)
				Screens.returnTo(steps[i - 1], steps[i]);

			Screens.row(items, editor.getString(R.string.actions)).performClick();
			Activity actions = AppHost.nextWithin(2000);
			// The on button of the Floor lamp row sets that action.
			Screens.row(actions.findViewById(android.R.id.list), "Floor lamp").findViewById(R.id.on).performClick();
			actions.findViewById(R.id.done_button).performClick();
			Screens.returnTo(editor, actions);
			editor.findViewById(R.id.done_button).performClick();

			// Saving is asynchronous, so the test polls until the scenario named after the
			// dialog's text exists.
			AppHost.waitFor(() -> host.entity("scenario", "Alarm light") != null);
			JsonObject rule = host.entity("scenario", "Alarm light");
			// Checks the trigger's module id, the weekday list of the first time frame's start,
			// and the lamp's id in the first action.
			assertEquals(100663299, rule.getAsJsonObject("if").getAsJsonObject("module").get("id").getAsLong());
			assertEquals("[1,2,3,4,5]", rule.getAsJsonArray("timeframes").get(0).getAsJsonObject().getAsJsonObject("start").get("day").toString());
			assertEquals(16777216, rule.getAsJsonArray("entities").get(0).getAsJsonObject().get("id").getAsLong());
		}
	}
}
