/*
 * Persists this phone's record in the "MobileDevice" table, keyed by its pseudo UUID and holding
 * its registration token in registration_id. create inserts or replaces the row, get finds it by
 * UUID, update rewrites only the token, and delete removes it by UUID. The UUID is always passed
 * as a bound argument, never written into the SQL text.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltanix.smarthome.commons.models.MobileDevice;

public class MobileDeviceDataSource extends AbstractDataSource {

    public MobileDeviceDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * CONFLICT_REPLACE lets a repeated create, for example after the token changes, overwrite the
     * row that breaks a uniqueness constraint of the table instead of failing.
     */
    public void create(MobileDevice device) {
        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("uuid", device.getPseudoUUID());
        values.put("registration_id", device.getToken());

        // Insert entry in database
        db.insertWithOnConflict(
                "MobileDevice",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public MobileDevice get(String uuid) {
        // Create query
        String query = String.format(
                "%s IS ?",
                "uuid"
        );

        // Query database
        Cursor cursor = db.query(
                "MobileDevice",
                null,
                query,
                new String[]{ String.valueOf(uuid) },
                null,
                null,
                null
        );

        // Stays null when no row has this UUID. If several rows match, the first one is used.
        MobileDevice device = null;

        if (cursor.moveToFirst())
            device = parse(cursor);

        // Close the cursor
        cursor.close();

        return device;
    }

    private MobileDevice parse(Cursor cursor) {
        String uuid = cursor.getString(
                cursor.getColumnIndexOrThrow("uuid"));
        String registrationToken = cursor.getString(
                cursor.getColumnIndexOrThrow("registration_id"));

        return new MobileDevice(uuid, registrationToken);
    }

    /**
     * Only the token column is written, and the row is found by the device's UUID. If no row has
     * that UUID, nothing is inserted.
     */
    public void update(MobileDevice device) {
        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("registration_id", device.getToken());

        // Create query
        String query = String.format(
                "%s IS ?",
                "uuid"
        );

        db.update(
                "MobileDevice",
                values,
                query,
                new String[]{ String.valueOf(device.getPseudoUUID()) }
        );
    }

    /**
     * Rows are matched by UUID alone; the token plays no part.
     */
    public void delete(MobileDevice device) {
        // Create query
        String query = String.format(
                "%s IS ?",
                "uuid"
        );

        db.delete(
                "MobileDevice",
                query,
                new String[]{ String.valueOf(device.getPseudoUUID()) }
        );
    }
}
