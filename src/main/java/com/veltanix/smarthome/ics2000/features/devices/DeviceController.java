/*
 * Gathers eleven operations on devices, areas and Zigbee groups, each a thin entry point that
 * returns the background Future at once. The work itself happens in the named task classes. These
 * receive a wrapper callback built here and call it on their own thread. Nothing is shared between
 * operations except the two executors, so calls need no particular order.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.models.devices.motion_blinds.DoubleBlind;
import com.veltanix.smarthome.commons.models.devices.zigbee.ZigbeeLightGroup;
import com.veltanix.smarthome.commons.parsers.events.StateUpdateEvent;
import com.veltanix.smarthome.commons.utils.MainExecutor;
import com.veltanix.smarthome.ics2000.features.devices.groups.CreateZigbeeGroupTask;
import com.veltanix.smarthome.ics2000.features.devices.groups.GetZigbeeGroupTask;
import com.veltanix.smarthome.ics2000.features.devices.groups.GroupAndUngroupDevicesTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Every public method here follows one pattern: submit a task to the shared background executor,
 * wrap the caller's callback in a weak reference, and re-post each result to the main executor,
 * dropping it silently if the callback has been collected. A new method should copy this pattern
 * so results are never delivered off the main thread.
 */
public class DeviceController {

    /**
     * The executor comes from a shared injection point, so tasks from this controller queue
     * alongside any other work submitted there; ordering between them depends on that executor's
     * configuration.
     */
    private ExecutorService backgroundThread = Injection.EXECUTOR;
    /**
     * Results are always handed to callers through this executor, so callback code may touch
     * main-thread state without its own synchronization.
     */
    private Executor mainThread = MainExecutor.getInstance();



