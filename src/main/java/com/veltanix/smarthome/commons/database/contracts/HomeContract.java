/*
 * Holds the SQL that creates and drops the Home table, plus the table and column names in
 * HomeEntry that other code uses to read and write it. Both statements are built once, when the
 * class loads, from the HomeEntry constants. Renaming a constant therefore changes the table
 * definition and every caller that uses the constant together.
 */
package com.veltanix.smarthome.commons.database.contracts;

/**
 * The home entry describes the database entry for a specific home.
 *
 * PRIMARY KEY (home_id)
 *
 * home_id              integer     the session-unique ID for the home
 * user_id              integer     the user's ID
 * gateway_id           text        the gateway's MAC address
 * name                 text
 * city                 text
 * country              text
 * longitude            double
 * latitude             double
 * timezone             text
 * impulses_per_kwh     int         count of impulses per kWh of electricity counter
 * cost_per_kwh         double
 * magic_number         int         the home's magic number
 * global_version       int
 * settings_version     int
 * device_state_version int
 * device_data_version  int
 * area_data_version    int
 * rule_state_version   int
 * rule_data_version    int
 * scene_data_version   int
 */
public final class HomeContract {

    /**
     * The 27 %s placeholders are filled in strict argument order: 20 column definitions, then one
     * primary-key column, then two foreign keys of three names each. Adding a column means adding
     * a "%s TYPE, " fragment and its argument at the same position. A single home_id key declared
     * INTEGER makes it SQLite's rowid alias. Where foreign keys are enforced, deleting the
     * referenced Account or Gateway row also deletes the home.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
            "%s INTEGER, " +
            "%s INTEGER NOT NULL, " +
            "%s TEXT UNIQUE NOT NULL, " +
            "%s TEXT NOT NULL, " +
            "%s TEXT, " +
            "%s TEXT, " +
            "%s DOUBLE, " +
            "%s DOUBLE, " +
            "%s TEXT, " +
            "%s INT, " +
            "%s DOUBLE, " +
            "%s INT NOT NULL, " +
            "%s INT NOT NULL, " +
            "%s INT NOT NULL, " +
            "%s INT NOT NULL, " +
            "%s INT NOT NULL, " +
            "%s INT NOT NULL, " +
            "%s INT NOT NULL, " +
            "%s INT NOT NULL, " +
            "%s INT NOT NULL, " +
            "PRIMARY KEY (%s), " +
            "FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE, " +
            "FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE)",
            HomeEntry.TABLE_NAME,
            HomeEntry.COLUMN_HOME_ID,
            HomeEntry.COLUMN_USER_ID,
            HomeEntry.COLUMN_GATEWAY_MAC_ADDRESS,
            HomeEntry.COLUMN_NAME,
            HomeEntry.COLUMN_CITY,
            HomeEntry.COLUMN_COUNTRY,
            HomeEntry.COLUMN_LONGITUDE,
            HomeEntry.COLUMN_LATITUDE,
            HomeEntry.COLUMN_TIMEZONE,
            HomeEntry.COLUMN_IMPULSES_PER_KWH,
            HomeEntry.COLUMN_COST_PER_KWH,
            HomeEntry.COLUMN_MAGIC_NUMBER,
            HomeEntry.COLUMN_GLOBAL_VERSION,
            HomeEntry.COLUMN_SETTINGS_VERSION,
            HomeEntry.COLUMN_DEVICE_STATE_VERSION,
            HomeEntry.COLUMN_DEVICE_DATA_VERSION,
            HomeEntry.COLUMN_AREA_DATA_VERSION,
            HomeEntry.COLUMN_RULE_STATE_VERSION,
            HomeEntry.COLUMN_RULE_DATA_VERSION,
            HomeEntry.COLUMN_SCENE_DATA_VERSION,
            HomeEntry.COLUMN_HOME_ID,
            HomeEntry.COLUMN_USER_ID, "Account", "_id",
            HomeEntry.COLUMN_GATEWAY_MAC_ADDRESS, "Gateway", "mac_address"
    );

    /**
     * IF EXISTS lets the drop run without error when the table was never created.
     */
    public static final String SQL_DELETE_TABLE = String.format("DROP TABLE IF EXISTS %s", HomeEntry.TABLE_NAME);

    //region Table content
    public static abstract class HomeEntry {
        /**
         * The same name appears in both the create and the drop statement.
         */
        public static final String TABLE_NAME = "Home";

        /**
         * This is the table's single primary-key column, declared INTEGER without NOT NULL.
         */
        public static final String COLUMN_HOME_ID = "home_id";
        /**
         * In the table this column is NOT NULL and references Account (_id) with cascading delete.
         */
        public static final String COLUMN_USER_ID = "user_id";
        /**
         * The SQL column is gateway_id. It is UNIQUE and NOT NULL, so each gateway row can back at
         * most one home, and it references Gateway (mac_address).
         */
        public static final String COLUMN_GATEWAY_MAC_ADDRESS = "gateway_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_CITY = "city";
        public static final String COLUMN_COUNTRY = "country";
        public static final String COLUMN_LONGITUDE = "longitude";
        public static final String COLUMN_LATITUDE = "latitude";
        public static final String COLUMN_TIMEZONE = "timezone";
        /**
         * This column is nullable INT, like cost_per_kwh, so a home may omit both values.
         */
        public static final String COLUMN_IMPULSES_PER_KWH = "impulses_per_kwh";
        public static final String COLUMN_COST_PER_KWH = "cost_per_kwh";
        /**
         * This column is NOT NULL, so every insert must supply it.
         */
        public static final String COLUMN_MAGIC_NUMBER = "magic_number";
        /**
         * This version column and the seven below it are all INT NOT NULL, so an insert missing
         * any one of them fails.
         */
        public static final String COLUMN_GLOBAL_VERSION = "global_version";
        public static final String COLUMN_SETTINGS_VERSION = "settings_version";
        public static final String COLUMN_DEVICE_STATE_VERSION = "device_state_version";
        public static final String COLUMN_DEVICE_DATA_VERSION = "device_data_version";
        public static final String COLUMN_AREA_DATA_VERSION = "area_data_version";
        public static final String COLUMN_RULE_STATE_VERSION = "rule_state_version";
        public static final String COLUMN_RULE_DATA_VERSION = "rule_data_version";
        public static final String COLUMN_SCENE_DATA_VERSION = "scene_data_version";

    }
    //endregion

}
