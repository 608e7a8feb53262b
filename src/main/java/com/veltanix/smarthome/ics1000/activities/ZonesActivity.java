/*
 * Shows the home's rooms (zones) as a list that switches between a browse mode, where tapping a
 * row opens that zone, and an edit mode for renaming, deleting, reordering and adding zones.
 * Renames are staged in the adapter's map and are written to the zones only when Done is pressed;
 * delete, move-up and add change the Home model at once and then rebuild the list. The activity
 * also fires the arrive-home and leave-home events and keeps the home and remote indicators and
 * the at-home checkbox in line with the gateway state. Gateway state callbacks are received only
 * between onResume and onPause.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Dialogs;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.Toasts;
import com.veltanix.smarthome.ics1000.controllers.ICS1000StateListener;
import com.veltanix.smarthome.ics1000.controllers.State;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.Zone;
import com.veltanix.smarthome.ics1000.utils.Ics1000Preferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ZonesActivity extends TraceableActivity implements ICS1000StateListener
{
	/**
	 * Read by every row in getView to pick the edit layout or the browse layout, so it must be set
	 * before recreateList runs.
	 */
	private boolean editing = false;

	/**
	 * Fetched from the application context here and fetched again in onResume, so the activity
	 * always works on the controller the application currently holds.
	 */
	private LightwaveRFController controller;

	private TextView titleTextView;
	private ImageButton backButton;
	private ImageButton editButton;
	private ImageButton actionButton;
	private ImageButton doneButton;

	/**
	 * Replaced by every recreateList call, so any renames staged in the old adapter are lost
	 * unless editZones ran first.
	 */
	private ZoneArrayAdapter zones;
	private ImageView remote_img;
	private ImageView home_img;
	private CheckBox athome_chk;
	private RelativeLayout switch_lyt;
	private Button homeButton;
	private Button awayButton;
	/**
	 * Written by stateChanged: true whenever the gateway state is anything other than LOCAL.
	 */
	private boolean remote;
	private boolean home;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zones_view);

		this.controller = ((ApplicationContext) getApplicationContext()).getLightwave();
		this.setupHeader();
		this.remote_img = findViewById(R.id.remote);
		this.home_img = findViewById(R.id.home);

		athome_chk = findViewById(R.id.athome_chk);
		athome_chk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Records the user's choice in static Home fields; updateUI_rn then prefers this
				// choice over the SSID-based guess. Remote mode is forced to the opposite of the
				// checked state.
				Home.atHomeClicked = true;
				Home.atHome = athome_chk.isChecked();
				controller.getGateway().setRemoteForced(!athome_chk.isChecked());
			}
		});

		homeButton = findViewById(R.id.zoneHomeProfileButton);
		homeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("Arrive Home pressed");

				// If the home event has no actions, the editor opens instead of queuing an event
				// that would do nothing. Nothing happens when the home has no such event.
				Event home = controller.getHome().getHomeEvent();
				if (home != null)
				{
					if (home.getActions().size() == 0)
					{
						editEvent(home);
					}
					else
					{
						controller.getGateway().getMessageTransmitter().queue(home);
						Toast.makeText(ZonesActivity.this, R.string.scene_triggered, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		awayButton = findViewById(R.id.zoneAwayProfileButton);
		awayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.d("Leave Home pressed");
				// Same rule as the home button: an empty leave-home event opens the editor, and
				// one with actions is queued for sending.
				Event away = controller.getHome().getAwayEvent();
				if (away != null)
				{
					if (away.getActions().size() == 0)
					{
						editEvent(away);
					}
					else
					{
						controller.getGateway().getMessageTransmitter().queue(away);
						Toast.makeText(ZonesActivity.this, R.string.scene_triggered, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});



		switch_lyt = findViewById(R.id.switch_lyt);
		// Starts hidden; onResume shows it or keeps it hidden according to the stored preference.
		switch_lyt.setVisibility(View.GONE);

	}

	private void setupHeader()
	{
		this.titleTextView = findViewById(R.id.screen_title);
		this.titleTextView.setText(R.string.rooms);

		this.backButton = findViewById(R.id.back_button);
		this.backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dropping the staged renames before rebuilding the list discards any edits the
				// user typed, leaving the zones untouched.
				zones.discardNameChanges();
				setEditing(false);
				recreateList();
			}
		});

		this.editButton = findViewById(R.id.edit_button);
		this.editButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setEditing(true);
				recreateList();
			}
		});

		this.actionButton = findViewById(R.id.action_button);
		this.actionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Eight zones is the limit, the same range getFreeZoneId searches (ids 1 to 8), so
				// addZone always finds a free id from here.
				if (controller.getHome().getZones().size() < 8)
				{
					addZone();
				}
				else
				{
					Dialogs.createAlertDialog(R.string.error, R.string.rooms_maximum_reached, ZonesActivity.this).show();
				}
			}
		});

		this.doneButton = findViewById(R.id.done_button);
		this.doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The staged renames must be applied before recreateList, because it builds a new
				// adapter and the map of pending names goes with the old one.
				editZones();
				setEditing(false);
				recreateList();
				Toast.makeText(ZonesActivity.this, R.string.ics1000_save_to_cloud_reminder, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Switches only the header buttons; the caller must call recreateList so the rows pick up the
	 * new mode.
	 */
	private void setEditing(boolean flag)
	{
		this.editing = flag;

		if (this.editing)
		{
			this.backButton.setImageResource(R.drawable.icon_back_unselected);
			this.backButton.setVisibility(View.VISIBLE);
			this.editButton.setVisibility(View.GONE);
			this.actionButton.setVisibility(View.GONE);
			this.doneButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.backButton.setImageResource(R.drawable.icon_edit_unselected);
			this.backButton.setVisibility(View.INVISIBLE);
			this.editButton.setVisibility(View.VISIBLE);
			this.actionButton.setVisibility(View.VISIBLE);
			this.doneButton.setVisibility(View.GONE);
		}
	}

	private void editEvent(Event event)
	{
		Intent intent = new Intent(this, EventActionsActivity.class);
		intent.putExtra("eventName", event.getName());
		intent.putExtra("mode", 2);
		startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Listing first and then registering means the list reflects the current model before any
		// state callback arrives; onPause removes the listener again.
		this.controller = ((ApplicationContext) getApplicationContext()).getLightwave();

		this.setEditing(false);
		this.recreateList();
		this.controller.getGateway().addListener(this);

		SharedPreferences settings = getSharedPreferences(Home.getPreferencesFileName(), 0);
		// Defaults to showing the panel when the preference has never been written.
		boolean show_switch_panel = settings.getBoolean("showSwitchPanel", true);

		if (show_switch_panel)
			switch_lyt.setVisibility(View.VISIBLE);
		else
			switch_lyt.setVisibility(View.GONE);

		// The manual at-home checkbox is offered only when the home has no SSID set. It is enabled
		// only if the gateway reports a switch, and otherwise drawn at half opacity.
		if (TextUtils.isEmpty(this.controller.getHome().getSSIDName()))
		{
			this.athome_chk.setVisibility(View.VISIBLE);
			if (this.controller.getGateway().isSwitchAvailable())
			{
				athome_chk.setEnabled(true);
				athome_chk.setAlpha(1f);
			}
			else
			{
				athome_chk.setEnabled(false);
				athome_chk.setAlpha(0.5f);
			}
		}

		final Calendar cal = Calendar.getInstance();
		// Builds two-digit day/month/year text; the month gets 1 added because Calendar months
		// count from 0, and 2000 is subtracted from the year to leave two digits.
		String today = String.format("%02d/%02d/%02d", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR) - 2000);
		if (!this.controller.getData().getDawnDuskUpdateDate().equals(today))
		{

		}

	}

	@SuppressWarnings("unused")
	private int getDST()
	{
		// Returns 1 only when the default time zone uses daylight time and the current instant
		// falls inside it, and 0 otherwise.
		int value = 0;
		TimeZone tz = Calendar.getInstance().getTimeZone();

		if (tz.useDaylightTime() && tz.inDaylightTime(Calendar.getInstance().getTime()))
		{
			value = 1;
		}

		return value;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		this.controller.getGateway().removeListener(this);
	}

	@Override
	public void stateChanged(final State oldState, final State newState)
	{
		// The device counts as home unless the gateway's wifi check passes and the current SSID
		// differs from the home's configured SSID.
		boolean isHome = true;
		if (this.controller.getGateway().checkWifiIfNotNull())
		{
			Ics1000Preferences prefs = new Ics1000Preferences(this);
			if (!prefs.getCurrentSSIDName().equals(this.controller.getHome().getSSIDName()))
			{
				isHome = false;
			}
		}
		this.remote = newState != State.LOCAL;
		this.home = isHome;
		// A final copy is needed so the anonymous Runnable can capture the value. The view updates
		// go through runOnUiThread whatever thread delivers the callback.
		final boolean isHome_ = isHome;
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				ImageView home_img = findViewById(R.id.home);
				home_img.setImageResource(isHome_ ? R.drawable.icon_wifi_home : R.drawable.icon_home2);
				ImageView remote_img = findViewById(R.id.remote);
				remote_img.setImageResource(newState == State.LOCAL ? R.drawable.icon_wifi : R.drawable.icon_wifi0002);
			}
		});

	}

	private void recreateList()
	{
		// The rows always follow the order of Home's zone list, so moveZoneUp only shows up after
		// this rebuild.
		this.zones = new ZoneArrayAdapter();

		((ListView) this.findViewById(R.id.zones_list)).setAdapter(this.zones);

		for (Zone zone : this.controller.getHome().getZones())
		{
			this.zones.add(zone);
		}
	}

	private void addZone()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(String.format("%s %s", this.getString(R.string.add), this.getString(R.string.room)));

		View view = View.inflate(this, R.layout.set_text_view, null);
		final TextView deviceNameView = view.findViewById(R.id.name);

		builder.setView(view);

		builder.setPositiveButton(this.getResources().getString(R.string.add), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				String name = deviceNameView.getText().toString();
				// A new name must be non-empty, at most 16 characters and not already used by a
				// zone. An invalid name only produces a message, and the dialog still closes.
				if (controller.getHome().containsZoneName(name) || name.isEmpty() || name.length() > 16)
				{
					// error
					Toasts.userMessage(ZonesActivity.this, R.string.enter_a_valid_room_name);
				}
				else
				{
					// Takes the lowest unused id, so deleting zone 2 and then adding a zone reuses
					// id 2.
					int id = getFreeZoneId();
					final Zone zone = new Zone(name, id);
					controller.getHome().addZone(zone);
					recreateList();
				}
			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// no-op
			}
		});

		builder.show();
	}

	private int getFreeZoneId()
	{
		// Checks ids 1 through 8 in order; with zones 1, 2 and 4 present it returns 3, and it
		// returns -1 when all eight are used.
		for (int id = 1; id < 9; ++id)
		{
			if (!controller.getHome().containsZoneWithID(id))
			{
				return id;
			}
		}

		return -1;
	}

	public void editZones()
	{
		// Each entry was put there by ZoneNameChangeWatcher, so it holds a name that differs from
		// the zone's name and passed the length and uniqueness checks when it was typed.
		for (Zone zone : this.zones.getNameChanges().keySet())
		{
			zone.setName(this.zones.getNameChanges().get(zone));
		}
	}

	private class ZoneArrayAdapter extends ArrayAdapter<Zone>
	{
		/**
		 * Pending renames keyed by the Zone object; an entry exists only while the typed text is
		 * valid and different from the zone's current name.
		 */
		private Map<Zone, String> nameChanges = new HashMap<Zone, String>();

		public ZoneArrayAdapter()
		{
			super(ZonesActivity.this, R.layout.editable_text_item, R.id.item_name_view);
		}

		public Map<Zone, String> getNameChanges()
		{
			return this.nameChanges;
		}

		public void discardNameChanges()
		{
			this.nameChanges.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final Zone zone = this.getItem(position);
			// A fresh row is inflated on every call and convertView is never reused, so each row's
			// EditText has exactly one watcher, bound to its own zone.
			View view = View.inflate(ZonesActivity.this, R.layout.editable_text_item, null);
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(ZonesActivity.this, ZoneActivity.class);
					intent.putExtra("zoneID", zone.getId());
					startActivity(intent);
				}
			});

			TextView nameView = view.findViewById(R.id.item_name_view);
			nameView.setText(zone.getName());

			EditText editView = view.findViewById(R.id.item_view);
			editView.setText(zone.getName());
			// Added after setText, so filling in the starting text does not go through the
			// watcher.
			editView.addTextChangedListener(new ZoneNameChangeWatcher(zone));

			ImageButton deleteButton = view.findViewById(R.id.delete_button);
			deleteButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Deletion takes effect on the Home model at once; the Back button does not
					// undo it, because Back only clears staged renames.
					controller.getHome().removeZone(zone);
					recreateList();
				}
			});

			ImageButton upButton = view.findViewById(R.id.up_button);
			upButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					controller.getHome().moveZoneUp(zone);
					recreateList();
				}
			});

			ImageView imageViewRightArrow;

			imageViewRightArrow = view.findViewById(R.id.arrow_right);

			if (editing)
			{
				nameView.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
				// The first row has nowhere to move up, so its up button is hidden.
				upButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
				editView.setVisibility(View.VISIBLE);
				imageViewRightArrow.setVisibility(View.GONE);
			}
			else
			{
				nameView.setVisibility(View.VISIBLE);
				imageViewRightArrow.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.GONE);
				upButton.setVisibility(View.GONE);
				editView.setVisibility(View.GONE);

				String newName = ((TextView) view.findViewById(R.id.item_view)).getText().toString();
				if (!zone.getName().equals(newName))
				{
					((TextView) view.findViewById(R.id.item_name_view)).setText(newName);
					zone.setName(newName);
				}

				// Leaving edit mode hides any soft keyboard still open for the row's edit field.
				InputMethodManager imm = (InputMethodManager) ZonesActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);

			}

			return view;
		}

		/**
		 * Keeps the adapter's nameChanges entry for one zone in step with what the user types into
		 * that zone's row.
		 */
		private class ZoneNameChangeWatcher implements TextWatcher
		{
			private Zone zone;

			private ZoneNameChangeWatcher(Zone zone)
			{
				this.zone = zone;
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String newName = s.toString();
				// Text equal to the current name is always accepted and clears the entry.
				// Otherwise the text must be non-empty, at most 16 characters and unused, or the
				// entry is removed and a message shows; clearing the field shows that message once
				// per keystroke.
				if (!newName.equals(this.zone.getName()) && (newName.isEmpty() || newName.length() > 16 || controller.getHome().containsZoneName(newName)))
				{
					ZoneArrayAdapter.this.nameChanges.remove(this.zone);
					Toasts.userMessage(ZonesActivity.this, R.string.enter_a_valid_room_name);
				}
				else
				{
					if (!s.toString().equals(this.zone.getName()))
					{
						ZoneArrayAdapter.this.nameChanges.put(this.zone, s.toString());
					}
					else
					{
						ZoneArrayAdapter.this.nameChanges.remove(this.zone);
					}
				}
			}
		}
	}

	// Hides the soft keyboard when a touch ends outside the focused text field.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		View v = getCurrentFocus();
		// The event is dispatched first, so focus may move; the focused view is read again
		// afterwards, and the check stops if nothing is focused.
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText)
		{
			View w = getCurrentFocus();
			if (w == null)
				return ret;
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the raw screen touch into the focused view's parent coordinates so it can
			// be compared with its left/right/top/bottom. Example: view left 20, on-screen x 100,
			// raw x 150 gives x 70, which counts as inside if 70 is below getRight().
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			// Only the final ACTION_UP of a gesture outside the field closes the keyboard; down
			// and move events leave it open.
			if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * Handler and runnable that refresh the at-home checkbox and home icon when the runnable is
	 * posted to this handler.
	 */
	private final Handler updateUI_hdlr = new Handler();

	private final Runnable updateUI_rn = new Runnable()
	{

		@Override
		public void run()
		{

			if (TextUtils.isEmpty(controller.getHome().getSSIDName()))
			{
				athome_chk.setVisibility(View.VISIBLE);
				if (controller.getGateway().isSwitchAvailable())
				{
					athome_chk.setEnabled(true);
					athome_chk.setAlpha(1f);
				}
				else
				{
					athome_chk.setEnabled(false);
					athome_chk.setAlpha(0.5f);
				}
			}
			else
			{
				// With a home SSID configured, the home icon is shown and the checkbox is hidden
				// only while the phone reports a real SSID ("no wifi" excluded), the wifi check
				// passes and that SSID matches the home's.
				home_img.setVisibility(View.VISIBLE);

				if (!Home.getCurrentSSID().isEmpty() &&
					!Home.getCurrentSSID().equals("no wifi") &&
					controller.getGateway().checkWifiIfNotNull() && Home.getCurrentSSID().equals(controller.getHome().getSSIDName()))
					athome_chk.setVisibility(View.INVISIBLE);
				else
					athome_chk.setVisibility(View.VISIBLE);
			}

			// Once the user has clicked the checkbox, their stored choice wins. Otherwise it is
			// checked only when the gateway is not remote and the current SSID equals the home's
			// SSID.
			if (Home.atHomeClicked)
			{
				athome_chk.setChecked(Home.atHome);
			}
			else
			{
				athome_chk.setChecked(controller.getGateway().isRemote() || !Home.getCurrentSSID().equals(controller.getHome().getSSIDName()) ? false : true);
			}

		}
	};

}
