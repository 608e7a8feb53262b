/*
 * Builds one selectable row for an event editor, for either a device or an event. The row has a
 * check box, on and off buttons, a stop button for open-close devices and a 32-step dimmer slider.
 * The device constructor sets the on, off, stop and check flags. init then inflates the layout and
 * wires listeners that keep those flags and the button selection in step: pressing on, off or stop
 * selects that one and clears the others, and moving the slider clears on and off. Every control
 * press also checks the row, but only a tap on the check box itself reports to the hosting Context
 * through EventDeviceViewInterface.
 */
package com.veltanix.smarthome.ics1000.views;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.ics1000.models.Device;
import com.veltanix.smarthome.ics1000.models.Event;

public class EventDeviceView extends RelativeLayout {
    private Device device;
    private Event event;
    protected Context context;
    private boolean check;
    private CheckBox check_btn;
    private ImageView icon_img;
    private TextView name_txt;
    private ImageButton on_btn, off_btn, stop_btn;
    private boolean on;
    private boolean off;
    private boolean stop = false;
    private int dimmerLevel;
    private EventDeviceViewInterface parent;
    private EventDeviceView deviceView;
    private int setting1, setting2;
    private View dimmerLayout;
    private SeekBar dimmer_skb;
    private TextView percent_txt;


    /**
     * on sets both flags, so exactly one of on and off starts true. For a checked dimmer, a
     * dimmerLevel from 1 to 32 is applied to the slider and clears on and off; otherwise the
     * slider starts at 17.
     */
    public EventDeviceView(Context context, Device device, boolean on, boolean check, int dimmerLevel, boolean stop) {
        super(context);
        this.check = check;
        this.on = on;
        this.off = !on;
        this.stop = stop;
        this.dimmerLevel = dimmerLevel;
        this.device = device;

        String type = this.device.getType();

        // init runs after device and the flags are assigned, so its setOn, setOff and setStop
        // calls already show the starting selection; the event constructor runs init with device
        // still null, where setOn and setOff do nothing.
        init(context);
        name_txt.setText(this.device.getName());

        if (this.device.isOpenClose())
            stop_btn.setVisibility(VISIBLE);

        // The type string picks the icon and which controls appear; a type matching none of these
        // keeps the layout's own icon and leaves the slider hidden.
        if (type.equals("open-close")) {
            icon_img.setImageResource(R.drawable.icon_actuator);
            setOn(this.on);
            setOff(this.off);
        } else if (type.equals("socket")) {
            icon_img.setImageResource(R.drawable.icon_switch);
        } else if (type.equals("radiator")) {
            icon_img.setImageResource(R.drawable.icon_unknown);
        } else if (type.equals("mood")) {
            switch (this.device.getMood().getId()) {
                case 1:
                    icon_img.setImageResource(R.drawable.icon_switch);
                    break;
                case 2:
                    icon_img.setImageResource(R.drawable.icon_switch);
                    break;
                case 3:
                    icon_img.setImageResource(R.drawable.icon_switch);
                    break;
                case 4:
                    icon_img.setImageResource(R.drawable.icon_switch);
                    break;
                default:
                    icon_img.setImageResource(R.drawable.icon_switch);
                    break;
            }
            // Mood rows lose both on and off buttons, and GONE also frees their space in the row.
            on_btn.setVisibility(GONE);
            off_btn.setVisibility(GONE);
        } else if (type.equals("colour-leds")) {
            dimmerLayout.setVisibility(VISIBLE);
            icon_img.setImageResource(R.drawable.icon_unknown);

        } else if (type.equals("light-dimmer")) {
            dimmerLayout.setVisibility(VISIBLE);
        } else {
            dimmerLayout.setVisibility(GONE);
        }

        // The slider holds levels 1 to 32 as progress 0 to 31. setProgress only fires
        // onProgressChanged, which clears on and off, when the value actually changes; for
        // dimmerLevel 18 the progress stays at 17 and nothing fires, so the percent text and the
        // cleared flags are set here as well. Example: dimmerLevel 32 gives progress 31 and 100%.
        if (check && this.device.isDimmer() && dimmerLevel >= 1 && dimmerLevel <= 32) {
            dimmer_skb.setProgress(dimmerLevel - 1);
            percent_txt.setText(getPercent(dimmerLevel - 1));
            setOn(false);
            setOff(false);
        }
    }

    public EventDeviceView(Context context, Event event) {
        super(context);
        init(context);
        this.event = event;
        name_txt.setText(event.getLocalizedName());
        on_btn.setVisibility(INVISIBLE);
        off_btn.setVisibility(INVISIBLE);
        icon_img.setImageResource(R.drawable.icon_scene);
    }

