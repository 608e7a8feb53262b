package com.veltanix.smarthome.commons.database.contracts;

/**
 * The state entry describes the database entry for a specific state.
 *
 * PRIMARY KEY (home_id, entity_id, function)
 *
 * home_id          integer     the session-unique ID for the home
 * entity_id        integer     the session-unique ID for the entity
 * function         int         the entity's function
 * value            int         the entity's state value
 */
public final class StateContract {
    /**
     * An entity can hold one value per function; a second insert for the same function collides on
     * the primary key. The foreign key covers only home and entity, so deleting the entity removes
     * all its states.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
                    "%s INTEGER NOT NULL, " +
                    "%s INTEGER NOT NULL, " +
                    "%s INT NOT NULL, " +
                    "%s INT NOT NULL, " +
                    "PRIMARY KEY (%s, %s, %s), " +
                    "FOREIGN KEY (%s, %s) REFERENCES %s (%s, %s) ON DELETE CASCADE)",
            Entry.TABLE_NAME,
            Entry.COLUMN_HOME_ID,
            Entry.COLUMN_ENTITY_ID,
            Entry.COLUMN_FUNCTION,
            Entry.COLUMN_VALUE,
            Entry.COLUMN_HOME_ID,
            Entry.COLUMN_ENTITY_ID,
            Entry.COLUMN_FUNCTION,
            Entry.COLUMN_HOME_ID,
            Entry.COLUMN_ENTITY_ID,
            "Entity",
            "home_id",
            "entity_id");

    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", Entry.TABLE_NAME);


    //region Table content
    public static abstract class Entry {
        public static final String TABLE_NAME = "State";

        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_ENTITY_ID = "entity_id";
        public static final String COLUMN_FUNCTION = "function";
        public static final String COLUMN_VALUE = "value";
    }
    //endregion
}
