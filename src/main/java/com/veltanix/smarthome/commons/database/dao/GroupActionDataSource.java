/*
 * Persists group actions across two tables that share the same home id, container id and order.
 * The common action fields go through EntityActionDataSource into EntityAction, and the group-only
 * update_members flag goes into GroupAction. get joins the two tables on those three columns and
 * rebuilds each GroupAction, finding its entity through a HomeDataController for the home. It
 * returns the actions in a map keyed by their order.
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
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.actions.IAction;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GroupActionDataSource extends ActionDataSource implements IActionDataSource<GroupAction> {

	private EntityActionDataSource entityActionDataSource;

	public GroupActionDataSource(SQLiteDatabase db, EntityActionDataSource entityActionDataSource) {
		super(db);
		this.entityActionDataSource = entityActionDataSource;
	}

	@Override
	public void create(long homeId, ActionContainer container, GroupAction action, int order) {
		// The shared row is written first under the same (home, container, order) triple that get
		// later joins on, so the two rows stay paired.
		entityActionDataSource.create(homeId, container, action, order);

		ContentValues values = new ContentValues();
		values.put("home_id", homeId);
		values.put("container_id", container.getId());
		values.put("_order", order);
		values.put("update_members", action.isUpdateMembers());

		db.insertWithOnConflict("GroupAction", "null", values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public Map<Integer, IAction> get(long homeId, ActionContainer container) {
        // The filter tests EntityAction columns. A GroupAction row with no matching EntityAction
        // row has NULL in those columns, so it fails the filter and is not returned.
        String selection = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d",
                "EntityAction", "home_id", homeId,
                "EntityAction", "container_id", container.getId());

	    String table = String.format(Locale.US, "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "GroupAction", "EntityAction",
				"GroupAction", "home_id",
				"EntityAction", "home_id",
				"GroupAction", "container_id",
				"EntityAction", "container_id",
				"GroupAction", "_order",
				"EntityAction", "_order");

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(table);
		Cursor cursor = queryBuilder.query(db, null, selection, null, null, null, null);
		// Entities are resolved through a controller built on the application-wide database for
		// this home, not through this object's db.
		Database database = ApplicationContext.getInstance().getDatabase();
		HomeDataController dataController = new HomeDataController(database, homeId);

		Map<Integer, IAction> actions = new HashMap<>();

		while (cursor.moveToNext()) {
			Map.Entry<Integer, IAction> action = parse(dataController, cursor);
			// The order is the map key, so two rows with the same order keep only the later one. A
			// HashMap has no iteration order, so the order survives only in the keys.
			actions.put(action.getKey(), action.getValue());
		}

		cursor.close();
		return actions;
	}

	private Map.Entry<Integer, IAction> parse(HomeDataController dataController, Cursor cursor) {
		int order = cursor.getInt(cursor.getColumnIndexOrThrow("_order"));
		long entityId = cursor.getLong(cursor.getColumnIndexOrThrow("entity_id"));
		int function = cursor.getInt(cursor.getColumnIndexOrThrow("function"));
		int value = cursor.getInt(cursor.getColumnIndexOrThrow("value"));
		// update_members is stored as 1 or 0, and any value other than 1 reads back as false.
		boolean updateMembers = cursor.getInt(cursor.getColumnIndexOrThrow("update_members")) == 1;

		// Only the entity is resolved through the controller; function and value are passed to
		// GroupAction as the stored integers.
		Entity entity = dataController.getEntity(entityId);
		GroupAction action = new GroupAction(entity, function, value, updateMembers);

		return new AbstractMap.SimpleEntry<>(order, action);
	}
}
