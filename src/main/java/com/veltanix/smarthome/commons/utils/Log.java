/*
 * Static logging facade. Each d/e/w/v/i overload fills in a default tag of "_" or Category.DEFAULT
 * and ends in a three-argument form that asks the Filter whether all given categories are enabled
 * and, if so, passes priority, tag and message to the current Strategy. Filter starts as LogFilter
 * and Strategy as JavaLogger; both can be swapped at runtime, e.g. to FileLogger. Log also
 * supplies the timestamp, id and thread-name pieces the strategies use to build their lines.
 */
package com.veltanix.smarthome.commons.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Log {
    private static final int MAX_THREAD_NAME_LENGTH = 19;
    private static final int MAX_TAG_LENGTH = 23;
    /**
     * FileLogger.getLog parses this same 23-character pattern from the start of each stored line.
     */
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String personalTAG = "Log";
    private static Filter filter = LogFilter.getInstance();
    private static Strategy logger = JavaLogger.getInstance();

    /**
     * Receives every entry that passes the filter; each implementation decides where it goes.
     */
    public interface Strategy {
        void log(Priority priority, String tag, String msg);
    }

    public static void setLogStrategy(Strategy logger) {
        // Affects all later calls on every thread, since the strategy is a single static field.
        Log.logger = logger;
    }

    public interface Filter {
        /**
         * Returns whether an entry tagged with all of the given categories may be logged.
         */
        boolean filter(Category... categories);

        void setEnabled(Category category, boolean enabled);
    }

    /**
     * Categories with the same name prefix share the upper hex digit of their ID, e.g. every
     * ICS2000 entry lies between 0x42 and 0x45.
     */
    public enum Category {
        ALWAYS_LOG(0x00),
        DEFAULT(0x01),
        EVENT_BUS_NO_SUBSCRIBER_MESSAGES(0x10),
        EVENT_BUS_NO_SUBSCRIBER_EVENTS(0x11),
        LIFECYCLE_ACTIVITIES(0x20),
        LIFECYCLE_FRAGMENTS(0x21),
        SERVICES(0x22),
        BROADCASTS(0x23),
        BROADCAST_RECEIVERS(0x24),
        THREADS(0x30),
        ASYNC_TASKS(0x31),
        ICS1000_INCOMING_COMMUNICATION(0x40),
        ICS1000_OUTGOING_COMMUNICATION(0x41),
        ICS2000_NETWORK_INFO(0x42),
        ICS2000_INCOMING_COMMUNICATION(0x43),
        ICS2000_OUTGOING_COMMUNICATION(0x44),
        ICS2000_OUTGOING_ANNOUNCEMENTS(0x45),
        IPC2000_INCOMING_COMMUNICATION(0x50),
        IPC2000_OUTGOING_COMMUNICATION(0x51),
        IPC2000_VIDEO(0x52),
        IPC2000_VIDEO_DETAILS(0x53),
        IPC2000_AUDIO(0x54),
        IPC2000_SPEAKER(0x55),
        BUNDLE_DATA_SIZE(0x60),
        RULES(0x70),
        SECURITY(0x80),
        ;

        public final int ID;

        Category(int ID) {
            this.ID = ID;
        }

        @Override
        public String toString() {
            // LIFECYCLE_FRAGMENTS becomes "lifecycle fragments" before
            // Strings.capitalizeFirstLetter is applied.
            return Strings.capitalizeFirstLetter(name().replace("_", " ").toLowerCase());
        }
    }

    public enum Priority {
        /**
         * Each level carries the matching android.util.Log constant.
         */
        VERBOSE(android.util.Log.VERBOSE),
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARN(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR),
        ASSERT(android.util.Log.ASSERT),;

        int level;

        Priority(int level) {
            this.level = level;
        }

        int getLevel() {
            return level;
        }

        @Override
        public String toString() {
            // Only the first letter is printed, e.g. DEBUG shows as D in each log line.
            return name().substring(0, 1);
        }
    }

    public static Filter getFilter() {
        return filter;
    }

    public static void setLogFilter(Filter filter) {
        Log.filter = filter;
    }

    public static void d(String message) {
        d(message, Category.DEFAULT);
    }

    /**
     * Two String arguments pick this overload over d(String, Category...), so the second string is
     * the message and the category is DEFAULT.
     */
    public static void d(String tag, String message) {
        d(tag, message, Category.DEFAULT);
    }

    public static void d(String message, Category... categories) {
        d(getTag(), message, categories);
    }

    public static void d(String tag, String message, Category... categories) {
        // Logs only when the filter accepts every listed category together.
        if (filter(categories)) {
            logger.log(Priority.DEBUG, tag, message);
        }
    }

    public static void e(String message) {
        e(message, Category.DEFAULT);
    }

    public static void e(String message, Category... categories) {
        e(getTag(), message, categories);
    }

    public static void e(String tag, String message) {
        e(tag, message, Category.DEFAULT);
    }

    public static void e(String tag, String message, Category... categories) {
        if (filter(categories)) {
            logger.log(Priority.ERROR, tag, message);
        }
    }

    public static void w(String message) {
        w(message, Category.DEFAULT);
    }

    public static void w(String message, Category... categories) {
        w(getTag(), message, categories);
    }

    public static void w(String tag, String message) {
        w(tag, message, Category.DEFAULT);
    }

    public static void w(String tag, String message, Category... categories) {
        if (filter(categories)) {
            logger.log(Priority.WARN, tag, message);
        }
    }

    public static void v(String message) {
        v(message, Category.DEFAULT);
    }

    public static void v(String message, Category... categories) {
        v(getTag(), message, categories);
    }

    public static void v(String tag, String message) {
        v(tag, message, Category.DEFAULT);
    }

    public static void v(String tag, String message, Category... categories) {
        if (filter(categories)) {
            logger.log(Priority.VERBOSE, tag, message);
        }
    }

    public static void i(String message) {
        i(message, Category.DEFAULT);
    }

    public static void i(String message, Category... categories) {
        i(getTag(), message, categories);
    }

    public static void i(String tag, String message) {
        i(tag, message, Category.DEFAULT);
    }

    public static void i(String tag, String message, Category... categories) {
        if (filter(categories)) {
            logger.log(Priority.INFO, tag, message);
        }
    }

    @Deprecated
    public static void wtf(String message) {
        // Skips the filter entirely and always logs at ERROR.
        logger.log(Priority.ERROR, getTag(), message);
    }

    public static void setEnabled(Category category, boolean enabled) {
        filter.setEnabled(category, enabled);
    }

    /**
     * A call with no categories passes an empty array, which LogFilter accepts.
     */
    private static boolean filter(Category... category) {
        return filter.filter(category);
    }

    private static String getTag() {
        return "_";
    }

    public static String getThreadName() {
        String s = String.format(Locale.US, "[%s]", Thread.currentThread().getName());

        // A long name is cut to 18 characters plus "]", so "[pool-1-thread-12345]" (21 characters)
        // becomes "[pool-1-thread-123]"; shorter ones go to Strings.padRight with width 19.
        if (s.length() >= MAX_THREAD_NAME_LENGTH) {
            return s.substring(0, MAX_THREAD_NAME_LENGTH - 1) + "]";
        }

        return Strings.padRight(s, MAX_THREAD_NAME_LENGTH);
    }

    public static String getTimestamp() {
        // Uses the device's default locale, unlike the other formats here, which fix Locale.US.
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.getDefault());
        return sdf.format(System.currentTimeMillis());
    }

    public static String getProcessAndThreadIds() {
        // Zero-pads both ids to at least five digits, e.g. pid 812 and tid 9034 give
        // "00812-09034".
        return String.format(Locale.US, "%05d-%05d",
                android.os.Process.myPid(), android.os.Process.myTid());
    }

    public static void debugMemory() {
        // No categories are passed; LogFilter always accepts an empty list, so the memory dump
        // runs whenever that filter is installed.
        if (filter()) {
            Memory.debugMemory();
        }
    }
}
