/*
 * Shows and edits the ordered list of actions and delays of one scene, which is looked up by name
 * from the intent extras. Each row is an EventActionView kept both in eventActionViews and, in the
 * same order, in actionsLayout after the name field. The edit button turns on edit mode. Done
 * while editing renames the scene with a unique, length-limited name and merges adjacent delay
 * rows. Done otherwise folds each delay into the action before it, puts the rebuilt event back
 * into Home, updates its timers and sends it to the gateway. A slide-in panel with three wheels
 * either adds a new delay row or changes the row held in actionView.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.commons.utils.Toasts;
import com.veltanix.smarthome.commons.utils.ViewUtils;
import com.veltanix.smarthome.ics1000.activities.animation.SlideAnimation;
import com.veltanix.smarthome.ics1000.models.Action;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;
import com.veltanix.smarthome.ics1000.views.EventActionView;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class EventActionsActivity extends TraceableActivity {

    /**
     * Rows in display order, both action rows and delay rows; list index i sits at layout slot i+1
     * because the name field always occupies slot 0.
     */
    private ArrayList<EventActionView> eventActionViews;
    ImageButton edit_btn, left_btn, right_btn;
    Button action_btn, delay_btn;
    EditText name_txt;
    TextView titleText;
    private LightwaveRFController controller;
    /**
     * True between the edit button and the next done press; it decides which branch done takes and
     * whether back discards a new scene.
     */
    boolean editing;
    private Event event;
    private LinearLayout actionsLayout;
    protected ViewGroup.LayoutParams layoutParams;
    private View delay_view;
    private WheelView hours_whl;
    private WheelView mins_whl;
    private WheelView secs_whl;
    private SlideAnimation delay_anim;
    Button cancel_delay_btn, set_delay_btn, random_btn;

    /**
     * The delay view currently being edited.
     * If the value is null a new delay is added.
     */
    private EventActionView actionView;
    /**
     * Values of the "mode" extra; in ADDING mode, backing out without editing removes the scene
     * from Home.
     */
    public static final int ADDING = 1;
    public static final int EDITING = 2;

    /*
     * (non-Javadoc)
     *
     * @see com.veltanix.smarthome.commons.activities.TraceableActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.event_actions_activity);

        controller = ((ApplicationContext) getApplicationContext()).getLightwave();
        Bundle b = getIntent().getExtras();
        String eventName = b.getString("eventName");
        final int mode = b.getInt("mode");
        // The event is resolved by name from the shared Home, so the later changes act on that
        // same object.
        event = controller.getHome().getEvent(eventName);
        titleText = findViewById(R.id.screen_title);
        titleText.setText(mode == EDITING ? event.getName() : getString(R.string.add_scene));
        name_txt = findViewById(R.id.name);
        name_txt.setText(event.getName());
        edit_btn = findViewById(R.id.edit_button);
        edit_btn.setVisibility(View.VISIBLE);
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = true;
                // Home and away scenes keep a fixed name, so their name field stays hidden.
                if (!(event.isHome() || event.isAway())) {
                    name_txt.setVisibility(View.VISIBLE);
                }
                action_btn.setVisibility(View.INVISIBLE);
                delay_btn.setVisibility(View.INVISIBLE);
                edit_btn.setVisibility(View.INVISIBLE);
                // Only the first row is told it is first, matching what updateUpButton does after
                // a removal or move.
                boolean first = true;
                for (EventActionView view : eventActionViews) {
                    view.setMode(editing, first);
                    first = false;
                }
            }
        });
        action_btn = findViewById(R.id.action_btn);
        action_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Action pressed");
                launchEventDevicesActivity(ADDING);
            }
        });

        delay_btn = findViewById(R.id.delay_btn);
        delay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("Delay pressed");
                // Hours and minutes are reset to zero, but the seconds wheel keeps its last value.
                delay_view.setVisibility(View.VISIBLE);
                delay_anim = new SlideAnimation(delay_view, EventActionsActivity.this, 1000);
                delay_anim.start(1, false);
                hours_whl.setCurrentItem(0, true);
                mins_whl.setCurrentItem(0, true);
                // Clearing actionView makes the set and random buttons add a new row instead of
                // changing an existing one.
                actionView = null;
            }
        });

        left_btn = findViewById(R.id.back_button);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scene opened in ADDING mode and left without entering edit mode is removed;
                // home and away scenes are never removed here.
                if (!editing && mode == ADDING && !event.isHome() && !event.isAway()) {
                    controller.getHome().removeEvent(event);
                }
                finish();
            }
        });
        ((ImageButton) findViewById(R.id.action_button)).setVisibility(View.GONE);

        right_btn = findViewById(R.id.done_button);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean first;
                if (editing) {
                    editing = false;
                    // The name is cut to at most 16 characters, the same limit the suffix loop
                    // keeps.
                    String eventName = name_txt.getText().toString();
                    if (eventName.length() > 16) {
                        eventName = eventName.substring(0, 16);
                    }
                    // An unchanged name skips the uniqueness check, which would otherwise fail on
                    // the scene's own name.
                    if (eventName.equals(event.getName())) {
                        // No change
                    }
                    else {
                        int count = 1;
                        String newName = eventName;
                        // A numeric suffix is added until the name is unique. For example,
                        // "Lights" becomes "Lights 1", then "Lights 2". The name is shortened to
                        // make room for the suffix, so the final name stays within 16 characters.
                        while (!isEventNameUnique(newName)) {
                            String suffix = String.format(" %d", count++);
                            newName = eventName.substring(0, Math.min(eventName.length(), 16 - suffix.length())) + suffix;
                        }
                        // Only the text field and title change here; the event itself is renamed
                        // when done is pressed outside edit mode.
                        eventName = newName;
                        name_txt.setText(eventName);
                        titleText.setText(eventName);
                    }
                    name_txt.setVisibility(View.GONE);
                    action_btn.setVisibility(View.VISIBLE);
                    delay_btn.setVisibility(View.VISIBLE);
                    edit_btn.setVisibility(View.VISIBLE);
                    // Adjacent delay rows are merged before the rows leave edit mode.
                    refreshList();
                    first = true;
                    for (EventActionView view : eventActionViews) {
                        view.setMode(editing, first);
                        first = false;
                    }
                }
                else {
                    // More than 10 action rows block saving; the user stays on the screen.
                    if (!checkActionCount()) {
                        return;
                    }

                    // A copy of the unchanged event lets updateTimersForEvent match timers that
                    // refer to the old version.
                    Event oldEvent = new Event(event);

                    // The event is taken out of Home here and added back only after its name and
                    // actions are replaced.
                    controller.getHome().removeEvent(event);
                    String eventName = name_txt.getText().toString();
                    if (event.isHome() || event.isAway()) {
                        // They can't change the name
                    }
                    else if (eventName.equals(event.getName())) {
                        // No change
                    }
                    else {
                        if (eventName.length() > 16) {
                            eventName = eventName.substring(0, 16);
                        }
                        event.setName(eventName);
                    }
                    // Delay rows become the delay of the action before them; see getActionList.
                    event.setActions(getActionList());
                    controller.getHome().updateTimersForEvent(oldEvent, event);
                    controller.getHome().addEvent(event);
                    // The updated scene is sent through the gateway before the screen closes.
                    controller.getGateway().getMessageTransmitter().createEvent(event);
                    finish();
                }
            }
        });

        hours_whl = findViewById(R.id.hours);
        // Each adapter starts at 0, so a wheel's current item index equals the value shown, which
        // getTimeString relies on.
        hours_whl.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
        hours_whl.setCyclic(true);
        mins_whl = findViewById(R.id.mins);
        mins_whl.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mins_whl.setCyclic(true);
        secs_whl = findViewById(R.id.secs);
        secs_whl.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        secs_whl.setCyclic(true);

        TextView secondsText = findViewById(R.id.seconds);
        secondsText.setText(getString(R.string.seconds));
        // Delays have no days part, so the days wheel is hidden.
        View view = findViewById(R.id.days);
        view.setVisibility(View.GONE);

        actionsLayout = findViewById(R.id.actions_lyt);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        delay_view = findViewById(R.id.delay_time_view);
        // The delay panel stays hidden until the delay button or showDelayView opens it.
        delay_view.setVisibility(View.GONE);
        cancel_delay_btn = delay_view.findViewById(R.id.cancel_btn);
        cancel_delay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delay_anim = new SlideAnimation(delay_view, EventActionsActivity.this, 1000);
                // Cancel slides the panel away and changes no row.
                delay_anim.start(6, true);
            }
        });

        set_delay_btn = delay_view.findViewById(R.id.done_btn);
        set_delay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, wheels at 0, 1 and 30 give "00:01:30".
                String delay = getTimeString();
                Log.d("Delay " + delay);
                // When an existing row is being changed, the value is set as is; the 3-second
                // minimum applies only to new rows.
                if (actionView != null) {
                    actionView.setDelay(delay);
                    actionView = null;
                }
                else {
                    // The third argument is the same flag createList sets on the delay row it adds
                    // after an action.
                    EventActionView actionView = new EventActionView(EventActionsActivity.this, null, true, false);
                    // Minimum delay is 3 seconds
                    int delaySecs = getDelaySecs(delay);
                    if (delaySecs < 3) {
                        delay = "00:00:03";
                        Toasts.userMessage(EventActionsActivity.this, R.string.ics1000_scene_minimum_delay);
                    }
                    actionView.setDelay(delay);
                    // The list can still be null if createList returned early because no event was
                    // found.
                    if (eventActionViews == null) {
                        eventActionViews = new ArrayList<EventActionView>();
                    }
                    eventActionViews.add(actionView);
                    actionsLayout.addView(actionView);
                }
                delay_anim = new SlideAnimation(delay_view, EventActionsActivity.this, 1000);
                delay_anim.start(6, true);
            }
        });
        // Random delays
        random_btn = delay_view.findViewById(R.id.random_btn);
        random_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A random delay is the time string with an "r" prefix, for example "r00:05:00";
                // it is never passed to getDelaySecs, which needs three plain numeric fields.
                String randomTime = "r" + getTimeString();
                Log.d("Delay " + randomTime);
                if (actionView != null) {
                    actionView.setDelay(randomTime);
                    actionView = null;
                }
                else {
                    EventActionView v1 = new EventActionView(EventActionsActivity.this, null, true, false);
                    v1.setDelay(randomTime);
                    eventActionViews.add(v1);
                    actionsLayout.addView(v1);
                }
                delay_anim = new SlideAnimation(delay_view, EventActionsActivity.this, 1000);
                delay_anim.start(6, true);
            }
        });

        // Stores this screen in a static field of Home so that other code can reach it.
        Home.eventActionsActivity = this;
        Toasts.displayHelpMessage(this, R.string.ics1000_scene_actions_intro);
        // Runs last, after the add button is found, so that checkActionCount can show or hide it.
        createList();
    }

    /**
     * Needs exactly three numeric fields joined by colons; "01:02:03" gives 3600 + 120 + 3 = 3723.
     * Any other form makes the parse or the array access throw.
     */
    private int getDelaySecs(String delay) {
        String[] elements = delay.split(":");
        int hours = Integer.parseInt(elements[0]);
        int mins = Integer.parseInt(elements[1]);
        int secs = Integer.parseInt(elements[2]);
        return (hours * 3600) + (mins * 60) + secs;
    }

    /**
     * Exact, case-sensitive match against every event in Home, including the one being edited.
     */
    private boolean isEventNameUnique(String eventName) {
        for (Event event : controller.getHome().getEvents()) {
            if (event.getName().equals(eventName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the rows once. Delay rows are summed with Event.sumDelays, and the running total
     * becomes the delay of the action row before them. For example, rows A, 5s, 10s, B give A with
     * the sum of 5s and 10s, and B with "00:00:00". Any delay before the first action is dropped
     * when the first action resets the total.
     */
    public ArrayList<Action> getActionList() {
        ArrayList<Action> actions = new ArrayList<Action>();
        Action action = null;
        String delay = "00:00:00";

        if (eventActionViews != null) {
            for (EventActionView view : eventActionViews) {
                if (view.isDelay()) {
                    delay = Event.sumDelays(delay, view.getDelay());
                    continue;
                }
                // The previous action is completed only when the next action row is reached,
                // because only then are all the delays after it known.
                if (action != null) {
                    action.setDelay(delay);
                    actions.add(action);
                }
                delay = "00:00:00";
                action = view.getAction();
            }
        }
        // The last action takes whatever delays follow it, or zero if none do.
        if (action != null) {
            action.setDelay(delay);
            actions.add(action);
        }
        return actions;
    }

    /**
     * Passes the scene name and mode to EventDevicesActivity, plus a tag that names this screen as
     * the caller.
     */
    protected void launchEventDevicesActivity(int mode) {
        Intent i = new Intent(this, EventDevicesActivity.class);
        i.putExtra("eventName", event.getName());
        i.putExtra("mode", mode);
        i.putExtra("launchActivity", "EventActionsActivity");
        startActivity(i);
    }

    /**
     * Construct a string of the delay hours, mins, secs.
     *
     * @return A string of the delay.
     */
    public String getTimeString() {
        int hours = hours_whl.getCurrentItem();
        int mins = mins_whl.getCurrentItem();
        int secs = secs_whl.getCurrentItem();
        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }

    /**
     * Does the reverse of getActionList. Each action becomes an action row, followed by a delay
     * row only when its delay is not "00:00:00".
     */
    private void createList() {
        if (event == null) {
            return;
        }
        EventActionView v;
        // The 5-unit margin is converted to pixels for the current screen and applies only to the
        // name field.
        final int pixels = ViewUtils.getPixels(5, this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(pixels, pixels, pixels, pixels);
        // The layout is cleared and the name field is added back first, so that it always sits at
        // slot 0.
        actionsLayout.removeAllViewsInLayout();

        actionsLayout.addView(name_txt, params);

        if (event.isHome() || event.isAway()) {
            // They can't change the name
            name_txt.setVisibility(View.GONE);
        }

        eventActionViews = new ArrayList<EventActionView>();
        for (Action action : event.getActions()) {
            v = new EventActionView(this, action, false, false);
            actionsLayout.addView(v);
            eventActionViews.add(v);
            if (!action.getDelay().equals("00:00:00")) {
                v = new EventActionView(this, action, true, false);
                actionsLayout.addView(v);
                eventActionViews.add(v);
            }
        }
        checkActionCount();
    }

    /**
     * Adds one action row per action at the end. eventActionViews must already exist, which
     * createList ensures. actionView is left pointing at the last row added until the delay button
     * or showDelayView changes it.
     */
    public void addActions(ArrayList<Action> actions) {
        for (Action action : actions) {
            EventActionView v = actionView = new EventActionView(this, action, false, false);
            actionsLayout.addView(v);
            eventActionViews.add(actionView);
        }
        checkActionCount();
    }

    /**
     * Brings up the view to edit the delay.
     * Does nothing if the view is null, is not a delay or has no delay values.
     *
     * @param actionView The delay to be edited.
     */
    public void showDelayView(EventActionView actionView) {
        if (actionView == null) {
            return;
        }
        if (!actionView.isDelay()) {
            return;
        }
        int[] delay = actionView.getDelayValues();
        if (delay == null) {
            return;
        }
        // The wheels open at the row's current values, in the order hours, minutes, seconds.
        hours_whl.setCurrentItem(delay[0]);
        mins_whl.setCurrentItem(delay[1]);
        secs_whl.setCurrentItem(delay[2]);
        // Remembering the row makes the set and random buttons change it in place.
        this.actionView = actionView;
        delay_view.setVisibility(View.VISIBLE);
        delay_anim = new SlideAnimation(delay_view, EventActionsActivity.this, 1000);
        delay_anim.start(1, false);
    }

    /**
     * Removes the row from both the list and the layout so they stay in step, then marks the new
     * first row.
     */
    public void removeActionView(EventActionView view) {
        if (view == null) {
            return;
        }
        eventActionViews.remove(view);
        actionsLayout.removeView(view);
        updateUpButton();
    }

    public void moveActionViewUp(EventActionView viewToMove) {
        if (viewToMove == null) {
            return;
        }
        // indexOf compares rows with equals; a row not in the list is only logged.
        int index = eventActionViews.indexOf(viewToMove);
        if (index == -1) {
            Log.d("moveActionViewUp view not found in list.");
            return;
        }
        if (index == 0) {
            Log.d("Trying to move index 0");
        }
        // After the row is removed from the layout, inserting it at layout slot index puts it at
        // list position index - 1 plus one for the name field, so the list and the layout still
        // match.
        eventActionViews.remove(viewToMove);
        eventActionViews.add(index - 1, viewToMove);
        actionsLayout.removeView(viewToMove);
        actionsLayout.addView(viewToMove, index);
        updateUpButton();
    }

    /**
     * Marks the first row in list order as first and clears the mark on every other row.
     */
    private void updateUpButton() {
        boolean first = true;
        for (EventActionView view : eventActionViews) {
            view.setFirst(first);
            first = false;
        }
    }

    // Merges consecutive delay views into one
    private void refreshList() {
        // After each merge the scan starts again from the top, because removing a row while the
        // for-each loop is running would break its iteration. For example, rows 5s, 10s, A: 10s is
        // folded into 5s, and the next pass finds no adjacent delays, so the loop ends.
        EventActionView prevView;
        boolean nextItem = true;
        while (nextItem) {
            nextItem = false;
            prevView = null;
            for (EventActionView view : eventActionViews) {
                if (view.isDelay()) {
                    if (prevView == null) {
                        prevView = view;
                    }
                    else {
                        String delay = view.getDelay();
                        // removeActionView also takes the row out of the layout and updates the
                        // first-row marks.
                        removeActionView(view);
                        prevView.addDelay(delay);
                        nextItem = true;
                        break;
                    }
                }
                else {
                    // An action row ends a run of delays, so the next delay starts a new run.
                    prevView = null;
                }
            }
        }
        checkActionCount();
    }

    /**
     * If the event has 10 actions then disable the action button
     *
     * @return false if the event has more than 10 actions.
     */
    private boolean checkActionCount() {
        // With no add button found yet there is nothing to toggle, and saving is allowed.
        if (action_btn == null) {
            return true;
        }
        int nActions = 0;
        if (eventActionViews != null) {
            for (EventActionView view : eventActionViews) {
                // Only action rows count toward the limit; delay rows are free.
                if (!view.isDelay()) {
                    nActions++;
                }
            }
        }
        // More than 10 actions shows the limit message, hides the add button and blocks saving.
        if (nActions > 10) {
            Toasts.userMessage(this, getString(R.string.error_maximum_actions_reached, 10));
            action_btn.setVisibility(View.INVISIBLE);
            return false;
        }

        // Exactly 10 hides the add button but still allows saving; fewer shows it again.
        if (nActions == 10) {
            action_btn.setVisibility(View.INVISIBLE);
        }
        else {
            action_btn.setVisibility(View.VISIBLE);
        }

        return true;
    }
}
