/*
 * Holds one gateway protocol frame and converts it between fields and bytes: the byte constructor
 * parses a received frame, and toBytes writes one to send. Senders fill the header through setters
 * and then call setData, which looks up the key of the gateway named by the MAC address and
 * encrypts when one exists; getDataAsJson reverses this on receipt. Data longer than one frame is
 * cut with getSegmentCount and getSegment, and a receiver joins arriving segments with append
 * before reading the JSON. setMagicNumber reads the current home from the application context.
 */
package com.veltanix.smarthome.commons.models.messages;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.exceptions.MessageDataTooBigException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Version;
import com.veltanix.smarthome.commons.utils.Cryptographer;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

/*
 * Frame layout (one UDP datagram, or the hex "command" of a cloud relay); numbers are unsigned
 * big-endian, the header is 37 bytes, a frame carries at most 1024 data bytes (37 + 1024 fits the
 * 1067-byte receive buffer).
 *
 *  offset size field
 *   0      1   frame number, 0..254; a reply carries the frame number it answers + 1 (mod 255)
 *   1      1   message type, see MessageType codes
 *   2      1   flags: bit 0 busy (gateway busy, send again), bit 1 data encrypted
 *   3      1   error code, 0 unless the gateway refuses (NOT_ACKNOWLEDGE)
 *   4      1   segment number: 0 for a single frame; data longer than 1024 bytes is cut in N
 *              segments numbered N, N-1 .. 1, each sent after the receiver asks for it with
 *              REQUEST_NEXT_DATA_FRAME (segment number = the one wanted); segment 1 is acknowledged
 *   5      6   gateway MAC address (FF:FF:FF:FF:FF:FF in a broadcast announcement)
 *  11      4   magic number of the home's data set on the gateway
 *  15     16   versions, 8 x 2 bytes: global, settings, device state, device data, area data,
 *              rule state, rule data, scene data
 *  31      4   entity id (a temporary id when creating; the new id in the acknowledgement)
 *  35      2   data length L (of this frame)
 *  37      L   data: UTF-8 JSON, or when flag bit 1 is set a 16-byte IV followed by the JSON
 *              encrypted with AES/CBC/PKCS5Padding under the gateway's AES key; a segmented
 *              message is split after encryption
 *
 * Every message but an acknowledgement is answered: ANNOUNCEMENT and commands with ACKNOWLEDGE
 * (gateway MAC, magic number, versions after the change, entity id) or NOT_ACKNOWLEDGE (error
 * code), a request type (MessageType.isRequest) with a message of its own type holding the data.
 * Messages the gateway starts (CONTROL_, CREATE_, UPDATE_, DELETE_ENTITY) go to the port the
 * announcements came from and are acknowledged by the app.
 */
public class Message {

    /**
     * The fixed fields add up to 1+1+1+1+1+6+4+16+4+2 = 37 bytes, which is the offset where data
     * begins.
     */
    public static final int HEADER_SIZE = 37;
    public static final int MAXIMUM_DATA_SIZE = 1024;
    /**
     * The segment number is a single byte, so one message's data is capped at 255 × 1024 = 261120
     * bytes; setData enforces this limit.
     */
    public static final int MAXIMUM_SEGMENTS = 255;

    /**
     * Bit masks within the flags byte; toBytes builds the byte from them and the parser tests
     * against them.
     */
    private static final int FLAG_BUSY = 0x01;
    private static final int FLAG_ENCRYPTED = 0x02;
    private static final int IV_SIZE = 16;

    private int frameNumber;
    private MessageType type;
    private boolean busy;
    private boolean encrypted;
    private int errorCode;
    private int segmentNumber;
    /**
     * Six zero bytes until set. setData and getDataAsJson look up the gateway key by this array.
     */
    private byte[] macAddress = new byte[6];
    private long magicNumber;
    private Version versions = new Version();
    private long entityId;
    /**
     * Starts empty rather than null, so size, toBytes, getSegmentCount and append all work on a
     * message without data.
     */
    private byte[] data = new byte[0];
    private long entityTrackerID;

    public Message() {
    }

