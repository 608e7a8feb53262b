/*
 * Walks through a camera's SD-card recordings. The app is set up with an IPCAM-3000 and the test
 * waits for live video from it. It opens the recordings, widens the time filter and checks the
 * list grows from three to four. It then plays the first recording to its end and downloads it.
 * The Pictures provider must receive it under the playback's file name, no longer pending and with
 * 75 frames. frames counts the coded pictures in the saved H.264 bytes.
 */
package com.veltanix.smarthome.cameras.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tutk.IOTC.IOTCAPIs;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.CameraActivity;
import com.veltanix.smarthome.cameras.CameraTesting;
import com.veltanix.smarthome.cameras.IOTC_Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** The camera's SD-card recordings are listed, filtered by time, played and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class EventListActivityTest
{
	@Test
	public void browseFilterPlayAndDownloadARecording() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			// A camera that keeps its recordings as files on its SD card.
			IOTCAPIs.setCameras("888888", "IPCAM-3000");
			AtomicInteger decoded = CameraTesting.avcDecoder();
			CameraTesting.grantPermissions();
			// The download's media-store insert lands in this provider's temporary file.
			CameraTesting.Pictures.install();

			CameraActivity camera = CameraTesting.openCamera(host.logIn(), 0);
			// The app's current camera client, used to confirm the model really is IPCAM-3000
			// before going on.
			IOTC_Client client = ApplicationContext.getInstance().getSmartHomeContext().getAccount().getCurrentCamera();
			AppHost.waitFor(() -> client.isVideoRunning() && client.getCamera().getModel().equals("IPCAM-3000"));
			camera.findViewById(R.id.recordings_button).performClick();
			EventListActivity recordings = (EventListActivity) AppHost.next();
			ListView list = recordings.findViewById(R.id.list);
			// The past six hours hold three of the camera's four recordings.
			AppHost.waitFor(() -> list.getAdapter().getCount() == 3);

			recordings.findViewById(R.id.filterLabel).performClick();
			FilterActivity filter = (FilterActivity) AppHost.next();
			((Spinner) filter.findViewById(R.id.timeSpanSelector)).setSelection(5);
			// The condition always holds, so this returns at its first check and gives queued work
			// only the turn waitFor takes before checking.
			AppHost.waitFor(() -> true);
			filter.findViewById(R.id.applyButton).performClick();
			// The filter's result goes back to the recordings screen under request code 3.
			CameraTesting.returnResult(recordings, 3, filter);
			AppHost.waitFor(() -> list.getAdapter().getCount() == 4);

			// Frames already decoded by the live view, so playback is counted on its own.
			int live = decoded.get();
			list.getAdapter().getView(0, null, list).performClick();
			PlaybackActivity playback = (PlaybackActivity) AppHost.next();
			CameraTesting.giveSurface(playback.findViewById(R.id.surfaceView1));
			// The whole five-second recording plays to its end.
			AppHost.waitFor(() -> decoded.get() - live >= 75 && playback.getMediaState() == PlaybackActivity.MEDIA_STATE_STOPPED
					&& playback.getString(R.string.end_of_recording).contentEquals(((TextView) playback.findViewById(R.id.cameraTextView)).getText()));

			playback.findViewById(R.id.picture_button).performClick();
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
			AppHost.waitFor(playback::isFinishing);
			assertEquals(playback.getFilename(), CameraTesting.Pictures.last.values.getAsString("_display_name"));
			// The picture must be saved as no longer pending.
			assertEquals(0, (int) CameraTesting.Pictures.last.values.getAsInteger("is_pending"));
			// The saved file must hold the same 75 frames that were played.
			assertEquals(75, frames(java.nio.file.Files.readAllBytes(CameraTesting.Pictures.last.file.toPath())));
		}
	}

	/** The number of pictures in an H.264 stream: its slices, I and P. */
	private static int frames(byte[] stream)
	{
		int frames = 0;
		// Looks for a 4-byte start code 00 00 00 01 followed by a NAL header whose low five bits
		// are 5 (IDR slice) or 1 (other slice). For example, 00 00 00 01 65 counts, since 0x65 &
		// 0x1F = 5. A header of 67 gives 7 and does not count. 3-byte start codes are not seen,
		// and a picture split into several slices counts once per slice. The bound keeps stream[i
		// + 4] in range.
		for(int i = 0; i + 4 < stream.length; i++)
			if(stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 0 && stream[i + 3] == 1
					&& ((stream[i + 4] & 0x1F) == 5 || (stream[i + 4] & 0x1F) == 1))
				frames++;
		return frames;
	}
}
