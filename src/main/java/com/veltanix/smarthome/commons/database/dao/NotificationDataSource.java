/*
 * Stores notification actions for an action container, writing both a base action row through the
 * unshown ActionDataSource parent and a "Notification" row that holds the title and message. Every
 * notification is filed at the fixed index -1, whatever index the caller passes. get joins the
 * notification rows to their action rows by home, container and _order, then returns them as a map
 * from _order to a rebuilt Notification.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.commons.models.ActionContainer;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.Notification;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NotificationDataSource
        extends ActionDataSource
        implements IActionDataSource<Notification> {

    /**
     * The fixed position used in both tables for every notification, so the index argument of
     * create has no effect.
     */
    private static final int INDEX = -1;

    public NotificationDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The base action row is written first through super.create at INDEX, and then the
     * notification's own row at the same position. This way the join in get can pair the two rows
     * on home, container and _order.
     */
    @Override
    public void create(
            long homeId,
            ActionContainer container,
            Notification type,
            int index
    ) {
        super.create(homeId, container, INDEX);

        ContentValues values = new ContentValues();
        values.put("home_id", homeId);
        values.put("container_id", container.getId());
        values.put("_order", INDEX);
        values.put("title", type.getTitle());
        values.put("message", type.getMessage());

        db.insertWithOnConflict(
                "Notification",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * The selection filters on Action columns. Because of that, a Notification row with no
     * matching Action row has NULLs there, fails the IS comparison and is dropped, even though the
     * join is an outer one.
     */
    @Override
    public Map<Integer, IAction> get(long homeId, ActionContainer container) {
        // Create query
        String selection = String.format(
                Locale.US,
                "%s.%s IS %d AND %s.%s IS %d",
                "Action",
                "home_id",
                homeId,
                "Action",
                "container_id",
                container.getId()
        );

        // Create table join
        String tables = String.format(
                "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Notification",
                "Action",
                "Action",
                "home_id",
                "Notification",
                "home_id",
                "Action",
                "container_id",
                "Notification",
                "container_id",
                "Action",
                "_order",
                "Notification",
                "_order"
        );

        // The builder is needed because the FROM clause is a join expression rather than a single
        // table.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        Cursor cursor = queryBuilder.query(
                db,
                null,
                selection,
                null,
                null,
                null,
                null
        );

        // Keys come from _order. Since create always stores -1, rows for one container collide on
        // that key, and each later row replaces the earlier one in the map.
        Map<Integer, IAction> actions = new HashMap<>();

        while (cursor.moveToNext()) {
            // Parse entry and add to map
            Map.Entry<Integer, IAction> action = parse(cursor);
            actions.put(action.getKey(), action.getValue());
        }

        // Close the cursor
        cursor.close();

        return actions;
    }

    /**
     * Both joined tables have an _order column, but the join makes them equal, so it does not
     * matter which one getColumnIndexOrThrow picks.
     */
    private Map.Entry<Integer, IAction> parse(Cursor cursor) {
        int index = cursor.getInt(
                cursor.getColumnIndexOrThrow("_order"));

        // Retrieve notification's data
        String title = cursor.getString(
                cursor.getColumnIndexOrThrow("title"));
        String message = cursor.getString(
                cursor.getColumnIndexOrThrow("message"));

        IAction action = new Notification(title, message);

        return new AbstractMap.SimpleEntry<>(index, action);
    }
}
