/*
 * Draws one LTimer as a row in a list hosted by a TimersActivity. The icon, name and details text
 * come from the timer through the app's LightwaveRFController, and inactive timers get a tinted
 * background. The up and delete buttons pass this view to the parent activity, which moves or
 * removes it. setEdit and setFirst switch between normal mode, which shows the action button, and
 * edit mode, which shows delete and also up unless the row is first.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.activities.TimersActivity;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.LTimer;

public class TimerView extends RelativeLayout {

	private TimerView timerView;
	private TimersActivity parent;
	private TextView details_txt, name_txt, zone_txt;
	private ImageButton action_btn, up_btn, delete_btn;
	private ImageView icon_img;
	private boolean edit, first;
	private LTimer timer;

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
	}

	public TimerView(Context context, LTimer timer, boolean first) {
		super(context);
		
		this.first = first;
		// first and timer are assigned before inflate because inflate reads both.
		this.timer = timer;

		inflate(context);
		
		// differentiate inactive timers
		if (!this.timer.active)
			((RelativeLayout)findViewById(R.id.main_lyt)).setBackgroundColor(Color.parseColor("#e2bfcb"));
	}

	private void inflate(Context context) {
		LightwaveRFController lightwave = ((ApplicationContext) context.getApplicationContext()).getLightwave();

		inflate(context, R.layout.timer_view, this);
		// The cast expects the view to be created from a TimersActivity.
		parent = (TimersActivity) context;
		timerView = this;
		
		action_btn = findViewById(R.id.action_btn);

		up_btn = findViewById(R.id.up_btn);
		up_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (parent != null)
					parent.moveTimerViewUp(timerView);
			}
		});
		
		delete_btn = findViewById(R.id.delete_btn);
		delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (parent != null)
					parent.deleteTimer(timerView);
			}
		});
		
		// icon photo
		icon_img = findViewById(R.id.icon_img);
		if (timer != null) {
			// Event timers get the scene icon. Otherwise the device's icon is used if the lookup
			// finds the device, and the layout's default stays if it does not.
			if (timer.isEvent()) {
				icon_img.setImageResource(R.drawable.icon_scene);
			} else {
				Device device = timer.getDevice(lightwave);
				if (device != null)
					icon_img.setImageResource(device.getDrawable());
			}
		}

		name_txt = findViewById(R.id.name);
		details_txt = findViewById(R.id.details_txt);	
		zone_txt = findViewById(R.id.zone_txt);
		zone_txt.setVisibility(View.INVISIBLE);
		
		name_txt.setText(this.timer.getDisplayName(lightwave));
		details_txt.setText(this.timer.toString(lightwave));
		
		// Every row starts in normal mode.
		setEdit(false, first);
	}
	
	public void setEdit(boolean _edit, boolean _first) {
		
		this.first = _first;
		this.edit = _edit;
		
		if (_edit) {
			// In edit mode the first row gets no up button, because it cannot move any higher.
			if (!first)
				up_btn.setVisibility(View.VISIBLE);
			delete_btn.setVisibility(View.VISIBLE);
			action_btn.setVisibility(View.INVISIBLE);
		} else {
			up_btn.setVisibility(View.INVISIBLE);
			// Delete is GONE and so gives up its space, while up is only INVISIBLE and keeps its
			// place in the layout.
			delete_btn.setVisibility(View.GONE);
			action_btn.setVisibility(View.VISIBLE);
		}
	}
	
	public void setFirst(boolean _first) {
		this.first = _first;
		// Outside edit mode only the flag is stored. The up button's visibility is set the next
		// time edit mode is entered.
		if (!edit)
			return;
		
		if (first)
			up_btn.setVisibility(View.INVISIBLE);
		else
			up_btn.setVisibility(View.VISIBLE);
	}
	
	public LTimer getTimer() {
		return timer;
	}	
}
