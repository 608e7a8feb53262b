/*
 * Lets the user choose the end date and time of a camera event window plus a look-back span, then
 * hands the window back to the calling activity as start and stop times in milliseconds.
 * selectedDate holds the end of the window, and startDate is always derived from it by
 * setStartDate. updateLabels calls setStartDate after every change made by the pickers or the now
 * buttons, so the two calendars stay in step. The span index is read from SharedData on creation
 * and saved back only when the window is applied. The launching intent must carry extras, because
 * they are read without a null check.
 */
package com.veltanix.smarthome.cameras.playback;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.utils.Extras;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.SharedData;
import com.veltanix.smarthome.views.SingleListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FilterActivity extends TraceableActivity {

    /**
     * End of the event window; every picker and now button edits this calendar in place.
     */
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Start of the window, overwritten by setStartDate from selectedDate minus the chosen span, so
     * it is never edited directly.
     */
    private Calendar startDate    = Calendar.getInstance();
    private Spinner timeframeView;
    private EditText dateView;
    private EditText timeView;
    /**
     * Spinner position that setStartDate maps to a span; 2 means six hours and is also the
     * fallback for out-of-range values.
     */
    private int timeframeIndex = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SingleListView root = (SingleListView) View.inflate(this, R.layout.camera_event_filter_view, null);
        root.setTitle(getString(R.string.display_filter));
        setContentView(root);

        dateView = findViewById(R.id.dateFilterTextView);
        // Not focusable, so the field cannot be typed into and its text comes only from
        // updateLabels.
        dateView.setFocusable(false);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        selectedDate.set(Calendar.YEAR, year);
                        selectedDate.set(Calendar.MONTH, monthOfYear);
                        selectedDate.set(Calendar.DATE, dayOfMonth);
                        // Picking today keeps the stored time of day, which can lie in the future:
                        // with a stored 18:30 and now 10:00, the result is reset to the current
                        // instant, seconds included.
                        if (selectedDate.getTimeInMillis() > System.currentTimeMillis()) {
                            selectedDate.setTimeInMillis(System.currentTimeMillis());
                        }
                        updateLabels();
                    }
                };
                Calendar max = Calendar.getInstance();
                max.setTime(new Date(System.currentTimeMillis()));
                DatePickerDialog picker = new DatePickerDialog(FilterActivity.this, listener, selectedDate
                        .get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
                // Days after today cannot be chosen in the dialog, though a later time on today
                // still can, hence the clamp above.
                picker.getDatePicker().setMaxDate(max.getTimeInMillis());
                picker.show();
            }
        });

        timeView = findViewById(R.id.timeTextView);
        timeView.setFocusable(false);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour = selectedDate.get(Calendar.HOUR_OF_DAY);
                int minute = selectedDate.get(Calendar.MINUTE);

                TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The time is only changed when neither value is -1, but the labels and
                        // start date are refreshed either way.
                        if(selectedHour != -1 && selectedMinute != -1) {
                            selectedDate.set(Calendar.HOUR_OF_DAY, selectedHour);
                            selectedDate.set(Calendar.MINUTE, selectedMinute);
                            // Seconds are zeroed so the window ends on a whole minute.
                            selectedDate.set(Calendar.SECOND, 0);
                        }
                        updateLabels();
                    }
                };

                TimePickerDialog tpd = new TimePickerDialog(FilterActivity.this,listener, hour, minute,
                        DateFormat.is24HourFormat(FilterActivity.this));
                tpd.show();
            }
        });

        ApplicationContext ctx = ApplicationContext.getInstance();
        SharedData sd = new SharedData(ctx);
        // The stored index may lie outside 0 to 10; setStartDate then falls back to index 2 and
        // reselects that spinner entry.
        timeframeIndex = sd.getCameraEventTimeframe();
        timeframeView = findViewById(R.id.timeSpanSelector);
        timeframeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each reported selection replaces the index and immediately recomputes startDate
                // from the current end time.
                timeframeIndex = i;
                setStartDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Entry order must match the cases in setStartDate: index 0 is one hour, 1 to 4 are 2, 6,
        // 12 and 24 hours, 5 to 10 are 2 to 7 days.
        ArrayList<String> timeframes = new ArrayList<String>();
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_x), 1, getString(R.string.hour).toLowerCase()));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_hours), 2));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_hours), 6));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_hours), 12));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_hours), 24));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_x), 2, getString(R.string.days).toLowerCase()));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_x), 3, getString(R.string.days).toLowerCase()));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_x), 4, getString(R.string.days).toLowerCase()));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_x), 5, getString(R.string.days).toLowerCase()));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_x), 6, getString(R.string.days).toLowerCase()));
        timeframes.add(String.format(Locale.US, getString(R.string.past_x_x), 7, getString(R.string.days).toLowerCase()));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeframes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeframeView.setAdapter(adapter);
        timeframeView.setSelection(timeframeIndex);

        Button nowDate = findViewById(R.id.nowDateButton);
        nowDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                now.setTime(new Date(System.currentTimeMillis()));
                // Only the date fields are replaced, so the chosen time of day is kept.
                selectedDate.set(Calendar.YEAR, now.get(Calendar.YEAR));
                selectedDate.set(Calendar.MONTH, now.get(Calendar.MONTH));
                selectedDate.set(Calendar.DATE, now.get(Calendar.DATE));
                updateLabels();
            }
        });

        Button nowTime = findViewById(R.id.nowTimeButton);
        nowTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                now.setTime(new Date(System.currentTimeMillis()));
                // Only the time fields are replaced, with seconds zeroed, so the chosen date is
                // kept.
                selectedDate.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
                selectedDate.set(Calendar.MINUTE      , now.get(Calendar.MINUTE));
                selectedDate.set(Calendar.SECOND      , 0);
                updateLabels();
            }
        });

        Button applyButton = findViewById(R.id.applyButton);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationContext ctx = ApplicationContext.getInstance();
                SharedData sd = new SharedData(ctx);
                // Saving the index here means the next opening of this screen restores the span
                // last applied, not the last one merely browsed.
                sd.setCameraEventTimeframe(timeframeIndex);

                Intent data = new Intent();
                // startDate was last recomputed by updateLabels or the spinner listener, so it
                // matches the current end time and span.
                data.putExtra(Extras.EXTRA_START_TIME, startDate.getTimeInMillis());
                data.putExtra(Extras.EXTRA_STOP_TIME, selectedDate.getTimeInMillis());
                data.putExtra(Extras.EXTRA_INDEX, timeframeIndex);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ImageButton ab = findViewById(R.id.action_button);
        ab.setVisibility(View.INVISIBLE);
        ImageButton bb = findViewById(R.id.back_button);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // Despite its key, this value sets the end of the window; a missing key or 0 keeps the
        // current time.
        long date = extras.getLong("startDateTime", 0);
        if(date != 0) {
            selectedDate.setTime(new Date(date));
        }
        // Fills both fields and computes the first startDate before the user changes anything.
        updateLabels();
    }

    /**
     * Copies the end time into startDate and subtracts the chosen span in minutes; with an end of
     * 12:00 and index 3, 12 * 60 = 720 minutes are removed, giving 00:00 the same day, and index
     * 10 removes 7 * 24 * 60 = 10080 minutes.
     */
    private void setStartDate() {
        startDate.setTime(new Date(selectedDate.getTimeInMillis()));
        switch (timeframeIndex) {
            case 0:
                startDate.add(Calendar.MINUTE, -1 * 60);
                break;

            case 1:
                startDate.add(Calendar.MINUTE, -2 * 60);
                break;

            case 2:
                startDate.add(Calendar.MINUTE, -6 * 60);
                break;

            case 3:
                startDate.add(Calendar.MINUTE, -12 * 60);
                break;

            case 4:
                startDate.add(Calendar.MINUTE, -24 * 60);
                break;

            case 5:
                startDate.add(Calendar.MINUTE, -2 * 24 * 60);
                break;

            case 6:
                startDate.add(Calendar.MINUTE, -3 * 24 * 60);
                break;

            case 7:
                startDate.add(Calendar.MINUTE, -4 * 24 * 60);
                break;

            case 8:
                startDate.add(Calendar.MINUTE, -5 * 24 * 60);
                break;

            case 9:
                startDate.add(Calendar.MINUTE, -6 * 24 * 60);
                break;

            case 10:
                startDate.add(Calendar.MINUTE, -7 * 24 * 60);
                break;

            default:
                // An out-of-range index is repaired both in the field and in the spinner, so the
                // saved value and the shown entry become the six-hour span.
                timeframeIndex = 2;
                timeframeView.setSelection(timeframeIndex);
                startDate.add(Calendar.MINUTE, -6 * 60);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The caller receives a cancel result with no extras, so it gets no window.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void updateLabels() {
        // Runs first so startDate reflects the new end time before anything is shown or logged.
        setStartDate();
        // Formats use the device locale, while the pattern fixes the day-month-year order and
        // 24-hour time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        dateView.setText(dateFormat.format(selectedDate.getTime()));

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeView.setText(timeFormat.format(selectedDate.getTime()));

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        Log.i(df.format(startDate.getTime())+" till "+df.format(selectedDate.getTime()));
    }

}
