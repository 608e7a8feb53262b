/*
 * Sends a control action for a group and, once the gateway acknowledges, records the result
 * locally. Unlike the single-entity task, the expected states are computed first and their values
 * are sent with the action, so subclasses that add states in getExpectedStates change both the
 * request and the stored result. After an acknowledgement the entity takes the states and
 * versions, each state row, the state version and the home are written to the database, and the
 * callback hears of success. Otherwise the callback gets the gateway's error code.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.actions.GroupAction;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.net.SendOptions;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

public class ControlGroupTask implements Callable<Void> {

    private Entity entity;
    protected GroupAction action;
    private ControlEntityTask.Callback callback;

    public static Runnable newTask(Entity entity, GroupAction action, ControlEntityTask.Callback callback) {
        ControlGroupTask task = new ControlGroupTask(entity, action, callback);

        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }

    public ControlGroupTask(Entity entity, GroupAction action) {
        this(entity, action, ControlEntityTask.newEmptyCallback());
    }

    public ControlGroupTask(Entity entity, GroupAction action, ControlEntityTask.Callback callback) {
        this.entity = entity;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {

        ApplicationContext context = ApplicationContext.getInstance();

        SmartHomeContext smarthome = context.getSmartHomeContext();
        Home home = smarthome.getHome();
        Gateway gateway = smarthome.getGateway();

        Map<Integer, Long> expectedStates = getExpectedStates();

        // The values go into the request in the map's iteration order, without their keys.
        Message request = new MessageFactory(gateway).createControlMessage(action, new ArrayList<>(expectedStates.values()));
        request.setVersion(home.getVersions());

        // Takes the default send options but sets both retry counts to 0 for this group control.
        SendOptions options = SendOptions.createDefaultOptions();
        options.setBusyRetries(0);
        options.setRetries(0);
        Message response = context.getGatewayControl().send(request, options);

        // Local state changes only after an acknowledgement; a refused control leaves entity, home
        // and database as they were.
        if (response.isAcknowledge()) {

            entity.putAll(expectedStates);
            entity.update(response.getVersions());
            home.update(response.getVersions());

            // store control
            Database database = context.getDatabase();

            for (Integer state : expectedStates.keySet()) {
                database.getStateTable().create(home.getId(), entity.getId(), state, expectedStates.get(state));
            }

            database.getEntityTable().updateStateVersion(home.getId(), entity.getId(), entity.getStateVersion());
            database.getHomeTable().update(home);

            callback.onControlSuccess();

        } else {
            int errorCode = response.getErrorCode();
            callback.onControlFailed(errorCode);
        }

        return null;
    }

    /**
     * Override this method to set the expected dimmable light states: the stateValue to dim the light with,
     * whether or not the light needs to be switched on.
     *
     * @return A map of states, including state keys and their stateValue values.
     */
    protected Map<Integer, Long> getExpectedStates() {
        // Order matters: the entity's stored states overwrite the starting map, then the action's
        // value overwrites its index; with a stored 4 to 50 and an action of index 4 and value 80,
        // key 4 ends at 80.
        Map<Integer, Long> expectedStates = Collections.nMap(17, 0L);

        expectedStates.putAll(entity.getStates());
        expectedStates.put(action.getIndex(), action.getValue());

        return expectedStates;
    }
}
