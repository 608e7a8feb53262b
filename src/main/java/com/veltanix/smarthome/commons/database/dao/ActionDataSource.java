/*
 * Adds and removes rows of the Action table, which pairs a home and a container with an action's
 * position. ActionProxy routes its container-wide delete through here.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.veltanix.smarthome.commons.models.ActionContainer;

import java.util.Locale;

/**
 * Action data source.
 */
public class ActionDataSource extends AbstractDataSource {

    //region Constructor

    /**
     * Instantiates a new action data source on the given database.
     *
     * @param db the database
     */
    public ActionDataSource(SQLiteDatabase db) {
        super(db);
    }
    //endregion

    //region Actions
    public void create(long homeID, ActionContainer container, int order) {
        ContentValues values = new ContentValues();
        values.put("home_id", homeID);
        values.put("container_id", container.getId());
        values.put("_order", order);

        // With CONFLICT_REPLACE, an insert that breaks a uniqueness constraint replaces the
        // clashing row instead of failing.
        db.insertWithOnConflict("Action", "null", values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(long homeID, ActionContainer container) {
        // Matches every row for this home and container, so all of the container's actions go at
        // once. The IDs are written into the SQL as ASCII digits.
        String where = String.format(Locale.US, "%s IS %d AND %s IS %d",
                "home_id", homeID,
                "container_id", container.getId());
        db.delete("Action", where, null);
    }

}
