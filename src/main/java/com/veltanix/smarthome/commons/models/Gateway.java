/*
 * Models a home gateway identified by its MAC address, with its AES key, its LAN address while
 * reachable, product and version details, and a lock for exclusive communication. A static map
 * hands out one instance per normalised MAC string. Adapter, the network scan and the screens
 * therefore share and observe the same object until clearInstances empties the map. The kind of
 * gateway is derived by packing the MAC address into a number and finding the Kind block it falls
 * in.
 */
package com.veltanix.smarthome.commons.models;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.parsers.json.adapters.SimpleAdapter;
import com.veltanix.smarthome.commons.utils.Bytes;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Home gateway, known by its MAC address. getInstance keeps one instance per address, so every
 * screen and service observes the same object.
 */
public class Gateway extends SimpleObservable implements Serializable, Comparable<Gateway> {

    /**
     * MAC address that every gateway answers to, used by the network scan.
     */
    public static final byte[] BROADCAST_ADDRESS = {
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF
    };

    /**
     * Keyed by formatMacAddress output, so the same address written with different case or
     * separators finds one entry; every access locks on the map itself.
     */
    private static final Map<String, Gateway> instances = new HashMap<>();

    private byte[] macAddress;
    public byte[] aesKey;
    /**
     * Not serialised, so a gateway read back from a stream counts as not reachable by LAN until
     * the address is set again.
     */
    private transient InetAddress inetAddress;
    /**
     * Reentrant, so a thread that already holds it can lock again in nested calls.
     */
    private final ReentrantLock communicationLock = new ReentrantLock();
    private Settings settings = new Settings();

    private String productName;
    private String productNumber;
    private String serialNumber;
    private String articleNumber;
    private String firmwareVersion;
    private String bootloaderVersion;
    private String hardwareVersion;
    private String zigbeeVersion;
    private String deviceTypeVersion;

    public Gateway() {
    }

    public static Gateway getInstance(String macAddress) {
        return getInstance(parseMacAddress(macAddress));
    }

    public static Gateway getInstance(byte[] macAddress) {
        synchronized (instances) {
            // The address must not be null; formatting it here is what normalises the key.
            String key = formatMacAddress(macAddress);
            Gateway gateway = instances.get(key);
            if (gateway == null) {
                gateway = new Gateway();
                // A copy, so later changes to the caller's array cannot alter this gateway or make
                // it disagree with its key.
                gateway.macAddress = macAddress.clone();
                instances.put(key, gateway);
            }
            return gateway;
        }
    }

    /**
     * Later lookups build fresh instances; objects already handed out remain with whoever holds
     * them but are no longer shared with new callers.
     */
    public static void clearInstances() {
        synchronized (instances) {
            instances.clear();
        }
    }

