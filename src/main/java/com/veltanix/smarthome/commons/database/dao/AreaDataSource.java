/*
 * Stores and loads Area records for one home at a time. createArea writes the entity part through
 * the parent class, then an Area row keyed by home_id and area_id. The read methods join Area to
 * Entity on those two keys, so parseArea can read name, version and visibility columns from a
 * single cursor row. Container queries also join Member, matching the member id to the area's
 * entity id. getAreaOfMember instead matches Member.container_id to the area id. Each query
 * filters on the home id.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.commons.models.Area;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AreaDataSource extends EntityDataSource {
    public AreaDataSource(SQLiteDatabase database) {
        super(database);
    }

    /**
     * The parent create runs first, then the Area key row is added. Conflict mode 5 is
     * SQLiteDatabase.CONFLICT_REPLACE. A row that clashes with a unique key is therefore replaced
     * instead of raising an error.
     */
    public void createArea(long homeId, Area area) {
        super.create(homeId, area);
        ContentValues values = new ContentValues();
        values.put("area_id", Long.valueOf(area.getId()));
        values.put("home_id", Long.valueOf(homeId));
        this.db.insertWithOnConflict("Area", "null", values, 5);
    }

    /**
     * Returns null when no Area row has this home and area id, and only the first row is parsed.
     * Because of the LEFT OUTER JOIN, the Area row is returned even without a matching Entity row;
     * its Entity columns are then NULL.
     */
    public Area getArea(long homeId, long areaId) {
        Area area = null;
        // Locale.US keeps %d in ASCII digits whatever the default locale is, as in the queries
        // below.
        String where = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d", "Area", "home_id", Long.valueOf(homeId), "Area", "area_id", Long.valueOf(areaId));
        // Only %s appears here, so the default locale cannot change the text. IS compares like =
        // but also treats NULL as equal to NULL.
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Area", "Entity", "Entity", "home_id", "Area", "home_id", "Entity", "entity_id", "Area", "area_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = builder.query(this.db, null, where, null, null, null, null);
        if (result.moveToFirst()) {
            area = parseArea(result);
        }
        result.close();
        return area;
    }

    /**
     * Reads just area_id from Area, without the Entity join. Hidden areas are included, and no
     * name or version data is loaded.
     */
    public List<Long> getAreasById(long homeId) {
        String where = String.format(Locale.US, "%s.%s IS %d", "Area", "home_id", Long.valueOf(homeId));
        Cursor result = this.db.query("Area", new String[]{"area_id"}, where, null, null, null, null);
        return parseAreaIds(result);
    }

    /**
     * Returns every area of the home, hidden or not, in no declared order. The finally block
     * closes the cursor even when parsing throws.
     */
    public List<Area> getAreas(long homeId) {
        String where = String.format(Locale.US, "%s.%s IS %d", "Area", "home_id", Long.valueOf(homeId));
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Area", "Entity", "Entity", "home_id", "Area", "home_id", "Entity", "entity_id", "Area", "area_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = null;
        try {
            result = builder.query(this.db, null, where, null, null, null, null);
            return parseAreas(result);
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    /**
     * This is getAreas(long) plus NOT hidden. When an area has no Entity row, hidden is NULL, and
     * NOT NULL is NULL in SQL, so that area is dropped here although getAreas(long) returns it.
     */
    public List<Area> getVisibleAreas(long homeId) {
        String where = String.format(Locale.US, "%s.%s IS %d AND NOT %s", "Area", "home_id", Long.valueOf(homeId), "hidden");
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Area", "Entity", "Entity", "home_id", "Area", "home_id", "Entity", "entity_id", "Area", "area_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = null;
        try {
            result = builder.query(this.db, null, where, null, null, null, null);
            return parseAreas(result);
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    /**
     * Counts Area rows only, with no join and no hidden filter. The count therefore equals the
     * size of getAreasById for the same home. The long result is narrowed to int.
     */
    public int getAreaCount(long homeId) {
        String where = String.format(Locale.US, "%s.%s IS %d", "Area", "home_id", Long.valueOf(homeId));
        return (int) DatabaseUtils.queryNumEntries(this.db, "Area", where);
    }

    /**
     * Keeps only areas that have a Member row whose member_id equals the area id and whose
     * container_id matches. Results are sorted by _order ascending.
     */
    public List<Area> getAreas(long homeId, long containerId) {
        String where = String.format(Locale.US, "%s.%s IS %d AND %s IS %d", "Area", "home_id", Long.valueOf(homeId), "container_id", Long.valueOf(containerId));
        String table = String.format(Locale.US, "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s) LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Area", "Entity", "Entity", "home_id", "Area", "home_id", "Entity", "entity_id", "Area", "area_id", "Member", "Entity", "home_id", "Member", "home_id", "Entity", "entity_id", "Member", "member_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = null;
        try {
            result = builder.query(this.db, null, where, null, null, null, "_order");
            return parseAreas(result);
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    /**
     * Adds the NOT hidden test to getAreas(long, long). For the NULL reason given at
     * getVisibleAreas(long), areas lacking an Entity row are excluded.
     */
    public List<Area> getVisibleAreas(long homeId, long containerId) {
        String where = String.format(Locale.US, "%s.%s IS %d AND %s IS %d AND NOT %s", "Area", "home_id", Long.valueOf(homeId), "container_id", Long.valueOf(containerId), "hidden");
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s) LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Area", "Entity", "Entity", "home_id", "Area", "home_id", "Entity", "entity_id", "Area", "area_id", "Member", "Entity", "home_id", "Member", "home_id", "Entity", "entity_id", "Member", "member_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = null;
        try {
            result = builder.query(this.db, null, where, null, null, null, "_order");
            return parseAreas(result);
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    /**
     * The inner JOIN keeps only a member whose container_id names an area of the same home; Entity
     * then supplies that area's details. Example: a Member row (home 3, member 42, container 7)
     * gives area 7 of home 3. The method returns null if the member is absent or its container is
     * not an area.
     */
    public Area getAreaOfMember(long homeId, long memberId) {
        Area area = null;
        String where = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d", "Member", "home_id", Long.valueOf(homeId), "Member", "member_id", Long.valueOf(memberId));
        String table = String.format(Locale.US, "%s JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s) LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Member", "Area", "Member", "home_id", "Area", "home_id", "Member", "container_id", "Area", "area_id", "Entity", "Entity", "home_id", "Area", "home_id", "Entity", "entity_id", "Area", "area_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = null;
        try {
            result = builder.query(this.db, null, where, null, null, null, null);
            if (result.moveToFirst()) {
                area = parseArea(result);
            }
            return area;
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    /**
     * The cursor must still be before its first row, because the loop starts with moveToNext. An
     * empty cursor gives an empty list, not null.
     */
    private List<Long> parseAreaIds(Cursor cursor) {
        List<Long> areas = new ArrayList<>();
        while (cursor.moveToNext()) {
            long area = parseAreaId(cursor);
            areas.add(Long.valueOf(area));
        }
        return areas;
    }

    private long parseAreaId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow("area_id"));
    }

    /**
     * Parses each row in cursor order. The caller keeps ownership of the cursor and closes it.
     */
    private List<Area> parseAreas(Cursor cursor) {
        List<Area> areas = new ArrayList<>();
        while (cursor.moveToNext()) {
            Area area = parseArea(cursor);
            areas.add(area);
        }
        return areas;
    }

    /**
     * Flags are true only when the stored value is exactly 1. group_tag goes to setGroupId and
     * group_tag_type to setGroupType. getColumnIndexOrThrow throws if a column is absent, so every
     * query that feeds this method must select all eight columns.
     */
    private Area parseArea(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("area_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("data_version"));
        int groupTag = cursor.getInt(cursor.getColumnIndexOrThrow("group_tag"));
        int groupTagType = cursor.getInt(cursor.getColumnIndexOrThrow("group_tag_type"));
        boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) == 1;
        boolean disabled = cursor.getInt(cursor.getColumnIndexOrThrow("disabled")) == 1;
        int smdVersion = cursor.getInt(cursor.getColumnIndexOrThrow("smd_version"));
        Area area = new Area();
        area.setId(id);
        area.setName(name);
        area.setDataVersion(dataVersion);
        area.setGroupId(groupTag);
        area.setGroupType(groupTagType);
        area.setHidden(hidden);
        area.setDisabledInUi(disabled);
        area.setSmdVersion(smdVersion);
        return area;
    }

    /**
     * Delegates wholly to the parent update; the Area row itself is not rewritten.
     */
    public void update(long homeId, Area area) {
        super.update(homeId, area);
    }
}
