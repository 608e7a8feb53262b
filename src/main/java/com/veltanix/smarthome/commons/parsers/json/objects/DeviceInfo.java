/*
 * Holds a device's identity and revision strings as read from a JSON document. parse hands the
 * text to a new Gson instance, which fills the private fields by the wire names in their
 * SerializedName annotations. The getters and setters then expose those fields.
 */
package com.veltanix.smarthome.commons.parsers.json.objects;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String, so a key missing from the input leaves its field null, and Gson ignores
 * keys that have no matching field.
 */
public class DeviceInfo {

    /**
     * These wire keys are upper-case abbreviations and must match exactly, because Gson compares
     * names case-sensitively.
     */
    @SerializedName("PN")
    private String productNumber;

    @SerializedName("SN")
    private String serialNumber;

    @SerializedName("MAC")
    private String macAddress;

    @SerializedName("article_number")
    private String articleNumber;

    /**
     * The three revision keys SW_revision, BTL_revision and HW_revision feed the firmware,
     * bootloader and hardware version fields.
     */
    @SerializedName("SW_revision")
    private String firmwareVersion;

    @SerializedName("BTL_revision")
    private String bootloaderVersion;

    @SerializedName("HW_revision")
    private String hardwareVersion;

    /**
     * The two Zigbee keys differ only by the "_secondary" infix, so each maps to its own field.
     */
    @SerializedName("ZigBee_firmware_version")
    private String zigbeeVersion;

    @SerializedName("ZigBee_firmware_secondary_version")
    private String zigbeeVersionSecondary;

    @SerializedName("device_type_version")
    private String deviceTypeVersion;

    @SerializedName("product_name")
    private String productName;

    /**
     * A fresh Gson is built on each call, so no configuration is shared between calls; null input
     * gives null and malformed JSON throws JsonSyntaxException.
     */
    public static DeviceInfo parse(String jsonString) {
        return new Gson().fromJson(jsonString, DeviceInfo.class);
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

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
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

    public String getZigbeeVersionSecondary() {
        return zigbeeVersionSecondary;
    }

    public void setZigbeeVersionSecondary(String zigbeeVersionSecondary) {
        this.zigbeeVersionSecondary = zigbeeVersionSecondary;
    }

    public String getDeviceTypeVersion() {
        return deviceTypeVersion;
    }

    public void setDeviceTypeVersion(String deviceTypeVersion) {
        this.deviceTypeVersion = deviceTypeVersion;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
