/*
 * Stores zones of a home in the Zone table, which this code fills with only the home and zone ids.
 * Zones are read back joined with the Entity table on home_id, with zone_id matched to entity_id.
 * The name, data_version, group and visibility of a returned Zone are read from the joined row.
 * getZones sorts by name; getZone returns one zone or null.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.commons.models.Zone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZoneDataSource extends EntityDataSource {

    public ZoneDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * After the base class create, inserts the Zone key row. CONFLICT_REPLACE turns a repeat call
     * for the same ids into a replacement instead of an error.
     */
    public void createZone(long homeId, Zone zone) {
        super.create(homeId, zone);

        final ContentValues values = new ContentValues();
        values.put("home_id", homeId);
        values.put("zone_id", zone.getId());

        db.insertWithOnConflict("Zone",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the zone matching both ids, or null when no row matches; only the first row is
     * parsed. Ids go through Locale.US so %d gives ASCII digits.
     */
    public Zone getZone(long homeId, long zoneId) {
        Zone zone = null;
        final String selection = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d",
                "Zone",
                "home_id",
                homeId,
                "Zone",
                "zone_id",
                zoneId);
        // Pairs each Zone row with the Entity row of the same home whose entity_id equals zone_id.
        // A zone without one is still returned, with NULL Entity columns.
        final String tables = String.format(Locale.US, "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Zone",
                "Entity",
                "Entity",
                "home_id",
                "Zone",
                "home_id",
                "Entity",
                "entity_id",
                "Zone",
                "zone_id");

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);
        final Cursor cursor = queryBuilder.query(db,
                null, // all columns
                selection,
                null,
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            zone = parseZone(cursor);
        }

        cursor.close();

        return zone;
    }

    /**
     * Returns all zones of the home ordered by name, using SQLite's collation for that column. A
     * home with no zones gives an empty list.
     */
    public List<Zone> getZones(long homeId) {
        final String selection = String.format(Locale.US, "%s.%s IS %d",
                "Zone",
                "home_id",
                homeId);
        final String tables = String.format(Locale.US, "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Zone",
                "Entity",
                "Entity",
                "home_id",
                "Zone",
                "home_id",
                "Entity",
                "entity_id",
                "Zone",
                "zone_id");

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        final Cursor cursor = queryBuilder.query(db,
                null, // all columns
                selection,
                null,
                null,
                null,
                "name");

        final List<Zone> dataZones = new ArrayList<>();
        while (cursor.moveToNext()) {
            final Zone zone = parseZone(cursor);
            dataZones.add(zone);
        }
        cursor.close();

        return dataZones;
    }

    /**
     * Reads every column by name with getColumnIndexOrThrow, so the query must select all columns.
     * Unlike parseScene and parseRule, state_version is not read. hidden and disabled are true
     * only for a stored 1.
     */
    private Zone parseZone(Cursor cursor) {
        final long zoneId = cursor.getLong(cursor.getColumnIndexOrThrow("zone_id"));
        final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        final int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("data_version"));
        final int groupTag = cursor.getInt(cursor.getColumnIndexOrThrow("group_tag"));
        final int groupType = cursor.getInt(cursor.getColumnIndexOrThrow("group_tag_type"));
        final boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) == 1;
        final boolean disabled = cursor.getInt(cursor.getColumnIndexOrThrow("disabled")) == 1;
        final int smdVersion = cursor.getInt(cursor.getColumnIndexOrThrow("smd_version"));

        final Zone zone = new Zone();
        zone.setId(zoneId);
        zone.setName(name);
        zone.setDataVersion(dataVersion);
        zone.setGroupId(groupTag);
        zone.setGroupType(groupType);
        zone.setHidden(hidden);
        zone.setDisabledInUi(disabled);
        zone.setSmdVersion(smdVersion);

        return zone;
    }

    /**
     * Only the base class update runs. The Zone row, which holds just the two ids, is left as it
     * is.
     */
    public void update(long homeId, Zone zone) {
        super.update(homeId, zone);
    }
}
