/*
 * Presents one Switch as a checkable row with on and off buttons whose click handlers come from
 * the caller. The icon, the name and the highlighted button follow the sticky Switch events that
 * EventBus delivers. The checkbox appears only while the row is checked.
 */
package com.veltanix.smarthome.ics2000.features.actions.setup.views;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.devices._433.Switch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SwitchActionFactoryView extends RelativeLayout implements Checkable {

	private CheckBox checkbox;
	private ImageView iconImage;
	private TextView title;
	private ImageButton onButton;
	private ImageButton offButton;

	public SwitchActionFactoryView(Context context) {
		super(context);

		View view = View.inflate(context, R.layout.view_switch_action_factory, this);
		checkbox = view.findViewById(R.id.checkbox);
		iconImage = view.findViewById(R.id.icon);
		title = view.findViewById(R.id.title_text_view);
		onButton = view.findViewById(R.id.onButton);
		offButton = view.findViewById(R.id.offButton);
	}

	public void setOnAction(OnClickListener action) {
		onButton.setOnClickListener(action);
	}

	public void setOffAction(OnClickListener action) {
		offButton.setOnClickListener(action);
	}

	/**
	 * Being sticky, this delivers the latest posted Switch as soon as the view registers, then
	 * again on each post, always on the main thread.
	 */
	@Subscribe(
			sticky = true,
			threadMode = ThreadMode.MAIN
	)
	public final void onEventMainThread(Switch _switch) {
		iconImage.setImageResource(_switch.getIcon());
		title.setText(_switch.getName());
		// The two selected states are set independently from isOff and isOn, rather than one being
		// derived from the other.
		offButton.setSelected(_switch.isOff());
		onButton.setSelected(_switch.isOn());
	}

	// region checkbox
	@Override
	public void setChecked(boolean checked) {
		checkbox.setChecked(checked);
		// An unchecked row hides the checkbox with INVISIBLE, so it still reserves its space.
		checkbox.setVisibility(checked? View.VISIBLE: View.INVISIBLE);
	}

	@Override
	public boolean isChecked() {
		return checkbox.isChecked();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
	// endregion
}
