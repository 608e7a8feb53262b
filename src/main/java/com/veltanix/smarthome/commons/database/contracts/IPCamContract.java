/*
 * Defines the camera table's name, its columns and the SQL that creates and drops it. The create
 * statement is built once from the Entry constants, with its placeholders in the same order as the
 * arguments. A new column therefore needs a name in Entry, a matching placeholder and an argument
 * in the right position.
 */
package com.veltanix.smarthome.commons.database.contracts;

/**
 * The IPCamera entry describes a camera stored for a user.
 *
 * PRIMARY KEY (id, user_id)
 *
 * id               integer     the camera's ID
 * user_id          text        the owner's email address
 * uid              text        the camera's UID for the peer-to-peer connection
 * name             text
 * user             text        the camera login
 * password         text
 * model            text
 * notifications    int         1 when push notifications are enabled, else 0
 *
 */
public final class IPCamContract {

    /**
     * The key pairs the camera id with the owner, so each user keeps their own row for a camera and
     * storing it again replaces that row.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
                    "%s INTEGER NOT NULL, " +
                    "%s TEXT NOT NULL, " +
                    "%s TEXT NOT NULL, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "%s INT NOT NULL DEFAULT 0, " +
                    "PRIMARY KEY (%s, %s))",
            Entry.TABLE_NAME,
            Entry.COLUMN_ID,
            Entry.COLUMN_USER_ID,
            Entry.COLUMN_UID,
            Entry.COLUMN_NAME,
            Entry.COLUMN_USER,
            Entry.COLUMN_PASSWORD,
            Entry.COLUMN_MODEL,
            Entry.COLUMN_NOTIFICATIONS,
            Entry.COLUMN_ID, Entry.COLUMN_USER_ID);

    /**
     * IF EXISTS keeps the drop from failing when the table is absent.
     */
    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", Entry.TABLE_NAME);


    //region Table content
    public static abstract class Entry {
        public static final String TABLE_NAME = "IPCamera";

        public static final String COLUMN_ID = "id";
        /**
         * TEXT here, while the association table keys accounts by an INTEGER user_id.
         */
        public static final String COLUMN_USER_ID = "user_id";
        /**
         * NOT NULL, unlike name, login, password and model, which may be stored as SQL NULL.
         */
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_USER = "user";
        public static final String COLUMN_PASSWORD = "password";
        public static final String COLUMN_MODEL = "model";
        /**
         * Stored as an integer; the column default of 0 applies when an insert leaves it out.
         */
        public static final String COLUMN_NOTIFICATIONS = "notifications";
    }
    //endregion
}
