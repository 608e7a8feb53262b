/*
 * Sends user settings to the gateway as JSON and saves the home once the gateway accepts them. The
 * request goes through send options naming a specific server. That server is either the one passed
 * in or, by default, the one HttpFactory reports as current when the command is built. A rejected
 * reply throws its error code; an accepted one has its versions applied to the home.
 */
package com.veltanix.smarthome.commons.business;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.commands.Command;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.Settings;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.SendOptions;
import com.veltanix.smarthome.commons.net.Server;

public class UpdateSetting implements Command {

    private Settings settings;
    private Server server;

    public UpdateSetting(Settings settings) {
        // The server is fixed here at construction, so execute uses this value even if the current
        // server changes in between.
        this(settings, HttpFactory.getCurrentServer());
    }

    public UpdateSetting(Settings settings, Server server) {
        this.settings = settings;
        this.server = server;
    }

    @Override
    public void execute() throws Exception {
        ApplicationContext ctx = ApplicationContext.getInstance();
        Home home = ctx.getSmartHomeContext().getHome();
        Gateway gateway = ctx.getSmartHomeContext().getGateway();
        Message request = new MessageFactory(gateway).updateUserSetting();
        // The whole Settings object is sent as JSON in the message data.
        request.setData(settings.toJson());
        request.setVersion(home.getVersions());
        SendOptions options = SendOptions.createDefaultOptions();
        // Only the server is changed from the default options; everything else stays at its
        // defaults.
        options.setServer(server);
        Message response = ctx.getGatewayControl().send(request, options);
        if (!response.isAcknowledge()) {
            throw new GeneralTaskException(response.getErrorCode());
        }
        // The reply's versions are applied to the home before the home row is saved.
        home.update(response.getVersions());
        Database database = ctx.getDatabase();
        database.getHomeTable().update(home);
    }
}
