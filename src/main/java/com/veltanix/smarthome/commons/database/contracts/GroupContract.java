/*
 * Defines the group table, stored under the name Zigbee_Group, which records a required integer
 * type for an Entity row keyed by (home_id, group_id).
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class GroupContract {
	
    public static abstract class GroupEntry {
        /**
         * Queries must use this constant's value, which differs from the class name.
         */
        public static final String TABLE_NAME = "Zigbee_Group";
        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_GROUP_ID = "group_id";
        public static final String COLUMN_GROUP_TYPE = "type";
    }
    
    /**
     * group_id is matched against Entity's entity_id, so a group is also an entity: group (4, 9)
     * exists only while entity (4, 9) does, and it is deleted along with that entity. type is the
     * only column declared NOT NULL.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER, " +
    				"%s INTEGER, " +
    				"%s INT NOT NULL, " +
    				"PRIMARY KEY (%s, %s), " +
    				"FOREIGN KEY (%s, %s) " +
    					"REFERENCES %s (%s, %s) ON DELETE CASCADE" +
    				")",
		            	GroupEntry.TABLE_NAME,
		            	GroupEntry.COLUMN_HOME_ID, GroupEntry.COLUMN_GROUP_ID, GroupEntry.COLUMN_GROUP_TYPE, // column declarations
		            	GroupEntry.COLUMN_HOME_ID, GroupEntry.COLUMN_GROUP_ID, // primary key
		            	GroupEntry.COLUMN_HOME_ID, GroupEntry.COLUMN_GROUP_ID, // foreign key declaration
		            	EntityContract.EntityEntry.TABLE_NAME, EntityContract.EntityEntry.COLUMN_HOME_ID, EntityContract.EntityEntry.COLUMN_ENTITY_ID // foreign reference
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", GroupEntry.TABLE_NAME);
    
}