    ////////////////////////////////
    // Rename Task                //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future renameEntity(final long homeId,
                                            final long entityId,
                                            final String name,
                                            final RenameEntityTask.Callback callback){

        // Holding only a weak reference means the caller must keep its own strong reference to the
        // callback for as long as it wants results; a callback created inline as an anonymous
        // object with nothing else pointing to it may be collected before the task finishes, and
        // then no result is ever delivered.
        final WeakReference<RenameEntityTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // The wrapper callback is an anonymous inner class but does not capture the caller's
        // callback directly; only the weak reference is captured, so a long-running task never
        // keeps the caller (for example a screen) alive.
        return backgroundThread.submit(GetAndRenameEntityTask.runnable(homeId, entityId,name, new RenameEntityTask.Callback() {
            // Called by the task on whatever thread it reports from; this method never calls the
            // caller's callback itself, it only queues a runnable that will.
            @Override
            public void onRenameSuccess() {
                // This first check is only a shortcut that avoids posting to the main thread when
                // the caller is already gone; it does not guarantee the callback still exists when
                // the posted runnable runs.
                if(callbackWeakReference.get() != null){
                    // execute returns once the runnable is queued, so the task carries on while
                    // the caller's onRenameSuccess still waits its turn on the main executor.
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The reference is read again on the main thread because the caller
                            // may have been collected between the background check and this point;
                            // the local strong variable keeps it alive for the duration of the
                            // call.
                            RenameEntityTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onRenameSuccess();
                            }
                        }
                    });
                }
            }

            // Failure is forwarded the same way as success, so a collected caller receives neither
            // and no error is reported anywhere.
            @Override
            public void onRenameFailed(final int errorCode) {
                // Same shortcut as the success path; the error code is captured as a final value
                // so the posted runnable can use it after this method returns.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RenameEntityTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onRenameFailed(errorCode);
                            }
                        }
                    });
                }
            }
        }));

    }






    ////////////////////////////////
    // Get ZigbeeGroup Task       //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future getZigbeeGroup(final long homeId,
                                              final long groupId,
                                              final GetZigbeeGroupTask.Callback callback){

        // Each call creates its own weak reference, so two concurrent requests with different
        // callbacks are delivered independently.
        final WeakReference<GetZigbeeGroupTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // The returned Future can be used to cancel the background work; cancelling does not
        // remove runnables already posted to the main thread.
        return backgroundThread.submit(GetZigbeeGroupTask.runnable(homeId, groupId, new GetZigbeeGroupTask.Callback() {
            // Called when the task has found the group; the group object is captured by the
            // runnable below and reaches the caller as the same instance.
            @Override
            public void onZigbeeGroupAvailable(final ZigbeeLightGroup zigbeeLightGroup) {
                // Skips posting when the caller has been collected, so no main-thread work is
                // queued for a result nobody will read.
                if(callbackWeakReference.get() != null){
                    // The runnable captures zigbeeLightGroup, which is why that parameter is
                    // declared final.
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Read again on the main thread because the caller may have been
                            // collected after the background check.
                            GetZigbeeGroupTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onZigbeeGroupAvailable(zigbeeLightGroup);
                            }
                        }
                    });
                }
            }

            @Override
            public void onZigbeeGroupNotAvailable(final int errorCode) {
                // The failure path carries only an int, which the runnable captures as its own
                // copy, so no object from the task travels with it.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            GetZigbeeGroupTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onZigbeeGroupNotAvailable(errorCode);
                            }
                        }
                    });
                }
            }
        }));

    }









    ////////////////////////////////
    // Create ZigbeeGroup Task    //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future createZigbeeGroup(final List<Device> devices,
                                                    final Area newArea,
                                                    final CreateZigbeeGroupTask.Callback callback){

        // The devices list and area are passed to the task as given, so changes the caller makes
        // to them while the task runs may be visible to it.
        final WeakReference<CreateZigbeeGroupTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // synchronized on this controller covers only building the wrapper and this submit call.
        // The monitor is released when the method returns, so it does not serialize the tasks that
        // different calls start.
        return backgroundThread.submit(CreateZigbeeGroupTask.runnable(devices,newArea,new CreateZigbeeGroupTask.Callback() {
            @Override
            public void onZigbeeGroupCreated(final ZigbeeLightGroup group) {
                // On full success only the new group travels to the main thread; no error map is
                // sent with it.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            CreateZigbeeGroupTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onZigbeeGroupCreated(group);
                            }
                        }
                    });
                }
            }

            // The partial-success result carries a per-device error map, so callers should handle
            // it as well as full success and total failure; only one of the three is expected per
            // task.
            @Override
            public void onZigbeeGroupCreatedWithErrors(final ZigbeeLightGroup group, final Map<Device, Integer> deviceErrors) {
                // Errors are keyed by Device object, and the map goes to the caller as the task
                // built it, in the same runnable as the group.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            CreateZigbeeGroupTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onZigbeeGroupCreatedWithErrors(group, deviceErrors);
                            }
                        }
                    });
                }
            }

            // Total failure reports a single error code instead of per-device errors.
            @Override
            public void onZigbeeGroupCreationFailed(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            CreateZigbeeGroupTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onZigbeeGroupCreationFailed(errorCode);
                            }
                        }
                    });
                }
            }
        }));

    }










    ////////////////////////////////
    // Group Devices Task         //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future updateZigbeeGroup(final ZigbeeLightGroup dbZigbeeGroup,
                                                 final List<Device> activeDevices,
                                                 final GroupAndUngroupDevicesTask.Callback callback){

        // The stored group and the desired device list are handed to the task together; what is
        // grouped or ungrouped is decided there from the difference between them.
        final WeakReference<GroupAndUngroupDevicesTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // The Future returned here belongs to this update alone; cancelling it does not touch
        // tasks started by earlier group calls.
        return backgroundThread.submit(GroupAndUngroupDevicesTask.runnable(dbZigbeeGroup, activeDevices, new GroupAndUngroupDevicesTask.Callback() {
            @Override
            public void onZigbeeGroupUpdated(final ZigbeeLightGroup group) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupAndUngroupDevicesTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onZigbeeGroupUpdated(group);
                            }
                        }
                    });
                }
            }

            // Like group creation, an update can partly succeed, in which case the updated group
            // is delivered together with the devices that failed.
            @Override
            public void onZigbeeGroupUpdatedWithErrors(final ZigbeeLightGroup group, final Map<Device, Integer> deviceErrors) {
                // group and deviceErrors are captured together, so both reach the caller in one
                // main-thread call, never split across two.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupAndUngroupDevicesTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onZigbeeGroupUpdatedWithErrors(group, deviceErrors);
                            }
                        }
                    });
                }
            }

            @Override
            public void onZigbeeGroupUpdateFailed(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupAndUngroupDevicesTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onZigbeeGroupUpdateFailed(errorCode);
                            }
                        }
                    });
                }
            }
        }));

    }








    ////////////////////////////////
    // Get Areas Task             //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future getAreas(final long homeId,
                                        final GetAreasTask.Callback callback){

        // The area list is produced on the background thread and passed to the main thread as the
        // same list object.
        final WeakReference<GetAreasTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // If the background executor cannot accept the task, submit throws
        // RejectedExecutionException to the caller of getAreas, and nothing is reported through
        // the callback.
        return backgroundThread.submit(GetAreasTask.runnable(homeId, new GetAreasTask.Callback() {
            @Override
            public void onAreasAvailable(final List<Area> areas) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            GetAreasTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onAreasAvailable(areas);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAreasNotAvailable(final int errorCode) {
                // Only the code is posted; the caller gets no list at all on this path, not an
                // empty one.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            GetAreasTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onAreasNotAvailable(errorCode);
                            }
                        }
                    });
                }
            }
        }));
    }


    ////////////////////////////////
    // Update Area Task           //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future updateArea(final Area oldArea,
                                          final Area newArea,
                                          final UpdateAreaAndDevicesTask.Callback callback){

        // Both the old and the new area are handed over so the task can work out what changed.
        final WeakReference<UpdateAreaAndDevicesTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // An exception that escapes the task is kept in the returned Future instead of being
        // thrown, so it reaches the callback only if the task reports it itself.
        return backgroundThread.submit(UpdateAreaAndDevicesTask.runnable(oldArea, newArea, new UpdateAreaAndDevicesTask.Callback() {
            @Override
            public void onAreaAndDevicesUpdated(final Area area) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            UpdateAreaAndDevicesTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onAreaAndDevicesUpdated(area);
                            }
                        }
                    });
                }
            }

            // This overload of the success callback adds the per-entity error map; both overloads
            // must be forwarded or partial results would be lost.
            @Override
            public void onAreaAndDevicesUpdated(final Area area, final Map<Entity, Integer> deviceErrors) {
                // Both methods are named onAreaAndDevicesUpdated, and Java picks between them by
                // argument list. Each wrapper calls the overload with the same parameters on the
                // caller, so the caller sees the form the task chose.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            UpdateAreaAndDevicesTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onAreaAndDevicesUpdated(area, deviceErrors);
                            }
                        }
                    });
                }
            }

            @Override
            public void onAreaAndDevicesUpdateFailed(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            UpdateAreaAndDevicesTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onAreaAndDevicesUpdateFailed(errorCode);
                            }
                        }
                    });
                }
            }
        }));

    }








    ////////////////////////////////
    // Refresh Task               //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future refresh(final long homeId,
                                       final List<Entity> entities,
                                       final RefreshTask.Callback callback){

        // Refresh reports through several callbacks that may each fire during one run, so every
        // one of them is forwarded separately and in the order the task calls them, since the main
        // executor receives them in that order.
        final WeakReference<RefreshTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // RefreshTask receives the entity list as given, and the inline wrapper forwards six kinds
        // of report.
        return backgroundThread.submit(RefreshTask.runnable(homeId, entities, new RefreshTask.Callback() {

            @Override
            public void onStatesChanged(final List<StateUpdateEvent> changedStates) {
                // Each report makes its own runnable. A refresh that reports states, data and
                // completion queues three separate main-thread calls, and a caller collected part
                // way receives only those that ran before.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onStatesChanged(changedStates);
                            }
                        }
                    });
                }
            }

            // The two-argument form delivers the states that did update together with error codes
            // keyed by a long value, for callers that need partial results.
            @Override
            public void onStatesChanged(final List<StateUpdateEvent> successfullyUpdatedStates,
                                        final Map<Long, Integer> updateErrors) {
                // The error map is the same object the task passed to this wrapper, so the caller
                // sees whatever the task left in it.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onStatesChanged(successfullyUpdatedStates, updateErrors);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCouldNotGetStates(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onCouldNotGetStates(errorCode);
                            }
                        }
                    });
                }
            }

            // Entity data changes are reported separately from state changes, so a caller may get
            // one without the other.
            @Override
            public void onDataChanged(final List<Entity> entities) {
                // Here entities is the list the task reported, which hides the entities argument
                // of refresh; the caller receives the task's list, which need not be the one it
                // passed in.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onDataChanged(entities);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCouldNotGetData(final int errorCode) {
                // The data failure code is forwarded alone; which entities were affected is not
                // part of this report.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onCouldNotGetData(errorCode);
                            }
                        }
                    });
                }
            }

            // Forwarded last by the task's own call order; a caller that was collected earlier
            // will not see this even if earlier results were dropped.
            @Override
            public void onRefreshComplete() {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onRefreshComplete();
                            }
                        }
                    });
                }
            }

        }));

    }



    // Like refresh, but runs a ForceRefreshDevicesTask that forces a Zigbee update
    public synchronized Future refreshAndForceZigbeeUpdate(final long homeId,
                                       final List<Entity> entities,
                                       final RefreshTask.Callback callback){

        // A null callback is accepted: the reference then reads null at once, so the task still
        // runs and every result is dropped without being posted.
        final WeakReference<RefreshTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // Uses a different task than refresh but the same callback type, so callers can share one
        // handler between both methods.
        return backgroundThread.submit(ForceRefreshDevicesTask.newTask(homeId, entities, new RefreshTask.Callback() {

            // This wrapper matches the one in refresh method for method. A change to how refresh
            // forwards a report has to be made here too, or the two entry points would deliver
            // differently to a shared handler.
            @Override
            public void onStatesChanged(final List<StateUpdateEvent> changedStates) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onStatesChanged(changedStates);
                            }
                        }
                    });
                }
            }

            @Override
            public void onStatesChanged(final List<StateUpdateEvent> successfullyUpdatedStates,
                                        final Map<Long, Integer> updateErrors) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onStatesChanged(successfullyUpdatedStates, updateErrors);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCouldNotGetStates(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onCouldNotGetStates(errorCode);
                            }
                        }
                    });
                }
            }

            @Override
            public void onDataChanged(final List<Entity> entities) {
                // As in refresh, entities here is the callback's own argument, so the forwarded
                // list is whatever ForceRefreshDevicesTask reported.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onDataChanged(entities);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCouldNotGetData(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onCouldNotGetData(errorCode);
                            }
                        }
                    });
                }
            }

            @Override
            public void onRefreshComplete() {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            RefreshTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onRefreshComplete();
                            }
                        }
                    });
                }
            }

        }));

    }








    ////////////////////////////////
    // Delete Entity Task         //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future deleteEntity(final Entity entity,
                                            final DeleteEntityTask.Callback callback){

        // deleteEntity and deleteDoubleBlind share DeleteEntityTask.Callback, so one caller object
        // can receive the results of either.
        final WeakReference<DeleteEntityTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // The task is created with newTask rather than runnable, but is submitted and wrapped the
        // same way.
        return backgroundThread.submit(DeleteEntityTask.newTask(entity, new DeleteEntityTask.Callback() {
            @Override
            public void onEntityDeleted(final Entity device) {
                // The entity arrives under the name device but may be any Entity, and the same
                // object is handed to the caller.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            DeleteEntityTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onEntityDeleted(device);
                            }
                        }
                    });
                }
            }

            @Override
            public void onEntityDeleteFailed(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            DeleteEntityTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onEntityDeleteFailed(errorCode);
                            }
                        }
                    });
                }
            }
        }));

    }



    ////////////////////////////////
    // Delete DoubleBlinds Task   //
    // Controller Functions       //
    ////////////////////////////////
    public synchronized Future deleteDoubleBlind(
            final DoubleBlind blind, final Area area,
                                                 final DeleteEntityTask.Callback callback){

        final WeakReference<DeleteEntityTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // A double blind is deleted together with its area, yet reports through the ordinary
        // delete callback type, so callers see the same results as for a single entity.
        return backgroundThread.submit(DeleteDoubleBlindTask.newTask(blind,area,new DeleteEntityTask.Callback() {
            @Override
            public void onEntityDeleted(final Entity entity) {
                // The entity passed here is whatever the task reports as deleted, forwarded as is;
                // this method does not compare it with the blind or area it was given.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            DeleteEntityTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onEntityDeleted(entity);
                            }
                        }
                    });
                }
            }

            @Override
            public void onEntityDeleteFailed(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            DeleteEntityTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onEntityDeleteFailed(errorCode);
                            }
                        }
                    });
                }
            }
        }));

    }

    ////////////////////////////////
    // Delete ZigbeeLightGroup    //
    // Controller Functions       //
    ////////////////////////////////

    public synchronized Future deleteZigbeeLightGroup(final ZigbeeLightGroup group,
                                                      final DeleteZigbeeLightGroupTask.Callback callback){

        // The parameter type is DeleteZigbeeLightGroupTask.Callback, so a handler passed here must
        // implement that type, with its extra group-failure method.
        final WeakReference<DeleteZigbeeLightGroupTask.Callback> callbackWeakReference  = new WeakReference<>(callback);

        // Deleting a group has three outcomes: full success, failure with the devices that could
        // not be removed, and failure with a single error code.
        return backgroundThread.submit(DeleteZigbeeLightGroupTask.runnable(group,new DeleteZigbeeLightGroupTask.Callback() {
            @Override
            public void onEntityDeleted(final Entity entity) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            DeleteZigbeeLightGroupTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onEntityDeleted(entity);
                            }
                        }
                    });
                }
            }

            // The group and the map of devices that failed are passed on unchanged, so the caller
            // can tell which members still belong to the group.
            @Override
            public void onGroupDeleteFailed(final ZigbeeLightGroup group, final Map<Device, Integer> zigbeeDevicesThatFailedToDeleteError) {
                // group here is the callback argument, which hides the method's own group
                // parameter; the forwarded object is the one the task reports.
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            DeleteZigbeeLightGroupTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onGroupDeleteFailed(group, zigbeeDevicesThatFailedToDeleteError);
                            }
                        }
                    });
                }
            }

            @Override
            public void onEntityDeleteFailed(final int errorCode) {
                if(callbackWeakReference.get() != null){
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            DeleteZigbeeLightGroupTask.Callback strongCallback = callbackWeakReference.get();
                            if(strongCallback != null){
                                strongCallback.onEntityDeleteFailed(errorCode);
                            }
                        }
                    });
                }
            }
        }));

    }




}
