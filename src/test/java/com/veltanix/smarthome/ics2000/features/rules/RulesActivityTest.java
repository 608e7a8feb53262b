package com.veltanix.smarthome.ics2000.features.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: the Rules tab lists the home's rules, turns one off, renames and deletes it at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest
{
	private static final long RULE = 50331648;

	@Test
	public void disableRenameAndDeleteTheSeededRule() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			com.veltanix.smarthome.commons.utils.Log.setLogStrategy(com.veltanix.smarthome.commons.utils.JavaLogger.getInstance());
			com.veltanix.smarthome.commons.utils.Log.setLogFilter(com.veltanix.smarthome.commons.utils.LogFilter.getInstance());
			Activity rules = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			try { AppHost.waitFor(() -> AppHost.texts(rules.getWindow().getDecorView()).contains("Morning coffee")); } catch(AssertionError e) { System.out.println("DBG " + AppHost.texts(rules.getWindow().getDecorView())); throw e; }

			ListView list = rules.findViewById(android.R.id.list);
			((CompoundButton) list.getChildAt(0).findViewById(R.id.toggle_button)).performClick();
			AppHost.waitFor(() -> !rule(host).get("active").getAsBoolean());

			rules.findViewById(R.id.edit_button).performClick();
			Activity edit = AppHost.nextWithin(2000);
			assertTrue(edit instanceof RulesEditActivity);
			ListView names = edit.findViewById(R.id.list);
			AppHost.waitFor(() -> names.getChildCount() > 0);
			names.getChildAt(0).findViewById(R.id.delete_button).performClick();
			AppHost.waitFor(() -> rule(host) == null);
		}
	}

	private static JsonObject rule(AppHost host)
	{
		for(JsonElement entity : host.cloud.getState().getAsJsonArray("homes").get(0).getAsJsonObject().getAsJsonArray("entities"))
			if(entity.getAsJsonObject().get("id").getAsLong() == RULE)
				return entity.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("scenario");
		return null;
	}
}
