/*
 * Fetches fresh data for a list of entities from the cloud and merges it into the caller's
 * objects. The response is parsed into entities against the stored home and collected in a
 * temporary Home for lookup by id. Each caller entity whose fetched copy has an equal or newer
 * data version is written back as a stub, takes the new data and is notified. The caller's list is
 * then refilled with the parsed entities and passed to onUpdateSuccess; a response that is not OK
 * reports its response code instead.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.HomeDataController;
import com.veltanix.smarthome.commons.controllers.SmartHomeContext;
import com.veltanix.smarthome.commons.models.Account;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Gateway;
import com.veltanix.smarthome.commons.models.Home;
import com.veltanix.smarthome.commons.models.cloud.Update;
import com.veltanix.smarthome.commons.net.HttpFactory;
import com.veltanix.smarthome.commons.net.HttpResponse;
import com.veltanix.smarthome.commons.parsers.json.CloudParser;
import com.veltanix.smarthome.commons.parsers.json.EntityParser;
import com.veltanix.smarthome.commons.utils.Entities;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.List;
import java.util.concurrent.Callable;

public class GetDataTask implements Callable<Void> {

    private long homeId;
    private List<Entity> entities;
    private Callback callback;

    /**
     * Errors go to the task's own callback field, which is never null because the constructor
     * substitutes a no-op callback.
     */
    public static Runnable newTask(long homeId, List<Entity> entities, final Callback callback) {
        final GetDataTask task = new GetDataTask(homeId, entities, callback);
        return new Task(task) {
            @Override public void onError(int errorCode) {
                task.callback.onUpdateFailed(errorCode);
            }
        };
    }

    GetDataTask(long homeId, List<Entity> entities, Callback callback) {
        this.homeId = homeId;
        this.entities = entities;
        // A null callback becomes one that ignores both events, so call can invoke it without null
        // checks.
        this.callback = callback == null ? emptyCallback() : callback;
    }

    @Override public Void call() throws Exception {

        SmartHomeContext context = ApplicationContext.getInstance().getSmartHomeContext();
        Account account = context.getAccount();
        Gateway gateway = context.getGateway();

        HttpResponse httpResponse = HttpFactory.getUpdates(account, gateway, Entities.toIdList(entities)).execute();
        if (httpResponse.isOk()) {
            String body = httpResponse.getBody();
            // CloudParser turns the response body into Update objects, using the gateway's AES
            // key.
            List<Update> updates = new CloudParser().fromJson(gateway.getAesKey(), body);
            EntityParser parser = new EntityParser();
            // Read against the stored home, so a group keeps its devices when it is written back.
            HomeDataController dataController = new HomeDataController(ApplicationContext.getInstance().getDatabase(), homeId);
            List<Entity> list = parser.fromUpdates(updates, dataController);
            // This fresh Home serves only as an id lookup over the parsed entities; it is not
            // stored anywhere here.
            Home home0 = new Home();
            home0.updateOrAdd(list);

            for (Entity consumerEntity : entities) {
                Entity producerEntity = home0.getEntity(consumerEntity.getId());
                // Equal versions still count: an entity at version 5 is refreshed by a fetched
                // copy at version 5 but not by one at version 4. Ids missing from the response are
                // left untouched.
                if (producerEntity != null && producerEntity.getDataVersion() >= consumerEntity.getDataVersion()) {
                    dataController.updateEntityStub(producerEntity);
                    consumerEntity.consumeEntityData(producerEntity);
                    consumerEntity.notifyDataChanged();
                }
            }

            // The list passed in is changed in place and afterwards holds the parsed entities
            // rather than the original objects; that same list goes to the callback.
            entities.clear();
            entities.addAll(list);

            callback.onUpdateSuccess(entities);
        } else {
            callback.onUpdateFailed(httpResponse.getResponseCode());
        }
        return null;
    }

    private Callback emptyCallback() {
        return new Callback() {
            @Override public void onUpdateSuccess(List<Entity> updatedEntities) {}
            @Override public void onUpdateFailed(int errorCode) {}
        };
    }

    public interface Callback {
        void onUpdateSuccess(List<Entity> updatedEntities);
        void onUpdateFailed(int errorCode);
    }
}
