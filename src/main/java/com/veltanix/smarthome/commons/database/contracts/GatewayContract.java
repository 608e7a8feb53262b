/*
 * Defines the Gateway table. It is keyed by MAC address and has no foreign keys, so deleting homes
 * or entities never removes gateway rows.
 */
package com.veltanix.smarthome.commons.database.contracts;

public final class GatewayContract {
	
    public static abstract class GatewayEntry {
        public static final String TABLE_NAME = "Gateway";
        public static final String COLUMN_MAC_ADDRESS = "mac_address";
        public static final String COLUMN_AES_KEY = "aes_key";
        public static final String COLUMN_FIRMWARE_VERSION = "version";
        public static final String COLUMN_LED_STATE = "leds";
    }
    
    /**
     * Types follow the argument order: mac_address TEXT NOT NULL, version TEXT, aes_key BLOB NOT
     * NULL, leds TEXT. Adding a second gateway with the same MAC fails on the primary key.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s TEXT NOT NULL, " +
    				"%s TEXT, " +
    				"%s BLOB NOT NULL, " +
    				"%s TEXT, " +
    				"PRIMARY KEY (%s)" +
    				")",
		            GatewayEntry.TABLE_NAME,
		            GatewayEntry.COLUMN_MAC_ADDRESS, GatewayEntry.COLUMN_FIRMWARE_VERSION, GatewayEntry.COLUMN_AES_KEY, GatewayEntry.COLUMN_LED_STATE,
		            GatewayEntry.COLUMN_MAC_ADDRESS
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", GatewayEntry.TABLE_NAME);
}
