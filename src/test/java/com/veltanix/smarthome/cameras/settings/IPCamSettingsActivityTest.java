/*
 * Opens a camera's settings, sets the image orientation to mirror and reopens them to check the
 * value is read back. It then scrolls to every row and checks that each shows its title. Last it
 * confirms the firmware update and waits for the row above the update button to show 10204. open
 * covers the camera screen as settings start, and row waits until a position is on screen before
 * returning its view.
 */
package com.veltanix.smarthome.cameras.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.CameraActivity;
import com.veltanix.smarthome.cameras.CameraTesting;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.settings.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Every setting shows its title; a camera setting is written to the camera and read back; the firmware is updated. */
@RunWith(RobolectricTestRunner.class)
public class IPCamSettingsActivityTest
{
	/** The image orientation's position in the settings list; the firmware update button is last. */
	private static final int FLIP = 2;

	@Test
	public void imageOrientationIsKeptByTheCameraAndFirmwareUpdates() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			CameraTesting.avcDecoder();
			CameraTesting.grantPermissions();
			CameraActivity camera = CameraTesting.openCamera(host.logIn(), 0);
			// Settings are opened only once the action button is shown and the stream is reported
			// running.
			AppHost.waitFor(() -> camera.findViewById(R.id.action_button).isShown()
					&& camera.getString(R.string.stream_is_running).contentEquals(((TextView) camera.findViewById(R.id.cameraTextView)).getText()));

			IPCamSettingsActivity settings = open(camera);
			Spinner flip = row(settings, FLIP).findViewById(R.id.spinner);
			AppHost.waitFor(flip::isEnabled);
			// Uses the enum's value directly as the spinner position, so that value must match the
			// item's index.
			flip.setSelection(VideoFlip.MIRROR.getValue());
			AppHost.waitFor(() -> true);
			settings.findViewById(R.id.back_button).performClick();
			// Back finishes the settings screen, and the camera screen is brought back by hand.
			CameraTesting.uncovered(camera);

			IPCamSettingsActivity again = open(camera);
			// The reopened screen must show Mirror.
			AppHost.waitFor(() -> AppHost.texts(row(again, FLIP)).contains("Mirror"));

			ListView list = again.findViewById(android.R.id.list);
			for(int position = 0; position < list.getAdapter().getCount(); position++)
			{
				Object item = list.getItemAtPosition(position);
				// Setting rows give a string resource for their title; section headers build their
				// title from the activity.
				String title = item instanceof Setting ? again.getString(((Setting) item).getTitle()) : ((SectionHeader) item).getTitle(again);
				// A copy, because the lambda below needs an effectively final value.
				int shown = position;
				list.setSelection(shown);
				AppHost.waitFor(() -> AppHost.texts(row(again, shown)).contains(title));
			}
			// The update button is the last item.
			int update = list.getAdapter().getCount() - 1;
			list.setSelection(update);
			// Waits until the button is on screen, enabled and given a click listener before
			// tapping it.
			AppHost.waitFor(() -> list.getLastVisiblePosition() == update && row(again, update).isEnabled()
					&& row(again, update).hasOnClickListeners());
			row(again, update).performClick();
			AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
			list.setSelection(update - 1);
			// After the dialog is confirmed, the row above the update button must come to show
			// 10204.
			AppHost.waitFor(() -> AppHost.texts(row(again, update - 1)).contains("10204"));
		}
	}

	private static IPCamSettingsActivity open(CameraActivity camera)
	{
		camera.findViewById(R.id.action_button).performClick();
		// peek leaves the started intent queued, so the camera is covered only after the start and
		// next still takes the settings screen.
		AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		CameraTesting.covered(camera);
		return (IPCamSettingsActivity) AppHost.next();
	}

	private static View row(Activity settings, int position)
	{
		ListView list = settings.findViewById(android.R.id.list);
		// Waits until the position is visible, then maps it to a child index, since only visible
		// rows are children.
		AppHost.waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
