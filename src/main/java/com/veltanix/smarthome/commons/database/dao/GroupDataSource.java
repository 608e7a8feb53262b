/*
 * Stores Zigbee groups as an Entity row, written by the inherited create, plus a Zigbee_Group row
 * holding the group type; both rows are keyed by home id and group id. Every read joins
 * Zigbee_Group to Entity on those ids, and the container queries also join Member on the entity
 * id. Each result row then goes to parse, which builds the concrete Group subclass from the stored
 * type. The queries differ in filter and sort: one group, all of a home's groups, a container's
 * visible groups, all of a container's groups, groups with no container, and a count.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.devices.Devices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupDataSource extends EntityDataSource {

	public GroupDataSource(SQLiteDatabase database) {
        super(database);
    }

    public void create(long homeId, Group group) {
        // EntityDataSource.create sets entity_id from group.getId(), the same value written to
        // group_id below, and the reads join on that match.
        super.create(homeId, group);
        
        ContentValues values = new ContentValues();
        values.put("home_id", homeId);
        values.put("group_id", group.getId());
        values.put("type", group.getType());
        db.insertWithOnConflict("Zigbee_Group", "null", values, SQLiteDatabase.CONFLICT_REPLACE);
    }

	public Group getGroup(long homeId, long id) {
		String clause = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d",
                "Zigbee_Group", "home_id", homeId,
                "Zigbee_Group", "group_id", id);
		// The left outer join returns a Zigbee_Group row even when it has no matching Entity row;
		// the Entity columns are then NULL.
		String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Zigbee_Group", "Entity",
                "Entity", "home_id",
                "Zigbee_Group", "home_id",
                "Entity", "entity_id",
                "Zigbee_Group", "group_id");
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(table);
		Cursor cursor = queryBuilder.query(db, null, clause, null, null, null, null);

        // Stays null when no group has this id in the home.
        Group group = null;
		if(cursor.moveToFirst()) {
			group = parse(cursor);
		}

        cursor.close();
		return group;
	}

    public List<Group> getGroups(long homeId) {
        String selection = String.format(Locale.US, "%s.%s IS %d",
                "Zigbee_Group", "home_id", homeId);
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Zigbee_Group", "Entity",
                "Entity", "home_id",
                "Zigbee_Group", "home_id",
                "Entity", "entity_id",
                "Zigbee_Group", "group_id");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(db, null, selection, null, null, null, null);
        List<Group> groups = new ArrayList<>();

        while (cursor.moveToNext()) {
            groups.add(parse(cursor));
        }
        cursor.close();

        return groups;
    }

	public List<Group> getVisibleGroupsInArea(long homeId, long containerId) {
		// For home 2 and container 5 this gives "Zigbee_Group.home_id IS 2 AND container_id IS 5
		// AND NOT hidden". Hidden is stored as 1 or 0, so only rows stored as 0 pass.
		String selection = String.format(Locale.US, "%1$s.%2$s IS %3$d AND %4$s IS %5$d AND NOT %6$s",
                "Zigbee_Group", "home_id", homeId,
                "container_id", containerId, "hidden");
		// Member is joined on its member_id matching the entity id, so a group produces one result
		// row for each matching Member row, or a single row of NULL Member columns when it has
		// none.
		String table = String.format("%s " +
                        "LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)" +
                        "LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Zigbee_Group", "Entity",
                "Entity", "home_id", "Zigbee_Group", "home_id",
                "Entity", "entity_id", "Zigbee_Group", "group_id",
                "Member",
                "Entity", "home_id", "Member", "home_id",
                "Entity", "entity_id", "Member", "member_id");
        // Groups come back sorted by _order, ascending.
        String order = String.format("%s ASC", "_order");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(db, null, selection, null, null, null, order);
        List<Group> groups = new ArrayList<>();

        while (cursor.moveToNext()) {
            groups.add(parse(cursor));
        }
        cursor.close();

        return groups;
	}

    public int getGroupCount(long homeId) {
        String selection = String.format(Locale.US, "%s.%s IS %d",
                "Zigbee_Group", "home_id", homeId);
        // queryNumEntries counts Zigbee_Group rows directly, with no join, so hidden groups and
        // groups without a container are counted too. The long result is cast to int.
        return (int) DatabaseUtils.queryNumEntries(db, "Zigbee_Group", selection);
    }

	public List<Group> getGhostGroups(long homeId) {
		// Keeps groups whose joined container_id is NULL. Because of the left join, this includes
		// groups that have no Member row at all. The result is sorted by name.
		String selection = String.format(Locale.US, "%1$s.%2$s IS %3$d AND %4$s IS NULL",
                "Zigbee_Group", "home_id", homeId,
                "container_id");
		String table = String.format("%s " +
                        "LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)" +
                        "LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Zigbee_Group", "Entity",
                "Entity", "home_id", "Zigbee_Group", "home_id",
                "Entity", "entity_id", "Zigbee_Group", "group_id",
                "Member",
                "Entity", "home_id", "Member", "home_id",
                "Entity", "entity_id", "Member", "member_id");
        String order = String.format("%s ASC", "name");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(db, null, selection, null, null, null, order);
        List<Group> groups = new ArrayList<>();

        while (cursor.moveToNext()) {
            groups.add(parse(cursor));
        }
        cursor.close();

        return groups;
	}

    public List<Group> getGroups(long homeId, long containerId) {
        String selection = String.format(Locale.US, "%1$s.%2$s IS %3$d AND %4$s IS %5$d",
                "Zigbee_Group", "home_id", homeId,
                "container_id", containerId);
        // Uses the same joins as getVisibleGroupsInArea but does not filter on hidden, so hidden
        // groups in the container are included.
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)" +
                        "LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Zigbee_Group", "Entity",
                "Entity", "home_id", "Zigbee_Group", "home_id",
                "Entity", "entity_id", "Zigbee_Group", "group_id",
                "Member",
                "Entity", "home_id", "Member", "home_id",
                "Entity", "entity_id", "Member", "member_id");
        String order = String.format("%s ASC", "_order");

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor cursor = builder.query(db, null, selection, null, null, null, order);
        List<Group> groups = new ArrayList<>();

        while (cursor.moveToNext()) {
            groups.add(parse(cursor));
        }
        cursor.close();

        return groups;
    }

    private Group parse(Cursor cursor) {
        long groupId = cursor.getLong(cursor.getColumnIndexOrThrow("group_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("data_version"));
        int stateVersion = cursor.getInt(cursor.getColumnIndexOrThrow("state_version"));
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        String infoJSON = cursor.getString(cursor.getColumnIndexOrThrow("info"));
        int gid = cursor.getInt(cursor.getColumnIndexOrThrow("group_tag"));
        int gidType = cursor.getInt(cursor.getColumnIndexOrThrow("group_tag_type"));
        boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) == 1;
        boolean disabled = cursor.getInt(cursor.getColumnIndexOrThrow("disabled")) == 1;
        int smdVersion = cursor.getInt(cursor.getColumnIndexOrThrow("smd_version"));

        // The TypeToken keeps the List<Integer> element type, which a plain class literal would
        // lose to erasure, so Gson can read back the info list that createContentValues wrote as
        // JSON.
        Type listType = new TypeToken<List<Integer>>() {}.getType();
        List<Integer> info = new Gson().fromJson(infoJSON, listType);

        // Devices.createGroup chooses the Group subclass from the stored type, and the setters
        // then copy the row's columns. group_capacity, groups and ieee_address are not read back
        // here.
        Group group = Devices.createGroup(type);
        group.setId(groupId);
        group.setName(name);
        group.setDataVersion(dataVersion);
        group.setStateVersion(stateVersion);
        group.setInfo(info);
        group.setGroupId(gid);
        group.setGroupType(gidType);
        group.setHidden(hidden);
        group.setDisabledInUi(disabled);
        group.setSmdVersion(smdVersion);
        return group;
    }
}