    private void init(Context context) {
        this.context = context;
        // The hosting Context must implement EventDeviceViewInterface or this cast throws
        // ClassCastException; deviceView keeps this row reachable from the anonymous listeners.
        parent = (EventDeviceViewInterface) context;
        deviceView = this;

        View.inflate(context, R.layout.event_device_view, this);

        check_btn = findViewById(R.id.check_btn);
        // Uses the check field assigned before init; the event constructor leaves it false.
        check_btn.setChecked(check);
        check_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox flips its own display and this keeps the field in step; only a
                // change to checked is reported to the host.
                check = !check;
                if (check && parent != null && deviceView != null) {
                    parent.updateChecks(deviceView);
                }
            }
        });

        icon_img = findViewById(R.id.icon_img);
        name_txt = findViewById(R.id.name);

        on_btn = findViewById(R.id.open);
        on_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On is selected, off and stop are cleared and the row is checked, so after a
                // press only on is true; the off and stop buttons mirror this for their own flag.
                on = true;
                setOn(on);
                off = !on;
                setOff(off);
                setChecked(true);
                if (on) {
                    stop = false;
                    setStop(stop);
                }
            }
        });
        setOn(on);

        off_btn = findViewById(R.id.close);
        off_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                off = true;
                setOff(off);
                setChecked(true);
                on = !off;
                setOn(on);
                if (off) {
                    stop = false;
                    setStop(stop);
                }
            }
        });
        setOff(off);

        stop_btn = findViewById(R.id.stop);
        stop_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stop = true;
                setStop(stop);
                setChecked(true);
                if (stop) {
                    on = off = false;
                    setOn(on);
                    setOff(off);
                }
            }
        });
        setStop(stop);

        // create dimmer slider
        dimmerLayout = findViewById(R.id.dimmer_layout);
        dimmerLayout.setVisibility(GONE);
        percent_txt = findViewById(R.id.percent);
        percent_txt.setVisibility(VISIBLE);
        dimmer_skb = findViewById(R.id.dimmer_slider);

        // Max 31 gives 32 positions, matching dimmer levels 1 to 32 once getSetting adds one. The
        // default of 17 is set before the listener is attached, so it does not clear on or off.
        dimmer_skb.setMax(31);
        dimmer_skb.setProgress(17);
        dimmer_skb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any change, by the user or by setProgress, counts as choosing a dim level, so
                // the on and off selection is dropped and the row is checked.
                on = off = false;
                setOff(off);
                setOn(on);
                setChecked(true);
                if (percent_txt == null)
                    percent_txt = findViewById(R.id.percent);
                percent_txt.setText(getPercent(progress));
            }
        });
    }

    /**
     * Maps progress 0..31 to a percentage in 5% steps by truncating: progress 17 gives 17/31*20 =
     * 10.97, truncated to 10, times 5 = 50%; progress 30 gives 19.35, so 95%; only 31 reaches
     * 100%.
     */
    private String getPercent(int progress) {
        return (int) ((progress / 31f) * 20) * 5 + "%";
    }

    public void setChecked(boolean check) {
        this.check = check;
        check_btn.setChecked(check);
    }

    public void setOff(boolean off) {
        // Event rows have no device, so this and setOn leave the buttons untouched there. Both
        // branches load the same image; only the selected state differs.
        if (device == null)
            return;
        String type = this.device.getType();
        this.off = off;
        if (off) {
            if (type.equals("open-close"))
                off_btn.setImageResource(R.drawable.device_close);
            else
                off_btn.setImageResource(R.drawable.device_off);
            off_btn.setSelected(true);
        } else {
            if (type.equals("open-close"))
                off_btn.setImageResource(R.drawable.device_close);
            else
                off_btn.setImageResource(R.drawable.device_off);
            off_btn.setSelected(false);
        }
    }

    public void setOn(boolean on) {
        if (device == null)
            return;
        String type = this.device.getType();
        this.on = on;
        if (on) {
            if (type.equals("open-close"))
                on_btn.setImageResource(R.drawable.device_open);
            else
                on_btn.setImageResource(R.drawable.device_on);
            on_btn.setSelected(true);
        } else {
            if (type.equals("open-close"))
                on_btn.setImageResource(R.drawable.device_open);
            else
                on_btn.setImageResource(R.drawable.device_on);
            on_btn.setSelected(false);
        }
    }

    public void setStop(boolean stop) {
        this.stop = stop;
        // Unlike setOn and setOff this does not check the device, so it also runs for event rows.
        // With stop true, both buttons get the open and close images whatever the type.
        if (stop) {
            off_btn.setImageResource(R.drawable.device_close);
            on_btn.setImageResource(R.drawable.device_open);
            stop_btn.setSelected(true);
        } else {
            stop_btn.setSelected(false);
        }
    }

    public Device getDevice() {
        return device;
    }

    public boolean isChecked() {
        return check;
    }

    /**
     * The flags are tested in the order off, on, stop, so off wins if several are true. Results: 0
     * for off; 1 for on on a plain device and -2 for on on a dimmer or colour LEDs; 2 for stop, or
     * for a plain device with nothing chosen; otherwise the dim level, slider progress plus one,
     * so progress 17 gives 18.
     */
    public int getSetting() {
        if (off)
            return 0;
        else if (on) {
            if (!device.isDimmer() && !device.isColourLEDs())
                return 1;
            else
                return -2;
        } else if (stop)
            return 2;
        else if (!device.isDimmer() && !device.isColourLEDs())
            return 2;
        else {
            return dimmer_skb.getProgress() + 1;
        }
    }

    public void setSetting1(int setting1) {
        this.setting1 = setting1;
    }

    public void setSetting2(int setting2) {
        this.setting2 = setting2;
    }

    public boolean getStop() {
        return stop;
    }

    /**
     * Only the event constructor sets event, so this tells the two kinds of row apart.
     */
    public boolean isEvent() {
        return event != null;
    }

    public Event getEvent() {
        return event;
    }
}
