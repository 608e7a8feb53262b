/*
 * Keeps scenes of a home in the Scene table and reads them back joined with the Entity table on
 * home_id, with scene_id matched to entity_id. create writes only the two key columns into Scene.
 * The name, versions, group and visibility that parseScene reads therefore come from the other
 * columns of the joined row. The three list queries share parseScenes and differ only in
 * selection: all scenes, non-hidden scenes, and scenes whose group_tag is 240.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.commons.models.Scene;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SceneDataSource extends EntityDataSource {

    public SceneDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * After the base class create, makes sure a Scene row exists for this pair of ids. db.insert
     * returns -1 when the row cannot be added, and the code then runs an update keyed on the same
     * ids.
     */
    public void create(long homeId, Scene scene) {
        super.create(homeId, scene);

        final ContentValues sceneValues = new ContentValues();
        sceneValues.put("scene_id", scene.getId());
        sceneValues.put("home_id", homeId);

        final long insertId = db.insert(
                "Scene",
                "null",
                sceneValues
        );

        // Row already exists: update it instead
        if (insertId == -1) {
            // Locale.ROOT keeps %d as plain ASCII digits. The update sets home_id and scene_id to
            // the very values it matches on, so a matching row keeps the same contents.
            final String whereClause = String.format(Locale.ROOT, "%s IS %d AND %s IS %d",
                    "home_id",
                    homeId,
                    "scene_id",
                    scene.getId()
            );

            db.update(
                    "Scene",
                    sceneValues,
                    whereClause,
                    null
            );
        }
    }

    /**
     * Returns the scene matching both ids, or null when none matches. The cursor is closed in
     * finally even if parseScene throws.
     */
    public Scene getScene(long homeId, long sceneId) {
        Scene scene = null;

        final String selection = String.format(Locale.ROOT, "%s.%s IS %d AND %s.%s IS %d",
                "Scene",
                "home_id",
                homeId,
                "Scene",
                "scene_id",
                sceneId
        );
        // Pairs each Scene row with the Entity row of the same home whose entity_id equals
        // scene_id. With a LEFT OUTER JOIN, a scene lacking that row is still returned with NULL
        // Entity columns.
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Scene",
                "Entity",
                "Entity",
                "home_id",
                "Scene",
                "home_id",
                "Entity",
                "entity_id",
                "Scene",
                "scene_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(
                    db,
                    null, // all columns
                    selection,
                    null,
                    null,
                    null,
                    null
            );

            if (cursor.moveToFirst()) {
                scene = parseScene(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return scene;
    }

    /**
     * Returns every scene of the home, hidden ones included, in no defined order.
     */
    public List<Scene> getScenes(long homeId) {
        final String selection = String.format(Locale.ROOT, "%s.%s IS %d",
                "Scene",
                "home_id",
                homeId
        );
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Scene",
                "Entity",
                "Entity",
                "home_id",
                "Scene",
                "home_id",
                "Entity",
                "entity_id",
                "Scene",
                "scene_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(
                    db,
                    null, // all columns
                    selection,
                    null,
                    null,
                    null,
                    null
            );

            return parseScenes(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * NOT hidden drops rows whose hidden value is nonzero. It also drops rows where that value is
     * NULL, because NOT NULL is not true.
     */
    public List<Scene> getVisibleScenes(long homeId) {
        final String selection = String.format(Locale.ROOT, "%s.%s IS %d AND NOT %s",
                "Scene",
                "home_id",
                homeId,
                "hidden"
        );
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Scene",
                "Entity",
                "Entity",
                "home_id",
                "Scene",
                "home_id",
                "Entity",
                "entity_id",
                "Scene",
                "scene_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(
                    db,
                    null, // all columns
                    selection,
                    null,
                    null,
                    null,
                    null
            );

            return parseScenes(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Selects only scenes whose group_tag equals 240.
     */
    public List<Scene> getSecurityScenes(long homeId) {
        final String selection = String.format(Locale.ROOT, "%s.%s IS %d AND %s IS %d",
                "Scene",
                "home_id",
                homeId,
                "group_tag",
                240
        );
        final String tables = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)",
                "Scene",
                "Entity",
                "Entity",
                "home_id",
                "Scene",
                "home_id",
                "Entity",
                "entity_id",
                "Scene",
                "scene_id"
        );

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tables);

        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(
                    db,
                    null, // all columns
                    selection,
                    null,
                    null,
                    null,
                    null
            );

            return parseScenes(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Starts before the first row, so each row is parsed once; an empty result gives an empty
     * list. Closing is left to the caller's finally block.
     */
    private List<Scene> parseScenes(Cursor cursor) {
        final List<Scene> scenes = new ArrayList<>();
        while (cursor.moveToNext()) {
            final Scene scene = parseScene(cursor);
            scenes.add(scene);
        }
        return scenes;
    }

    /**
     * Reads each column by name with getColumnIndexOrThrow, so it depends on the all-columns
     * projection the queries use. hidden and disabled are true only when the stored value is
     * exactly 1.
     */
    private Scene parseScene(Cursor cursor) {
        final long sceneId = cursor.getLong(cursor.getColumnIndexOrThrow(
                "scene_id"));
        final String name = cursor.getString(cursor.getColumnIndexOrThrow(
                "name"));
        final int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow(
                "data_version"));
        final int stateVersion = cursor.getInt(cursor.getColumnIndexOrThrow(
                "state_version"));

        final int groupTag = cursor.getInt(cursor.getColumnIndexOrThrow(
                "group_tag"));
        final int groupType = cursor.getInt(cursor.getColumnIndexOrThrow(
                "group_tag_type"));
        final boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow(
                "hidden")) == 1;
        final boolean disabled = cursor.getInt(cursor.getColumnIndexOrThrow(
                "disabled")) == 1;
        final int smdVersion = cursor.getInt(cursor.getColumnIndexOrThrow(
                "smd_version"));

        final Scene scene = new Scene();
        scene.setId(sceneId);
        scene.setName(name);
        scene.setDataVersion(dataVersion);
        scene.setStateVersion(stateVersion);
        scene.setGroupId(groupTag);
        scene.setGroupType(groupType);
        scene.setHidden(hidden);
        scene.setDisabledInUi(disabled);
        scene.setSmdVersion(smdVersion);

        return scene;
    }

    /**
     * Only the base class update runs. Nothing in the Scene table is changed here.
     */
    public void update(long homeId, Scene scene) {
        super.update(homeId, scene);
    }

}
