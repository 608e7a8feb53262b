/*
 * A row for a dimmable device with the same connect, control and edit layouts as the plain device
 * row, plus a slider that shows brightness as 0 to 100 percent. The device keeps its level as an
 * assumed state on a 1 to 32 scale, so the on button, the slider and the initial setup convert
 * between the two scales. Commands go through the controller's gateway transmitter, and the
 * percent label is shown when a drag starts and hidden when it stops.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.views.widgets.ImageButtonWithCooldown;
import com.veltanix.smarthome.ics1000.activities.ZoneActivity;
import com.veltanix.smarthome.ics1000.models.Device;

public class DimmerView extends BaseDeviceView {

	private TextView nameTextView;
	private TextView nameTextView2;
	private TextView nameEditText;
	protected SeekBar dimSeekBar;
	protected ImageButtonWithCooldown onButton;
	protected ImageButtonWithCooldown offButton;

	private View connectLayout;
	private View controlLayout;
	private View editLayout;

	private enum ViewState { CONNECT, CONTROL, EDIT }
	private TextView percentTextView;

	public DimmerView(final Context context, final Device device) {

		super(context);

		View root = inflate(context, R.layout.dimmer_view, this);

		connectLayout = findViewById(R.id.connect_layout);
		controlLayout = findViewById(R.id.control_layout);
		editLayout    = findViewById(R.id.edit_layout);

		nameTextView2 = findViewById(R.id.name_label2);
		Button connectButton = findViewById(R.id.connect2);
		// Both connect buttons capture the constructor's device, so they keep pairing that device
		// even after setDevice replaces the field.
		connectButton.setOnClickListener(new PairingOnClickListener(context, device, this));

		nameTextView = findViewById(R.id.name_label);

		onButton  = root.findViewById(R.id.open);
		offButton = root.findViewById(R.id.close);

		// Inside these handlers device is the constructor parameter, which hides the inherited
		// field, so on, off, slider, delete and move-up always act on the device the view was
		// built with.
		onButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				offButton.stopAnimation();
				device.turnOn();
				// Reads the level the device holds after turnOn; for example level 16 becomes
				// (int) 48.39 = 48 percent and level 1 becomes 0.
				int dimLevel = device.getAssumedState();
				// map dim level 1..32 onto 0..100 percent
				int value = (int) ((dimLevel - 1) * 3.2258065f);
				// 32 is fully on
				if (dimLevel == 32) {
					controller.getGateway().getMessageTransmitter().turnOn(device);
				} else {
					controller.getGateway().getMessageTransmitter().setDimLevel(device, value);
				}
				// Moving the slider from code fires onProgressChanged, which updates the percent
				// text, but not onStopTrackingTouch, so no second command is sent.
				dimSeekBar.setProgress(value);
			}
		});

		offButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onButton.stopAnimation();
				device.turnOff();
				controller.getGateway().getMessageTransmitter().turnOff(device);
				dimSeekBar.setProgress(0);
			}
		});

		dimSeekBar = root.findViewById(R.id.dimmer_slider);
		dimSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				// map 0..100 percent back onto a dim level
				int dim = (int) (value * 0.31f) + 1;

				//keep in sync with dimSeekBar
				if(dim>1){
					onButton.startAnimation();
					offButton.stopAnimation();
				} else {
					onButton.stopAnimation();
					offButton.startAnimation();
				}

				// If the dim value is greater than 1, send this to the ICS. Otherwise, send OFF
				if (dim > 1) {
					device.setAssumedState(dim);
					// The level is stored on the 1 to 32 scale, while the transmitter is given the
					// raw 0 to 100 slider value.
					controller.getGateway().getMessageTransmitter().setDimLevel(device, value);
				} else {
					// At level 1 the assumed state is left as it was; only the off command goes
					// out.
					controller.getGateway().getMessageTransmitter().turnOff(device);
				}
				percentTextView.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				percentTextView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Looks the label up on demand because setProgress in the constructor can fire
				// this callback before percentTextView is assigned.
				if (percentTextView == null) percentTextView = findViewById(R.id.percent);
				percentTextView.setText(progress + "%");

			}

		});

		// Same level-to-percent mapping as the on button, so a level of 1 puts the slider at 0.
		int progress = (int) ((device.getAssumedState() - 1) * 3.2258065f);
		dimSeekBar.setProgress(progress);
		percentTextView = findViewById(R.id.percent);
		percentTextView.setText(getPercent(device.getAssumedState()));

		nameEditText = findViewById(R.id.name);

		ImageButton deleteButton = findViewById(R.id.delete);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (device.getZone() != null) {
					device.getZone().removeDevice(controller, device);
				}
				setVisibility(View.GONE);
			}
		});

		moveUpButton = findViewById(R.id.up_btn);
		moveUpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Casts the constructor's context, so a view built with any other context than a
				// ZoneActivity throws ClassCastException when this button is pressed.
				if(device.getZone() !=  null)
					device.getZone().moveDeviceUp(device, (ZoneActivity) context);
			}
		});


		Button connectButton2 = findViewById(R.id.connect);
		connectButton2.setOnClickListener(new PairingOnClickListener(context, device, this));

		// Starts in control when paired, else connect; updateView then stores the device in the
		// field that the base class's endEdit and checkPairing read.
		setViewState(device.isPaired() ? ViewState.CONTROL : ViewState.CONNECT);
		updateView(device);
	}

	private String getPercent(int assumedState) {
		// the assumed state can go above 31, so clamp to 100%
		int i = (int) ((assumedState / 31.0f) * 100.0f);
		if(i > 100)
			i=100;
		return ""+i+"%";
	}

	@Override
	public void setDevice(Device device) { updateView(device); }

    void updateView(Device device) {
        super.device = device;
        nameTextView.setText(device.getName());
        nameTextView2.setText(device.getName());
        nameEditText.setText(device.getName());
    }

    void setViewState(ViewState newState) {
        connectLayout.setVisibility(newState == ViewState.CONNECT ? VISIBLE : GONE);
        controlLayout.setVisibility(newState == ViewState.CONTROL ? VISIBLE : GONE);
        editLayout   .setVisibility(newState == ViewState.EDIT    ? VISIBLE : GONE);
    }

    @Override
    public void startEdit(boolean upBtnHidden) {
        setViewState(ViewState.EDIT);
        // INVISIBLE keeps the up button's space, so the edit row's layout does not shift when it
        // is hidden.
        moveUpButton.setVisibility(upBtnHidden ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void endEdit() {
        super.endEdit();
        // After saving the name, returns to control or connect by the device's own paired flag,
        // without checkPairing's lock and mood checks.
        setViewState(device.isPaired() ? ViewState.CONTROL : ViewState.CONNECT);
    }

    @Override
    public void startPairing() {
        // Pairing callbacks only switch layouts; no device state changes here.
        setViewState(ViewState.CONNECT);
    }

    @Override
    public void endPairing() {
        setViewState(ViewState.CONTROL);
    }
}
