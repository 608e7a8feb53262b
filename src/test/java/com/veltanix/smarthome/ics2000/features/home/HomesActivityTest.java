/*
 * Drives a camera-only account from its empty home list through LinkGatewayActivity to
 * MainTabbedActivity. It then checks that the app's SmartHomeContext holds the home the cloud gave
 * that account and the gateway chosen from the scan. HomesActivity runs under an
 * ActivityController so the test can pause and resume it by hand. The link screen's result is
 * delivered with receiveResult, because Robolectric does not pass results between screens on its
 * own.
 */
package com.veltanix.smarthome.ics2000.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.ics2000.registration.LinkGatewayActivity;
import com.veltanix.smarthome.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A camera-only account links the unlinked gateway chosen from the scan and gets its home. */
@RunWith(RobolectricTestRunner.class)
public class HomesActivityTest
{
	@Test
	public void linkedGatewayBringsItsHome() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// The account is created at the cloud with no home before logging in; execute runs the
			// request.
			HttpFactory.createEmptyAccount(new SmartHomeContext(new Account("Camera User", "cam@example.com", "cam-pass-1", false))).execute();
			host.logIn(LoginActivity.State.IPCAM2000, "cam@example.com", "cam-pass-1");
			// Clearing the queue drops the screens that login started, so the next started screen
			// is the link screen.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			// The camera-only account's home tab; its controller pauses and resumes it around the link screen, as Android does.
			ActivityController<HomesActivity> controller = Robolectric.buildActivity(HomesActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), HomesActivity.class)).setup();
			HomesActivity homes = controller.get();

			homes.findViewById(R.id.action_button).performClick();
			// The request intent is kept so the result can be matched to it later.
			Intent request = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			Activity link = AppHost.next();
			assertTrue(link instanceof LinkGatewayActivity);
			// Pausing only after the link screen is running mirrors Android, which pauses the
			// caller once the new screen comes up.
			controller.pause();
			// The test expects three rows in the scan list before going on.
			AppHost.waitFor(() -> ((ListView) link.findViewById(android.R.id.list)).getCount() == 3);
			// Both gateways answer the scan, so the first tap moves to the manual list.
			link.findViewById(R.id.create_account_button).performClick();
			ListView found = link.findViewById(android.R.id.list);
			// The order of the two gateways in the list is not fixed, so the row holding that MAC
			// is picked: row 1 if it is there, otherwise row 2.
			int row = found.getAdapter().getItem(1).equals("00:12:A3:00:00:02") ? 1 : 2;
			found.performItemClick(found.getChildAt(row), row, row);
			// The second tap links the chosen gateway and finishes the screen.
			link.findViewById(R.id.create_account_button).performClick();
			assertTrue(link.isFinishing());

			shadowOf(homes).receiveResult(request, shadowOf(link).getResultCode(), shadowOf(link).getResultIntent());
			// Resuming after the result arrives is what lets HomesActivity act on it and move on
			// to the main tabs.
			controller.resume();

			assertTrue(AppHost.nextWithin(20000) instanceof MainTabbedActivity);
			long homeId = 0;
			// The home id is read from the cloud's own state, as the first home of the account
			// with the camera user's email; it stays 0 if no account matches, and the assertion
			// then fails.
			for(JsonElement account : host.cloud.getState().getAsJsonArray("accounts"))
				if(account.getAsJsonObject().get("email").getAsString().equals("cam@example.com"))
					homeId = account.getAsJsonObject().getAsJsonArray("homes").get(0).getAsLong();
			assertEquals(homeId, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
			assertEquals("00:12:A3:00:00:02", ApplicationContext.getInstance().getSmartHomeContext().getGateway().getMacAddressString());
		}
	}
}
