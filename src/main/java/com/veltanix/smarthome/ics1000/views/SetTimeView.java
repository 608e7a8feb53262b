/*
 * Shows an hour wheel and a quarter-hour minute wheel, and reports the choice to a
 * SetTimeViewInterface parent on Done. It also passes a flag saying whether the picker was
 * captioned as the start time. Cancel only asks the parent to hide the view. Callers preset the
 * wheels with init or setTime and set the caption with setButtonText, which also sets that flag.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veltanix.smarthome.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SetTimeView extends LinearLayout {
    private View myLayout;
    private Button done_btn;
    private SetTimeViewInterface parent;
    private WheelView hours_whl;
    private WheelView mins_whl;
    private WheelView temp_whl;
    private boolean start;


    public SetTimeView(Context context) {
        super(context);
        inflate(context);
    }

    public SetTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    private void inflate(Context context) {
        inflate(context, R.layout.set_time_view, this);

        // Display hours
        hours_whl = findViewById(R.id.hours);
        // The hour index equals the hour, 0 to 23, so no offset is needed when reading it back.
        hours_whl.setViewAdapter(new NumericWheelAdapter(context, 0, 23, "%02d"));
        hours_whl.setCyclic(true);

        // Display minutes
        String[] mins = new String[]{"00", "15", "30", "45"};

        mins_whl = findViewById(R.id.mins);
        mins_whl.setViewAdapter(new ArrayWheelAdapter<String>(context, mins));
        mins_whl.setCyclic(true);


        done_btn = findViewById(R.id.done_btn);
        done_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (parent != null) {
                    // Minute index 2 is sent as 30; start holds whatever the last setButtonText
                    // call decided, and is false before any call.
                    parent.setTime(hours_whl.getCurrentItem(), mins_whl.getCurrentItem() * 15, start);
                }
            }
        });


        Button cancel_btn = findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (parent != null) {
                    parent.hideTimeView();
                }

            }
        });

    }

    public void setParent(SetTimeViewInterface parent_) {
        parent = parent_;
    }

    public void setTime(int hours, int mins) {
        hours_whl.setCurrentItem(hours);
        // Integer division rounds down to the quarter below, so 40 minutes selects index 2, shown
        // as 30.
        mins_whl.setCurrentItem(mins / 15);
    }

    public void setButtonText(String s) {
        // start becomes true only for the exact text Start; End and any other text leave it false,
        // and a null argument throws NullPointerException.
        start = false;
        if (s.equals("Start")) {
            start = true;
            done_btn.setText(getResources().getString(R.string.set_start_time));
        } else if (s.equals("End")) {
            done_btn.setText(getResources().getString(R.string.set_end_time));
        } else {
            done_btn.setText(getResources().getString(R.string.set) + " " + getResources().getString(R.string.time));
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    public void init(int hours, int mins) {
        setTime(hours, mins);
    }

}
