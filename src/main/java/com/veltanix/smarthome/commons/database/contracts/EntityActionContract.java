/*
 * Defines the EntityAction table, which turns one Action step into a command aimed at a target
 * entity and carries a required function and value.
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class EntityActionContract {
	
    public static abstract class EntityActionEntry{
        public static final String TABLE_NAME = "EntityAction";
        
        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_CONTAINER_ID = "container_id";
        public static final String COLUMN_ORDER = "_order";
        
        /**
         * The target entity. This differs from container_id, which names the entity that owns the
         * step.
         */
        public static final String COLUMN_ENTITY_ID = "entity_id";
        public static final String COLUMN_FUNCTION = "function";
        public static final String COLUMN_VALUE = "value";
    }
    
    /**
     * Holds two foreign keys. The first ties the row one-to-one to its Action step through all
     * three key columns. The second points at the target entity. Both reuse home_id, so a step
     * stored under home 3 can only target an entity of home 3. Deleting either the step or the
     * target entity deletes this row, so removing an entity also clears every step in any
     * container that commanded it.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER NOT NULL, " +
    				"%s INTEGER NOT NULL, " +
    				"%s INT NOT NULL, " +
    				"%s INTEGER NOT NULL, " +
    				"%s INT NOT NULL, " +
    				"%s INT NOT NULL, " +
    				"PRIMARY KEY (%s, %s, %s), " +
    				"FOREIGN KEY (%s, %s, %s) " +
    					"REFERENCES %s (%s, %s, %s) ON DELETE CASCADE, " +
    				"FOREIGN KEY (%s, %s) " +
    					"REFERENCES %s (%s, %s) ON DELETE CASCADE" +
    				")",
		            EntityActionEntry.TABLE_NAME,
		            EntityActionEntry.COLUMN_HOME_ID, EntityActionEntry.COLUMN_CONTAINER_ID, EntityActionEntry.COLUMN_ORDER, EntityActionEntry.COLUMN_ENTITY_ID, EntityActionEntry.COLUMN_FUNCTION, EntityActionEntry.COLUMN_VALUE, // colum delaorations
		            EntityActionEntry.COLUMN_HOME_ID, EntityActionEntry.COLUMN_CONTAINER_ID, EntityActionEntry.COLUMN_ORDER, // primary key
		            EntityActionEntry.COLUMN_HOME_ID, EntityActionEntry.COLUMN_CONTAINER_ID, EntityActionEntry.COLUMN_ORDER,
		            ActionContract.ActionEntry.TABLE_NAME, ActionContract.ActionEntry.COLUMN_HOME_ID, ActionContract.ActionEntry.COLUMN_CONTAINER_ID, ActionContract.ActionEntry.COLUMN_ORDER,
		            EntityActionEntry.COLUMN_HOME_ID, EntityActionEntry.COLUMN_ENTITY_ID, // foreign key declaration
		            EntityContract.EntityEntry.TABLE_NAME, EntityContract.EntityEntry.COLUMN_HOME_ID, EntityContract.EntityEntry.COLUMN_ENTITY_ID // foreign reference
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", EntityActionEntry.TABLE_NAME);
    
}
