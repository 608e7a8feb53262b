/*
 * Runs a camera session in a fixed order. connect initializes the IOTC and AV modules and takes
 * the stored UID, or one found by a LAN search. It opens a session (SID) and the AV channel (CID),
 * starts a MessageHandler and waits for the stream quality. startVideo, handleAudio and
 * handleTalkBack then start worker threads on that CID or SID, and stopVideo and stopCamera stop
 * them again. Screen modes and activities set while no handler exists are kept in fields and
 * copied into each new handler.
 */
package com.veltanix.smarthome.cameras;

import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.playback.EventListActivity;
import com.veltanix.smarthome.cameras.playback.PlaybackActivity;
import com.veltanix.smarthome.cameras.settings.IPCamSettingsActivity;
import com.veltanix.smarthome.cameras.settings.MessageTypes;
import com.veltanix.smarthome.cameras.settings.VideoQuality;
import com.veltanix.smarthome.cameras.setup.CameraWifiActivity;
import com.veltanix.smarthome.commons.utils.Flavors;
import com.veltanix.smarthome.commons.utils.Log;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;
import com.tutk.IOTC.st_LanSearchInfo;

import java.io.File;

/**
 * The IOTC session with one camera. It connects by UID (found by a LAN search while a camera
 * without UID is being installed), opens the camera's AV channel and runs the threads that show
 * its video, play its audio, send talk-back audio and receive its IOCTRL messages. The camera
 * screen shows it in one of four slots, the camera index.
 */
public class IOTC_Client {

	/**
	 * The AV channel the camera's requests go to: the first channel opened, the live channel of the
	 * first camera.
	 */
	public static final int defaultChannel = 0;

	/**
	 * Resolved once, when the class loads: a folder named after the long flavor inside the shared
	 * Pictures directory.
	 */
	public static final String SNAPSHOT_PATH = new File(
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			Flavors.getLongFlavor()).getAbsolutePath();

	private static final int MAX_AV_CHANNELS = 16;
	private static final int CONNECT_TIMEOUT_SEC = 20;
	private static final int LAN_SEARCH_TIMEOUT_MS = 2000;
	private static final int VIDEO_QUALITY_TIMEOUT_MS = 3000;

	private final Camera camera;
	private int cameraIndex;
	/**
	 * -1 means no session or no channel; volatile so that threads other than the connecting one
	 * read the current value.
	 */
	private volatile int SID = -1;
	private volatile int CID = -1;
	/**
	 * The UID found by the LAN search for a camera being installed. It becomes the camera's UID once
	 * the installation has finished.
	 */
	private String tempUid = "";

	private CameraActivity renderActivity;
	private TextView statusView;
	private RelativeLayout loadingPanel;

	private MessageHandler messageHandler;
	private VideoThread videoThread;
	private AudioThread audioThread;
	private SpeakerThread speakerThread;

	private IPCamSettingsActivity settingsActivity;
	private CameraWifiActivity wifiActivity;
	private EventListActivity eventListActivity;
	private PlaybackActivity playbackActivity;

	/**
	 * True only while connect runs; its finally block clears the flag on every return path.
	 */
	private volatile boolean cameraStarting;
	private volatile boolean videoRunning;
	private volatile boolean searchingEvents;
	private boolean audioOn;
	/**
	 * When set, stopCamera waits for the video thread and message handler to end; connect clears
	 * it again.
	 */
	private boolean shutdownClient;
	private boolean inSettings;
	private boolean inWifiSettings;
	private boolean inEventList;
	/**
	 * Latest stream quality from setVideoQuality; connect clears it and then waits for a new one
	 * while holding the client's lock.
	 */
	private VideoQuality videoQuality;

	public IOTC_Client(Camera camera, int cameraIndex) {
		this.camera = camera;
		this.cameraIndex = cameraIndex;
	}

	public Camera getCamera() {
		return camera;
	}

	public int getCameraIndex() {
		return cameraIndex;
	}

	public int getSID() {
		return SID;
	}

	public void setSID(int SID) {
		this.SID = SID;
	}

	public int getCID() {
		return CID;
	}

	public void setCID(int CID) {
		this.CID = CID;
	}

	public CameraActivity getRenderActivity() {
		return renderActivity;
	}

	public void setCameraActivity(CameraActivity activity) {
		renderActivity = activity;
		if (videoThread != null) {
			videoThread.setCameraActivity(activity);
		}
	}

