package com.veltanix.smarthome.views.ics2000.controls;

import android.content.Context;
import com.veltanix.smarthome.R;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.commons.models.devices.zigbee.PowerMeter;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays a Power Meter control that allows the following functions:
 * <ul>
 * <li>Turn the device to the 'on' state</li>
 * <li>Turn the device to the 'off' state</li>
 * <li>Set the {@link com.veltanix.smarthome.commons.models.devices.zigbee.PowerMeter.DimmerComponentImpl} level</li>
 * </ul>
 */
public final class PowerMeterControlView extends LinearLayout
{
	private PowerMeter device;
	private ImageView iconView;
	private TextView titleTextView;
	private TextView stateTextView;
	private ImageButton onButton;
	private ImageButton offButton;
	private SeekBar seekBar;
	private TextView percentTextView;
	private View dimControlLayout;

	public PowerMeterControlView(Context context)
	{
		super(context);
		inflate(getContext(), R.layout.view_ics2000_control_power_meter, this);
		iconView = findViewById(R.id.icon);
		titleTextView = findViewById(R.id.title);
		stateTextView = findViewById(R.id.state);
		onButton = findViewById(R.id.on);
		offButton = findViewById(R.id.off);
		seekBar = findViewById(R.id.seek_bar);
		percentTextView = findViewById(R.id.percent);
		dimControlLayout = findViewById(R.id.dim_control_layout);
	}

	/**
	 * Sticky, so the last posted PowerMeter is applied on registration, and it runs on the main
	 * thread because it updates views.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(PowerMeter device)
	{
		// Kept so the latest device state is held by this view.
		this.device = device;
		iconView.setImageResource(device.getIcon());
		titleTextView.setText(device.getName());
		// The state text is only shown while the device is offline.
		stateTextView.setVisibility(device.isOffline() ? VISIBLE : GONE);
		updateOnButton(device.isOn());
		// The on and off buttons are set from separate checks, so both can end up unselected.
		updateOffButton(PowerMeter.VALUE_OFF.equals(device.getState(3)));
		// Converts the device level (0-255) to a percentage
		final int percentage = Math.round((device.getLevel() + 1) * (100 / 255F));
		seekBar.setProgress(percentage);
		// The dim controls are hidden when the device has no DimmerComponentImpl.
		dimControlLayout.setVisibility(device.has(PowerMeter.DimmerComponentImpl.class) ? VISIBLE : GONE);
	}

	private void updateOnButton(boolean state)
	{
		onButton.setSelected(state);
	}

	private void updateOffButton(boolean state)
	{
		offButton.setSelected(state);
	}

	/**
	 * Registers a callback on the 'on' button.
	 * It is called when the 'on' button is pressed.
	 * @param onClickListener The callback that will run
	 */
	public final void setOnPressedListener(final OnClickListener onClickListener)
	{
		onButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				// Button selection is updated before the callback runs, so the UI reflects the
				// press at once.
				updateOnButton(true);
				updateOffButton(false);
				onClickListener.onClick(view);
			}
		});
	}

	/**
	 * Registers a callback on the 'off' button.
	 * It is called when the 'off' button is pressed.
	 * @param onClickListener The callback that will run
	 */
	public final void setOffPressedListener(final OnClickListener onClickListener)
	{
		offButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public final void onClick(View view)
			{
				// Selecting off always clears on, so only one button is selected after a press.
				updateOnButton(false);
				updateOffButton(true);
				onClickListener.onClick(view);
			}
		});
	}

	/**
	 * Registers a callback on the {@link android.widget.SeekBar}.
	 * It is called when the {@link com.veltanix.smarthome.commons.models.devices.zigbee.PowerMeter.DimmerComponentImpl} progress level is changed either by the user or programmatically.
	 * Automatically updates the {@link android.widget.TextView} that holds the percentage value.
	 * {@link android.widget.SeekBar.OnSeekBarChangeListener} functions added using this method are called in the following order:
	 * <ol>
	 * <li>Updates the {@link android.widget.TextView} that holds the percentage value</li>
	 * <li>Specified onProgressChanged()</li>
	 * </ol>
	 * @param onSeekBarChangeListener The callback that will run
	 */
	public final void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener)
	{
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Buttons are only changed for user drags, so setProgress from onEventMainThread
				// leaves the state set from the device.
				if (fromUser)
				{
					// This scales progress back to 0-255. For example, progress 50 gives
					// round(127.5) = 128, and only progress 0 gives 0, which selects off.
					final int percentage = Math.round(seekBar.getProgress() * (255 / 100F));
					final boolean newState = percentage > 0;
					updateOnButton(newState);
					updateOffButton(!newState);
				}
				// Locale.US keeps the digits ASCII whatever the device locale is. For example,
				// progress 42 shows "42%".
				percentTextView.setText(String.format(Locale.US, "%d%%", progress));
				// The wrapped listener is called after the percentage text is updated, matching
				// the order documented above.
				onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar)
			{
				// The percentage is only visible while a drag is in progress.
				percentTextView.setVisibility(VISIBLE);
				onSeekBarChangeListener.onStartTrackingTouch(seekBar);
			}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar)
			{
				percentTextView.setVisibility(INVISIBLE);
				onSeekBarChangeListener.onStopTrackingTouch(seekBar);
			}
		});
	}
}
