/*
 * Lets the user pick a timer start, either as a clock time or as an offset before or after dawn or
 * dusk. In clock mode the hours wheel runs 0 to 23 and the minutes wheel 0 to 59. In the offset
 * modes the minutes wheel is hidden and the hours wheel is reused as a list of 25 five-minute
 * steps. The mode field holds one of five constants. The dawn, dusk and time buttons save the
 * hours-wheel position for the current family before switching and then restore the saved position
 * for the new one. Done encodes the choice as "HH:MM" or as prefixes 92 to 95 and hands it to the
 * TimerActivity; setTime decodes the same form and also accepts 96 to 99.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.activities.TimerActivity;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimerTimeView extends LinearLayout {
	/**
	 * Values for mode; in done the four offset modes map to the prefixes 92, 93, 94 and 95.
	 */
	private static final int TIME = 1;
	private static final int BEFORE_DAWN = 2;
	private static final int AFTER_DAWN = 3;
	private static final int BEFORE_DUSK = 4;
	private static final int AFTER_DUSK = 5;

	private TimerActivity delegate;
	private Button done_btn, cancel_btn;
	private RadioButton dawn_btn, dusk_btn, time_btn, before_btn, after_btn;
	private RadioGroup before_after_grp;
	private TextView hours_lbl, mins_lbl;
	private WheelView hours_whl, mins_whl;
	private TimerTimeView me;
	private int mode = TIME;
	private String[] minutes;
	
	/**
	 * Hours-wheel positions remembered for each family. timeHours starts at 6, so the first switch
	 * back to clock mode shows 06.
	 */
	private int timeHours = 6;
	private int dawnHours = 0;
	private int duskHours = 0;
	
	public TimerTimeView(Context context) {
		super(context);
		inflate(context);
	}
	
	public TimerTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		inflate(context);
	}
	
	public TimerTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context);
	}
	
	private void inflate(Context context) {
		
		if (!isInEditMode()) 
			delegate = (TimerActivity) context;

		inflate(context, R.layout.timer_time_buttons, this);
		me = this;
		
		// The labels are the selected index times 5, so index 3 reads "15" and index 24 reads
		// "120", each followed by the localized minutes word.
		minutes = new String[25];
		for (int i = 0; i < 25; i++) {
			minutes[i] = String.format("%d %s", i * 5, getResources().getString(R.string.minutes));
		}
		
		// time label
		hours_lbl = findViewById(R.id.hours_lbl);
		
		// min label
		mins_lbl = findViewById(R.id.mins_lbl);
		
		// hours selector
		hours_whl = findViewById(R.id.hours);
		hours_whl.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
		hours_whl.setCyclic(true);
		
		// mins selector
		mins_whl = findViewById(R.id.mins);
		mins_whl.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		mins_whl.setCyclic(true);
		
		dawn_btn = findViewById(R.id.dawn_btn);
		dawn_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// storePreviousHours reads the old mode, so it must run before setDisplayMode
				// changes it. Otherwise the position would be saved under the new family.
				storePreviousHours();
				setDisplayMode(BEFORE_DAWN);
				// The position is restored after setDisplayMode because that call puts a new
				// adapter on the hours wheel.
				hours_whl.setCurrentItem(dawnHours);
			}
		});
		
		dusk_btn = findViewById(R.id.dusk_btn);
		dusk_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				storePreviousHours();
				setDisplayMode(BEFORE_DUSK);
				hours_whl.setCurrentItem(duskHours);
			}
		});
		
		time_btn = findViewById(R.id.time_btn);
		time_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				storePreviousHours();
				setDisplayMode(TIME);
				hours_whl.setCurrentItem(timeHours);
			}
		});
		
		before_after_grp = findViewById(R.id.before_after_grp);
		// Hidden at start to match the initial TIME mode.
		before_after_grp.setVisibility(View.GONE);

		before_btn = findViewById(R.id.before_btn);
		before_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Switching between before and after only changes mode. The wheel keeps its
				// position, and the direction follows whichever of dawn or dusk is checked.
				if (dawn_btn.isChecked())
					mode = BEFORE_DAWN;
				else
					mode = BEFORE_DUSK;
			}
		});
		
		after_btn = findViewById(R.id.after_btn);
		after_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (dawn_btn.isChecked())
					mode = AFTER_DAWN;
				else
					mode = AFTER_DUSK;
			}
		});
						
		done_btn = findViewById(R.id.done_btn);
		done_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String timer = "";
				switch (mode) {
				case TIME:
					// For example 7 on the hours wheel and 5 on the minutes wheel give "07:05".
					timer = String.format("%02d:%02d", hours_whl.getCurrentItem(), mins_whl.getCurrentItem());
					break;
				case BEFORE_DAWN:
					// Offset modes write prefixes 92 to 95 with the wheel index, not the minutes.
					// For example before dawn at index 3 gives "92:03". setTime reads these
					// prefixes as well as 96 to 99.
					timer = String.format("92:%02d", hours_whl.getCurrentItem());
					break;
				case AFTER_DAWN:
					timer = String.format("93:%02d", hours_whl.getCurrentItem());
					break;
				case BEFORE_DUSK:
					timer = String.format("94:%02d", hours_whl.getCurrentItem());
					break;
				case AFTER_DUSK:
					timer = String.format("95:%02d", hours_whl.getCurrentItem());
					break;
				}
				delegate.setTime(timer);
				delegate.hidePanel(1);
				
			}
		});
		
		cancel_btn = findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				delegate.hidePanel(1);
			}
		});
	}
	
	/**
	 * Before and after of the same event share one slot, so the saved position survives a switch
	 * between before and after.
	 */
	private void storePreviousHours() {
		switch (mode) {
		case TIME:
			timeHours = hours_whl.getCurrentItem();
			break;
			
		case BEFORE_DAWN:
		case AFTER_DAWN:
			dawnHours = hours_whl.getCurrentItem();
			break;
			
		case BEFORE_DUSK:
		case AFTER_DUSK:
			duskHours = hours_whl.getCurrentItem();
			break;
		}
	}
	
	/**
	 * Sets mode and brings the radio buttons, labels and wheel contents in line with it. It
	 * replaces the hours-wheel adapter on every call, so callers set the wheel position
	 * afterwards.
	 */
	private void setDisplayMode(int newMode) {
		
		mode = newMode;
		
		if (mode == TIME) {
			time_btn.setChecked(true);
			// hide radio buttons
			before_after_grp.setVisibility(View.GONE);
			// show mins
			mins_whl.setVisibility(View.VISIBLE);
			// The minutes wheel and its label only show in clock mode, because an offset is chosen
			// on the hours wheel alone.
			mins_lbl.setVisibility(View.VISIBLE);
			// change unit
			hours_lbl.setText(delegate.getString(R.string.hours));
			// change content
			hours_whl.setViewAdapter(new NumericWheelAdapter(delegate, 0, 23, "%02d"));
		} else {
			// show radio buttons
			before_after_grp.setVisibility(View.VISIBLE);
			// hide mins
			mins_whl.setVisibility(View.GONE);
			mins_lbl.setVisibility(View.GONE);
			// change unit
			hours_lbl.setText(delegate.getString(R.string.minutes));
			// change content
			hours_whl.setViewAdapter(new ArrayWheelAdapter<String>(delegate, minutes));
			
			switch (mode) {
			case BEFORE_DAWN:
				dawn_btn.setChecked(true);
				before_btn.setText(delegate.getString(R.string.before_dawn));
				after_btn.setText(delegate.getString(R.string.after_dawn));
				before_btn.setChecked(true);
				break;
			case AFTER_DAWN:
				dawn_btn.setChecked(true);
				before_btn.setText(delegate.getString(R.string.before_dawn));
				after_btn.setText(delegate.getString(R.string.after_dawn));
				after_btn.setChecked(true);
				break;
			case BEFORE_DUSK:
				dusk_btn.setChecked(true);
				before_btn.setText(delegate.getString(R.string.before_dusk));
				after_btn.setText(delegate.getString(R.string.after_dusk));
				before_btn.setChecked(true);
				break;
			case AFTER_DUSK:
				dusk_btn.setChecked(true);
				before_btn.setText(delegate.getString(R.string.before_dusk));
				after_btn.setText(delegate.getString(R.string.after_dusk));
				after_btn.setChecked(true);
				break;
			}
		}
	}
	
	public void setTime(String time_str) {
		// Input that does not split into exactly two parts is ignored. A part that is not a number
		// makes Integer.parseInt throw NumberFormatException.
		String[] time_data = time_str.split(":");
		if (time_data.length == 2) {
			int hours = Integer.parseInt(time_data[0]);
			int mins = Integer.parseInt(time_data[1]);

			switch (hours) {
			// Prefix 92 to 95 or 96 to 99 selects an offset mode, and the second number is the
			// wheel index (steps of 5 minutes), not minutes.
			case 92:
			case 96:
				setDisplayMode(BEFORE_DAWN);
				// For example "96:04" selects before dawn at index 4, which is 20 minutes.
				hours_whl.setCurrentItem(mins);
				break;
			case 93:
			case 97:
				setDisplayMode(AFTER_DAWN);
				hours_whl.setCurrentItem(mins);
				break;
			case 94:
			case 98:
				setDisplayMode(BEFORE_DUSK);
				hours_whl.setCurrentItem(mins);
				break;
			case 95:
			case 99:
				setDisplayMode(AFTER_DUSK);
				hours_whl.setCurrentItem(mins);
				break;
			default:
				setDisplayMode(TIME);
				// For example "18:30" sets the hours wheel to 18 and the minutes wheel to 30.
				hours_whl.setCurrentItem(hours);
				mins_whl.setCurrentItem(mins);
			}
		}
	}
}
