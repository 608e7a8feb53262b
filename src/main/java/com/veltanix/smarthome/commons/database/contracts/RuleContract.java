package com.veltanix.smarthome.commons.database.contracts;

/**
 * The Rule entry describes the database entry for a specific rule.
 *
 * PRIMARY KEY (home_id, rule_id)
 *
 * rule_id          integer     the session-unique ID for the rule
 * home_id          integer     the session-unique ID for the home
 * active           boolean     indicates if the rule is active
 * poll_interval    int
 * cooldown         int
 * timers           text
 * time_frames      text
 * conditions       text
 *
 */
public final class RuleContract {
    /**
     * Unlike the other contracts this one names its statement SQL_CREATE_RULE_ENTRY, and its key
     * columns are nullable. The table column order is rule_id then home_id, but the primary key
     * and foreign key are declared as home_id then rule_id.
     */
    public static final String SQL_CREATE_RULE_ENTRY = String.format(
            "CREATE TABLE %s (" +
                    "%s INTEGER, " +
                    "%s INTEGER, " +
                    "%s BOOLEAN, " +
                    "%s INT, " +
                    "%s INT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "PRIMARY KEY (%s, %s), " +
                    "FOREIGN KEY (%s, %s) REFERENCES %s (%s, %s) ON DELETE CASCADE)",
                    RuleEntry.TABLE_NAME,
                    RuleEntry.COLUMN_RULE_ID,
                    RuleEntry.COLUMN_HOME_ID,
                    RuleEntry.COLUMN_ACTIVE,
                    RuleEntry.COLUMN_POLL_INTERVAL,
                    RuleEntry.COLUMN_COOLDOWN,
                    RuleEntry.COLUMN_TIMERS,
                    RuleEntry.COLUMN_TIME_FRAMES,
                    RuleEntry.COLUMN_CONDITIONS,
                    RuleEntry.COLUMN_HOME_ID,
                    RuleEntry.COLUMN_RULE_ID,
                    RuleEntry.COLUMN_HOME_ID,
                    RuleEntry.COLUMN_RULE_ID,
                    "Entity",
                    "home_id",
                    "entity_id");

    /**
     * Drops only the Rule table; the Entity rows this table references are left in place.
     */
    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", RuleEntry.TABLE_NAME);


    //region Table content
    public static abstract class RuleEntry {
        public static final String TABLE_NAME = "Rule";

        public static final String COLUMN_RULE_ID = "rule_id";
        public static final String COLUMN_HOME_ID = "home_id";
        /**
         * BOOLEAN is stored under numeric affinity in SQLite, so this column reads back as 0 or 1.
         */
        public static final String COLUMN_ACTIVE = "active";
        public static final String COLUMN_POLL_INTERVAL = "poll_interval";
        public static final String COLUMN_COOLDOWN = "cooldown";
        public static final String COLUMN_TIMERS = "timers";
        public static final String COLUMN_TIME_FRAMES = "time_frames";
        public static final String COLUMN_CONDITIONS = "conditions";
    }
    //endregion
}
