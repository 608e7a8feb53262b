package com.veltanix.smarthome.commons.database.contracts;

/**
 * The notification entry describes the database entry for a specific notification.
 * Notification is a basic action.
 *
 * PRIMARY KEY (home_id, container_id, _order)
 *
 * home_id      integer     the session-unique ID for the home
 * container_id integer     the session-unique ID for the container
 * _order       int         the order of the action in the container
 * title        text
 * message      text
 *
 * FOREIGN KEY (home_id, container_id, _order) REFERENCES Action
 *
 */
public final class NotificationContract {
    /**
     * The primary key equals the foreign key, so a notification is a one-to-one extension of an
     * Action row. Deleting that action row deletes this row through the cascade.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER NOT NULL, " +
                    "%s INT NOT NULL, " +
                    "%s TEXT, " +
                    "%s TEXT, " +
                    "PRIMARY KEY (%s, %s, %s), " +
                    "FOREIGN KEY (%s, %s, %s) REFERENCES %s (%s, %s, %s) ON DELETE CASCADE)",
            NotificationEntry.TABLE_NAME,
            NotificationEntry.COLUMN_HOME_ID,
            NotificationEntry.COLUMN_CONTAINER_ID,
            NotificationEntry.COLUMN_ORDER,
            NotificationEntry.COLUMN_TITLE,
            NotificationEntry.COLUMN_MESSAGE,
            NotificationEntry.COLUMN_HOME_ID,
            NotificationEntry.COLUMN_CONTAINER_ID,
            NotificationEntry.COLUMN_ORDER,
            NotificationEntry.COLUMN_HOME_ID,
            NotificationEntry.COLUMN_CONTAINER_ID,
            NotificationEntry.COLUMN_ORDER,
            "Action",
            "home_id",
            "container_id",
            "_order");

    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", NotificationEntry.TABLE_NAME);


    //region Table content
    public static abstract class NotificationEntry {
        public static final String TABLE_NAME = "Notification";

        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_CONTAINER_ID = "container_id";
        /**
         * Must match the _order value of the Action row this notification extends.
         */
        public static final String COLUMN_ORDER = "_order";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_MESSAGE = "message";

    }
    //endregion
}
