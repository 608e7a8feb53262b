/*
 * Runs the security flow end to end against AppHost. The first SecurityActivity visit shows a
 * dialog, and confirming it creates the security rules at the gateway. The settings screen's first
 * switch removes the siren action from rule 03 and then restores it. The help screen lists an
 * opened door after a pushed state. The steps share the gateway's state, so their order matters:
 * the silent-alarm toggle works on the rule the first step created.
 */
package com.veltanix.smarthome.ics2000.features.security.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.security.SecurityActivity;
import com.veltanix.smarthome.ics2000.features.security.help.SecurityHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The security settings make the alarm silent at the gateway; the help screen finds the open door. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsActivityTest
{
	/** The siren's activate-alarm action (function 3, value 36) as the gateway keeps it. */
	private static final String SIREN_ALARM = "{\"id\":16777219,\"function\":3,\"value\":36}";

	@Test
	public void silentAlarmAndOpenDoorHelp() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			// The first visit asks in a dialog before it sets up security, and confirming writes
			// the rules.
			AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// Rule 03 now both notifies and sounds the siren.
			assertTrue(rule3(host).contains("notification") && rule3(host).contains(SIREN_ALARM));

			Activity settings = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SecuritySettingsActivity.class));
			ListView list = settings.findViewById(android.R.id.list);
			// list may be null until the screen has inflated it; three rows must show before the
			// first is tapped.
			AppHost.waitFor(() -> list != null && list.getChildCount() == 3);
			// The first row's switch makes the alarm silent: the siren action leaves the rule
			// while the notification stays.
			list.getChildAt(0).findViewById(R.id.switch_button).performClick();
			AppHost.waitFor(() -> !rule3(host).contains(SIREN_ALARM));
			assertTrue(rule3(host).contains("notification"));
			Activity security = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> AppHost.texts(security.getWindow().getDecorView()).contains("Front door"));
			// With the rules in place, a second visit shows no setup dialog.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			ListView reopened = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SecuritySettingsActivity.class)).findViewById(android.R.id.list);
			// On reopening, the switch must be checked, matching the gateway's rule.
			AppHost.waitFor(() -> reopened.getChildCount() == 3 && ((CompoundButton) reopened.getChildAt(0).findViewById(R.id.switch_button)).isChecked());
			// Tapping it again puts the siren action back.
			reopened.getChildAt(0).findViewById(R.id.switch_button).performClick();
			AppHost.waitFor(() -> rule3(host).contains(SIREN_ALARM));

			// The app must acknowledge the pushed state, since pushState returns false when no app
			// listens or answers.
			assertTrue(host.gateway.pushState("00:12:A3:00:00:01", 16777220, 39, 22, 1, 1));
			Activity help = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SecurityHelpActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> AppHost.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.door_window_is_opened)));
			// The help list's view is built again while the screen stays; pulling it down still reaches the screen.
			FragmentManager manager = ((FragmentActivity) help).getSupportFragmentManager();
			Fragment helpList = manager.findFragmentByTag("SECURITY_HELP_FRAGMENT");
			// Detaching and then attaching with commitNow destroys the fragment's view and builds
			// a new one at once.
			manager.beginTransaction().detach(helpList).commitNow();
			manager.beginTransaction().attach(helpList).commitNow();
			// The rebuilt view must still hold the activity as its listener.
			assertSame(help, ReflectionHelpers.getField(helpList.getView(), "mListener"));
		}
	}

	private static String rule3(AppHost host)
	{
		JsonObject rule = host.entity("scenario", "[security,android] Rule 03");
		// Gives an empty string when the rule is missing, so the contains checks fail instead of
		// throwing.
		return rule == null ? "" : rule.toString();
	}
}
