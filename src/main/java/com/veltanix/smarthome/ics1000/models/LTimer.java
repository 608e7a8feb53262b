package com.veltanix.smarthome.ics1000.models;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.controllers.LightwaveRFController;
import com.veltanix.smarthome.commons.utils.Log;
import com.veltanix.smarthome.ics1000.controllers.ICS1000DataController;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will act as representation of a LightwaveRF Timer. There are two ways of
 * instantiating, from a timer that is retrieved from the controller and from an event.
 */
public class LTimer implements JsonSerializable {

    // The name without quotes
    public String name;
    public String event_name;

    // The time in format hour:minutes
    public String time;

    // The starting date
    public String start_date;

    // The end date
    public String end_date;

    // The devices where the timer should act on
    public String cmd;

    // One letter for each active day and 'x' for each inactive day
    // |Mon - Sun|
    public String days = "mtwtfss";

    // One letter for each active month and 'x' for each inactive month
    // |Jan - Dec|
    public String months = "jfmamjjasond";

    // Boolean representing the activated state of the timer
    public boolean active;

    private Event event;

    /**
     * The constructor for the timer object, this will parses the timer in string format to get all
     * relevant data out and place it in the object
     *
     * @param timer  The timer in string format
     * @param active Whether the timer is activated
     */
    public LTimer(String timer, boolean active) {

        // Check if timer is valid
        if (timer.indexOf("FiP") == -1) {
            return;
        }

        // Check for the name of the timer
        int index = timer.indexOf('"');
        // Without a quote there is no name, so the object again keeps only its defaults, including
        // active = false.
        if (index == -1) {
            return;
        }

        // Remove the name from the string
        timer = timer.substring(index + 1);
        // This assumes a closing quote. Without one, index is -1 and the substring call below
        // throws.
        index = timer.indexOf('"');

        // Name the timer
        this.name = timer.substring(0, index);

        // Remove the name
        timer = timer.substring(timer.indexOf('=') + 1);
        String[] parts = timer.split(",");

        for (int i = 0; i < parts.length; i++) {
            // The first character of each part is its key. An empty part, such as one left by
            // ",,", throws here.
            String key = parts[i].substring(0, 1);

            // Check if the current part if the time
            if (key.equals("T")) {
                this.time = parts[i].substring(1);
            }

            // Check if the current part is the start date
            else if (key.equals("S")) {

                this.start_date = parts[i].substring(1);

                // Only the text before a '|' is kept as the date. Example: "01/02/15|x" gives
                // "01/02/15".
                String[] split_start_date = start_date.split("\\|");

                if (split_start_date.length > 1) {
                    start_date = split_start_date[0];
                }
            }

            // Check if the current part is the stop date
            else if (key.equals("E")) {

                this.end_date = parts[i].substring(1);

                String[] split_end_date = end_date.split("\\|");

                if (split_end_date.length > 1) {
                    end_date = split_end_date[0];
                }
            }

            // Check if the current part is the active days part
            else if (key.equals("W") || key.equals("D")) {
                this.days = parts[i].substring(1);
            }

            // Check if the current part is the active months part
            else if (key.equals("M")) {
                this.months = parts[i].substring(1);
            }

            // The last part contains the commands for the devices that need to be activated
            else {

                // For events a name should be declared and this should be parsed
                String command;

                // A quoted part holds an event name. The text between the first quote and the last
                // character is taken, assuming the part ends with a quote.
                int quoteIndex = parts[i].indexOf('"');
                if (quoteIndex != -1) {
                    command = parts[i].substring(quoteIndex + 1, parts[i].length() - 1);
                } else {
                    command = parts[i];
                }

                // A leading '!' marks a device command. Anything else is stored as an event name.
                // Empty parts are skipped.
                if (!command.equals("") && command.length() > 0) {
                    if (command.charAt(0) == '!') {
                        this.cmd = command;
                    } else {
                        this.event_name = command;
                    }
                }
            }
        }

        this.active = active;
    }

    /**
     * Constructor for creating a timer out of an event. The resulting timer will not have any
     * devices that are activated.
     *
     * @param event The event which is attached to this timer
     */
    public LTimer(Event event) {
        this();
        this.event = event;
    }

