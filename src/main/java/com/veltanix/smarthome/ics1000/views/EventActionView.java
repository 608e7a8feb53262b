/*
 * A row showing either one action or a delay step, with an icon, a name and detail text. Its
 * buttons hand the row itself back to the hosting EventActionsActivity, which moves it up, removes
 * it or opens a delay picker; the row keeps no list order of its own. setMode switches between the
 * read-only layout and the editing layout. Delay rows keep a raw delay string, optionally starting
 * with R for random, which setDelay, addDelay and getDelayValues read and rewrite.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.ics1000.activities.EventActionsActivity;
import com.veltanix.smarthome.ics1000.models.Action;
import com.veltanix.smarthome.ics1000.models.Event;

public class EventActionView extends RelativeLayout {

    Action action;
    /**
     * Fixed at construction; picks the delay layout or the action layout and gates every delay
     * method.
     */
    boolean isDelay;
    boolean editing;
    EventActionsActivity parent;

    TextView details_txt;
    TextView zone_txt;
    Button setdelay_btn;
    ImageButton up_btn;
    ImageButton delete_btn;
    /**
     * Raw delay text such as "R00:10:00", kept with its random prefix. getDelay returns it, and
     * the displayed text is built from it.
     */
    String delay;

    /**
     * Lets the anonymous click listeners pass this row, since inside them this would mean the
     * listener.
     */
    EventActionView actionView;

    public EventActionView(Context context, Action action, boolean isDelay, boolean editing) {
        super(context);
        // The context must be an EventActionsActivity, or this cast throws ClassCastException.
        parent = (EventActionsActivity) context;
        // Inflating with this as root attaches the layout to this view, so the findViewById calls
        // below search it.
        inflate(context, R.layout.event_action_view, this);
        this.action = action;
        this.editing = editing;
        this.isDelay = isDelay;
        actionView = this;
        if (action != null) {
            delay = action.getDelay();
        }

        TextView nameView = findViewById(R.id.name);
        details_txt = findViewById(R.id.details_txt);
        zone_txt = findViewById(R.id.zone_txt);

        setdelay_btn = findViewById(R.id.setdelay_btn);
        // Stays hidden until setMode shows it on a delay row in editing mode.
        setdelay_btn.setVisibility(GONE);

        setdelay_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Set delay");
                if (parent != null) {
                    parent.showDelayView(actionView);
                }
            }
        });
        // Delay rows put the formatted delay in both texts; zone_txt stays hidden until editing,
        // when it takes details_txt's place.
        if (isDelay) {
            nameView.setText(R.string.delay);
            if (action != null) {
                String delayString = getDelayString();
                details_txt.setText(delayString);
                zone_txt.setText(delayString);
            }
            zone_txt.setVisibility(GONE);
        } else {
            if (action != null) {
                nameView.setText(action.getName());
                details_txt.setText(action.getShortString());
                zone_txt.setText(action.getZoneName());
            }
        }
        ImageView iconView = findViewById(R.id.icon_img);
        if (isDelay) {
            iconView.setImageResource(R.drawable.icon_clock);
        } else if (action != null && action.isMood()) {
            // Every mood id gets the switch icon. A null device or mood throws
            // NullPointerException, which is logged and leaves the layout's icon.
            try {
                switch (action.getDevice().getMood().getId()) {
                    case 1:
                        iconView.setImageResource(R.drawable.icon_switch);
                        break;
                    case 2:
                        iconView.setImageResource(R.drawable.icon_switch);
                        break;
                    case 3:
                        iconView.setImageResource(R.drawable.icon_switch);
                        break;
                    case 4:
                        iconView.setImageResource(R.drawable.icon_switch);
                        break;
                    default:
                        iconView.setImageResource(R.drawable.icon_switch);
                        break;
                }
            } catch (NullPointerException e) {
                Log.e(e.toString());
            }
        } else if (action.isDimmer()) {
            iconView.setImageResource(R.drawable.icon_dimmer);
        } else if (action.isOpenClose()) {
            iconView.setImageResource(R.drawable.icon_actuator);
        } else if (action.isColourLEDs()) {
            iconView.setImageResource(R.drawable.icon_unknown);
        } else {
            iconView.setImageResource(R.drawable.icon_switch);
        }
        up_btn = findViewById(R.id.up_btn);
        up_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Move action up");
                if (parent != null) {
                    parent.moveActionViewUp(actionView);
                }
            }
        });
        delete_btn = findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Delete action");
                if (parent != null) {
                    parent.removeActionView(actionView);
                }
            }
        });
        // The row is never marked first here, so callers hide the top row's up button with
        // setFirst or setMode.
        setMode(editing, false);
    }

    /**
     * Formats the stored delay for display. An R or r anywhere marks it random; the first
     * character is then dropped and the up_to string prepended, so "R00:05:00" becomes the up_to
     * text followed by " 00:05:00". Rows without an action, or non-delay rows, get an empty
     * string.
     */
    private String getDelayString() {
        String delay;
        boolean random = false;
        if (isDelay && action != null) {
            delay = this.delay;
            if (delay.indexOf("R") != -1 || delay.indexOf("r") != -1) {
                random = true;
            }
            if (random) {
                delay = delay.substring(1);
                delay = getResources().getString(R.string.up_to) + " " + delay;
            }
        } else {
            delay = "";
        }
        return delay;
    }

    /**
     * In editing mode the up button is INVISIBLE on the first row, keeping its space, and VISIBLE
     * on the others; delay rows also show the set-delay button and zone_txt while details_txt
     * hides. Leaving editing removes both buttons with GONE and shows details_txt again.
     */
    public void setMode(boolean editing, boolean first) {
        if (editing) {
            if (first) {
                up_btn.setVisibility(INVISIBLE);
            } else {
                up_btn.setVisibility(VISIBLE);
            }
            delete_btn.setVisibility(VISIBLE);
            if (isDelay) {
                setdelay_btn.setVisibility(VISIBLE);
                zone_txt.setVisibility(VISIBLE);
            }
            details_txt.setVisibility(GONE);
        } else {
            up_btn.setVisibility(GONE);
            delete_btn.setVisibility(GONE);
            if (isDelay) {
                setdelay_btn.setVisibility(GONE);
                zone_txt.setVisibility(GONE);
            }
            details_txt.setVisibility(VISIBLE);
        }
    }

    /**
     * Stores the raw value, so getDelay and getDelayValues still see any R prefix, and shows the
     * same formatted text as getDelayString in both text views. On a non-delay row the value is
     * only logged.
     */
    public void setDelay(String delay) {
        if (isDelay) {
            boolean random = false;
            if (delay.indexOf("R") != -1 || delay.indexOf("r") != -1) {
                random = true;
            }
            this.delay = delay;
            if (random) {
                delay = delay.substring(1);
                delay = getResources().getString(R.string.up_to) + " " + delay;
            }
            zone_txt.setText(delay);
            details_txt.setText(delay);
        } else {
            Log.d("Trying to set a delay for a none delay view");
        }
    }

    /**
     * Does not check the current mode, so passing false shows the up button even outside editing.
     */
    public void setFirst(boolean first) {
        if (first) {
            up_btn.setVisibility(INVISIBLE);
        } else {
            up_btn.setVisibility(VISIBLE);
        }
    }

    public boolean isDelay() {
        return isDelay;
    }

    public String getDelay() {
        if (isDelay) {
            return delay;
        } else {
            return "";
        }
    }

    /**
     * Strips a leading r or R and splits the rest on colons into three integers, so "R01:30:00"
     * gives {1, 30, 0}; non-delay rows get null. An empty delay throws
     * StringIndexOutOfBoundsException, fewer than three fields throw
     * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
     */
    public int[] getDelayValues() {
        if (!isDelay) {
            return null;
        }
        String rawDelay = delay;
        if (delay.charAt(0) == 'r' || delay.charAt(0) == 'R') {
            rawDelay = delay.substring(1);
        }
        int[] values = new int[3];
        String[] splitdelay = rawDelay.split(":");
        values[0] = Integer.parseInt(splitdelay[0]);
        values[1] = Integer.parseInt(splitdelay[1]);
        values[2] = Integer.parseInt(splitdelay[2]);
        return values;
    }

    /**
     * Combines the given delay with this row's raw delay through Event.sumDelays, then stores the
     * result through setDelay, which refreshes both labels; non-delay rows are left unchanged.
     */
    public void addDelay(String accumulatedDelay) {
        if (!isDelay) return;
        String newDelay = Event.sumDelays(accumulatedDelay, getDelay());
        setDelay(newDelay);
    }

    public Action getAction() {
        return action;
    }


}
