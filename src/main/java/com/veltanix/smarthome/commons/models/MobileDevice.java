/*
 * Keeps one process-wide record of this phone, keyed by an id computed from the build properties.
 * getInstance looks that id up in the mobile device table, inserts a row with an empty token when
 * none exists, and hands the cached object to every later caller, whose token can then be changed
 * through setToken.
 */
package com.veltanix.smarthome.commons.models;

import android.os.Build;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.database.dao.MobileDeviceDataSource;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

import java.util.UUID;

/**
 * A phone known to the cloud: its pseudo UUID and its push registration token.
 */
public class MobileDevice {

    /**
     * Shared by every caller once set; only getInstance assigns it, and it does so under the class
     * lock.
     */
    private static MobileDevice instance;

    private final String pseudoUUID;
    private String token;

    public MobileDevice(String pseudoUUID, String token) {
        this.pseudoUUID = pseudoUUID;
        this.token = token;
    }

    /**
     * This phone, read from the database, or created and stored there on first use.
     */
    public static synchronized MobileDevice getInstance() {
        if (instance == null) {
            MobileDeviceDataSource table = ApplicationContext.getInstance().getDatabase().getMobileDeviceTable();
            String uuid = getUuid().toString();
            instance = table.get(uuid);
            if (instance == null) {
                // A first run stores the phone with an empty token, so a row exists before any
                // token is known.
                instance = new MobileDevice(uuid, "");
                table.create(instance);
            }
        }
        return instance;
    }

    /**
     * Derived from the build properties only, so it stays the same for this phone across installs;
     * data encrypted with it can be read back as long as it does not change.
     */
    public static UUID getUuid() {
        String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    public String getPseudoUUID() {
        return pseudoUUID;
    }

    public String getToken() {
        return token;
    }

    /**
     * Changes only this field; the table row is not written here.
     */
    public void setToken(String token) {
        this.token = token;
    }
}
