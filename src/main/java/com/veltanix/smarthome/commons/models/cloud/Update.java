/*
 * Carries one entity's record from the cloud: its id, plus a data part and a state part, each with
 * a version and decrypted JSON text. The nested Adapter, built with the gateway key, reads the
 * record through Gson and decrypts both parts with parseEncryptedData. It then passes the results
 * to the constructor, so Updates it makes hold plain text or null.
 */
package com.veltanix.smarthome.commons.models.cloud;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Cryptographer;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Locale;

/**
 * One entity as the cloud keeps it: its data and its state, each a JSON text with its own version.
 */
public class Update {

    private long entityId;
    private int dataVersion;
    private String dataJson;
    private int stateVersion;
    private String stateJson;

    public Update(long entityId, int dataVersion, String dataJson, int stateVersion, String stateJson) {
        this.entityId = entityId;
        this.dataVersion = dataVersion;
        this.dataJson = dataJson;
        this.stateVersion = stateVersion;
        this.stateJson = stateJson;
    }

    public long getEntityId() {
        return entityId;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * Null when the entity has no data or it could not be decrypted.
     */
    public String getDataJson() {
        return dataJson;
    }

    public int getStateVersion() {
        return stateVersion;
    }

    /**
     * Null when the entity has no state or it could not be decrypted.
     */
    public String getStateJson() {
        return stateJson;
    }

    @Override
    public String toString() {
        // Leaves out the JSON texts; Locale.US keeps the digits in ASCII whatever the phone's
        // language.
        return String.format(Locale.US, "Update %d (data %d, state %d)", entityId, dataVersion, stateVersion);
    }

    /**
     * Reads {"id", "version", "data", "status_version", "status"}, where data and status are Base64
     * texts of a 16-byte IV followed by the AES ciphertext, encrypted with the gateway's key.
     */
    public static class Adapter extends SimpleAdapter implements JsonDeserializer<Update> {

        private static final int IV_LENGTH = 16;

        /**
         * The same key decrypts both data and state of every record this adapter reads.
         */
        private final byte[] key;

        public Adapter(byte[] key) {
            this.key = key;
        }

        @Override
        public Update deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON null or array yields a null Update rather than an exception.
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject object = json.getAsJsonObject();

            // Data and state are decrypted separately, so one can be null while the other is read.
            return new Update(readLong(object, JSON_PROPERTY_ID),
                    readInt(object, JSON_PROPERTY_VERSION),
                    decrypt(readString(object, JSON_PROPERTY_DATA)),
                    readInt(object, JSON_PROPERTY_STATE_VERSION),
                    decrypt(readString(object, JSON_PROPERTY_STATE)));
        }

        private String decrypt(String text) {
            if (text == null) {
                return null;
            }
            // The Base64 text goes in as its UTF-8 bytes, and the decrypted bytes are read back as
            // UTF-8.
            byte[] data = parseEncryptedData(text.getBytes(StandardCharsets.UTF_8), key);
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        }

        /**
         * Decodes the Base64 text and decrypts it; returns null when it carries no payload beyond
         * the IV or does not decrypt with the key.
         */
        public static byte[] parseEncryptedData(byte[] base64, byte[] key) {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // A 16-byte IV with nothing after it, or anything shorter, gives null before
            // decryption is tried.
            if (bytes.length <= IV_LENGTH) {
                return null;
            }
            // For 48 decoded bytes, the IV is bytes 0 to 15 and the ciphertext is bytes 16 to 47.
            byte[] iv = Arrays.copyOf(bytes, IV_LENGTH);
            byte[] cipher = Arrays.copyOfRange(bytes, IV_LENGTH, bytes.length);
            return Cryptographer.decrypt(cipher, key, iv);
        }
    }
}
