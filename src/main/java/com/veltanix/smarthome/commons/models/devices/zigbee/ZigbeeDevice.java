/*
 * Base model for the Zigbee device types. It stores the short id, profile, device id, end point,
 * function mask and special type as pairs of unsigned byte values at fixed positions of the info
 * list. Getters pass the two bytes to Bytes.toInt, and setters split a little-endian int.
 * getFunctionMask returns a fixed mask for the built-in light types and otherwise reads one from
 * the info list. getFunctions widens that mask back, and ZigbeeLight matches the result against
 * its state indices. ZigbeeComponentImpl turns the connection and identify indices into Actions
 * and Conditions on this device.
 */
package com.veltanix.smarthome.commons.models.devices.zigbee;

import android.content.Context;

import com.veltanix.smarthome.R;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.components.ZigbeeComponent;
import com.veltanix.smarthome.commons.models.conditions.Condition;
import com.veltanix.smarthome.commons.models.conditions.RelationalOperator;
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.ConnectOptionFactory;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Bytes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class ZigbeeDevice extends Device {

    /**
     * Number of low bits that the create*BitMask methods shift away and that getFunctions
     * restores. With 1, the lowest bit is not kept in the stored mask, and getFunctions always
     * sets it again.
     */
    public static final int FUNCTION_MASK_OFFSET = 1;

    public static final Long VALUE_OFFLINE = 0l;
    public static final Long VALUE_ONLINE = 1l;

    public static final int INDEX_NETWORK_CONNECTION = 0;
    public static final int INDEX_CLUSTER_IDENTIFY = 1;

    public static final int VALUE_IDENTIFY_DURATION = 3;

    /**
     * Each constructor creates this and registers it with addComponent. ZigbeeLight.setInfo keeps
     * it only while index 0 or 1 is among the functions.
     */
    protected ZigbeeComponent zigbeeComponent;

    public ZigbeeDevice() {
        super();

        zigbeeComponent = new ZigbeeComponentImpl();
        addComponent(zigbeeComponent);
    }

    /**
     * The copy constructor creates and adds a new component; a later setInfo may replace the
     * components.
     */
    protected ZigbeeDevice(ZigbeeDevice entity) {
        super(entity);

        zigbeeComponent = new ZigbeeComponentImpl();
        addComponent(zigbeeComponent);
    }

    public boolean isOffline() {
        // A missing (null) connection state gives false, so only an explicit 0 marks the device
        // offline.
        return VALUE_OFFLINE.equals(getState(INDEX_NETWORK_CONNECTION));
    }

    @Override
    public boolean isPaired() {
        // Both fields must be set: setDeviceId(0) alone makes this false, and so does a profile id
        // that Profiles resolves to null.
        return getProfile() != null && getDeviceId() != 0;
    }

    @Override
    public String getConnectIntroduction(Context context) {
        return context.getString(R.string.connect_zigbee_intro);
    }

    @Override
    public List<ConnectOption> getConnectOptions() {
        // Collections.singletonList is immutable, so callers cannot add options to the returned
        // list.
        ConnectOption option = ConnectOptionFactory.createConnectZigbeeWithoutShortId();
        option.setMessage(R.string.please_wait);

        return Collections.singletonList(option);
    }

    // Short Id

    public int getShortId() {
        List<Integer> info = getInfo();
        // The (int) unboxes the Integer, so a null entry throws NullPointerException. The (byte)
        // keeps only the low 8 bits. The list must hold at least two entries.
        return Bytes.toInt((byte) (int) info.get(0), (byte) (int) info.get(1));
    }

    public void setShortId(int shortId) {
        // Only the two lowest bytes are stored and higher bits are dropped. With little-endian
        // order, setShortId(0x1234) writes 0x34 (52) at position 0 and 0x12 (18) at position 1.
        // The & 0xFF turns each signed byte back into 0..255.
        byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(shortId).array();

        List<Integer> info = getInfo();
        info.set(0, bytes[0] & 0xFF);
        info.set(1, bytes[1] & 0xFF);
    }

    public Profile getProfile() {
        List<Integer> info = getInfo();
        return Profiles.getProfile(Bytes.toInt((byte) (int) info.get(2), (byte) (int) info.get(3)));
    }

    public void setProfile(Profile profile) {
        byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(
            profile == null ? 0 : profile.getId()).array();

        List<Integer> info = getInfo();
        info.set(2, bytes[0] & 0xFF);
        info.set(3, bytes[1] & 0xFF);
    }

    public int getDeviceId() {
        List<Integer> info = getInfo();
        return Bytes.toInt((byte) (int) info.get(4), (byte) (int) info.get(5));
    }

    public void setDeviceId(int deviceId) {
        byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(deviceId).array();

        List<Integer> info = getInfo();
        info.set(4, bytes[0] & 0xFF);
        info.set(5, bytes[1] & 0xFF);
    }

    public int getEndPoint() {
        List<Integer> info = getInfo();
        return Bytes.toInt((byte) (int) info.get(6), (byte) (int) info.get(7));
    }

    public void setEndPoint(int endPoint) {
        byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(endPoint).array();

        List<Integer> info = getInfo();
        info.set(6, bytes[0] & 0xFF);
        info.set(7, bytes[1] & 0xFF);
    }

    // Functions

    public Set<Integer> getFunctions() {
        // Shifts the mask left by one and ORs in (2^1)-1 = 1. For example, a stored mask of 7
        // becomes 15 before Bytes.toIntegerSet turns it into a set with the limit 17.
        return Bytes.toIntegerSet((getFunctionMask() << FUNCTION_MASK_OFFSET) | (((int) Math.pow(2, FUNCTION_MASK_OFFSET)) - 1), 17);
    }

    public int getFunctionMask() {
        // The built-in light types ignore info positions 12 and 13 and use the masks below. Every
        // other type reads its mask from those two bytes, so the list then needs at least 14
        // entries.
        switch (getDeviceType()) {
            case ZIGBEE_RGB:
                return createZigbeeRgbBitMask();
            case ZIGBEE_TUNABLE:
                return createZigbeeTunableBitMask();
            case ZIGBEE_DIMMER:
            case ZIGBEE_BUILT_IN_DIMMER:
                return createZigbeeDimmerBitMask();
            case ZIGBEE_SWITCH:
            case ZIGBEE_BUILT_IN_SWITCH:
                return createZigbeeSwitchBitMask();
            default:
                List<Integer> info = getInfo();
                return Bytes.toInt((byte) (int) info.get(12), (byte) (int) info.get(13));
        }
    }

    // Special Device Type

    public int getSpecialDeviceTypeId() {
        List<Integer> info = getInfo();
        return Bytes.toInt((byte) (int) info.get(14), (byte) (int) info.get(15));
    }

    public void setSpecialDeviceType(int specialDeviceType) {
        byte[] bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(specialDeviceType).array();

        List<Integer> info = getInfo();
        info.set(14, bytes[0] & 0xFF);
        info.set(15, bytes[1] & 0xFF);
    }

    // Components

    public static int createZigbeeSwitchBitMask() {
        // The index lists match ZigbeeLight's state indices. Switch ends at 3 (on/off), dimmer
        // adds 4 (dim), tunable adds 9 (color temperature) and 10 (color pointer), and RGB covers
        // 0 to 12. Each mask is shifted right to the stored form that getFunctions expects.
        return Bytes.toBitMask(com.veltanix.smarthome.commons.utils.Collections.set(new Integer[]{0, 1, 2, 3})) >> FUNCTION_MASK_OFFSET;
    }

    public static int createZigbeeDimmerBitMask() {
        return Bytes.toBitMask(com.veltanix.smarthome.commons.utils.Collections.set(new Integer[]{0, 1, 2, 3, 4})) >> FUNCTION_MASK_OFFSET;
    }

    public static int createZigbeeTunableBitMask() {
        return Bytes.toBitMask(com.veltanix.smarthome.commons.utils.Collections.set(new Integer[]{0, 1, 2, 3, 4, 9, 10})) >> FUNCTION_MASK_OFFSET;
    }

    public static int createZigbeeRgbBitMask() {
        return Bytes.toBitMask(com.veltanix.smarthome.commons.utils.Collections.set(new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12})) >> FUNCTION_MASK_OFFSET;
    }

    public class ZigbeeComponentImpl implements ZigbeeComponent {

        @Override
        public Action identify() {
            return new Action(ZigbeeDevice.this, INDEX_CLUSTER_IDENTIFY, (long) VALUE_IDENTIFY_DURATION);
        }

        @Override
        public Condition isConnected() {
            return new Condition(ZigbeeDevice.this, INDEX_NETWORK_CONNECTION, RelationalOperator.EQUAL, VALUE_ONLINE);
        }

        @Override
        public Condition isBeingConnected() {
            // Same target and value as isConnected; the two differ only in the operator, EQUAL_
            // instead of EQUAL. isBeingDisconnected mirrors isDisconnected in the same way.
            return new Condition(ZigbeeDevice.this, INDEX_NETWORK_CONNECTION, RelationalOperator.EQUAL_, VALUE_ONLINE);
        }

        @Override
        public Condition isDisconnected() {
            return new Condition(ZigbeeDevice.this, INDEX_NETWORK_CONNECTION, RelationalOperator.EQUAL, VALUE_OFFLINE);
        }

        @Override
        public Condition isBeingDisconnected() {
            return new Condition(ZigbeeDevice.this, INDEX_NETWORK_CONNECTION, RelationalOperator.EQUAL_, VALUE_OFFLINE);
        }
    }
}
