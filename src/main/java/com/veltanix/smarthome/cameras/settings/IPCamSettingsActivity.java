/*
 * Builds a list of setting rows, each disabled until the camera's answer fills it, and sends one
 * request per setting when it opens. The receivedX methods store answers in a Settings object and
 * enable their rows. User changes arrive through the SettingsFragment callbacks, update Settings
 * and are sent at once, often rebuilt from the stored values. The firmware check asks the cloud
 * for a newer version, and an update runs as a chain of messages, each sent when the previous
 * answer arrives. The activity registers with the current IOTC_Client while open; close
 * unregisters it and resumes the stream.
 */
package com.veltanix.smarthome.cameras.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.cameras.IOTC_Client;
import com.veltanix.smarthome.cameras.setup.CameraWifiActivity;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Observable;
import com.veltanix.smarthome.commons.models.SectionHeader;
import com.veltanix.smarthome.commons.models.settings.ButtonSetting;
import com.veltanix.smarthome.commons.models.settings.Setting;
import com.veltanix.smarthome.commons.models.settings.SpinnerSetting;
import com.veltanix.smarthome.commons.models.settings.SwitchSetting;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.tasks.QueuedTask;
import com.veltanix.smarthome.commons.tasks.UpdateCamera;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.ViewUtils;
import com.veltanix.smarthome.ics2000.features.settings.SettingsFragment;
import com.veltanix.smarthome.views.CustomActionBar;
import com.tutk.IOTC.AVAPIs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The settings of the current camera. Each setting is asked from the camera when the screen opens
 * and sent to it as soon as it is changed; the answers come through the {@link
 * com.veltanix.smarthome.cameras.MessageHandler}.
 */
