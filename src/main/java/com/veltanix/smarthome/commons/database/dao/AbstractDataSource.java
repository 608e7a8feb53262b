package com.veltanix.smarthome.commons.database.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base class for data sources working on a shared database.
 */
public abstract class AbstractDataSource {

    //region Member variables
    protected final SQLiteDatabase db;
    //endregion

    //region Constructors

    /**
     * Instantiates a new data source on the given database.
     *
     * @param database the database
     */
    public AbstractDataSource(SQLiteDatabase database) {
        // The database is shared, not owned: subclasses use it but never open or close it here.
        db = database;
    }
    //endregion

}
