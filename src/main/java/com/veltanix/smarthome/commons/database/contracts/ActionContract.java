/*
 * Defines the Action table, whose rows are ordered steps owned by an Entity row; the Delay and
 * EntityAction tables extend a step one-to-one by sharing its key.
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class ActionContract {
	
    public static abstract class ActionEntry {
        public static final String TABLE_NAME = "Action";
        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_CONTAINER_ID = "container_id";
        public static final String COLUMN_ORDER = "_order";
    }
    
    /**
     * A row is keyed by home, container and _order. Container 5 of home 1 can hold steps (1,5,0)
     * and (1,5,1), but not two steps with the same order. The container is matched to Entity on
     * (home_id, entity_id), so deleting that entity deletes all its steps.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER NOT NULL, " +
    				"%s INTEGER NOT NULL, " +
    				"%s INT NOT NULL, " +
    				"PRIMARY KEY (%s, %s, %s), " +
    				"FOREIGN KEY (%s, %s) " +
    					"REFERENCES %s (%s, %s) ON DELETE CASCADE" +
    				")",
		            	ActionEntry.TABLE_NAME,
		            	ActionEntry.COLUMN_HOME_ID, ActionEntry.COLUMN_CONTAINER_ID, ActionEntry.COLUMN_ORDER, // column declarations
		            	ActionEntry.COLUMN_HOME_ID, ActionEntry.COLUMN_CONTAINER_ID, ActionEntry.COLUMN_ORDER, // primary key
		            	ActionEntry.COLUMN_HOME_ID, ActionEntry.COLUMN_CONTAINER_ID, // foreign key
		            	EntityContract.EntityEntry.TABLE_NAME, EntityContract.EntityEntry.COLUMN_HOME_ID, EntityContract.EntityEntry.COLUMN_ENTITY_ID // foreign reference
		            );

    /**
     * IF EXISTS lets onUpgrade run even when this table was never created.
     */
    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", ActionEntry.TABLE_NAME);
}
