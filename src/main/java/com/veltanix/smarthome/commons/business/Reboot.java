/*
 * Asks the gateway to reboot by sending a reboot message stamped with the home's current versions.
 * An unacknowledged reply throws its error code. After an acknowledged reply, the home row is
 * saved from the in-memory home as it is.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

public class Reboot implements Command {

    @Override
    public void execute() throws Exception {
        ApplicationContext ctx = ApplicationContext.getInstance();
        Home home = ctx.getSmartHomeContext().getHome();
        Gateway gateway = ctx.getSmartHomeContext().getGateway();
        Message request = new MessageFactory(gateway).reboot();
        // The message carries the versions the home currently holds, as the other commands here do
        // before sending.
        request.setVersion(home.getVersions());
        Message response = ctx.getGatewayControl().send(request);
        if (!response.isAcknowledge()) {
            throw new GeneralTaskException(response.getErrorCode());
        }
        Database database = ctx.getDatabase();
        // Nothing is written when the reboot is rejected, since the exception is thrown first.
        database.getHomeTable().update(home);
    }
}
