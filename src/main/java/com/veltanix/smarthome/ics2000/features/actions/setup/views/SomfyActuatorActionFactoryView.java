/*
 * Renders one Somfy actuator as a checkable row in action setup, with open, close and "my" buttons
 * whose click handlers come from the caller. The title and the button highlights follow
 * SomfyActuator events delivered through EventBus. The Checkable methods drive a checkbox that is
 * shown only while the row is checked.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.devices.somfy.SomfyActuator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SomfyActuatorActionFactoryView extends RelativeLayout implements Checkable {

	private CheckBox checkBox;
	private TextView title;
	private ImageButton openButton;
	private ImageButton closeButton;
	private ImageButton myButton;

	public SomfyActuatorActionFactoryView(Context context) {
		super(context);

		View view = inflate(context, R.layout.view_somfy_actuator_action_factory, this);
		checkBox = view.findViewById(R.id.checkbox);
		title = view.findViewById(R.id.title_text_view);
		openButton = view.findViewById(R.id.openButton);
		closeButton = view.findViewById(R.id.closeButton);
		myButton = view.findViewById(R.id.myButton);
	}

	public void setOpenAction(OnClickListener action) {
		openButton.setOnClickListener(action);
	}

	public void setCloseAction(OnClickListener action) {
		closeButton.setOnClickListener(action);
	}

	public void setStopAction(OnClickListener action) {
		myButton.setOnClickListener(action);
	}

	/**
	 * Because this is a sticky main-thread subscription, a registered view gets the last posted
	 * SomfyActuator at once and is refreshed on the UI thread after each later post. Every
	 * SomfyActuator posted is applied, since nothing here compares ids.
	 */
	@Subscribe(
			sticky = true,
			threadMode = ThreadMode.MAIN
	)
	public final void onEventMainThread(SomfyActuator actuator) {
		title.setText(actuator.getName());
		// State slots map to buttons as 0 to open, 2 to close and 1 to my. A button is highlighted
		// only when its slot equals VALUE_SHORT_MEDIUM_PRESS.
		openButton.setSelected(SomfyActuator.VALUE_SHORT_MEDIUM_PRESS.equals(actuator.getState(0)));
		closeButton.setSelected(SomfyActuator.VALUE_SHORT_MEDIUM_PRESS.equals(actuator.getState(2)));
		myButton.setSelected(SomfyActuator.VALUE_SHORT_MEDIUM_PRESS.equals(actuator.getState(1)));
	}

	// region checkbox
	@Override
	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
		// INVISIBLE rather than GONE keeps the checkbox's space, so the row does not shift when
		// the selection changes.
		checkBox.setVisibility(checked? View.VISIBLE: View.INVISIBLE);
	}

	@Override
	public boolean isChecked() {
		return checkBox.isChecked();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
	// endregion
}
