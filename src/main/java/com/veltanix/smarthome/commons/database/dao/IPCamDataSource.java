/*
 * Stores IP camera records in the "IPCamera" table, where each row carries its camera ID and, in
 * user_id, the owning account's email. create inserts or replaces a row, and the two get overloads
 * read one camera by ID or every camera with a given user_id, both through parse. update and
 * delete only affect a row whose ID and user_id both match, so one account cannot change another's
 * camera that happens to share an ID. Numeric IDs are formatted with Locale.ROOT so the SQL text
 * always uses ASCII digits.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltanix.smarthome.cameras.Camera;
import com.veltanix.smarthome.commons.models.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IPCamDataSource extends AbstractDataSource {

    public IPCamDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * user_id holds the account's email, not its ID as in the Home table, so get(String) and
     * delete must be given the email too.
     */
    public void create(Account user, Camera camera) {
        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("id", camera.getId());
        values.put("user_id", user.getEmail());
        values.put("uid", camera.getUID());
        values.put("name", camera.getName());
        values.put("user", camera.getUsername());
        values.put("password", camera.getPassword());
        values.put("model", camera.getModel());
        // The boolean goes in through ContentValues and lands as 1 or 0, which parse turns back
        // into a boolean by comparing with 1.
        values.put("notifications", camera.isNotificationsEnabled());

        // Insert camera in database
        db.insertWithOnConflict(
                "IPCamera",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Camera get(long id) {
        // Create query
        String query = String.format(
                Locale.ROOT,
                "%s IS %d",
                "id",
                id
        );

        // Query database
        Cursor cursor = db.query(
                "IPCamera",
                null,
                query,
                null,
                null,
                null,
                null
        );

        Camera camera = null;

        if (cursor.moveToFirst())
            camera = parse(cursor);

        // Close cursor
        cursor.close();

        return camera;
    }

    /**
     * Returns every camera whose user_id equals the given text, in cursor order, or an empty list
     * when there are none. A null userId becomes the text "null" through String.valueOf, so it
     * matches only rows holding that text and not rows whose user_id is NULL.
     */
    public List<Camera> get(String userId) {
        // Create query
        String query = String.format(
                "%s IS ?",
                "user_id"
        );

        // Query database
        Cursor cursor = db.query(
                "IPCamera",
                null,
                query,
                new String[]{ String.valueOf(userId) },
                null,
                null,
                null
        );

        List<Camera> cameraList = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Parse camera and add to list
            Camera camera = parse(cursor);
            cameraList.add(camera);
        }

        // Close cursor
        cursor.close();

        return cameraList;
    }

    private Camera parse(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String user = cursor.getString(cursor.getColumnIndexOrThrow("user"));
        String password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        String model = cursor.getString(cursor.getColumnIndexOrThrow("model"));
        // Any stored value other than 1, including NULL (read as 0), yields false.
        boolean notifications = cursor.getInt(cursor.getColumnIndexOrThrow("notifications")) == 1;

        Camera camera = new Camera(name, uid, user, password, model, notifications);
        camera.setID(id);

        return camera;
    }

    /**
     * The condition becomes, for example, "id IS 3 AND user_id IS ?" with the account's email
     * bound. A camera with ID 3 that belongs to another email is left unchanged. id and user_id
     * are not in the values, so the row's keys stay the same.
     */
    public void update(Account user, Camera camera) {
        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("uid", camera.getUID());
        values.put("name", camera.getName());
        values.put("user", camera.getUsername());
        values.put("password", camera.getPassword());
        values.put("model", camera.getModel());
        values.put("notifications", camera.isNotificationsEnabled());

        // Create query
        String query = String.format(
                Locale.ROOT,
                "%s IS %d AND %s IS ?",
                "id",
                camera.getId(),
                "user_id"
        );

        db.update(
                "IPCamera",
                values,
                query,
                new String[]{ String.valueOf(user.getEmail()) }
        );
    }

    /**
     * Deletes only when both the camera ID and the user ID match. userId must be the same email
     * string that create stored.
     */
    public void delete(Camera camera, String userId) {
        // Create query
        String query = String.format(
                Locale.ROOT,
                "%s IS %d AND %s IS ?",
                "id",
                camera.getId(),
                "user_id");

        // Delete entry from database
        db.delete(
                "IPCamera",
                query,
                new String[]{ String.valueOf(userId) }
        );
    }
}
