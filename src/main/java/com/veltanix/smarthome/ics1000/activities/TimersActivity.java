/*
 * Lists the home's timers as TimerView rows in a LinearLayout, in view mode or edit mode. In view
 * mode a row opens TimerActivity; in edit mode rows are moved up or deleted. Entering or leaving
 * edit mode, moving and deleting each rebuild all rows from the home's timer list, which alone
 * holds the order. The activity registers itself in Home.timersActivity while it exists.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.models.LTimer;
import com.veltanix.smarthome.ics1000.views.TimerView;

/**
 * The timers tab: one row per timer of the home. A row opens the timer; in edit mode rows can be
 * moved up and deleted, and the add button starts a new timer.
 */
public class TimersActivity extends TraceableActivity {

    private LightwaveRFController controller;
    private LinearLayout timersLayout;
    /**
     * Set in onCreate; setEditing shows either edit and add, or done.
     */
    private ImageButton editButton, doneButton, backButton, actionButton;
    /**
     * Read when a row is clicked, not when the row is built.
     */
    private boolean editing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timers_activity);

        controller = ((ApplicationContext) getApplicationContext()).getLightwave();
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.timers);
        timersLayout = findViewById(R.id.timers_lyt);

        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(true);
            }
        });

        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditing(false);
            }
        });

        backButton = findViewById(R.id.back_button);

        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Events and timers share the gateway's 32 places.
                if (controller.getHome().getEventAndTimerCount() < Home.MAX_EVENTS_AND_TIMERS) {
                    startActivity(new Intent(TimersActivity.this, TimerInitActivity.class));
                } else {
                    Toast.makeText(TimersActivity.this, R.string.maximum_reached, Toast.LENGTH_LONG).show();
                }
            }
        });

        // A static reference to the live timers screen, cleared in onDestroy.
        Home.timersActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller is read again on every resume. Out-of-date timers are dropped before
        // setEditing(false) rebuilds the rows, so a return from a timer screen shows the current
        // list in view mode.
        controller = ((ApplicationContext) getApplicationContext()).getLightwave();
        controller.getHome().removeOutOfDateTimers();
        setEditing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so a newer TimersActivity that has already
        // registered stays registered.
        if (Home.timersActivity == this)
            Home.timersActivity = null;
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        editButton.setVisibility(editing ? View.GONE : View.VISIBLE);
        actionButton.setVisibility(editing ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The back button stays invisible in both modes; INVISIBLE keeps its space in the title
        // bar.
        backButton.setVisibility(View.INVISIBLE);
        recreateList();
    }

    private void recreateList() {
        timersLayout.removeAllViews();
        // Only the top row gets true, both in the constructor and in setEdit.
        boolean first = true;
        for (final LTimer timer : controller.getHome().getTimers()) {
            TimerView view = new TimerView(this, timer, first);
            view.setEdit(editing, first);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!editing) {
                        Intent intent = new Intent(TimersActivity.this, TimerActivity.class);
                        // TimerActivity is told the timer by its name, under "timerId".
                        intent.putExtra("timerId", timer.name);
                        startActivity(intent);
                    }
                }
            });
            timersLayout.addView(view);
            first = false;
        }
    }

    public void moveTimerViewUp(TimerView timerView) {
        // The home's order changes and the whole list is rebuilt, so the first-row flag follows
        // the new top timer.
        controller.getHome().moveTimerUp(timerView.getTimer());
        recreateList();
    }

    /**
     * Removes the timer from the home and from the gateway.
     */
    public void deleteTimer(TimerView timerView) {
        LTimer timer = timerView.getTimer();
        // Removed from the home model first, then the gateway is told to delete it, and the rows
        // are rebuilt from the home.
        controller.getHome().removeTimer(timer);
        controller.getGateway().getMessageTransmitter().deleteTimer(timer);
        recreateList();
    }
}
