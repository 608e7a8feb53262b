// Stand-in part: one frame of the home gateway's message protocol, as the app's
// commons/models/messages/Message lays it out (37-byte header, big-endian, then the data, which is
// UTF-8 JSON or, with flag bit 1, a 16-byte IV and the JSON in AES/CBC/PKCS5Padding under the
// gateway's key). Used by the cloud stand-in for the commands it relays as hex and by the local
// gateway stand-in (Ics2000Gateway) for its datagrams.
package com.veltanix.smarthome.stubs;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class GatewayFrame {

    static final int HEADER_SIZE = 37;

    static final int ANNOUNCEMENT = 0x01;
    static final int ACKNOWLEDGE = 0x02;
    static final int NOT_ACKNOWLEDGE = 0x03;
    static final int REQUEST_NEXT_DATA_FRAME = 0x04;
    static final int REQUEST_LINK = 0x05;
    static final int CONTROL_ENTITY = 0x10;
    static final int CREATE_ENTITY = 0x11;
    static final int UPDATE_ENTITY = 0x12;
    static final int DELETE_ENTITY = 0x13;
    static final int UPDATE_ENTITY_NAME = 0x14;
    static final int UPDATE_DEVICES_IN_GROUP = 0x15;
    static final int LEARN = 0x16;
    static final int POLL_STATES = 0x17;
    static final int GET_USER_SETTINGS = 0x20;
    static final int SET_USER_SETTINGS = 0x21;
    static final int GET_DEVICE_INFO = 0x22;
    static final int ZIGBEE_PERMIT_JOIN = 0x30;
    static final int ZIGBEE_SCAN = 0x31;
    static final int ZIGBEE_GET_DEVICES = 0x32;
    static final int ZIGBEE_IDENTIFY = 0x33;
    static final int ZIGBEE_RESET = 0x34;
    static final int WIFI_GET_AP_LIST = 0x40;
    static final int WIFI_CONNECT_AP = 0x41;
    static final int WIFI_DISCONNECT_AP = 0x42;
    static final int WIFI_REMOVE_AP = 0x43;

    /** Data bytes one frame carries; longer data goes in segments. */
    static final int MAXIMUM_DATA_SIZE = 1024;

    private static final int FLAG_ENCRYPTED = 0x02;
    private static final int IV_SIZE = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    int frameNumber;
    int type;
    int flags;
    int errorCode;
    int segmentNumber;
    byte[] mac = new byte[6];
    long magic;
    /** global, settings, device state, device data, area data, rule state, rule data, scene data */
    int[] versions = new int[8];
    long entityId;
    byte[] data = new byte[0];

    static GatewayFrame parse(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        GatewayFrame frame = new GatewayFrame();
        frame.frameNumber = buffer.get() & 0xff;
        frame.type = buffer.get() & 0xff;
        frame.flags = buffer.get() & 0xff;
        frame.errorCode = buffer.get() & 0xff;
        frame.segmentNumber = buffer.get() & 0xff;
        buffer.get(frame.mac);
        frame.magic = buffer.getInt() & 0xffffffffL;
        for (int i = 0; i < frame.versions.length; i++) {
            frame.versions[i] = buffer.getShort() & 0xffff;
        }
        frame.entityId = buffer.getInt() & 0xffffffffL;
        frame.data = new byte[buffer.getShort() & 0xffff];
        buffer.get(frame.data);
        return frame;
    }

    byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE + data.length);
        buffer.put((byte) frameNumber).put((byte) type).put((byte) flags).put((byte) errorCode)
                .put((byte) segmentNumber).put(mac).putInt((int) magic);
        for (int version : versions) {
            buffer.putShort((short) version);
        }
        buffer.putInt((int) entityId).putShort((short) data.length).put(data);
        return buffer.array();
    }

    /**
     * An answer to this frame: the next frame number, the same gateway, type and entity, no data.
     */
    GatewayFrame reply(int type) {
        GatewayFrame reply = new GatewayFrame();
        reply.frameNumber = (frameNumber + 1) % 255;
        reply.type = type;
        reply.mac = mac.clone();
        reply.entityId = entityId;
        return reply;
    }

    /** How many segments the data needs: 1 when it fits one frame. */
    int segmentCount() {
        return Math.max(1, (data.length + MAXIMUM_DATA_SIZE - 1) / MAXIMUM_DATA_SIZE);
    }

    /**
     * A copy holding segment number (count .. 1) of the data: segment count holds its first bytes.
     */
    GatewayFrame segment(int number) {
        GatewayFrame segment = new GatewayFrame();
        segment.frameNumber = frameNumber;
        segment.type = type;
        segment.flags = flags;
        segment.errorCode = errorCode;
        segment.segmentNumber = number;
        segment.mac = mac;
        segment.magic = magic;
        segment.versions = versions;
        segment.entityId = entityId;
        int start = (segmentCount() - number) * MAXIMUM_DATA_SIZE;
        segment.data = Arrays.copyOfRange(data, start, Math.min(data.length, start + MAXIMUM_DATA_SIZE));
        return segment;
    }

    /**
     * The data as JSON text, decrypted with the key when the frame says it is encrypted; null when
     * it does not decrypt.
     */
    String json(byte[] key) {
        if ((flags & FLAG_ENCRYPTED) == 0) {
            return new String(data, StandardCharsets.UTF_8);
        }
        byte[] plain = decrypt(key, data);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Stores the JSON, encrypted under the key when there is one.
     */
    void setJson(String json, byte[] key) {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        if (key == null) {
            data = plain;
            flags &= ~FLAG_ENCRYPTED;
        } else {
            data = encrypt(key, plain);
            flags |= FLAG_ENCRYPTED;
        }
    }

    /** A fresh 16-byte IV followed by the AES/CBC/PKCS5Padding ciphertext. */
    static byte[] encrypt(byte[] key, byte[] plain) {
        try {
            byte[] iv = new byte[IV_SIZE];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] bytes = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
            System.arraycopy(encrypted, 0, bytes, IV_SIZE, encrypted.length);
            return bytes;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reverses encrypt; null for a wrong key or damaged data. */
    static byte[] decrypt(byte[] key, byte[] bytes) {
        if (key == null || bytes.length <= IV_SIZE) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Arrays.copyOf(bytes, IV_SIZE)));
            return cipher.doFinal(bytes, IV_SIZE, bytes.length - IV_SIZE);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** The six bytes of a MAC address written as hex pairs, with or without separators. */
    static byte[] mac(String text) {
        return hex(text.replaceAll("[:-]", ""));
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
