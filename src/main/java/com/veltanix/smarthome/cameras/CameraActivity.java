/*
 * Shows live video from one camera, or from up to four cameras in a split screen, with each stream
 * driven by an IOTC_Client slot numbered 1 to 4. onCreate reads the launch extras and builds the
 * clients and views. onStart and onResume recover the slot 1 client from the account and start a
 * connection through runLanSearch and the handleCameraN methods, which run on a shared scheduled
 * executor. During first-time installation the phone is moved onto the camera's own wifi network
 * through a scan, the WifiReceiver inner class and a saved WifiConfiguration, and control then
 * passes to CameraWifiActivity. Snapshots, audio and talkback toggles, recordings and settings are
 * driven from buttons and a sidebar option list, all debounced through a shared blocked flag.
 * onStop and onDestroy tear the clients down unless a settings or recordings screen has asked to
 * keep them.
 */
package com.veltanix.smarthome.cameras;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.playback.EventListActivity;
import com.veltanix.smarthome.cameras.settings.CameraOption;
import com.veltanix.smarthome.cameras.settings.CameraOptionAdapter;
import com.veltanix.smarthome.cameras.settings.CameraToggleOption;
import com.veltanix.smarthome.cameras.settings.IPCamSettingsActivity;
import com.veltanix.smarthome.cameras.setup.CameraWifiActivity;
import com.veltanix.smarthome.cameras.splitscreen.SelectCamerasActivity;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.tasks.UpdateCamera;
import com.veltanix.smarthome.commons.utils.Debugging;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Flavors;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.Resources;
import com.veltanix.smarthome.commons.utils.ThreadPreconditions;
import com.veltanix.smarthome.commons.utils.ViewUtils;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Slot 1 renders into a TextureView through the SurfaceTextureListener callbacks, and slots 2 to 4
 * render into SurfaceViews through the SurfaceHolder callbacks. The adapter callback delivers
 * sidebar option presses and toggles.
 */
public class CameraActivity
        extends TraceableActivity
        implements
        SurfaceHolder.Callback,
        SurfaceHolder.Callback2,
        TextureView.SurfaceTextureListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        CameraOptionAdapter.Callback