    /**
     * Broadcast address of the Wi-Fi network the phone is on, from the DHCP info: the host bits of
     * the address set to one. Android gives address and netmask as little-endian ints, so the first
     * octet is the lowest byte; for example 192.168.1.20/24 gives 192.168.1.255.
     */
    public static InetAddress createBroadcastAddress() {
        WifiManager wifiManager = (WifiManager) ApplicationContext.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        int broadcast = (dhcpInfo.ipAddress & dhcpInfo.netmask) | ~dhcpInfo.netmask;
        byte[] octets = new byte[4];
        for (int i = 0; i < octets.length; i++) {
            // Shifting by 0, 8, 16 and 24 takes the lowest byte first, giving C0 A8 01 FF, i.e.
            // 192.168.1.255.
            octets[i] = (byte) (broadcast >> (i * 8));
        }
        try {
            return InetAddress.getByAddress(octets);
        } catch (UnknownHostException e) {
            // Four octets are always a valid address.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Accepts six hex pairs with ':', '-' or no separators; null gives null.
     */
    private static byte[] parseMacAddress(String text) {
        if (text == null) {
            return null;
        }
        // Separators are stripped first, so "00:12:A3:00:00:01" and "0012A3000001" yield the same
        // six bytes.
        String hex = text.replaceAll("[:-]", "");
        // Length is not checked: each two hex digits give one byte, an odd trailing digit is
        // ignored, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String formatMacAddress(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            // Masking with 0xFF keeps negative bytes from printing sign-extended, so 0xA3 prints
            // as A3.
            builder.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return builder.toString();
    }

    public byte[] getMacAddress() {
        return macAddress;
    }

    /**
     * Upper case pairs joined by colons, e.g. "00:12:A3:00:00:01"; null while no address is set.
     */
    public String getMacAddressString() {
        return macAddress == null ? null : formatMacAddress(macAddress);
    }

    /**
     * Does not touch the instance map, so an instance obtained from getInstance stays filed under
     * its old key.
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = parseMacAddress(macAddress);
    }

    public byte[] getAesKey() {
        return aesKey;
    }

    public void setAesKey(byte[] aesKey) {
        this.aesKey = aesKey;
    }

    /**
     * The address the gateway answered from on the local network; null while it is not reachable
     * there.
     */
    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    /**
     * Tells only whether an address was recorded, not whether the gateway answers now.
     */
    public boolean isAccessibleByLAN() {
        return inetAddress != null;
    }

    /**
     * Held while a message exchange with this gateway is in progress, so only one runs at a time.
     */
    public ReentrantLock getCommunicationLock() {
        return communicationLock;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public boolean isIcs2000() {
        return getKind() == Kind.ICS2000;
    }

    public boolean isSmartBridge() {
        return getKind() == Kind.SMART_BRIDGE;
    }

    public boolean isSmartBridgeOrIcs2000() {
        // True for any address from 0x0012A3000000 up to, but not including, 0x0012A3D00000, since
        // the two blocks are adjacent.
        return isSmartBridge() || isIcs2000();
    }

    public boolean isZ1() {
        return getKind() == Kind.Z1;
    }

    public boolean isZ1s() {
        return getKind() == Kind.Z1S;
    }

    /**
     * String resource naming the kind of gateway.
     */
    public int getResourceString() {
        // Read from the derived kind each time, so it follows any change to the MAC address.
        return getKind().resourceString;
    }

    /**
     * Without an address the kind is UNKNOWN, so every is... check returns false.
     */
    private Kind getKind() {
        if (macAddress == null) {
            return Kind.UNKNOWN;
        }
        long address = 0;
        for (byte b : macAddress) {
            // Packs the bytes in order with the first byte highest: 00:12:A3:D0:00:10 becomes
            // 0x0012A3D00010, which lies in the Z1 block.
            address = (address << 8) | (b & 0xFF);
        }
        return Kind.of(address);
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getBootloaderVersion() {
        return bootloaderVersion;
    }

    public void setBootloaderVersion(String bootloaderVersion) {
        this.bootloaderVersion = bootloaderVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getZigbeeVersion() {
        return zigbeeVersion;
    }

    public void setZigbeeVersion(String zigbeeVersion) {
        this.zigbeeVersion = zigbeeVersion;
    }

    public String getDeviceTypeVersion() {
        return deviceTypeVersion;
    }

    public void setDeviceTypeVersion(String deviceTypeVersion) {
        this.deviceTypeVersion = deviceTypeVersion;
    }

    @Override
    public int compareTo(Gateway gateway) {
        // Both gateways need an address; fixed-width upper-case hex makes string order match the
        // numeric order of the addresses.
        return getMacAddressString().compareTo(gateway.getMacAddressString());
    }

    @Override
    public String toString() {
        // For example "00:12:A3:00:00:01 (-)" when no LAN address is known.
        return String.format("%s (%s)", getMacAddressString(), inetAddress == null ? "-" : inetAddress.getHostAddress());
    }

    /**
     * The kind of a gateway follows from the block its MAC address lies in; bounds are half-open.
     */
    private enum Kind {
        ICS2000(0x0012A3000000L, 0x0012A3C00000L, R.string.gateway_type_ics_2000),
        SMART_BRIDGE(0x0012A3C00000L, 0x0012A3D00000L, R.string.gateway_type_smart_bridge),
        Z1(0x0012A3D00000L, 0x0012A3E00000L, R.string.gateway_type_z1),
        Z1S(0x0012A3E00000L, 0x0012A3F00000L, R.string.gateway_type_z1s),
        UNKNOWN(0, 0, R.string.gateway_type_unknown);

        private final long min;
        private final long max;
        private final int resourceString;

        Kind(long min, long max, int resourceString) {
            this.min = min;
            this.max = max;
            this.resourceString = resourceString;
        }

        /**
         * Checks the kinds in declaration order; UNKNOWN's range from 0 to 0 is empty, so it is
         * reached only as the fallback after the loop.
         */
        static Kind of(long macAddress) {
            for (Kind kind : values()) {
                if (macAddress >= kind.min && macAddress < kind.max) {
                    return kind;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Reads a gateway from a home entry of the cloud account: its MAC address under "mac" (hex,
     * with or without separators) and its AES key under "aes_key" (hex).
     */
    public static class Adapter extends SimpleAdapter implements JsonDeserializer<Gateway> {

        @Override
        public Gateway deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            // Goes through getInstance, so a gateway from the cloud is the same object as one met
            // elsewhere with that MAC, and its key is set on that shared object.
            Gateway gateway = getInstance(readString(object, "mac"));
            gateway.setAesKey(Bytes.hexStringToByteArray(readString(object, "aes_key")));
            return gateway;
        }
    }
}
