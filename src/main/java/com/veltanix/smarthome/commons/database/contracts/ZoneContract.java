package com.veltanix.smarthome.commons.database.contracts;

/**
 * The zone entry describes the database entry for a specific zone.
 *
 * PRIMARY KEY (home_id, zone_id)
 *
 * home_id      integer     the session-unique ID for the home
 * zone_id      integer     the session-unique ID for the zone
 *
 * FOREIGN KEY (home_id, zone_id) REFERENCES Entity (home_id, entity_id)
 */
public final class ZoneContract {
    /**
     * The trailing semicolon is accepted by SQLite when the statement is executed alone.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
                    "%s INTEGER," +
                    "%s INTEGER, " +

                    "PRIMARY KEY (%s, %s)," +
                    "FOREIGN KEY (%s, %s) REFERENCES %s (%s, %s) ON DELETE CASCADE);",
            ZoneEntry.TABLE_NAME,
            ZoneEntry.COLUMN_HOME_ID,
            ZoneEntry.COLUMN_ZONE_ID,
            ZoneEntry.COLUMN_HOME_ID,
            ZoneEntry.COLUMN_ZONE_ID,
            ZoneEntry.COLUMN_HOME_ID,
            ZoneEntry.COLUMN_ZONE_ID,
            "Entity",
            "home_id",
            "entity_id");

    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", ZoneEntry.TABLE_NAME);


    //region Table content
    public static abstract class ZoneEntry {
        public static final String TABLE_NAME = "Zone";

        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_ZONE_ID = "zone_id";
    }
    //endregion
}
