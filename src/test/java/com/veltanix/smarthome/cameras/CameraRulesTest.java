/*
 * Checks on the camera helpers, each test on its own: FrameInfo parsing of a hand-built header,
 * G.711 and ADPCM round trips of a 440 Hz tone, and the event filter's window and request bytes.
 * Further tests cover the tab a push notification's tap opens and the error shown for a wrong
 * camera password. The helpers build headers, tones and samples, and tapped runs a data message
 * through the messaging service.
 */
package com.veltanix.smarthome.cameras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.encoder.util.EncADPCM;
import com.encoder.util.EncG711;
import com.google.firebase.messaging.RemoteMessage;
import com.decoder.util.DecADPCM;
import com.decoder.util.DecG711;
import com.tutk.IOTC.IOTCAPIs;
import com.veltanix.smarthome.AppHost;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.playback.FilterActivity;
import com.veltanix.smarthome.cameras.settings.MessageTypes;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.ics2000.features.MainTabbedActivity;
import com.veltanix.smarthome.login.LoginActivity;
import com.veltanix.smarthome.notifications.FirebaseMessagingListenerService;
import com.veltanix.smarthome.welcomescreen.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/** The rules the camera jobs rest on: frames, audio codecs, the event window, push tabs, the camera password. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest
{
	@Test
	public void frameHeaderGivesCodecKeyFrameAndAudioFormat()
	{
		FrameInfo video = new FrameInfo();
		// The second argument, 5000, ends up in size. The other values come from the 24-byte
		// header that header builds.
		video.put(header(FrameInfo.MEDIA_CODEC_VIDEO_H264, FrameInfo.IPC_FRAME_FLAG_IFRAME, 4000, 1280, 720), 5000);
		assertEquals(FrameInfo.MEDIA_CODEC_VIDEO_H264, video.codecId);
		assertTrue(video.isIFrame());
		assertEquals(2, video.onlineNum);
		assertEquals(4000, video.timestamp);
		assertEquals(1280, video.videoWidth);
		assertEquals(720, video.videoHeight);
		assertEquals(5000, video.size);

		// The 16 bytes the video thread reads carry no picture size; audio flags hold rate and bits.
		FrameInfo audio = new FrameInfo();
		// The flags byte holds the sample-rate code shifted left by 2, with 2 in the low two bits;
		// the assertions read these as 16000 Hz and AUDIO_DATABITS_16. Copying only 16 bytes drops
		// offsets 16 to 23, where header puts width and height.
		audio.put(Arrays.copyOf(header(FrameInfo.MEDIA_CODEC_AUDIO_G711U, FrameInfo.AUDIO_SAMPLE_16K << 2 | 2, 20, 0, 0), 16), 160);
		assertFalse(audio.isIFrame());
		assertEquals(16000, audio.mSampleRate);
		assertEquals(FrameInfo.AUDIO_DATABITS_16, audio.mDatabits);
		assertEquals(0, audio.videoWidth);
	}

	@Test
	public void g711RoundTripsKeepTheSignal()
	{
		// 960 samples of amplitude 12000 make 1920 bytes of 16-bit PCM.
		byte[] pcm = tone(960, 12000);
		for(int type : new int[]{1, 0})
		{
			byte[] encoded = new byte[960];
			// One encoded byte per sample: 1920 PCM bytes give 960.
			assertEquals(960, EncG711.g711_encode(encoded, pcm, pcm.length, type));
			byte[] decoded = new byte[pcm.length];
			assertEquals(pcm.length, DecG711.g711_decode(decoded, encoded, 960, type));
			for(int i = 0; i < 960; i++)
				assertTrue(Math.abs(sample(pcm, i) - sample(decoded, i)) <= Math.abs(sample(pcm, i)) / 16 + 16);
		}
	}

	@Test
	public void adpcmRoundTripFollowsTheSignal()
	{
		// Talk-back frames of 640 bytes become 160, which the listening side makes 640 again.
		byte[] pcm = tone(960, 12000);
		EncADPCM.ResetEncoder();
		DecADPCM.ResetDecoder();
		byte[] decoded = new byte[pcm.length];
		// The 1920 bytes go through in 640-byte frames at offsets 0, 640 and 1280, three frames of
		// 320 samples each.
		for(int offset = 0; offset < pcm.length; offset += 640)
		{
			byte[] encoded = new byte[160];
			assertEquals(160, EncADPCM.Encode(Arrays.copyOfRange(pcm, offset, offset + 640), 640, encoded));
			byte[] frame = new byte[640];
			assertEquals(640, DecADPCM.Decode(encoded, 160, frame));
			System.arraycopy(frame, 0, decoded, offset, 640);
		}
		// Comparison starts at sample 80 and only requires an error below 1000, a looser bound
		// than the G.711 one.
		for(int i = 80; i < 960; i++)
			assertTrue(Math.abs(sample(pcm, i) - sample(decoded, i)) < 1000);
	}

	@Test
	public void eventWindowEndsAtTheChosenTimeAndEventsAreNamedByType()
	{
		long end = 1765700000000L;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("startDateTime", end)).setup().get();
		((Spinner) filter.findViewById(R.id.timeSpanSelector)).setSelection(4);
		// A condition already true still idles the main looper once, so the spinner's selection is
		// handled before apply is pressed.
		AppHost.waitFor(() -> true);
		filter.findViewById(R.id.applyButton).performClick();
		Intent window = shadowOf(filter).getResultIntent();
		assertEquals(end, window.getLongExtra(Extras.EXTRA_STOP_TIME, 0));
		// Selection 4 gives a window of 24 hours ending at the chosen time.
		assertEquals(end - 24 * 3600000L, window.getLongExtra(Extras.EXTRA_START_TIME, 0));

		// The camera is asked for that window, to the second, and names its events by type.
		byte[] request = MessageTypes.SMsgAVIoctrlListEventReq.parseContent(0, new MessageTypes.STimeDay(end - 24 * 3600000L),
				new MessageTypes.STimeDay(end), (byte) EventInfo.EVENT_MOTION, (byte) 0);
		// Bytes 12 to 19 of the request hold the end time. It is compared to whole seconds, since
		// end / 1000 * 1000 drops the milliseconds; 1500 ms, for example, becomes 1000.
		assertEquals(end / 1000 * 1000, new MessageTypes.STimeDay(Arrays.copyOfRange(request, 12, 20)).getTimeInMillis());
		assertEquals(EventInfo.EVENT_MOTION, request[20]);
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Motion detected", new EventInfo((byte) EventInfo.EVENT_MOTION, new MessageTypes.STimeDay(end), (byte) 0).getName(context));
		assertEquals("Unknown", new EventInfo((byte) 7, new MessageTypes.STimeDay(end), (byte) 0).getName(context));
	}

	@Test
	public void pushMessageSelectsItsTab()
	{
		SharedData data = new SharedData(RuntimeEnvironment.getApplication());
		// The saved gateway kind decides whether a tap leads to the main tabs or, as the end of
		// this test shows, to the welcome screens.
		data.setGateway(LoginActivity.State.ICS2000);
		data.setPassword("demo1234");
		Intent camera = tapped("Garden", "camera_motion_detected");
		assertEquals(MainTabbedActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(MainTabbedActivity.TAB_CAMERA, camera.getStringExtra(Extras.EXTRA_TAB_TO_OPEN));
		assertEquals("Garden", camera.getStringExtra(Extras.EXTRA_NAME));
		assertEquals(MainTabbedActivity.TAB_SECURITY, tapped("Alarm", "notification_contact_open").getStringExtra(Extras.EXTRA_TAB_TO_OPEN));
		assertNull(tapped("News", "Something happened").getStringExtra(Extras.EXTRA_TAB_TO_OPEN));

		// Without a gateway account to log in to, a tap leads to the welcome screens.
		data.setGateway(LoginActivity.State.NONE);
		assertEquals(WelcomeActivity.class.getName(), tapped("Garden", "camera_motion_detected").getComponent().getClassName());
	}

	@Test
	public void wrongCameraPasswordShowsTheConnectionError()
	{
		// The IOTC cameras are given a password that differs from the one the Camera below
		// carries.
		IOTCAPIs.setCameras("secret", "IPCAM-2000");
		Activity activity = Robolectric.buildActivity(CameraActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("camName", "Garden").putExtra("camPos", 0))
				.setup().get();
		CameraActivity screen = (CameraActivity) activity;
		IOTC_Client client = new IOTC_Client(new Camera("Garden", "VLTXCAM0000000000001", "admin", "888888", "IPCAM-2000", true), 1);
		screen.setClient(client);
		client.setCameraActivity(screen);
		client.setUI_Elements();
		screen.runLanSearch();
		TextView status = screen.findViewById(R.id.cameraTextView);
		AppHost.waitFor(() -> screen.getString(R.string.camera_could_not_find_device).contentEquals(status.getText()));
		assertEquals(-1, client.getSID());
	}

	/** The last screen of the task a notification's tap opens, for a data message with this title and body. */
	private static Intent tapped(String title, String body)
	{
		Robolectric.setupService(FirebaseMessagingListenerService.class).onMessageReceived(new RemoteMessage.Builder("app")
				.addData("title", title).addData("body", body).build());
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<android.app.Notification> shown = shadowOf(manager).getAllNotifications();
		// The saved intents form the task the PendingIntent starts, with the last one on top, and
		// only that last one is returned.
		Intent[] task = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntents();
		// Each message is read on its own: its notification and tap go, as a tapped one would.
		shown.get(shown.size() - 1).contentIntent.cancel();
		manager.cancelAll();
		return task[task.length - 1];
	}

	private static byte[] header(int codec, int flags, int timestamp, int width, int height)
	{
		// 24 bytes, little-endian. The codec goes as a short at 0 and the flags at 2, with bytes 3
		// and 4 set to 1 and 2. Timestamp, width and height are ints at 12, 16 and 20, and bytes 5
		// to 11 stay zero.
		ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		header.putShort(0, (short) codec).put(2, (byte) flags).put(3, (byte) 1).put(4, (byte) 2);
		header.putInt(12, timestamp).putInt(16, width).putInt(20, height);
		return header.array();
	}

	private static byte[] tone(int samples, int amplitude)
	{
		ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		for(int i = 0; i < samples; i++)
			pcm.putShort((short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 8000)));
		return pcm.array();
	}

	private static int sample(byte[] pcm, int i)
	{
		// Rebuilds a little-endian 16-bit sample. The low byte is masked to stay unsigned and the
		// high byte is shifted with its sign, so 0x30 then 0xF8 gives -2000.
		return (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
	}
}
