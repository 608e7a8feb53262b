/*
 * Defines the Area table, whose rows are keyed by (home_id, area_id) and tied one-to-one to the
 * Entity row with the same pair.
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class AreaContract {
	
    public static abstract class AreaEntry {
        public static final String TABLE_NAME = "Area";
        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_AREA_ID = "area_id";
    }
    
    /**
     * Neither key column is declared NOT NULL. The area id doubles as an entity id, so area (2, 8)
     * can only exist while Entity row (2, 8) does, and deleting that entity cascades here.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER," +
    				"%s INTEGER, " +
    				"PRIMARY KEY (%s, %s)," +
    				"FOREIGN KEY (%s, %s) " +
    					"REFERENCES %s (%s, %s) ON DELETE CASCADE" +
    				")",
		            AreaEntry.TABLE_NAME,
		            AreaEntry.COLUMN_HOME_ID, AreaEntry.COLUMN_AREA_ID,
		            AreaEntry.COLUMN_HOME_ID, AreaEntry.COLUMN_AREA_ID,
		            AreaEntry.COLUMN_HOME_ID, AreaEntry.COLUMN_AREA_ID,
		            EntityContract.EntityEntry.TABLE_NAME,
		            EntityContract.EntityEntry.COLUMN_HOME_ID, EntityContract.EntityEntry.COLUMN_ENTITY_ID
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", AreaEntry.TABLE_NAME);
}
