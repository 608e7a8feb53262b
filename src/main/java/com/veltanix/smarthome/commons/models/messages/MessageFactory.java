/*
 * Builds every outgoing message for one gateway. The instance methods all go through create, which
 * stamps the type, this gateway's MAC address and an entity id; they then set the JSON data, so
 * setData finds the gateway's key. The payloads come from Gson, the entity and action parsers,
 * LearnMessage, or small JsonObjects built inline. The static builders carry no MAC address and no
 * data; they cover the bare protocol frames for announcements, next-segment requests and
 * acknowledgements.
 */
package com.veltanix.smarthome.commons.models.messages;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Group;
import com.veltanix.smarthome.commons.models.actions.EntityAction;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.actions.IAction;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.parsers.json.ActionParser;
import com.veltanix.smarthome.commons.parsers.json.EntityParser;
import com.veltanix.smarthome.commons.parsers.json.Keys;
import com.veltanix.smarthome.commons.parsers.json.objects.DeviceLinkMessage;
import com.veltanix.smarthome.commons.parsers.json.objects.LearnMessage;
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiConnectInformation;
import com.veltanix.smarthome.ics2000.features.wifi.domain.WifiCurrentConnectionInformation;

import java.util.List;

/**
 * Builds the messages sent to one gateway; data is written after the MAC address so it is
 * encrypted with that gateway's key.
 */
public class MessageFactory {

    /**
     * Its MAC address goes into every message built by create and selects the key setData encrypts
     * with.
     */
    private final Gateway gateway;

    public MessageFactory(Gateway gateway) {
        this.gateway = gateway;
    }

    /**
     * The static builders leave the MAC address all zero and the frame number 0, and they carry no
     * data.
     */
    public static Message announcement() {
        Message message = new Message();
        message.setMessageType(MessageType.ANNOUNCEMENT);
        return message;
    }

    /**
     * Asks for the next segment; the wanted segment goes in the segment number.
     */
    public static Message next() {
        Message message = new Message();
        message.setMessageType(MessageType.REQUEST_NEXT_DATA_FRAME);
        return message;
    }

    public static Message ack() {
        Message message = new Message();
        message.setMessageType(MessageType.ACKNOWLEDGE);
        return message;
    }

    /**
     * @param frameNumber any number; it is brought into the frame number range
     */
    public Message announcement(int frameNumber) {
        // floorMod keeps the result in 0..254 even for negative input: 300 gives 45 and -1 gives
        // 254.
        return create(MessageType.ANNOUNCEMENT, 0).setFrameNumber(Math.floorMod(frameNumber, 255));
    }

    public Message requestLink(SmartHomeContext context) {
        Message message = create(MessageType.REQUEST_LINK, 0);
        message.setData(new Gson().toJson(new DeviceLinkMessage(context)));
        return message;
    }

    public Message create(Entity entity) {
        // The entity's own id goes into the header. When creating, this is its temporary id, and
        // the acknowledgement returns the new one.
        Message message = create(MessageType.CREATE_ENTITY, entity.getId());
        message.setData(new EntityParser().toJson(entity));
        return message;
    }

    public Message update(Entity entity) {
        Message message = create(MessageType.UPDATE_ENTITY, entity.getId());
        message.setData(new EntityParser().toJson(entity));
        return message;
    }

    public Message delete(Entity entity) {
        // A delete sends only the id in its data, besides the id in the header.
        JsonObject json = new JsonObject();
        json.addProperty(Keys.JSON_PROPERTY_ID, entity.getId());
        Message message = create(MessageType.DELETE_ENTITY, entity.getId());
        message.setData(json.toString());
        return message;
    }

    /**
     * @param action an action on an entity
     */
    public Message createControlMessage(IAction action) {
        // The cast throws ClassCastException for any action that is not an EntityAction.
        EntityAction entityAction = (EntityAction) action;
        Message message = create(MessageType.CONTROL_ENTITY, entityAction.getEntity().getId());
        message.setData(new ActionParser().toJson(entityAction));
        return message;
    }

    /**
     * Controls a group with the values of all its functions, f0 first.
     */
    public Message createControlMessage(GroupAction action, List<Long> states) {
        long id = action.getEntity().getId();
        JsonArray functions = new JsonArray();
        // States are added in list order, so each one's position becomes its function index in the
        // JSON array.
        for (Long state : states) {
            functions.add(state);
        }
        JsonObject group = new JsonObject();
        group.addProperty(Keys.JSON_PROPERTY_ID, id);
        group.add(Keys.JSON_PROPERTY_FUNCTIONS, functions);
        group.addProperty(Keys.JSON_PROPERTY_UPDATE_GROUP_MEMBERS, action.isUpdateMembers());
        JsonObject json = new JsonObject();
        // Wraps id, functions and the update-members flag in one object under the group key. The
        // group id also goes into the header.
        json.add(Keys.JSON_PROPERTY_GROUP, group);

        Message message = create(MessageType.CONTROL_ENTITY, id);
        message.setData(json.toString());
        return message;
    }

    /**
     * Starts (type 1) or aborts (type 2) pairing the device with the given method.
     */
    public Message connect(Device device, int type, int method) {
        // A Zigbee device gets the LearnMessage constructor that takes a ZigbeeDevice, and every
        // other device gets the generic one.
        LearnMessage learn = device instanceof ZigbeeDevice
                ? new LearnMessage((ZigbeeDevice) device, type, method)
                : new LearnMessage(device, type, method);
        return learn(device, learn);
    }

    public Message connect(Device device, int channel) {
        // Uses the learn message from createBrelLearnMessage for the given channel.
        return learn(device, LearnMessage.createBrelLearnMessage(device, channel));
    }