    /**
     * Parses a frame; bytes after the data length given in the header are ignored.
     */
    public Message(byte[] bytes) {
        // ByteBuffer is big-endian by default, which matches the wire order. Each read advances
        // the position, so the reads below must stay in layout order.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // Masking reads each byte as unsigned, so 0xFE gives 254 instead of -2.
        frameNumber = buffer.get() & 0xff;
        // An unknown code leaves the type null.
        type = MessageType.valueOf(buffer.get() & 0xff);
        int flags = buffer.get() & 0xff;
        busy = (flags & FLAG_BUSY) != 0;
        encrypted = (flags & FLAG_ENCRYPTED) != 0;
        errorCode = buffer.get() & 0xff;
        segmentNumber = buffer.get() & 0xff;
        buffer.get(macAddress);
        // Widened to long so that 0xFFFFFFFF reads as 4294967295 instead of -1; the entity id
        // below is read the same way.
        magicNumber = buffer.getInt() & 0xffffffffL;
        versions.setGlobalVersion(buffer.getShort() & 0xffff);
        versions.setSettingsVersion(buffer.getShort() & 0xffff);
        versions.setDeviceStateVersion(buffer.getShort() & 0xffff);
        versions.setDeviceDataVersion(buffer.getShort() & 0xffff);
        versions.setAreaDataVersion(buffer.getShort() & 0xffff);
        versions.setRuleStateVersion(buffer.getShort() & 0xffff);
        versions.setRuleDataVersion(buffer.getShort() & 0xffff);
        versions.setSceneDataVersion(buffer.getShort() & 0xffff);
        entityId = buffer.getInt() & 0xffffffffL;
        // Reads exactly the announced length. A buffer shorter than header plus that length makes
        // get throw BufferUnderflowException.
        data = new byte[buffer.getShort() & 0xffff];
        buffer.get(data);
    }

    public byte[] toBytes() {
        // Sized to exactly header plus data, so array returns the whole frame with no trailing
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.put((byte) frameNumber);
        buffer.put((byte) type.getCode());
        // Merges the two booleans into one byte: busy and encrypted together give 0x03.
        buffer.put((byte) ((busy ? FLAG_BUSY : 0) | (encrypted ? FLAG_ENCRYPTED : 0)));
        buffer.put((byte) errorCode);
        buffer.put((byte) segmentNumber);
        buffer.put(macAddress);
        // The casts keep only the low bytes, so a value beyond a field's range is cut. For
        // example, magic number 4294967295 is written as FF FF FF FF.
        buffer.putInt((int) magicNumber);
        buffer.putShort((short) versions.getGlobalVersion());
        buffer.putShort((short) versions.getSettingsVersion());
        buffer.putShort((short) versions.getDeviceStateVersion());
        buffer.putShort((short) versions.getDeviceDataVersion());
        buffer.putShort((short) versions.getAreaDataVersion());
        buffer.putShort((short) versions.getRuleStateVersion());
        buffer.putShort((short) versions.getRuleDataVersion());
        buffer.putShort((short) versions.getSceneDataVersion());
        buffer.putInt((int) entityId);
        buffer.putShort((short) data.length);
        buffer.put(data);
        return buffer.array();
    }

    public int size() {
        return HEADER_SIZE + data.length;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public Message setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
        return this;
    }

    public int getSegmentNumber() {
        return segmentNumber;
    }

    public void setSegmentNumber(int segmentNumber) {
        this.segmentNumber = segmentNumber;
    }

    public int getSegmentCount() {
        // Rounds up to whole segments and never returns 0. For example, 2500 bytes give (2500 +
        // 1023) / 1024 = 3, and empty data gives 1.
        return Math.max(1, (data.length + MAXIMUM_DATA_SIZE - 1) / MAXIMUM_DATA_SIZE);
    }

    /**
     * @return a copy of this message holding the index-th slice of the data
     */
    public Message getSegment(int index) {
        // segmentNumber is copied unchanged; setSegmentNumber gives a slice its own number.
        Message segment = new Message();
        segment.frameNumber = frameNumber;
        segment.type = type;
        segment.busy = busy;
        segment.encrypted = encrypted;
        segment.errorCode = errorCode;
        segment.segmentNumber = segmentNumber;
        // The MAC array and the Version object are shared with this message, not copied, so
        // changing them through a segment changes this message too.
        segment.macAddress = macAddress;
        segment.magicNumber = magicNumber;
        segment.versions = versions;
        segment.entityId = entityId;
        // Slice index covers bytes index*1024 up to the next boundary or the end of the data. For
        // example, index 2 of 2500 bytes is 2048..2500, which is 452 bytes. An index whose start
        // lies past the end makes copyOfRange throw.
        segment.data = Arrays.copyOfRange(data, index * MAXIMUM_DATA_SIZE,
                Math.min(data.length, (index + 1) * MAXIMUM_DATA_SIZE));
        return segment;
    }

    /**
     * Adds the data of the next received segment.
     */
    public void append(Message segment) {
        // Appends the segment's bytes after the current data, so segments must be appended in the
        // order they arrive. Because data is split after encryption, decryption needs the fully
        // joined bytes.
        byte[] joined = Arrays.copyOf(data, data.length + segment.data.length);
        System.arraycopy(segment.data, 0, joined, data.length, segment.data.length);
        data = joined;
    }

