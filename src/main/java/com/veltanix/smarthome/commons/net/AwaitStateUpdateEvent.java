/*
 * Waits until one entity's status reaches a target version, either from events on the local
 * message service or by polling the cloud. The constructor fixes the entity id and the minimum
 * status version. The local recipient subscribes to sticky StateUpdateEvent posts and wakes on the
 * first match. The cloud decorator repeatedly requests the entity's version info, accepts only OK
 * responses whose status version has caught up, and decrypts the status data with the gateway AES
 * key. Both paths compare with >=, so a later version also ends the wait.
 */
package com.veltanix.smarthome.commons.net;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.cloud.EntityInfo;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.utils.StandardCharsets;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

public class AwaitStateUpdateEvent implements Awaiter<StateUpdateEvent> {
    private long id;
    private int version;

    public AwaitStateUpdateEvent(long id, int version) {
        this.id = id;
        this.version = version;
    }

    @Override
    public UdpClient.EventRecipient<StateUpdateEvent> createLocalRecipient() {
        return new UpdateEventRecipient();
    }

    @Override
    public HttpClient.RecipientDecorator<StateUpdateEvent> createCloudRecipient() {
        return new HttpClient.RecipientDecorator<StateUpdateEvent>() {
            @Override
            HttpRequest createRequest() {
                return HttpFactory.checkEntityVersion(ApplicationContext.getInstance().getSmartHomeContext(), id);
            }

            @Override
            boolean isValid(HttpResponse response) {
                EntityInfo entityInfo = EntityInfo.parse(response.getBody());
                // The body is parsed here and again in parse. Example: with a target version of 5,
                // a status version of 4 keeps polling, while 5 or 7 ends it.
                return response.isOk() && entityInfo != null && entityInfo.getStatusVersion() >= version;
            }

            @Override
            StateUpdateEvent parse(HttpResponse response) {
                StateUpdateEvent stateUpdateEvent = null;

                // getting info from server
                EntityInfo entityInfo = EntityInfo.parse(response.getBody());
                if (entityInfo != null) {
                    // decrypting json
                    SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
                    byte[] decryptedData = com.veltanix.smarthome.commons.models.cloud.Update.Adapter.parseEncryptedData(
                            entityInfo.getStatusData(), context.getGateway().getAesKey()
                    );
                    // A failed decryption makes parse return null, so waitFor hands null to the
                    // caller instead of throwing.
                    if (decryptedData == null) {
                        return null;
                    }

                    // generating event for bus
                    stateUpdateEvent = new StateUpdateEvent(new String(decryptedData, StandardCharsets.UTF_8),
                            entityInfo.getStatusVersion());
                }
                return stateUpdateEvent;
            }
        };
    }

    public class UpdateEventRecipient extends UdpClient.EventRecipient<StateUpdateEvent> {
        private MessageService service;

        public UpdateEventRecipient() {
            service = MessageService.getInstance(ApplicationContext.getInstance().getSmartHomeContext().getHome());
            // The recipient listens from construction onward, so close must run to remove it and
            // release the service.
            service.addObserver(this);
        }

        /**
         * Sticky delivery also hands over an event posted before this subscriber registered, so an
         * update that arrived early is still seen.
         */
        @Subscribe(sticky = true)
        public void onEvent(StateUpdateEvent event) {
            // Events for other entities leave the wait running.
            if (event.getId() != id) {
                return;
            }
            if (event.getVersion() >= version) {
                wakeUp(event);
            }
        }

        @Override
        public void close() throws IOException {
            // The observer is removed before the service is closed.
            service.removeObserver(this);
            service.close();
        }
    }
}
