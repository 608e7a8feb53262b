/*
 * Models one step of an event or mood: a key string such as "R1D3", a numeric setting and an
 * optional "hh:mm:ss" delay. parse turns stored text like "R1D3F1,00:00:05" into an Action. It
 * splits off the delay, decodes zone, device and setting with getValues, and looks the rebuilt key
 * up in the controller's home. toString, getCommand and toJSON rebuild text from the same fields.
 * When no device matches, the raw key stays in hwKey and the device-type checks answer false.
 * getShortString and getUDP build display text through Home.getString.
 */
package com.veltanix.smarthome.ics1000.models;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable: the setters, turnOff, close and stop change setting, and getCommand
 * rewrites hwKey in place.
 */
public class Action implements DeviceInterface, JsonSerializable
{
    public boolean init;

    /**
     * Category codes returned by getTypeIDFromCommandString; getValues rejects a key only when the
     * category is ACTION_ERROR.
     */
    private static final int ACTION_DEVICE = 1;
    private static final int ACTION_MOOD = 2;
    private static final int ACTION_ALLOFF = 3;
    private static final int ACTION_ERROR = 4;

    /**
     * Setting codes seen in this class: 0 off or close, 1 open, 2 stop, -2 on, and other values a
     * level that getShortString shows as a percentage. Both constructors overwrite the -1 default.
     */
    private int setting = -1;
    /**
     * Colour LED mode; when non-zero, getCommand emits a colour command ahead of the normal
     * setting. setting2 is only written out by toJSON.
     */
    private int setting1 = 0;
    private int setting2 = 0;
    private Device device;
    /**
     * Key used to build command text; parse stores the raw text here when no device matched.
     */
    private String hwKey;
    /**
     * "hh:mm:ss", optionally prefixed by 'r', which getDelaySecs skips.
     */
    private String delay;

    /*
    ** Constructor : Action with delay string "hh:mm:ss" Time that device will wait before performing "Set".
    */
    public Action(Device d, int action, String delay)
    {
        this.device = d;
        // With a null device hwKey stays null, and getCommand then returns an empty string.
        this.hwKey = d == null ? null : d.getHwKey();
        this.setting = action;
        this.delay = delay;
    }

    /*
    ** Constructor : Action with default delay value "00:00:00"
    */
    public Action(Device d, int action) {
        this(d, action, "00:00:00");
    }

    /**
     * Returns null when getValues rejects the key. Example: "R1D3F1,00:00:05" gives delay
     * "00:00:05", values [1, 3, 1], lookup key "R1D3" and setting 1.
     */
    public static Action parse(LightwaveRFController controller, String text) {
        String delay = "00:00:00";
        // Only the text before the first comma and the part after it are used; anything after a
        // second comma is dropped.
        String[] arr = text.split(",");
        if (arr.length > 1) {
            delay = arr[1].trim();
            text = arr[0];
        }

        int[] res = getValues(text);
        if(res == null) {
            return null;
        }

        // zone is -1 only for mood and all-off keys. In that case the whole text is used for the
        // lookup, including any leading '!', and setting stays 0.
        int zone = res[0];
        int light = res[1];
        int setting = 0;

        // Moods/Timers off
        if(zone != -1) {
            // Rebuilds the device key from the decoded numbers, so "!R01D3F1" becomes "R1D3". A
            // device part that did not parse as a number gives the "R1DhF" form.
            text = "R" + zone;
            if(light == -1) {
                text += "DhF";
            } else {
                text += "D" + light;
            }

            setting = res[2];
        }

        Device device = controller.getHome().getDevice(text);

        Action action = new Action(device, setting, delay);
        // Keeps the key text so getCommand, getZoneId and toJSON still work without a device.
        if (device == null)
            action.hwKey = text;
        return action;
    }

