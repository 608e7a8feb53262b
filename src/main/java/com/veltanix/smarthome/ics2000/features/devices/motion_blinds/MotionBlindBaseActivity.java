/*
 * Builds the control screen for one motion blind or a stacked top and bottom pair, loading the
 * blind from the home database by the ids in the launching intent and letting a subclass create
 * one controller per blind through CreateController. In the dual layout a top, a bottom and a
 * center button share one blind drawing: dragging the center moves both outer buttons and keeps
 * their gap, while dragging an outer button puts the center at their midpoint. The activity is
 * also the limits provider for every button, and all limits derive from the drawing's height, so
 * no button can be placed until layout has run. The first layout pass that gives the drawing a
 * nonzero height calls onFirstLayoutComplete once, which subclasses use to start positioning and
 * loading.
 */
package com.veltanix.smarthome.ics2000.features.devices.motion_blinds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.MotionBlind;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.VenetianBlind;
import com.veltanix.smarthome.commons.net.MessageService;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.views.CustomActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class MotionBlindBaseActivity extends TraceableActivity
		implements
			CustomActionBar.ActionBarListener,
			MotionBlindControlListener,
			MotionBlindButtonListener,
			MotionBlindButtonLimitsProvider {
	/**
	 * Set only for a double blind; in the single layout the one blind goes into bottomBlind.
	 */
	MotionBlind topBlind;
	MotionBlind bottomBlind;
	Area area;
	/**
	 * The top controller and the top and center buttons exist only in the dual layout, and the
	 * null checks below rely on that.
	 */
	MotionBlindControllerBase topController;
	MotionBlindControllerBase bottomController;
	MotionBlindButton topButton;
	MotionBlindButton centerButton;
	MotionBlindButton bottomButton;
	protected DrawBlindView blindDrawer;
	protected DrawSlatsView slatsDrawer;
	private CustomActionBar actionBar;
	/**
	 * Center button position when its drag began, compared on release to choose which blind is
	 * commanded first.
	 */
	float centerButtonStart;
	protected ScheduledExecutorService executor = Injection.EXECUTOR;
	protected View loadingSpinner;
	/**
	 * Makes the layout listener call onFirstLayoutComplete only once.
	 */
	private boolean firstLayoutComplete = false;
	protected MessageService messageService;
	protected Gateway gateway;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		long homeId = intent.getLongExtra(Extras.EXTRA_HOME_ID, -1);
		long entityId = intent.getLongExtra(Extras.EXTRA_ENTITY_ID, -1);
		area = (Area) getIntent().getSerializableExtra(Extras.EXTRA_AREA);

		ApplicationContext applicationContext = ApplicationContext.getInstance();
		gateway = applicationContext.getSmartHomeContext().getGateway();
		messageService = MessageService.getInstance(applicationContext.getSmartHomeContext().getHome());
		Database database = applicationContext.getDatabase();
		HomeDataController controller = new HomeDataController(database, homeId);

		// The entity is cast without a check, so the id must belong to a motion blind.
		MotionBlind blind = (MotionBlind) controller.getEntity(entityId);
		// The opened blind fills the slot its isTop flag names, and its partner is looked up
		// within the area passed in the intent.
		if (blind.isDoubleBlind()) {
			if (blind.isTop()) {
				topBlind = blind;
				bottomBlind = blind.getPairedBlind(area);
			} else {
				bottomBlind = blind;
				topBlind = blind.getPairedBlind(area);
			}
			setContentView(R.layout.control_motion_blinds_dual_view);

			View blindControl = findViewById(R.id.blind_control);
			View topButtonView = blindControl.findViewById(R.id.top_button);
			TextView topLabel = blindControl.findViewById(R.id.top_label);
			topButton = new MotionBlindButton(topButtonView, topLabel, this);

			blindDrawer = blindControl.findViewById(R.id.blind_drawer);

			// Only the bottom controller is given the angle bar views; the top one gets null for
			// them.
			topController = CreateController(blindControl, null, null, topBlind, this, topButton, this, blindDrawer, slatsDrawer);
		} else {
			// single view
			bottomBlind = blind;
			setContentView(R.layout.control_motion_blinds_single_view);
		}
		// Runs for both layouts: each has a blind_control view holding the bottom button and
		// label, so the bottom blind is wired the same way in either case.
		View blindControl = findViewById(R.id.blind_control);
		View bottomButtonView = blindControl.findViewById(R.id.bottom_button);
		TextView bottomLabel = blindControl.findViewById(R.id.bottom_label);
		View slatsControl = findViewById(R.id.slats_control);
		// The slats panel is optional in the layout, so slatsDrawer may stay null and is checked
		// before each use below.
		if (slatsControl != null) {
			slatsDrawer = slatsControl.findViewById(R.id.slats_drawer);
		}
		SeekBar angleSeekBar = findViewById(R.id.blind_angle_seekbar);
		View angleLeft = findViewById(R.id.angle_left);
		View angleRight = findViewById(R.id.angle_right);
		TextView angleLabel = findViewById(R.id.angle_label);
		// Angle bar views are bundled only when the layout has an angle seekbar.
		AngleBarViews angleViews = (angleSeekBar == null ? null : new AngleBarViews(angleSeekBar, angleLeft, angleRight, angleLabel));

		blindDrawer = blindControl.findViewById(R.id.blind_drawer);

		bottomButton = new MotionBlindButton(bottomButtonView, bottomLabel, this);
		bottomController = CreateController(blindControl, null, angleViews, bottomBlind, this, bottomButton, this, blindDrawer, slatsDrawer);

		// topButton is set only in the dual layout, so the center button is created there alone;
		// it has no label and reports its drags to this activity.
		if (topButton != null) {
			View centerButtonView = blindControl.findViewById(R.id.center_button);
			centerButton = new MotionBlindButton(centerButtonView, null, this);
			centerButton.setListener(this);
		}

		actionBar = findViewById(R.id.action_bar);
		actionBar.hideActionButton();
		actionBar.setTitle(blind.getName());
		actionBar.setViewListener(this);

		loadingSpinner = findViewById(R.id.loading_spinner);

		if (slatsControl != null) {
			// The slats panel stays only for a Venetian bottom blind with an angle seekbar.
			if (!(bottomBlind instanceof VenetianBlind) || (angleSeekBar == null)) {
				slatsControl.setVisibility(View.GONE);
			} else {
				blindDrawer.drawBlind(false);
				angleSeekBar.setVisibility(View.VISIBLE);

			}

			// For an angle-only blind the drawing is hidden with INVISIBLE rather than GONE, so it
			// keeps its size and getMax, which reads its height, still works while only the slats
			// panel shows.
			if (bottomBlind.isAngleOnly()) {
				blindControl.setVisibility(View.INVISIBLE);
				slatsControl.setVisibility(View.VISIBLE);
			}
		}

		// The listener is never removed and fires on every layout pass; passes where the drawing
		// still has zero height are skipped because every button limit would collapse to zero, and
		// the flag stops later passes from calling the hook again.
		blindDrawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getMax() == 0 || firstLayoutComplete) {
					return;
				}
				firstLayoutComplete = true;
				onFirstLayoutComplete();
			}
		});
	}

	/**
	 * Hook for subclasses, called once after the drawing first has a height; empty here.
	 */
	protected void onFirstLayoutComplete() {

	}

	@Override
	public void onEditPressed() {
	}

	@Override
	public void onDonePressed() {

	}

	@Override
	public void onWarningPressed() {

	}

	@Override
	public void onAddPressed() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.usage_information)
				.setMessage(R.string.room_app_communicate_via_cloud)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/**
	 * Returns the top blind, if any, then the bottom one, so one or two entries.
	 */
	protected List<MotionBlind> getBlinds() {
		List<MotionBlind> blinds = new ArrayList<>();
		if (topBlind != null) {
			blinds.add(topBlind);
		}
		if (bottomBlind != null) {
			blinds.add(bottomBlind);
		}
		return blinds;
	}

	@Override
	public void onProgressChanged(MotionBlindButton button, float newPosition, int progress) {
		// Center drag: both outer buttons follow the center and keep half their gap on each side.
		// Example: top at 200 and bottom at 400 give diff 100; dragging the center to 350 sets top
		// to 250 and bottom to 450, each still clamped by its own limits.
		if (button == centerButton) {
			float newPositionTop = topButton.getPosition();
			float newPositionBottom = bottomButton.getPosition();
			float diff = (newPositionBottom - newPositionTop) / 2;
			topButton.setPosition(newPosition - diff);
			bottomButton.setPosition(newPosition + diff);
		} else if (centerButton != null) {
			// Outer drag in dual mode: the center goes to the midpoint of the two outer buttons,
			// ignoring its own limits.
			float newCenterPosition = (topButton.getPosition() + bottomButton.getPosition()) / 2;
			centerButton.setPosition(newCenterPosition, true);
		}
		blindDrawer.drawAgain();
		// The slats drawing is cut off at the bottom button's position, except for angle-only
		// blinds whose slats view shows alone.
		if (slatsDrawer != null && !bottomBlind.isAngleOnly()) {
			slatsDrawer.setMaxHeight(bottomButton.getPosition());
			slatsDrawer.drawAgain();
		}
	}

	@Override
	public void onStartTrackingTouch(MotionBlindButton button, float position, int progress) {
		if (button == centerButton) {
			centerButtonStart = position;
			// Both outer labels show during a center drag, since the center button has none.
			topButton.setLabel(View.VISIBLE);
			bottomButton.setLabel(View.VISIBLE);
		}
	}

	@Override
	public void onStopTrackingTouch(MotionBlindButton button, float position, int progress) {
		if (button == centerButton) {
			// Screen y grows downward, so a positive change means the pair moved down: the bottom
			// blind is commanded first then, and the top first otherwise.
			if ((position - centerButtonStart) > 0) {
				bottomController.doPercent();
				topController.doPercent();
			} else {
				topController.doPercent();
				bottomController.doPercent();
			}
			topButton.setLabel(View.GONE);
			bottomButton.setLabel(View.GONE);
		}
	}

	@Override
	public float getMin() {
		return 0f;
	}

	@Override
	public float getMax() {
		// Drawing height in pixels; zero before the first layout.
		return blindDrawer.getHeight();
	}

	@Override
	public float getMin(MotionBlindButton button) {
		// Bounds apply to the button's top edge, since MotionBlindButton.moveTo subtracts the
		// half-height before clamping, and each adds the bottom button's half-height H.
		if (button == topButton) {
			return getMin() + bottomButton.getH();
		} else if (button == centerButton) {
			// The center sits midway, so its distance to the bottom button equals its distance to
			// the top one; adding it stops a center drag before the top button passes its own
			// lower bound.
			float centerButtonOffsetBottom = Math.abs(centerButton.getPosition() - bottomButton.getPosition());
			return getMin() + centerButtonOffsetBottom + bottomButton.getH();
		} else if (centerButton == null) {
			return getMin() + bottomButton.getH();
		}
		// Bottom button in dual mode. Example: center at 300 and H 20 give a top-edge minimum of
		// 280, so the bottom button's center stays at or below 300 and cannot cross the center
		// button.
		return Math.max(centerButton.getPosition() - centerButton.getH() * 2, getMin()) + bottomButton.getH();
	}

	@Override
	public float getMax(MotionBlindButton button) {
		if (button == bottomButton) {
			return getMax() + bottomButton.getH();
		} else if (button == centerButton) {
			// Subtracting the distance to the bottom button stops a center drag before the bottom
			// button passes its own upper bound.
			float centerButtonOffsetTop = Math.abs(bottomButton.getPosition() - centerButton.getPosition());
			return getMax() - centerButtonOffsetTop + bottomButton.getH();
		} else if (centerButton == null) {
			return getMax() + bottomButton.getH();
		}
		// Top button in dual mode, the mirror of the bottom case: its center stays at or above the
		// center button's.
		return Math.min(centerButton.getPosition() - centerButton.getH() * 2, getMax()) + bottomButton.getH();
	}

	/**
	 * Factory each subclass implements; onCreate calls it once per blind, always with a null
	 * controlLayout.
	 */
	protected abstract MotionBlindControllerBase CreateController(View blindControl, View controlLayout, AngleBarViews angleViews, MotionBlind blind,
																  MotionBlindControlListener startActivity, MotionBlindButton button, MotionBlindButtonListener startActivity2, DrawBlindView blindDrawer, DrawSlatsView slatsDrawer);

	protected boolean isLoading() {
		return loadingSpinner.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hiding uses INVISIBLE, so the spinner keeps its place in the layout.
	 */
	protected void setLoading(boolean loading) {
		if (loading) {
			loadingSpinner.setVisibility(View.VISIBLE);
		} else {
			loadingSpinner.setVisibility(View.INVISIBLE);
		}
	}

	private void setControlsVisibility(int visibility) {
		bottomController.setControlsVisibility(visibility);
		// The top controller exists only for a double blind.
		if (topController != null) {
			topController.setControlsVisibility(visibility);
		}
	}
}