{
	//==========================================================================================
	// Constants
	//==========================================================================================
	private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 0;
	/**
	 * Its case in onRequestPermissionsResult only logs. No request in this class is sent with code
	 * 1.
	 */
	private static final int PERMISSIONS_REQUEST_CODE_ACCESS_WIFI = 1;
	/**
	 * Request code used by requestWifiPermissions. No case in onRequestPermissionsResult matches
	 * 1001, so callers recheck areWifiPermissionsGranted before each wifi action instead.
	 */
	private static final int PERMISSION_REQUEST_WIFI_CODE = 1001;
	/**
	 * Activity request code for CameraWifiActivity. It shares the value 0 with the coarse location
	 * permission code, but activity results and permission results arrive through different
	 * callbacks, so the two never collide.
	 */
	private static final int SHORT_SETUP = 0;
	//==========================================================================================
	// Members
	//==========================================================================================
	protected WifiReceiver receiverWifi;
	/**
	 * Holds the last scan results read in WifiReceiver.onReceive. The first entry that CameraUtils
	 * accepts as a camera network is the one joined.
	 */
	protected List<ScanResult> wifiList;
	/**
	 * Fetched lazily, and many paths null-check it and fetch it again. connectCamera always
	 * refetches it, and the onDestroy cleanup sets it back to null.
	 */
	protected WifiManager mainWifi;
	/**
	 * Slot 1 client and the only client in single-camera mode. It is package-private so that other
	 * classes in this package can reach it. When it is null it is restored from the account's
	 * current camera in onStart and onResume.
	 */
	IOTC_Client client;
	/**
	 * Slots 2 to 4 are filled only in split-screen mode, from the UID extras or from a
	 * SelectCamerasActivity result.
	 */
	private IOTC_Client client2;
	private IOTC_Client client3;
	private IOTC_Client client4;
	/**
	 * Index of this camera in the account's camera list, read from the "camPos" extra. Every save
	 * back to the account uses getCameras().set(cameraNumber, ...), so it must point at an
	 * existing entry.
	 */
	protected int cameraNumber = -1;
	protected TextView txtView;
	/**
	 * True while the phone is not on a camera network, meaning a wifi join is still needed. The
	 * receiver paths flip it after a scan is handled.
	 */
	protected boolean connecting = true;
	/**
	 * Default password of the camera's wifi network
	 */
	protected String password="12345678";
	private TextView titleText;
	private ImageButton settingsButton;
	private ImageButton audioButton;
	private ImageButton speakerButton;
	private ImageButton showRecordingsButton;
	private ImageButton snapshotButton;
	/**
	 * Set below API 26 when the configuration changes and the stream is paused. The next
	 * surfaceChanged or onSurfaceTextureSizeChanged clears it and resumes the stream, and
	 * onDestroy skips client cleanup while it is set.
	 */
	private boolean rotating = false;
	/**
	 * Installation mode, entered when the camera has no UID yet. onResume recomputes it from the
	 * UID, and it is never true in split screen at creation.
	 */
	private Boolean isInitialStartup = true;
	protected Boolean isSplitScreen = false;
	/**
	 * Set from the CameraWifiActivity result. onResume consumes it once to persist the camera and
	 * show the finished dialog, then clears it.
	 */
	private boolean startupFinished = false;
	private Button nextButton;
	/**
	 * True while SelectCamerasActivity is open, so that onStop does not finish the activity.
	 * onActivityResult clears it for request code 50.
	 */
	private boolean isRequestingCameras = false;
	private RelativeLayout loading_lyt;
	/**
	 * In split-screen mode this is the account's camera list. The indexes returned by
	 * SelectCamerasActivity are looked up in it.
	 */
	private List<Camera> cams = new ArrayList<>();
	/**
	 * Slot 1 uses a TextureView because getBitmap() on it supplies both snapshots and the grid
	 * image.
	 */
	private TextureView mView1;
	private SurfaceView mView2;
	private SurfaceView mView3;
	private SurfaceView mView4;
	private LinearLayout videoFrame1;
	private LinearLayout videoFrame2;
	private LinearLayout videoFrame3;
	private LinearLayout videoFrame4;
	/**
	 * Created and acquired after slot 1 connects, so the wifi radio stays on while frames arrive.
	 * It is released in closeConnection, in onStop and when the stream stops.
	 */
	private WifiManager.WifiLock wifiLock;
	private boolean isLandscape;
	/**
	 * Frame captured by OpenCameraSettings before the settings screen opens. It stays null until
	 * that task runs with native decoding.
	 */
	private Bitmap gridImage;
	private FrameLayout rightView;
	private CameraOptionAdapter adapter;
	private LinearLayout buttonLayout;
	private ListView cameraOptionList;

	/**
	 * Sidebar options. onOptionPressed and onOptionChanged tell them apart by reference equality,
	 * so each must be the same instance that was handed to the adapter.
	 */
	private CameraOption snapshot;
	private CameraOption settings;
	private CameraOption recordings;
	private CameraToggleOption speaker;
	private CameraToggleOption audio;

	/**
	 * Guards isOptionBlocked, which is written on the UI thread and read through isOptionsEnabled.
	 */
	private final Object OPTION_LOCK = new Object();
	private boolean isOptionBlocked;
	/**
	 * A pool of 5 threads created in onCreate. It runs connection, shutdown and scan work and
	 * schedules the option unblock. The onDestroy cleanup task shuts it down and sets it to null.
	 */
	protected ScheduledExecutorService executor;
	/**
	 * Scheduled by blockOptions on an executor thread. It hops to the UI thread because
	 * unBlockOptions checks that it runs on the main thread.
	 */
	private Runnable unblockOptions = new Runnable() {
		@Override
		public void run() {
			Log.d("start task: unblock sidebar options", Log.Category.ASYNC_TASKS);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					unBlockOptions();
				}
			});
		}
	};
	/**
	 * Set by openRecordings so that the onStop caused by the playback screen keeps the stream
	 * state and does not finish. onStop and onStart reset it.
	 */
	private boolean skipOnStop;
	/**
	 * Surface wrapped around mView1's texture. It stays null until onSurfaceTextureAvailable, and
	 * getSurface(1) returns it.
	 */
	private Surface mTextureSurface;

	//==========================================================================================
	// Methods
	//==========================================================================================
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_view);
		// The launching intent must carry extras, since this is dereferenced directly. A missing
		// "camPos" becomes 0, and a missing "splitscreen" becomes false.
		Bundle extras = getIntent().getExtras();
		String cameraName=extras.getString("camName","");
		cameraNumber=extras.getInt("camPos");

		isSplitScreen = extras.getBoolean("splitscreen", false);
		// Installation mode is never entered for a split-screen group. Otherwise an explicit
		// "startup" extra turns it on.
		isInitialStartup = (cameraHasNoUid() || extras.getBoolean("startup")) && !isSplitScreen;

		if (isSplitScreen)
		{
			// Builds the split-screen clients by matching the account's cameras against up to four
			// UID extras. The client's second argument is its slot and view number.
			cams = ApplicationContext.getInstance().getSmartHomeContext().getAccount().getCameras();
			String uid1 = extras.getString("UID1", "");
			String uid2 = extras.getString("UID2", "");
			String uid3 = extras.getString("UID3", "");
			String uid4 = extras.getString("UID4", "");
			// Because of the else-if chain, a camera fills at most one slot per pass, an empty UID
			// extra never matches, and a filled slot is skipped. For example, with UID1=A, UID2=B
			// and a list of [B, A], B becomes client2 and then A becomes client.
			for (Camera camModel : cams)
			{
				if (camModel.getUID().equals(uid1) && !uid1.equals("") && client == null)
				{
					client = new IOTC_Client(camModel, 1);
				}
				else if (camModel.getUID().equals(uid2) && !uid2.equals("") && client2 == null)
				{
					client2 = new IOTC_Client(camModel, 2);
				}
				else if (camModel.getUID().equals(uid3) && !uid3.equals("") && client3 == null)
				{
					client3 = new IOTC_Client(camModel, 3);
				}
				else if (camModel.getUID().equals(uid4) && !uid4.equals("") && client4 == null)
				{
					client4 = new IOTC_Client(camModel, 4);
				}

				// Stops scanning the list once all four slots are filled.
				if (client != null && client2 != null && client3 != null && client4 != null)
				{
					break;
				}
			}
		}

		titleText = findViewById(R.id.screen_title);
		titleText.setText(getString(R.string.cameras));
		titleText.setVisibility(View.INVISIBLE);

		final ImageButton backButton = findViewById(R.id.back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		settingsButton = findViewById(R.id.action_button);
		settingsButton.setImageResource(R.drawable.icon_edit_unselected);
		// In single mode this opens settings only while a session is open (SID and CID both not
		// -1). In split mode the same button picks new cameras instead.
		settingsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isSplitScreen)
				{
					if (client != null && client.getSID() != -1 && client
							.getCID() != -1)
					{
						new OpenCameraSettings().execute();
					}
					else
					{
						Toast
								.makeText(CameraActivity.this, R.string.camera_could_not_find_device, Toast.LENGTH_LONG)
								.show();
					}
				}
				else
				{
					// Streams are stopped without finishing. The flag keeps onStop from closing
					// the activity while SelectCamerasActivity is on top, and its result comes
					// back as request code 50.
					closeConnection(false);
					isRequestingCameras = true;

					Intent intent = new Intent(getApplicationContext(), SelectCamerasActivity.class);
					startActivityForResult(intent, 50);
				}
			}
		});

		ImageButton refreshButton = findViewById(R.id.edit_button);
		refreshButton.setImageResource(R.drawable.icon_refresh_unselected);
		refreshButton.setVisibility(View.VISIBLE);
		// Refresh restarts the slot 1 connection, either by joining the camera wifi or by
		// searching the current network. Split screen only logs.
		refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Check wifi permissions, abort if not granted
				if (!areWifiPermissionsGranted())
				{
					Log.d("No wifi permission given. Abort.");
					txtView.setText(R.string.your_wifi_no_permission);
					return;
				}
				// Refresh camera connection
				Log.d("camera refresh pressed");
				if (!isSplitScreen)
				{
					// An idle client that is neither streaming nor starting gets a full reconnect.
					// A streaming client is stopped first, and a starting client is left alone.
					if (client != null && !client.isVideoRunning() && !client.isCameraStarting())
					{
						if (mainWifi == null)
						{
							mainWifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
						}

						Log.d("Refreshing connection. Current wifi is " + mainWifi.getConnectionInfo()
								.getSSID());

						if (mainWifi.isWifiEnabled())
						{
							// check if we are connected to the camera wifi
							connecting = !CameraUtils.isConnectToCameraNetwork(CameraActivity.this);
							// A wifi join is needed only when the phone is off the camera network
							// and the camera is still being installed. Otherwise the camera is
							// assumed reachable on the current network and runLanSearch starts the
							// session.
							if (connecting && (isInitialStartup || client.getCamera().getUID().isEmpty()))
							{
								connectCamera(null);
							}
							else
							{
								runLanSearch();
							}
						}
						else
						{
							// offer to turn on wifi
							showEnableWifiDialog();
						}
					}
					else if (client != null && client.isVideoRunning())
					{
						// stop, then restart
						client.stopCamera(true);
						// Same decision as the idle branch, applied right after the running stream
						// was stopped.
						connecting = !CameraUtils.isConnectToCameraNetwork(CameraActivity.this);
						if (connecting && (isInitialStartup || client.getCamera().getUID().isEmpty()))
						{
							connectCamera(null);
						}
						else
						{
							runLanSearch();
						}
					}
					else
					{
						Log.d(
								"Not refreshing connection: Stream is already running or it is booting up");
					}
				}
				else
				{
					Log.d("splitscreen refresh handling not implemented yet");
				}
			}
		});

		final ImageButton doneButton = findViewById(R.id.done_button);
		doneButton.setVisibility(View.GONE);

		nextButton = findViewById(R.id.next_button);
		nextButton.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;

		// Continues installation once the stream is up. It pauses the video, enters wifi settings
		// mode so onStop skips teardown, stores the client as the account's current camera and
		// opens CameraWifiActivity.
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (client != null && client.getSID() != -1 && client
						.getCID() != -1 && client.isVideoRunning() && isInitialStartup)
				{
					client.setInWifiSettingsMode(true);
					client.pauseStreaming(true, true);

					ApplicationContext state = (ApplicationContext) getApplicationContext();
					if (state.getState() == ApplicationContext.State.IPCam)
					{
						Account account = state.getIpCamContext().getAccount();
						// Replaces the account entry so that CameraWifiActivity, which gets only
						// camPos and the UID, sees this client's camera.
						account.getCameras().set(cameraNumber, client.getCamera());
						account.setCurrentCamera(client);
					}
					else if (state.getState() == ApplicationContext.State.ICS2000)
					{
						Account account = state.getSmartHomeContext().getAccount();
						account.getCameras().set(cameraNumber, client.getCamera());
						account.setCurrentCamera(client);
					}

					Intent i = new Intent(getApplicationContext(), CameraWifiActivity.class);
					i.putExtra("camPos", cameraNumber);
					i.putExtra("uid", client.getCamera().getUID());
					// Always true here, because the enclosing condition requires isInitialStartup.
					i.putExtra(Extras.EXTRA_BOOLEAN, isInitialStartup);
					startActivityForResult(i, SHORT_SETUP);
				}
			}
		});

		LinearLayout buttonsRight = findViewById(R.id.buttons_right);
		buttonsRight.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;

		txtView = findViewById(R.id.cameraTextView);
		txtView.setVisibility(View.VISIBLE);

		audioButton = findViewById(R.id.audio_button);
		audioButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				toggleAudio();
			}
		});

		speakerButton = findViewById(R.id.speaker_button);
		speakerButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onToggleSpeakerPressed();
			}
		});

		showRecordingsButton = findViewById(R.id.recordings_button);
		showRecordingsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openRecordings();
			}
		});

		snapshotButton = findViewById(R.id.picture_button);
		snapshotButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onTakeSnapshotPressed();
			}
		});


		// Slot 1's texture drives mTextureSurface and resize handling. Slots 2 to 4 report surface
		// lifecycle through this activity's SurfaceHolder.Callback.
		mView1 = findViewById(R.id.surfaceView1);
		mView1.setSurfaceTextureListener(this);

		mView2 = findViewById(R.id.surfaceView2);
		mView2.getHolder().addCallback(this);

		mView3 = findViewById(R.id.surfaceView3);
		mView3.getHolder().addCallback(this);

		mView4 = findViewById(R.id.surfaceView4);
		mView4.getHolder().addCallback(this);

		videoFrame1 = findViewById(R.id.videoLayout1);
		videoFrame2 = findViewById(R.id.videoLayout2);
		videoFrame3 = findViewById(R.id.videoLayout3);
		videoFrame4 = findViewById(R.id.videoLayout4);
		rightView = findViewById(R.id.rightFrameLayout);
		rightView.setVisibility(View.GONE);


		buttonLayout = findViewById(R.id.cameraButtonLayout);

		// Each option is notified once after construction so that its initial enabled and checked
		// state is published before it joins the adapter.
		audio = new CameraToggleOption(R.drawable.camera_audio_on, R.drawable.camera_audio_off);
		audio.notifyDataChanged();
		speaker = new CameraToggleOption(R.drawable.camera_speaker_on, R.drawable.camera_speaker_off);
		speaker.notifyDataChanged();
		snapshot = new CameraOption(R.drawable.camera_snapshot);
		snapshot.notifyDataChanged();
		settings = new CameraOption(R.drawable.camera_edit_settings);
		settings.notifyDataChanged();
		recordings = new CameraOption(R.drawable.camera_recordings);
		recordings.notifyDataChanged();
		adapter = new CameraOptionAdapter(this);
		// The adapter starts empty. onStart fills it with options chosen by camera model.
		adapter.update(Collections.emptyList());
		cameraOptionList =  findViewById(R.id.camera_option_list);
		cameraOptionList.setBackgroundColor(ContextCompat.getColor(this, R.color.DarkGrey));
		cameraOptionList.setAdapter(adapter);

		if (!isSplitScreen)
		{
			// loading_lyt is assigned only in single-camera mode. The split paths avoid it through
			// the isSplitScreen checks, and runLanSearch null-checks it.
			loading_lyt = findViewById(R.id.loadingPanel1);

			// In single mode the phone may rotate freely, and changeViewVisibility resizes the
			// video for each orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			mView2.setVisibility(View.GONE);
			mView3.setVisibility(View.GONE);
			mView4.setVisibility(View.GONE);
			if (client != null)
			{
				client.setCameraActivity(this);
				client.setUI_Elements();
				updateCameraButtons();
				if (client.getCamera().getUID().isEmpty())
				{
					isInitialStartup = true;
				}

				// Hide audio and speaker buttons for IPCAM-3000 and during installation
				if (client.getCamera().getModel().equals("IPCAM-3000") || isInitialStartup)
				{
					audioButton.setEnabled(false);
					audioButton.setClickable(false);
					audioButton.setVisibility(View.INVISIBLE);
					speakerButton.setEnabled(false);
					speakerButton.setClickable(false);
					speakerButton.setVisibility(View.INVISIBLE);
				}
			}
			videoFrame2.setVisibility(View.GONE);
			titleText.setText(cameraName);
		}
		else
		{
			// Split mode first fixes the orientation. It then chooses portrait for up to two
			// cameras and landscape when slot 3 or slot 4 is used.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			buttonLayout.setVisibility(View.GONE);

			refreshButton.setVisibility(View.INVISIBLE);
			refreshButton.setEnabled(false);
			settingsButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			videoFrame2.setVisibility(View.VISIBLE);
			if (client != null)
			{
				client.setCameraActivity(this);
				client.setUI_Elements();
			}

			if (client2 != null)
			{
				client2.setCameraActivity(this);
				client2.setUI_Elements();
			}
			else
			{
				((RelativeLayout) findViewById(R.id.loadingPanel2)).setVisibility(View.GONE);
			}

			// For example, with client and client2 set, the screen stays portrait with two stacked
			// views. If client3 is set, the screen turns landscape and the right frame with views
			// 3 and 4 is shown.
			if (client3 == null && client4 == null)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				ViewUtils.hideSystemUi(this);
				isLandscape = true;
				rightView.setVisibility(View.VISIBLE);
				mView3.setVisibility(View.VISIBLE);
				mView4.setVisibility(View.VISIBLE);

				if (client3 != null)
				{
					client3.setCameraActivity(this);
					client3.setUI_Elements();
				}
				else
				{
					((RelativeLayout) findViewById(R.id.loadingPanel3)).setVisibility(View.GONE);
				}

				if (client4 != null)
				{
					client4.setCameraActivity(this);
					client4.setUI_Elements();
				}
				else
				{
					((RelativeLayout) findViewById(R.id.loadingPanel4)).setVisibility(View.GONE);
				}
			}
		}

		// Created last in onCreate. Nothing before this point submits work to it.
		executor = Executors.newScheduledThreadPool(5);

		// On API levels below 33 the check always passes, so no request is made.
		if (!areWifiPermissionsGranted()) {
			requestWifiPermissions();
		}

	}

	// Call this method to check both permissions
	public boolean areWifiPermissionsGranted() {
		// Both values start as granted, so below API 33 (TIRAMISU) the method always returns true.
		// On 33 and later both fine location and NEARBY_WIFI_DEVICES must be granted, and every
		// wifi action in this class checks this first.
		int fineLocationPermission = PackageManager.PERMISSION_GRANTED;
		int wifiPermission = PackageManager.PERMISSION_GRANTED;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
			wifiPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.NEARBY_WIFI_DEVICES);
		}

		return fineLocationPermission == PackageManager.PERMISSION_GRANTED &&
				wifiPermission == PackageManager.PERMISSION_GRANTED;
	}

	// Call this method to request missing WiFi permissions
	private void requestWifiPermissions() {
		// Only API 33 and later ask for anything. The grant arrives in onRequestPermissionsResult
		// with code 1001.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (!areWifiPermissionsGranted()) {
				ActivityCompat.requestPermissions(
						this,
						new String[]{
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.NEARBY_WIFI_DEVICES
						},
						PERMISSION_REQUEST_WIFI_CODE
				);
			}
		}
	}

	public Bitmap getGridImage()
	{
		// Returns the bitmap captured by OpenCameraSettings, or null if that task has not captured
		// one.
		return gridImage;
	}

	private boolean cameraHasNoUid()
	{
		// False when there is no client yet, so a missing client never counts as uninstalled.
		return client != null && client.getCamera().getUID().isEmpty();
	}

	private void toggleAudio()
	{
		// Ignored while options are blocked. Each accepted press starts a 3-second block, even
		// when no stream is running.
		if (isOptionsEnabled())
		{
			if (client != null && client.isVideoRunning())
			{

				// handleAudio returns the new listening state, and both the sidebar toggle and the
				// toolbar icon are set from it.
				boolean isOn = client.handleAudio();
				audio.setChecked(isOn);
				audio.notifyDataChanged();
				audioButton.setImageResource(isOn ? R.drawable.camera_audio_on : R.drawable.camera_audio_off);

				// Listening and talkback are shown as exclusive: turning audio on shows the
				// speaker as off.
				if (isOn)
				{
					speaker.setChecked(false);
					speaker.notifyDataChanged();
					speakerButton.setImageResource(R.drawable.camera_speaker_off);
				}
			}

			blockOptions(3);
		}
	}

	private void onToggleSpeakerPressed()
	{
		// Talkback needs the microphone. On a grant, request code 82 calls back into this method
		// through onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				== PackageManager.PERMISSION_GRANTED)
		{
			toggleSpeaker();
		}
		else
		{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
					82);
		}

	}

	private void toggleSpeaker()
	{
		if (isOptionsEnabled())
		{
			if (client != null && client.isVideoRunning())
			{
				// handleTalkBack returns the new talkback state. Turning it on shows audio as off,
				// and turning it off restores the audio icon only when the client reports that
				// audio was on before.
				boolean selected = client.handleTalkBack();
				speaker.setChecked(selected);
				speaker.notifyDataChanged();
				speakerButton.setImageResource(selected ? R.drawable.camera_speaker_on : R.drawable.camera_speaker_off);

				if (selected)
				{
					audio.setChecked(false);
					audio.notifyDataChanged();
					audioButton.setImageResource(R.drawable.camera_audio_off);
				}
				else if (client.wasAudioOn())
				{
					audio.setChecked(true);
					audio.notifyDataChanged();
					audioButton.setImageResource(R.drawable.camera_audio_on);
				}
			}

			blockOptions(3);
		}
	}

	private void showEnableWifiDialog()
	{
		new AlertDialog.Builder(this)
				.setTitle(R.string.your_wifi_is_turned_off)
				.setMessage(R.string.do_you_want_to_turn_wifi_on)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// Check wifi permissions, abort if not granted
						if (!areWifiPermissionsGranted())
						{
							Log.d("No wifi permission given. Abort.");
							txtView.setText(R.string.your_wifi_no_permission);
							return;
						}

						if (mainWifi == null)
						{
							mainWifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
						}

						// If the system refuses to turn wifi on, the status text says so.
						// Otherwise the user presses refresh again after wifi comes up.
						boolean wifiEnabled = mainWifi.setWifiEnabled(true);
						if (!wifiEnabled)
						{
							txtView.setText(R.string.your_wifi_is_turned_off);
						}
					}
				})
				.setNegativeButton(R.string.back, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						txtView.setText(R.string.your_wifi_is_turned_off);
					}
				})
				.show();
	}

	private void showInstallationFinishedDialog()
	{
		// Shown once by onResume after installation finishes.
		new AlertDialog.Builder(this)
				.setTitle(R.string.installation_successful)
				.setMessage(R.string.camera_ready_for_use)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	private void showContinueInstallationDialog()
	{
		// Shown from onStart when the camera is flagged as being in wifi setup, which happens
		// before the user is sent to system wifi settings.
		new AlertDialog.Builder(this)
				.setTitle(R.string.continuing_setup)
				.setMessage(R.string.camera_continue_setup)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	private void showAbortInstallationDialog()
	{
		new AlertDialog.Builder(this)
				.setTitle(R.string.abort_installation)
				.setMessage(R.string.do_you_want_to_abort_camera_installation)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Confirming the abort closes all connections and finishes the activity.
						navigateBackToCameraList();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}


	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Below API 26, a rotation pauses the stream. surfaceChanged or onSurfaceTextureSizeChanged
		// resumes it and clears the rotating flag once the new surface size is known.
		if ( Build.VERSION.SDK_INT < 26 )
		{
			rotating = true;
			if (client != null)
			{
				client.pauseStreaming(true, false);
			}
		}

		// The layout is reapplied at once for the new orientation on every API level.
		changeViewVisibility();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// startupFinished is read in onResume, which runs after this callback, where it triggers
		// saving the camera and the finished dialog.
		if (requestCode == SHORT_SETUP && resultCode == RESULT_OK)
		{
			Log.d("requestCode == SHORT_SETUP && resultCode == RESULT_OK ");
			startupFinished = data.getBooleanExtra("startupFinished", false);
		}
		else if (requestCode == 112)
		{
			// The result from system wifi settings only logs. The connection is retried by onStart
			// and onResume when the user returns.
			Log.d("Set wifi request: " + (resultCode == RESULT_OK));
		}
		else if (requestCode == 50)
		{
			Log.d("create device: " + requestCode);
			// Each returned index selects a camera from cams and rebuilds that slot's client. An
			// index of -1 leaves the slot as it was.
			if (resultCode == RESULT_OK)
			{
				// If camera is selected then edit/create it
				if (data.hasExtra(Extras.EXTRA_CAMERA_ID1))
				{
					int camera1 = data.getIntExtra(Extras.EXTRA_CAMERA_ID1, -1);
					if (camera1 != -1)
					{
						Camera camModel1 = cams.get(camera1);
						Log.d("Received camera1 "+camModel1.getName());

						client = new IOTC_Client(camModel1, 1);
						client.setCameraActivity(this);
						client.setUI_Elements();
					}
				}
				if (data.hasExtra(Extras.EXTRA_CAMERA_ID2))
				{
					int camera2 = data.getIntExtra(Extras.EXTRA_CAMERA_ID2, -1);
					if (camera2 != -1)
					{
						Camera camModel2 = cams.get(camera2);
						Log.d("Received camera2 "+camModel2.getName());

						client2 = new IOTC_Client(camModel2, 2);
						client2.setCameraActivity(this);
						client2.setUI_Elements();
					}
				}

				// Choosing a third or fourth camera switches to landscape and reveals the
				// right-hand frame. The views are invalidated so they lay out again with the new
				// visibility.
				if (data.hasExtra(Extras.EXTRA_CAMERA_ID3) || data
						.hasExtra(Extras.EXTRA_CAMERA_ID4))
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					isLandscape = true;

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							rightView.setVisibility(View.VISIBLE);
							mView3.setVisibility(View.VISIBLE);
							mView4.setVisibility(View.VISIBLE);
							FrameLayout fl = findViewById(R.id.leftFrameLayout);
							fl.invalidate();
							mView1.invalidate();
							mView2.invalidate();
							mView3.invalidate();
							mView4.invalidate();
						}
					});

					if (data.hasExtra(Extras.EXTRA_CAMERA_ID3))
					{
						int camera3 = data.getIntExtra(Extras.EXTRA_CAMERA_ID3, -1);
						if (camera3 != -1)
						{
							Camera camModel3 = cams.get(camera3);
							Log.d("Received camera3 "+camModel3.getName());

							client3 = new IOTC_Client(camModel3, 3);
							client3.setCameraActivity(this);
							client3.setUI_Elements();
						}
					}

					if (data.hasExtra(Extras.EXTRA_CAMERA_ID4))
					{
						int camera4 = data.getIntExtra(Extras.EXTRA_CAMERA_ID4, -1);
						if (camera4 != -1)
						{
							Camera camModel4 = cams.get(camera4);
							Log.d("Received camera4 "+camModel4.getName());

							client4 = new IOTC_Client(camModel4, 4);
							client4.setCameraActivity(this);
							client4.setUI_Elements();
						}
					}
				}
			}

			// Cleared for every result code, so that a later onStop finishes the activity again.
			isRequestingCameras = false;
		}
		else
		{
			Log.d("received unplanned result code: " + requestCode);
		}
	}

	@Override
	public void onBackPressed()
	{
		// During installation, back asks for confirmation before giving up.
		if (isInitialStartup)
		{
			showAbortInstallationDialog();
		}
		else
		{
			// For a group camera, copies the UIDs of the clients now in each slot back into the
			// group entry, so that cameras picked with the select screen persist. A null slot
			// keeps its stored UID.
			if (isSplitScreen && cameraNumber >= 0)
			{
				//set the camera uids from any clients that were properly setup to the config file

				Account account = ApplicationContext.getInstance().getSmartHomeContext().getAccount();
				Camera groupCamera = account.getCameras().get(cameraNumber);
				if (groupCamera != null && groupCamera.isGroup())
				{
					if (client != null && !groupCamera.getUID1().equals(client.getCamera().getUID()))
					{
						groupCamera.setUID1(client.getCamera().getUID());
					}
					if (client2 != null && !groupCamera.getUID2().equals(client2.getCamera().getUID()))
					{
						groupCamera.setUID2(client2.getCamera().getUID());
					}
					if (client3 != null && !groupCamera.getUID3().equals(client3.getCamera().getUID()))
					{
						groupCamera.setUID3(client3.getCamera().getUID());
					}
					if (client4 != null && !groupCamera.getUID4().equals(client4.getCamera().getUID()))
					{
						groupCamera.setUID4(client4.getCamera().getUID());
					}
					account.getCameras().set(cameraNumber, groupCamera);
				}
			}

			//navigate back to camera list
			navigateBackToCameraList();
		}
	}

	private void navigateBackToCameraList()
	{
		// closeConnection(true) finishes the activity. The zero transition arguments suppress the
		// exit animation.
		closeConnection(true);
		overridePendingTransition(0, 0);
	}

	public void closeConnection(final boolean closeView)
	{
		// Stops streams and releases the wifi lock, screen flag and receiver. It finishes the
		// activity only when closeView is true.
		if (client != null)
		{
			// A connection attempt still in progress is aborted: avClientExit and then
			// IOTC_Connect_Stop_BySID are called with the same session ID.
			if (client.isCameraStarting())
			{
				Log.d("avClientExit", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
				AVAPIs.avClientExit(client.getSID(), 0);
				Log.d("IOTC connect stop by session id: " + client.getSID()
						, Log.Category.IPC2000_OUTGOING_COMMUNICATION);
				IOTCAPIs.IOTC_Connect_Stop_BySID(client.getSID());
			}
		}

		if (!isSplitScreen)
		{
			loading_lyt.setVisibility(View.VISIBLE);
		}

		// Without an executor the teardown runs synchronously on the calling thread. Otherwise it
		// runs in the background and posts each view change to the UI thread. Both paths stop the
		// slots in the order 4, 3, 2, 1.
		if (executor == null)
		{
			if (client4 != null)
			{
				if (client4.isVideoRunning())
				{
					client4.setShutdownClient(true);
					client4.stopCamera(true);
				}
			}
			if (client3 != null)
			{
				if (client3.isVideoRunning())
				{
					client3.setShutdownClient(true);
					client3.stopCamera(true);
				}
			}
			if (client2 != null)
			{
				if (client2.isVideoRunning())
				{
					client2.setShutdownClient(true);
					client2.stopCamera(true);
				}
			}
			if (client != null)
			{
				if (client.isVideoRunning())
				{
					client.setShutdownClient(true);
					client.stopCamera(true);
					// Only slot 1 holds the wifi lock and the keep-screen-on flag, so they are
					// released only with that slot.
					if (wifiLock != null && wifiLock.isHeld())
					{
						wifiLock.release();
						wifiLock = null;
					}
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					Log.d("Camera has been stopped");
				}
			}
			if (receiverWifi != null)
			{
				try
				{
					// unregisterReceiver throws IllegalArgumentException for a receiver that was
					// never registered. connectCamera can create the receiver without registering
					// it, so the exception is caught and logged.
					this.unregisterReceiver(this.receiverWifi);
					this.receiverWifi = null;
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
				Log.d("Unregistered wifi receiver");
			}
			// Restores portrait, because the camera list is shown in portrait.
			if (getResources().getConfiguration().orientation
					!= Configuration.ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			if (closeView)
			{
				CameraActivity.this.finish();
			}
		}
		else
		{
			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("Run task to shutdown camera client", Log.Category.ASYNC_TASKS);
					if (client4 != null)
					{
						if (client4.isVideoRunning())
						{
							client4.setShutdownClient(true);
							client4.stopCamera(true);
							// In this path a slot is cleared and detached from the activity only
							// if its video was running.
							client4.setCameraActivity(null);
							client4 = null;
						}
					}
					if (client3 != null)
					{
						if (client3.isVideoRunning())
						{
							client3.setShutdownClient(true);
							client3.stopCamera(true);
							client3.setCameraActivity(null);
							client3 = null;
						}
					}
					if (client2 != null)
					{
						if (client2.isVideoRunning())
						{
							client2.setShutdownClient(true);
							client2.stopCamera(true);
							client2.setCameraActivity(null);
							client2 = null;
						}
					}
					if (client != null)
					{
						if (client.isVideoRunning())
						{
							client.setShutdownClient(true);
							client.stopCamera(true);
							if (wifiLock != null)
							{
								// The lock is checked and released on the UI thread, which is the
								// same thread where handleCamera1 creates it.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										if (wifiLock.isHeld())
										{
											wifiLock.release();
											wifiLock = null;
										}
									}
								});
							}
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								}
							});
						}
					}
					if (receiverWifi != null)
					{
						try
						{
							CameraActivity.this.unregisterReceiver(receiverWifi);
							receiverWifi = null;
						}
						catch (IllegalArgumentException e)
						{
							e.printStackTrace();
						}
					}

					// Orientation and finish wait until the background shutdown has run, then
					// execute on the UI thread.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (getResources().getConfiguration().orientation
									!= Configuration.ORIENTATION_PORTRAIT)
							{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}

							if (closeView)
							{
								CameraActivity.this.finish();
							}
						}
					});
				}
			});
		}
	}

	public WifiManager.WifiLock getWifiLock()
	{
		return wifiLock;
	}

	public ExecutorService getExecutor()
	{
		// Returns null once the onDestroy cleanup task has shut the pool down.
		return executor;
	}

	public void stopStream()
	{
		// Requires a slot 1 client, because client is dereferenced without a null check.
		client.stopVideo();
	}

	public void setStartupFinished(boolean value)
	{
		startupFinished = value;
	}

	public void setClient(IOTC_Client client)
	{
		this.client = client;
	}

	public boolean inSettingsMode()
	{
		return client.inSettings();
	}

	public boolean isInitialStartupMode()
	{
		return isInitialStartup;
	}

	public boolean isInSplitScreenMode()
	{
		return isSplitScreen;
	}

	public boolean isInLandscapeMode()
	{
		return isLandscape;
	}

	//==========================================================================================
	// Camera Setup Related Methods
	//==========================================================================================

	/**
	 * Find the camera(s) and start to view the audio/video stream
	 */
	public void runLanSearch()
	{
		// Single mode starts only slot 1. Split mode starts the slots in order and waits while
		// each one is starting, so that the connection attempts never overlap.
		Log.d("runLanSearch");
		if (!isSplitScreen)
		{
			if(client != null)
			{
				Log.d( "runlansearch - handle camera 1");
				handleCamera1();
			}
			else
			{
				Log.d( "Client is null. Failed to initialize");
				if (loading_lyt != null)
				{
					loading_lyt.setVisibility(View.GONE);
				}
				if (txtView != null)
				{
					txtView.setText(R.string.failed_to_initialize);
				}
			}
		}
		else
		{
			Log.d( "runlansearch - splitscreen - handle camera 1");
			handleCamera1();

			// In split mode handleCamera1 returns only after the client reports that it is
			// starting. This loop then polls every 100 ms until the attempt ends, which brackets
			// one connection attempt.
			if (client != null && !client.isVideoRunning())
			{
				while (client.isCameraStarting())
				{
					Log.d("runlansearch - splitscreen - waiting for camera 1 to finish");
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				Log.d("runlansearch - splitscreen - camera 1 is null");
			}

			if (client2 != null)
			{

				Log.d("runlansearch - splitscreen - handle camera 2");
				handleCamera2();

				if (client2 != null && !client2.isVideoRunning())
				{
					while (client2.isCameraStarting())
					{
						Log.d("runlansearch - splitscreen - waiting for camera 2 to finish");
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				Log.d("runlansearch - splitscreen - camera 2 is null");
			}
			if (client3 != null)
			{
				Log.d("runlansearch - splitscreen - handle camera 3");
				handleCamera3();

				if (client3 != null && !client3.isVideoRunning())
				{
					while (client3.isCameraStarting())
					{
						Log.d("runlansearch - splitscreen - waiting for camera 3 to finish");
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else
			{
				Log.d("runlansearch - splitscreen - camera 3 is null");
			}
			// Slot 4 is started last, so no wait follows it.
			if (client4 != null)
			{
				Log.d("runlansearch - splitscreen - handle camera 4");
				handleCamera4();
			}
			else
			{
				Log.d("runlansearch - splitscreen - camera 4 is null");
			}
		}
	}


	public void handleCamera1()
	{
		// A SID of -1 means there is no session yet, so a connection is opened on the executor. A
		// running stream is either handed to wifi setup or stopped, and an open idle session has
		// its video started at the end.
		if (client.getSID() == -1)
		{
			if (!isSplitScreen)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						loading_lyt.setVisibility(View.VISIBLE);
					}
				});
			}

			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("start task: camera task");
					// On API 23 and later, the process is bound to the first wifi network while
					// connecting, so that the camera session uses wifi even when another network
					// is the default. If no wifi network is found, a null binding leaves the
					// default in place.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						ConnectivityManager connectivityManager
								= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if (connectivityManager != null)
						{
							Network wifi = null;
							Network[] networks = connectivityManager.getAllNetworks();
							for (Network network : networks)
							{
								if (connectivityManager.getNetworkInfo(network)
										.getType() == ConnectivityManager.TYPE_WIFI)
								{
									wifi = network;
									break;
								}
							}

							connectivityManager.bindProcessToNetwork(wifi);
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							videoFrame1.setBackgroundColor(Color.BLACK);
						}
					});

					// startCamera blocks this worker thread until it succeeds or fails. The
					// binding is cleared right after, so later traffic follows the default network
					// again.
					boolean result = client.startCamera(1);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						ConnectivityManager connectivityManager
								= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if (connectivityManager != null)
						{
							connectivityManager.bindProcessToNetwork(null);
						}
					}

					if (result)
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								// aquire wifi lock so data feed doesnt stop
								// set flag so that screen doesn't go to sleep
								// create wifilock
								if (!areWifiPermissionsGranted())
								{
									Log.d("No wifi permission given. Abort.");
									txtView.setText(R.string.your_wifi_no_permission);
									return;
								}

								getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								if (mainWifi == null)
								{
									mainWifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
								}
								// A new lock is created on each successful start. The isHeld check
								// only matters for that fresh instance.
								wifiLock = mainWifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "MyWifiLock");
								if (!wifiLock.isHeld())
								{
									wifiLock.acquire();
								}
							}
						});

						// The wifi lock runnable is only posted, so it may run after startVideo
						// has begun on this thread.
						client.startVideo();
					}
					else
					{
						// In split mode a failed slot turns its frame red. The frame was set to
						// black when the attempt began.
						if (isSplitScreen)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									videoFrame1.setBackgroundColor(Color.RED);
								}
							});
						}
					}

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The loading panel is hidden only outside installation and split
							// mode. During installation the next button carries the flow on.
							if (!isInitialStartup && !isSplitScreen)
							{
								loading_lyt.setVisibility(View.GONE);
								settingsButton.setVisibility(View.VISIBLE);
								nextButton.setVisibility(View.GONE);
							}
						}
					});

				}
			});

			// Blocks the caller until the client reports that it is starting, so that
			// runLanSearch's following wait loop sees this attempt.
			if (isSplitScreen)
			{
				//Don't do anything until we've been able to start thread
				while (!client.isCameraStarting())
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else if (client.isVideoRunning())
		{
			// A running stream during installation goes to wifi setup, like the next button does,
			// but without passing the startup extra.
			if (isInitialStartup)
			{
				client.setInWifiSettingsMode(true);
				client.pauseStreaming(true, true);

				ApplicationContext state = (ApplicationContext) getApplicationContext();
				if (state.getState() == ApplicationContext.State.IPCam)
				{
					Account account = state.getIpCamContext().getAccount();
					account.getCameras().set(cameraNumber, client.getCamera());
					account.setCurrentCamera(client);
				}
				else if (state.getState() == ApplicationContext.State.ICS2000)
				{
					Account account = state.getSmartHomeContext().getAccount();
					account.getCameras().set(cameraNumber, client.getCamera());
					account.setCurrentCamera(client);
				}

				Intent i = new Intent(getApplicationContext(), CameraWifiActivity.class);
				i.putExtra("camPos", cameraNumber);
				i.putExtra("uid", client.getCamera().getUID());
				startActivityForResult(i, SHORT_SETUP);
			}
			else
			{
				//stop stream here
				executor.submit(new Runnable()
				{
					@Override
					public void run()
					{
						Log.d("starting task: stop camera 1");
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								loading_lyt.setVisibility(View.VISIBLE);
							}
						});

						// stopCamera runs on the executor, and the view changes around it are
						// posted to the UI thread in order.
						client.stopCamera(true);

						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (wifiLock != null && wifiLock.isHeld())
								{
									wifiLock.release();
								}
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

							}
						});

						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								loading_lyt.setVisibility(View.GONE);
								settingsButton.setVisibility(View.GONE);
								nextButton.setVisibility(View.GONE);
							}
						});
					}
				});
			}

		}

		// A session is open but the video isn't running: start the stream
		if (!client.isVideoRunning() && client.getSID() >= 0 && !client.isCameraStarting())
		{
			// Check wifi permissions, abort if not granted
			if (!areWifiPermissionsGranted())
			{
				Log.d("No wifi permission given. Abort.");
				txtView.setText(R.string.your_wifi_no_permission);
				return;
			}
			// Set screen to be always on
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Acquire a full wifi lock so the data feed doesnt stop
			if (mainWifi == null)
			{
				mainWifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			}
			// Same lock and screen handling as a fresh connection, applied here on the calling
			// thread.
			wifiLock = mainWifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "MyWifiLock");
			if (!wifiLock.isHeld())
			{
				wifiLock.acquire();
			}
			client.startVideo();
		}
	}

	public void handleCamera2()
	{
		// Same three states as handleCamera1, without the wifi lock, loading panel or installation
		// handoff. The caller always waits for the attempt to start.
		if (client2.getSID() == -1)
		{
			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("start task: camera task");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						ConnectivityManager connectivityManager
								= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if (connectivityManager != null)
						{
							Network wifi = null;
							Network[] networks = connectivityManager.getAllNetworks();
							for (Network network : networks)
							{
								if (connectivityManager.getNetworkInfo(network)
										.getType() == ConnectivityManager.TYPE_WIFI)
								{
									wifi = network;
									break;
								}
							}

							connectivityManager.bindProcessToNetwork(wifi);
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							videoFrame2.setBackgroundColor(Color.BLACK);
						}
					});

					// The argument 2 selects view 2, and a failure turns videoFrame2 red.
					boolean result = client2.startCamera(2);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						ConnectivityManager connectivityManager
								= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if (connectivityManager != null)
						{
							connectivityManager.bindProcessToNetwork(null);
						}
					}

					if (result)
					{
						client2.startVideo();
					}
					else
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								videoFrame2.setBackgroundColor(Color.RED);
							}
						});
					}
				}

			});

			//Don't do anything until we've been able to start thread
			while (!client2.isCameraStarting())
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (client2.isVideoRunning())
		{
			//stop stream here
			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("starting task: stop camera 2");
					client2.stopCamera(true);
				}
			});
		}

		// Starts the video when a session is already open and idle.
		if (!client2.isVideoRunning() && client2.getSID() >= 0 && !client2.isCameraStarting())
		{
			client2.startVideo();
		}
	}

	public void handleCamera3()
	{
		// Mirrors handleCamera2 for slot 3 and view 3.
		if (client3.getSID() == -1)
		{
			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("start task: camera task");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						ConnectivityManager connectivityManager
								= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if (connectivityManager != null)
						{
							Network wifi = null;
							Network[] networks = connectivityManager.getAllNetworks();
							for (Network network : networks)
							{
								if (connectivityManager.getNetworkInfo(network)
										.getType() == ConnectivityManager.TYPE_WIFI)
								{
									wifi = network;
									break;
								}
							}

							connectivityManager.bindProcessToNetwork(wifi);
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							videoFrame3.setBackgroundColor(Color.BLACK);
						}
					});

					boolean result = client3.startCamera(3);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						ConnectivityManager connectivityManager
								= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if (connectivityManager != null)
						{
							connectivityManager.bindProcessToNetwork(null);
						}
					}
					if (result)
					{
						client3.startVideo();
					}
					else
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								videoFrame3.setBackgroundColor(Color.RED);
							}
						});
					}
				}

			});
			//Don't do anything until we've been able to start thread
			while (!client3.isCameraStarting())
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (client3.isVideoRunning())
		{
			//stop stream here
			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("starting task: stop camera 5");
					client3.stopCamera(true);
				}
			});
		}

		if (!client3.isVideoRunning() && client3.getSID() >= 0 && !client3.isCameraStarting())
		{
			// Starts the video when slot 3 has an open, idle session.
			client3.startVideo();
		}
	}

	public void handleCamera4()
	{
		// Mirrors handleCamera2 for slot 4 and view 4.
		if (client4.getSID() == -1)
		{

			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("start task: camera task");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						ConnectivityManager connectivityManager
								= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if (connectivityManager != null)
						{
							Network wifi = null;
							Network[] networks = connectivityManager.getAllNetworks();
							for (Network network : networks)
							{
								if (connectivityManager.getNetworkInfo(network)
										.getType() == ConnectivityManager.TYPE_WIFI)
								{
									wifi = network;
									break;
								}
							}

							connectivityManager.bindProcessToNetwork(wifi);
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							videoFrame4.setBackgroundColor(Color.BLACK);
						}
					});
					boolean result = client4.startCamera(4);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						ConnectivityManager connectivityManager
								= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

						if (connectivityManager != null)
						{
							connectivityManager.bindProcessToNetwork(null);
						}
					}
					if (result)
					{
						client4.startVideo();
					}
					else
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								videoFrame4.setBackgroundColor(Color.RED);
							}
						});
					}
				}
			});

			//Don't do anything until we've been able to start thread
			while (!client4.isCameraStarting())
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (client4.isVideoRunning())
		{
			//stop stream here
			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					Log.d("starting task: stop camera 4");
					client4.stopCamera(true);
				}
			});
		}

		if (!client4.isVideoRunning() && client4.getSID() >= 0 && !client4.isCameraStarting())
		{
			// Starts the video when slot 4 has an open, idle session.
			client4.startVideo();
		}

	}


	//==========================================================================================
	// IPCam2000 Related Methods
	//==========================================================================================

	/**
	 * Opens up the camera settings (new window) for the currently selected camera
	 */
	public void openSettings(View view)
	{
		// IPCamSettingsActivity receives only camPos, so the account entry at that index and the
		// current camera are refreshed before it opens.
		client.pauseStreaming(true, true);

		//save updated data to account
		ApplicationContext state = (ApplicationContext) getApplicationContext();
		if (state.getState() == ApplicationContext.State.IPCam)
		{
			Account account = state.getIpCamContext().getAccount();
			account.getCameras().set(cameraNumber, client.getCamera());
			account.setCurrentCamera(client);
		}
		else if (state.getState() == ApplicationContext.State.ICS2000)
		{
			Account account = state.getSmartHomeContext().getAccount();
			account.getCameras().set(cameraNumber, client.getCamera());
			account.setCurrentCamera(client);
		}

		Intent i = new Intent(getApplicationContext(), IPCamSettingsActivity.class);
		i.putExtra("camPos", cameraNumber);
		startActivity(i);
	}


	/**
	 * Connects the phone to the camera's wifi network, or opens the camera settings when the camera
	 * is already connected
	 */
	public void connectCamera(View v)
	{
		// check if already connected
		if (client == null || (client != null && (client.getSID() == -1 || client.getCID() == -1)))
		{
			// Check wifi permissions, abort if not granted
			if (!areWifiPermissionsGranted())
			{
				Log.d("No wifi permission given. Abort.");
				txtView.setText(R.string.your_wifi_no_permission);
				return;
			}

			Log.d("Camera needs to do network stuff");

			// Refetched each time, replacing any earlier WifiManager.
			mainWifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			Log.d("Lan search - Current wifi = " + mainWifi.getConnectionInfo().getSSID());

			// When the phone is already on the camera network, no scan is needed and the session
			// search starts directly.
			connecting = !CameraUtils.isConnectToCameraNetwork(CameraActivity.this);
			if (connecting)
			{
				Log.d("ConnectCamera is called");
				// register the wifiReceiver so it can get the scan result
				if (receiverWifi == null)
				{
					Log.d("receiverWifi == null");
					// The receiver is created here but registered only after the permission checks
					// pass, which is why every unregister call catches IllegalArgumentException.
					receiverWifi = new WifiReceiver();
				}
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
				{
					Log.d("Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");

					// On API 23 and later all seven permissions must be granted before scanning.
					// Otherwise they are requested with code 0, and onRequestPermissionsResult
					// registers the receiver and starts the scan when the first one is granted.
					int permissionCheckInternet = ContextCompat.checkSelfPermission(this,
																					Manifest.permission.INTERNET);
					int permissionCheckAccessWifiState = ContextCompat
							.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
					int permissionCheckChangeWifiState = ContextCompat
							.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
					int permissionCheckChangeNetworkState = ContextCompat
							.checkSelfPermission(this, Manifest.permission.CHANGE_NETWORK_STATE);
					int permissionCheckAccessNetworkState = ContextCompat
							.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
					int permissionCheckAccessCoarseLocation = ContextCompat
							.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
					int permissionCheckAccessFineLocation = ContextCompat
							.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
					if (permissionCheckInternet == PackageManager.PERMISSION_GRANTED
							&& permissionCheckAccessWifiState == PackageManager.PERMISSION_GRANTED
							&& permissionCheckChangeWifiState == PackageManager.PERMISSION_GRANTED
							&& permissionCheckChangeNetworkState == PackageManager.PERMISSION_GRANTED
							&& permissionCheckAccessNetworkState == PackageManager.PERMISSION_GRANTED
							&& permissionCheckAccessCoarseLocation == PackageManager.PERMISSION_GRANTED
							&& permissionCheckAccessFineLocation == PackageManager.PERMISSION_GRANTED)
					{
						// Check wifi permissions, abort if not granted
						if (!areWifiPermissionsGranted())
						{
							Log.d("No wifi permission given. Abort.");
							txtView.setText(R.string.your_wifi_no_permission);
							return;
						}
						Log.d("permissions already granted, start scan");
						registerReceiver(receiverWifi,
										 new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
						// Scan results arrive later as a SCAN_RESULTS_AVAILABLE_ACTION broadcast
						// to WifiReceiver, which then joins the camera network.
						if(!mainWifi.startScan()){
							Log.d("failed to start wifi scan");
						}
					}
					else
					{
						Log.d("requesting permissions");

						ActivityCompat.requestPermissions(this, new String[]{
								Manifest.permission.INTERNET,
								Manifest.permission.ACCESS_WIFI_STATE,
								Manifest.permission.CHANGE_WIFI_STATE,
								Manifest.permission.CHANGE_NETWORK_STATE,
								Manifest.permission.ACCESS_NETWORK_STATE,
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION
						}, 0);
					}
				}
				else
				{
					registerReceiver(receiverWifi,
									 new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
					mainWifi.startScan();
				}
			}
			else
			{
				// Already connected, so no need to connect again.
				Log.d("Already connected, so no need to connect again.");
				// Posted to the UI thread so that runLanSearch starts after this call returns.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						runLanSearch();
					}
				});
			}
		}
		else
		{
			// A fully open session means the camera is already reachable, so this path opens
			// settings instead.
			Log.d("opening settings through connectCamera()");
			openSettings(v);
		}
	}

	private void onTakeSnapshotPressed()
	{
		// Saving needs storage access. On a grant, request code 81 calls back into this method
		// through onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED)
		{
			takeScreenshot();
		}
		else
		{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					81);
		}
	}

	/**
	 * Stores the current screenshot to disk
	 */
	private void takeScreenshot()
	{
		if (isOptionsEnabled())
		{
			// The 3-second block is applied before capture, so repeated presses cannot start
			// overlapping saves.
			blockOptions(3);
			if (client != null)
			{
				if (client.isVideoRunning())
				{
					// Grabs the frame currently shown by the TextureView and encodes it as PNG.
					// The quality value 100 is ignored for PNG, which is lossless.
					Bitmap image = mView1.getBitmap();

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] bytes = stream.toByteArray();

					// The name is "IPC_" followed by the local date and time in yyyyMMdd_HHmmss
					// form, with no extension. The MIME type or gallery scan identifies the file
					// type.
					String name = "IPC_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					// From API 29 the image goes through MediaStore. IS_PENDING is 1 while the
					// bytes are written, so other apps don't see a partial file, and is set back
					// to 0 afterwards.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					{
						// Save directly to the photos library.
						Uri collection = MediaStore.Images.Media.getContentUri
								(MediaStore.VOLUME_EXTERNAL_PRIMARY);
						ContentValues details = new ContentValues();
						details.put(MediaStore.Images.Media.DISPLAY_NAME, name);
						details.put(MediaStore.Images.Media.RELATIVE_PATH,
									Environment.DIRECTORY_PICTURES + "/" + Flavors.getLongFlavor());
						details.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
						details.put(MediaStore.Images.Media.IS_PENDING, 1);

						ContentResolver resolver = getApplicationContext().getContentResolver();
						Uri savedUri = resolver.insert(collection, details);
						MediaScannerConnection.scanFile(this, new String[]{
								Environment.DIRECTORY_PICTURES + "/" + Flavors.getLongFlavor()
						}, new String[]{
								"image/png"
						}, null);

						// If the insert fails, the method returns without saving or notifying the
						// user.
						if (savedUri == null)
						{
							// failed to get uri
							return;
						}

						try
						{
							ParcelFileDescriptor descriptor = resolver.openFileDescriptor(savedUri, "w");
							OutputStream stream2 = new ParcelFileDescriptor.AutoCloseOutputStream(
									descriptor);
							stream2.write(bytes);
							details.clear();
							details.put(MediaStore.Images.Media.IS_PENDING, 0);
							resolver.update(savedUri, details, null, null);
						}
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}

						return;
					}

					// Save to the snapshot folder.
					FileOutputStream fos = null;
					ByteArrayInputStream bis = null;
					byte[] buffer = new byte[1024];
					int size;
					// Older API levels write to SNAPSHOT_PATH, and a folder that cannot be created
					// ends the attempt silently.
					File folder = new File(IOTC_Client.SNAPSHOT_PATH);

					if (!folder.exists())
					{
						if (!folder.mkdirs())
						{
							return;
						}
					}

					File f = null;
					try
					{
						f = new File(folder, name);
						bis = new ByteArrayInputStream(bytes);
						fos = new FileOutputStream(f);
						// Copies the PNG in 1024-byte chunks. For example, a 3000-byte image is
						// written as 1024, 1024 and 952 bytes.
						while ((size = bis.read(buffer)) > 0)
						{
							fos.write(buffer, 0, size);
						}
						bis.close();
						fos.close();

						// Update file database to make it show in gallery app.
						Intent ipcintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						// The media scanner broadcast makes the saved file appear in gallery apps.
						ipcintent.setData(Uri.fromFile(f));
						sendBroadcast(ipcintent);

						Toast.makeText(getApplicationContext(), Resources.getString(R.string.file_saved_message), Toast.LENGTH_LONG).show();
					}
					catch (FileNotFoundException e)
					{
						// Ignore failure
					}
					catch (IOException e)
					{
						// Ignore failure
					}
					finally
					{
						// The streams may already be closed from the try block. A second close on
						// these stream types has no effect.
						if (bis != null)
						{
							try
							{
								bis.close();
							}
							catch (IOException second)
							{
								// Ignore failure
							}
						}
						if (fos != null)
						{
							try
							{
								fos.close();
							}
							catch (IOException second)
							{
								// Ignore failure
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void surfaceCreated (SurfaceHolder holder)
	{
		Log.d("Created " + holder.getSurface());
		// Fires only for views 2 to 4. When a surface is recreated, a running slot 1 stream is
		// resumed with pauseStreaming(false, false).
		if(client != null)
		{
			if(client.isVideoRunning()) {
				client.pauseStreaming(false, false);
			}
		}
	}

	@Override
	public void surfaceChanged (SurfaceHolder holder, int format, int width, int height)
	{
		Log.d("Changed " + holder.getSurface());
		// Completes a rotation pause started in onConfigurationChanged. The layout is reapplied
		// before streaming resumes.
		if (rotating)
		{
			rotating = false;
			changeViewVisibility();
			if (client != null)
			{
				client.pauseStreaming(false, false);
			}
		}
	}

	@Override
	public void surfaceDestroyed (SurfaceHolder holder) {
		Log.d("Destroyed "+holder.getSurface());
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder)
	{
		// no need
	}

	/**
	 * Maps slots 2 to 4 to their SurfaceViews, and any other value throws. Slot 1 is handled by
	 * each caller before this is reached.
	 */
	private SurfaceView getSurfaceView(int qualifier){
		switch (qualifier){
			case 2:
				return mView2;
			case 3:
				return mView3;
			case 4:
				return mView4;
			default:
				throw new RuntimeException("Nooooo");
		}
	}

	public Surface getSurface(int qualifier)
	{
		if (qualifier == 1)
		{
			// Slot 1's surface comes from the TextureView and is null until its texture is
			// available.
			return mTextureSurface;
		}

		return getSurfaceView(qualifier).getHolder().getSurface();
	}

	public int getSurfaceWidth(int qualifier)
	{
		if (qualifier == 1)
		{
			return mView1.getWidth();
		}

		return getSurfaceView(qualifier).getWidth();
	}

	public int getSurfaceHeight(int qualifier)
	{
		if (qualifier == 1)
		{
			return mView1.getHeight();
		}

		return getSurfaceView(qualifier).getHeight();
	}

	public void setSurfaceSize(int qualifier, final int width, final int height)
	{
		if (qualifier == 1)
		{
			// Slot 1 is resized through its layout parameters. Slots 2 to 4 keep their view size
			// and only fix the surface buffer dimensions with setFixedSize.
			ViewGroup.LayoutParams params = mView1.getLayoutParams();
			params.width = width;
			params.height = height;
			mView1.setLayoutParams(params);
			return;
		}

		getSurfaceView(qualifier).getHolder().setFixedSize(width, height);
	}

	@Override
	public void onPause ()
	{
		super.onPause();

		// Stores the client as the account's current camera, so that onStart and onResume can
		// recover it after the activity is recreated.
		if (client != null)
		{
			// save current camera to account
			ApplicationContext state = (ApplicationContext) getApplicationContext();
			if (state.getState() == ApplicationContext.State.IPCam)
			{
				Account account = state.getIpCamContext().getAccount();
				account.setCurrentCamera(client);
			}
			else if (state.getState() == ApplicationContext.State.ICS2000)
			{
				Account account = state.getSmartHomeContext().getAccount();
				account.setCurrentCamera(client);
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Single mode recovers its client from the account, choosing the IPCam or ICS2000 context
		// by application state.
		if (client == null && !isSplitScreen)
		{
			// get client from account
			Log.d("Client is null, retrieving from background");
			ApplicationContext state = (ApplicationContext) getApplicationContext();
			Account account = null;
			if (state.getState() == ApplicationContext.State.IPCam)
			{
				account = state.getIpCamContext().getAccount();
			}
			else if (state.getState() == ApplicationContext.State.ICS2000)
			{
				account = state.getSmartHomeContext().getAccount();
			}

			if (account != null)
			{
				client = account.getCurrentCamera();
			}
		}
		// After installation the sidebar lists options by model: snapshot only with no camera,
		// recordings and snapshot for the 3000 model, and audio, speaker, recordings and snapshot
		// otherwise.
		if (!isInitialStartup)
		{
			if (client == null || client.getCamera() == null)
			{
				adapter.update(new ArrayList<>(Arrays.asList(snapshot)));
			}
			else
			{
				if (client.getCamera().getModel().equals("IPCAM-3000"))
				{
					adapter.update(new ArrayList<>(Arrays.asList(recordings, snapshot)));
				}
				else
				{
					adapter.update(new ArrayList<>(Arrays.asList(audio, speaker, recordings
							, snapshot)));
				}
			}
		}

		ViewGroup.LayoutParams lp = cameraOptionList.getLayoutParams();
		// The list is sized to 1.2 times its widest row. For example, a widest row of 200 px gives
		// a 240 px list.
		lp.width = (int) (ViewUtils.getWidestView(this, adapter) * 1.2f);
		cameraOptionList.setLayoutParams(lp);
		// The flag is set just before the user is sent to system wifi settings. It is shown and
		// cleared once, on return.
		if (client != null && client.getCamera() != null && client.getCamera().isInWifiSetup())
		{
			showContinueInstallationDialog();
			client.getCamera().setInWifiSetup(false);
		}

		updateCameraButtons();

		skipOnStop = false;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A resume cancels any pending rotation pause, so surface callbacks won't try to resume a
		// stream again.
		rotating = false;
		if (client == null && !isSplitScreen)
		{
			Log.d("Client is null; attempting to fetch from account");
			ApplicationContext state = (ApplicationContext) getApplicationContext();
			Account account = null;
			if (state.getState() == ApplicationContext.State.IPCam)
			{
				account = state.getIpCamContext().getAccount();
			}
			else if (state.getState() == ApplicationContext.State.ICS2000)
			{
				account = state.getSmartHomeContext().getAccount();
			}

			if (account != null)
			{
				client = account.getCurrentCamera();
			}
		}

		// Runs once after CameraWifiActivity reports success. The current camera is persisted with
		// UpdateCamera, the finished dialog is shown and both flags are reset.
		if (isInitialStartup && startupFinished)
		{
			// save changes to IPCam in saved data
			Log.d("Installation finished with client: " + client);
			ApplicationContext state = (ApplicationContext) getApplicationContext();
			Account account = null;
			if (state.getState() == ApplicationContext.State.IPCam)
			{
				account = state.getIpCamContext().getAccount();
			}
			else if (state.getState() == ApplicationContext.State.ICS2000)
			{
				account = state.getSmartHomeContext().getAccount();
			}

			if (account != null)
			{
				client = account.getCurrentCamera();
			}
			// This expects the account to hold a current camera, because client is dereferenced
			// without a check.
			UpdateCamera update = new UpdateCamera(this, client.getCamera());
			update.execute();
			// Reset the flags to avoid showing the dialog twice.
			showInstallationFinishedDialog();
			isInitialStartup = false;
			startupFinished = false;
			updateCameraButtons();
		}
		// During installation only the next button is shown. Afterwards the title and, in single
		// mode, the settings button are shown.
		if (isInitialStartup)
		{
			nextButton.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			settingsButton.setVisibility(View.GONE);
		}
		else
		{
			nextButton.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);

			// Show settings button for regular cameras
			if (!isSplitScreen)
			{
				settingsButton.setVisibility(View.VISIBLE);
			}

			// Show refresh button for group cameras (for dev mode only)
			else
			{
				// if group only, allow refresh
				if (Debugging.isSuperDeveloper() && (client != null || client2 != null || client3
				!= null || client4 != null))
				{
					final ImageButton refreshButton = findViewById(R.id.edit_button);
					refreshButton.setVisibility(View.VISIBLE);
					refreshButton.setEnabled(true);
				}
			}
		}
		if (client != null)
		{
			Log.d( "Re-initialize client in CameraActivity.onResume");
			client.setCameraActivity(this);
			client.setUI_Elements();
			// if uid is blank, we need to do installation process
			isInitialStartup = client.getCamera().getUID().isEmpty();

			// A client that is not streaming is reconnected: through a wifi join while installing,
			// otherwise through runLanSearch.
			if (!client.isVideoRunning())
			{
				// if going through installation process, check to see if we need to connect to camera
				if (isInitialStartup)
				{
					connectCamera(null);
				}
				else
				{
					// In split-screen mode, search in the background
					if (isSplitScreen && executor != null)
					{
						// runLanSearch polls and sleeps in split mode, so it is submitted to the
						// executor here rather than run on the UI thread.
						executor.submit(new Runnable()
						{
							@Override
							public void run()
							{
								runLanSearch();
							}
						});
					}
					else
					{
						Log.d("executor is null or not in splitscreen mode");
						runLanSearch();
					}
				}
			}
		}
	}

	private void updateCameraButtons()
	{
		// Installation hides the audio, speaker and recordings buttons. Models containing the 2000
		// string and the IRUS model show all three, the 3000 model shows only recordings, and any
		// other model hides all three.
		if (isInitialStartup)
		{
			// hide audio and picture buttons for installing camera
			hideButton(audioButton);
			hideButton(speakerButton);
			hideButton(showRecordingsButton);
		}
		else if (isIpcam2000Camera() || isIrustCamera())
		{
			showButton(audioButton);
			showButton(speakerButton);
			showButton(showRecordingsButton);
		}
		else if (isIpcam3000Camera())
		{
			hideButton(audioButton);
			hideButton(speakerButton);
			showButton(showRecordingsButton);
		}
		else
		{
			hideButton(audioButton);
			hideButton(speakerButton);
			hideButton(showRecordingsButton);
		}
	}

	private void showButton(View b)
	{
		b.setEnabled(true);
		b.setClickable(true);
		b.setVisibility(View.VISIBLE);
	}

	private void hideButton(View b)
	{
		b.setEnabled(false);
		b.setClickable(false);
		b.setVisibility(View.INVISIBLE);
	}

	private boolean isIpcam3000Camera()
	{
		return client != null && client.getCamera() != null && client.getCamera().getModel().equals("IPCAM-3000");
	}

	private boolean isIpcam2000Camera()
	{
		// contains rather than equals, so model strings with extra text around the 2000 name also
		// match.
		return client != null && client.getCamera() != null && client.getCamera().getModel().contains
				("IPCAM-2000");
	}

	private boolean isIrustCamera()
	{
		return client != null && client.getCamera() != null && client.getCamera().getModel().equals("IRUS");
	}


	@Override
	protected void onStop ()
	{
		super.onStop();

		if (client != null) {
			// Settings, wifi settings and recordings screens keep the session alive. In that case
			// onStop only resets the skip flag and returns.
			if(skipOnStop || client.inSettings() || client.inWifiSettings())
			{
				skipOnStop = false;
				return;
			}

			// A connection attempt in progress is aborted by session ID before the running streams
			// are stopped.
			if (client.isCameraStarting())
			{
				IOTCAPIs.IOTC_Connect_Stop_BySID(client.getSID());
			}
		} else {
			Log.d("Client is null in CameraActivity.onStop");
		}

		// Split slots are stopped here, and slot 1 is stopped after them along with the wifi lock
		// and screen flag.
		if(client2 != null) {
			if (client2.isCameraStarting()) {
				IOTCAPIs.IOTC_Connect_Stop_BySID(client2.getSID());
			}
			if(client2.isVideoRunning()){
				client2.setShutdownClient(true);
				client2.stopCamera(true);
			}
		}
		if(client3 != null) {
			if (client3.isCameraStarting()) {
				IOTCAPIs.IOTC_Connect_Stop_BySID(client3.getSID());
			}
			if(client3.isVideoRunning()){
				client3.setShutdownClient(true);
				client3.stopCamera(true);
			}
		}
		if (client4 != null) {
			if (client4.isCameraStarting()) {
				IOTCAPIs.IOTC_Connect_Stop_BySID(client4.getSID());
			}
			if (client4.isVideoRunning()) {
				client4.setShutdownClient(true);
				client4.stopCamera(true);
			}
		}

		if(client != null){
			if(client.isVideoRunning()){
				client.setShutdownClient(true);
				client.stopCamera(true);
				if(wifiLock != null && wifiLock.isHeld())
				{
					wifiLock.release();
				}
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
		if (receiverWifi != null)
		{
			try
			{
				this.unregisterReceiver(this.receiverWifi);
				this.receiverWifi = null;
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
		if (getResources().getConfiguration().orientation
				!= Configuration.ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// set current camera to null, to allow us to return to list
		ApplicationContext state = (ApplicationContext) getApplicationContext();
		Account account = null;
		if (state.getState() == ApplicationContext.State.IPCam)
		{
			account = state.getIpCamContext().getAccount();
		}
		else if (state.getState() == ApplicationContext.State.ICS2000)
		{
			account = state.getSmartHomeContext().getAccount();
		}

		if (account != null)
		{
			account.setCurrentCamera(null);
		}

		// close the activity unless new cameras are being selected in split-screen mode
		if(!(isSplitScreen && isRequestingCameras)) {
			// Leaving the screen otherwise always finishes the activity, so returning to it
			// relaunches it from the camera list.
			CameraActivity.this.finish();
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cleanup is skipped during a rotation or while settings hold the client. It runs on the
		// executor and shuts that executor down at the end.
		if(!rotating && client != null && !client.inSettings()){
			//clean up any clients
			Log.d("Cleaning up client");
			executor.submit(new Runnable(){
				@Override
				public void run() {
					Log.d("starting task: onDestroy");
					client.setShutdownClient(true);
					client.stopCamera(true);
					if(isInitialStartup) client.clearTempUid();
					// uninit is called only when the phone is off the camera network.
					if(!CameraUtils.isConnectToCameraNetwork(CameraActivity.this)){
						client.uninit();
					}
					client.setCameraActivity(null);
					Log.d("Client is set to null");
					client = null;

					if (client2 != null)
					{
						Log.d("Cleaning up client2");
						Log.d("starting task: onDestroy");
						client2.setShutdownClient(true);
						client2.stopCamera(true);
						if (!CameraUtils.isConnectToCameraNetwork(CameraActivity.this)) {
							client2.uninit();
						}
						client2.setCameraActivity(null);
						Log.d("Client2 is set to null");
						client2 = null;
					}
					if (client3 != null)
					{
						Log.d("Cleaning up client3");
						Log.d("starting task: onDestroy");
						client3.setShutdownClient(true);
						client3.stopCamera(true);
						if (!CameraUtils.isConnectToCameraNetwork(CameraActivity.this)) {
							client3.uninit();
						}
						client3.setCameraActivity(null);
						Log.d("Client3 is set to null");
						client3 = null;
					}
					if (client4 != null)
					{
						Log.d("Cleaning up client4");
						Log.d("starting task: onDestroy");
						client4.setShutdownClient(true);
						client4.stopCamera(true);
						if (!CameraUtils.isConnectToCameraNetwork(CameraActivity.this)) {
							client4.uninit();
						}
						client4.setCameraActivity(null);
						Log.d("Client4 is set to null");
						client4 = null;
					}
					// Detaches background drawables and removes every child of the root layout
					// before the executor is shut down.
					unbindDrawables(findViewById(R.id.cameraViewLayout));
					mainWifi = null;
					receiverWifi = null;
					// The executor is shut down from one of its own tasks. The running task still
					// completes, and later uses of getExecutor() see null.
					executor.shutdown();
					executor = null;
					System.gc();
				}
			});

		}
	}

	private void unbindDrawables(View view)
	{
		// Walks the tree depth first, clearing each background's callback, and then removes each
		// group's children after visiting them.
		if (view.getBackground() != null)
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public void changeViewVisibility()
	{
		// isLandscape is refreshed from the current configuration every time. Split mode only
		// hides the divider in landscape and leaves the sizes to the layout.
		int rotation = getResources().getConfiguration().orientation;
		View line = findViewById(R.id.include2);

		isLandscape = rotation == Configuration.ORIENTATION_LANDSCAPE;

		if (isSplitScreen)
		{
			if (isLandscape)
			{
				line.setVisibility(View.GONE);
			}
		}
		else if (!isLandscape)
		{
			ViewUtils.showSystemUi(this);
			buttonLayout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			FrameLayout fl = findViewById(R.id.videoFrameLayout1);
			fl.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
			fl.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			mView1.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
			mView1.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
			Log.d("<------------- Portrait size ----------------->");

			Display display = this.getWindowManager().getDefaultDisplay();
			Point newsize = new Point();
			display.getSize(newsize);
			float screenWidth = newsize.x;
			// Portrait height is 0.5625 of the screen width. For example, a width of 1080 px gives
			// a video frame 607 px high.
			int screenHeight = (int) (screenWidth * 0.5625);
			fl.getLayoutParams().height = screenHeight;

			Log.d("screen size (JELLY_BEAN_MR2) = " + newsize.x + " x " + newsize.y);
			Log.d("set size to (JELLY_BEAN_MR2) = " + (int)screenWidth + " x " + screenHeight);
			loading_lyt.setVisibility(View.GONE);
		}
		else
		{
			ViewUtils.hideSystemUi(this);
			buttonLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			FrameLayout fl1 = findViewById(R.id.videoFrameLayout1);
			fl1.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
			fl1.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			mView1.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
			mView1.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			Log.d("<------------- landscape size ----------------->");

			Display display = this.getWindowManager().getDefaultDisplay();
			Point newsize = new Point();

			fl1.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
			fl1.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			mView1.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
			mView1.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;

			display.getSize(newsize);
			float screenHeight = newsize.y - 20.0f;
			// Landscape width is 1.78 times the screen height minus 20 px. For example, a height
			// of 1080 px gives (1080 - 20) * 1.78 = 1886.8, which is truncated to 1886 px.
			int screenWidth = (int) (screenHeight * 1.78);
			fl1.getLayoutParams().width = screenWidth;

			Log.d("screen size (JELLY_BEAN_MR2) = " + newsize.x + " x " + newsize.y);
			Log.d("set size to (JELLY_BEAN_MR2) = " + screenWidth + " x " + (int)screenHeight);
			loading_lyt.setVisibility(View.GONE);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults)
	{
		// Each case checks only the first grant result, which belongs to the first permission in
		// that request. For code 0 that is INTERNET.
		switch (requestCode)
		{
		case PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION:
			{
				// Code 0 comes from connectCamera's request. The scan it starts reports back to
				// WifiReceiver.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					executor.submit(new Runnable()
					{
						@Override
						public void run()
						{
							// Check wifi permissions, abort if not granted
							if (!areWifiPermissionsGranted())
							{
								Log.d("No wifi permission given. Abort.");
								txtView.setText(R.string.your_wifi_no_permission);
								return;
							}
							Log.d("starting task: wifi scan", Log.Category.ASYNC_TASKS);
							registerReceiver(receiverWifi,
											 new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
							mainWifi.startScan();
						}
					});
				}
				break;
			}
			case PERMISSIONS_REQUEST_CODE_ACCESS_WIFI:
				Log.d("Received wifi permission");
				break;
			case 81:
			{
				// Codes 81 and 82 retry the snapshot and speaker actions once permission is
				// granted.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					onTakeSnapshotPressed();
				}

				break;
			}
			case 82:
			{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					onToggleSpeakerPressed();
				}

				break;
			}
		}
	}

	@Override
	public void onOptionPressed(Object option)
	{
		// Options are matched by reference. The settings option reaches this only if it was added
		// to the adapter.
		if (option == snapshot)
		{
			onTakeSnapshotPressed();
		}
		else if (option == settings)
		{
			openSettings(null);
		}
		else if (option == recordings)
		{
			openRecordings();
		}
	}

	public void openRecordings()
	{
		// The video is stopped and the camera saved at cameraNumber for the playback screen.
		// skipOnStop keeps onStop from finishing this activity.
		if (client != null)
		{
			client.stopVideo();
			ApplicationContext state = ApplicationContext.getInstance();
			if (state.getState() == ApplicationContext.State.IPCam)
			{
				ApplicationContext.getInstance().getIpCamContext().getAccount().getCameras()
						.set(cameraNumber, client.getCamera());
			}
			else if (state.getState() == ApplicationContext.State.ICS2000)
			{
				ApplicationContext.getInstance().getSmartHomeContext().getAccount().getCameras()
						.set(cameraNumber, client.getCamera());
			}

			Intent i = new Intent(getApplicationContext(), EventListActivity.class);
			i.putExtra("camPos", cameraNumber);
			// The "download" extra is true only for the 3000 model.
			i.putExtra("download", client.getCamera().getModel().equals("IPCAM-3000"));
			Log.d("updating camera " + cameraNumber + " for use with the playback list.");
			client.setInSettingsMode(false);
			startActivity(i);
			skipOnStop = true;
		}
	}

	@Override
	public void onOptionChanged(Object option, boolean state)
	{
		// The reported state is ignored. Each toggle recomputes its state from the client.
		if (option == audio)
		{
			toggleAudio();
		}
		else if (option == speaker)
		{
			onToggleSpeakerPressed();
		}
	}
    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int i, int i1)
    {
		// Wraps the new texture so getSurface(1) can hand it to the slot 1 client. It stays null
		// until this first callback.
		mTextureSurface = new Surface(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int i, int i1)
    {
		// A size change on the texture re-applies the portrait or landscape layout, and resumes a
		// stream paused for rotation.
		changeViewVisibility();
		// Finishes a rotation pause for slot 1, just as surfaceChanged does for the SurfaceViews.
		if (rotating)
		{
			rotating = false;
			if (client != null)
			{
				client.pauseStreaming(false, false);
			}
		}
    }

    @Override
	public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture)
	{
		// Returning false means the SurfaceTexture is not released by the view when it is
		// destroyed.
		return false;
	}

	@Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture)
    {

    }

	private boolean isOptionsEnabled()
	{
		// Reads the debounce flag under OPTION_LOCK, because the flag is set on the UI thread and
		// this method may be called from any thread.
		synchronized (OPTION_LOCK)
		{
			return !isOptionBlocked;
		}
	}

	private void setOptionBlocked(boolean value)
	{
		synchronized (OPTION_LOCK)
		{
			isOptionBlocked = value;
		}
	}

	private void blockOptions(long seconds)
	{
		// Must run on the UI thread, because it changes views and option state.
		ThreadPreconditions.checkOnMainThread();

		setOptionBlocked(true);
		snapshot.setEnabled(false);
		snapshot.notifyDataChanged();
		recordings.setEnabled(false);
		recordings.notifyDataChanged();
		settings.setEnabled(false);
		settings.notifyDataChanged();

		// Audio and speaker controls are disabled only for models other than the 3000 model,
		// because the 3000 model never shows them.
		if (client != null && client.getCamera() != null && !client.getCamera().getModel()
				.equals("IPCAM-3000"))
		{
			audio.setEnabled(false);
			audio.notifyDataChanged();
			speaker.setEnabled(false);
			speaker.notifyDataChanged();
			audioButton.setEnabled(false);
			speakerButton.setEnabled(false);
		}

		showRecordingsButton.setEnabled(false);
		snapshotButton.setEnabled(false);

		// The unblock runs after the given number of seconds. A later block schedules another
		// unblock, and the first one still fires on its own schedule.
		executor.schedule(unblockOptions, seconds, TimeUnit.SECONDS);
	}

	private void unBlockOptions()
	{
		ThreadPreconditions.checkOnMainThread();

		// Reverses blockOptions. It runs on the UI thread because unblockOptions posts it there.
		setOptionBlocked(false);
		snapshot.setEnabled(true);
		snapshot.notifyDataChanged();
		recordings.setEnabled(true);
		recordings.notifyDataChanged();
		settings.setEnabled(true);
		settings.notifyDataChanged();

		if (client != null && client.getCamera() != null && !client.getCamera().getModel().equals("IPCAM-3000"))
		{
			audio.setEnabled(true);
			audio.notifyDataChanged();
			speaker.setEnabled(true);
			speaker.notifyDataChanged();
			audioButton.setEnabled(true);
			speakerButton.setEnabled(true);
		}

		showRecordingsButton.setEnabled(true);
		snapshotButton.setEnabled(true);
	}

	/**
	 * Receives the wifi scan results and connects to the camera network
	 */
	class WifiReceiver extends BroadcastReceiver
	{
		// This method is called when the BroadcastReceiver is receiving an Intent broadcast.
		@Override
		public void onReceive(Context c, Intent intent)
		{
			Log.d("cameraWifi", "onReceive is called");
			// The scan handling runs on the executor, because connecting to the network sleeps and
			// makes blocking WifiManager calls.
			executor.submit(new Runnable()
			{
				@Override
				public void run()
				{
					// Check wifi permissions, abort if not granted
					if (!areWifiPermissionsGranted())
					{
						Log.d("No wifi permission given. Abort.");
						txtView.setText(R.string.your_wifi_no_permission);
						return;
					}
					Log.d("starting task: connect to camera network", Log.Category.ASYNC_TASKS);

					if (mainWifi != null && !CameraUtils.isConnectToCameraNetwork(CameraActivity.this))
					{
						// This sum is only logged. PERMISSION_GRANTED is 0 and PERMISSION_DENIED
						// is -1, so 0 means all ten were granted and, for example, -2 means two
						// were denied.
						int permissionCheck = ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.INTERNET)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.WRITE_EXTERNAL_STORAGE)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.ACCESS_COARSE_LOCATION)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.ACCESS_FINE_LOCATION)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.ACCESS_NETWORK_STATE)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.ACCESS_WIFI_STATE)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.CHANGE_NETWORK_STATE)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.CHANGE_WIFI_STATE)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.GET_ACCOUNTS)
								+ ContextCompat.checkSelfPermission(CameraActivity.this,
												Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);


						wifiList = mainWifi.getScanResults(); //Gives a scanresult back. needs ACCESS_COARSE_LOCATION permission

						Log.d( "permission check returned " + permissionCheck);

						Log.d("Number Of Wifi connections :"+wifiList.size());

						ScanResult wifiNetwork = null;

						// Joins the first scan result whose SSID CameraUtils recognizes as a
						// camera network. Later matches are ignored.
						for(int i = 0; i < wifiList.size(); i++)
						{
							if (CameraUtils.isCameraNetwork(wifiList.get(i).SSID))
							{
								wifiNetwork = wifiList.get(i);
								break;
							}
						}
						Log.d("Current wifi = "+mainWifi.getConnectionInfo().getSSID());

						if(wifiNetwork != null)
						{
							connectTOKnownNetwork(wifiNetwork);
						}
						else
						{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									txtView.setText(R.string.failed_to_find_camera);
								}
							});
							// When no camera network is found, the flag is flipped and the
							// receiver is unregistered, so another scan needs a new refresh.
							connecting = !connecting;
							if (receiverWifi != null) {
								try {
									unregisterReceiver(CameraActivity.this.receiverWifi);
									CameraActivity.this.receiverWifi = null;
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								}
							}
						}

						// The loading panel is hidden whether or not a camera network was found.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loading_lyt.setVisibility(View.GONE);
								View rootView = findViewById(android.R.id.content);
								rootView.invalidate();
							}
						});
					}
				}
			});
		}

		public void connectTOKnownNetwork(ScanResult wifiNetwork)
		{
			// Check wifi permissions, abort if not granted
			if (!areWifiPermissionsGranted())
			{
				Log.d("No wifi permission given. Abort.");
				txtView.setText(R.string.your_wifi_no_permission);
				return;
			}
			Log.d("cameraWifi", "connectToKnownNetwork is called");

			// WifiConfiguration stores SSIDs in quotes, so a scanned SSID of abc is compared as
			// "\"abc\"". Any saved entry for the camera network is removed before it is added
			// again.
			List<WifiConfiguration> list = mainWifi.getConfiguredNetworks();
			WifiConfiguration wifiConfig;

			if(list!=null)
			{

				if(list.size()>0)
				{
					for( int i = 0; i < list.size(); i++ )
					{
						wifiConfig = list.get(i);
						Log.d(wifiConfig.SSID + " == " + wifiNetwork.SSID + " ? ");
						if(wifiConfig.SSID.equals("\"" + wifiNetwork.SSID + "\""))
						{
							boolean result = mainWifi.removeNetwork(wifiConfig.networkId);
							Log.d("Remove of " + wifiNetwork.SSID + " successful: " + result);
							break;
						}
					}
				}
			}
			Log.d( "Current wifi: " +mainWifi.getConnectionInfo().getSSID());
			Log.d( "Couldn't find network in list, adding it" );
			// Runs whether or not an old entry was found and removed.
			addNewNetwork(wifiNetwork);
			connecting = !connecting;

			if (receiverWifi != null)
			{
				try
				{
					unregisterReceiver(CameraActivity.this.receiverWifi);
					CameraActivity.this.receiverWifi = null;
				}
				catch (IllegalArgumentException e)
				{
					e.printStackTrace();
				}
			}
		}

		public void addNewNetwork(ScanResult wifiNetwork)
		{
			// Check wifi permissions, abort if not granted
			if (!areWifiPermissionsGranted()) {
				Log.d("No wifi permission given. Abort.");
				txtView.setText(R.string.your_wifi_no_permission);
				return;
			}
			Log.d("addNewNetwork is called");

			// A null scan result does nothing.
			if (wifiNetwork != null)
			{
				Log.d( "Current wifi = "+mainWifi.getConnectionInfo().getSSID());

				// If the phone is already on a camera network, that network is removed first so
				// that the new one can be joined.
				if(CameraUtils.isConnectToCameraNetwork(CameraActivity.this))
				{
					mainWifi.removeNetwork(mainWifi.getConnectionInfo().getNetworkId());
				}

				Log.d("Found wifi = " + wifiNetwork.SSID + ", capabilities = " + wifiNetwork
						.capabilities);
				Log.d("Trying to connect to the camera network...");
				WifiConfiguration conf = new WifiConfiguration();
				// The SSID is quoted, and the key fields use the password field as their
				// passphrase.
				conf.SSID = "\"" + wifiNetwork.SSID + "\"";

				conf.status = WifiConfiguration.Status.ENABLED;

				// Splits the scan capabilities on "-". For example, "[WPA2-PSK-CCMP][ESS]" gives
				// "[WPA2", "PSK" and "CCMP][ESS]", which selects WPA-PSK and CCMP.
				String[] split = wifiNetwork.capabilities.split("-");

				if (split[0].startsWith("[WPA") || split[0].startsWith("[WPA2"))
				{
					conf.preSharedKey = "\"" + password + "\"";

					if (split[1].equals("PSK"))
					{
						Log.d("Set WPA/WPA2 PSK");
						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
					}
					else
					{
						Log.d("Set WPA/WPA2 EAP");
						conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
					}
				}
				else if (split[0].startsWith("[WEP"))
				{
					Log.d("Set NONE");
					conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
					conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

					conf.wepKeys[0] = "\"" + password + "\"";
					conf.wepTxKeyIndex = 0;
				}

				// The third part selects the ciphers: "CCMP+TKIP]" or "TKIP+CCMP]" enables both,
				// "CCMP]" enables CCMP only, and anything else leaves the cipher sets as they are.
				if (split[2].startsWith("CCMP+TKIP]") || split[2].startsWith("TKIP+CCMP]"))
				{
					Log.d("Set CCMP TKIP");
					conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
					conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
					conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
					conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				}
				else if (split[2].startsWith("CCMP]"))
				{
					Log.d("Set CCMP");
					conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
					conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				}

				conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

				mainWifi.saveConfiguration();
				// addNetwork returns -1 on failure. In that case the code skips straight to the
				// manual-connection dialog.
				int netId = mainWifi.addNetwork(conf);

				if (netId != -1) {
					Log.d("Added network to the configuration");

					Log.d( "added network: " + netId);
					boolean result = mainWifi.enableNetwork(netId, true);
					mainWifi.setWifiEnabled(true);

					Log.d( "enableNetwork returned: " + result);

					if (mainWifi == null) {
						mainWifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
					}
					// Still off the camera network after 2.5 seconds, so reconnect is requested
					// once.
					if (mainWifi != null && !CameraUtils.isConnectToCameraNetwork(CameraActivity.this)) {
						// sleep to give wifi a chance to connect
						try {
							Thread.sleep(2500);
						} catch (
								InterruptedException e) {
							e.printStackTrace();
						}
						mainWifi.reconnect();
					}
					if (receiverWifi != null) {
						try {
							unregisterReceiver(CameraActivity.this.receiverWifi);
							CameraActivity.this.receiverWifi = null;
						} catch (
								IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					Log.d("addNewNetwork - Current wifi = " +mainWifi.getConnectionInfo().getSSID());

					// Once on the camera network, runLanSearch runs on the UI thread after a
					// further 5.5-second wait in the background. The method returns without
					// showing the manual dialog.
					if (CameraUtils.isConnectToCameraNetwork(CameraActivity.this))
					{
						executor.submit(new Runnable()
						{
							@Override
							public void run()
							{
								Log.d("starting task: run LAN search", Log.Category.ASYNC_TASKS);
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										txtView.setText(R.string.connecting_to_camera);
										loading_lyt.setVisibility(View.VISIBLE);
									}
								});
								// sleep to give wifi a chance to connect
								try
								{
									Thread.sleep(5500);
								}
								catch (
										InterruptedException e)
								{
									e.printStackTrace();
								}
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										runLanSearch();
									}
								});
							}
						});
						return;
					}
				}

				// Not connected to the camera network: let the user connect manually
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraActivity.this);

						alertDialogBuilder.setTitle(R.string.no_wifi_connection);
						alertDialogBuilder.setMessage(R.string.camera_please_connect_to_wifi);
						alertDialogBuilder.setNegativeButton(R.string.wifi_settings, new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Marks the camera, so that onStart shows the
								// continue-installation dialog when the user returns from system
								// wifi settings.
								client.getCamera().setInWifiSetup(true);
								// open wifi settings
								final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivityForResult(intent, 112);
							}
						});
						alertDialogBuilder.show();
					}
				});
			}
		}
	}

	/**
	 * Shows a blocking progress dialog while the slot 1 client enters settings mode. With native
	 * decoding it also captures the current frame, then opens the settings screen.
	 */
	private class OpenCameraSettings extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = Dialogs.createProgressDialog(CameraActivity.this);
			dialog.setTitle(R.string.requesting_settings);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(final Void... voids) {
			// Settings mode makes onStop and onDestroy keep the client alive while the settings
			// screen is on top.
			client.setInSettingsMode(true);
			// With native decoding, this polls every 10 ms until the TextureView yields a bitmap,
			// then stores it in gridImage for getGridImage().
			if (client.isNativeDecoding()) {
				gridImage = mView1.getBitmap();

				synchronized (this) {
					// Wait until the grid image is available
					while (gridImage == null) {
						try {
							wait(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						gridImage = mView1.getBitmap();
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			super.onPostExecute(aVoid);

			//do not post the result if the activity is finishing
			if(isFinishing()){
				return;
			}
			// The dialog is dismissed only when the activity is not finishing, and then settings
			// open.
			dialog.dismiss();

			openSettings(null);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
