package com.veltanix.smarthome.ics1000.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.ViewUtils;
import com.veltanix.smarthome.ics1000.models.Action;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.Zone;
import com.veltanix.smarthome.ics1000.views.EventDeviceView;
import com.veltanix.smarthome.ics1000.views.EventDeviceViewInterface;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.ArrayList;

/**
 * This activity displays the devices of each zone to select as actions.
 */
public class EventDevicesActivity extends TraceableActivity implements
		EventDeviceViewInterface {
	public final static int ADDING = 1;
	public final static int EDITING = 2;
	public final static int TIMER = 3;

	private LightwaveRFController controller;

	private LinearLayout devicesLayout;
	private ArrayList<EventDeviceView> eventDeviceViews;

	private String launchActivity;
	private Event event;

	private int mode;

	private ImageButton left_btn;
	private ImageButton right_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_devices_view);

		this.controller = ((ApplicationContext) getApplicationContext())
				.getLightwave();

		// Get the passed in mode and event
		Bundle extras = getIntent().getExtras();
		this.mode = extras.getInt("mode");
		// Timer mode carries no event, so event and launchActivity stay null and every later use
		// must be guarded by the mode.
		if (mode != TIMER) {
			String eventName = extras.getString("eventName");
			this.launchActivity = extras.getString("launchActivity");
			this.event = this.controller.getHome().getEvent(eventName);
		}

		// Setup screen features
		((TextView) findViewById(R.id.screen_title))
				.setText(getString(R.string.select_actions));

		this.left_btn = findViewById(R.id.back_button);
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageButton) findViewById(R.id.action_button))
				.setVisibility(View.GONE);

		this.right_btn = ((ImageButton) findViewById(R.id.done_button));
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Add the checked devices to the actions
				if (mode == TIMER) {
					// Go through all checked devices and add them to the host
					// activity
					for (EventDeviceView eventDeviceView : eventDeviceViews) {
						// In timer mode the chosen device goes back through the static
						// Home.timerInitActivity reference, and nothing is sent when that
						// reference is null.
						if (eventDeviceView.isChecked()
								&& Home.timerInitActivity != null) {
							Home.timerInitActivity
									.setTimerFromDeviceView(eventDeviceView);
						}
					}
				} else {
					// Check where we are going
					if (launchActivity.equals("EventsActivity")) {
						// We are coming from the main screen
						// Go through devices and + to events. Create Actions
						if (event != null) {
							// Existing actions are cleared, then replaced by exactly the checked
							// devices in list order, so unchecked devices drop out of the event.
							event.clearActions();
							ArrayList<Action> actions = new ArrayList<Action>();
							for (EventDeviceView eventDeviceView : eventDeviceViews) {
								if (eventDeviceView.isChecked()) {
									actions.add(new Action(eventDeviceView
											.getDevice(), eventDeviceView
											.getSetting()));
								}
							}
							
							event.setActions(actions);
						} else {
							Log.d("Event null when attempting to edit");
						}

						// Go to the Actions activity
						if (event != null) {
						Intent eventActionsIntent = new Intent(
								EventDevicesActivity.this,
								EventActionsActivity.class);
						// Here event.getName() runs only when the event was found, so the
						// null case only logs and skips this call.
						eventActionsIntent.putExtra("eventName",
								event.getName());
						eventActionsIntent.putExtra("mode", 1);
						startActivityForResult(eventActionsIntent, 22);
						}
					} else if (launchActivity.equals("EventActionsActivity")) {
						// We are coming from an action
						EventActionsActivity eventActionsActivity = Home.eventActionsActivity;
						// Pass back the checked items and their settings
						ArrayList<Action> actions = new ArrayList<Action>();
						for (EventDeviceView eventDeviceView : eventDeviceViews) {
							if (eventDeviceView.isChecked()) {
								actions.add(new Action(eventDeviceView
										.getDevice(), eventDeviceView
										.getSetting()));
							}
						}
						// Add checked items back or set for executing
						if (eventActionsActivity != null) {
							eventActionsActivity.addActions(actions);
						}
					}
				}

				// Close
				finish();
			}
		});

		devicesLayout = findViewById(R.id.products_lyt);
		createList();
	}

	private void createList() {
		eventDeviceViews = new ArrayList<EventDeviceView>();
		for (Zone zone : controller.getHome().getZones()) {
			// Add a header for the zone
			SectionHeaderView zoneHeader = new SectionHeaderView(
					EventDevicesActivity.this);
			zoneHeader.setTitle(zone.getName());
			devicesLayout.addView(zoneHeader);

			addHorizontalDivider(devicesLayout);

			for (Device device : zone.getDevices()) {
				EventDeviceView eventDeviceView = null;
				// Determine if device already in the event (if editing that is)
				if (mode == TIMER) {
					eventDeviceView = new EventDeviceView(
							EventDevicesActivity.this, device, false, false,
							16, false);
				} else if (mode == EDITING && event != null) {
					boolean checked = event.containsDevice(device);
					int setting = 16;
					boolean shutter = false;
					boolean on = false;
					if (checked) {
						setting = event.getSettingForDevice(device);
						// Any positive stored setting counts as on. Only dimmers keep the stored
						// value as their level, while every other device falls back to 16.
						on = setting > 0;
						if (device.isDimmer()) {
							// Dimmers keep their stored level
						} else if (device.isOpenClose()) {
							// Setting 2 marks the shutter state
							shutter = setting == 2;
							setting = 16;
						} else {
							setting = 16;
						}

					}
					eventDeviceView = new EventDeviceView(
							EventDevicesActivity.this, device, on, checked,
							setting, shutter);
				} else {
					eventDeviceView = new EventDeviceView(
							EventDevicesActivity.this, device, false, false,
							16, false);
				}

				devicesLayout.addView(eventDeviceView);
				eventDeviceViews.add(eventDeviceView);

				addHorizontalDivider(devicesLayout);
			}
		}
	}

	@Override
	public void updateChecks(EventDeviceView eventDeviceView) {
		// We are only editing one device when creating/editing a timer
		if (mode == TIMER) {
			for (EventDeviceView eventDeviceViewInList : eventDeviceViews) {
				if (eventDeviceViewInList != eventDeviceView) {
					// Not the one just pressed. Uncheck
					eventDeviceViewInList.setChecked(false);
				}
			}
		}
	}

	/**
	 * We seem to require a ListView to use a SlidAdapter for adding divider
	 * lines. As we are using a LinearView, we will draw them manually.
	 */
	private void addHorizontalDivider(LinearLayout layout) {
		// Use the theme's list divider
		int[] attrs = new int[] { android.R.attr.listDivider };
		// The theme's listDivider is read fresh for each divider and the TypedArray is recycled
		// straight away.
		TypedArray ta = getApplicationContext().obtainStyledAttributes(attrs);
		Drawable divider = ta.getDrawable(0);
		ta.recycle();

		View view = new View(this);

		LinearLayout.LayoutParams zoneSeperatorparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		zoneSeperatorparams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The divider height is one density-independent pixel converted to pixels for this screen.
		zoneSeperatorparams.height = (int) ViewUtils.getDPI(1.0F, this);
		view.setLayoutParams(zoneSeperatorparams);
		view.setBackgroundDrawable(divider);

		layout.addView(view);
	}

}
