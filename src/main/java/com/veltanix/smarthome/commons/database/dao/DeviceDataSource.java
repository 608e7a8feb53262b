/*
 * Stores and loads the devices of a home. create writes the entity part through the parent class,
 * then a Device row with the device id and its type code. Reads join Device to Entity on home_id
 * and device_id. Area queries also join Member on the entity id, filter by container_id and sort
 * by _order. parse turns a joined row into a Device built from the stored type and decodes the
 * info and groups columns from JSON lists with Gson.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.Devices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceDataSource extends EntityDataSource {
    public DeviceDataSource(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Mode 5 is CONFLICT_REPLACE. The type code is stored because parse needs it to choose which
     * Device to build.
     */
    public void create(long homeId, Device device) {
        super.create(homeId, device);
        ContentValues values = new ContentValues();
        values.put("home_id", Long.valueOf(homeId));
        values.put("device_id", Long.valueOf(device.getId()));
        values.put("type", Integer.valueOf(device.getType()));
        this.db.insertWithOnConflict("Device", "null", values, 5);
    }

    /**
     * Returns null when no Device row matches, and only the first row is used. A missing Entity
     * row still yields the Device row, with NULL Entity columns.
     */
    public Device getDevice(long homeId, long deviceId) {
        Device device = null;
        String where = String.format(Locale.US, "%s.%s IS %d AND %s.%s IS %d", "Device", "home_id", Long.valueOf(homeId), "Device", "device_id", Long.valueOf(deviceId));
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Device", "Entity", "Entity", "home_id", "Device", "home_id", "Entity", "entity_id", "Device", "device_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = builder.query(this.db, null, where, null, null, null, null);
        if (result.moveToFirst()) {
            device = parse(result);
        }
        result.close();
        return device;
    }

    /**
     * Returns every device of the home, hidden ones included, in no declared order.
     */
    public List<Device> getDevices(long homeId) {
        String where = String.format(Locale.US, "%s.%s IS %d", "Device", "home_id", Long.valueOf(homeId));
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Device", "Entity", "Entity", "home_id", "Device", "home_id", "Entity", "entity_id", "Device", "device_id");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = builder.query(this.db, null, where, null, null, null, null);
        List<Device> devices = new ArrayList<>();
        while (result.moveToNext()) {
            Device device = parse(result);
            devices.add(device);
        }
        result.close();
        return devices;
    }

    /**
     * Returns devices whose Member row has this container id, sorted by _order ascending; members
     * stored with orders 2, 0, 1 come back as 0, 1, 2. With no Entity row, hidden is NULL and NOT
     * hidden is not true, so such a device is left out.
     */
    public List<Device> getVisibleDevicesInArea(long homeId, long areaId) {
        String where = String.format(Locale.US, "%s.%s IS %d AND %s IS %d AND NOT %s", "Device", "home_id", Long.valueOf(homeId), "container_id", Long.valueOf(areaId), "hidden");
        String table = String.format(Locale.US, "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Device", "Entity", "Entity", "home_id", "Device", "home_id", "Entity", "entity_id", "Device", "device_id", "Member", "Entity", "home_id", "Member", "home_id", "Entity", "entity_id", "Member", "member_id");
        String orderBy = String.format("%s ASC", "_order");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = builder.query(this.db, null, where, null, null, null, orderBy);
        List<Device> devices = new ArrayList<>();
        while (result.moveToNext()) {
            Device device = parse(result);
            devices.add(device);
        }
        result.close();
        return devices;
    }

    /**
     * Uses the same join and sort as getVisibleDevicesInArea but has no hidden test, so hidden
     * devices are included.
     */
    public List<Device> getDevices(long homeId, long areaId) {
        String where = String.format(Locale.US, "%s.%s IS %d AND %s IS %d", "Device", "home_id", Long.valueOf(homeId), "container_id", Long.valueOf(areaId));
        String table = String.format(Locale.US, "%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)LEFT OUTER JOIN %s ON (%s.%s IS %s.%s AND %s.%s IS %s.%s)", "Device", "Entity", "Entity", "home_id", "Device", "home_id", "Entity", "entity_id", "Device", "device_id", "Member", "Entity", "home_id", "Member", "home_id", "Entity", "entity_id", "Member", "member_id");
        String orderBy = String.format("%s ASC", "_order");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        Cursor result = builder.query(this.db, null, where, null, null, null, orderBy);
        List<Device> devices = new ArrayList<>();
        while (result.moveToNext()) {
            Device device = parse(result);
            devices.add(device);
        }
        result.close();
        return devices;
    }

    /**
     * Reads every column the joined query must supply; getColumnIndexOrThrow throws for any that
     * is missing. The hidden and disabled flags are true only for the value 1.
     */
    private Device parse(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("device_id"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        int dataVersion = cursor.getInt(cursor.getColumnIndexOrThrow("data_version"));
        int stateVersion = cursor.getInt(cursor.getColumnIndexOrThrow("state_version"));
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        String infoJSON = cursor.getString(cursor.getColumnIndexOrThrow("info"));
        int groupTag = cursor.getInt(cursor.getColumnIndexOrThrow("group_tag"));
        int groupTagType = cursor.getInt(cursor.getColumnIndexOrThrow("group_tag_type"));
        // A NULL group_capacity is kept as null rather than turned into a number, so no maximum
        // group size is set.
        Integer groupCapacity = cursor.isNull(cursor.getColumnIndex("group_capacity")) ? null : Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("group_capacity")));
        String groupsJSON = cursor.getString(cursor.getColumnIndexOrThrow("groups"));
        boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) == 1;
        boolean disabled = cursor.getInt(cursor.getColumnIndexOrThrow("disabled")) == 1;
        int smdVersion = cursor.getInt(cursor.getColumnIndexOrThrow("smd_version"));
        long ieeeAddress = cursor.getLong(cursor.getColumnIndexOrThrow("ieee_address"));
        // The anonymous TypeToken subclasses keep the generic element type that List.class would
        // lose. For example, the text [3,7] decodes to Integers 3 and 7 for info and to Longs for
        // groups. A NULL column makes fromJson return null, so the list is null.
        Gson gson = new Gson();
        Type type2 = new TypeToken<List<Integer>>() {
        }.getType();
        List<Integer> info = (List) gson.fromJson(infoJSON, type2);
        Gson gson2 = new Gson();
        Type type3 = new TypeToken<List<Long>>() {
        }.getType();
        List<Long> groups = (List) gson2.fromJson(groupsJSON, type3);
        // The object's class follows the stored type code, so the type written by create decides
        // what kind of Device this row comes back as.
        Device device = Devices.createDevice(type);
        device.setId(id);
        device.setName(name);
        device.setDataVersion(dataVersion);
        device.setStateVersion(stateVersion);
        device.setInfo(info);
        device.setGroupId(groupTag);
        device.setGroupType(groupTagType);
        device.setMaximumGroupSize(groupCapacity);
        device.setGroups(groups);
        device.setHidden(hidden);
        device.setDisabledInUi(disabled);
        device.setSmdVersion(smdVersion);
        device.setIeeeAddress(ieeeAddress);
        return device;
    }
}
