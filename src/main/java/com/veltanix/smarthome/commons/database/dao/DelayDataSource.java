/*
 * Saves and loads delay steps of an action container. create lets the parent write the shared
 * Action row first. It then writes a Delay row carrying the same home, container and position
 * keys. get joins Delay back to Action on those three keys and returns the steps keyed by
 * position.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.commons.models.ActionContainer;
import com.veltanix.smarthome.commons.models.actions.Delay;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.actions.RandomDelay;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DelayDataSource extends ActionDataSource implements IActionDataSource<Delay> {
    public DelayDataSource(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void create(long homeId, ActionContainer actionContainer, Delay action, int order) {
        // The parent row must exist too: get filters on Action columns and would not find a Delay
        // without it.
        super.create(homeId, actionContainer, order);
        ContentValues values = new ContentValues();
        values.put("home_id", Long.valueOf(homeId));
        values.put("container_id", Long.valueOf(actionContainer.getId()));
        values.put("_order", Integer.valueOf(order));
        values.put("delay", Integer.valueOf(action.getDelay()));
        // This flag records the subtype. parse rebuilds a RandomDelay only when it reads back 1,
        // and a plain Delay otherwise.
        values.put("random", Boolean.valueOf(action instanceof RandomDelay));
        this.db.insertWithOnConflict("Delay", "null", values, 5);
    }

    /**
     * The join is LEFT OUTER from Delay, but the WHERE clause tests Action columns. A Delay row
     * without its Action row has NULL there and is dropped. The HashMap is keyed by _order, so a
     * repeated position overwrites the earlier entry.
     */
    @Override
    public Map<Integer, IAction> get(long homeId, ActionContainer actionContainer) {
        String where = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d", "Action", "home_id", Long.valueOf(homeId), "Action", "container_id", Long.valueOf(actionContainer.getId()));
        String table = String.format(Locale.US, "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s AND %s.%s IS %s.%s)", "Delay", "Action", "Action", "home_id", "Delay", "home_id", "Action", "container_id", "Delay", "container_id", "Action", "_order", "Delay", "_order");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = builder.query(this.db, null, where, null, null, null, null);
        Map<Integer, IAction> actions = new HashMap<>();
        while (result.moveToNext()) {
            Map.Entry<Integer, IAction> action = parse(result);
            Integer idx = action.getKey();
            IAction ia = action.getValue();
            actions.put(idx, ia);
        }
        result.close();
        return actions;
    }

    /**
     * _order exists in both tables, but the join makes the two equal, so whichever column is found
     * gives the same key. Example: _order 2, delay 500 and random 1 become the entry 2 ->
     * RandomDelay(500).
     */
    private Map.Entry<Integer, IAction> parse(Cursor result) {
        int index = result.getInt(result.getColumnIndexOrThrow("_order"));
        int delay = result.getInt(result.getColumnIndexOrThrow("delay"));
        boolean random = result.getInt(result.getColumnIndexOrThrow("random")) == 1;
        IAction action = random ? new RandomDelay(delay) : new Delay(delay);
        return new AbstractMap.SimpleEntry(Integer.valueOf(index), action);
    }
}
