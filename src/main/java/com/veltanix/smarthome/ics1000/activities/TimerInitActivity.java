/*
 * Builds the add-timer screen as a list of checkable rows: a scenes header followed by one row per
 * event, then a header per zone followed by that zone's devices. When Done is tapped, the first
 * checked row becomes a new timer tied either to the event's name or to the device command from an
 * Action. That timer is added to the home and opened in TimerActivity in edit mode. updateChecks
 * unchecks every row except the sender, so a single selection is kept. The activity also stores
 * itself in Home.timerInitActivity.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Dimensions;
import com.veltanix.smarthome.ics1000.models.Action;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.models.Zone;
import com.veltanix.smarthome.ics1000.views.EventDeviceView;
import com.veltanix.smarthome.ics1000.views.EventDeviceViewInterface;
import com.veltanix.smarthome.views.ics2000.SectionHeaderView;

import java.util.ArrayList;
import java.util.Iterator;

public class TimerInitActivity extends TraceableActivity implements EventDeviceViewInterface {

    private LightwaveRFController controller;
    private LTimer timer;
    /**
     * Holds the rows in display order, without the section headers and dividers, so Done and
     * updateChecks can walk them.
     */
    private ArrayList<EventDeviceView> views;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_init_activity);

        controller = ((ApplicationContext) getApplicationContext()).getLightwave();
        timer = new LTimer();

        TextView txt = findViewById(R.id.screen_title);
        txt.setText(getResources().getString(R.string.add_timer));


        ImageButton back_imb = findViewById(R.id.back_button);
        back_imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ImageButton action = findViewById(R.id.action_button);
        action.setVisibility(View.GONE);

        ImageButton done_button = findViewById(R.id.done_button);
        done_button.setVisibility(View.VISIBLE);
        done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first checked row is used, because of the break below. If nothing is
                // checked the screen just closes.
                for(EventDeviceView view : views){
                    // check which item is selected
                    if(!view.isChecked()) continue;

                    // create timer object linked to event name or action
                    timer = new LTimer();
                    // Event rows link the timer by event name. Device rows store the command built
                    // from the row's device and setting.
                    if(view.isEvent())
                        timer.event_name = view.getEvent().getName();
                    else {
                        Action action = new Action(view.getDevice(), view.getSetting());
                        timer.cmd = action.getCommand();
                    }
                    // add timer to the home
                    controller.getHome().addTimer(timer);

                    // open the timer in edit mode
                    launchTimerActivity();
                    break;
                }
                // Runs after startActivity, so going back from the timer screen skips this list.
                finish();
            }
        });

        Home.timerInitActivity = this;
        createList();
    }

    private void launchTimerActivity(){
        Intent intent = new Intent(this, TimerActivity.class);
        // TimerActivity reads these extras as timerId and edit. It takes the TIMER path because no
        // eventName is sent.
        intent.putExtra("timerId", timer.name);
        intent.putExtra("edit", true);
        startActivity(intent);
    }

    /**
     * Builds a timer the same way the Done loop does, but neither adds it to the home nor launches
     * anything. The Done handler then replaces it with its own new LTimer.
     */
    public void setTimerFromDeviceView(EventDeviceView view) {
        timer = new LTimer();
        if (view.isEvent())
            timer.event_name = view.getEvent().getName();
        else {
            Action action = new Action(view.getDevice(), view.getSetting());
            timer.cmd = action.getCommand();
        }
    }

    private void createList(){
        views = new ArrayList<>();


        SectionHeaderView sectionHeader = new SectionHeaderView(this);
        sectionHeader.setTitle(R.string.scenes);
        LinearLayout list = findViewById(R.id.options_lyt);
        list.addView(sectionHeader);

        EventDeviceView view;
        Zone zone;
        for (Event event : controller.getHome().getEvents()) {
            view = new EventDeviceView(this, event);
            list.addView(view);
            views.add(view);
            addHorizontalDivider(list);
        }

        // Each zone gets a header titled with its name, then one row per device. Every row,
        // whether event or device, is followed by a divider.
        for (Iterator<Zone> iterator = controller.getHome().getZones().iterator();
             iterator.hasNext(); ) {
            zone = iterator.next();

            sectionHeader = new SectionHeaderView(this);
            sectionHeader.setTitle(zone.getName());
            list.addView(sectionHeader);

            for (Device device : zone.getDevices()) {
                view = new EventDeviceView(this, device, true, false,
                        16, false);
                list.addView(view);
                views.add(view);
                addHorizontalDivider(list);
            }
        }
    }

    /**
     * An empty TextView serves as a full-width separator. Its height is the value
     * Dimensions.toPixels returns for 1.
     */
    private void addHorizontalDivider(LinearLayout list){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView separator = new TextView(this);
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(params);
        separatorParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        separatorParams.height = Dimensions.toPixels(this, 1);
        separator.setLayoutParams(separatorParams);
        list.addView(separator);
    }

    /**
     * Unchecks every other row and leaves the sender as it is, which keeps the list single-choice.
     */
    public void updateChecks(EventDeviceView sender){
        for(EventDeviceView view : views){
            if(view == sender)
                continue;
            view.setChecked(false);
        }
    }

}