    public Message group(Device device, Group group) {
        return learn(device, LearnMessage.createGroupDeviceMessage(device, group));
    }

    public Message ungroup(Device device, Group group) {
        return learn(device, LearnMessage.createUngroupDeviceMessage(device, group));
    }

    /**
     * Every learn variant uses the LEARN type with the device id in the header; only the
     * Gson-serialized LearnMessage differs.
     */
    private Message learn(Device device, LearnMessage learn) {
        Message message = create(MessageType.LEARN, device.getId());
        message.setData(new Gson().toJson(learn));
        return message;
    }

    /**
     * Asks the gateway to poll the given devices; their states come back as control messages.
     */
    public Message updateZigbeeDevices(List<Long> ids) {
        JsonObject json = new JsonObject();
        // Gson turns the id list into a JSON array of numbers under the entities key; the header
        // entity id stays 0.
        json.add(Keys.JSON_PROPERTY_ENTITIES, new Gson().toJsonTree(ids));
        Message message = create(MessageType.POLL_STATES, 0);
        message.setData(json.toString());
        return message;
    }

    /**
     * Builds the same POLL_STATES shape as updateZigbeeDevices, but takes the ids from the
     * entities in list order.
     */
    public Message updateSecurityDevices(List<? extends Entity> entities) {
        JsonArray ids = new JsonArray();
        for (Entity entity : entities) {
            ids.add(entity.getId());
        }
        JsonObject json = new JsonObject();
        json.add(Keys.JSON_PROPERTY_ENTITIES, ids);
        Message message = create(MessageType.POLL_STATES, 0);
        message.setData(json.toString());
        return message;
    }

    public Message getUserSettings(String setting) {
        JsonObject json = new JsonObject();
        json.addProperty(Keys.JSON_PROPERTY_USER_SETTING, setting);
        Message message = create(MessageType.GET_USER_SETTINGS, 0);
        message.setData(json.toString());
        return message;
    }

    /**
     * The caller sets the settings JSON as data.
     */
    public Message updateUserSetting() {
        // Comes back without data. A setData call on it still encrypts for this gateway, because
        // create has already set the MAC.
        return create(MessageType.SET_USER_SETTINGS, 0);
    }

    public Message reboot() {
        JsonObject json = new JsonObject();
        json.addProperty(Keys.JSON_PROPERTY_REBOOT, true);
        // Rebooting is sent as a settings message whose only property is the reboot flag set to
        // true.
        Message message = create(MessageType.SET_USER_SETTINGS, 0);
        message.setData(json.toString());
        return message;
    }

    public Message getDeviceInfo() {
        // A request type, so the gateway answers with a GET_DEVICE_INFO message carrying the data.
        return create(MessageType.GET_DEVICE_INFO, 0);
    }

    /**
     * Lets Zigbee devices join for the given number of seconds.
     */
    public Message enablePermitToJoin(int duration) {
        JsonObject json = new JsonObject();
        json.addProperty(Keys.JSON_PROPERTY_TIMEOUT, duration);
        Message message = create(MessageType.ZIGBEE_PERMIT_JOIN, 0);
        message.setData(json.toString());
        return message;
    }

    public Message disablePermitToJoin() {
        // Duration 0 closes joining through the same ZIGBEE_PERMIT_JOIN message.
        return enablePermitToJoin(0);
    }

    public Message scanForZigbeeDevices() {
        return create(MessageType.ZIGBEE_SCAN, 0);
    }

    /**
     * Answered with the joined devices under "info", or refused with error 20 while scanning.
     */
    public Message getZigbeeDevices() {
        return create(MessageType.ZIGBEE_GET_DEVICES, 0);
    }

    public Message identify(int shortId) {
        JsonObject json = new JsonObject();
        // Identifies the device by its short id; the header entity id stays 0.
        json.addProperty(Keys.JSON_PROPERTY_SHORT_ID, shortId);
        Message message = create(MessageType.ZIGBEE_IDENTIFY, 0);
        message.setData(json.toString());
        return message;
    }

    /**
     * Restarts the Zigbee network on the given channel.
     */
    public Message createZigbeeResetMessage(int channel) {
        JsonObject json = new JsonObject();
        json.addProperty(Keys.JSON_PROPERTY_ZIGBEE_CHANNEL, channel);
        Message message = create(MessageType.ZIGBEE_RESET, 0);
        message.setData(json.toString());
        return message;
    }

    public Message wifiScan() {
        // A request type, so the reply comes back as a WIFI_GET_AP_LIST message holding the list.
        return create(MessageType.WIFI_GET_AP_LIST, 0);
    }

    public Message wifiConnect(WifiConnectInformation information) {
        Message message = create(MessageType.WIFI_CONNECT_AP, 0);
        // Gson serializes the connect information from its field names.
        message.setData(new Gson().toJson(information));
        return message;
    }

    public Message wifiDisconnect() {
        return create(MessageType.WIFI_DISCONNECT_AP, 0);
    }

    public Message wifiRemove() {
        return create(MessageType.WIFI_REMOVE_AP, 0);
    }

    public Message wifiCurrentConnection(WifiCurrentConnectionInformation information) {
        // Sent as GET_USER_SETTINGS, a request type, so the reply comes back as a message of that
        // type.
        Message message = create(MessageType.GET_USER_SETTINGS, 0);
        message.setData(new Gson().toJson(information));
        return message;
    }

    /**
     * The MAC is set here, before any setData call, so the data is encrypted with this gateway's
     * key. Messages that are not about a single entity pass 0 as the id.
     */
    private Message create(MessageType type, long entityId) {
        Message message = new Message();
        message.setMessageType(type);
        message.setMacAddress(gateway.getMacAddress());
        message.setEntityId(entityId);
        return message;
    }
}
