/*
 * Waits until one entity's data reaches a target version and yields an UpdateEvent holding the
 * rebuilt Entity. The cloud decorator requests the entity's version info and accepts only OK
 * responses whose data version is at least the target. It then decrypts the data field with the
 * gateway AES key and parses the JSON into an Entity for the current home. The local recipient
 * subscribes to sticky UpdateEvent posts and wakes on the first one for the same id whose data
 * version has caught up.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.cloud.EntityInfo;
import com.veltanix.smarthome.commons.parsers.events.UpdateEvent;
import com.veltanix.smarthome.commons.parsers.json.EntityParser;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

public class AwaitUpdateEvent implements Awaiter<UpdateEvent> {
    private final long id;
    private final int version;

    public AwaitUpdateEvent(long id, int version) {
        this.id = id;
        this.version = version;
    }

    @Override
    public UdpClient.EventRecipient<UpdateEvent> createLocalRecipient() {
        return new UpdateEventRecipient();
    }

    @Override
    public HttpClient.RecipientDecorator<UpdateEvent> createCloudRecipient() {
        return new HttpClient.RecipientDecorator<UpdateEvent>() {
            @Override
            HttpRequest createRequest() {
                return HttpFactory.checkEntityVersion(ApplicationContext.getInstance().getSmartHomeContext(), id);
            }

            @Override
            boolean isValid(HttpResponse response) {
                EntityInfo entityInfo = EntityInfo.parse(response.getBody());
                // This compares getVersion, whereas the state awaiter compares getStatusVersion.
                // Example: with a target of 3, a server version of 2 keeps polling and 3 ends it.
                return response.isOk() && entityInfo != null && entityInfo.getVersion() >= version;
            }

            @Override
            UpdateEvent parse(HttpResponse response) {
                UpdateEvent updateEvent = null;

                // getting info from server
                EntityInfo entityInfo = EntityInfo.parse(response.getBody());
                if (entityInfo != null) {
                    // decrypting json
                    SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
                    byte[] decryptedData = com.veltanix.smarthome.commons.models.cloud.Update.Adapter.parseEncryptedData(
                            entityInfo.getData(), context.getGateway().getAesKey()
                    );
                    // A failed decryption makes waitFor return null rather than raise an error.
                    if (decryptedData == null) {
                        return null;
                    }

                    // parsing json received from the gateway
                    Database db = ApplicationContext.getInstance().getDatabase();
                    // Parsing uses a HomeDataController built on the app database and the id of
                    // the context's current home, which is dereferenced here.
                    Entity entity = new EntityParser().fromJson(
                            new String(decryptedData, StandardCharsets.UTF_8),
                            new HomeDataController(db, context.getHome().getId())
                    );

                    // generating event for bus
                    updateEvent = new UpdateEvent(entity);
                }
                return updateEvent;
            }
        };
    }

    public class UpdateEventRecipient extends UdpClient.EventRecipient<UpdateEvent> {
        private MessageService service;

        public UpdateEventRecipient() {
            service = MessageService.getInstance(ApplicationContext.getInstance().getSmartHomeContext().getHome());
            service.addObserver(this);
        }

        @Subscribe(sticky = true)
        public void onEvent(UpdateEvent event) {
            // Both checks read the event's entity, so matching uses the entity's id and data
            // version rather than fields of the event itself.
            Entity entity = event.getEntity();
            if (entity.getId() != id) {
                return;
            }
            if (entity.getDataVersion() >= version) {
                // As in the cloud path, any data version at or above the target wakes the waiter.
                wakeUp(event);
            }
        }

        @Override
        public void close() throws IOException {
            service.removeObserver(this);
            // The observer is detached before the service is closed.
            service.close();
        }
    }
}
