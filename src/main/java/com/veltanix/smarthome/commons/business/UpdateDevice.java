/*
 * Pushes a device's current settings to the gateway and stores the accepted result. On an
 * acknowledged reply, its versions are applied to the device and the home, the home and device
 * rows are updated, and a state row is created for each entry of the device's state map. A
 * rejected reply throws its error code and writes nothing.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

import java.util.Map;

public class UpdateDevice implements Command {

    private Device device;

    public UpdateDevice(Device device) {
        this.device = device;
    }

    @Override
    public void execute() throws Exception {
        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Home home = context.getHome();
        Gateway gateway = context.getGateway();
        Message req = new MessageFactory(gateway).update(device);
        req.setVersion(home.getVersions());
        Message rep = context.getGatewayControl().send(req);
        if (!rep.isAcknowledge()) {
            throw new GeneralTaskException(rep.getErrorCode());
        }
        device.update(rep.getVersions());
        home.update(rep.getVersions());

        Database database = ApplicationContext.getInstance().getDatabase();
        // The home row is saved before the device row, and both are saved after the reply's
        // versions are applied.
        database.getHomeTable().update(home);
        database.getDeviceTable().update(home.getId(), device);

        Map<Integer, Long> states = device.getStates();
        // Each map key becomes the state index and its mapped value the stored value, with one
        // create call per entry; an empty map writes no state rows.
        for (int i : states.keySet()) {
            database.getStateTable().create(home.getId(), device.getId(), i, states.get(i));
        }
    }
}