    /**
     * Constructor for creating a timer out of nothing
     */
    public LTimer() {
        Calendar today = Calendar.getInstance();
        // The default time is one hour from now. HOUR and HOUR_OF_DAY add the same amount, so the
        // date rolls over near midnight.
        today.add(Calendar.HOUR, 1);
        this.time = String.format("%02d:%02d",
                today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE));
        // Dates are DD/MM/YY, with the year stored as an offset from 2000. Example: 5 March 2024
        // gives "05/03/24".
        this.start_date = String.format("%02d/%02d/%02d",
                today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.MONTH) + 1,
                today.get(Calendar.YEAR) - 2000);
        // The name is a timestamp, year through second (YYYYMMDDHHMMSS), so two timers made within
        // the same second get the same name.
        this.name = String.format("%d%02d%02d%02d%02d%02d",
                today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH),
                today.get(Calendar.HOUR_OF_DAY),
                today.get(Calendar.MINUTE),
                today.get(Calendar.SECOND));
        this.active = true;
    }

    /**
     * @param name       The name of the timer
     * @param event_name The name of the event
     * @param time       The time when the event needs to be activated or deactivated in the format:
     *                   HH:MM
     * @param start_date The start date for the timer in the format: DD/MM/YY
     * @param end_date   The end date of the timer in the format: DD/MM/YY
     * @param cmd        The cmd which this timer should execute
     * @param days       The active days in the format: "mtwtfss". If any one letter is replaced
     *                   by "x" then there will be no event on that day.
     * @param months     The active months in the format: "jfmamjjasond". If any one letter is
     *                   replaced with "x" there will be no event on that month.
     * @param active     Whether the timer should be activated or not.
     */
    public LTimer(String name, String event_name, String time, String start_date,
                  String end_date, String cmd, String days, String months, boolean active) {
        // This calls Object's constructor, not this(), so none of the current-time defaults are
        // applied.
        super();
        this.name = name;
        this.event_name = event_name;
        this.time = time;
        this.start_date = start_date;
        this.end_date = end_date;
        this.cmd = cmd;
        this.days = days;
        this.months = months;
        this.active = active;
    }

    /**
     * This method will copy all settings of the given timer to the current timer
     *
     * @param timer The timer that needs to be copied
     */
    public void copy(LTimer timer) {
        this.name = timer.name;
        this.cmd = timer.cmd;
        this.time = timer.time;
        this.start_date = timer.start_date;
        this.end_date = timer.end_date;
        this.days = timer.days;
        this.months = timer.months;
        this.event_name = timer.event_name;
        this.active = timer.active;
    }

    /**
     * Moves the start date to tomorrow when the start date plus the time is not later than now.
     * The start date is written as DD/MM/YY. An empty start date is treated like a missing one.
     */
    public void adjustStartDateToTomorrow() {
        Calendar calendar = Calendar.getInstance();

        if (start_date != null && start_date.equals("")) {
            start_date = null;
        }

        int day, month, year, hour, minute;

        if (start_date != null) {
            String[] start_date_fields = start_date.split("/");
            // A start date with fewer than three fields leaves everything unchanged. Non-numeric
            // fields throw NumberFormatException, because these parses are not guarded.
            if (start_date_fields.length < 3) {
                return;
            }

            year = Integer.parseInt(start_date_fields[2]) + 2000;
            month = Integer.parseInt(start_date_fields[1]) - 1;
            day = Integer.parseInt(start_date_fields[0]);

            // Day 99 stands for the last day of the month
            if (day == 99) {
                if (month == Calendar.FEBRUARY) {
                    day = 28;
                } else if (month == Calendar.APRIL || month == Calendar.JUNE
                        || month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER) {
                    day = 30;
                } else {
                    day = 31;
                }
            }

            hour = 0;
            minute = 0;
        } else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            // HOUR is the 12-hour field, so in the afternoon this value is 12 hours short. It only
            // matters when time is null.
            hour = calendar.get(Calendar.HOUR);
            minute = calendar.get(Calendar.MINUTE);
        }

        if (time != null) {
            String[] time_fields = time.split(":");
            if (time_fields.length < 2) {
                return;
            }

            try {
                hour = Integer.parseInt(time_fields[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                hour = 0;
            }

            try {
                minute = Integer.parseInt(time_fields[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                minute = 0;
            }
        }

        Calendar start = Calendar.getInstance();

        start.set(year, month, day, hour, minute, 0);

        // compareTo returns -1, 0 or 1, so "< 1" means the start is at or before now.
        if (start.compareTo(calendar) < 1) {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);

            start_date = String.format("%02d/%02d/%02d", tomorrow.get(Calendar.DAY_OF_MONTH),
                    tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.YEAR) - 2000);
        }
    }

    /**
     * Check if the timer is activated or deactivated
     *
     * @return active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Activate or deactivate the timer
     *
     * @param active Whether the timer needs to be activated or deactivated
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the device that is used by the timer
     *
     * @param controller The controller which can parse the command to a device
     * @return The device that needs to be activated
     */
    public Device getDevice(LightwaveRFController controller) {
        if (cmd == null || cmd.isEmpty()) {
            return null;
        }

        return controller.getHome().getDevice(cmd);
    }

    /**
     * This method will generate the corresponding command for the object
     *
     * @return The LightwaveRF command
     */
    public String getCommand() {
        // The event timers
        String result = String.format("!FiP\"%s\"=", this.name);

        if (this.event_name != null && !this.event_name.equals("")) {
            result = result + "!FqP\"";

            // Names longer than 16 characters are cut to 15, while names of exactly 16 are kept
            // whole. Example: 17 characters become 15, and 16 stay 16.
            if (this.event_name.length() > 16) {
                result = result + event_name.substring(0, 15) + "\"";
            } else {
                result = result + event_name + "\"";
            }
        }

        // The devices that needs to be activated
        else {
            // A timer with neither an event name nor a command produces an empty command string.
            if (cmd == null) {
                return "";
            }

            // The device command must start with '!'. It is added only when missing, so it never
            // appears twice.
            if (this.cmd.charAt(0) != '!') {
                result = result + "!";
            }

            // The 15-character cut counts any '!' that cmd already holds, but not one added above.
            if (this.cmd.length() > 16) {
                result = result + cmd.substring(0, 15);
            } else {
                result = result + cmd;
            }
        }

        if (this.time != null && !this.time.equals("")) {
            result = result + ",T" + this.time;
        }

        if (this.start_date != null && !this.start_date.equals("")) {
            result = result + ",S" + this.start_date;
        }

        if (this.end_date != null && !this.end_date.equals("")) {
            result = result + ",E" + this.end_date;
        }

        if (this.days != null && !this.days.equals("")) {
            result = result + ",D" + this.days;
        }

        if (this.months != null && !this.months.equals("")) {
            result = result + ",M" + this.months;
        }

        return result;
    }

    /**
     * @return A string which should be displayed in the ui
     */
    public String getTimeString() {
        String time = this.time;

        // Check if format is correct
        String[] parts = time.split(":");
        if (parts.length == 2) {
            String string = "";
            // Non-numeric hours or minutes throw NumberFormatException here.
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);

            // Hours 92 - 99 are relative to dawn or dusk
            switch (hours) {
                case 92:
                    string = String.format("%d %s %s ", minutes * 5, Home.getString(R.string.minutes), Home.getString(R.string.before_dawn));
                    break;
                case 93:
                    string = String.format("%d %s %s ", minutes * 5, Home.getString(R.string.minutes), Home.getString(R.string.after_dawn));
                    break;
                case 94:
                    string = String.format("%d %s %s ", minutes * 5, Home.getString(R.string.minutes), Home.getString(R.string.before_dusk));
                    break;
                case 95:
                    string = String.format("%d %s %s ", minutes * 5, Home.getString(R.string.minutes), Home.getString(R.string.after_dusk));
                    break;
                case 96:
                    string = String.format("%d %s %s ", minutes * 30, Home.getString(R.string.minutes), Home.getString(R.string.before_dawn));
                    break;
                case 97:
                    string = String.format("%d %s %s ", minutes * 30, Home.getString(R.string.minutes), Home.getString(R.string.after_dawn));
                    break;
                case 98:
                    string = String.format("%d %s %s ", minutes * 30, Home.getString(R.string.minutes), Home.getString(R.string.before_dusk));
                    break;
                case 99:
                    string = String.format("%d %s %s ", minutes * 30, Home.getString(R.string.minutes), Home.getString(R.string.after_dusk));
                    break;
                default:
                    return this.time;
            }
            return string;
        }

        // Invalid format, return an empty string
        else {
            return "";
        }
    }

    /**
     * This method will return the active days of the timer.
     *
     * @return A string containing all the active days of the timer in string format, for instance
     * "Monday, Thursday"
     */
    public String getDaysString() {
        // This throws if days is null, although the fields allow null.
        if (this.days.equals("")) {
            return Home.getString(R.string.no_days);
        }

        // Strings containing the start and end date
        String s_start_date = this.start_date;
        if (s_start_date == null) {
            s_start_date = "";
        }

        String s_end_date = this.end_date;
        if (s_end_date == null) {
            s_end_date = "";
        }

        // Which days are really active
        boolean[] days_active = new boolean[]{
                false, false, false, false, false, false, false
        };

        // Check if all days are active:
        if (s_start_date.equals("") || s_end_date.equals("")) {
            for (int i = 0; i < days_active.length; i++) {
                days_active[i] = true;
            }
        } else {
            for (int i = 0; i < days_active.length; i++) {
                days_active[i] = false;
            }

            // Get start date
            String[] start_date_fields = this.start_date.split("/");
            int start_month = 0, start_year = 0, start_day = 0;
            Calendar start_calendar = null;

            if (start_date_fields.length == 3) {
                try {
                    start_year = Integer.parseInt(start_date_fields[2]) + 2000;
                    start_month = Integer.parseInt(start_date_fields[1]) - 1;
                    start_day = Integer.parseInt(start_date_fields[0]);

                    start_calendar = Calendar.getInstance();
                    start_calendar.set(start_year, start_month, start_day);
                } catch (NumberFormatException e) {
                    Log.e("parseInt failed for start_date:" + start_date);
                    e.printStackTrace();
                }
            }

            // Get end date
            String[] end_date_fields = this.end_date.split("/");
            Calendar end_calendar = null;

            if (end_date_fields.length == 3) {
                try {
                    int year = Integer.parseInt(end_date_fields[2]) + 2000;
                    int month = Integer.parseInt(end_date_fields[1]) - 1;
                    int day = Integer.parseInt(end_date_fields[0]);

                    end_calendar = Calendar.getInstance();
                    end_calendar.set(year, month, day);
                } catch (NumberFormatException e) {
                    Log.e("parseInt failed for end_date:" + end_date);
                    e.printStackTrace();
                }
            }

            // Use start and end date to calculate which days are active
            if (start_calendar != null && end_calendar != null) {
                Calendar tmp_calendar = Calendar.getInstance();
                tmp_calendar.set(start_year, start_month, start_day);

                // Each weekday touched between start and end is marked. A range of seven days or
                // more marks all of them.
                while (tmp_calendar.compareTo(end_calendar) <= 0) {
                    // Calendar.DAY_OF_WEEK value: Sunday = 1, Monday= 2 ...
                    int day_of_week_index = tmp_calendar.get(Calendar.DAY_OF_WEEK) - 2;

                    // Let's wrap around to start
                    if (day_of_week_index < 0) {
                        day_of_week_index += 7;
                    }

                    days_active[day_of_week_index] = true;
                    tmp_calendar.add(Calendar.DAY_OF_WEEK, 1);
                }
            }
        }

        String result = "";
        int activeDays = 0;
        if (this.days != null && !this.days.equals("")) {
            for (int i = 0; i < 7; i++) {
                // Only a day that is in the pattern and also falls in the date range is listed.
                // Any letter other than 'x' counts as active.
                if (i < this.days.length() &&
                        this.days.charAt(i) != 'x' && days_active[i]) {
                    if (result.equals("")) {
                        result += getStringOfDay(i);
                    } else {
                        result += ", " + getStringOfDay(i);
                    }
                    activeDays++;
                }
            }
        }

        // All seven days active collapses the list into the "every day" text.
        if (activeDays == 7) {
            result = Home.getString(R.string.every_day);
        }

        return result;
    }

    /**
     * This method will return the active months of the timer.
     *
     * @return A string containing all the active months of the timer in string format, for
     * instance "January, March"
     */
    public String getMonthsString() {

        // This throws if months is null.
        if (this.months.equals("")) {
            return Home.getString(R.string.no_months);
        }

        // Strings containing the start and end date
        String s_start_date = this.start_date;
        if (s_start_date == null) {
            s_start_date = "";
        }

        String s_end_date = this.end_date;
        if (s_end_date == null) {
            s_end_date = "";
        }

        // Which months are really active
        boolean[] months_active = new boolean[]{
                false, false, false, false, false, false,
                false, false, false, false, false, false
        };

        // Check if all months are active:
        if (s_start_date.equals("") || s_end_date.equals("")) {
            for (int i = 0; i < months_active.length; i++) {
                months_active[i] = true;
            }
        } else {
            // Get start date
            String[] start_date_fields = this.start_date.split("/");
            int start_month = 0, start_year = 0, start_day = 0;
            Calendar start_calendar = null;

            if (start_date_fields.length == 3) {
                try {
                    start_year = Integer.parseInt(start_date_fields[2]) + 2000;
                    start_month = Integer.parseInt(start_date_fields[1]) - 1;
                    start_day = Integer.parseInt(start_date_fields[0]);

                    start_calendar = Calendar.getInstance();
                    start_calendar.set(start_year, start_month, start_day);
                } catch (NumberFormatException e) {
                    Log.e("parseInt failed for start_date:" + start_date);
                    e.printStackTrace();
                }
            }

            // Get end date
            String[] end_date_fields = this.end_date.split("/");
            Calendar end_calendar = null;

            if (end_date_fields.length == 3) {
                try {
                    int year = Integer.parseInt(end_date_fields[2]) + 2000;
                    int month = Integer.parseInt(end_date_fields[1]) - 1;
                    int day = Integer.parseInt(end_date_fields[0]);

                    end_calendar = Calendar.getInstance();
                    end_calendar.set(year, month, day);
                } catch (NumberFormatException e) {
                    Log.e("parseInt failed for end_date:" + end_date);
                    e.printStackTrace();
                }
            }

            // Use start and end date to calculate which months are active
            if (start_calendar != null && end_calendar != null) {
                Calendar tmp_calendar = Calendar.getInstance();
                tmp_calendar.set(start_year, start_month, start_day);

                // The month index follows the calendar forward and wraps from December to January,
                // so a range spanning a year marks all 12 months.
                int month_index = start_month;
                while (tmp_calendar.compareTo(end_calendar) <= 0) {
                    months_active[month_index] = true;
                    tmp_calendar.add(Calendar.MONTH, 1);
                    month_index = tmp_calendar.get(Calendar.MONTH);
                }
            }
        }

        StringBuilder result = new StringBuilder();

        int activeMonths = 0;
        for (int i = 0; i < 12; i++) {
            // This assumes months holds at least 12 characters. A shorter pattern throws
            // StringIndexOutOfBoundsException.
            if (months.charAt(i) != 'x' && months_active[i]) {
                if (result.length() == 0) {
                    result.append(getStringOfMonth(i));
                } else {
                    result.append(", ").append(getStringOfMonth(i));
                }
                activeMonths++;
            }
        }

        if (activeMonths == 12) {
            return Home.getString(R.string.every_month);
        }

        return result.toString();
    }

    public boolean isRepeating() {
        // A timer repeats if any day or any month in its pattern is active. The default patterns
        // always count as repeating.
        boolean occursEveryWeek = days != null && !days.equals("") && !days.equals("xxxxxxx");
        boolean occursEveryYear = months != null && !months.equals("") && !months.equals("xxxxxxxxxxxx");

        return occursEveryWeek || occursEveryYear;
    }

    /**
     * This method will return the days of the week in which this timer is active, with a leading
     * "e" put to lower case.
     *
     * @param useAnd Whether the last comma needs to be replaced by "and"
     * @return A human readable string containing the days of the week in which the timer is
     * active. For instance: "Monday, Tuesday and ...".
     */
    public String getDaysString(boolean useAnd) {
        String text = getDaysString();

        if (useAnd) {
            // Check for last comma
            int index = text.lastIndexOf(',');
            if (index != -1) {
                // Only the last ", " separator is replaced. The space after the comma stays, so
                // the result reads "A and B".
                text = text.substring(0, index) + " " + Home.getString(R.string.and) + text.substring(index + 1, text.length());
            }
        }

        // When the first word is "every" we should put it to lower case
        if (text.length() > 0) {
            String s = text.substring(0, 1).toLowerCase();
            // Lowercases a leading 'e' so the text can sit inside a sentence. This applies to any
            // word starting with e or E, not only "every".
            if (s.equals("e")) {
                text = s + text.substring(1);
            }
        }

        return text;
    }

    /**
     * This method will return the months in which this timer is active, with a leading "e" put
     * to lower case.
     *
     * @param useAnd Whether the last comma needs to be replaced by "and"
     * @return A human readable string containing the months in which the timer is active. For
     * instance: "January, February and ...".
     */
    public String getMonthsString(boolean useAnd) {
        String text = getMonthsString();

        if (useAnd) {
            // Check for last comma
            int index = text.lastIndexOf(',');
            if (index != -1) {
                text = text.substring(0, index) + " " + Home.getString(R.string.and) + text.substring(index + 1, text.length());
            }
        }

        // When the first word is "every" we should put it to lower case
        if (text.length() > 0) {
            String s = text.substring(0, 1).toLowerCase();
            if (s.equals("e")) {
                text = s + text.substring(1);
            }
        }

        return text;
    }

    /**
     * This method will get a string that represents the start date, end date or both.
     *
     * @return A human readable string that represents the start date, end date or both.
     */
    public String getDatesString() {
        String start = this.start_date;
        if (start == null) {
            start = "";
        }

        String end = this.end_date;
        if (end == null) {
            end = "";
        }

        // A timer with no days, no months and no end date is read as a single date, so the range
        // shows the start on both ends.
        if (this.days.equals("") && this.months.equals("") && end.equals("")) {
            // In this case the start date is the end date
            end = start;
        }

        String result;
        // Check if end date is present
        if (!start.equals("") && !end.equals("")) {
            result = String.format("%s %s %s %s", Home.getString(R.string.from), start, Home.getString(R.string.till).toLowerCase(), end);
        } else if (!start.equals("")) {
            result = String.format("%s %s", Home.getString(R.string.from), start);
        } else if (!end.equals("")) {
            result = String.format("%s %s", Home.getString(R.string.till), end);
        } else {
            result = String.format("%s %s %s %s", Home.getString(R.string.from),
                    Home.getString(R.string.now).toLowerCase(), Home.getString(R.string.until),
                    Home.getString(R.string.i_cancel_manually).toLowerCase());
        }

        return result;
    }

    /**
     * @return A string which can be displayed in the UI representing the days of the week and/or
     * months in which the timer is active and at which time
     */
    public String getWhen() {
        String start = this.start_date;
        if (start == null) {
            start = "";
        }

        String end = this.end_date;
        if (end == null) {
            end = "";
        }

        String result;
        // Check if end date is present
        if (!start.equals("") && !end.equals("")) {
            result = String.format("%s %s @ %s %s %s %s %s",
                    Home.getString(R.string.every),
                    this.days.toUpperCase().replace('X', '_'),
                    this.getTimeString(),
                    Home.getString(R.string.from).toLowerCase(), start,
                    Home.getString(R.string.till).toLowerCase(), end);
        } else if (!start.equals("")) {
            // Without days or months the timer fires once, on its start date.
            if (this.days.equals("") && this.months.equals("")) {
                result = String.format("%s %s %s @ %s",
                        Home.getString(R.string.once),
                        Home.getString(R.string.on).toLowerCase(), this.start_date,
                        this.getTimeString());
            } else {
                result = String.format("%s %s @ %s %s %s",
                        Home.getString(R.string.every),
                        this.days.toUpperCase().replace('X', '_'),
                        this.getTimeString(),
                        Home.getString(R.string.from).toLowerCase(), this.start_date);
            }
        } else if (!end.equals("")) {
            result = String.format("%s %s @ %s %s %s",
                    Home.getString(R.string.every),
                    this.days.toUpperCase().replace('X', '_'),
                    this.getTimeString(),
                    Home.getString(R.string.until), this.end_date);
        } else {
            result = String.format("%s %s @ %s",
                    Home.getString(R.string.every),
                    this.days.toUpperCase().replace('X', '_'), this.getTimeString());
        }

        return result;
    }

    /**
     * @return True if the timer has no end date, no days and no months, otherwise false.
     */
    public boolean isOneShot() {
        // A one-shot timer needs an empty days pattern. The default "mtwtfss" therefore makes new
        // timers not one-shot.
        if (this.end_date != null && !this.end_date.equals("")) {
            return false;
        }

        if (this.days != null && !this.days.equals("")) {
            return false;
        }

        if (this.months != null && !this.months.equals("")) {
            return false;
        }

        return true;
    }

    /**
     * @return True if the timer is associated with an event
     */
    public boolean isEvent() {
        return this.event_name != null && !this.event_name.equals("");
    }

    /**
     * This method will return the display string of the timer.
     *
     * @param controller The controller which will give the names for the devices / events
     * @return The display name for the timer
     */
    public String getDisplayName(LightwaveRFController controller) {
        if (isEvent()) {
            // The event is looked up by event_name, so setName and setEvent both change what this
            // finds.
            Event event = controller.getHome().getEvent(event_name);

            if (event == null) {
                return "Event";
            }

            return event.getName();
        } else {
            Device device = controller.getHome().getDevice(cmd);

            if (device == null) {
                return "Device";
            }

            return device.getName();
        }
    }

    /**
     * This method will return the action string of the timer
     *
     * @param controller The controller which will give the names for the devices / events
     * @return The action string that represents what the timer should do upon executing, i.e. "On"
     */
    public String getActionString(LightwaveRFController controller) {
        if (isEvent()) {
            return "Event";
        } else {
            // Action.parse is given cmd here even though it may be null for timers without a
            // device.
            Action action = Action.parse(controller, cmd);
            int setting = action.getSetting();

            // For open/close devices, setting 0 means close, 1 means open, and any other value
            // means stop.
            if (action.isOpenClose()) {
                if (setting == 0) {
                    return Home.getString(R.string.close).toUpperCase();
                } else if (setting == 1) {
                    return Home.getString(R.string.open).toUpperCase();
                } else {
                    return Home.getString(R.string.stop).toUpperCase();
                }
            }

            if (setting == 0) {
                return Home.getString(R.string.off).toUpperCase();
            }

            if (action.isDimmer() || action.isColourLEDs()) {
                // A setting of -2 on a dimmer or LED device means plain on, not a dim level.
                if (setting == -2) {
                    return Home.getString(R.string.on).toUpperCase();
                } else {
                    // It is a dimming action
                    int b = (int) (((setting - 1) / 31.0f) * 20);
                    return (b * 5) + "%";
                }
            } else if (action.isMood()) {
                if (action.getDevice().getMood().isAllOff()) {
                    return Home.getString(R.string.off).toUpperCase();
                } else {
                    return Home.getString(R.string.start_mood).toUpperCase();
                }
            } else {
                return Home.getString(R.string.on).toUpperCase();
            }
        }
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // Null fields are left out of the JSON instead of being written as null. active is always
        // written.
        if (name != null) {
            object.put("name", name);
        }
        if (event_name != null) {
            object.put("event_name", event_name);
        }
        if (time != null) {
            object.put("time", time);
        }
        if (start_date != null) {
            object.put("start_date", start_date);
        }
        if (end_date != null) {
            object.put("end_date", end_date);
        }
        if (cmd != null) {
            object.put("cmd", cmd);
        }
        if (days != null) {
            object.put("days", days);
        }
        if (months != null) {
            object.put("months", months);
        }
        object.put("active", active);
        return object;
    }

    public String toString(LightwaveRFController controller) {
        // Get relevant strings
        String prefix = "";

        if (!isEvent()) {
            prefix = String.format("%s ", getActionString(controller));
        }

        // Time
        return String.format("%s%s %s", prefix, Home.getString(R.string.at), getTimeString());
    }

    /**
     * This method will get a calendar object from the timer, set to the start or end date with
     * the time of the timer taken into account. Without a time, 06:00 is used.
     *
     * @param calendar The controller which provides the dawn and dusk times
     * @param end      Whether this method should return the end date instead of the start date
     *                 of the timer.
     * @return The calendar, or null if the date or time has an invalid format.
     */
    public Calendar getCalendar(ICS1000DataController calendar, boolean end) {
        // Missing start dates default to today's date in the clock's time zone.
        Calendar clock = Calendar.getInstance();

        int day, month, year, hour, minute;
        int minutes_to_hour = 0;

        // Start date
        if (!end) {
            if (this.start_date == null || this.start_date.isEmpty()) {
                year = clock.get(Calendar.YEAR);
                month = clock.get(Calendar.MONTH);
                day = clock.get(Calendar.DAY_OF_MONTH);
            } else {
                String[] start_date_fields = this.start_date.split("/");
                if (start_date_fields.length < 3) {
                    return null;
                }

                year = Integer.parseInt(start_date_fields[2]) + 2000;
                month = Integer.parseInt(start_date_fields[1]) - 1;
                day = Integer.parseInt(start_date_fields[0]);

                // Day 99 stands for the last day of the month
                if (day == 99) {
                    if (month == Calendar.FEBRUARY) {
                        day = 28;
                    } else if (month == Calendar.APRIL || month == Calendar.JUNE
                            || month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER) {
                        day = 30;
                    } else {
                        day = 31;
                    }
                }
            }
        }

        // End date
        else {
            if (this.end_date == null || this.end_date.isEmpty()) {
                // An empty end date is treated as a far-future date, no earlier than the year after
                // the start, so a range from the start always has an upper bound.
                Calendar start_calendar = getCalendar(calendar, false);
                year = Math.max(2028, (start_calendar != null ? start_calendar : clock)
                        .get(Calendar.YEAR) + 1);
                month = Calendar.DECEMBER;
                day = 31;
            } else {
                String[] end_date_fields = this.end_date.split("/");
                if (end_date_fields.length < 3) {
                    return null;
                }

                year = Integer.parseInt(end_date_fields[2]) + 2000;
                month = Integer.parseInt(end_date_fields[1]) - 1;
                day = Integer.parseInt(end_date_fields[0]);

                // Day 99 stands for the last day of the month
                if (day == 99) {
                    if (month == Calendar.FEBRUARY) {
                        day = 28;
                    } else if (month == Calendar.APRIL || month == Calendar.JUNE
                            || month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER) {
                        day = 30;
                    } else {
                        day = 31;
                    }
                }
            }
        }

        // Without a time, or with an unparsable hour or minute, 06:00 is used as the default hour.
        hour = 6;

        if (this.time != null) {
            String[] time_fields = this.time.split(":");
            if (time_fields.length < 2) {
                return null;
            }

            // The hour is only taken over when both fields are valid
            try {
                // The parsed hour is only assigned once the minute has also parsed, so a bad
                // minute keeps the default hour 6 and sets the minute to 0.
                int parsed_hour = Integer.parseInt(time_fields[0]);
                minute = Integer.parseInt(time_fields[1]);
                hour = parsed_hour;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                minute = 0;
            }

            // Check if dawn or dusk is needed
            switch (hour) {
                case 92:
                    minutes_to_hour = -5 * minute;
                    // Calendar.HOUR is passed as the field selector, and its result is used here
                    // as the hour of the day.
                    hour = calendar.getDawnTime(Calendar.HOUR);
                    minute = calendar.getDawnTime(Calendar.MINUTE);
                    break;
                case 93:
                    minutes_to_hour = 5 * minute;
                    hour = calendar.getDawnTime(Calendar.HOUR);
                    minute = calendar.getDawnTime(Calendar.MINUTE);
                    break;
                case 94:
                    minutes_to_hour = -5 * minute;
                    hour = calendar.getDuskTime(Calendar.HOUR);
                    minute = calendar.getDuskTime(Calendar.MINUTE);
                    break;
                case 95:
                    minutes_to_hour = 5 * minute;
                    hour = calendar.getDuskTime(Calendar.HOUR);
                    minute = calendar.getDuskTime(Calendar.MINUTE);
                    break;
                case 96:
                    minutes_to_hour = -30 * minute;
                    hour = calendar.getDawnTime(Calendar.HOUR);
                    minute = calendar.getDawnTime(Calendar.MINUTE);
                    break;
                case 97:
                    minutes_to_hour = 30 * minute;
                    hour = calendar.getDawnTime(Calendar.HOUR);
                    minute = calendar.getDawnTime(Calendar.MINUTE);
                    break;
                case 98:
                    minutes_to_hour = -30 * minute;
                    hour = calendar.getDuskTime(Calendar.HOUR);
                    minute = calendar.getDuskTime(Calendar.MINUTE);
                    break;
                case 99:
                    minutes_to_hour = 30 * minute;
                    hour = calendar.getDuskTime(Calendar.HOUR);
                    minute = calendar.getDuskTime(Calendar.MINUTE);
                    break;
                default:
                    break;
            }
        } else {
            minute = 0;
        }

        Calendar tmp_calendar = Calendar.getInstance();
        tmp_calendar.set(year, month, day, hour, minute, 0);

        // The offset is applied after set(), so the Calendar rolls the hour and date correctly.
        // Example: dawn 00:10 with an offset of -30 lands at 23:40 on the previous day.
        if (minutes_to_hour != 0) {
            tmp_calendar.add(Calendar.MINUTE, minutes_to_hour);
        }

        return tmp_calendar;
    }

    /**
     * @param a_int An integer specifying a day which will be translated to a string, i.e.
     *              0 = "MON", 1 = "TUE" etc.
     * @return The short name of the given day
     */
    public static String getStringOfDay(int a_int) {
        // Maps index 0 (Monday) to 6 (Sunday) onto Calendar's day numbers, where Sunday is 1 and
        // Monday is 2. Example: 0 gives (1 % 7) + 1 = 2 (MONDAY), 5 gives (6 % 7) + 1 = 7
        // (SATURDAY), 6 gives (7 % 7) + 1 = 1 (SUNDAY). Negative inputs can also land on a valid
        // day instead of throwing.
        switch ((a_int + 1) % 7 + 1) {

            case Calendar.MONDAY:
                return Home.getString(R.string.monday_short);

            case Calendar.TUESDAY:
                return Home.getString(R.string.tuesday_short);

            case Calendar.WEDNESDAY:
                return Home.getString(R.string.wednesday_short);

            case Calendar.THURSDAY:
                return Home.getString(R.string.thursday_short);

            case Calendar.FRIDAY:
                return Home.getString(R.string.friday_short);

            case Calendar.SATURDAY:
                return Home.getString(R.string.saturday_short);

            case Calendar.SUNDAY:
                return Home.getString(R.string.sunday_short);

            default:
                throw new IllegalArgumentException("Enter a value between 0 and 6!");

        }
    }

    /**
     * @param a_int An integer specifying a month which will be translated to a string, i.e.
     *              0 = "January", 1 = "February" etc. Please provide only values between 0 and
     *              11 or otherwise an illegal argument exception will be thrown.
     * @return The short name of the given month
     */
    public static String getStringOfMonth(int a_int) {
        switch (a_int) {
            case Calendar.JANUARY:
                return Home.getString(R.string.january_short);

            case Calendar.FEBRUARY:
                return Home.getString(R.string.february_short);

            case Calendar.MARCH:
                return Home.getString(R.string.march_short);

            case Calendar.APRIL:
                return Home.getString(R.string.april_short);

            case Calendar.MAY:
                return Home.getString(R.string.may_short);

            case Calendar.JUNE:
                return Home.getString(R.string.june_short);

            case Calendar.JULY:
                return Home.getString(R.string.july_short);

            case Calendar.AUGUST:
                return Home.getString(R.string.august_short);

            case Calendar.SEPTEMBER:
                return Home.getString(R.string.september_short);

            case Calendar.OCTOBER:
                return Home.getString(R.string.october_short);

            case Calendar.NOVEMBER:
                return Home.getString(R.string.november_short);

            case Calendar.DECEMBER:
                return Home.getString(R.string.december_short);

            default:
                throw new IllegalArgumentException("Enter a value between 0 and 11!");

        }
    }

    public Event getEvent() {
        return this.event;
    }

    public void setEvent(Event event) {
        this.event = event;
        // This throws if event is null. event_name is kept in step with the event so that isEvent
        // and getCommand see it.
        this.event_name = event.getName();
    }

    /**
     * This sets event_name, not the timer's own name field.
     */
    public void setName(String name) {
        this.event_name = name;
    }

    /**
     * This returns event_name, not the timer's own name field.
     */
    public String getName() {
        return this.event_name;
    }
}
