/*
 * Live control screen that creates MotionBlindControllerControl controllers sharing one task
 * factory and the executor. After the first layout it shows the spinner, puts the top button at 0
 * and the bottom at 100 percent, and submits the state request built in onCreate. Fetched states
 * and StateUpdateEvents pushed while the screen is started both go through updateState, which
 * stores them on the blind model, moves the controller and redraws. Once a controller reports
 * onControlled, fetched states for its blind are ignored; the spinner is hidden by the fetch
 * callbacks, or by onControlled only after both controllers have reported, which needs a top
 * controller.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.tasks.TaskFactory;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.ics2000.features.devices.GetStatesTask;
import com.veltanix.smarthome.ics2000.features.devices.RoomActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MotionBlindControlActivity extends MotionBlindBaseActivity implements GetStatesTask.Callback {
	private Runnable getStatesTask;
	private TaskFactory taskFactory = new TaskFactory(this);

	public static Intent newIntent(RoomActivity activity, MotionBlind blind, Area area) {
		Intent intent = new Intent(activity, MotionBlindControlActivity.class);
		// Packs the ids and area that the base onCreate reads back.
		intent.putExtra(Extras.EXTRA_HOME_ID, ApplicationContext.getInstance().getSmartHomeContext().getHome().getId());
		intent.putExtra(Extras.EXTRA_ENTITY_ID, blind.getId());
		intent.putExtra(Extras.EXTRA_AREA, area);
		return intent;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pushed state updates are received only between onStart and onStop.
		messageService.addObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		messageService.removeObserver(this);
	}

	/**
	 * Matched by blind id; ThreadMode.MAIN delivers on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StateUpdateEvent event) {
		if (topBlind != null && event.getId() == topBlind.getId()) {
			updateState(topController, event);
		}

		if (event.getId() == bottomBlind.getId()) {
			updateState(bottomController, event);
		}
	}

	private void updateState(final MotionBlindControllerBase controller, StateUpdateEvent event) {
		List<Long> states = event.getStates();
		int stateVersion = event.getVersion();
		controller.getBlind().setStates(states);
		controller.getBlind().setStateVersion(stateVersion);

		int progress = controller.getBlind().getProgress();
		int angle = controller.getBlind().getAngle();
		controller.setProgress(progress);
		// Angle-only blinds have no separate angle, so the 0 to 100 progress becomes an angle of 0
		// to 180: 50 percent gives 90.
		if (controller.getBlind().isAngleOnly()) {
			controller.setAngle(Math.round(progress / 100F * 180F));
		} else {
			controller.setAngle(angle);
		}
		// Redraws and realigns the center button as if the button had been dragged.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onProgressChanged(controller.getButton(), controller.getButton().getPosition(), controller.getBlind().getProgress());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (topBlind != null) {
			topBlind.addObserver(this);
		}
		bottomBlind.addObserver(this);

		// Defaults to 0 here, and the state request is built only for a nonzero home id.
		long homeId = getIntent().getLongExtra(Extras.EXTRA_HOME_ID, 0);
		if (homeId != 0) {
			getStatesTask = RequestMotionStatusTask.newTask(homeId, getBlinds(), this);
		}
	}

	@Override
	protected MotionBlindControllerBase CreateController(View blindControl, View controlLayout, AngleBarViews angleViews, MotionBlind blind,
														 MotionBlindControlListener startActivity, MotionBlindButton button, MotionBlindButtonListener startActivity2,
														 DrawBlindView blindDrawer, DrawSlatsView slatsDrawer) {
		return new MotionBlindControllerControl(blindControl, controlLayout, angleViews,
				blind, startActivity, button, taskFactory, startActivity2, blindDrawer, slatsDrawer, executor);
	}

	@Override
	protected void onFirstLayoutComplete() {
		super.onFirstLayoutComplete();
		// Start positions until real states arrive.
		setLoading(true);
		if (topController != null) {
			topController.setProgress(0);
		}
		bottomController.setProgress(100);
		executor.submit(getStatesTask);
	}

	@Override
	public void onGetStatesSuccess(final List<StateUpdateEvent> events) {
		// The callback may run off the main thread, so the view updates are posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (StateUpdateEvent event : events) {
					// Blinds already controlled are skipped, so a late fetch does not undo the
					// user's command.
					if (event.getId() == bottomBlind.getId() && !controlledBottom) {
						updateState(bottomController, event);
					}

					if (topBlind != null && event.getId() == topBlind.getId() && !controlledTop) {
						updateState(topController, event);
					}
				}
				setLoading(false);
			}
		});
	}

	@Override
	public void onGetStatesFailed(List<StateUpdateEvent> events, Map<Long, Integer> errorCodeMap) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setLoading(false);
			}
		});
	}

	@Override
	public void onGetStatesFailed(int errorCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setLoading(false);
			}
		});
	}

	/**
	 * Set once a controller reports and never cleared for this activity.
	 */
	private boolean controlledTop = false;
	private boolean controlledBottom = false;

	@Override
	public void onControlled(MotionBlindControllerBase controller) {
		if (controller == topController) {
			controlledTop = true;
		}
		if (controller == bottomController) {
			controlledBottom = true;
		}
		if (controlledTop && controlledBottom) {
			setLoading(false);
		}
	}
}
