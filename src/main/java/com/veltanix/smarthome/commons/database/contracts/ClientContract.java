/*
 * Defines the table that links an account's row id to a device UUID, with the SQL that creates and
 * drops it. SQL_CREATE_TABLE is assembled once from the Entry names and takes the referenced table
 * and column from AccountContract.AccountEntry.
 */
package com.veltanix.smarthome.commons.database.contracts;

/**
 * The Association entry links an account to a mobile device (client) it is used on.
 *
 * PRIMARY KEY (user_id, uuid)
 *
 * user_id      integer     the account's ID
 * uuid         text        the mobile device's pseudo UUID
 *
 */
public final class ClientContract {

    /**
     * The primary key keeps one row per account and device, so storing a link again replaces it.
     * Deleting the account removes its links.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
                    "%s INTEGER NOT NULL, " +
                    "%s TEXT NOT NULL, " +
                    "PRIMARY KEY (%s, %s), " +
                    "FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE)",
            Entry.TABLE_NAME,
            Entry.COLUMN_USER_ID,
            Entry.COLUMN_UUID,
            Entry.COLUMN_USER_ID, Entry.COLUMN_UUID,
            Entry.COLUMN_USER_ID, AccountContract.AccountEntry.TABLE_NAME, AccountContract.AccountEntry._ID);

    /**
     * IF EXISTS keeps the drop from failing when the table was never created.
     */
    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", Entry.TABLE_NAME);


    //region Table content
    public static abstract class Entry {
        public static final String TABLE_NAME = "Association";

        /**
         * Holds the account's row id, which the foreign key checks against the account table's _ID
         * column.
         */
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_UUID = "uuid";
    }
    //endregion
}
