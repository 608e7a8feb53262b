/*
 * A date picker panel for TimerActivity with day, month and two-digit year wheels, which sends
 * results straight to the hosting activity. Done passes the selected values, Delete calls
 * clearDate and Forever calls setForever. Every button then asks the activity to hide the panel.
 * setDate places the wheels from stored day/month/year text, or from today when there is none, and
 * showForever toggles the Forever button.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.activities.TimerActivity;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class TimerDateView extends RelativeLayout {
    private TimerActivity delegate;
    private WheelView date_whl;
    private WheelView month_whl;
    private WheelView year_whl;
    /**
     * The current year minus 2000, used both as the first year on the wheel and as the offset
     * between wheel index and year.
     */
    int year;

    public TimerDateView(Context context) {
        super(context);
        inflate(context);
    }

    public TimerDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public TimerDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context);
    }

    private void inflate(Context context) {
        if (!isInEditMode()) {
            // The hosting context must be a TimerActivity or the cast throws ClassCastException;
            // in the layout editor delegate stays null.
            delegate = (TimerActivity) context;
        }

        inflate(context, R.layout.set_date_view, this);

        date_whl = findViewById(R.id.date);
        date_whl.setViewAdapter(new NumericWheelAdapter(context, 1, 31, "%02d"));
        date_whl.setCyclic(true);

        // Display Months
        String[] months_of_year = new String[]{getResources().getString(R.string.january), getResources().getString(R.string.february), getResources().getString(R.string.march),
                getResources().getString(R.string.april), getResources().getString(R.string.may), getResources().getString(R.string.june),
                getResources().getString(R.string.july), getResources().getString(R.string.august), getResources().getString(R.string.september),
                getResources().getString(R.string.october), getResources().getString(R.string.november), getResources().getString(R.string.december)};

        month_whl = findViewById(R.id.months);
        month_whl.setViewAdapter(new ArrayWheelAdapter<String>(context, months_of_year));
        month_whl.setCyclic(true);

        // Get current year as two digits
        Calendar c = Calendar.getInstance();
        // Gives two digits only while the current year lies from 2000 to 2099.
        year = c.get(Calendar.YEAR) - 2000;

        // Display years
        year_whl = findViewById(R.id.years);
        // Six two-digit years starting at the current one, padded by %02d so 7 shows as 07.
        year_whl.setViewAdapter(new NumericWheelAdapter(context, year, year + 5, "%02d"));
        year_whl.setCyclic(true);


        Button delete_btn = findViewById(R.id.delete_btn);
        // Each action ends with the same hidePanel call, so the panel closes after Delete, Done,
        // Cancel and Forever alike.
        delete_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.clearDate();
                    delegate.hidePanel(2);
                }
            }
        });

        Button done_btn = findViewById(R.id.done_btn);
        done_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // Day and month go out as zero-based indexes, so day 15 of month 3 arrives as
                    // 14 and 2, while year index 1 is sent as the current two-digit year plus 1.
                    delegate.setDate(date_whl.getCurrentItem(), month_whl.getCurrentItem(), year_whl.getCurrentItem() + year);
                    delegate.hidePanel(2);
                }
            }
        });


        Button cancel_btn = findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.hidePanel(2);
                }
            }
        });

        Button forever_btn = findViewById(R.id.forever_btn);
        forever_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                delegate.setForever();

                if (delegate != null) {

                    delegate.hidePanel(2);
                }

            }
        });


    }

    public void setDate(String date) {
        Button delete_btn = findViewById(R.id.delete_btn);

        // With no stored date the wheels go to today, the year wheel to index 0, and Delete is
        // hidden because there is nothing to clear.
        if (date == null || date.equals("")) {
            Calendar c = Calendar.getInstance();

            date_whl.setCurrentItem(c.get(Calendar.DATE) - 1);
            // Calendar.MONTH is already zero-based and maps straight to the wheel index, unlike
            // DATE, which needs minus 1.
            month_whl.setCurrentItem(c.get(Calendar.MONTH));
            year_whl.setCurrentItem(0);

            delete_btn.setVisibility(View.GONE);
        } else {
            // Expects day/month/two-digit-year text: with year 20, the text 7/3/22 selects indexes
            // 6, 2 and 2. Text without exactly three parts leaves the wheels and the Delete button
            // unchanged, and a non-numeric part throws NumberFormatException.
            String bits[] = date.split("/");
            if (bits.length == 3) {
                int date_ = Integer.parseInt(bits[0]) - 1;
                int month = Integer.parseInt(bits[1]) - 1;
                int year_ = Integer.parseInt(bits[2]) - year;

                date_whl.setCurrentItem(date_);
                month_whl.setCurrentItem(month);
                year_whl.setCurrentItem(year_);

                delete_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showForever(boolean b) {
        Button forever_btn = findViewById(R.id.forever_btn);

        if (b) {
            forever_btn.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the button from the layout, not just from sight.
            forever_btn.setVisibility(View.GONE);
        }
    }

}
