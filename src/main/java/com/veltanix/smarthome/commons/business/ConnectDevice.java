/*
 * Pairs a device through the gateway and persists the result. The connect request carries the
 * home's current versions. After the gateway acknowledges it, the command waits for an update of
 * that device at the device data version the gateway reported. Only a device reported as paired is
 * merged into the local model and written to the device and home tables; any other outcome ends in
 * a GeneralTaskException.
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
import com.veltanix.smarthome.commons.models.devices.ConnectOption;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.AwaitUpdateEvent;

public class ConnectDevice implements Command {

    private Device device;
    private ConnectOption method;

    public ConnectDevice(Device device, ConnectOption method){
        this.device = device;
        this.method = method;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext smartHomeContext = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = smartHomeContext.getHome();
        Gateway gateway = smartHomeContext.getGateway();
        MessageFactory messageFactory = new MessageFactory(gateway);
        Message connectMessage = messageFactory.connect(device, 1, method.getMethod());
        connectMessage.setVersion(home.getVersions());
        Message response = smartHomeContext.getGatewayControl().send(connectMessage);
        // On acknowledgement, the wait below uses the option's timeout in milliseconds, raised to
        // 12000 when lower: 5000 becomes 12000, while 30000 stays 30000.
        if (response.isAcknowledge()) {
            // Wait at least 12 seconds for the device to report itself as paired
            int timeout = method.getTimeout() > 12 * 1000 ? method.getTimeout() : 12 * 1000;
            int deviceDataVersion = response.getVersions().getDeviceDataVersion();
            AwaitUpdateEvent condition = new AwaitUpdateEvent(device.getId(), deviceDataVersion);
            Entity entity = smartHomeContext.getGatewayControl().await(condition, timeout).getEntity();
            // An awaited entity that is not a Device, or a device not yet paired, leaves the local
            // model and database untouched and fails with code 2.
            if (entity instanceof Device && ((Device) entity).isPaired()) {
                device.consume(entity);
                home.update(response.getVersions());
                Database database = ApplicationContext.getInstance().getDatabase();
                database.getDeviceTable().update(home.getId(), device);
                database.getHomeTable().update(home);
            } else {
                throw new GeneralTaskException(2);
            }
        } else {
            throw new GeneralTaskException(response.getErrorCode());
        }
    }
}
