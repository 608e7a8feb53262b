/*
 * Shows one zone's devices and moods as rows built by DeviceViewFactory, each also an
 * EditableView, in a LinearLayout rebuilt on every change. Edit mode starts editing on every row;
 * leaving it ends the edits before the rows are rebuilt. The add button toggles a list of device
 * kinds. Picking a kind asks for a name, takes the first free id and adds a Device to the zone,
 * and a new mood is also created on the gateway. While resumed, the activity listens to gateway
 * state changes to update the status bar.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Toasts;
import com.veltanix.smarthome.ics1000.controllers.ICS1000StateListener;
import com.veltanix.smarthome.ics1000.controllers.State;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.DeviceInterface;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.Mood;
import com.veltanix.smarthome.ics1000.models.Zone;
import com.veltanix.smarthome.ics1000.views.DeviceViewFactory;
import com.veltanix.smarthome.ics1000.views.EditableView;
import com.veltanix.smarthome.ics1000.views.StatusBar;

/**
 * One room: its devices and moods to control, started with the extra "zoneID". In edit mode the
 * rows can be renamed, moved up and deleted; the add button shows the kinds of device that can be
 * added. A long press on a device row locks or unlocks the device.
 */
public class ZoneActivity extends TraceableActivity implements ICS1000StateListener
{
	/**
	 * Device ids handed out by getFreeDeviceId run from 1 to this value.
	 */
	private static final int MAX_DEVICES = 6;
	/**
	 * Mood ids run from 1 to this value; the all-off mood holds none.
	 */
	private static final int MAX_MOODS = 3;

	/** The kinds of device offered by the add button, in the order of their names below. */
	private static final String[] DEVICE_TYPES = { DeviceInterface.DIMMER, DeviceInterface.LIGHT_SWITCH, DeviceInterface.SOCKET,
		DeviceInterface.OPEN_CLOSE, DeviceInterface.MOOD };

	private LightwaveRFController controller;
	private Zone zone;
	/**
	 * Starts false, so the first setEditing(false) in onCreate ends no edits on rows that do not
	 * exist yet.
	 */
	private boolean editing = false;

