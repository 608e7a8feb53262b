/*
 * Sends one control action for an entity to the gateway and, once it is acknowledged, mirrors the
 * result locally. call builds the control message, stamps it with the home's versions and sends
 * it. On an acknowledgement it merges getExpectedStates into the entity, takes the reply's
 * versions for entity and home, and writes every expected state, the entity's state version and
 * the home to the database before calling onControlSuccess. A refusal passes the gateway's error
 * code to onControlFailed. Subclasses change only getExpectedStates, to add states the action
 * implies.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.actions.Action;
import com.veltanix.smarthome.commons.models.messages.Message;
import com.veltanix.smarthome.commons.models.messages.MessageFactory;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class ControlEntityTask implements Callable<Void> {

    protected Action action;
    protected Entity entity;

    private Callback callback;


    /**
     * Wraps the task in a Task whose error hook ignores the code; use the callback variant to hear
     * of errors.
     */
    public static Runnable runnable(Entity entity, Action action) {
        ControlEntityTask task = new ControlEntityTask(entity, action, newEmptyCallback());

        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                // do nothing
            }
        };
    }

    public static Runnable runnable(Entity entity, Action action, Callback callback) {
        ControlEntityTask task = new ControlEntityTask(entity, action, callback);

        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onControlFailed(errorCode);
            }
        };
    }


    public ControlEntityTask(Entity entity, Action action) {
        this(entity, action, newEmptyCallback());
    }

    public ControlEntityTask(Entity entity, Action action, Callback callback) {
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

        Message request = new MessageFactory(gateway).createControlMessage(action);
        request.setVersion(home.getVersions());

        Message response = context.getGatewayControl().send(request);
        // Nothing local changes unless the gateway acknowledges, so a refused control leaves
        // entity, home and database as they were.
        if (response.isAcknowledge()) {
            Map<Integer, Long> expectedStates = getExpectedStates();

            entity.putAll(expectedStates);
            entity.update(response.getVersions());
            home.update(response.getVersions());

            // store control
            Database database = context.getDatabase();

            // Writes a row for every expected state, not just the changed one, since the map holds
            // all of the entity's states.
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

    protected Map<Integer, Long> getExpectedStates() {
        // Copies the entity's states so the entity is not changed before the gateway acknowledges;
        // states {3:0, 4:50} with an action of index 4 and value 80 give {3:0, 4:80}.
        Map<Integer, Long> expectedStates = new TreeMap<>(entity.getStates());
        expectedStates.put(action.getIndex(), action.getValue());

        return expectedStates;
    }

    public interface Callback {

        void onControlSuccess();

        void onControlFailed(int errorCode);
    }

    public static Callback newEmptyCallback() {
        return new Callback() {

            @Override
            public void onControlSuccess() {
                // do nothing
            }

            @Override
            public void onControlFailed(int errorCode) {
                // do nothing
            }
        };
    }
}
