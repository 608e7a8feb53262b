package com.veltanix.smarthome.commons.database.contracts;

/**
 * The MobileDevice entry describes the database entry for a specific mobile device where the
 * application is used.
 *
 * uuid              text    the mobile device's unique ID
 * registration_id   text    the registration key for push notifications
 *
 */
public final class MobileDeviceContract {

    /**
     * The uuid column is the text primary key, so rows are matched by it and never auto-numbered.
     * registration_id is UNIQUE, so two devices cannot share one registration key.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
                "%s TEXT NOT NULL, " + // TODO: key not autoincrement ?
                "%s TEXT UNIQUE NOT NULL, " +
                "PRIMARY KEY (%s))",
                Entry.TABLE_NAME,
                Entry.COLUMN_ID,
                Entry.COLUMN_REG_ID,
                Entry.COLUMN_ID);

    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", Entry.TABLE_NAME);


    //region Table content
    public static abstract class Entry {
        public static final String TABLE_NAME = "MobileDevice";

        public static final String COLUMN_ID = "uuid";
        public static final String COLUMN_REG_ID = "registration_id";
    }
    //endregion
}