	private LinearLayout zoneItems;
	private ListView deviceTypePicker;
	private StatusBar statusBar;
	private ImageButton backButton;
	private ImageButton editButton;
	private ImageButton actionButton;
	private ImageButton doneButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zone_view);

		controller = ((ApplicationContext) getApplicationContext()).getLightwave();
		// A missing extra gives -1. When getZone finds no zone the activity finishes at once, and
		// finish() in onCreate skips onResume, so the later lifecycle code can rely on zone being
		// set.
		zone = controller.getHome().getZone(getIntent().getIntExtra("zoneID", -1));
		if (zone == null)
		{
			finish();
			return;
		}

		((TextView) findViewById(R.id.screen_title)).setText(zone.getName());

		backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		editButton = findViewById(R.id.edit_button);
		editButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setEditing(true);
			}
		});

		doneButton = findViewById(R.id.done_button);
		doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setEditing(false);
				// Edited names are kept on the phone only; the toast reminds that the cloud copy
				// needs an explicit save.
				Toast.makeText(ZoneActivity.this, R.string.ics1000_save_to_cloud_reminder, Toast.LENGTH_LONG).show();
			}
		});

		actionButton = findViewById(R.id.action_button);
		actionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deviceTypePicker.setVisibility(deviceTypePicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		// Must stay in the same order as DEVICE_TYPES, as the picked position indexes that array.
		String[] typeNames = { getString(R.string.dimmer), getString(R.string.on_off_switch), getString(R.string.socket),
			getString(R.string.open_close_switch), getString(R.string.mood) };
		deviceTypePicker = findViewById(R.id.deviceTypePicker);
		deviceTypePicker.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.name, typeNames));
		deviceTypePicker.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				deviceTypePicker.setVisibility(View.GONE);
				addDevice(DEVICE_TYPES[position]);
			}
		});
		// Hidden until the add button is pressed.
		deviceTypePicker.setVisibility(View.GONE);

		zoneItems = findViewById(R.id.zoneItems);
		statusBar = findViewById(R.id.status_bar);

		// A static reference to this screen; onDestroy clears it only while it still points here.
		Home.zoneActivity = this;
		// Runs after every view field is assigned, since it sets their visibility and builds the
		// rows.
		setEditing(false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilt on each resume so changes made on other screens show.
		recreateList();
		// Added here and removed in onPause, so state changes are handled only while the screen is
		// in front.
		controller.getGateway().addListener(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		controller.getGateway().removeListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (Home.zoneActivity == this)
			Home.zoneActivity = null;
	}

	/**
	 * Leaving edit mode writes the edited names back to the devices.
	 */
	private void setEditing(boolean editing)
	{
		if (this.editing && !editing)
		{
			// Each row ends its edit while the old views still exist. recreateList below discards
			// them, and edited names would be lost otherwise. The cast holds because every row
			// comes from DeviceViewFactory, and recreateList casts it the same way.
			for (int i = 0; i < zoneItems.getChildCount(); ++i)
				((EditableView) zoneItems.getChildAt(i)).endEdit();
		}
		this.editing = editing;

		backButton.setVisibility(editing ? View.INVISIBLE : View.VISIBLE);
		editButton.setVisibility(editing ? View.GONE : View.VISIBLE);
		actionButton.setVisibility(editing ? View.GONE : View.VISIBLE);
		doneButton.setVisibility(editing ? View.VISIBLE : View.GONE);
		// The kind list closes on every mode change.
		deviceTypePicker.setVisibility(View.GONE);

		recreateList();
	}

	/**
	 * Shows a row for each device and mood of the zone, in the zone's order.
	 */
	public void recreateList()
	{
		zoneItems.removeAllViews();
		boolean first = true;
		for (final Device device : zone.getDevices())
		{
			View view = DeviceViewFactory.getDeviceView(this, device);
			EditableView editableView = (EditableView) view;
			// In edit mode only the top row is told it is first; outside edit mode each row checks
			// its pairing instead.
			if (editing)
				editableView.startEdit(first);
			else
				editableView.checkPairing();

			// Moods get no long press, so only devices can be locked.
			if (!device.isMood())
			{
				view.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						showLockDialog(device);
						// Returning true consumes the long press, so no click follows it.
						return true;
					}
				});
			}
			zoneItems.addView(view);
			first = false;
		}
	}

	private void showLockDialog(final Device device)
	{
		String[] options = { getString(R.string.ics1000_manual_lock), getString(R.string.ics1000_full_lock), getString(R.string.ics1000_unlock) };
		new AlertDialog.Builder(this)
			.setTitle(device.getName())
			.setItems(options, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// which is the index into options: 0 is manual lock, 1 is full lock, and
					// anything else unlocks.
					switch (which)
					{
						case 0:
							// A manual lock sets only locked, a full lock sets both flags, and
							// unlock clears both; each choice is also sent to the gateway.
							device.locked = true;
							controller.getGateway().getMessageTransmitter().setManualLock(device);
							break;
						case 1:
							device.locked = true;
							device.fullyLocked = true;
							controller.getGateway().getMessageTransmitter().setFullLock(device);
							break;
						default:
							device.locked = false;
							device.fullyLocked = false;
							controller.getGateway().getMessageTransmitter().unlock(device);
							break;
					}
				}
			})
			.show();
	}

	/**
	 * Asks a name for the new device or mood and adds it to the zone with the first free id. A new
	 * device still has to be paired; a new mood stores the current settings of the zone.
	 */
	private void addDevice(final String type)
	{
		final boolean mood = type.equals(DeviceInterface.MOOD);
		// Device and mood ids come from separate ranges.
		final int id = mood ? getFreeMoodId() : getFreeDeviceId();
		// -1 means every id in the range is taken.
		if (id == -1)
		{
			Dialogs.createAlertDialog(R.string.error, R.string.maximum_number_of_devices_per_room_reached, this).show();
			return;
		}

		View view = View.inflate(this, R.layout.set_text_view, null);
		final TextView nameView = view.findViewById(R.id.name);

		new AlertDialog.Builder(this)
			.setTitle(R.string.add_device)
			.setView(view)
			.setNegativeButton(R.string.cancel, null)
			.setPositiveButton(R.string.add, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String name = nameView.getText().toString().trim();
					// A name must be 1 to 16 characters after trimming. On failure the dialog has
					// closed anyway, so the user starts the add again.
					if (name.isEmpty() || name.length() > 16)
					{
						Toasts.userMessage(ZoneActivity.this, R.string.ics1000_enter_a_valid_device_name);
						return;
					}

					if (mood)
					{
						// The id chosen before the dialog opened is used; the mood is built with
						// it and sent to the gateway at once.
						Mood newMood = new Mood(id, name, zone);
						zone.addDevice(new Device(newMood));
						controller.getGateway().getMessageTransmitter().createMood(newMood);
					}
					else
						zone.addDevice(new Device(name, id, type, false, zone));
					// The new row appears only after the rebuild.
					recreateList();
				}
			})
			.show();
	}

	private int getFreeDeviceId()
	{
		// Mood ids are ignored here. With devices 1, 2 and 4 in the zone the loop returns 3; with
		// 1 to 6 all taken it returns -1.
		for (int id = 1; id <= MAX_DEVICES; ++id)
		{
			boolean used = false;
			for (Device device : zone.getDevices())
				used |= !device.isMood() && device.getId() == id;
			if (!used)
				return id;
		}
		return -1;
	}

	private int getFreeMoodId()
	{
		for (int id = 1; id <= MAX_MOODS; ++id)
		{
			boolean used = false;
			// The all-off mood never blocks an id, so with mood 1 and the all-off mood present the
			// next id is 2.
			for (Mood mood : zone.getMoods())
				used |= !mood.isAllOff() && mood.getId() == id;
			if (!used)
				return id;
		}
		return -1;
	}

	@Override
	public void stateChanged(State oldState, final State newState)
	{
		// The status bar is changed inside runOnUiThread, since views may be changed only on the
		// UI thread; the runnable runs at once when already there.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Any state other than LOCAL is shown as remote.
				statusBar.updateRemoteUI(newState != State.LOCAL);
				// At home means the phone's current SSID equals the network name saved for the
				// home.
				statusBar.updateHomeUI(Home.getCurrentSSID().equals(controller.getHome().getSSIDName()));
			}
		});
	}
}
