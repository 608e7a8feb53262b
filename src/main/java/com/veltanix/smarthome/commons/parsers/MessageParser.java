/*
 * Maps a Message for one home onto a business Command in two steps. First, the message type picks
 * one of four inner parsers. Then the create, update or delete parser picks a command class from
 * the range that the message's entity id falls in. Control messages skip the range check and
 * always become a ControlEntity. The inner parsers are non-static, so every command they build is
 * constructed with the homeId given to the constructor.
 */
package com.veltanix.smarthome.commons.parsers;

import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.business.commands.ControlEntity;
import com.veltanix.smarthome.commons.business.commands.CreateArea;
import com.veltanix.smarthome.commons.business.commands.CreateDevice;
import com.veltanix.smarthome.commons.business.commands.CreateRule;
import com.veltanix.smarthome.commons.business.commands.CreateScene;
import com.veltanix.smarthome.commons.business.commands.CreateZone;
import com.veltanix.smarthome.commons.business.commands.DeleteArea;
import com.veltanix.smarthome.commons.business.commands.DeleteDevice;
import com.veltanix.smarthome.commons.business.commands.DeleteRule;
import com.veltanix.smarthome.commons.business.commands.DeleteScene;
import com.veltanix.smarthome.commons.business.commands.DeleteZone;
import com.veltanix.smarthome.commons.business.commands.UpdateArea;
import com.veltanix.smarthome.commons.business.commands.UpdateDevice;
import com.veltanix.smarthome.commons.business.commands.UpdateRule;
import com.veltanix.smarthome.commons.business.commands.UpdateScene;
import com.veltanix.smarthome.commons.business.commands.UpdateZone;
import com.veltanix.smarthome.commons.models.EntityRange;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageType;

import java.util.HashMap;
import java.util.Map;

public class MessageParser {

    /**
     * Home id passed to every command this parser builds; fixed at construction.
     */
    private long homeId;
    /**
     * Filled once in the constructor with exactly four entries, one per handled message type.
     */
    private Map<MessageType, Parser> parsers;

    public MessageParser(long homeId) {
        this.homeId = homeId;
        parsers = new HashMap<>();
        parsers.put(MessageType.CONTROL_ENTITY, new ControlEntityParser());
        parsers.put(MessageType.CREATE_ENTITY, new CreateEntityParser());
        parsers.put(MessageType.UPDATE_ENTITY, new UpdateEntityParser());
        parsers.put(MessageType.DELETE_ENTITY, new DeleteEntityParser());
    }

    /**
     * Looks up the parser for the message's type and delegates to it. Only the four types
     * registered in the constructor have an entry in the map.
     */
    public Command deserialize(Message message) {
        return parsers.get(message.getType()).deserialize(message);
    }

    /**
     * Common shape of the per-type parsers, so the map can hold them uniformly.
     */
    private interface Parser {
        Command deserialize(Message message);
    }

    private class ControlEntityParser implements Parser {
        public Command deserialize(Message message) {
            return new ControlEntity(homeId, message);
        }
    }

    /**
     * Picks the create command from the entity id's range; for example, an id in the SCENE range
     * becomes CreateScene. The P1 and alarm module ranges share the device command, so a P1_MODULE
     * id also becomes CreateDevice.
     */
    private class CreateEntityParser implements Parser {
        public Command deserialize(Message message) {
            switch (EntityRange.rangeOf(message.getEntityId())) {
                case DEVICE:
                    return new CreateDevice(homeId, message);
                case SCENE:
                    return new CreateScene(homeId, message);
                case RULE:
                    return new CreateRule(homeId, message);
                case AREA:
                    return new CreateArea(homeId, message);
                case ZONE:
                    return new CreateZone(homeId, message);
                case P1_MODULE:
                case ALARM_MODULE:
                    return new CreateDevice(homeId, message);
            }
            // Reached for any range not listed above, such as GROUP; no command is produced and
            // null is returned.
            return null;
        }
    }

    /**
     * Same range-to-class mapping as creation, but producing update commands; P1 and alarm modules
     * are updated as devices.
     */
    private class UpdateEntityParser implements Parser {
        public Command deserialize(Message message) {
            switch (EntityRange.rangeOf(message.getEntityId())) {
                case DEVICE:
                    return new UpdateDevice(homeId, message);
                case SCENE:
                    return new UpdateScene(homeId, message);
                case RULE:
                    return new UpdateRule(homeId, message);
                case AREA:
                    return new UpdateArea(homeId, message);
                case ZONE:
                    return new UpdateZone(homeId, message);
                case P1_MODULE:
                case ALARM_MODULE:
                    return new UpdateDevice(homeId, message);
            }
            // Null for unlisted ranges, as with creation.
            return null;
        }
    }

    /**
     * Same mapping again for deletion; modules in the P1 and alarm ranges are deleted as devices,
     * and unlisted ranges give null.
     */
    private class DeleteEntityParser implements Parser {
        public Command deserialize(Message message) {
            switch (EntityRange.rangeOf(message.getEntityId())) {
                case DEVICE:
                    return new DeleteDevice(homeId, message);
                case SCENE:
                    return new DeleteScene(homeId, message);
                case RULE:
                    return new DeleteRule(homeId, message);
                case AREA:
                    return new DeleteArea(homeId, message);
                case ZONE:
                    return new DeleteZone(homeId, message);
                case P1_MODULE:
                case ALARM_MODULE:
                    return new DeleteDevice(homeId, message);
            }
            return null;
        }
    }
}
