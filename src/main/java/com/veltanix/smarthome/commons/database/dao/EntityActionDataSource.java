/*
 * Saves and loads actions that apply a function and a value to an entity inside an action
 * container. create lets the parent write the shared Action row, then an EntityAction row keyed by
 * home, container and position, holding the entity id, function index and value. get joins the two
 * tables back and resolves each entity id through a HomeDataController for the home. The returned
 * actions therefore hold Entity objects rather than ids.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.ActionContainer;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.actions.IAction;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EntityActionDataSource extends ActionDataSource implements IActionDataSource<Action> {
    public EntityActionDataSource(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void create(long homeId, ActionContainer actionContainer, Action action, int order) {
        // The parent row must be written too, since get filters on Action columns and skips
        // EntityAction rows lacking one.
        super.create(homeId, actionContainer, order);
        ContentValues values = new ContentValues();
        values.put("home_id", Long.valueOf(homeId));
        values.put("container_id", Long.valueOf(actionContainer.getId()));
        values.put("_order", Integer.valueOf(order));
        values.put("entity_id", Long.valueOf(action.getEntity().getId()));
        values.put("function", Integer.valueOf(action.getIndex()));
        values.put("value", Long.valueOf(action.getValue()));
        this.db.insertWithOnConflict("EntityAction", "null", values, 5);
    }

    @Override
    public Map<Integer, IAction> get(long homeId, ActionContainer actionContainer) {
        String where = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d", "Action", "home_id", Long.valueOf(homeId), "Action", "container_id", Long.valueOf(actionContainer.getId()));
        String table = String.format(Locale.US, "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s AND %s.%s IS %s.%s)", "EntityAction", "Action", "EntityAction", "home_id", "Action", "home_id", "EntityAction", "container_id", "Action", "container_id", "EntityAction", "_order", "Action", "_order");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = builder.query(this.db, null, where, null, null, null, null);
        Database database = ApplicationContext.getInstance().getDatabase();
        HomeDataController dataController = new HomeDataController(database, homeId);
        Map<Integer, IAction> actions = new HashMap<>();
        while (result.moveToNext()) {
            Map.Entry<Integer, IAction> action = parse(dataController, result);
            Integer idx = action.getKey();
            IAction ia = action.getValue();
            actions.put(idx, ia);
        }
        result.close();
        return actions;
    }

    /**
     * Example: a row with _order 1, entity_id 12, function 3 and value 100 becomes the entry 1 ->
     * Action(entity 12, 3, 100). The entity object is whatever dataController.getEntity returns
     * for that id.
     */
    private Map.Entry<Integer, IAction> parse(HomeDataController dataController, Cursor result) {
        int order = result.getInt(result.getColumnIndexOrThrow("_order"));
        long entity_id = result.getLong(result.getColumnIndexOrThrow("entity_id"));
        int function = result.getInt(result.getColumnIndexOrThrow("function"));
        int value = result.getInt(result.getColumnIndexOrThrow("value"));
        Entity entity = dataController.getEntity(entity_id);
        Action action = new Action(entity, function, value);
        return new AbstractMap.SimpleEntry(Integer.valueOf(order), action);
    }
}
