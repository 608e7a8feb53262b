/*
 * Walks one scene through its whole life on the Scenes tab: creation with a delay, a switch, a
 * colour and a colour loop, edits, a reorder, the save and the deletion. Robolectric starts no
 * activity on its own, so next builds each screen from the intent the app queued, and returnResult
 * hands a finished screen's result back to its caller while pausing and resuming that caller.
 * Calls must follow the app's order: each child is taken from the queue right after the click that
 * starts it, and its result is returned before the caller is touched again. The stored scene is
 * then checked as raw JSON at the gateway, with the colour value taken out and compared by its x
 * and y within a tolerance.
 */
package com.veltanix.smarthome.ics2000.features.scenes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.XyValue;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.color.Yxy;
import com.veltanix.smarthome.ics2000.features.actions.modify.ActionPickerActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ColorEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.ColorLoopEffectEditActivity;
import com.veltanix.smarthome.ics2000.features.actions.modify.DelayEditActivity;
import com.veltanix.smarthome.ics2000.features.devices.color_control.ColorPickerActivity;
import com.veltanix.smarthome.ics2000.features.effects.ColorLoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A scene made on the Scenes tab (switch, colour and effect actions, a delay), edited and reordered, is stored at the gateway, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest
{
	@Test
	public void createEditReorderAndDeleteAScene() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			Activity main = host.logIn();
			// The main tabs ask for the notification permission on the way.
			shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
			// The tab is built with a controller and not with AppHost.start, because returnResult
			// needs that controller to pause and resume it later.
			ActivityController<ScenesActivity> tab = Robolectric.buildActivity(ScenesActivity.class,
					new Intent(main, ScenesActivity.class).putExtra(Extras.EXTRA_HOME_ID, 1001L)).setup();
			ScenesActivity scenes = tab.get();
			AppHost.waitFor(() -> scenes.findViewById(android.R.id.list) != null);

			scenes.findViewById(R.id.action_button).performClick();
			// Lets the name dialog show before getLatestDialog reads it.
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
			AppHost.find(nameDialog.getWindow().getDecorView(), EditText.class).setText("Night");
			nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work the positive button queued, which starts the scene screen whose intent
			// next then picks up.
			shadowOf(Looper.getMainLooper()).idle();
			ActivityController<SceneActivity> sceneScreen = next(SceneActivity.class);
			SceneActivity scene = sceneScreen.get();

			scene.findViewById(R.id.add_delay_button).performClick();
			DelayEditActivity delay = (DelayEditActivity) AppHost.next();
			assertEquals("Delay", ((TextView) delay.findViewById(R.id.screen_title)).getText().toString());
			NumberPicker minutes = delay.findViewById(R.id.minute);
			minutes.setValue(2);
			// NumberPicker.setValue does not call the change listener, so the test calls it by
			// hand with the old and new value; 2 minutes is stored as a delay of 120 seconds.
			shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 2);
			delay.findViewById(R.id.done_button).performClick();
			// Delivers the delay to the scene screen, which is back in front before the next
			// button is pressed.
			returnResult(delay, sceneScreen);

			scene.findViewById(R.id.add_action_button).performClick();
			ActivityController<ActionPickerActivity> pickerScreen = next(ActionPickerActivity.class);
			ActionPickerActivity picker = pickerScreen.get();
			ListView choices = picker.findViewById(android.R.id.list);
			// The picker's list gets its adapter later, so rows can't be looked up before this.
			AppHost.waitFor(() -> choices.getAdapter() != null);
			// Coffee maker gets a switch-on action straight from its row; the two lights open
			// colour screens instead.
			row(choices, "Coffee maker").findViewById(R.id.on).performClick();
			row(choices, "Bedside light").findViewById(R.id.color).performClick();
			ColorPickerActivity colour = (ColorPickerActivity) AppHost.next();
			// The colour wheel reports a touch on blue, later on red.
			colour.onRgbColorTouched(240f, 1f, 0);
			// Pressing back is how the colour picker gives up its choice, which the picker screen
			// then gets through returnResult.
			colour.onBackPressed();
			returnResult(colour, pickerScreen);
			row(choices, "Bedroom lights").findViewById(R.id.color).performClick();
			ColorPickerActivity effects = (ColorPickerActivity) AppHost.next();
			TabLayout tabs = effects.findViewById(R.id.tabs);
			tabs.getTabAt(tabs.getTabCount() - 1).select(); // effects: play the colour loop
			// Runs the tab switch so the effects page and its ColorLoopView exist before find
			// searches the pager.
			shadowOf(Looper.getMainLooper()).idle();
			AppHost.find(effects.findViewById(R.id.pager), ColorLoopView.class).findViewById(R.id.on).performClick();
			effects.onBackPressed();
			returnResult(effects, pickerScreen);
			// Done on the picker hands all three chosen actions back to the scene screen in one
			// result.
			picker.findViewById(R.id.done_button).performClick();
			returnResult(picker, sceneScreen);

			ListView actions = scene.findViewById(R.id.action_list);
			// Tapping a colour action's row opens ColorEditActivity for it, which the cast on the
			// next line relies on.
			row(actions, "Bedside light").performClick();
			ColorEditActivity colourEdit = (ColorEditActivity) AppHost.next();
			assertEquals("Color", ((TextView) colourEdit.findViewById(R.id.screen_title)).getText().toString());
			// This red touch replaces the blue one chosen earlier, which is why the stored colour
			// is checked against red's x and y.
			colourEdit.onRgbColorTouched(0f, 1f, 0);
			colourEdit.findViewById(R.id.done_button).performClick();
			returnResult(colourEdit, sceneScreen);
			row(actions, "Bedroom lights").performClick();
			ColorLoopEffectEditActivity effectEdit = (ColorLoopEffectEditActivity) AppHost.next();
			effectEdit.findViewById(R.id.reverse).performClick(); // the loop runs backwards
			effectEdit.findViewById(R.id.done_button).performClick();
			returnResult(effectEdit, sceneScreen);

			scene.findViewById(R.id.edit_button).performClick();
			// Moving Coffee maker up swaps it with the delay, so the stored order starts with the
			// coffee maker and then the delay.
			row(actions, "Coffee maker").findViewById(R.id.up_button).performClick();
			scene.findViewById(R.id.done_button).performClick(); // ends editing
			scene.findViewById(R.id.done_button).performClick(); // saves
			// The save ends the screen; the stored scene is read only after that.
			AppHost.waitFor(scene::isFinishing);
			JsonArray stored = host.entity("scene", "Night").getAsJsonArray("entities");
			// Index 2 is the Bedside light colour action; its value is removed from the JSON here,
			// so the exact string below leaves it out and only its x and y are checked, within
			// 0.02.
			Yxy red = XyValue.fromValue(stored.get(2).getAsJsonObject().remove("value").getAsLong()).getColor();
			// Expected order after the move: coffee maker on, the 120-second delay, the colour
			// action without its value, then the colour loop effect.
			assertEquals("[{\"id\":16777218,\"function\":0,\"value\":1},{\"delay\":120},"
					+ "{\"id\":16777223,\"function\":5},{\"id\":134217728,\"function\":11,\"value\":269090816}]", stored.toString());
			assertEquals(0.64, red.getX(), 0.02);
			assertEquals(0.33, red.getY(), 0.02);

			// Returning the scene screen's result brings the tab back to the front, and the wait
			// then lasts until its list shows Night.
			returnResult(scene, tab);
			AppHost.waitFor(() -> AppHost.texts(scenes.findViewById(android.R.id.list)).contains("Night"));
			scenes.findViewById(R.id.edit_button).performClick();
			ScenesEditActivity edit = (ScenesEditActivity) AppHost.next();
			ListView editList = edit.findViewById(R.id.list);
			// Robolectric lays out no ListView rows by itself; populateItems builds them so the
			// edit list has content.
			shadowOf(editList).populateItems();
			row(editList, "Night").findViewById(R.id.delete_button).performClick();
			AppHost.waitFor(() -> host.entity("scene", "Night") == null);
		}
	}

	/** Starts the screen the app asked for, as Android does. */
	private static <T extends Activity> ActivityController<T> next(Class<T> type)
	{
		// getNextStartedActivity takes the oldest queued intent, so this must follow the click
		// that started the screen with nothing else queued before it; setup runs create, start and
		// resume.
		return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	/** Hands the finished screen's result to the screen that started it, which comes back to the front, as Android does. */
	private static void returnResult(Activity child, ActivityController<?> caller)
	{
		// The caller is paused and stopped, the result is delivered, then it restarts and resumes,
		// the order in which Android calls onActivityResult before a returning screen is resumed.
		caller.pause().stop();
		// The code and intent come from the child's shadow, so the child must have set its result
		// before this is called.
		shadowOf(caller.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		caller.restart().resume();
	}

	/** The list's row that shows the text. */
	private static View row(ListView list, String text)
	{
		// A fresh row is built from the adapter for each position, so rows the ListView has not
		// laid out are found too; the returned view is not the one on screen.
		for(int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			if(shows(row, text))
				return row;
		}
		// A missing row fails the test at once.
		throw new AssertionError("no row " + text);
	}

	private static boolean shows(View view, String text)
	{
		// Matches only whole texts, searched depth first through every nested ViewGroup.
		if(view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if(shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}
}
