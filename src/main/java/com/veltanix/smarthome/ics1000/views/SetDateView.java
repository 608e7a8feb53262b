/*
 * Shows day, month and year wheels and reports the chosen date to a SetDateViewInterface parent
 * when Done is pressed; Cancel only asks the parent to hide the view. Wheel positions are
 * zero-based indexes, converted to day 1 to 31, month 1 to 12 and a year counted from the current
 * year. Callers preset day and month with init or setDate, and set the Done caption with
 * setButtonText.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.veltanix.smarthome.R;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SetDateView extends LinearLayout {
    private View myLayout;
    private Button done_btn;
    /**
     * Receives the chosen date and hide requests; while it is null, both buttons do nothing.
     */
    private SetDateViewInterface parent;
    private WheelView date_whl;
    private WheelView month_whl;
    private WheelView year_whl;
    private boolean start;


    public SetDateView(Context context) {
        super(context);
        inflate(context);
    }

    public SetDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    private void inflate(Context context) {
        inflate(context, R.layout.set_date_view, this);

        date_whl = findViewById(R.id.date);
        // The day wheel offers 01 to 31 for every month, and item index 0 is day 1.
        date_whl.setViewAdapter(new NumericWheelAdapter(context, 1, 31, "%02d"));
        date_whl.setCyclic(true);

        // Display Months
        String[] months_of_year = new String[]{getResources().getString(R.string.january), getResources().getString(R.string.february), getResources().getString(R.string.march), 
        		                               getResources().getString(R.string.april), getResources().getString(R.string.may), getResources().getString(R.string.june), 
        		                               getResources().getString(R.string.july), getResources().getString(R.string.august), getResources().getString(R.string.september), 
        		                               getResources().getString(R.string.october), getResources().getString(R.string.november), getResources().getString(R.string.december)};

        month_whl = findViewById(R.id.months);
        // Month names come from string resources in calendar order, so index 0 is the january
        // string and index 11 the december one.
        month_whl.setViewAdapter(new ArrayWheelAdapter<String>(context, months_of_year));
        month_whl.setCyclic(true);

        // Get current year
        Calendar c = Calendar.getInstance();
        int start_year = c.get(Calendar.YEAR);

        // Display years
        year_whl = findViewById(R.id.years);
        // Six years are offered: with current year Y the wheel shows Y to Y+5, and index 3 means
        // Y+3.
        year_whl.setViewAdapter(new NumericWheelAdapter(context, start_year, start_year + 5, "%04d"));
        // Cyclic wheels wrap, so scrolling past the last year comes back to the current one.
        year_whl.setCyclic(true);


        done_btn = findViewById(R.id.done_btn);
        done_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Get current year
                Calendar c = Calendar.getInstance();
                // The current year is read again at click time, and the year index is added to it.
                int start_year = c.get(Calendar.YEAR);

                if (parent != null) {
                    // Indexes become calendar numbers: day index 14, month index 2 and year index
                    // 1 give setDate(15, 3, current year + 1).
                    parent.setDate(date_whl.getCurrentItem() + 1, month_whl.getCurrentItem() + 1, year_whl.getCurrentItem() + start_year);
                }
            }
        });


        Button cancel_btn = findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (parent != null) {
                    parent.hideDateView();
                }

            }
        });

    }

    public void setParent(SetDateViewInterface parent_) {
        parent = parent_;
    }

    public void setDate(int date, int month) {
        // Takes calendar numbers and turns them into zero-based indexes, so setDate(15, 3) selects
        // day 15 of month 3; the year wheel is left where it is.
        date_whl.setCurrentItem(date - 1);
        month_whl.setCurrentItem(month - 1);
    }

    public void setButtonText(String s) {
        // Only exact, case-sensitive matches pick the start or end caption; any other text gets
        // the generic caption, and a null argument throws NullPointerException.
        start = false;
        if (s.equals("Start")) {
            start = true;
            done_btn.setText(getResources().getString(R.string.set_start_date));
        } else if (s.equals("End")) {
            done_btn.setText(getResources().getString(R.string.set_end_date));
        } else {
            done_btn.setText(getResources().getString(R.string.set_date));
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Same as setDate; the year wheel keeps its current item.
     */
    public void init(int date, int month) {
        setDate(date, month);
    }

}
