/*
 * Defines the Device table, which stores a required integer type for an Entity row that shares its
 * (home_id, device_id) key.
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class DeviceContract {
	
    public static abstract class DeviceEntry{
        public static final String TABLE_NAME = "Device";
        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_DEVICE_ID = "device_id";
        public static final String COLUMN_DEVICE_TYPE = "type";
    }
    
    /**
     * device_id stands in the entity_id position of the foreign key. A device row such as (2, 17)
     * needs Entity row (2, 17) to exist, and removing that entity removes the device. type is the
     * only column declared NOT NULL; the key columns may be null.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER, " +
    				"%s INTEGER," +
    				"%s INT NOT NULL, " +
    				"PRIMARY KEY (%s, %s), " +
    				"FOREIGN KEY (%s, %s) " +
    					"REFERENCES %s (%s, %s) ON DELETE CASCADE" +
    				")",
		            	DeviceContract.DeviceEntry.TABLE_NAME,
		            	DeviceContract.DeviceEntry.COLUMN_HOME_ID, DeviceContract.DeviceEntry.COLUMN_DEVICE_ID, DeviceContract.DeviceEntry.COLUMN_DEVICE_TYPE, // column declarations
		            	DeviceContract.DeviceEntry.COLUMN_HOME_ID, DeviceContract.DeviceEntry.COLUMN_DEVICE_ID, // primary key
		            	DeviceContract.DeviceEntry.COLUMN_HOME_ID, DeviceContract.DeviceEntry.COLUMN_DEVICE_ID, // foreign key declaration
		            	EntityContract.EntityEntry.TABLE_NAME, EntityContract.EntityEntry.COLUMN_HOME_ID, EntityContract.EntityEntry.COLUMN_ENTITY_ID // foreign reference
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", DeviceContract.DeviceEntry.TABLE_NAME);
    
}
