/*
 * End-to-end camera test on the AppHost servers. It fakes the video decoder, permissions and
 * picture store, counts the PCM bytes the app plays and feeds a microphone paced in real time. It
 * then logs in, opens the first camera and presses the listen, talk-back and snapshot buttons in
 * turn, waiting on a counter for each effect.
 */
package com.veltanix.smarthome.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** The seeded camera's live video plays, the app listens, talks back and saves a snapshot. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest
{
	@Test
	public void liveVideoListenTalkBackAndSnapshot() throws Exception
	{
		try(AppHost host = new AppHost())
		{
			AtomicInteger decoded = CameraTesting.avcDecoder();
			CameraTesting.grantPermissions();
			CameraTesting.Pictures.install();
			// What the app plays, in bytes of PCM, and a microphone that gives sound in real time.
			AtomicLong played = new AtomicLong();
			ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
			ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
			{
				@Override
				public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
				{
					try
					{
						// Sleeping size / 16 ms paces reads at 16 bytes per millisecond, 16000
						// bytes a second; a 640-byte read, for example, takes 40 ms.
						Thread.sleep(size / 16);
					}
					catch(InterruptedException e)
					{
						Thread.currentThread().interrupt();
					}
					return size;
				}
			});

			Activity main = host.logIn();
			CameraActivity camera = CameraTesting.openCamera(main, 0);
			AppHost.waitFor(() -> camera.client != null && camera.client.isVideoRunning() && decoded.get() >= 20);
			assertTrue(camera.client.getSessionInfo().getPacketReceivedCount() >= 20);

			// Each button locks the others for a moment, as the screen shows.
			camera.findViewById(R.id.audio_button).performClick();
			AppHost.waitFor(() -> played.get() >= 16000);

			// The count is taken before talk-back starts, so the wait below needs ten packets sent
			// after the press.
			int sent = camera.client.getSessionInfo().getPacketSentCount();
			AppHost.waitFor(() -> camera.findViewById(R.id.speaker_button).isEnabled());
			camera.findViewById(R.id.speaker_button).performClick();
			AppHost.waitFor(() -> camera.client.getSessionInfo().getPacketSentCount() >= sent + 10);

			AppHost.waitFor(() -> camera.findViewById(R.id.picture_button).isEnabled());
			camera.findViewById(R.id.picture_button).performClick();
			AppHost.waitFor(() -> CameraTesting.Pictures.last.values != null);
			assertTrue(CameraTesting.Pictures.last.values.getAsString("_display_name").startsWith("IPC_"));
			// is_pending back at 0 means the MediaStore entry was published once the file was
			// written.
			assertEquals(0, (int) CameraTesting.Pictures.last.values.getAsInteger("is_pending"));
			byte[] png = Files.readAllBytes(CameraTesting.Pictures.last.file.toPath());
			// The file must open with the PNG signature's first four bytes, so the snapshot was
			// written as PNG.
			assertTrue(Arrays.equals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4)));
		}
	}
}
