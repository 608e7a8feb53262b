/*
 * Keeps ordered membership links in the "Member" table, where each row places one member ID inside
 * one container ID of a home at position _order. The public create and update overloads work out
 * the position from the container's own list with indexOf and then pass it to a shared private
 * method. getMembers and getAllMembers both return member IDs sorted by _order, but getMembers
 * joins the Entity table to leave out hidden entries. Links are removed one at a time or for a
 * whole container.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.Zone;
import com.veltanix.smarthome.commons.models.devices.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MemberDataSource extends AbstractDataSource {

    public MemberDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * indexOf gives the member's position in the container's entity list, so the third entity gets
     * order 2. A member not in the list gets -1, which is stored as is and sorts before every real
     * position.
     */
    public void create(long homeId, Entity member, Area container) {
        int order = container.getEntities().indexOf(member);

        create(homeId, member, container, order);
    }

    public void create(long homeId, Device member, Group container) {
        int order = container.indexOf(member);

        create(homeId, member, container, order);
    }

    public void create(long homeId, Area member, Zone container) {
        int order = container.getAreas().indexOf(member);

        create(homeId, member, container, order);
    }

    /**
     * One row per link. With CONFLICT_REPLACE, a row that breaks a uniqueness constraint of the
     * table replaces the one already stored instead of failing.
     */
    private void create(
            long homeId,
            Entity member,
            Entity container,
            int order
    ) {
        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("home_id", homeId);
        values.put("member_id", member.getId());
        values.put("container_id", container.getId());
        values.put("_order", order);

        // Insert entry in database
        db.insertWithOnConflict(
                "Member",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * For home 5 and container 9, the selection reads "Member.home_id IS 5 AND Member.container_id
     * IS 9 AND NOT hidden". The LEFT OUTER JOIN attaches each member's Entity row by home and
     * member ID. When hidden is NULL, NOT hidden is also NULL, so that row is dropped along with
     * rows where hidden is true.
     */
    public List<Long> getMembers(long homeId, long containerId) {
        // Create query
        String selection = String.format(
                Locale.US,
                "%s.%s IS %d AND %s.%s IS %d AND NOT %s",
                "Member",
                "home_id",
                homeId,
                "Member",
                "container_id",
                containerId,
                "hidden"
        );

        // Create table join
        String tables = String.format(
                Locale.US,
                "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Member",
                "Entity",
                "Member",
                "home_id",
                "Entity",
                "home_id",
                "Member",
                "member_id",
                "Entity",
                "entity_id"
        );

        // Create order
        String sortOrder = String.format(
                "%s ASC",
                "_order"
        );

        // A query builder is used because db.query accepts only a table name, while setTables
        // accepts the join expression.
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        Cursor cursor = queryBuilder.query(db, null,
                selection, null, null, null, sortOrder);

        List<Long> members = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Parse ID and add to list
            long id = parse(cursor);
            members.add(id);
        }

        // Close the cursor
        cursor.close();

        return members;
    }

    /**
     * Uses the same join and ordering as getMembers but adds no filter on hidden. The result
     * therefore lists every linked member ID of the container, hidden ones included.
     */
    public List<Long> getAllMembers(long homeId, long containerId) {
        // Create query
        String selection = String.format(
                Locale.US,
                "%s.%s IS %d AND %s.%s IS %d",
                "Member",
                "home_id",
                homeId,
                "Member",
                "container_id",
                containerId
        );

        // Create table join
        String tables = String.format(
                Locale.US,
                "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Member",
                "Entity",
                "Member",
                "home_id",
                "Entity",
                "home_id",
                "Member",
                "member_id",
                "Entity",
                "entity_id"
        );

        // Create order
        String sortOrder = String.format(
                "%s ASC",
                "_order"
        );

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        Cursor cursor = queryBuilder.query(db, null,
                selection, null, null, null, sortOrder);

        List<Long> members = new ArrayList<>();

        while (cursor.moveToNext()) {
            // Parse ID and add to list
            long id = parse(cursor);
            members.add(id);
        }

        // Close the cursor
        cursor.close();

        return members;
    }

    /**
     * Only member_id is read from the joined row, and it is returned as a plain long.
     */
    private long parse(Cursor cursor) {
        return cursor.getLong(
                cursor.getColumnIndexOrThrow("member_id"));
    }

    public void update(
            long homeId,
            Entity member,
            Area container
    ) {
        int order = container.getEntities().indexOf(member);

        update(homeId, member, container, order);
    }

    public void update(long homeId, Device member, Group container) {
        int order = container.indexOf(member);

        update(homeId, member, container, order);
    }

    public void update(long homeId, Area member, Zone container) {
        int order = container.getAreas().indexOf(member);

        update(homeId, member, container, order);
    }

    /**
     * The row is found by its current container_id and then given that same container_id again, so
     * in effect only _order changes. Moving a member to another container needs a delete followed
     * by a create. If no link matches, nothing is written.
     */
    private void update(
            long homeId,
            Entity member,
            Entity container,
            int order
    ) {
        // Create query
        String query = String.format(
                Locale.US,
                "%s IS %d AND %s IS %d AND %s IS %d",
                "home_id",
                homeId,
                "member_id",
                member.getId(),
                "container_id",
                container.getId()
        );

        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("container_id", container.getId());
        values.put("_order", order);

        // Update entry in database
        db.updateWithOnConflict(
                "Member",
                values,
                query,
                null,
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Removes the single link between this member and container within the home. The member's
     * other links are kept.
     */
    public void delete(
            long homeId,
            long memberId,
            long containerId
    ) {
        // Create query
        String query = String.format(
                Locale.US,
                "%s IS %d AND %s IS %d AND %s IS %d",
                "home_id",
                homeId,
                "member_id",
                memberId,
                "container_id",
                containerId
        );

        // Delete entry from database
        db.delete(
                "Member",
                query,
                null
        );
    }

    /**
     * Removes every membership row of the container in this home, whatever member each row points
     * to.
     */
    public void delete(long homeId, long containerId) {
        // Create query
        String query = String.format(
                Locale.US,
                "%s IS %d AND %s IS %d",
                "home_id",
                homeId,
                "container_id",
                containerId
        );

        // Delete entry from database
        db.delete(
                "Member",
                query,
                null
        );
    }
}
