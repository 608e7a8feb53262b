package com.veltanix.smarthome.commons.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

/**
 * Calendar related helper methods.
 */
public class TimeUtils {

    /**
     * Returns a list of DST intervals for a given timezone, starting from "now". There will be no interval where
     * start > end. The size of the returned list will be the "count" parameter.
     */
    public static List<Interval> getTimezoneIntervals(TimeZone timeZone, int count) {
        // The current time is taken in the zone named by the given TimeZone's ID.
        return getTimezoneIntervals(timeZone, new DateTime(DateTimeZone.forID(timeZone.getID())), count);
    }

    /**
     * Allow changing the startDate, instead of just using the current time
     */
    public static List<Interval> getTimezoneIntervals(TimeZone timeZone, DateTime startTime, int count) {
        if (!timeZone.useDaylightTime()) {
            // A zone without daylight time yields count empty intervals at epoch, so callers
            // always get a list of the requested size.
            return Collections.nCopies(count, new Interval(0, 0));
        }

        DateTimeZone dateTimeZone = DateTimeZone.forID(timeZone.getID());

        long startMillis = startTime.getMillis();
        // Being on the standard offset at the start means the next transition begins daylight
        // time; otherwise the start already lies inside a daylight period.
        boolean hasRegularTransitions = dateTimeZone.isStandardOffset(startMillis);

        // the first interval starts at the beginning of the current DST period, or at the next transition
        long lowerBound;
        if (!hasRegularTransitions) {
            // One millisecond past the previous transition keeps the first interval inside the
            // current daylight period rather than on its boundary.
            lowerBound = dateTimeZone.previousTransition(startMillis) + 1;
        } else {
            lowerBound = dateTimeZone.nextTransition(startMillis);
        }

        List<Interval> intervals = new ArrayList<Interval>(count);
        for (int i = 0; i < count; i++) {
            // Each interval runs from a daylight start to the following transition, so start never
            // exceeds end while transitions keep advancing.
            long upperBound = dateTimeZone.nextTransition(lowerBound);
            intervals.add(new Interval(lowerBound, upperBound));
            // Skips the standard-time stretch so the next interval begins at the next daylight
            // start.
            lowerBound = dateTimeZone.nextTransition(upperBound);
        }

        return intervals;
    }

    /**
     * Try to find a {@link TimeZone} that has a specific raw offset (in milliseconds), DST savings (in milliseconds) and certain transition times (in seconds since epoch).
     * 'null' will be returned if no {@link TimeZone} could be found for the given parameters.
     */
    public static TimeZone findTimeZone(final int rawOffset, final int dstSavings, final List<Long> startTransitions, final List<Long> stopTransitions) {
        // Zones are tried in the order the set returns them, and the first match wins, so several
        // zones sharing offsets resolve to whichever comes first.
        final Set<String> timezoneIds = DateTimeZone.getAvailableIDs();
        for (String timezoneId : timezoneIds) {
            // check if offset and dst savings of TZ are valid
            final TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
            if (timeZone.getRawOffset() != rawOffset) continue;
            if (timeZone.getDSTSavings() != dstSavings) continue;

            // With no transitions to compare, any zone with matching raw offset and savings is
            // accepted.
            if (startTransitions.isEmpty()) {
                return timeZone;
            }

            final DateTimeZone dateTimeZone = DateTimeZone.forID(timezoneId);
            final int TRANSITION_COUNT = 10;
            // Intervals are computed from the first expected start, given in seconds and converted
            // to milliseconds here.
            final List<Interval> tzTransitions = TimeUtils.getTimezoneIntervals(timeZone,
                    new DateTime(startTransitions.get(0) * 1000, dateTimeZone), TRANSITION_COUNT);

            final List<Long> detectedStartTransitions = new ArrayList<Long>(TRANSITION_COUNT);
            final List<Long> detectedStopTransitions = new ArrayList<Long>(TRANSITION_COUNT);
            for (Interval interval : tzTransitions) {
                // Dividing by 1000 turns milliseconds back into seconds, dropping any sub-second
                // part, for example 1711846800000 becomes 1711846800.
                detectedStartTransitions.add(interval.getStartMillis() / 1000);
                detectedStopTransitions.add(interval.getEndMillis() / 1000);
            }

            // The lists must match exactly, including length, so the expected lists need ten
            // entries each to match.
            if (detectedStartTransitions.equals(startTransitions) && detectedStopTransitions.equals(stopTransitions)) {
                return timeZone;
            }
        }

        return null;
    }

