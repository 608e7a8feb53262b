/*
 * Shows a stored event with hour, minute and weekday wheels and, in control mode, buttons to run
 * it now, run it once at a chosen time, open the timer scheduler or close. onCreate finds the
 * event by the "name" extra in the controller's home model and wires each button. The delay
 * panel's done button builds a timer command from the current date, the event name and
 * getTimeString(), adds it to the home model, then sends it to the gateway. The activity listens
 * for gateway state only between onResume and onPause, so stateChanged updates the status bar only
 * while the screen is in front.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Toasts;
import com.veltanix.smarthome.ics1000.activities.animation.SlideAnimation;
import com.veltanix.smarthome.ics1000.controllers.ICS1000StateListener;
import com.veltanix.smarthome.ics1000.controllers.State;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.views.StatusBar;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * This activity shows the details of a LightwaveRF(TM) event already saved.
 */
public class EventActivity extends TraceableActivity implements
		ICS1000StateListener {

	/**
	 * Values carried in the "mode" extra; only CONTROL_EVENT wires and shows the button panel, and
	 * any other value hides it.
	 */
	public static final int ADD_EVENT = 1;
	public static final int CONTROL_EVENT = 2;
	public static final int EDIT_EVENT = 3;

	private LightwaveRFController controller;
	private Event event;
	private StatusBar statusBar;

	private WheelView hours_whl;
	private WheelView mins_whl;
	private WheelView days_whl;

	private SlideAnimation delay_anim;
	private SlideAnimation slide_anim;

	private View buttons_view;
	private View delay_view;

	public int mode;

	private String eventName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_view);

		this.controller = ((ApplicationContext) getApplicationContext())
				.getLightwave();

		// Get the passed in event
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, since getExtras() is dereferenced directly;
		// "name" selects the event and "mode" the layout.
		this.eventName = extras.getString("name");
		this.mode = extras.getInt("mode");
		// Lookup by name in the shared home model; the done and start handlers check the result
		// for null before using it.
		this.event = this.controller.getHome().getEvent(this.eventName);

		// Wheel items map straight to values: hour item i is hour i and minute item i is minute i,
		// so getCurrentItem() needs no offset.
		hours_whl = findViewById(R.id.hours);
		hours_whl.setViewAdapter(new NumericWheelAdapter(EventActivity.this, 0,
				23, "%02d"));
		hours_whl.setCyclic(true);
		mins_whl = findViewById(R.id.mins);
		mins_whl.setViewAdapter(new NumericWheelAdapter(EventActivity.this, 0,
				59, "%02d"));
		mins_whl.setCyclic(true);
		// Sunday comes first so that item index plus one equals Calendar.DAY_OF_WEEK, where Sunday
		// is 1; getTimeString and the delay button rely on this order.
		String days[] = new String[] { getString(R.string.sunday_short),
				getString(R.string.monday_short),
				getString(R.string.tuesday_short),
				getString(R.string.wednesday_short),
				getString(R.string.thursday_short),
				getString(R.string.friday_short),
				getString(R.string.saturday_short) };
		days_whl = findViewById(R.id.days);
		days_whl.setViewAdapter(new ArrayWheelAdapter<String>(
				EventActivity.this, days));
		days_whl.setCyclic(true);
		// The seconds wheel is hidden because the timer string carries only hours and minutes.
		findViewById(R.id.secs).setVisibility(View.GONE);

		// Set header.
		// Set the name of the scene
		((TextView) findViewById(R.id.name)).setText(event.getLocalizedName());

		((TextView) findViewById(R.id.screen_title))
				.setText(getString(R.string.event_info));
		final ImageButton back_btn = ((ImageButton) findViewById(R.id.back_button));
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((ImageButton) findViewById(R.id.action_button))
				.setVisibility(View.GONE);

		// Setup the button that opens the event's actions
		final ImageButton edit_btn = findViewById(R.id.actions_btn);
		edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchEventActionsActivity(EventActivity.CONTROL_EVENT);
			}
		});

		buttons_view = findViewById(R.id.event_buttons_view);
		delay_view = findViewById(R.id.start_time_view);
		// The delay panel stays hidden until the delay button shows it and slides it in.
		delay_view.setVisibility(View.GONE);

		// Setup the slide animations
		delay_anim = new SlideAnimation(delay_view, this, 1000);

		Button done_btn = delay_view.findViewById(R.id.done_btn);
		done_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (event != null) {
					// Creates new LTimer from scene, delay and connection type.
					Calendar cal = Calendar.getInstance();
					// Each field is zero-padded to two digits in the order day, month
					// (Calendar.MONTH is zero-based, hence +1), year minus 2000, hour, minute,
					// second, giving a twelve-digit value used as the timer's quoted first field.
					String date = String.format(
							"%02d%02d%02d%02d%02d%02d",
							cal.get(Calendar.DATE),
							cal.get(Calendar.MONTH) + 1,
							cal.get(Calendar.YEAR) - 2000,
							cal.get(Calendar.HOUR),
							cal.get(Calendar.MINUTE),
							cal.get(Calendar.SECOND));
					String time = getTimeString();
					// The command places the quoted date value first, then the quoted event name,
					// then the "T..,S.." time from getTimeString().
					String timerString = "FiP\"" + date + "\"=!FqP\""
							+ event.getName() + "\"," + time + "";
					LTimer timer = new LTimer(timerString, true);

					// Update the model
					controller.getHome().addTimer(timer);
					// Send create to gateway
					controller.getGateway().getMessageTransmitter()
							.createTimer(timer);
				}
				finish();
			}
		});

		Button cancel_btn = delay_view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delay_anim.start(6, true);
			}
		});

		if (mode == EventActivity.CONTROL_EVENT) {
			// Start the button.
			Button start_btn = buttons_view.findViewById(R.id.start_btn);
			start_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Call the gateway through the MessageTransmitter to add
					// this
					// Event to the queue
					if (event != null) {
						controller.getGateway().getMessageTransmitter()
								.queue(event);
					}
					finish();
				}
			});

			Button delay_btn = (Button) buttons_view
					.findViewById(R.id.delay_btn);
			delay_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// New timers are offered only while the home holds fewer than 32; the schedule
					// button applies the same limit.
					if (controller.getHome().getTimers().size() < 32) {
						Calendar cal = Calendar.getInstance();
						// The wheels start one hour ahead; for example, at 23:40 on a Sunday the
						// calendar rolls to 00:40 Monday, so the wheels show 00, 40 and item 1
						// (DAY_OF_WEEK 2 minus 1).
						cal.add(Calendar.HOUR, 1);

						int hours = cal.get(Calendar.HOUR_OF_DAY);
						int mins = cal.get(Calendar.MINUTE);
						int days = cal.get(Calendar.DAY_OF_WEEK) - 1;

						hours_whl.setCurrentItem(hours);
						mins_whl.setCurrentItem(mins);
						days_whl.setCurrentItem(days);

						delay_view.setVisibility(View.VISIBLE);
						delay_anim.start(1, false);
					} else {
						Toast.makeText(EventActivity.this,
								R.string.ics1000_timers_maximum_reached,
								Toast.LENGTH_LONG).show();
					}
				}
			});

			Button schedule_btn = (Button) buttons_view
					.findViewById(R.id.schedule_btn);
			schedule_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (controller.getHome().getTimers().size() < 32) {
						Intent timerIntent = new Intent(EventActivity.this,
								TimerActivity.class);
						// TimerActivity receives the event under the key "eventName", not "name".
						timerIntent.putExtra("eventName", eventName);
						startActivity(timerIntent);
					} else {
						Toast.makeText(EventActivity.this,
								R.string.ics1000_timers_maximum_reached,
								Toast.LENGTH_LONG).show();
					}
				}
			});

			Button cancel_btn2 = (Button) buttons_view
					.findViewById(R.id.cancel_btn);
			cancel_btn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			// Only in control mode is the button panel animated in; otherwise it is hidden at the
			// else branch.
			slide_anim = new SlideAnimation(buttons_view, this, 1000);
			slide_anim.start(1, false);
		} else {
			buttons_view.setVisibility(View.GONE);
		}

		// Status bar
		statusBar = findViewById(R.id.status_bar);

		// Help Popup
		Toasts.displayHelpMessage(this, R.string.ics1000_scene_intro);
	}

	/**
	 * Launches the Actions activity to the mode specified.
	 */
	protected void launchEventActionsActivity(int mode) {
		Intent devicesIntent = new Intent(EventActivity.this,
				EventActionsActivity.class);
		// The actions screen reads the event name under "eventName" and the requested mode under
		// "mode".
		devicesIntent.putExtra("eventName", this.eventName);
		devicesIntent.putExtra("mode", mode);
		startActivity(devicesIntent);
	}

	/**
	 * Launches the Devices activity to the mode specified.
	 */
	protected void launchEventDevicesActivity(int mode) {
		Intent devicesIntent = new Intent(EventActivity.this,
				EventDevicesActivity.class);
		devicesIntent.putExtra("eventName", this.eventName);
		devicesIntent.putExtra("mode", mode);
		startActivity(devicesIntent);
	}

	/**
	 * Finds the next date on the chosen weekday and time. For example, on a Wednesday (DAY_OF_WEEK
	 * 4) at 10:00 with Monday 08:15 selected, days is 2 and diff is 2 - 4 = -2, which becomes 5,
	 * so the timer falls five days ahead. If the same weekday is chosen with an earlier time, diff
	 * is 0, the date is already past, a toast is shown and a week is added. The result looks like
	 * "T08:15,Sdd/mm/yy".
	 */
	public String getTimeString() {
		Calendar today = Calendar.getInstance();
		int hours = hours_whl.getCurrentItem();
		int mins = mins_whl.getCurrentItem();
		int days = days_whl.getCurrentItem() + 1;

		Calendar sltdCal = Calendar.getInstance();
		// Starts from today's date at the selected hour and minute with zero seconds; the weekday
		// offset is applied next.
		sltdCal.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), hours, mins, 0);

		int diff = days - today.get(Calendar.DAY_OF_WEEK);

		// Wraps a negative offset into 0..6 so the date never moves backwards.
		if (diff < 0) {
			diff += 7;
		}

		sltdCal.add(Calendar.DAY_OF_MONTH, diff);

		// Showing a toast is a side effect of building the string, so each call on a past time
		// shows the message again.
		if (sltdCal.compareTo(today) < 0) {
			Toasts.userMessage(EventActivity.this,
					R.string.ics1000_time_already_passed);
			sltdCal.add(Calendar.DAY_OF_MONTH, 7);
		}

		String time = String.format("T%02d:%02d,S%02d/%02d/%02d", hours, mins,
				sltdCal.get(Calendar.DAY_OF_MONTH), 
				sltdCal.get(Calendar.MONTH) + 1,
				sltdCal.get(Calendar.YEAR) - 2000);
		return time;
	}

	/**
	 * Handles the resuming and refreshing of the data.
	 */
	@Override
	protected void onResume() {
		// The name is refreshed on each return because the event may have been renamed in another
		// screen.
		super.onResume();
		// Update the scene with name changes (other things can't change
		// without going through the other models).
		if (event != null) {
			((TextView) findViewById(R.id.name)).setText(event
					.getLocalizedName());
		}

		// Add this as a state listener when we enter this activity
		controller.getGateway().addListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Remove this as a state listener when we leave this activity
		controller.getGateway().removeListener(this);
	}

	/**
	 * Called by the gateway while this activity is registered: the remote flag shows for any state
	 * other than LOCAL, and the home icon shows only when the phone's current SSID matches the
	 * home's SSID and the state is LOCAL.
	 */
	@Override
	public void stateChanged(State oldState, State newState) {
		// Display remote flag if required
		statusBar.updateRemoteUI(newState != State.LOCAL);
		// Display home or away icon
		boolean currentSSID = Home.getCurrentSSID().equals(
				controller.getHome().getSSIDName())
				&& newState == State.LOCAL;
		statusBar.updateHomeUI(currentSSID);
	}
}
