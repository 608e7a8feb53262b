/*
 * Runs first-time setup of the alarm system on the Security tab, then arms, disarms and panics it,
 * checking each step in the cloud state. The panic preference is written before the tab opens, and
 * the setup dialog's positive button writes the alarm entities, which are counted by their name
 * tag. Arming and panic are then read back from the functions array of the module and the siren
 * through the state helper.
 */
package com.veltanix.smarthome.ics2000.features.security;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Security tab sets up the alarm system, arms, disarms and panics it at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest
{
	/**
	 * Ids of the alarm module and the siren whose functions are checked below.
	 */
	private static final long MODULE = 100663299;
	private static final long SIREN = 16777219;

	@Test
	public void updateArmDisarmAndPanic() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			// The panic preference is committed before the tab starts, so it is already set when
			// the tab is created and the panic button is pressed later.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("developer_option_enable_alarm_panic", true).commit();
			Activity security = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Setup is done once its dialog is no longer showing.
			AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			AppHost.waitFor(() -> AppHost.texts(security.getWindow().getDecorView()).contains("Front door"));

			// Counts the tag in the entities' JSON: splitting on it gives one more piece than
			// there are tags, since the text never ends with it; 23 are expected after setup.
			assertEquals(23, entities(host).toString().split("\\[security,android\\]").length - 1);
			ListView list = security.findViewById(android.R.id.list);
			// The first row's switch arms the module, whose function 0 must then read 4; the
			// second click disarms it back to 1.
			list.getChildAt(0).findViewById(R.id.arm_disarm_switch).performClick();
			AppHost.waitFor(() -> state(host, MODULE).get(0).getAsLong() == 4);
			list.getChildAt(0).findViewById(R.id.arm_disarm_switch).performClick();
			AppHost.waitFor(() -> state(host, MODULE).get(0).getAsLong() == 1);
			// The row's text must also catch up before the panic button is used.
			AppHost.waitFor(() -> AppHost.texts(list).contains("Disarmed"));
			list.getChildAt(0).findViewById(R.id.panic_button).performClick();
			// The panic is seen on the siren, whose function 1 must reach 21.
			AppHost.waitFor(() -> state(host, SIREN).get(1).getAsLong() == 21);
		}
	}

	private static JsonArray entities(AppHost host)
	{
		// The entities of the first home only.
		return host.cloud.getState().getAsJsonArray("homes").get(0).getAsJsonObject().getAsJsonArray("entities");
	}

	private static JsonArray state(AppHost host, long id)
	{
		// Returns status.module.functions for the entity with this id, or null when no entity has
		// it.
		for(JsonElement entity : entities(host))
			if(entity.getAsJsonObject().get("id").getAsLong() == id)
				return entity.getAsJsonObject().getAsJsonObject("status").getAsJsonObject("module").getAsJsonArray("functions");
		return null;
	}
}