public class IPCamSettingsActivity extends TraceableActivity implements SettingsFragment.Callback,
		CustomActionBar.ActionBarListener
{
	/**
	 * Compared with camera.getModel() to choose the outdoor variants of night vision, of the
	 * requests sent and of the update check.
	 */
	private static final String MODEL_OUTDOOR = "IPCAM-3000";

	private IOTC_Client client;
	private Camera camera;
	/**
	 * Taken from the "camPos" extra, -1 when it is absent, and passed unchanged to the Wi-Fi
	 * screen.
	 */
	private int cameraNumber;
	/**
	 * True from registration with the client in onCreate until close; isInitialized reports it.
	 */
	private boolean initialized;

	/**
	 * Last known camera values: filled by the answers, changed by the user, and read to build
	 * every message sent.
	 */
	private final Settings settings = new Settings();
	/**
	 * The detection areas of the camera, sent back unchanged with every change of the motion
	 * detection.
	 */
	private int[] areaStartX;
	private int[] areaStartY;
	private int[] areaEndX;
	private int[] areaEndY;
	/**
	 * Decimal text of the firmware number from the device info, or an outdoor camera's package
	 * name; sent in the cloud check.
	 */
	private String firmwareVersion = "";
	/**
	 * Version the cloud offers, null when there is none; CheckFirmware sets it and updateFirmware
	 * sends it.
	 */
	private String availableFirmware;

	private SpinnerSetting qualitySetting;
	private SpinnerSetting flipSetting;
	private SwitchSetting nightVisionSetting;
	private SpinnerSetting nightVisionModeSetting;
	private SpinnerSetting sensitivitySetting;
	private SwitchSetting notificationsSetting;
	private SpinnerSetting intervalSetting;
	private SwitchSetting emailAlertSetting;
	private SpinnerSetting recordModeSetting;
	private SpinnerSetting recordTimeSetting;
	private Setting storageSetting;
	private ButtonSetting formatSetting;
	private Setting smtpSetting;
	private Setting ftpSetting;
	private Setting wifiSetting;
	private Setting timeZoneSetting;
	private Setting connectionSetting;
	private Setting modelSetting;
	private Setting firmwareSetting;
	private ButtonSetting updateSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_fragment_view_with_action_bar);

		CustomActionBar actionBar = findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.camera_settings));
		actionBar.hideActionButton();
		actionBar.showBackButton();
		actionBar.setViewListener(this);

		cameraNumber = getIntent().getIntExtra("camPos", -1);
		client = ApplicationContext.getInstance().getSmartHomeContext().getAccount().getCurrentCamera();
		camera = client.getCamera();

		// The setting objects must exist before the fragment receives the list built from them.
		initSettings();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content, SettingsFragment.newInstance(getSettingsList()), SettingsFragment.TAG)
				.commit();

		// Registered before the requests go out, so answers that arrive right away find this
		// screen.
		client.setInSettingsMode(true);
		client.setSettingsActivity(this);
		initialized = true;

		requestSettings();
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	private void initSettings()
	{
		// Camera-backed rows start disabled and are enabled by the answer that fills them, so
		// nothing changes before its value is known.
		qualitySetting = new SpinnerSetting(R.string.video_quality);
		qualitySetting.setItems(new ArrayList<>(Arrays.asList(VideoQuality.MAX, VideoQuality.ULTRA_HIGH,
				VideoQuality.HIGH, VideoQuality.MEDIUM, VideoQuality.LOW)));
		qualitySetting.setEnabled(false);

		flipSetting = new SpinnerSetting(R.string.image_orientation);
		flipSetting.setItems(new ArrayList<>(Arrays.asList(VideoFlip.values())));
		flipSetting.setEnabled(false);

		nightVisionSetting = new SwitchSetting(R.string.night_vision);
		nightVisionSetting.setEnabled(false);

		nightVisionModeSetting = new SpinnerSetting(R.string.night_vision);
		nightVisionModeSetting.setItems(new ArrayList<>(Arrays.asList(NightVision.values())));
		nightVisionModeSetting.setEnabled(false);

		sensitivitySetting = new SpinnerSetting(R.string.motion_sensitivity);
		sensitivitySetting.setItems(new ArrayList<>(Arrays.asList(DetectionSensitivity.values())));
		sensitivitySetting.setEnabled(false);

		notificationsSetting = new SwitchSetting(R.string.notifications);
		// Notifications are stored with the app's camera record, not on the camera, so this row is
		// ready at once.
		notificationsSetting.setChecked(camera.isNotificationsEnabled());
		notificationsSetting.notifyDataChanged();

		intervalSetting = new SpinnerSetting(R.string.notification_interval);
		intervalSetting.setItems(new ArrayList<>(Arrays.asList(NotificationInterval.values())));
		intervalSetting.setEnabled(false);

		emailAlertSetting = new SwitchSetting(R.string.email_alerts);
		emailAlertSetting.setEnabled(false);

		recordModeSetting = new SpinnerSetting(R.string.record_mode);
		recordModeSetting.setItems(new ArrayList<>(Arrays.asList(RecordMode.OFF, RecordMode.FULL_TIME, RecordMode.ALARM)));
		recordModeSetting.setEnabled(false);

		recordTimeSetting = new SpinnerSetting(R.string.record_time);
		recordTimeSetting.setItems(new ArrayList<>(Arrays.asList(MotionRecordTime.values())));
		recordTimeSetting.setEnabled(false);

		storageSetting = new Setting(R.string.sd_card, R.string.status_unknown);

		formatSetting = new ButtonSetting(R.string.format_sd_card);
		formatSetting.notifyDataChanged();

		smtpSetting = new Setting(R.string.email_server, R.string.server_not_set);
		smtpSetting.setClickable(true);
		smtpSetting.setEnabled(false);

		ftpSetting = new Setting(R.string.ftp_server, R.string.server_not_set);
		ftpSetting.setClickable(true);
		ftpSetting.setEnabled(false);

		wifiSetting = new Setting(R.string.wifi, R.string.camera_wifi_summary);
		wifiSetting.setClickable(true);
		wifiSetting.notifyDataChanged();

		// Summary from the phone's default zone, short name without daylight time.
		timeZoneSetting = new Setting(R.string.timezone, TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		timeZoneSetting.setClickable(true);
		timeZoneSetting.notifyDataChanged();

		// Read from the session once, when the screen opens.
		connectionSetting = new Setting(R.string.connection, String.valueOf(client.getSessionInfo().getConnectionMode()));
		connectionSetting.notifyDataChanged();
		modelSetting = new Setting(R.string.camera_model, camera.getModel());
		firmwareSetting = new Setting(R.string.firmware, R.string.status_unknown);

		updateSetting = new ButtonSetting(R.string.check_for_update);
		updateSetting.setEnabled(false);
	}

	private ArrayList<Observable> getSettingsList()
	{
		// An outdoor camera shows the night vision mode spinner instead of the on/off switch; the
		// rest of the list is the same.
		boolean outdoor = isOutdoorCamera();
		ArrayList<Observable> list = new ArrayList<>();

		list.add(new SectionHeader(R.string.camera_video));
		list.add(qualitySetting);
		list.add(flipSetting);
		list.add(outdoor ? nightVisionModeSetting : nightVisionSetting);

		list.add(new SectionHeader(R.string.camera_motion_detection));
		list.add(sensitivitySetting);
		list.add(notificationsSetting);
		list.add(intervalSetting);
		list.add(emailAlertSetting);

		list.add(new SectionHeader(R.string.recordings));
		list.add(recordModeSetting);
		list.add(recordTimeSetting);
		list.add(storageSetting);
		list.add(formatSetting);

		list.add(new SectionHeader(R.string.email_and_ftp));
		list.add(smtpSetting);
		list.add(ftpSetting);

		list.add(new SectionHeader(R.string.camera));
		list.add(wifiSetting);
		list.add(timeZoneSetting);
		list.add(connectionSetting);
		list.add(modelSetting);
		list.add(firmwareSetting);
		list.add(updateSetting);
		return list;
	}

	private boolean isOutdoorCamera()
	{
		return camera.getModel().equals(MODEL_OUTDOOR);
	}

	private void requestSettings()
	{
		// Every request uses the same channel payload. The fourth request depends on the model,
		// like the night vision row shown.
		byte[] channel = MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel);
		send(816, channel);
		send(802, channel);
		send(882, channel);
		send(isOutdoorCamera() ? 61487 : 866, channel);
		send(806, channel);
		send(1614, channel);
		send(786, channel);
		send(61623, channel);
		send(61509, channel);
		send(61513, channel);
		send(928, channel);
	}

	private void send(int type, byte[] data)
	{
		Log.d("AV send io control (channel: " + IOTC_Client.defaultChannel + ", message type: " + type + ")", Log.Category.IPC2000_OUTGOING_COMMUNICATION);
		AVAPIs.avSendIOCtrl(IOTC_Client.defaultChannel, type, data, data.length);
	}

	/**
	 * Leaves the settings and lets the paused stream of the camera screen go on.
	 */
	private void close()
	{
		// Cleared, and the client unregistered, before the stream resumes and the activity
		// finishes.
		initialized = false;
		client.setSettingsActivity(null);
		client.setInSettingsMode(false);
		client.pauseStreaming(false, false);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		close();
	}

	public void onCameraConnectionClosed()
	{
		close();
	}

	//==========================================================================================
	// Answers of the camera
	//==========================================================================================

	public void receivedDevInfoResp(int freeStorage, int totalStorage, int firmware, String model)
	{
		// The firmware number becomes decimal text for CheckFirmware. The update button is enabled
		// only now, once the version is known.
		firmwareVersion = String.valueOf(firmware);
		firmwareSetting.setSummary(firmwareVersion);
		firmwareSetting.notifyDataChanged();

		modelSetting.setSummary(model);
		modelSetting.notifyDataChanged();

		storageSetting.setSummary(getString(R.string.sd_card_free_x_of_x, freeStorage, totalStorage));
		storageSetting.notifyDataChanged();

		updateSetting.setEnabled(true);
		updateSetting.notifyDataChanged();
	}

	public void receivedGetVideoQuality(VideoQuality quality)
	{
		settings.setVideoQuality(quality);
		select(qualitySetting, quality);
	}

	public void receivedGetVideoModeResp(VideoFlip flip)
	{
		settings.setVideoFlip(flip);
		select(flipSetting, flip);
	}

	public void receivedGetEnvironment(EnvironmentMode environmentMode)
	{
		// The switch is on only for EnvironmentMode.NIGHT_VISION; every other mode shows it off.
		settings.setNightVisionEnabled(environmentMode == EnvironmentMode.NIGHT_VISION);
		nightVisionSetting.setChecked(settings.isNightVisionEnabled());
		nightVisionSetting.setEnabled(true);
		nightVisionSetting.notifyDataChanged();
	}

	public void receivedNightVision(EnvironmentMode environmentMode, NightVision nightVision, int day, int night)
	{
		settings.setNightVisionEnabled(environmentMode == EnvironmentMode.NIGHT_VISION);
		settings.setNightVisionMode(nightVision);
		settings.setNightVisionDayNightSetting(day, night);
		// day and night are minutes since midnight, shown night first: night 1170 and day 420 give
		// "19:30 - 07:00". Locale.US keeps the digits ASCII; other modes clear the summary.
		nightVisionModeSetting.setSummary(nightVision == NightVision.TIME
				? String.format(Locale.US, "%02d:%02d - %02d:%02d", night / 60, night % 60, day / 60, day % 60)
				: null);
		select(nightVisionModeSetting, nightVision);
	}

	public void receivedGetMotionDetectResp(DetectionSensitivity sensitivity, boolean emailEnabled, int[] startX,
											int[] startY, int[] endX, int[] endY)
	{
		// The areas are kept only to be sent back by sendMotionDetection.
		areaStartX = startX;
		areaStartY = startY;
		areaEndX = endX;
		areaEndY = endY;
		settings.setDetectionSensitivity(sensitivity);
		settings.enableEmail(emailEnabled);
		select(sensitivitySetting, sensitivity);

		emailAlertSetting.setChecked(emailEnabled);
		emailAlertSetting.setEnabled(true);
		emailAlertSetting.notifyDataChanged();
	}

	public void receivedNotificationIntervalResp(NotificationInterval interval)
	{
		settings.setNotificationInterval(interval);
		select(intervalSetting, interval);
	}

	public void receivedGetRecord(RecordMode recordMode)
	{
		settings.setRecordMode(recordMode);
		select(recordModeSetting, recordMode);
		// Both record mode and SD config refresh the record time, because its list and its value
		// depend on both.
		updateRecordTime();
	}

	public void receivedGetSDConfig(MessageTypes.SMsgAVIoctrlSetSDCFG sdSettings)
	{
		settings.setSDSettings(sdSettings);
		updateRecordTime();
	}

	/**
	 * The record time is the length of a motion recording in seconds, or of one file of continuous
	 * recording in minutes.
	 */
	private void updateRecordTime()
	{
		MessageTypes.SMsgAVIoctrlSetSDCFG sdSettings = settings.getSDSettings();
		// Full-time recording lists ContinuousRecordTime and selects continuousRecordTime. Every
		// other mode, OFF included, lists MotionRecordTime.
		if (settings.getRecordMode() == RecordMode.FULL_TIME)
		{
			recordTimeSetting.setItems(new ArrayList<>(Arrays.asList(ContinuousRecordTime.values())));
			recordTimeSetting.setSelectedItem(ContinuousRecordTime.valueOf(sdSettings.continuousRecordTime));
		}
		else
		{
			recordTimeSetting.setItems(new ArrayList<>(Arrays.asList(MotionRecordTime.values())));
			recordTimeSetting.setSelectedItem(MotionRecordTime.valueOf(sdSettings.motionRecordTime));
		}
		// Disabled while the mode is unknown or OFF.
		recordTimeSetting.setEnabled(settings.getRecordMode() != null && settings.getRecordMode() != RecordMode.OFF);
		recordTimeSetting.notifyDataChanged();
	}

	public void receivedSmtpSettingsResp(MessageTypes.SMsgAVIoctrlSmtpCfg smtp)
	{
		settings.setSmtpSettings(new SmtpSettings(smtp));
		showServer(smtpSetting, settings.getSmtpSettings().isSmtpEnabled(), settings.getSmtpSettings().getSmtpServer());
	}

	public void receivedFtpSettingsResp(MessageTypes.SMsgAVIoctrlFtpSettings ftp)
	{
		settings.setFtpSettings(new FtpSettings(ftp));
		showServer(ftpSetting, settings.getFtpSettings().isFtpEnabled(), settings.getFtpSettings().getServerAddr());
	}

	private void showServer(Setting setting, boolean enabled, String server)
	{
		// The server shows only when it is enabled and non-empty; a disabled server with an
		// address still reads "not set". The row is enabled either way.
		if (enabled && !TextUtils.isEmpty(server))
		{
			setting.setSummary(server);
		}
		else
		{
			setting.setSummary(R.string.server_not_set);
		}
		setting.setEnabled(true);
		setting.notifyDataChanged();
	}

	public void onFormatSuccess()
	{
		Toast.makeText(this, R.string.sd_card_formatted, Toast.LENGTH_LONG).show();
		// Asks for the device info again, so the storage summary shows the formatted card.
		send(816, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel));
	}

	public void onFormatFailed()
	{
		Toast.makeText(this, R.string.sd_card_format_failed, Toast.LENGTH_LONG).show();
	}

	private void select(SpinnerSetting setting, Object item)
	{
		setting.setSelectedItem(item);
		setting.setEnabled(true);
		setting.notifyDataChanged();
	}

	//==========================================================================================
	// Firmware
	//==========================================================================================

	/**
	 * The name of the firmware package of an outdoor camera, which is its version.
	 */
	public void checkOutdoorCamUpdateAvailable2(String packageName)
	{
		// Replaces the number from the device info before the cloud check.
		firmwareVersion = packageName;
		new CheckFirmware().execute();
	}

	/**
	 * Starts the update of the camera to the available firmware: the camera is told where to find
	 * it, downloads and checks it, and installs it.
	 */
	public void updateFirmware()
	{
		// Disabled so the update cannot be started twice; the next device info enables it again.
		updateSetting.setEnabled(false);
		updateSetting.notifyDataChanged();
		firmwareSetting.setSummary(R.string.updating_firmware);
		firmwareSetting.notifyDataChanged();
		// First message of the chain 1505, 1507, 1509, 1511, 1513. Each later one is sent by the
		// method below that handles the previous answer.
		send(1505, MessageTypes.SMsgAVIoctrlOtaReq.parseContent(availableFirmware));
	}

	public void updateConfigReceived()
	{
		send(1507, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel));
	}

	public void fileDownloadResp()
	{
		send(1509, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel));
	}

	public void fileOkCheck(byte[] data)
	{
		// A zero first byte lets the update go on. Any other value ends it and asks for the device
		// info, which enables the update button again.
		if (data[0] == 0)
		{
			send(1511, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel));
		}
		else
		{
			Toast.makeText(this, R.string.firmware_update_failed, Toast.LENGTH_LONG).show();
			send(816, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel));
		}
	}

	public void updateResp()
	{
		send(1513, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel));
	}

	public void updateCheckResp()
	{
		Toast.makeText(this, R.string.firmware_updated, Toast.LENGTH_LONG).show();
		// The fresh device info shows the new firmware number.
		send(816, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel));
	}

	/**
	 * Asks the cloud whether newer firmware exists for the camera's model and version.
	 */
	private class CheckFirmware extends QueuedTask<Void, Void>
	{
		CheckFirmware()
		{
			super(IPCamSettingsActivity.this);
		}

		@Override
		protected Integer call() throws Exception
		{
			// Sends the account's e-mail and password, the model, firmwareVersion and the UID. A
			// response that is not OK returns its own code instead of 200.
			Account account = getAccount();
			HttpResponse response = HttpFactory.checkCameraFirmwareVersion(account.getEmail(), account.getPassword(),
					camera.getModel(), firmwareVersion, camera.getUID()).execute();
			if (!response.isOk())
			{
				return response.getResponseCode();
			}
			JsonObject json = new JsonParser().parse(response.getBody()).getAsJsonObject();
			// Written here and read by onSuccess: the "version" text when "update_available" is
			// true, otherwise null.
			availableFirmware = json.get("update_available").getAsBoolean() ? json.get("version").getAsString() : null;
			return 200;
		}

		@Override
		protected void onSuccess()
		{
			if (availableFirmware == null)
			{
				Toast.makeText(IPCamSettingsActivity.this, R.string.firmware_up_to_date, Toast.LENGTH_LONG).show();
				return;
			}
			new AlertDialog.Builder(IPCamSettingsActivity.this)
					.setTitle(R.string.firmware)
					.setMessage(getString(R.string.firmware_update_available_x, availableFirmware))
					.setPositiveButton(R.string.update, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							updateFirmware();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}

		@Override
		protected void onError(Integer errorCode)
		{
			Toast.makeText(IPCamSettingsActivity.this, R.string.server_not_reachable, Toast.LENGTH_LONG).show();
		}
	}

	//==========================================================================================
	// Changes made by the user
	//==========================================================================================

	@Override
	public void onItemSelected(@NonNull SpinnerSetting setting, int position)
	{
		// Selecting the position already shown sends nothing.
		if (position == setting.getSelectedItemPosition())
		{
			return;
		}
		// The position is stored first, so getSelectedItem returns the newly chosen item.
		setting.setSelectedItemPosition(position);
		Object item = setting.getSelectedItem();

		if (setting == qualitySetting)
		{
			settings.setVideoQuality((VideoQuality) item);
			send(800, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel,
					(byte) settings.getVideoQuality().getValue()));
			// The client also gets the quality and passes it to its video thread, if one is
			// running.
			client.setVideoQuality(settings.getVideoQuality());
		}
		else if (setting == flipSetting)
		{
			settings.setVideoFlip((VideoFlip) item);
			send(880, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel,
					(byte) settings.getVideoFlip().getValue()));
		}
		else if (setting == nightVisionModeSetting)
		{
			settings.setNightVisionMode((NightVision) item);
			sendNightVision();
		}
		else if (setting == sensitivitySetting)
		{
			settings.setDetectionSensitivity((DetectionSensitivity) item);
			sendMotionDetection();
		}
		else if (setting == intervalSetting)
		{
			settings.setNotificationInterval((NotificationInterval) item);
			send(1612, MessageTypes.SMsgAVIoctrlInterval.parseContent(settings.getNotificationInterval().getValue()));
		}
		else if (setting == recordModeSetting)
		{
			settings.setRecordMode((RecordMode) item);
			send(784, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel,
					settings.getRecordMode().getValue()));
			// A new mode swaps the record time list between motion and continuous values.
			updateRecordTime();
		}
		else if (setting == recordTimeSetting)
		{
			MessageTypes.SMsgAVIoctrlSetSDCFG sdSettings = settings.getSDSettings();
			// The item's type tells which SD config field changes; the whole config is sent, with
			// the other field unchanged.
			if (item instanceof ContinuousRecordTime)
			{
				sdSettings.continuousRecordTime = ((ContinuousRecordTime) item).getValue();
			}
			else
			{
				sdSettings.motionRecordTime = ((MotionRecordTime) item).getValue();
			}
			settings.setSDSettings(sdSettings);
			send(61621, sdSettings.toByteArray());
		}
	}

	@Override
	public void onCheckedChanged(@NonNull SwitchSetting setting, boolean isChecked)
	{
		// Stored in the row before sending, so the row matches the switch.
		setting.setChecked(isChecked);
		if (setting == nightVisionSetting)
		{
			settings.setNightVisionEnabled(isChecked);
			// Settings turns the on/off switch into an environment mode value.
			send(864, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel,
					(byte) settings.getEnvironmentMode().getValue()));
		}
		else if (setting == emailAlertSetting)
		{
			settings.enableEmail(isChecked);
			sendMotionDetection();
		}
		else if (setting == notificationsSetting)
		{
			// Saved to the app's camera record through UpdateCamera; nothing is sent to the
			// camera.
			camera.setEnableNotifications(isChecked);
			new UpdateCamera(this, camera).execute();
		}
	}

	private void sendMotionDetection()
	{
		// Rebuilt from the stored values each time, so changing sensitivity or e-mail keeps the
		// other one, the FTP flag and the areas.
		byte[] data = MessageTypes.SMsgAVIoctrlSetMotionDetectReq.parseContent(IOTC_Client.defaultChannel,
				settings.getDetectionSensitivity().getValue(), settings.isEmailEnabled(), settings.getFtpSettings().isFtpEnabled(),
				areaStartX, areaStartY, areaEndX, areaEndY);
		send(804, data);
	}

	private void sendNightVision()
	{
		// Mode, on/off state and both times always go together in one message.
		send(61485, MessageTypes.SMsgAVIoctrlIrKey.parseContent(settings.getNightVisionMode(),
				settings.isNightVisionEnabled(), settings.getDay(), settings.getNight()));
	}

	@Override
	public void onButtonPressed(@NonNull ButtonSetting setting)
	{
		if (setting == formatSetting)
		{
			new AlertDialog.Builder(this)
					.setTitle(R.string.format_sd_card)
					.setMessage(R.string.format_sd_card_message)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Sent only after confirmation; the result comes back through
							// onFormatSuccess or onFormatFailed.
							send(896, MessageTypes.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
		else if (setting == updateSetting)
		{
			// Outdoor cameras first report a package name, which reaches
			// checkOutdoorCamUpdateAvailable2; the others check at once with firmwareVersion from
			// the device info.
			if (isOutdoorCamera())
			{
				send(61866, MessageTypes.SMsgAVIoctrlChannelValue.parseContent(IOTC_Client.defaultChannel));
			}
			else
			{
				new CheckFirmware().execute();
			}
		}
	}

	@Override
	public void onSettingPressed(@NonNull Setting setting)
	{
		if (setting == smtpSetting)
		{
			editSmtpSettings();
		}
		else if (setting == ftpSetting)
		{
			editFtpSettings();
		}
		else if (setting == wifiSetting)
		{
			Intent intent = new Intent(this, CameraWifiActivity.class);
			intent.putExtra("camPos", cameraNumber);
			intent.putExtra("uid", camera.getUID());
			startActivity(intent);
		}
		else if (setting == timeZoneSetting)
		{
			// The zone's current offset in minutes, daylight saving included: 3600000 ms gives 60.
			// The toast shows without waiting for an answer.
			int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
			send(944, MessageTypes.SMsgAVIoctrlTimeZone.parseContent(minutes));
			Toast.makeText(this, R.string.camera_time_zone_set, Toast.LENGTH_LONG).show();
		}
	}

	private void editSmtpSettings()
	{
		final SmtpSettings smtp = settings.getSmtpSettings();
		final Form form = new Form();
		final CheckBox enabled = form.addCheckBox(R.string.email_alerts, smtp.isSmtpEnabled());
		final EditText server = form.addField(R.string.email_server, smtp.getSmtpServer(), InputType.TYPE_CLASS_TEXT);
		final EditText port = form.addField(R.string.server_port, String.valueOf(smtp.getSmtpPort()), InputType.TYPE_CLASS_NUMBER);
		final EditText user = form.addField(R.string.server_user, smtp.getUser(), InputType.TYPE_CLASS_TEXT);
		final EditText password = form.addField(R.string.password, smtp.getPwd(),
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText sender = form.addField(R.string.email_sender, smtp.getFromAddr(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText recipient = form.addField(R.string.email_recipient, smtp.getToAddr1(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final CheckBox ssl = form.addCheckBox(R.string.email_use_ssl, smtp.isSSLEnabled());

		form.show(R.string.email_server, new Runnable()
		{
			@Override
			public void run()
			{
				// Save writes into the object getSmtpSettings returned, then sends it and
				// refreshes the row.
				smtp.enableSmtp(enabled.isChecked());
				smtp.setSmtpServer(server.getText().toString());
				smtp.setSmtp_port(parsePort(port));
				smtp.setUser(user.getText().toString());
				// Authentication is on only when a user name is given.
				smtp.enableAuth(!TextUtils.isEmpty(smtp.getUser()));
				smtp.setPwd(password.getText().toString());
				smtp.setFromAddr(sender.getText().toString());
				// The sender name is always the camera's name; the form has no field for it.
				smtp.setFromName(camera.getName());
				smtp.setToAddr1(recipient.getText().toString());
				smtp.enableSSL(ssl.isChecked());
				send(61507, MessageTypes.SMsgAVIoctrlSmtpCfg.parseContent(smtp));
				showServer(smtpSetting, smtp.isSmtpEnabled(), smtp.getSmtpServer());
			}
		});
	}

	private void editFtpSettings()
	{
		final FtpSettings ftp = settings.getFtpSettings();
		final Form form = new Form();
		final CheckBox enabled = form.addCheckBox(R.string.ftp_upload, ftp.isFtpEnabled());
		final EditText server = form.addField(R.string.ftp_server, ftp.getServerAddr(), InputType.TYPE_CLASS_TEXT);
		final EditText port = form.addField(R.string.server_port, String.valueOf(ftp.getFtpPort()), InputType.TYPE_CLASS_NUMBER);
		final EditText user = form.addField(R.string.server_user, ftp.getUser(), InputType.TYPE_CLASS_TEXT);
		final EditText password = form.addField(R.string.password, ftp.getPwd(),
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText directory = form.addField(R.string.ftp_folder, ftp.getDirectory(), InputType.TYPE_CLASS_TEXT);

		form.show(R.string.ftp_server, new Runnable()
		{
			@Override
			public void run()
			{
				ftp.enableFtp(enabled.isChecked());
				ftp.setServerAddr(server.getText().toString());
				ftp.setFtpPort(parsePort(port));
				ftp.setUser(user.getText().toString());
				ftp.setPwd(password.getText().toString());
				ftp.setDirectory(directory.getText().toString());
				// Stored again before sending, so sendMotionDetection reads the new FTP flag.
				settings.setFtpSettings(ftp);
				send(61511, MessageTypes.SMsgAVIoctrlFtpSettings.parseContent(ftp));
				showServer(ftpSetting, ftp.isFtpEnabled(), ftp.getServerAddr());
			}
		});
	}

	private static int parsePort(EditText field)
	{
		try
		{
			// "abc", "" or a number beyond the int range all throw, and each gives port 0.
			return Integer.parseInt(field.getText().toString());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * A dialog with a column of fields, for the mail and FTP servers.
	 */
	private class Form
	{
		/**
		 * One layout per form, filled by the add methods in call order and shown by show.
		 */
		private final LinearLayout layout = new LinearLayout(IPCamSettingsActivity.this);

		Form()
		{
			// 16 dp converted to pixels, applied on every side except the bottom.
			int padding = ViewUtils.getPixels(16, IPCamSettingsActivity.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, 0);
		}

		CheckBox addCheckBox(int label, boolean checked)
		{
			CheckBox checkBox = new CheckBox(IPCamSettingsActivity.this);
			checkBox.setText(label);
			checkBox.setChecked(checked);
			layout.addView(checkBox);
			return checkBox;
		}

		EditText addField(int hint, String text, int inputType)
		{
			EditText field = new EditText(IPCamSettingsActivity.this);
			field.setHint(hint);
			field.setInputType(inputType);
			field.setText(text);
			layout.addView(field);
			return field;
		}

		void show(int title, final Runnable onSave)
		{
			new AlertDialog.Builder(IPCamSettingsActivity.this)
					.setTitle(title)
					.setView(layout)
					.setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Runs only on Save; Cancel closes the dialog and leaves the settings
							// untouched.
							onSave.run();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}

	//==========================================================================================
	// Action bar
	//==========================================================================================

	@Override
	public void onAddPressed()
	{
		// not used in this screen
	}

	@Override
	public void onDonePressed()
	{
		// not used in this screen
	}

	@Override
	public void onEditPressed()
	{
		// not used in this screen
	}

	@Override
	public void onWarningPressed()
	{
		// not used in this screen
	}
}
