/*
 * Stores one long value per home, entity and function in the State table, and returns all values
 * of an entity as a map keyed by function. create inserts or replaces a row; update only changes
 * the value of a row that already exists.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class StateDataSource extends AbstractDataSource {

    public StateDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * With CONFLICT_REPLACE, a row that violates a table constraint is removed and this one
     * inserted, so on a conflict the new value wins instead of the call failing.
     */
    public void create(long homeId, long entityId, int function, long value) {
        final ContentValues values = new ContentValues();
        values.put("home_id", homeId);
        values.put("entity_id", entityId);
        values.put("function", function);
        values.put("value", value);

        db.insertWithOnConflict(
                "State",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Returns an empty map when the entity has no states. The TreeMap keeps keys sorted by
     * function. If two rows shared a function, the later row's value would overwrite the earlier
     * one.
     */
    public Map<Integer, Long> get(long homeId, long entityId) {
        final String selection = String.format(Locale.ROOT, "%s IS %d AND %s IS %d",
                "home_id",
                homeId,
                "entity_id",
                entityId
        );

        final Cursor cursor = db.query(
                "State",
                null,
                selection,
                null,
                null,
                null,
                "function"
        );

        final Map<Integer, Long> currentStates = new TreeMap<>();
        while (cursor.moveToNext()) {
            final int function = cursor.getInt(cursor.getColumnIndexOrThrow(
                    "function"));
            final long value = cursor.getLong(cursor.getColumnIndexOrThrow(
                    "value"));

            currentStates.put(function, value);
        }
        cursor.close();

        return currentStates;
    }

    /**
     * Only value is changed. If no row matches all three keys, nothing happens and no row is
     * created, so create must have run for that key first.
     */
    public void update(long homeId, long entityId, int function, long value) {
        final ContentValues values = new ContentValues();
        values.put("value", value);

        final String whereClause = String.format(Locale.ROOT, "%s IS %d AND %s IS %d AND %s IS %d",
                "home_id",
                homeId,
                "entity_id",
                entityId,
                "function",
                function
        );

        db.update("State", values, whereClause, null);
    }

}
