/*
 * Keeps links between an account's user id and the pseudo UUIDs of its mobile devices in the
 * Association table. create adds a pair, get lists one user's UUIDs, and delete removes one pair.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.MobileDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClientDataSource extends AbstractDataSource {
    public ClientDataSource(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Mode 5 is CONFLICT_REPLACE, so a pair that clashes with a unique key replaces the old row
     * instead of throwing.
     */
    public void create(Account account, MobileDevice mobileDevice) {
        ContentValues values = new ContentValues();
        values.put("uuid", mobileDevice.getPseudoUUID());
        values.put("user_id", Long.valueOf(account.getID()));
        this.db.insertWithOnConflict("Association", "null", values, 5);
    }

    /**
     * On an empty result, moveToFirst fails and isAfterLast is already true, so the list comes
     * back empty.
     */
    public List<String> get(Account account) {
        String where = String.format(Locale.ROOT, "%s IS %d", "user_id", Long.valueOf(account.getID()));
        Cursor result = this.db.query("Association", null, where, null, null, null, null);
        List<String> clients = new ArrayList<>();
        result.moveToFirst();
        while (!result.isAfterLast()) {
            String client = parse(result);
            clients.add(client);
            result.moveToNext();
        }
        result.close();
        return clients;
    }

    private String parse(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
    }

    /**
     * Both the uuid and the user must match, so the same device linked to another account is kept.
     */
    public void delete(Account account, MobileDevice mobileDevice) {
        // The uuid is bound as an argument instead of being written into the SQL text
        String where = String.format(Locale.ROOT, "%s IS ? AND %s IS %d", "uuid", "user_id", Long.valueOf(account.getID()));
        this.db.delete("Association", where, new String[]{String.valueOf(mobileDevice.getPseudoUUID())});
    }
}
