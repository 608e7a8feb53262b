/*
 * Refreshes entities in two passes on the calling thread. First, a state pass over a
 * class-filtered subset uses GetStatesTask, and each state it returns is stored through
 * HomeDataController and reported. Second, a data pass uses GetDataTask on a subset filtered by
 * the same classes plus Actuator. Failures in either pass go to their own callback methods and do
 * not stop the other pass, and onRefreshComplete is called after both passes have returned.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.devices._433.Actuator;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeDevice;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.utils.Collections;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class RefreshTask implements Callable<Void> {

    private long homeId;
    private List<Entity> entities;
    private Callback callback;

    /**
     * Task errors are reported through onCouldNotGetStates.
     */
    public static Runnable runnable(long homeId, List<Entity> entities, final Callback callback) {
        RefreshTask task = new RefreshTask(homeId, entities, callback);
        return new Task(task) {
            @Override public void onError(int errorCode) {
                callback.onCouldNotGetStates(errorCode);
            }
        };
    }

    public RefreshTask(long homeId, List<Entity> entities, Callback callback) {
        this.homeId = homeId;
        this.entities = entities;
        this.callback = callback;
    }

    @Override public Void call() throws Exception {

        List<Entity> deviceChildren = Collections.filter(entities, ZigbeeDevice.class, ZigbeeLightGroup.class);
        // Each pass is skipped when its filtered list is empty, so no request is made for it.
        if (!deviceChildren.isEmpty()) {
            updateStates(deviceChildren);
        }

        List<Entity> dataChildren = Collections.filter(entities, ZigbeeDevice.class, ZigbeeLightGroup.class, Actuator.class);
        if (!dataChildren.isEmpty()) {
            updateData(dataChildren);
        }

        callback.onRefreshComplete();
        return null;
    }

    /**
     * The GetStatesTask runnable runs synchronously, so states are saved and reported before the
     * data pass starts.
     */
    private void updateStates(List<Entity> entities) {
        GetStatesTask.runnable(entities, new GetStatesTask.Callback() {

            @Override public void onGetStatesSuccess(List<StateUpdateEvent> states) {
                saveStates(states);
                callback.onStatesChanged(states);
            }

            // Partial results are still saved and then forwarded together with the per-id error
            // codes.
            @Override public void onGetStatesFailed(List<StateUpdateEvent> states, Map<Long, Integer> errors) {
                saveStates(states);
                callback.onStatesChanged(states, errors);
            }

            @Override public void onGetStatesFailed(int errorCode) {
                callback.onCouldNotGetStates(errorCode);
            }
        }).run();
    }

    /**
     * The controller is built for the home currently in the smart home context, not from this
     * task's homeId field.
     */
    private void saveStates(List<StateUpdateEvent> states) {
        ApplicationContext context = ApplicationContext.getInstance();
        Home home = context.getSmartHomeContext().getHome();
        Database database = context.getDatabase();
        HomeDataController controller = new HomeDataController(database, home.getId());

        for (StateUpdateEvent state : states) {
            // Each event goes to handle one at a time, in the order the response listed them.
            controller.handle(state);
        }
    }

    private void updateData(List<Entity> entities) {
        // GetDataTask refills the list given to it, and its success callback forwards that list to
        // onDataChanged.
        GetDataTask.newTask(homeId, entities, new GetDataTask.Callback() {
            @Override public void onUpdateSuccess(List<Entity> updatedEntities) {
                callback.onDataChanged(updatedEntities);
            }

            @Override public void onUpdateFailed(int errorCode) {
                callback.onCouldNotGetData(errorCode);
            }
        }).run();
    }

    public interface Callback {
        void onRefreshComplete();
        void onStatesChanged(List<StateUpdateEvent> states);
        void onStatesChanged(List<StateUpdateEvent> states, Map<Long, Integer> errors);
        void onCouldNotGetStates(int errorCode);
        void onDataChanged(List<Entity> entities);
        void onCouldNotGetData(int errorCode);
    }
}
