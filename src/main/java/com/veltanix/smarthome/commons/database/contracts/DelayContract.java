/*
 * Defines the Delay table, which adds a delay amount and a random flag to a single Action step.
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class DelayContract {
	
    public static abstract class DelayEntry{
        public static final String TABLE_NAME = "Delay";
        
        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_CONTAINER_ID = "container_id";
        public static final String COLUMN_ORDER = "_order";
        
        /**
         * Both extra columns are required on every row: delay as an INT and random as a BOOLEAN.
         */
        public static final String COLUMN_DELAY = "delay";
        public static final String COLUMN_RANDOM = "random";
    }
    
    /**
     * The primary key and the foreign key use the same three columns, so each Action row (home_id,
     * container_id, _order) has at most one Delay row. Deleting the step removes its delay. So
     * does deleting the owning entity, through Action's own cascade. Inserting a delay for a step
     * that does not exist fails while foreign keys are on.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER NOT NULL, " +
    				"%s INTEGER NOT NULL, " +
    				"%s INT NOT NULL, " +
    				"%s INT NOT NULL, " +
    				"%s BOOLEAN NOT NULL, " +
    				"PRIMARY KEY (%s, %s, %s), " +
    				"FOREIGN KEY (%s, %s, %s) " +
    					"REFERENCES %s (%s, %s, %s) ON DELETE CASCADE" +
    				")",
		            	DelayEntry.TABLE_NAME,
		            	DelayEntry.COLUMN_HOME_ID, DelayEntry.COLUMN_CONTAINER_ID, DelayEntry.COLUMN_ORDER, DelayEntry.COLUMN_DELAY, DelayEntry.COLUMN_RANDOM, // colum delaorations
		            	DelayEntry.COLUMN_HOME_ID, DelayEntry.COLUMN_CONTAINER_ID, DelayEntry.COLUMN_ORDER, // primary key
		            	DelayEntry.COLUMN_HOME_ID, DelayEntry.COLUMN_CONTAINER_ID, DelayEntry.COLUMN_ORDER, // foreign key declaration
		            	ActionContract.ActionEntry.TABLE_NAME, ActionContract.ActionEntry.COLUMN_HOME_ID, ActionContract.ActionEntry.COLUMN_CONTAINER_ID, ActionContract.ActionEntry.COLUMN_ORDER // foreign reference
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", DelayEntry.TABLE_NAME);
    
}
