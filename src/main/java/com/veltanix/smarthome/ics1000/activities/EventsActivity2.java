/*
 * Shows the home's scenes (Event objects) as a list with a view mode and an edit mode, switched by
 * the editing flag. onResume and recreateList rebuild a new adapter from
 * controller.getHome().getEvents() each time, so the home model, not the adapter, decides the
 * content and order. In edit mode each row's EditText feeds an EventNameChangeWatcher, which keeps
 * pending renames in the adapter's nameChanges map. The done and back buttons apply those renames
 * to the home model and the gateway through editEvents, while the edit button drops them. The
 * action button opens a name dialog, stores a new Event and opens EventDevicesActivity.
 */
package com.veltanix.smarthome.ics1000.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.activities.TraceableActivity;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Locales;
import com.veltanix.smarthome.commons.utils.Toasts;
import com.veltanix.smarthome.ics1000.models.Action;
import com.veltanix.smarthome.ics1000.models.Event;
import com.veltanix.smarthome.ics1000.models.Home;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events screen view..
 */
public class EventsActivity2 extends TraceableActivity {

    /**
     * Set only by recreateList, so it stays null until the list has been built; moveEventUp checks
     * this before moving anything.
     */
    protected ListView     listItems;

    private LightwaveRFController controller;

    /**
     * Replaced on every recreateList, so any pending renames held in the old adapter's map are
     * lost whenever the list is rebuilt.
     */
    private EventArrayAdapter events;
    private ImageButton       editButton, doneButton, backButton, actionButton;

