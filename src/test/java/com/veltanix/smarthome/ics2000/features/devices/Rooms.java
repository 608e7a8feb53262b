/*
 * Helpers that drive the Home tab and room screens through Robolectric and read back what the
 * gateway stored. home logs in and opens the room list. open taps a room and builds its activity
 * through a controller, which it keeps so that comeBack can later pause and resume that screen
 * around a delivered result. row and tap locate list rows by any text they show. entity and
 * function look up the stored entities of the first seeded home.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.home.RoomsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.WeakHashMap;

/** What the device job tests do on the Home tab: open a room, find a row by its name, read the gateway's entities. */
public final class Rooms
{
	/**
	 * MAC addresses the seeded gateway when building or pushing messages; HOME is the home id
	 * passed to the room list.
	 */
	public static final String MAC = "00:12:A3:00:00:01";
	public static final long HOME = 1001;

	/**
	 * Maps each room screen opened through open to its controller, so comeBack can drive its
	 * lifecycle; weak keys let screens that are no longer referenced drop out.
	 */
	private static final Map<RoomActivity, ActivityController<RoomActivity>> controllers = new WeakHashMap<>();

	private Rooms()
	{
	}

	/** Logs in, opens the Home tab as the tab host does, and returns it once it lists the rooms. */
	public static Activity home(AppHost host)
	{
		host.logIn();
		// The main screen asks for the notification permission first.
		while(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
		Activity rooms = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RoomsActivity.class).putExtra(Extras.EXTRA_HOME_ID, HOME));
		// "Living room" is the row the wait keys on to tell that the rooms have loaded.
		AppHost.waitFor(() -> row(rooms, "Living room") != null);
		return rooms;
	}

	/** Logs in, taps the room on the Home tab and returns the room's screen once it lists its devices. */
	public static RoomActivity open(AppHost host, String room, String device)
	{
		return open(home(host), room, device);
	}

	/** Taps the room on the Home tab and returns the room's screen once it lists its devices. */
	public static RoomActivity open(Activity rooms, String room, String device)
	{
		row(rooms, room).performClick();
		// Robolectric only records the start request; the assertion checks that the tap asked for
		// RoomActivity before the screen is built by hand.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(intent != null && RoomActivity.class.getName().equals(intent.getComponent().getClassName()));
		ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class, intent).setup();
		RoomActivity screen = controller.get();
		controllers.put(screen, controller);
		// The device name only marks when the room's list has loaded; any device of that room
		// works.
		AppHost.waitFor(() -> row(screen, device) != null);
		return screen;
	}

	/**
	 * Finishes the screen the room started for a result and brings the room back to the front
	 * with that result, as Android does.
	 */
	public static void comeBack(RoomActivity room, Activity child)
	{
		// The child must finish before its result code and intent are read; the room pauses,
		// receives the result and resumes, in the order Android uses. The room must have been
		// opened through open, or its controller is null.
		child.finish();
		ShadowActivity.IntentForResult request = shadowOf(room).getNextStartedActivityForResult();
		ActivityController<RoomActivity> controller = controllers.get(room);
		controller.pause();
		shadowOf(room).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		controller.resume();
	}

	/** The list row (all rows laid out) of the screen that shows this name, or null. */
	public static View row(Activity screen, String name)
	{
		return row(screen.findViewById(android.R.id.content), name);
	}

	private static View row(View view, String name)
	{
		if(view instanceof AbsListView && view.isShown())
		{
			// A list view only creates child views for the rows that fit, so it is measured and
			// laid out at 1080 by 20000 pixels to make every row exist before the search.
			view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 1080, 20000);
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if(AppHost.texts(((ViewGroup) view).getChildAt(i)).contains(name))
					return ((ViewGroup) view).getChildAt(i);
		}
		// A list that has no matching row is still searched inside its children, so nested lists
		// are found too.
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = row(((ViewGroup) view).getChildAt(i), name);
				if(found != null)
					return found;
			}
		return null;
	}

	/** Taps the list row that shows this name, once the screen lists it. */
	public static void tap(Activity screen, String name)
	{
		AppHost.waitFor(() -> row(screen, name) != null);
		View row = row(screen, name);
		// Rows with their own click listener take the click directly; other rows are clicked
		// through the list, with their position and adapter id, so that an OnItemClickListener
		// fires.
		if(row.hasOnClickListeners())
			row.performClick();
		else
		{
			AbsListView list = (AbsListView) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}

	/** The entity of the seeded home as the gateway stand-in keeps it, or null. */
	public static JsonObject entity(AppHost host, long id)
	{
		// Scans only the first home's entities and compares ids as longs; returns null if none
		// matches.
		for(JsonElement entity : host.cloud.getState().getAsJsonArray("homes").get(0).getAsJsonObject().getAsJsonArray("entities"))
			if(entity.getAsJsonObject().get("id").getAsLong() == id)
				return entity.getAsJsonObject();
		return null;
	}

	/** One function of the entity's state at the gateway stand-in, or -1. */
	public static long function(AppHost host, long id, int index)
	{
		JsonObject entity = entity(host, id);
		if(entity == null || !entity.has("status"))
			return -1;
		JsonObject status = entity.getAsJsonObject("status");
		// Reads the first key of the status object only, whatever that key is called.
		JsonObject inner = status.getAsJsonObject(status.keySet().iterator().next());
		// Returns -1 when the index is past the end of the functions array, as it does for a
		// missing entity or status.
		return inner.getAsJsonArray("functions").size() > index ? inner.getAsJsonArray("functions").get(index).getAsLong() : -1;
	}
}
