/*
 * Runs the notification wizard end to end against the cloud's JSON state. A motion sensor is put
 * into the live state first. The wizard then picks the trigger, the sensor, and a title and
 * message. The rule shows up as a scenario named "title: message", with "title|message" as its
 * first entity. The Rules tab then opens the same rule, edits the message and saves it.
 */
package com.veltanix.smarthome.ics2000.features.rule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.rules.RulesActivity;
import com.veltanix.smarthome.stubs.CloudServer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification wizard makes a rule that sends a push message when the motion sensor sees motion; its message is edited later. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWizardTest
{
	/**
	 * The sensor's entity id, which is also its module id and the id the rule's trigger must
	 * carry.
	 */
	private static final long SENSOR = 16777471;

	@Test
	public void motionSendsAPushMessage() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// Done before logIn so the home the app loads already holds the sensor.
			addMotionSensor(host.cloud);
			host.logIn();
			// The main tabs asked for permissions; that screen is not part of this job.
			while(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
			// Starts the rule types screen directly rather than through the tabs.
			Activity types = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RuleTypesActivity.class));
			Screens.tap(types.findViewById(R.id.list), types.getString(R.string.notification_wizard));

			Activity triggers = AppHost.nextWithin(2000);
			Screens.tap(AppHost.find(triggers.findViewById(R.id.container), ListView.class), triggers.getString(R.string.motion_detected));
			Activity devices = AppHost.nextWithin(2000);
			Screens.tap(AppHost.find(devices.getWindow().getDecorView(), ListView.class), "Garden sensor");
			// Done moves on to the notification screen once the sensor is chosen.
			devices.findViewById(R.id.done_button).performClick();

			Activity notification = AppHost.nextWithin(2000);
			((EditText) notification.findViewById(R.id.title)).setText("Garden");
			((EditText) notification.findViewById(R.id.message)).setText("Motion");
			notification.findViewById(R.id.done_button).performClick();

			// The rule is saved asynchronously, so the test polls until a scenario with that name
			// exists.
			AppHost.waitFor(() -> host.entity("scenario", "Garden: Motion") != null);
			JsonObject rule = host.entity("scenario", "Garden: Motion");
			assertEquals(SENSOR, rule.getAsJsonObject("if").getAsJsonObject("module").get("id").getAsLong());
			// The wizard stores title and message, joined by a bar, as the rule's first entity.
			assertEquals("Garden|Motion", rule.getAsJsonArray("entities").get(0).getAsString());

			// The message is changed later from the Rules tab.
			Activity rules = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RulesActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L));
			AppHost.waitFor(() -> AppHost.texts(rules.getWindow().getDecorView()).contains("Garden: Motion"));
			Screens.row(rules.findViewById(android.R.id.list), "Garden: Motion").performClick();
			Activity editor = AppHost.nextWithin(2000);
			Screens.row(editor.findViewById(R.id.list), "Garden").performClick();
			Activity edit = AppHost.nextWithin(2000);
			((EditText) edit.findViewById(R.id.message)).setText("Motion seen");
			edit.findViewById(R.id.done_button).performClick();
			// The edit screen's result is handed back to the rule editor before the editor's done
			// is pressed.
			Screens.returnTo(editor, edit);
			editor.findViewById(R.id.done_button).performClick();
			// The name stays "Garden: Motion" after the edit while the entity becomes
			// "Garden|Motion seen", so the lookup by the old name still finds the rule.
			AppHost.waitFor(() -> "Garden|Motion seen".equals(host.entity("scenario", "Garden: Motion").getAsJsonArray("entities").get(0).getAsString()));
		}
	}

	/** A 433 MHz motion sensor in the living room: the seeded home's sensors all belong to the alarm system, which the wizard leaves out. */
	private static void addMotionSensor(CloudServer cloud) throws Exception
	{
		// liveState is private in CloudServer; reflection reaches it so the test can change the
		// state the server answers from.
		Method live = CloudServer.class.getDeclaredMethod("liveState");
		live.setAccessible(true);
		JsonArray entities = ((JsonObject) live.invoke(cloud)).getAsJsonArray("homes").get(0).getAsJsonObject().getAsJsonArray("entities");
		// The entity follows the shape of the seeded entities: a data.module with device 4 and
		// smd_info, and a status.module with one function set to 0.
		entities.add(JsonParser.parseString("{\"id\": " + SENSOR + ", \"version\": 1, \"data\": {\"module\": {\"id\": " + SENSOR
				+ ", \"name\": \"Garden sensor\", \"device\": 4, \"version\": 1, \"smd_info\": {\"group\": 0, \"group-type\": 0, \"hidden\": false, \"disabled\": false, \"smd_version\": 0}}},"
				+ " \"status_version\": 1, \"status\": {\"module\": {\"id\": " + SENSOR + ", \"functions\": [0]}}}"));
		// The sensor goes into the first entity whose data holds a room; if there were no room, it
		// would belong to none.
		for(JsonElement entity : entities)
			if(entity.getAsJsonObject().getAsJsonObject("data").has("room"))
			{
				// Returning here stops after one room, so the sensor is listed in one room only.
				entity.getAsJsonObject().getAsJsonObject("data").getAsJsonObject("room").getAsJsonArray("modules").add(SENSOR);
				return;
			}
	}
}
