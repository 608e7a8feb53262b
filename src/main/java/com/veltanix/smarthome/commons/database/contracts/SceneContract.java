package com.veltanix.smarthome.commons.database.contracts;

/**
 * The scene entry describes the database entry for a specific scene.
 *
 * PRIMARY KEY (home_id, scene_id)
 *
 * home_id      integer     the session-unique ID for the home
 * scene_id     integer     the session-unique ID for the scene
 *
 * FOREIGN KEY (home_id, scene_id) REFERENCES Entity (home_id, entity_id)
 */
public final class SceneContract {
    /**
     * A scene row shares its key with an Entity row, so deleting that entity removes the scene
     * through the cascade.
     */
    public static final String SQL_CREATE_TABLE = String.format(
            "CREATE TABLE %s (" +
                    " %s INTEGER, " +
                    "%s INTEGER, " +
                    "PRIMARY KEY (%s, %s), " +
                    "FOREIGN KEY (%s, %s) REFERENCES %s (%s, %s) ON DELETE CASCADE)",
            SceneEntry.TABLE_NAME,
            SceneEntry.COLUMN_HOME_ID,
            SceneEntry.COLUMN_SCENE_ID,
            SceneEntry.COLUMN_HOME_ID,
            SceneEntry.COLUMN_SCENE_ID,
            SceneEntry.COLUMN_HOME_ID,
            SceneEntry.COLUMN_SCENE_ID,
            "Entity",
            "home_id",
            "entity_id");

    public static final String SQL_DELETE_TABLE =
            String.format("DROP TABLE IF EXISTS %s", SceneEntry.TABLE_NAME);


    //region Table content
    public static abstract class SceneEntry {
        public static final String TABLE_NAME = "Scene";

        public static final String COLUMN_HOME_ID = "home_id";
        public static final String COLUMN_SCENE_ID = "scene_id";
    }
    //endregion
}
