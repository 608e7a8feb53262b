/*
 * Defines the GroupAction table, which adds a required update_members flag to a step that is
 * already an EntityAction command.
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class GroupActionContract {
	
    public static abstract class GroupActionEntry{
        public static final String TABLE_NAME = "GroupAction";
        
        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_CONTAINER_ID = "container_id";
        public static final String COLUMN_ORDER = "_order";
        
        public static final String COLUMN_UPDATE_MEMBERS = "update_members";
    }
    
    /**
     * The key and foreign key are the same three columns of EntityAction, not Action, so a row can
     * exist only for a step that is already an entity command. Cascades chain: deleting entity (1,
     * 5) removes its Action steps, which removes their EntityAction rows, which removes a
     * GroupAction row such as (1, 5, 2).
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER NOT NULL, " +
    				"%s INTEGER NOT NULL, " +
    				"%s INT NOT NULL, " +
    				"%s BOOLEAN NOT NULL, " +
    				"PRIMARY KEY (%s, %s, %s), " +
    				"FOREIGN KEY (%s, %s, %s) " +
    					"REFERENCES %s (%s, %s, %s) ON DELETE CASCADE" +
    				")",
		            GroupActionEntry.TABLE_NAME,
		            GroupActionEntry.COLUMN_HOME_ID, GroupActionEntry.COLUMN_CONTAINER_ID, GroupActionEntry.COLUMN_ORDER, GroupActionEntry.COLUMN_UPDATE_MEMBERS, // colum delaorations
		            GroupActionEntry.COLUMN_HOME_ID, GroupActionEntry.COLUMN_CONTAINER_ID, GroupActionEntry.COLUMN_ORDER, // primary key
		            GroupActionEntry.COLUMN_HOME_ID, GroupActionEntry.COLUMN_CONTAINER_ID, GroupActionEntry.COLUMN_ORDER, // foreign key decaleration
		            EntityActionContract.EntityActionEntry.TABLE_NAME, EntityActionContract.EntityActionEntry.COLUMN_HOME_ID, EntityActionContract.EntityActionEntry.COLUMN_CONTAINER_ID, EntityActionContract.EntityActionEntry.COLUMN_ORDER // foreign reference
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", GroupActionEntry.TABLE_NAME);
    
}