	/**
	 * Finds the status text and the loading panel of this camera's slot in the camera screen.
	 */
	public void setUI_Elements() {
		// Slots 2 to 4 get their own views; slot 1 and any other index use the first slot's views.
		// renderActivity must be set before this is called.
		switch (cameraIndex) {
			case 2:
				statusView = renderActivity.findViewById(R.id.cameraTextView2);
				loadingPanel = renderActivity.findViewById(R.id.loadingPanel2);
				break;
			case 3:
				statusView = renderActivity.findViewById(R.id.cameraTextView3);
				loadingPanel = renderActivity.findViewById(R.id.loadingPanel3);
				break;
			case 4:
				statusView = renderActivity.findViewById(R.id.cameraTextView4);
				loadingPanel = renderActivity.findViewById(R.id.loadingPanel4);
				break;
			default:
				statusView = renderActivity.findViewById(R.id.cameraTextView);
				loadingPanel = renderActivity.findViewById(R.id.loadingPanel1);
				break;
		}
	}

	/**
	 * Shows the text in this camera's slot; must run on the main thread.
	 */
	public void notifyTimeOut(String message) {
		if (statusView != null) {
			statusView.setText(message);
		}
	}

	private void showStatus(final int text) {
		// The field is read once, so the null check and the posted Runnable use the same activity.
		// Posting to the UI thread lets connect set texts from any thread.
		final CameraActivity activity = renderActivity;
		if (activity != null && statusView != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusView.setText(text);
				}
			});
		}
	}

	//==========================================================================================
	// Session
	//==========================================================================================

	public boolean init() {
		Log.d("IOTC initialize", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		int ret = IOTCAPIs.IOTC_Initialize(0, "50.19.254.134", "122.248.234.207", "m4.iotcplatform.com", "m5.iotcplatform.com");
		// -3: module already initialized
		if (ret < 0 && ret != -3) {
			Log.i("Failed to initialize IOTC module, returned: " + ret);
			return false;
		}

		// Allows at most MAX_AV_CHANNELS (16) AV channels.
		ret = AVAPIs.avInitialize(MAX_AV_CHANNELS);
		if (ret < 0 && ret != -3) {
			Log.i("Failed to initialize AV module, returned: " + ret);
			return false;
		}
		return true;
	}

	public void uninit() {
		Log.d("AV and IOTC de-initialize", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		// Shuts the modules down in the reverse of the order init started them.
		int ret = AVAPIs.avDeInitialize();
		Log.i("avDeInitialize() returns " + ret);
		ret = IOTCAPIs.IOTC_DeInitialize();
		Log.i("IOTC_DeInitialize() returns " + ret);
	}

	/**
	 * Connects to the camera and opens its live channel; blocks until done. Returns true when the
	 * session is set up, after which the video can be started.
	 */
	public boolean startCamera(int cameraIndex) {
		// The new index is kept for the video thread that startVideo creates.
		this.cameraIndex = cameraIndex;
		return connect(true);
	}

	/**
	 * Like {@link #startCamera(int)} for the first slot, without status texts: for the screens
	 * that use the camera without showing it.
	 */
	public boolean startCamera1WithoutText() {
		this.cameraIndex = 1;
		return connect(false);
	}

	/**
	 * Connects again after the recording download, which ended every session of the app.
	 */
	public void startPlaybackCamera() {
		// The old ids are dropped without closing them, because the sessions they named are
		// already gone.
		SID = -1;
		CID = -1;
		connect(false);
	}

	private boolean connect(boolean showText) {
		// Reset so that a client reused after a shutdown does not wait for threads the next time
		// it stops.
		cameraStarting = true;
		shutdownClient = false;
		try {
			if (showText) {
				showStatus(R.string.connecting_to_camera);
			}
			if (!init()) {
				if (showText) {
					showStatus(R.string.failed_to_initialize);
				}
				return false;
			}

			String uid = camera.getUID();
			// An empty UID marks a camera that is still being installed; the UID found stays in
			// tempUid until setStartupFinished.
			if (uid.isEmpty()) {
				uid = searchLan();
				if (uid.isEmpty()) {
					if (showText) {
						showStatus(R.string.failed_to_find_camera);
					}
					return false;
				}
				tempUid = uid;
			}

			// requestSession closes its own session on failure and leaves SID at -1. Only a failed
			// channel open leaves a SID for the close below.
			if (!requestSession(uid) || !connectToDevice(defaultChannel)) {
				if (SID >= 0) {
					Log.d("IOTC session close (" + SID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
					IOTCAPIs.IOTC_Session_Close(SID);
				}
				SID = -1;
				CID = -1;
				if (showText) {
					showStatus(R.string.camera_could_not_find_device);
				}
				return false;
			}

			// Each connection gets a new handler, given the modes and screens stored while none
			// existed, so answers reach them from the start.
			messageHandler = new MessageHandler(this);
			messageHandler.setInSettingsMode(inSettings);
			messageHandler.setInWifiMode(inWifiSettings);
			messageHandler.setInEventList(inEventList);
			messageHandler.setSettingsActivity(settingsActivity);
			messageHandler.setWifiActivity(wifiActivity);
			messageHandler.setEventListActivity(eventListActivity);
			messageHandler.setPlaybackActivity(playbackActivity);
			messageHandler.start();

			// The device info brings the camera's model.
			send(816, new byte[4]);

			// The video is started at the size of the camera's stream quality.
			synchronized (this) {
				videoQuality = null;
				// If no quality arrives within VIDEO_QUALITY_TIMEOUT_MS (3000 ms), the loop ends,
				// connect still returns true and startVideo starts the thread without a quality.
				send(802, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(defaultChannel));
				long deadline = System.currentTimeMillis() + VIDEO_QUALITY_TIMEOUT_MS;
				while (videoQuality == null && System.currentTimeMillis() < deadline) {
					try {
						long remaining = deadline - System.currentTimeMillis();
						if (remaining <= 0) {
							break;
						}
						// Each wait is bounded by the time left, and videoQuality is checked again
						// after every return. A spurious wakeup cannot run past the deadline, and
						// an interrupt ends the wait at once.
						wait(remaining);
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			return true;
		} finally {
			cameraStarting = false;
		}
	}

	/**
	 * The UID of the first camera on the local network, or "" when none answers.
	 */
	private String searchLan() {
		int[] count = new int[1];
		Log.d("IOTC LAN search", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		// The call fills count; only the first camera found is used, however many answer.
		st_LanSearchInfo[] found = IOTCAPIs.IOTC_Lan_Search(count, LAN_SEARCH_TIMEOUT_MS);
		if (found == null || count[0] <= 0) {
			Log.i("LAN search found no camera: " + count[0]);
			return "";
		}
		String uid = Packet.getString(found[0].UID);
		Log.i("LAN search found " + uid + " at " + Packet.getString(found[0].IP));
		return uid;
	}

	private boolean requestSession(String uid) {
		Log.d("IOTC get free session id", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		// A free SID is taken first and used for the parallel connect, whose result then becomes
		// SID.
		int ret = IOTCAPIs.IOTC_Get_SessionID();
		if (ret >= 0) {
			SID = ret;
			Log.d("IOTC connect by uid parallel, uid: " + uid + ", sid: " + ret, Log.Category.IPC2000_OUTGOING_COMMUNICATION);
			ret = IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, ret);
			if (ret < 0) {
				Log.d("IOTC session close (" + SID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
				IOTCAPIs.IOTC_Session_Close(SID);
			}
		}
		if (ret < 0) {
			Log.i("Connecting to camera failed[" + ret + "]");
			SID = -1;
			return false;
		}
		SID = ret;
		return true;
	}

	/**
	 * Opens the AV channel on the given IOTC channel of the session: 0 for the live stream, or the
	 * channel the camera opened for a recording. The channel opened becomes the client's CID.
	 */
	public boolean connectToDevice(int channel) {
		// Single-element arrays let the call write values back; serviceType starts at -1 and
		// resend at 1.
		int[] serviceType = new int[]{-1};
		int[] resend = new int[]{1};
		Log.d("AV client start (session: " + SID + ", channel: " + channel + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		int ret = AVAPIs.avClientStart2(SID, camera.getUsername(), camera.getPassword(), CONNECT_TIMEOUT_SEC,
				serviceType, channel, resend);
		if (ret < 0) {
			Log.i("avClientStart failed[" + ret + "]");
			return false;
		}
		CID = ret;
		return true;
	}

	/**
	 * Stops the video, audio and talk-back; with closeSession also the message handler, the AV
	 * channel and the session. A client being shut down waits for its threads to end.
	 */
	public void stopCamera(boolean closeSession) {
		// Captured before stopVideo clears the field, so the thread can still be joined below.
		Thread video = videoThread;
		stopVideo();
		if (closeSession) {
			MessageHandler handler = messageHandler;
			if (handler != null) {
				// The handler is told to stop before the channel and the session are closed.
				handler.setRunning(false);
			}
			if (CID >= 0) {
				Log.d("AV client stop (" + CID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
				AVAPIs.avClientStop(CID);
			}
			if (SID >= 0) {
				Log.d("IOTC session close (" + SID + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
				IOTCAPIs.IOTC_Session_Close(SID);
			}
			// Only a client marked by setShutdownClient waits here. Otherwise stopCamera returns
			// while its threads may still be ending.
			if (shutdownClient) {
				join(video);
				join(handler);
			}
			messageHandler = null;
			CID = -1;
			SID = -1;
		}
	}

	private void join(Thread thread) {
		// A thread joining itself would wait forever, so the current thread is skipped.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void setShutdownClient(boolean shutdownClient) {
		this.shutdownClient = shutdownClient;
	}

	public SessionInfo getSessionInfo() {
		St_SInfo info = new St_SInfo();
		// Fills info for the current SID and wraps it.
		IOTCAPIs.IOTC_Session_Check(SID, info);
		return new SessionInfo(info);
	}

	private void send(int type, byte[] data) {
		Log.d("AV send io control (channel: " + CID + ", message type: " + type + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		// Goes out on the current CID, so it reaches the camera only while a channel is open.
		AVAPIs.avSendIOCtrl(CID, type, data, data.length);
	}

	public boolean isCameraStarting() {
		return cameraStarting;
	}

	/**
	 * Called when the camera has taken its new network or password during its installation: the
	 * UID it was found by becomes its own.
	 */
	public void setStartupFinished(boolean finished) {
		// Only a camera without a UID takes tempUid, so a UID that is already set is never
		// replaced.
		if (finished && camera.getUID().isEmpty()) {
			camera.setUID(tempUid);
		}
		if (renderActivity != null) {
			renderActivity.setStartupFinished(finished);
		}
	}

	public void clearTempUid() {
		tempUid = "";
	}

	//==========================================================================================
	// Video, audio and talk-back
	//==========================================================================================

	public void startVideo() {
		// The message goes out before the thread starts reading the live channel CID.
		send(511, MessageTypes.SMsgAVIoctrlAVStream.parseContent(defaultChannel));
		videoThread = new VideoThread(CID, renderActivity, cameraIndex);
		if (videoQuality != null) {
			videoThread.setVideoQuality(videoQuality.getValue());
		}
		videoThread.start();
		videoRunning = true;

		final CameraActivity activity = renderActivity;
		// setUI_Elements sets statusView and loadingPanel together, so checking one covers both.
		if (activity != null && statusView != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingPanel.setVisibility(View.GONE);
					statusView.setText(R.string.stream_is_running);
				}
			});
		}
	}

	/**
	 * Shows the recording the camera opened on the given channel in the playback screen.
	 */
	public void startPlaybackVideo(int channel, PlaybackActivity activity) {
		// Reads the given channel instead of CID, without the live-stream message and without a
		// slot index.
		videoThread = new VideoThread(channel, activity);
		videoThread.start();
		videoRunning = true;
	}

	public void stopVideo() {
		// Talk-back and listening stop first. Clearing audioOn means a later end of talk-back does
		// not restart listening.
		if (speakerThread != null) {
			speakerThread.stopRunning();
			speakerThread = null;
		}
		if (audioThread != null) {
			stopAudio();
		}
		audioOn = false;
		if (videoThread != null) {
			videoThread.stopRunning();
			videoThread = null;
			// The stop message is sent only when a video thread was running.
			send(767, MessageTypes.SMsgAVIoctrlAVStream.parseContent(defaultChannel));
		}
		videoRunning = false;
	}

	public boolean isVideoRunning() {
		return videoRunning;
	}

	public void pauseStreaming(boolean pause, boolean configChange) {
		if (videoThread != null) {
			videoThread.setPauseStream(pause, configChange);
		}
	}

	public boolean isNativeDecoding() {
		return videoThread != null && videoThread.isNativeDecoding();
	}

	public synchronized void setVideoQuality(VideoQuality quality) {
		videoQuality = quality;
		if (videoThread != null) {
			videoThread.setVideoQuality(quality.getValue());
		}
	}

	/**
	 * Turns listening on or off; turning it on ends talk-back. Returns whether it is now on.
	 */
	public boolean handleAudio() {
		// audioOn records the user's choice rather than the thread's state; it decides whether
		// listening comes back after talk-back.
		if (audioThread == null) {
			if (speakerThread != null) {
				speakerThread.stopRunning();
				speakerThread = null;
			}
			startAudio();
			audioOn = true;
		} else {
			stopAudio();
			audioOn = false;
		}
		return audioOn;
	}

	/**
	 * Turns talk-back on or off. Listening pauses while it is on, and comes back after it if it
	 * was on before. Returns whether talk-back is now on.
	 */
	public boolean handleTalkBack() {
		if (speakerThread == null) {
			if (audioThread != null) {
				// stopAudio leaves audioOn true, so turning talk-back off later restarts
				// listening.
				stopAudio();
			}
			// Talk-back uses the session id, not the AV channel.
			speakerThread = new SpeakerThread(SID, camera.getModel());
			speakerThread.start();
			return true;
		}
		speakerThread.stopRunning();
		speakerThread = null;
		if (audioOn) {
			startAudio();
		}
		return false;
	}

	public boolean wasAudioOn() {
		return audioOn;
	}

	private void startAudio() {
		// The start message is sent before the reader thread starts; stopAudio sends its stop
		// message after the thread has stopped.
		send(768, MessageTypes.SMsgAVIoctrlAVStream.parseContent(defaultChannel));
		audioThread = new AudioThread(CID, true, renderActivity);
		audioThread.start();
	}

	private void stopAudio() {
		// Callers check audioThread first; it must not be null here.
		audioThread.stopRunning();
		audioThread = null;
		send(769, MessageTypes.SMsgAVIoctrlAVStream.parseContent(defaultChannel));
	}

	//==========================================================================================
	// Settings, installation, recordings
	//==========================================================================================

	public boolean inSettings() {
		return inSettings;
	}

	public void setInSettingsMode(boolean value) {
		// Each setter stores its value for the next handler connect creates, and passes it to the
		// current handler if there is one.
		inSettings = value;
		if (messageHandler != null) {
			messageHandler.setInSettingsMode(value);
		}
	}

	public void setSettingsActivity(IPCamSettingsActivity activity) {
		settingsActivity = activity;
		if (messageHandler != null) {
			messageHandler.setSettingsActivity(activity);
		}
	}

	public boolean inWifiSettings() {
		return inWifiSettings;
	}

	public void setInWifiSettingsMode(boolean value) {
		inWifiSettings = value;
		if (messageHandler != null) {
			messageHandler.setInWifiMode(value);
		}
	}

	public void setWifiActivity(CameraWifiActivity activity) {
		wifiActivity = activity;
		if (messageHandler != null) {
			messageHandler.setWifiActivity(activity);
		}
	}

	public void setInEventListMode(boolean value) {
		inEventList = value;
		if (messageHandler != null) {
			messageHandler.setInEventList(value);
		}
	}

	public void setEvenListActivity(EventListActivity activity) {
		eventListActivity = activity;
		if (messageHandler != null) {
			messageHandler.setEventListActivity(activity);
		}
	}

	public void setPlaybackActivity(PlaybackActivity activity) {
		playbackActivity = activity;
		if (messageHandler != null) {
			messageHandler.setPlaybackActivity(activity);
		}
	}

	public boolean isSearchingEvents() {
		return searchingEvents;
	}

	public void setIsSearchingEvent(boolean value) {
		searchingEvents = value;
	}

	/**
	 * Asks for the events between the two times; the message handler hands them to the event list.
	 */
	public void requestEventList(long startTime, long endTime) {
		// Stays true until setIsSearchingEvent(false) clears it; both times are converted from
		// milliseconds to STimeDay.
		searchingEvents = true;
		send(792, MessageTypes.SMsgAVIoctrlListEventReq.parseContent(defaultChannel,
				new MessageTypes.STimeDay(startTime), new MessageTypes.STimeDay(endTime), (byte) 0, (byte) 0));
	}

	/**
	 * Asks for the files on the SD card, then for the events between the two times, which the
	 * message handler joins to their files.
	 */
	public void requestFileList(long startTime, long endTime) {
		searchingEvents = true;
		// This request always goes out before the event request on the same channel.
		send(61726, MessageTypes.SMsgAVIoctrlSDRecordListReq.parseContent(
				new MessageTypes.STimeDay(startTime), new MessageTypes.STimeDay(endTime)));
		requestEventList(startTime, endTime);
	}
}
