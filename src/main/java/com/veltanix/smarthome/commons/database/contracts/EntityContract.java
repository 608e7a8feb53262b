/*
 * Defines the Entity table. It is the shared parent, keyed by (home_id, entity_id), that the
 * Device, Group, Area, Action and EntityAction tables point at, and it also holds descriptive,
 * group and version columns.
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class EntityContract {
	
    /**
     * The constants COLUMN_GROUP_ID and COLUMN_GROUP_TYPE map to the columns group_tag and
     * group_tag_type. Queries must use the constants rather than names inferred from them.
     */
    public static abstract class EntityEntry{
        public static final String TABLE_NAME = "Entity";
        /**
         * Also the foreign key to the Home table's home_id, which the create statement spells as
         * literal strings. Deleting a home removes its entities, and their own cascades then
         * remove their devices, groups, areas and actions.
         */
        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_ENTITY_ID = "entity_id";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_INFO = "info";
        public static final String COLUMN_IEEE_ADDRESS = "ieee_address";
        public static final String COLUMN_DATA_VERSION = "data_version";
        public static final String COLUMN_STATE_VERSION = "state_version";
        public static final String COLUMN_SMD_VERSION = "smd_version";
        public static final String COLUMN_GROUP_CAPACITY = "group_capacity";
        public static final String COLUMN_GROUPS = "groups";
        public static final String COLUMN_GROUP_ID = "group_tag";
        public static final String COLUMN_GROUP_TYPE = "group_tag_type";
        public static final String COLUMN_DISABLED = "disabled";
        public static final String COLUMN_HIDDEN = "hidden";
    }
    
    /**
     * Column types are assigned by position in the argument list, not by the order in which the
     * constants are declared. The fourteen column slots take home_id, entity_id, name,
     * data_version, state_version, info, group_tag, group_tag_type, group_capacity, groups,
     * hidden, disabled, smd_version and ieee_address in that order. As a result, ieee_address
     * becomes an INT and groups a TEXT. Reordering the arguments without editing the type list
     * changes column types. Every non-key column may be null.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER, " +
    				"%s INTEGER, " +
    				"%s TEXT NULL, " +
    				"%s INT NULL, " +
    				"%s INT NULL, " +
    				"%s TEXT NULL, " +
    				"%s INT NULL, " +
    				"%s INT NULL, " +
    				"%s INT NULL, " +
    				"%s TEXT NULL, " +
    				"%s BOOLEAN NULL, " +
    				"%s BOOLEAN NULL, " +
    				"%s INT NULL, " +
    				"%s INT NULL, " +
    				"PRIMARY KEY (%s, %s), " +
    				"FOREIGN KEY (%s) " +
    					"REFERENCES %s (%s) ON DELETE CASCADE" +
    				")",
		            	EntityContract.EntityEntry.TABLE_NAME,
		            	EntityContract.EntityEntry.COLUMN_HOME_ID, EntityContract.EntityEntry.COLUMN_ENTITY_ID, EntityContract.EntityEntry.COLUMN_NAME, // column declarations
		            	EntityContract.EntityEntry.COLUMN_DATA_VERSION, EntityContract.EntityEntry.COLUMN_STATE_VERSION, EntityContract.EntityEntry.COLUMN_INFO, EntityContract.EntityEntry.COLUMN_GROUP_ID,
		            	EntityContract.EntityEntry.COLUMN_GROUP_TYPE, EntityContract.EntityEntry.COLUMN_GROUP_CAPACITY, EntityContract.EntityEntry.COLUMN_GROUPS, EntityContract.EntityEntry.COLUMN_HIDDEN,
		            	EntityContract.EntityEntry.COLUMN_DISABLED, EntityContract.EntityEntry.COLUMN_SMD_VERSION, EntityContract.EntityEntry.COLUMN_IEEE_ADDRESS,
		            	EntityContract.EntityEntry.COLUMN_HOME_ID, EntityContract.EntityEntry.COLUMN_ENTITY_ID, // primary key
		            	EntityContract.EntityEntry.COLUMN_HOME_ID, "Home", "home_id" // foreign reference
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", EntityContract.EntityEntry.TABLE_NAME);
    
}
