/*
 * Shows one timer and lets the user edit it. The timer is found by id, built around a named event,
 * or left blank when the lookup fails. Summary texts show its time, dates, days and months.
 * Tapping edit slides in a row of setting buttons, and each button slides in its own picker panel.
 * The public setters below write the chosen value into the timer and refresh the matching summary.
 * The field visiblePanel tracks the open picker so it can be slid out, and dateMode decides
 * whether a date goes to the start or the end date. Done, pause and delete send create or delete
 * messages through the gateway's message transmitter and update the home's timer list.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.ics1000.activities.animation.SlideAnimation;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.views.TimerDateView;
import com.veltanix.smarthome.ics1000.views.TimerDaysView;
import com.veltanix.smarthome.ics1000.views.TimerMonthsView;
import com.veltanix.smarthome.ics1000.views.TimerTimeView;

import java.util.Locale;

public class TimerActivity extends TraceableActivity {

    /**
     * The constant groups reuse the same numbers (EVENT, START_DATE and TIME are all 1). A value
     * only means something inside the field it is stored in: mode, dateMode or visiblePanel.
     */
    public final static int NONE = 0;
    public final static int TIMER = 2;
    public final static int EVENT = 1;
    public final static int START_DATE = 1;
    public final static int END_DATE = 2;
    public final static int TIME = 1;
    public final static int DATE = 2;
    public final static int DAYS = 3;
    public final static int MONTHS = 4;
    public final static int BUTTONS = 5;

    /**
     * In TIMER mode this is the object returned by the home's getTimer. In EVENT mode it is a new
     * LTimer built from the event, and when no timer is found it is a default LTimer.
     */
    private LTimer timer;
    private LinearLayout timer_buttons;
    private SlideAnimation buttons_anim;
    private TextView days_txt;
    private TextView time_txt;
    private TextView dates_txt;
    private TextView months_txt;
    private TimerTimeView timer_time_view;
    private TimerDateView timer_date_view;
    private TimerDaysView timer_days_view;
    private TimerMonthsView timer_months_view;
    private Button pauseButton;
    private Button doneButton;
    private Button deleteButton;
    /**
     * Holds NONE, EVENT or TIMER. The done button uses it to choose between re-sending an existing
     * timer and registering a new event timer.
     */
    private int mode;
    private Event event;
    /**
     * Set to START_DATE or END_DATE by the two date buttons. It starts at 0, which is neither
     * value, so any other value makes setDate and clearDate write end_date.
     */
    private int dateMode;
    private SlideAnimation time_anim;
    private SlideAnimation date_anim;
    private SlideAnimation months_anim;
    private SlideAnimation days_anim;
    private LightwaveRFController controller;
    /**
     * The picker panel currently slid in, or NONE. hideOtherPanels and hidePanel reset it once the
     * panel is slid out.
     */
    private int visiblePanel = NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_activity);

        controller = ((ApplicationContext) getApplicationContext()).getLightwave();

        Bundle extras = getIntent().getExtras();
        String timerId = extras.getString("timerId");
        String eventName = extras.getString("eventName");
        final boolean edit = extras.getBoolean("edit");

        // A non-empty event name selects event mode and takes priority over timerId.
        if(eventName != null && !eventName.isEmpty()){
            event = controller.getHome().getEvent(eventName);
            if(event == null)
                finish();
            mode = EVENT;
            timer = new LTimer(event);
        }
        else {
            mode = TIMER;
            timer = controller.getHome().getTimer(timerId);
        }

        // Fallback for a failed lookup: mode becomes NONE and a default timer keeps the views
        // below from reading a null timer. In NONE mode, Done with an active timer only closes the
        // screen, because event is null.
        if(timer == null) {
            mode = NONE;
            timer = new LTimer();
        }

        time_txt= findViewById(R.id.time_txt);
        dates_txt = findViewById(R.id.dates_txt);
        days_txt= findViewById(R.id.days_txt);
        months_txt= findViewById(R.id.months_txt);

        time_txt.setText(timer.getTimeString());
        dates_txt.setText(timer.getDatesString());
        days_txt.setText(timer.getDaysString());
        // Hints only appear while the text is empty, for example when the timer has no days set.
        // They show sample weekday and month names.
        days_txt.setHint(String.format(Locale.US, "%s, %s, %s, %s, %s", getString(R.string.monday_short), getString(R.string.tuesday_short),
                                                                        getString(R.string.wednesday_short), getString(R.string.thursday_short),
                                                                        getString(R.string.friday_short)));
        months_txt.setText(timer.getMonthsString());
        months_txt.setHint(String.format(Locale.US, "%s, %s", getString(R.string.january_short), getString(R.string.february_short)));


        ImageButton back_imb = findViewById(R.id.back_button);
        back_imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pauseButton = findViewById(R.id.pause_btn);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle active status
                timer.setActive(!timer.isActive());

                // change button status accordingly
                pauseButton.setText(timer.isActive() ? R.string.pause : R.string.activate);

                // The gateway is told as soon as the state toggles, without waiting for Done.
                if(timer.isActive())
                    controller.getGateway().getMessageTransmitter().createTimer(timer);
                else
                    controller.getGateway().getMessageTransmitter().deleteTimer(timer);
            }
        });
        // The initial label mirrors the state the timer was loaded with.
        pauseButton.setText(timer.isActive() ? R.string.pause : R.string.activate);

        doneButton = findViewById(R.id.done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An active TIMER-mode timer is re-sent only if the home still holds a timer by
                // its name. In other modes an event timer gets the event's name, is added to the
                // home and is then sent.
                if(timer.isActive()) {
                    if (mode == TIMER) {
                        if (controller.getHome().getTimer(timer.name) != null)
                            controller.getGateway().getMessageTransmitter().createTimer(timer);
                    } else {
                        if (event != null) {
                            timer.event_name = event.getName();
                            controller.getHome().addTimer(timer);
                            controller.getGateway().getMessageTransmitter().createTimer(timer);
                        }
                    }
                } else {
                    // An inactive timer has copy called on the home's stored timer of the same
                    // name, if one exists, and the gateway is told to delete it.
                    LTimer originalCopy = controller.getHome().getTimer(timer.name);
                    if (originalCopy != null)
                        originalCopy.copy(timer);
                    controller.getGateway().getMessageTransmitter().deleteTimer(timer);
                }
                finish();
            }
        });

        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only timers built from an event are removed from the home and the gateway. For
                // any other timer the button just closes the screen.
                if(event != null) {
                    controller.getHome().removeTimer(timer);
                    controller.getGateway().getMessageTransmitter().deleteTimer(timer);
                }
                finish();
            }
        });
        // This visibility is set again further down, based on the edit flag.
        deleteButton.setVisibility(View.GONE);

        TextView txt = findViewById(R.id.screen_title);
        txt.setText(getString(R.string.timer_details));

        ImageButton action = findViewById(R.id.action_button);
        action.setVisibility(View.GONE);

        ImageButton edit_btn = findViewById(R.id.edit_button);
        edit_btn.setVisibility(View.VISIBLE);
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode swaps the action buttons for the setting-button row, and also
                // slides out any picker left open.
                timer_buttons.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);

                // Uses the same (1, false) arguments that every panel uses when it is brought in.
                buttons_anim.start(1, false);
                hideOtherPanels();
            }
        });

        // timer_buttons is assigned only here, after the edit listener above refers to it. That
        // works because the listener can only run once onCreate has finished.
        timer_buttons = findViewById(R.id.timer_buttons_view);
        buttons_anim = new SlideAnimation(timer_buttons, this, 1000);
        doneButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // With edit set, as when launched from TimerInitActivity, the setting row shows at once.
        // Otherwise the screen shows Done and Pause, plus Delete for event timers.
        if(edit){
            timer_buttons.setVisibility(View.VISIBLE);
            buttons_anim.start(1, false);
        }
        else{
            timer_buttons.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            if(event != null) { // only events can be deleted
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        // Each setting button loads the timer's current value into its picker, slides the picker
        // in and the button row out, and records the picker in visiblePanel. The picker fields are
        // assigned at the end of onCreate, before any click can arrive.
        Button button = timer_buttons.findViewById(R.id.start_time_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer_time_view.setVisibility(View.VISIBLE);
                timer_time_view.setTime(timer.time);
                time_anim.start(1, false);
                buttons_anim.start(6, true);
                visiblePanel = TIME;
            }
        });

        button = timer_buttons.findViewById(R.id.start_date_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer_date_view.setVisibility(View.VISIBLE);
                timer_date_view.setDate(timer.start_date);
                // The start date is offered without the forever choice. The end date offers it,
                // and setForever clears end_date.
                timer_date_view.showForever(false);
                date_anim.start(1, false);
                buttons_anim.start(6, true);
                dateMode = START_DATE;
                visiblePanel = DATE;
            }
        });

        button = timer_buttons.findViewById(R.id.end_date_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer_date_view.setVisibility(View.VISIBLE);
                // Reopening the end-date picker starts from the stored end date, which may be null
                // after setForever or clearDate.
                timer_date_view.setDate(timer.end_date);
                timer_date_view.showForever(true);
                date_anim.start(1, false);
                buttons_anim.start(6, true);
                dateMode = END_DATE;
                visiblePanel = DATE;
            }
        });

        button = timer_buttons.findViewById(R.id.set_days_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer_days_view.setVisibility(View.VISIBLE);
                timer_days_view.setDays(timer.days);
                days_anim.start(1, false);
                buttons_anim.start(6, true);
                visiblePanel = DAYS;
            }
        });

        button = timer_buttons.findViewById(R.id.set_months_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer_months_view.setVisibility(View.VISIBLE);
                timer_months_view.setMonths(timer.months);
                months_anim.start(1, false);
                buttons_anim.start(6, true);
                visiblePanel = MONTHS;
            }
        });

        // Cancel slides the setting row out and brings Done back. Pause and Delete return only
        // when the screen was not opened in edit mode.
        button = timer_buttons.findViewById(R.id.cancel_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Cancel");
                buttons_anim.start(6, true);
                doneButton.setVisibility(View.VISIBLE);
                if(!edit) {
                    pauseButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The pickers start hidden. Each gets its own SlideAnimation, used to slide it in and out.
        timer_time_view = findViewById(R.id.timer_time_view);
        timer_time_view.setVisibility(View.GONE);
        time_anim = new SlideAnimation(timer_time_view, this, 1000);

        timer_days_view = findViewById(R.id.timer_days_view);
        timer_days_view.setVisibility(View.GONE);
        days_anim = new SlideAnimation(timer_days_view, this, 1000);

        timer_months_view = findViewById(R.id.timer_months_view);
        timer_months_view.setVisibility(View.GONE);
        months_anim = new SlideAnimation(timer_months_view, this, 1000);

        timer_date_view = findViewById(R.id.timer_date_view);
        timer_date_view.setVisibility(View.GONE);
        date_anim = new SlideAnimation(timer_date_view, this, 1000);
    }

    /**
     * Slides out whichever picker is open, if any, and resets visiblePanel. Unlike hidePanel, it
     * does not bring the button row back, because the edit button is already sliding that row in.
     */
    private void hideOtherPanels(){
        switch(visiblePanel){
            case TIME:
                time_anim.start(6, true);
                break;
            case DATE:
                date_anim.start(6, true);
                break;
            case DAYS:
                days_anim.start(6, true);
                break;
            case MONTHS:
                months_anim.start(6, true);
                break;
            default:
                break;
        }
        visiblePanel = NONE;
    }

    /**
     * The caller names the panel explicitly. After that panel slides out, the setting row slides
     * back in so another setting can be chosen.
     */
    public void hidePanel(int panel){
        switch(panel){
            case TIME:
                time_anim.start(6, true);
                break;
            case DATE:
                date_anim.start(6, true);
                break;
            case DAYS:
                days_anim.start(6, true);
                break;
            case MONTHS:
                months_anim.start(6, true);
                break;
            default:
                break;
        }
        buttons_anim.start(1, false);
        visiblePanel = NONE;
    }

    /**
     * Expects flags indexed from Monday, because index i picks a letter from the seven-letter
     * string and a name from LTimer.getStringOfDay. For example, Monday and Wednesday set gives
     * checklist "mxwxxxx", no_days 5, and a text of those two day names joined by ", ".
     */
    public void setDays(boolean days[]){
        StringBuilder builder = new StringBuilder();
        String result_str="";
        String sel_days_list="";
        String checklist = "";
        int no_days = 0;

        for(int i=0; i < days.length; i++){
            if(i >0 ) {
                // The builder only feeds the debug log line below.
                builder.append(String.format(", %b", days[i]));
            } else {
                builder.append(String.format("%b", days[i]));
            }

            // Each unselected day counts toward no_days and puts an x in its slot, so the
            // checklist keeps one character per day.
            if(!days[i]) {
                no_days ++;
                checklist+="x";
            }else {
                if(sel_days_list.equals("")){
                    sel_days_list= LTimer.getStringOfDay(i);
                } else {
                    sel_days_list+=", "+LTimer.getStringOfDay(i);
                }
                checklist += "mtwtfss".charAt(i);
            }
        }

        Log.d("setDays " + builder + " mtwtfss");

        // All seven unselected shows the no-days text and stores days as "". None unselected
        // overrides this with the every-day text and stores "mtwtfss". The two checks cannot both
        // hold for seven flags.
        result_str = (no_days == 7) ? getResources().getString(R.string.no_days) : sel_days_list;
        result_str = (no_days == 0) ? getResources().getString(R.string.every_day) : result_str;

        timer.days = (no_days != 7) ? checklist : "";
        days_txt.setText(result_str);
    }

    /**
     * Works like setDays, but over twelve months starting from January, using
     * LTimer.getStringOfMonth and "jfmamjjasond". For example, only January and December set gives
     * checklist "jxxxxxxxxxxd" and a text of those two names.
     */
    public void setMonths(boolean months[]){
        StringBuilder builder = new StringBuilder();
        String result_str="";
        StringBuilder sel_months_list= new StringBuilder();
        String checklist = "";
        int no_months = 0;

        for(int i=0; i < months.length; i++){

            if(i >0)
                builder.append(String.format(", %b", months[i]));
            else
                builder.append(String.format("%b", months[i]));

            if(!months[i]) {
                checklist+="x";
                no_months ++;
            }
            else {
                if(sel_months_list.length() > 0)
                    sel_months_list.append(", ");
                sel_months_list.append(LTimer.getStringOfMonth(i));
                checklist += "jfmamjjasond".charAt(i);
            }
        }

        Log.d("setMonths " + builder + " jfmamjjasond");

        // No unselected months means every month and keeps the full letter string. Twelve
        // unselected means no months, and months is stored as "".
        if(no_months == 0) {
            result_str = getResources().getString(R.string.every_month);
        }
        else if(no_months == 12) {
            result_str = getResources().getString(R.string.no_months);
            checklist = "";
        }
        else {
            result_str = sel_months_list.toString();
        }

        months_txt.setText(result_str);
        timer.months = checklist;
    }

    /**
     * Stores the raw string from the picker, then displays the timer's own formatted version of
     * it.
     */
    public void setTime(String timeStr){
        Log.d("setTime " + timeStr);
        timer.time = timeStr;
        String result_str = timer.getTimeString();
        time_txt.setText(result_str);
    }

    /**
     * Clears whichever date dateMode points at. All three summaries are refreshed, not only the
     * dates text.
     */
    public void clearDate(){
        if(dateMode == START_DATE)
            timer.start_date = null;
        else
            timer.end_date = null;
        dates_txt.setText(timer.getDatesString());
        days_txt.setText(timer.getDaysString());
        months_txt.setText(timer.getMonthsString());
    }

    /**
     * Month and day arrive one lower than shown and are both shifted up by one. For example, month
     * 0 and day 9 become "01/10/" followed by the year, padded to at least two digits.
     */
    public void setDate(int month, int day, int year){
        String newDate = String.format("%02d/%02d/%02d", month+1, day+1, year);
        Log.d("setDate " + newDate);
        if(dateMode == START_DATE)
            timer.start_date = newDate;
        else
            timer.end_date = newDate;
        dates_txt.setText(timer.getDatesString());
        days_txt.setText(timer.getDaysString());
        months_txt.setText(timer.getMonthsString());
    }

    /**
     * Sets the end date to open-ended. Only the dates summary is refreshed.
     */
    public void setForever(){
        timer.end_date = null;
        dates_txt.setText(timer.getDatesString());
    }
}
