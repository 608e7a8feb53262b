/*
 * Checks the Rules tab against the cloud state it reads after login. The seeded rule first shows
 * as active, then an edit made straight in the server's state shows after a refresh, a tap on the
 * toggle stores it as active again, and the delete button in the edit screen removes it. The test
 * and the screen share only that state, reached through host.cloud, Rooms.entity and the private
 * liveState method, so every check polls with waitFor instead of asserting at once.
 */
package com.veltanix.smarthome.ics2000.features.rules;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.devices.Rooms;
import com.veltanix.smarthome.stubs.CloudServer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Rules tab lists the home's rules, reads a rule turned off elsewhere back from the cloud, turns it on and deletes it at the gateway. */
@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest
{
	/**
	 * Id of the seeded rule Morning coffee; it is used both to change the rule in the server state
	 * and to find it again.
	 */
	private static final long RULE = 50331648;

	@Test
	public void refreshEnableAndDeleteTheSeededRule() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			host.logIn();
			RulesActivity rules = (RulesActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> AppHost.texts(rules.getWindow().getDecorView()).contains("Morning coffee"));
			ListView list = rules.findViewById(android.R.id.list);
			// The first row's toggle is kept, so the refresh below must update this same view for
			// the wait on it to end.
			CompoundButton active = list.getChildAt(0).findViewById(R.id.toggle_button);
			assertTrue(active.isChecked());

			// Turned off on another phone; a pull on the list reads the rule back from the cloud.
			turnOffElsewhere(host.cloud);
			// onRefresh is called directly, in place of the pull gesture on the list.
			rules.onRefresh();
			AppHost.waitFor(() -> !active.isChecked());
			active.performClick();
			// The click turns the rule back on; the wait ends once the stored scenario reads
			// active.
			AppHost.waitFor(() -> rule(host).get("active").getAsBoolean());

			// The main tabs asked for permissions; that screen is not part of this job.
			while(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
			rules.findViewById(R.id.edit_button).performClick();
			Activity edit = AppHost.nextWithin(2000);
			assertTrue(edit instanceof RulesEditActivity);
			ListView names = edit.findViewById(R.id.list);
			// The edit list fills later, so its first row can't be used until the list has
			// children.
			AppHost.waitFor(() -> names.getChildCount() > 0);
			names.getChildAt(0).findViewById(R.id.delete_button).performClick();
			// rule returns null once the entity is gone, which is how the deletion is seen.
			AppHost.waitFor(() -> rule(host) == null);
		}
	}

	/** What another phone's change leaves in the stand-ins' state; AppHost has no way in to it, hence the reflection. */
	private static void turnOffElsewhere(CloudServer cloud) throws Exception
	{
		// liveState is private to CloudServer, so it is looked up by name and opened with
		// setAccessible; renaming that method breaks this test only when it runs.
		Method live = CloudServer.class.getDeclaredMethod("liveState");
		live.setAccessible(true);
		JsonObject state = (JsonObject) live.invoke(cloud);
		// The edit is made while holding the state object's lock, so code that locks the same
		// object never sees it half-changed.
		synchronized(state)
		{
			// Only the first home's entities are searched, and every entity with the rule's id
			// gets active set to false in data.scenario.
			for(JsonElement entity : state.getAsJsonArray("homes").get(0).getAsJsonObject().getAsJsonArray("entities"))
				if(entity.getAsJsonObject().get("id").getAsLong() == RULE)
					entity.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("scenario").addProperty("active", false);
		}
	}

	private static JsonObject rule(AppHost host)
	{
		// Returns the data.scenario object of the rule's entity, or null when the entity is not
		// there.
		JsonObject entity = Rooms.entity(host, RULE);
		return entity == null ? null : entity.getAsJsonObject("data").getAsJsonObject("scenario");
	}
}
