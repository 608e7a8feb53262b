/*
 * Stores homes in the "Home" table and reads them back, with each row keyed by its home ID and
 * linked to an account ID and to a gateway by the gateway's MAC address string. create writes
 * every column, and both get overloads turn the first matching row into a Home through parse. The
 * two update overloads differ in scope: one rewrites all editable columns, while the other touches
 * only the magic number and the version counters. Rows are removed either by home ID or by gateway
 * MAC. All methods use the db handle inherited from AbstractDataSource.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Version;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Each method runs one statement on the inherited database and returns at once, closing any cursor
 * it opens before returning.
 */
public class HomeDataSource extends AbstractDataSource {

    public HomeDataSource(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The row's key columns come entirely from the caller: home_id from the home, user_id from the
     * account ID, and gateway_id from the gateway's MAC string. With CONFLICT_REPLACE, an insert
     * that breaks a uniqueness constraint of the table makes SQLite drop the conflicting row and
     * write this one, so calling create again for an existing home overwrites it instead of
     * failing.
     */
    public void create(
            Account account,
            Gateway gateway,
            Home home
    ) {
        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("home_id", home.getId());
        values.put("user_id", account.getID());
        // The MAC is stored as text in the same string form that get(String) and delete(Gateway)
        // later match against, so all three must use getMacAddressString.
        values.put("gateway_id", gateway.getMacAddressString());
        values.put("name", home.getName());
        values.put("city", home.getLocation().getCity());
        values.put("country", home.getLocation().getCountry());
        values.put("longitude", home.getLocation().getLongitude());
        values.put("latitude", home.getLocation().getLatitude());
        // The time zone is stored as its ID and read back through TimeZone.getTimeZone, which
        // returns GMT for names it does not recognise.
        values.put("timezone", home.getLocation().getTimezone().getID());
        values.put("cost_per_kwh", home.getCostPerKwh());
        // The magic number and the eight version counters below are the only columns that
        // update(long, long, Version) rewrites later.
        values.put("magic_number", home.getMagicNumber());
        values.put("global_version", home.getVersions().getGlobalVersion());
        values.put("settings_version", home.getVersions().getSettingsVersion());
        values.put("device_state_version", home.getVersions().getDeviceStateVersion());
        values.put("device_data_version", home.getVersions().getDeviceDataVersion());
        values.put("area_data_version", home.getVersions().getAreaDataVersion());
        values.put("rule_state_version", home.getVersions().getRuleStateVersion());
        values.put("rule_data_version", home.getVersions().getRuleDataVersion());
        values.put("scene_data_version", home.getVersions().getSceneDataVersion());

        // Insert home in database
        db.insertWithOnConflict(
                "Home",
                "null",
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Builds a literal condition such as "home_id IS 42", and Locale.US keeps the digits ASCII. In
     * SQLite, IS compares like = but treats two NULLs as equal. Returns null when no row matches.
     */
    public Home get(long homeId) {
        // Create query
        String query = String.format(
                Locale.US,
                "%s IS %d",
                "home_id",
                homeId
        );

        // Query database
        Cursor cursor = db.query(
                "Home",
                null,
                query,
                null,
                null,
                null,
                null
        );

        Home home = null;

        // moveToFirst returns false on an empty result, so home stays null. If several rows
        // matched, only the first is parsed.
        if (cursor.moveToFirst())
            home = parse(cursor);

        // Close cursor
        cursor.close();

        return home;
    }

    /**
     * Loads the home that belongs to a gateway
     *
     * @param gatewayMac the gateway's mac address
     * @return home or null if not found
     */
    public Home get(String gatewayMac) {
        // Create query
        String query = String.format(
                "%s IS ?",
                "gateway_id"
        );

        // Query database
        Cursor cursor = db.query(
                "Home",
                null,
                query,
                new String[]{ gatewayMac },
                null,
                null,
                null
        );

        // The MAC is passed as a bound argument, not spliced into the SQL text, so any characters
        // in it are matched literally. Only the first matching row is returned, even if several
        // homes share the gateway.
        Home home = null;

        if (cursor.moveToFirst())
            home = parse(cursor);

        // Close cursor
        cursor.close();

        return home;
    }

    /**
     * Reads every column by name, so column order in the table does not matter. A missing column
     * makes getColumnIndexOrThrow throw IllegalArgumentException. user_id and gateway_id are not
     * read, so the returned Home carries neither its account nor its gateway.
     */
    private Home parse(Cursor cursor) {
        long homeId = cursor.getLong(cursor.getColumnIndexOrThrow("home_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String city = cursor.getString(cursor.getColumnIndexOrThrow("city"));
        String country = cursor.getString(cursor.getColumnIndexOrThrow("country"));
        double longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
        double latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
        String timezone = cursor.getString(cursor.getColumnIndexOrThrow("timezone"));
        double costPerKwh = cursor.getDouble(cursor.getColumnIndexOrThrow("cost_per_kwh"));
        long magicNumber = cursor.getLong(cursor.getColumnIndexOrThrow("magic_number"));
        int globalVersion = cursor.getInt(cursor.getColumnIndexOrThrow("global_version"));
        int settingsVersion = cursor.getInt(cursor.getColumnIndexOrThrow("settings_version"));
        int deviceStateVersion = cursor.getInt(cursor.getColumnIndexOrThrow("device_state_version"));
        int deviceDataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("device_data_version"));
        int areaDataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("area_data_version"));
        int ruleStateVersion = cursor.getInt(cursor.getColumnIndexOrThrow("rule_state_version"));
        int ruleDataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("rule_data_version"));
        int sceneDataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("scene_data_version"));

        TimeZone tz = TimeZone.getTimeZone(timezone);

        // Create new home
        Home home = new Home();
        home.setId(homeId);
        home.setName(name);
        home.getLocation().setCity(city);
        home.getLocation().setCountry(country);
        home.getLocation().setLongitude(longitude);
        home.getLocation().setLatitude(latitude);
        home.getLocation().setTimezone(tz);
        home.setCostPerKwh(costPerKwh);
        home.setMagicNumber(magicNumber);
        home.getVersions().setGlobalVersion(globalVersion);
        home.getVersions().setSettingsVersion(settingsVersion);
        home.getVersions().setDeviceStateVersion(deviceStateVersion);
        home.getVersions().setDeviceDataVersion(deviceDataVersion);
        home.getVersions().setAreaDataVersion(areaDataVersion);
        home.getVersions().setRuleStateVersion(ruleStateVersion);
        home.getVersions().setRuleDataVersion(ruleDataVersion);
        home.getVersions().setSceneDataVersion(sceneDataVersion);

        return home;
    }

    /**
     * Rewrites every column except home_id, user_id and gateway_id, so the row keeps its owner and
     * gateway link. The row is located by the home's ID alone. If no row has that ID, the update
     * changes nothing and no error is raised.
     */
    public void update(Home home) {
        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("name", home.getName());
        values.put("city", home.getLocation().getCity());
        values.put("country", home.getLocation().getCountry());
        values.put("longitude", home.getLocation().getLongitude());
        values.put("latitude", home.getLocation().getLatitude());
        values.put("timezone", home.getLocation().getTimezone().getID());
        values.put("cost_per_kwh", home.getCostPerKwh());
        values.put("magic_number", home.getMagicNumber());
        values.put("global_version", home.getVersions().getGlobalVersion());
        values.put("settings_version", home.getVersions().getSettingsVersion());
        values.put("device_state_version", home.getVersions().getDeviceStateVersion());
        values.put("device_data_version", home.getVersions().getDeviceDataVersion());
        values.put("area_data_version", home.getVersions().getAreaDataVersion());
        values.put("rule_state_version", home.getVersions().getRuleStateVersion());
        values.put("rule_data_version", home.getVersions().getRuleDataVersion());
        values.put("scene_data_version", home.getVersions().getSceneDataVersion());

        // Create query
        String query = String.format(
                Locale.US,
                "%s IS %d",
                "home_id",
                home.getId()
        );

        // Update entry in database
        db.update(
                "Home",
                values,
                query,
                null
        );
    }

    /**
     * Used when only the sync state changes. For example, update(42, 7, v) sets magic_number to 7
     * and copies the eight counters from v into the row with home_id 42, leaving the name,
     * location and cost columns untouched.
     */
    public void update(long homeId, long magicNumber, Version version) {
        // Create new ContentValues and put data in it
        ContentValues values = new ContentValues();
        values.put("magic_number", magicNumber);
        values.put("global_version", version.getGlobalVersion());
        values.put("settings_version", version.getSettingsVersion());
        values.put("device_state_version", version.getDeviceStateVersion());
        values.put("device_data_version", version.getDeviceDataVersion());
        values.put("area_data_version", version.getAreaDataVersion());
        values.put("rule_state_version", version.getRuleStateVersion());
        values.put("rule_data_version", version.getRuleDataVersion());
        values.put("scene_data_version", version.getSceneDataVersion());

        // Create query
        String query = String.format(
                Locale.US,
                "%s IS %d",
                "home_id",
                homeId
        );

        // Update entry in database
        db.update(
                "Home",
                values,
                query,
                null
        );
    }

    /**
     * Only the home's ID is used to find the row; the other fields of the argument do not matter.
     */
    public void delete(Home home) {
        // Create query
        String query = String.format(
                Locale.US,
                "%s IS %d",
                "home_id",
                home.getId()
        );

        // Delete entry from database
        db.delete(
                "Home",
                query,
                null
        );
    }

    /**
     * Removes every Home row whose gateway_id equals this gateway's MAC string, which can be zero,
     * one or more rows.
     */
    public void delete(Gateway gateway) {
        // Create query
        String query = String.format(
                "%s IS ?",
                "gateway_id"
        );

        // Delete entry from database
        db.delete(
                "Home",
                query,
                new String[]{ gateway.getMacAddressString() }
        );
    }
}
