/*
 * Creates a device on the gateway and records it locally once the gateway has reported its full
 * data. The device carries a temporary id until the acknowledgement supplies the real one. The
 * command then waits for an update event for that id at the device data version given in the
 * response and merges the reported entity into the device. It then saves the home, the device and
 * one state row per state. A rejected create throws GeneralTaskException with the gateway's error
 * code.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.AwaitUpdateEvent;
import com.veltanix.smarthome.commons.net.GatewayClient;
import com.veltanix.smarthome.commons.net.HttpClient;
import com.veltanix.smarthome.commons.parsers.events.UpdateEvent;

import java.util.Map;

public class CreateDevice implements Command {

    private Device device;

    public CreateDevice(Device device){
        this.device = device;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = smartHomeContext.getHome();
        Gateway gateway = smartHomeContext.getGateway();

        long temporaryId = home.getTemporaryId();
        device.setId(temporaryId);

        MessageFactory messageFactory = new MessageFactory(gateway);
        Message message = messageFactory.create(device);
        message.setVersion(home.getVersions());
        GatewayClient gateWayControl = smartHomeContext.getGatewayControl();
        Message response = gateWayControl.send(message);
        if (response.isAcknowledge()) {
            long id = response.getEntityId();
            device.setId(id);
            device.update(response.getVersions());
            int deviceDataVersion = response.getVersions().getDeviceDataVersion();
            AwaitUpdateEvent condition = new AwaitUpdateEvent(device.getId(), deviceDataVersion);
            UpdateEvent updateEvent;
            // The wait always runs over HTTP: the configured gateway client is used when it is
            // already an HttpClient; otherwise a separate HttpClient is built on the same context.
            if(gateWayControl instanceof HttpClient){
                updateEvent = (UpdateEvent) gateWayControl.await(condition);
            }else{
                updateEvent = (UpdateEvent) new HttpClient(smartHomeContext).await(condition);
            }
            Entity entity = updateEvent.getEntity();

            // The device is added to the home only after the awaited data is merged, so the stored
            // device and state rows include what the gateway reported.
            device.consume(entity);
            home.add(device);
            home.update(response.getVersions());
            // Save information to database
            Database dataBase = ApplicationContext.getInstance().getDatabase();
            dataBase.getHomeTable().update(home);
            dataBase.getDeviceTable().create(home.getId(), device);

            Map<Integer, Long> states = device.getStates();
            for(int stateId : states.keySet()){
                dataBase.getStateTable().create(home.getId(), device.getId(), stateId, states.get(stateId));
            }
        } else {
            throw new GeneralTaskException(response.getErrorCode());
        }
    }
}
