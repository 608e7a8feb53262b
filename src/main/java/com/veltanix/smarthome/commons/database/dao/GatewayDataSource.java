/*
 * Stores gateways in the Gateway table keyed by MAC address. The gateway's AES key is kept
 * encrypted under a key built from the mobile device's UUID. create encrypts the key and writes
 * the row. parse, used by every get overload, splits the stored blob into IV and ciphertext and
 * decrypts it with a key rebuilt from the same UUID, so writes and reads must see the same
 * MobileDevice.getUuid value. Lookups go by MAC address, or through a join with Home on gateway_id
 * to find a home's gateway or an account's gateways.
 */
package com.veltanix.smarthome.commons.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.MobileDevice;
import com.veltanix.smarthome.commons.models.settings.LedsState;
import com.veltanix.smarthome.commons.utils.Bytes;
import com.veltanix.smarthome.commons.utils.Cryptographer;
import com.veltanix.smarthome.commons.utils.UuidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GatewayDataSource extends AbstractDataSource {

	public GatewayDataSource(SQLiteDatabase database) {
        super(database);
    }
	
	public void create(Gateway gateway) {
        // encrypt fills in the cipher's fresh IV, which is stored in front of the ciphertext; parse
        // reads the first 16 bytes back as the IV, so this length must match there.
        byte[] initialVector = new byte[16];
        // parse rebuilds this key in the same way, from the device UUID, to decrypt the stored
        // blob.
        byte[] encrpytionKey = UuidUtils.uuidToBytes(MobileDevice.getUuid());
        byte[] encryptedAesKey = Cryptographer.encrypt(gateway.getAesKey(), encrpytionKey, initialVector);
        // Stored as the IV followed by the encrypted key
        byte[] encrpytionData = Bytes.concatenate(initialVector, encryptedAesKey);

        ContentValues values = new ContentValues();
		values.put("mac_address", gateway.getMacAddressString());
		values.put("version", gateway.getFirmwareVersion());
		values.put("aes_key", encrpytionData);
		// The LED state is stored as its toString text, or as SQL NULL when it is unset; parse
		// passes that text back to LedsState.parse.
		values.put(
				"leds",
				(gateway.getSettings().getLedState() == null ? null
						: gateway.getSettings().getLedState().toString()));

		db.insertWithOnConflict("Gateway", "null", values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public Gateway get(String macAddress) {
        // The MAC address is bound as a selection argument instead of being formatted into the
        // SQL. When no row matches, the method returns null.
        String selection = String.format("%s IS ?", "mac_address");
        String[] selectionArgs = { macAddress };
		Cursor cursor = db.query("Gateway", null, selection, selectionArgs, null, null, null);
        Gateway gateway = null;

        if (cursor.moveToFirst()) {
            gateway = parse(cursor);
        }
        cursor.close();

        return gateway;
	}

    public Gateway get(long homeId) {
        String selection = String.format("%s IS %s", "home_id", homeId);
        // The left outer join keeps every Gateway row and fills the Home columns with NULL when no
        // home points at it. The home_id filter then keeps only gateways that a home refers to.
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s)",
                "Gateway", "Home",
                "Gateway", "mac_address",
                "Home", "gateway_id");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(table);
        // Rows are sorted by mac_address, so if several gateways match the home, moveToFirst picks
        // the lowest MAC address.
        Cursor cursor = queryBuilder.query(db, null, selection, null, null, null, "mac_address");
        Gateway gateway = null;

        if (cursor.moveToFirst()) {
            gateway = parse(cursor);
        }
        cursor.close();

        return gateway;
    }

    public List<Gateway> get(Account user) {
        // %2$s inserts the column name gateway_id, not a value. For user 7 this gives "mac_address
        // IS gateway_id AND user_id IS 7", which drops gateways that no home links to. The result
        // is an empty list when nothing matches.
        String selection = String.format(Locale.US, "%1$s IS %2$s AND %3$s IS %4$d",
                "mac_address", "gateway_id",
                "user_id", user.getID());
        String table = String.format("%s LEFT OUTER JOIN %s ON (%s.%s IS %s.%s)",
                "Gateway", "Home",
                "Gateway", "mac_address",
                "Home", "gateway_id");

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(table);
        Cursor cursor = queryBuilder.query(db, null, selection, null, null, null, "mac_address");
        List<Gateway> gateways = new ArrayList<>();

        while (cursor.moveToNext()) {
            gateways.add(parse(cursor));
        }
        cursor.close();

        return gateways;
    }

    private Gateway parse(Cursor cursor) {
        String macAddress = cursor.getString(cursor.getColumnIndexOrThrow("mac_address"));
        String firmwareVersion = cursor.getString(cursor.getColumnIndexOrThrow("version"));
        byte[] encrpytionData = cursor.getBlob(cursor.getColumnIndexOrThrow("aes_key"));
        String leds = cursor.getString(cursor.getColumnIndexOrThrow("leds"));

        byte[] encrpytionKey = UuidUtils.uuidToBytes(MobileDevice.getUuid());
        // The first 16 bytes are the IV and the rest is ciphertext. A 48-byte blob, for example,
        // splits into a 16-byte IV and 32 bytes of encrypted key.
        byte[] initialVector = Arrays.copyOf(encrpytionData, 16);
        byte[] encryptedAesKey = Arrays.copyOfRange(encrpytionData, initialVector.length, encrpytionData.length);
        byte[] aesKey = Cryptographer.decrypt(encryptedAesKey, encrpytionKey, initialVector);

        Gateway gateway = Gateway.getInstance(macAddress);
        gateway.setFirmwareVersion(firmwareVersion);
        gateway.setAesKey(aesKey);
        gateway.getSettings().setLedState(LedsState.parse(leds));
        return gateway;
    }

    /**
     * Only the firmware version is rewritten; the stored AES key and LED state are left as they
     * are.
     */
    public void update(Gateway gateway) {
        ContentValues values = new ContentValues();
        values.put("version", gateway.getFirmwareVersion());

        String clause = String.format("%s IS ?", "mac_address");
        String[] args = { gateway.getMacAddressString() };
        db.update("Gateway", values, clause, args);
    }

	public boolean delete(Gateway gateway) {
        String clause = String.format("%s IS ?", "mac_address");
        String[] args = { gateway.getMacAddressString() };
		// Returns true only when exactly one row was deleted. An unknown MAC address deletes
		// nothing and gives false.
		return db.delete("Gateway", clause, args) == 1;
	}
}