    public MessageType getType() {
        return type;
    }

    public void setMessageType(MessageType type) {
        this.type = type;
    }

    public boolean is(MessageType type) {
        return this.type == type;
    }

    public boolean isAcknowledge() {
        return type == MessageType.ACKNOWLEDGE;
    }

    /**
     * Acknowledgements answer a message and are not answered themselves.
     */
    public boolean isResponse() {
        // Covers refusals as well as acceptances, unlike isAcknowledge.
        return type == MessageType.ACKNOWLEDGE || type == MessageType.NOT_ACKNOWLEDGE;
    }

    public boolean isRequest() {
        // Delegates to the type's request flag; a null type from an unknown code makes this throw
        // NullPointerException.
        return type.isRequest();
    }

    public boolean isBusy() {
        return busy;
    }

    public String getMacAddress() {
        // Formatter prints each byte as unsigned with two hex digits, so a broadcast frame gives
        // FF:FF:FF:FF:FF:FF.
        return String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X", macAddress[0], macAddress[1],
                macAddress[2], macAddress[3], macAddress[4], macAddress[5]);
    }

    public byte[] getMacAddressBytes() {
        // Returns the internal array itself, so writing to it changes this message.
        return macAddress;
    }

    public Message setMacAddress(byte[] macAddress) {
        // Copying to exactly six bytes pads a shorter array with zeros and drops any extra bytes.
        // The caller's array is not kept.
        this.macAddress = Arrays.copyOf(macAddress, 6);
        return this;
    }

    public long getMagicNumber() {
        return magicNumber;
    }

    /**
     * Takes the magic number of the current home when this message is for its gateway.
     */
    public void setMagicNumber() {
        ApplicationContext application = ApplicationContext.getInstance();
        // The magic number stays as it was (0 for a new message) in three cases: there is no smart
        // home context, the context has no gateway, or the gateway's MAC differs. The MAC must
        // therefore be set before this call.
        if (application.hasSmartHomeContext()) {
            SmartHomeContext context = application.getSmartHomeContext();
            if (context.getGateway() != null
                    && Arrays.equals(context.getGateway().getMacAddress(), macAddress)) {
                magicNumber = context.getHome().getMagicNumber();
            }
        }
    }

    public Version getVersions() {
        return versions;
    }

    public Message setVersion(Version versions) {
        // Stores the given object itself, not a copy.
        this.versions = versions;
        return this;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setEntityTrackerID(long entityTrackerID) {
        this.entityTrackerID = entityTrackerID;
    }

    /**
     * Stores the JSON, encrypted when the key of the gateway named by the MAC address is known;
     * the MAC address must be set first.
     */
    public void setData(String json) {
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        // The key comes from the gateway named by the current MAC. A null key leaves the data as
        // plain UTF-8 with the encrypted flag cleared.
        byte[] key = Gateway.getInstance(macAddress).getAesKey();
        if (key != null) {
            byte[] iv = new byte[IV_SIZE];
            byte[] cipher = Cryptographer.encrypt(plain, key, iv);
            // Lays out the IV followed by the ciphertext, which is the split getDataAsJson expects
            // at byte 16. copyOf makes room for both parts and arraycopy fills in the tail.
            data = Arrays.copyOf(iv, IV_SIZE + cipher.length);
            System.arraycopy(cipher, 0, data, IV_SIZE, cipher.length);
            encrypted = true;
        } else {
            data = plain;
            encrypted = false;
        }
        // The check runs on the bytes actually sent, after encryption has added the IV and
        // padding. When it throws, data and the encrypted flag have already been replaced.
        if (data.length > MAXIMUM_SEGMENTS * MAXIMUM_DATA_SIZE) {
            throw new MessageDataTooBigException(data.length);
        }
    }

    /**
     * @return the data as JSON text, decrypted with the gateway's key when it was encrypted
     */
    public String getDataAsJson() {
        if (encrypted) {
            byte[] key = Gateway.getInstance(macAddress).getAesKey();
            // Splits the data at byte 16: the first part is the IV and the rest is the ciphertext.
            // The data must already hold every segment.
            return Cryptographer.decryptToString(Arrays.copyOfRange(data, IV_SIZE, data.length), key,
                    Arrays.copyOf(data, IV_SIZE));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        // Prints the fields in this order, adds " busy" only when the flag is set, and ends with
        // the data size in bytes.
        return String.format(Locale.US, "%s #%d [%d] id=%d %s magic=%d err=%d%s %dB", type,
                frameNumber, segmentNumber, entityId, versions, magicNumber, errorCode,
                busy ? " busy" : "", data.length);
    }
}
