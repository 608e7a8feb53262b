/*
 * Shows seven day toggle buttons and keeps each one's on or off state in the button's Integer tag
 * (1 on, 0 off), with a matching check image. The weekdays and weekend presets overwrite all seven
 * toggles at once. Done reads the tags into a boolean array in button order, passes it to the
 * hosting TimerActivity and asks it to hide panel 3; cancel only hides the panel. setDays loads
 * the toggles from a string where 'x' means off and any other character means on.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.activities.TimerActivity;

import java.util.ArrayList;

public class TimerDaysView extends RelativeLayout {
	
	private TimerActivity delegate;
	private TimerDaysView me;
	private ArrayList<ImageButton> day_btns;

	public TimerDaysView(Context context) {
		super(context);
		inflate(context);
	}
	
	public TimerDaysView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		inflate(context);
	}
	
	public TimerDaysView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context);
	}
	
	private void inflate(Context context) {
		
		// In the layout editor the context is not a TimerActivity, so the cast is skipped and
		// delegate stays null.
		if (!isInEditMode())
			delegate = (TimerActivity) context;

		inflate(context, R.layout.timer_days_view, this);
		me = this;
		
		day_btns = new ArrayList<ImageButton>();
		
		// The order of these ids fixes each day's index in day_btns, and the presets, done and
		// setDays all rely on that index.
		int ids[]= {R.id.check1_btn, R.id.check2_btn,R.id.check3_btn,R.id.check4_btn,R.id.check5_btn,R.id.check6_btn,R.id.check7_btn};
		for (int id : ids) {
			ImageButton btn = findViewById(id);
			// Every toggle starts off. The tag must be an Integer because the click handlers cast
			// it back to read it.
			btn.setTag(0);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
			        if ( ((Integer)view.getTag()).intValue() == 1 ) {
			            view.setTag(0);
			            ((ImageView)view).setImageResource(R.drawable.check_off);
			        } else {
			            view.setTag(1);
			            ((ImageView)view).setImageResource(R.drawable.check_on);
			        }
			    }
			});
			
			day_btns.add(btn);
		}
		
		Button btn = findViewById(R.id.weekdays_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i=0; i<7; i++) {
					ImageButton day_btn = day_btns.get(i);
					// Indexes 0 to 4 are switched on and 5 and 6 switched off; the weekend preset
					// below does the reverse.
					if (i<5) {
						day_btn.setTag(1);
						day_btn.setImageResource(R.drawable.check_on);
					} else {
						day_btn.setTag(0);
						day_btn.setImageResource(R.drawable.check_off);
					}
				}
			}
		});
		
		btn = findViewById(R.id.weekend_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i=0; i<7; i++) {
					ImageButton day_btn = day_btns.get(i);
					if (i>= 5) {
						day_btn.setTag(1);
						day_btn.setImageResource(R.drawable.check_on);
					} else {
						day_btn.setTag(0);
						day_btn.setImageResource(R.drawable.check_off);
					}
				}
			}
		});
		
		btn = findViewById(R.id.done_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (delegate != null) {
					// Index i of the array matches the i-th button in ids, so index 0 is the first
					// day toggle.
					boolean days[] = new boolean[7];
					for (int i=0; i<7; i++) {
						View view = day_btns.get(i);
						days[i] = ((Integer)view.getTag()).intValue() == 1;
					}
					delegate.setDays(days);
					delegate.hidePanel(3);
				}
			}
		});
		
		btn = findViewById(R.id.cancel_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					delegate.hidePanel(3);
			}
		});
	}
	
	public void setDays(String daysstr) {
		// An empty string is treated as all seven days off.
		if (daysstr.equals(""))
			daysstr = "xxxxxxx";
		
		// Characters past the seventh are skipped. A shorter string leaves the remaining buttons
		// as they were. For example "x1xxxxx" switches on only index 1.
		for (int i=0; i<daysstr.length(); i++) {
			if (i < day_btns.size()) {
				ImageButton btn = day_btns.get(i);
				if (daysstr.charAt(i)=='x') {
					btn.setImageResource(R.drawable.check_off);
					btn.setTag(0);
				} else {
					btn.setImageResource(R.drawable.check_on);
					btn.setTag(1);
				}
			}
		}
	}
}