    private static String getTypeFromCommandString(String value) {
        // Moods
        if(value.indexOf("a") != -1) {
            return "alloff";
        }
        if(value.indexOf("m") != -1) {
            return "mood";
        }

        // Colour LEDs
        if(value.indexOf("*") != -1) {
            return "colour-leds";
        }

        // Dimmer/Open-close
        if(value.indexOf("d") != -1 || value.indexOf("o") != -1) {
            return "light-dimmer";
        }

        if(value.indexOf("h") != -1) {
            return "radiator";
        }

        if(value.indexOf("(") != -1 || value.indexOf(")") != -1 || value.indexOf("^") != -1) {
            return "open-close";
        }

        // Switch
        return "socket";
    }

    /**
     * Lowercases first, so "R1D3" matches on 'd'. The order of checks matters: any key containing
     * 'a' counts as all-off, even if it also contains 'd'.
     */
    private static int getTypeIDFromCommandString(String value) {
        value = value.toLowerCase();

        // Moods
        if(value.indexOf("a") != -1)
            return ACTION_ALLOFF;

        if(value.indexOf("m") != -1)
            return ACTION_MOOD;

        // Device
        if(value.indexOf("d") != -1 || value.indexOf("c") != -1) { // colour
            return ACTION_DEVICE;
        }

        // Unknown
        return ACTION_ERROR;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    /**
     * Returns [zone, device, setting], or null for an unknown category, a missing 'R', or a device
     * part with no 'F'. Example: "R1D3F1" has 'D' at index 1 and 'F' at index 3 of "1D3F1", giving
     * [1, 3, 1].
     */
    public static int[] getValues(String value) {

        int[] values = {
                -1, // zone
                -1, // device
                -1 // setting
        };

        if (getTypeIDFromCommandString(value) == ACTION_ERROR)
            return null;

        int settingValue = 0;

        // Check for an invisible character at the start
        if(value.charAt(0) == '!')
            value = value.substring(1);

        // Only accept a string if it's valid
        if (value.charAt(0) != 'R')
            return null;

        value = value.substring(1);
        value.toLowerCase();

        int deviceIndex = value.indexOf("D");
        int moodIndex = value.indexOf("F");

        if (deviceIndex == -1 && moodIndex == -1)
            return null;

        if (deviceIndex != -1) {
            // The zone is the digits before 'D'. A non-numeric zone throws NumberFormatException,
            // unlike the device and setting parses below, which are caught.
            int zone = Integer.valueOf(value.substring(0, deviceIndex));
            int light = -1;
            if(moodIndex == -1)
                return null;

            String deviceValuestr = value.substring(deviceIndex + 1, moodIndex);
            try {
                // If the text between 'D' and 'F' is not a number, such as "h" in "R1DhF1", light
                // stays -1.
                light = Integer.valueOf(deviceValuestr);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            String settingStr = value.substring(moodIndex + 1);
            // Everything up to and including 'P' is dropped, so "dP16" gives "16" and "*cP5" gives
            // "5".
            int colourLEDModePrefix = settingStr.indexOf("P");
            if(colourLEDModePrefix != -1)
                settingStr = settingStr.substring(colourLEDModePrefix + 1);

            settingStr = settingStr.trim();

            // Rotate left
            if(settingStr.equals(")") || settingStr.equals("&lt;"))
                settingValue = 0;
            // Rotate right
            else if(settingStr.equals("(") || settingStr.equals("&gt;"))
                settingValue = 1;
             // Rotate stop
            else if(settingStr.equals("^"))
                settingValue = 2;
            // Dim down
            else if(settingStr.equals("o"))
                settingValue = -2;
            else {
                try {
                    // An unparseable setting leaves settingValue at 0, which reads as off.
                    settingValue = Integer.valueOf(settingStr.trim());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            values[0] = zone;
            values[1] = light;
            values[2] = settingValue;
        } else {
            value.substring(0, moodIndex);
        }
        return values;
    }

    public Device getDevice() {
        return this.device;
    }

    public void setSetting(int setting) {
        this.setting = setting;
    }

    public void setSetting1(int setting) {
        this.setting1 = setting;
    }

    public void setSetting2(int setting) {
        this.setting2 = setting;
    }

    public int getSetting() {
        return this.setting;
    }

    public int getSetting1() {
        return this.setting1;
    }

    /**
     * Builds the text sent for this action: hwKey followed by a setting suffix, or hwKey alone for
     * mood and all-off keys.
     */
    public String getCommand() {
        String command = "";
        if(this.hwKey == null)
            return command;

        // Both checks are case-sensitive and run before the '!' prefix is stripped.
        boolean isMood = this.hwKey.indexOf("m") != -1;
        boolean isAllOff = this.hwKey.indexOf("a") != -1;

        // Check for an invisible character at the start
        while (this.hwKey.charAt(0) == '!') {
            this.hwKey = this.hwKey.substring(1);
        }

        if (!isMood && !isAllOff) {
            if(this.device == null) {
                // Without a device, setting 16 gives "FdP16", 1 gives "F1" and -2 gives "F-2".
                command = setting > 1 ? "FdP" + setting : "F" + setting;
            } else {
                if (this.setting1 != 0)
                    command = "F*cP" + setting1 + ",00:00:00,!" + hwKey + (setting > 1 ? "FdP" + setting : "F" + setting);
                else
                    command = device.getCommand(setting);
            }
            command = hwKey + command;
        } else {
            command = hwKey;
        }

        return command;
    }

    /**
     * Result is getCommand(), then "|Set <name>", then "|<to> <state>". It needs a non-null
     * device.
     */
    public String getUDP() {
        String udp = "Set " + device.getName();
        if (device.isDimmer()) {
            if (setting == 0)
                udp += String.format("|%s %s", Home.getString(R.string.to), Home.getString(R.string.off).toUpperCase());
            else if (setting == -2)
                udp += String.format("|%s %s", Home.getString(R.string.to), Home.getString(R.string.on).toUpperCase());
            else
                udp += "|" + Home.getString(R.string.to) + setting;
        } else {
            if (setting == 0)
                udp += String.format("|%s %s", Home.getString(R.string.to), Home.getString(R.string.off).toUpperCase());
            else
                udp += String.format("|%s %s", Home.getString(R.string.to), Home.getString(R.string.on).toUpperCase());
        }
        udp = getCommand() + "|" + udp;
        return udp;
    }

    /**
     * Open-close devices show CLOSE, OPEN or STOP. Otherwise setting 0 shows OFF, and any other
     * setting reads the device, so the device must be non-null.
     */
    public String getShortString() {
        if (this.isOpenClose()) {
            if (setting == 0)
                return Home.getString(R.string.close).toUpperCase();
            else if (setting == 1)
                return Home.getString(R.string.open).toUpperCase();
            else
                return Home.getString(R.string.stop).toUpperCase();
        }
        if(this.setting==0)
            return Home.getString(R.string.off).toUpperCase();
        else if(device.isDimmer()||device.isColourLEDs()) {
            if (setting == -2)
                return Home.getString(R.string.on).toUpperCase();
            // Maps levels 1 to 32 onto 0 to 100 in steps of 5. For example, 16 gives 20 * 15 / 31
            // = 9.67, truncated to 9, shown as "45%", and 32 gives "100%".
            return 5 * (int) (20 * ((setting - 1) / 31f)) + "%";
        }

        if (device.isMood()) {
            Mood mood = device.getMood();
            if (mood.isAllOff())
                return Home.getString(R.string.off).toUpperCase();
            else
                return Home.getString(R.string.start_mood).toUpperCase();
        }
        return Home.getString(R.string.on).toUpperCase();
    }

    @Override
    public String getName() {
        if (device == null)
            return "";
        return device.getName();
    }

    @Override
    public String getHwKey() {
        // Prefers the stored key, which may be the unmatched parsed text, over the device's key.
        if (hwKey != null)
            return hwKey;
        return device.getHwKey();
    }

    @Override
    public String getType() {
        // Unlike the is* checks, this and getDrawable need a non-null device.
        return device.getType();
    }

    /**
     * "00:01:30" gives 90 and "r00:00:05" gives 5. Text without three colon-separated numbers
     * throws.
     */
    public int getDelaySecs() {
        String delay = this.delay;
        if (delay.charAt(0) == 'r')
            delay = delay.substring(1);
        String[] tmp = delay.split(":");
        int secs = Integer.parseInt(tmp[0]) * 3600 + Integer.parseInt(tmp[1]) * 60 + Integer.parseInt(tmp[2]);
        return secs;
    }

    public String getDelay() {
        if (delay.equals("00:00:00"))
            return delay;
        else if (getDelaySecs() < 3)
            return "00:00:03";
        return delay;
    }

    @Override
    public void setAssumedState(int assumedState) {
        // Assumed state and last-on state are both the setting field.
        this.setting = assumedState;
    }

    @Override
    public int getAssumedState() {
        return this.setting;
    }

    @Override
    public int getLastOnState() {
        return this.setting;
    }

    @Override
    public boolean isDimmer() {
        // These checks answer false when no device was resolved, so an action built from an
        // unmatched key can still be queried.
        return device != null && device.isDimmer();
    }

    @Override
    public boolean isHeating() {
        return device != null && device.isHeating();
    }

    @Override
    public boolean isPir() {
        return device != null && device.isPir();
    }

    @Override
    public boolean isMagSwitch() {
        return device != null && device.isMagSwitch();
    }

    @Override
    public boolean isCamera() {
        return device != null && device.isCamera();
    }

    @Override
    public boolean isOpenClose() {
        return device != null && device.isOpenClose();
    }

    @Override
    public boolean isActiveDevice() {
        return device != null && device.isActiveDevice();
    }

    @Override
    public boolean isPassiveDevice() {
        return device != null && device.isPassiveDevice();
    }

    @Override
    public String getZoneName() {
        if (device == null)
            return "";
        return device.getZoneName();
    }

    @Override
    public int turnOff() {
        // turnOff and close store and return 0. turnOn and open return the stored setting without
        // changing it.
        this.setting = 0;
        return 0;
    }

    @Override
    public int turnOn() {
        return getLastOnState();
    }

    @Override
    public int close() {
        setting = 0;
        return 0;
    }

    @Override
    public int open() {
        return getLastOnState();
    }

    @Override
    public int stop() {
        // Stores 2, the same stop code getValues decodes from "^".
        setting = 2;
        return 2;
    }

    @Override
    public boolean isLightSwitch() {
        return device != null && device.isLightSwitch();
    }

    @Override
    public int getDrawable() {
        return device.getDrawable();
    }

    @Override
    public boolean isMood() {
        return device != null && device.isMood();
    }

    @Override
    public boolean isRadiator() {
        return device != null && device.isRadiator();
    }

    @Override
    public boolean isColourLEDs() {
        return device != null && device.isColourLEDs();
    }

    @Override
    public String toString() {
        // Inverse of parse: the delay is appended after a comma only when it is non-zero.
        String Action = getCommand();
        if (!delay.equals("00:00:00"))
            Action += "," + delay;
        return Action;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Example: key "R1D3", setting 16 and delay "00:00:05" give
        // {"delay":"00:00:05","R1D3":16}. Colour LED actions also carry setting1 and setting2.
        JSONObject json = new JSONObject();
        if (isColourLEDs()) {
            json.put("setting1", setting1);
            json.put("setting2", setting2);
        }
        if (!delay.equals("00:00:00"))
            json.put("delay", delay);
        json.put(hwKey, setting);
        return json;
    }

    @Override
    public boolean isPaired() {
        return true;
    }

    /**
     * Reads the digits between 'R' and the first 'D', or the first 'F' when there is no 'D'. So
     * "R12D3F1" gives 12 and "R2FmP1" gives 2.
     */
    public int getZoneId() {
        String hwKey = this.hwKey;
        if (hwKey == null)
            return -1;

        // A key still carrying a leading '!' gives -1; getCommand strips that prefix.
        if (hwKey.charAt(0) != 'R')
            return -1;

        int index = this.hwKey.indexOf("D");
        if (index == -1)
            index = this.hwKey.indexOf("F");

        if (index == -1)
            return -1;
        return Integer.parseInt(this.hwKey.substring(1, index));
    }
}
