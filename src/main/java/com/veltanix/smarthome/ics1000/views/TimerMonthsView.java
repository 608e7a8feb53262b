/*
 * Shows twelve month toggle buttons, each holding its state in an Integer tag (1 on, 0 off) with a
 * matching check image. Preset buttons set several months at once: all switches every month on,
 * and each season preset switches its three months on and the rest off. Done copies the tags into
 * a boolean array in button order, hands it to the hosting TimerActivity and asks it to hide panel
 * 4; cancel only hides the panel. setMonths loads the toggles from a string where 'x' means off
 * and any other character means on.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.activities.TimerActivity;

import java.util.ArrayList;

public class TimerMonthsView extends RelativeLayout {
	
	private TimerActivity delegate;
	private ArrayList<ImageButton> month_btns;

	public TimerMonthsView(Context context) {
		super(context);
		inflate(context);
	}
	
	public TimerMonthsView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		inflate(context);
	}
	
	public TimerMonthsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context);
	}
	
	private void inflate(Context context) {
		
		// Outside the layout editor the context is expected to be the TimerActivity that receives
		// the result.
		if (!isInEditMode())
			delegate = (TimerActivity) context;

		inflate(context, R.layout.timer_months_view, this);
		month_btns = new ArrayList<ImageButton>();
		
		// List order sets each month's index in month_btns, and the season ranges below depend on
		// it.
		int ids[]= {R.id.check1_btn, R.id.check2_btn, R.id.check3_btn,	R.id.check4_btn, R.id.check5_btn,
					R.id.check6_btn, R.id.check7_btn,	R.id.check8_btn, R.id.check9_btn, R.id.check10_btn,
					R.id.check11_btn,	R.id.check12_btn};
		for (int id : ids) {
			ImageButton btn = findViewById(id);
			// Every toggle starts off. The tag must stay an Integer because the handlers cast it
			// back.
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
			
			month_btns.add(btn);
		}
		
		Button btn = findViewById(R.id.all_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlike the season presets, this one only switches months on and never clears
				// any.
				for (int i=0; i<12; i++) {
					ImageButton day_btn = month_btns.get(i);
					day_btn.setTag(1);
					day_btn.setImageResource(R.drawable.check_on);
				}
			}
		});
		
		btn = findViewById(R.id.spring_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i=0; i<12; i++) {
					ImageButton month_btn = month_btns.get(i);
					// Spring covers indexes 2, 3 and 4.
					if ((i>= 2) && (i<5)){
						month_btn.setTag(1);
						month_btn.setImageResource(R.drawable.check_on);
					} else {
						month_btn.setTag(0);
						month_btn.setImageResource(R.drawable.check_off);
					}
				}
			}
		});
		
		btn = findViewById(R.id.summer_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i=0; i<12; i++) {
					ImageButton month_btn = month_btns.get(i);
					// Summer covers indexes 5, 6 and 7.
					if ((i>= 5) && (i<8)){
						month_btn.setTag(1);
						month_btn.setImageResource(R.drawable.check_on);
					} else {
						month_btn.setTag(0);
						month_btn.setImageResource(R.drawable.check_off);
					}
				}
			}
		});
		
		btn = findViewById(R.id.autumn_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i=0; i<12; i++) {
					ImageButton month_btn = month_btns.get(i);
					// Autumn covers indexes 8, 9 and 10.
					if ((i>= 8) && (i<11)){
						month_btn.setTag(1);
						month_btn.setImageResource(R.drawable.check_on);
					} else {
						month_btn.setTag(0);
						month_btn.setImageResource(R.drawable.check_off);
					}
				}
			}
		});
		
		btn = findViewById(R.id.winter_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				for (int i=0; i<12; i++) {
					ImageButton month_btn = month_btns.get(i);
					// Winter wraps around the end of the list and covers index 11 plus indexes 0
					// and 1.
					if ((i==11) ||(i< 2)){
						month_btn.setTag(1);
						month_btn.setImageResource(R.drawable.check_on);
					} else {
						month_btn.setTag(0);
						month_btn.setImageResource(R.drawable.check_off);
					}
				}
			}
		});
		
		btn = findViewById(R.id.done_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (delegate != null) {
					// Index i of the array matches the i-th button in ids.
					boolean months[] = new boolean[12];
					for (int i=0; i<12; i++) {
						View view = month_btns.get(i);
						months[i] = ((Integer)view.getTag()).intValue() == 1;
					}
					delegate.setMonths(months);
					delegate.hidePanel(4);
				}
			}
		});
		
		btn = findViewById(R.id.cancel_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				delegate.hidePanel(4);
			}
		});
	}

	public void setMonths(String monthsstr) {
		// TextUtils.isEmpty also accepts null, so a null or empty string becomes all twelve months
		// off.
		if (TextUtils.isEmpty(monthsstr))
			monthsstr = "xxxxxxxxxxxx";
		
		// Characters past the twelfth are skipped, and a shorter string leaves the remaining
		// buttons as they were. For example "xx111xxxxxxx" gives the same state as the spring
		// preset.
		for (int i=0; i<monthsstr.length(); i++) {
			if ((i >= 0) && (i < month_btns.size())) {
				ImageButton btn = month_btns.get(i);
				if ((i >= 0) && (i<=monthsstr.length()) && (monthsstr.charAt(i) != 'x')) {
					btn.setTag(1);
					btn.setImageResource(R.drawable.check_on);
				} else {
					btn.setTag(0);
					btn.setImageResource(R.drawable.check_off);
				}
			}
		}
	}
}