    /**
     * Rounds a {@link Calendar} down to a given unit represented by a Calendar field. For example, to
     * round to the nearest year, you would pass Calendar.YEAR. Calendar fields smaller than the
     * field specified are reset.
     * 
     * Supported fields are:
     * 
     * Calendar.YEAR
     * Calendar.MONTH
     * Calendar.DAY_OF_YEAR
     * Calendar.DATE
     * Calendar.DAY_OF_WEEK
     * Calendar.DAY_OF_WEEK_IN_MONTH
     * Calendar.HOUR
     * Calendar.HOUR_OF_DAY
     * Calendar.MINUTE
     * Calendar.SECOND
     * Calendar.MILLISECOND
     * Calendar.WEEK_OF_YEAR
     * Calendar.WEEK_OF_MONTH
     */
    public static void floor(final Calendar calendar, final int field) {
        // Cases fall through on purpose: each larger field also clears every smaller one below it.
        switch (field) {
            case Calendar.YEAR:
                calendar.set(Calendar.MONTH, 0);
            case Calendar.MONTH:
                // Day fields are 1-based, so 1 selects the first day of the period.
                calendar.set(Calendar.DATE, 1);
            case Calendar.WEEK_OF_YEAR:
            case Calendar.WEEK_OF_MONTH:
                // A week starts on the calendar's first day of the week.
                if (field == Calendar.WEEK_OF_YEAR || field == Calendar.WEEK_OF_MONTH)
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            case Calendar.DATE:
            case Calendar.DAY_OF_YEAR:
            case Calendar.DAY_OF_WEEK:
            case Calendar.DAY_OF_WEEK_IN_MONTH:
                calendar.set(Calendar.HOUR_OF_DAY, 0);
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY:
                calendar.set(Calendar.MINUTE, 0);
            case Calendar.MINUTE:
                calendar.set(Calendar.SECOND, 0);
            case Calendar.SECOND:
                calendar.set(Calendar.MILLISECOND, 0);
            case Calendar.MILLISECOND:
                break;
            default:
                break;
        }
    }

    /**
     * Rounds a {@link Calendar} up to a given unit represented by a Calendar field, by adding just
     * under one unit and then rounding down with {@link #floor(Calendar, int)}.
     * 
     * Supported fields are:
     * 
     * Calendar.DAY_OF_YEAR
     * Calendar.DATE
     * Calendar.DAY_OF_WEEK
     * Calendar.DAY_OF_WEEK_IN_MONTH
     * Calendar.HOUR
     * Calendar.HOUR_OF_DAY
     * Calendar.MINUTE
     * Calendar.SECOND
     * Calendar.MILLISECOND
     */
    public static void ceil(final Calendar calendar, final int field) {
        // Cases fall through on purpose, adding 23 h, 59 min, 59 s and 999 ms just short of a full
        // day before flooring.
        switch (field) {
            case Calendar.DAY_OF_YEAR:
            case Calendar.DATE:
            case Calendar.DAY_OF_WEEK:
            case Calendar.DAY_OF_WEEK_IN_MONTH:
                calendar.add(Calendar.HOUR_OF_DAY, 23);
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY:
                calendar.add(Calendar.MINUTE, 59);
            case Calendar.MINUTE:
                calendar.add(Calendar.SECOND, 59);
            case Calendar.SECOND:
                calendar.add(Calendar.MILLISECOND, 999);
            case Calendar.MILLISECOND:
                break;
            case Calendar.YEAR:
            case Calendar.MONTH:
            case Calendar.WEEK_OF_YEAR:
            case Calendar.WEEK_OF_MONTH:
                // not supported
                throw new UnsupportedOperationException();
            default:
                break;
        }
        // Unknown fields fall through to floor, which leaves them unchanged.
        floor(calendar, field);
    }

    public static Calendar copy(final Calendar calendar) {
        final Calendar copy = Calendar.getInstance(calendar.getTimeZone());
        copy.setTime(calendar.getTime());
        return copy;
    }

    public static void subtract(final Calendar cal, final int field, final int value) {
        // Negating the value means a negative value moves the calendar forward.
        cal.add(field, value * -1);
    }

    /**
     * @return A {@link Calendar} object representing UTC current time.
     */
    public static Calendar getCurrentUtcTime() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Retrieves another {@link Calendar} representing the same time, but the previous day.
     * 
     * @param calendar
     *            The starting {@link Calendar} we calculate last day of.
     * @return A new {@link Calendar} object representing the previous day.
     */
    public static Calendar getLastDay(final Calendar calendar) {
        // The copy uses the default time zone, not the argument's, so field values may differ from
        // the input's.
        final Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(calendar.getTimeInMillis());
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return yesterday;
    }
    
    /**
     * Retrieves another {@link Calendar} representing the same time, but the previous week.
     * 
     * @param calendar
     *            The starting {@link Calendar} we calculate last week of.
     * @return A new {@link Calendar} object representing the previous week.
     */
    public static Calendar getLastWeek(final Calendar calendar) {
        final Calendar lastWeek = Calendar.getInstance();
        lastWeek.setTimeInMillis(calendar.getTimeInMillis());
        lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
        return lastWeek;
    }

    /**
     * Converts value of one field to milliseconds. For example, {@code toMillis(Calendar.HOUR_OF_DAY, 12)} would
     * yield {@code 43200000L} (12 hours 12 * 3600 * 1000).
     */
    public static long toMillis(final int calendarField, final int value) {
        final Calendar calendar = getCurrentUtcTime();
        // Clearing resets every field to the epoch, so the result is the offset from epoch for
        // that single field in UTC.
        calendar.clear();
        calendar.set(calendarField, value);
        return calendar.getTimeInMillis();
    }

    /**
     * Creates a GMT offset string for the given offset in milliseconds.
     * 
     * @return String with format "GMT+02:00", "+02:00" or "+0200"
     */
    public static String createGmtOffsetString(final boolean includeGmt, final boolean includeMinuteSeparator, final int offsetMillis) {
        // Integer division drops seconds, so -5400000 gives -90 minutes, shown as "-01:30".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Nine characters fit the longest form, "GMT+02:00".
        final StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private static void appendNumber(final StringBuilder buffer, final int count, final int value) {
        final String string = Integer.toString(value);
        // Pads with leading zeros up to count digits; longer values are appended unchanged.
        for (int i = 0; i < count - string.length(); i++) {
            buffer.append('0');
        }
        buffer.append(string);
    }
}
