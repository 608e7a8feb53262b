/*
 * Turns an incoming Message into an event object chosen by the message type. Create and update
 * events are built with the Home the message belongs to. Delete and control events use only the
 * message. Any other type yields the shared EVENT_TO_IGNORE object rather than null, so callers
 * can test the result by identity.
 */
package com.veltanix.smarthome.commons.parsers;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.parsers.events.CreateEvent;
import com.veltanix.smarthome.commons.parsers.events.DeleteEvent;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.parsers.events.UpdateEvent;

public class EventFactory {

    /**
     * Shared marker object for skipped messages; callers recognise it by comparing against this
     * exact instance.
     */
    public static Object EVENT_TO_IGNORE = new Object();

    public static Object create(Message message, Home home) {
        switch (message.getType()) {
            case CREATE_ENTITY:
                return new CreateEvent(message, home);
            case UPDATE_ENTITY:
                // Each update call constructs a new HomeDataController from the application-wide
                // database and this home's id, then passes it to the event as its entity provider.
                Database database = ApplicationContext.getInstance().getDatabase();
                HomeDataController controller = new HomeDataController(database, home.getId());
                return new UpdateEvent(message, controller);
            case DELETE_ENTITY:
                return new DeleteEvent(message);
            case CONTROL_ENTITY:
                return new StateUpdateEvent(message);
            default:
                return EVENT_TO_IGNORE;
        }
    }
}
