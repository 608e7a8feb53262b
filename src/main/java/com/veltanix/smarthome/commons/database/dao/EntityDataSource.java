/*
 * Keeps the Entity table in step with Entity models, with each row keyed by a home id and an
 * entity id. create inserts a full row, or replaces a row that clashes. update rewrites every
 * model column, updateStateVersion changes only the state version, updateName changes only the
 * name and data version, and delete removes the row. Full-row writes share createContentValues.
 * The other methods put single columns and find their row with a where clause that has both ids
 * formatted into the SQL text.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.veltanix.smarthome.commons.models.Entity;

import java.util.Locale;

public class EntityDataSource extends AbstractDataSource {

	public EntityDataSource(SQLiteDatabase database) {
        super(database);
    }
	
	/**
	 * This is protected so that subclasses such as GroupDataSource can write the Entity row before
	 * their own table's row. CONFLICT_REPLACE makes SQLite replace a clashing row instead of
	 * failing the insert.
	 */
	protected void create(long homeId, Entity entity) {
		ContentValues values = createContentValues(entity);
		values.put("entity_id", entity.getId());
		values.put("home_id", homeId);
		db.insertWithOnConflict("Entity", "null", values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

    public void update(long homeId, Entity entity) {
        ContentValues values = createContentValues(entity);
        // The ids are formatted with Locale.US so the digits stay ASCII on any device locale. For
        // home 3 and entity 12 the clause reads "home_id IS 3 AND entity_id IS 12".
        String where = String.format(Locale.US, "%s IS %d AND %s IS %d",
                "home_id", homeId, "entity_id", entity.getId());
        db.update("Entity", values, where, null);
    }

    public void updateStateVersion(long homeId, long entityId, int stateVersion) {
        ContentValues values = new ContentValues();
        values.put("state_version", stateVersion);
        String where = String.format(Locale.US, "%s IS %d AND %s IS %d",
                "home_id", homeId, "entity_id", entityId);
        db.update("Entity", values, where, null);
    }

    /**
     * The info and groups are stored as Gson JSON strings. No id columns are set here: create adds
     * them, and update matches on them in its where clause.
     */
    private ContentValues createContentValues(Entity entity) {
        String info = new Gson().toJson(entity.getInfo());
        String groups = new Gson().toJson(entity.getGroups());

        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        values.put("data_version", entity.getDataVersion());
        values.put("state_version", entity.getStateVersion());
        values.put("info", info);
        values.put("group_tag", entity.getGroupId());
        values.put("group_tag_type", entity.getGroupType());
        values.put("group_capacity", entity.getMaximumGroupSize());
        values.put("groups", groups);
        // Booleans are stored as SQLite integers 1 and 0, and GroupDataSource.parse reads them
        // back by comparing with 1.
        values.put("hidden", entity.isHidden());
        values.put("disabled", entity.isDisabledInUi());
        values.put("smd_version", entity.getSmdVersion());
        values.put("ieee_address", entity.getIeeeAddress());
        return values;
    }
	
    /**
     * Only the name and data version change; the state version and all other columns keep their
     * stored values.
     */
    public void updateName(long homeId, Entity entity) {
        ContentValues values = new ContentValues();
        values.put("name", entity.getName());
        values.put("data_version", entity.getDataVersion());

        String where = String.format(Locale.US, "%s IS %d AND %s IS %d",
                "home_id", homeId, "entity_id", entity.getId());
        db.update("Entity", values, where, null);
    }
    
    public void delete(long homeId, long id) {
        String where = String.format(Locale.US, "%s IS %d AND %s IS %d",
                "home_id", homeId, "entity_id", id);
    	db.delete("Entity", where, null);
    }
}
