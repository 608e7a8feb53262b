/*
 * Defines the Account table's name, its columns, and the SQL strings that Database.Helper runs to
 * create and drop it.
 */
package com.veltanix.smarthome.commons.database.contracts;

import android.provider.BaseColumns;

public final class AccountContract {
	
    /**
     * Extends BaseColumns, so _ID supplies the column name "_id" used for the auto-incrementing
     * key.
     */
    public static abstract class AccountEntry implements BaseColumns {
        public static final String TABLE_NAME = "Account";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_PASSWORD = "password";
    }
    
    /**
     * email is UNIQUE NOT NULL, so inserting a second account with the same address fails.
     * password is also required, while name may be null.
     */
    public static final String SQL_CREATE_TABLE =
    		String.format("CREATE TABLE %s (" +
    				"%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
    				"%s TEXT, " +
    				"%s TEXT UNIQUE NOT NULL, " +
    				"%s TEXT NOT NULL" +
    				")",
		            	AccountEntry.TABLE_NAME,
		            	AccountEntry._ID,
		            	AccountEntry.COLUMN_NAME,
		            	AccountEntry.COLUMN_EMAIL,
		            	AccountEntry.COLUMN_PASSWORD
		            );

    public static final String SQL_DELETE_TABLE =
    		String.format("DROP TABLE IF EXISTS %s", AccountEntry.TABLE_NAME);
    
}
