/*
 * Sends one control action to the gateway and, when the gateway acknowledges it, applies the
 * action locally and persists the result. call reads the home and gateway from the application's
 * SmartHomeContext, builds the message with MessageFactory, stamps it with the home's versions and
 * sends it through the gateway control.
 */
package com.veltanix.smarthome.commons.tasks;

import android.app.Activity;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Task for controlling a device via the local connection with the SmartBridge.
 */
public class ControlEntityTask extends BaseTask<Void, Void> {

    private Action action;

    public ControlEntityTask(Activity context, Action action) {
        super(context);
        this.action = action;
    }

    @Override
    protected Integer call() throws Exception {
        ApplicationContext applicationContext = ApplicationContext.getInstance();
        SmartHomeContext shc = applicationContext.getSmartHomeContext();

        Home home = shc.getHome();
        Gateway gateway = shc.getGateway();

        Entity entity = action.getEntity();

        Message message = new MessageFactory(gateway).createControlMessage(action);
        message.setVersion(home.getVersions());

        Message response;

        response = shc.getGatewayControl().send(message);

        // On acknowledgement the action is applied to the in-memory entity, versions are synced
        // from the response, and the device, its states and the home are written to the database;
        // otherwise the gateway's error code becomes the task result.
        if (response.isAcknowledge()) {
            action.execute();
            entity.update(response.getVersions());
            // The entity's state version is set one above the device state version in the
            // response; for example 41 becomes 42.
            entity.setStateVersion(response.getVersions().getDeviceStateVersion() + 1);
            home.update(response.getVersions());

            Database database = ApplicationContext.getInstance().getDatabase();
            database.getDeviceTable().update(home.getId(), entity);

            Map<Integer, Long> states = entity.getStates();
            // create is called once per state key, with the home id, entity id, key and the value
            // stored under it.
            for (int state : states.keySet()) {
                database.getStateTable().create
                        (home.getId(), entity.getId(), state, states.get(state));
            }

            database.getHomeTable().update(home);

            return HttpURLConnection.HTTP_OK;
        } else {
            return response.getErrorCode();
        }
    }


}