    private Button stop_btn;
    /**
     * Rows read this flag in getView to pick their controls and click target, so a change only
     * shows once the rows are redrawn or rebuilt.
     */
    private boolean editing=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenes_view);

        // Fetched again in onResume, so the screen always works on the controller the application
        // currently holds.
        controller = ((ApplicationContext)getApplicationContext()).getLightwave();
        ((TextView)findViewById(R.id.screen_title)).setText(R.string.scenes);

        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entering edit mode rebuilds the list so every row is created with edit controls
                // and an empty rename map; pressing edit again leaves edit mode and throws away
                // the typed names instead of applying them.
                if(!editing) {
                    editing=true;
                    setState(true);
                    recreateList();
                } else {
                    editing=false;
                    events.discardNameChanges();
                    setState(false);
                }
            }
        });

        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In edit mode this applies pending renames like the done button; otherwise it
                // adds a scene, capped at 32 (with 32 scenes already stored, only the limit toast
                // appears and no dialog opens).
                if(editing) {
                    editEvents();
                    recreateList();
                    editing=false;
                    setState(false);
                } else {
                    if ( controller.getHome().getEvents().size() < 32 ) {
                        addEvent();
                        Toasts.displayHelpMessage(EventsActivity2.this, R.string.ics1000_save_to_cloud_reminder);
                    } else {
                        Toast.makeText(
                                EventsActivity2.this,
                                R.string.ics1000_scenes_maximum_reached,
                                Toast.LENGTH_LONG
                        ).show();
                    }
                }
            }
        });
        
        stop_btn = findViewById(R.id.stop);
        stop_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                 // Sends the cancel-all request to the gateway and confirms with a toast; the home
                 // model is not changed.
                 controller.getGateway().getMessageTransmitter().cancelAllEventsAndTimers();
                Toasts.userMessage(EventsActivity2.this, R.string.all_events_stopped);
			}
		});

        doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Renames are applied first, then the list is rebuilt so rows show the new names,
                // and only then does the screen return to view mode.
                editEvents();
                recreateList();
                editing=false;
                setState(false);
                Toast.makeText(
                        EventsActivity2.this,
                        R.string.ics1000_save_to_cloud_reminder,
                        Toast.LENGTH_LONG
                ).show();
            }
        });

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same sequence as the done button, but without the cloud-save reminder.
                editEvents();
                recreateList();
                editing=false;
                setState(false);
            }
        });

        Toasts.displayHelpMessage(this, R.string.ics1000_scenes_intro);

    }

    /**
     * The parameter shadows the field; callers pass the field's value, and this method changes
     * only button visibility.
     */
    private void setState(boolean editing) {

        if(editing) {
            editButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
            // INVISIBLE keeps the back button's space in the header, while done uses GONE and
            // gives its space up.
            backButton.setVisibility(View.INVISIBLE);
        }

        ListView l = findViewById(R.id.event_list);
        l.invalidate();
    }

    private void addEvent(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.add_scene));
        View view = View.inflate(this, R.layout.set_text_view, null);
        final TextView deviceNameView = view.findViewById(R.id.name);
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int not_used) {
                String name = deviceNameView.getText().toString();
                // A name is accepted only if it is not the localized home or away name and has 1
                // to 16 characters: "Kitchen" (7) passes, while an empty string or a 17-character
                // name shows the invalid-name message.
                if (!Locales.equalsLocalizedResource(name, R.string.home) && !Locales.equalsLocalizedResource(name, R.string.away) && !name.isEmpty() &&  name.length() <= 16) {
                    if (controller.getHome().containsEventName(name)) {
                        Toast.makeText(EventsActivity2.this, R.string.ics1000_event_with_name_already_exist, Toast.LENGTH_LONG).show();
                    } else {
                        
                        // The event is stored before the devices screen opens, so the list shows
                        // it when this screen resumes.
                        controller.getHome().addEvent(new Event(name));

                        Intent intent = new Intent(EventsActivity2.this, EventDevicesActivity.class);
                        intent.putExtra("eventName",name);
                        intent.putExtra("mode", 1);
                        intent.putExtra("launchActivity", "EventsActivity");
                        startActivity(intent);
                    }
                } else {
                    Toasts.userMessage(EventsActivity2.this, R.string.enter_a_valid_event_name);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int not_used) {
            }
        });
        builder.show();
    }

    private void editEvents() {

        // Applies each pending rename by replacing the event on both the gateway and the home
        // model.
        for(Event e : events.getNameChanges().keySet()) {
                // The copy keeps the old identity so updateTimersForEvent can find timers that
                // still point to the event before the rename.
                Event oldEvent = new Event(e);
                List<Action> actions = e.getActions();
                // The gateway delete and the home removal happen while the event still has its old
                // name; createEvent runs only after the rename, so it is sent with the new name
                // and the saved actions.
                controller.getGateway().getMessageTransmitter().deleteEvent(e);
                controller.getHome().removeEvent(e);
                e.setName(events.getNameChanges().get(e));
                e.setActions(actions);
                controller.getHome().updateTimersForEvent(oldEvent, e);
                controller.getHome().addEvent(e);
                controller.getGateway().getMessageTransmitter().createEvent(e);
                }
    }

    protected void launchEditEventActivity(String name) {
        Intent intent = new Intent(this, EventActivity.class);
        intent.putExtra("name", name);
        // Edit rows open EventActivity with mode 3, while view rows use mode 2 below.
        intent.putExtra("mode", 3);
        startActivity(intent);
    }
    protected void launchShowEventActivity(String name){
        Intent intent = new Intent(this, EventActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("mode", 2);
        startActivity(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen always lands in view mode, and the rebuilt list shows any
        // events added or changed there.
        controller = ((ApplicationContext)getApplicationContext()).getLightwave();
        editing = false;
        setState(editing);
        recreateList();
    }

    private void recreateList()
    {
        // A fresh adapter also means a fresh, empty nameChanges map.
        events = new EventArrayAdapter();
        listItems = findViewById(R.id.event_list);
        listItems.setAdapter(events);

        for (Event Event : controller.getHome().getEvents())
        {
            events.add(Event);
        }
    }

    /**
     * Moves one row up in both the adapter and the home, then rebuilds from the home. For example,
     * the event at position 2 is inserted at index 1, the home moves it, and recreateList shows
     * the home's order.
     */
    public void moveEventUp(int currentPosition, Event event)
    {
        if(listItems == null)
        {
            return;
        }
        // The first row (position 0) has nowhere to move.
        if ( currentPosition < 1 )
        {
            return;
        }
        events.swap(currentPosition - 1, event);
        controller.getHome().moveEventUp(event);
        recreateList();
    }

    /**
     * Builds each row from scratch and records name edits per event until editEvents or
     * discardNameChanges consumes them.
     */
    class EventArrayAdapter extends ArrayAdapter<Event> {
        /**
         * Holds at most one pending name per event; an entry is removed when the text becomes
         * invalid, a duplicate, or the same as the current name.
         */
        private Map<Event, String> nameChanges = new HashMap<Event, String>();
        public Map<Event, String> getNameChanges() { return nameChanges; }
        public void discardNameChanges() { nameChanges.clear(); }

        public EventArrayAdapter() {
            super(EventsActivity2.this, R.layout.editable_text_item, R.id.item_name_view);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Event event = getItem(position);
            // A new view is inflated on every call and convertView is ignored, so each EditText
            // gets exactly one watcher and never one left over from another event.
            final View view = View.inflate(EventsActivity2.this, R.layout.editable_text_item, null);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(editing) {
                        launchEditEventActivity(event.getName());
                    } else {
                        launchShowEventActivity(event.getName());
                    }
                }
            });

            EditText editText = view.findViewById(R.id.item_view);
            // The text is set before the watcher is attached, so filling in the field does not
            // count as a rename.
            editText.setText(event.getLocalizedName());
            editText.addTextChangedListener(new EventNameChangeWatcher(event));

            ImageButton deleteButton = view.findViewById(R.id.delete_button);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Home and away cannot be deleted; the toast uses the main activity's context
                    // from Home.
                    if ( event.isHome() || event.isAway() ) {
                        Toasts.userMessage(Home.getMainActivity(), R.string.ics1000_cannot_delete_home_and_away);
                    } else {
                        // The delete changes only the home model here, then rebuilds the list so
                        // positions stay in line with it.
                        controller.getHome().removeEvent(event);
                        recreateList();
                    }
                }
            });

            ImageButton up = view.findViewById(R.id.up_button);
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveEventUp(position, event);
                }
            });

            ImageView right = view.findViewById(R.id.arrow_right);
            TextView name = view.findViewById(R.id.item_name_view);

            // hide edit controls if not editing
            if(editing) {
                name.setVisibility(View.GONE);
                // Home and away rows are locked in edit mode: the name field is disabled and the
                // delete button is hidden but keeps its space.
                if(Locales.equalsLocalizedResource(event.getName(), R.string.home) || Locales.equalsLocalizedResource(event.getName(), R.string.away)) {
                    editText.setEnabled(false);
                    deleteButton.setVisibility(View.INVISIBLE);
                } else {
                    editText.setEnabled(true);
                    deleteButton.setVisibility(View.VISIBLE);
                }
                editText.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
                // The first row has no up button, in line with the position check in moveEventUp.
                up.setVisibility((position == 0) ? View.GONE : View.VISIBLE);

            }
            else {
                name.setVisibility(View.VISIBLE);
                name.setText(event.getLocalizedName());
                deleteButton.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
                up.setVisibility(View.GONE);

                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Each row drawn in view mode also closes the soft keyboard left open from
                // editing.
                imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
            }
            return view;
        }

        /**
         * Removes the event and inserts it again at newIndex; with [A, B, C], swap(1, C) gives [A,
         * C, B].
         */
        public void swap(int newIndex, Event event) {
            this.remove(event);
            this.insert(event, newIndex);
        }
        
        /**
         * Checks the text on every keystroke and keeps nameChanges in step with what the user
         * typed for one event.
         */
        private class EventNameChangeWatcher implements TextWatcher {
            private Event event;

            private EventNameChangeWatcher(Event event) {
                this.event = event;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                // Invalid or duplicate names show a toast and drop any earlier pending name for
                // this event.
                if (Locales.equalsLocalizedResource(name, R.string.home) || Locales.equalsLocalizedResource(name, R.string.away) || name.isEmpty() || name.length() > 16) {
                    nameChanges.remove(event);
                    Toasts.userMessage(EventsActivity2.this, R.string.enter_a_valid_event_name);
                } else if (!name.equals(event.getName()) && controller.getHome().containsEventName(name)) {
                    nameChanges.remove(event);
                    Toast.makeText(EventsActivity2.this, R.string.ics1000_event_with_name_already_exist, Toast.LENGTH_LONG).show();
                } else {
                    // record the new name only if it differs from the current one
                    if (!s.toString().equals(event.getName())) {
                        nameChanges.put(event, s.toString());
                    }
                    else {
                        nameChanges.remove(event);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
      // Focus is read before the touch is dispatched, so the keyboard check runs only when an
      // EditText was focused before the touch.
      final View view = getCurrentFocus();
      boolean handled = super.dispatchTouchEvent(ev);

      // hide keyboard in case of touching outside the editable area of the EditText
      if (view instanceof EditText) {
        final View focusedView = getCurrentFocus();
        if (focusedView == null) {
          return handled;
        }
        final int[] location = new int[2];
        focusedView.getLocationOnScreen(location);
        // Converts the raw screen position into the focused view's parent coordinates. With the
        // view at screen x 100 and getLeft 20, a touch at raw x 90 gives 90 + 20 - 100 = 10, which
        // is left of 20 and therefore outside.
        float x = ev.getRawX() + focusedView.getLeft() - location[0];
        float y = ev.getRawY() + focusedView.getTop() - location[1];

        // The check runs only on ACTION_UP, so the keyboard closes once the finger lifts outside
        // the field's bounds (right edge exclusive, bottom edge inclusive).
        if (ev.getAction() == MotionEvent.ACTION_UP
                && (x < focusedView.getLeft() || x >= focusedView.getRight() || y < focusedView.getTop() || y > focusedView.getBottom())) {
          InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
      }
      return handled;
    }
}
