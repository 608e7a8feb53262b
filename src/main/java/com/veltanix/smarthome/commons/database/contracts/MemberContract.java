package com.veltanix.smarthome.commons.database.contracts;

/**
 * The Member entry describes the database entry for a specific member of a container.
 *
 * PRIMARY KEY (home_id, member_id, container_id)
 *
 * home_id      integer     the session-unique ID for the home
 * member_id    integer     the session-unique ID for the member
 * container_id integer     the session-unique ID for the container
 * _order       integer     the order of the member in the container
 *
 */
public final class MemberContract {
    /**
     * Two foreign keys point at Entity, one for the member and one for the container, so deleting
     * either entity removes the membership row. The primary key makes each member appear at most
     * once per container, whatever its order.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER NOT NULL, " +
                    "PRIMARY KEY (%s, %s, %s), " +
                    "FOREIGN KEY (%s, %s) REFERENCES %s (%s, %s) ON DELETE CASCADE," +
                    "FOREIGN KEY (%s, %s) REFERENCES %s (%s, %s) ON DELETE CASCADE)",
            Entry.TABLE_NAME,
            Entry.COLUMN_HOME_ID,
            Entry.COLUMN_MEMBER_ID,
            Entry.COLUMN_CONTAINER_ID,
            Entry.COLUMN_ORDER,
            Entry.COLUMN_HOME_ID,
            Entry.COLUMN_MEMBER_ID,
            Entry.COLUMN_CONTAINER_ID,
            Entry.COLUMN_HOME_ID,
            Entry.COLUMN_MEMBER_ID,
            "Entity",
            "home_id",
            "entity_id",
            Entry.COLUMN_HOME_ID,
            Entry.COLUMN_CONTAINER_ID,
            "Entity",
            "home_id",
            "entity_id");

    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", Entry.TABLE_NAME);


    //region Table content
    public static abstract class Entry {
        public static final String TABLE_NAME = "Member";

        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_MEMBER_ID = "member_id";
        public static final String COLUMN_CONTAINER_ID = "container_id";
        /**
         * The leading underscore keeps the column name clear of the SQL keyword ORDER.
         */
        public static final String COLUMN_ORDER = "_order";
    }
    //endregion
}
