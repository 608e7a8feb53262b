/*
 * Saves edits made to an area against the original area. Entities whose names differ from their
 * original counterparts are renamed one at a time; the area itself is then sent with
 * UpdateAreaTask only when its order changed. Rename failures are collected per entity and
 * reported with the area at the end, but a critical failure stops the flow and reports a total
 * failure. The class is its own UpdateAreaTask.Callback, so onAreaUpdated and onAreaUpdateFailed
 * finish the flow and choose which success callback to call.
 */
package com.veltanix.smarthome.ics2000.features.devices;

import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class UpdateAreaAndDevicesTask implements Callable<Void>, UpdateAreaTask.Callback {

    /**
     * The linked map keeps failures in insertion order. Besides entities, the area itself is added
     * when its update fails.
     */
    private LinkedHashMap<Entity, Integer> errors = new LinkedHashMap<>();

    private Area original;
    private Area area;
    private Callback callback;
    /**
     * Set inside a rename callback and checked right after that rename's run() returns. It stays
     * null until a critical code arrives.
     */
    private Integer criticalError;

    public static Runnable runnable(
            Area original,
            Area area,
            Callback callback
    ) {
        UpdateAreaAndDevicesTask task = new UpdateAreaAndDevicesTask(original, area, callback);
        return new Task(task) {
            @Override
            public void onError(int errorCode) {
                callback.onAreaAndDevicesUpdateFailed(errorCode);
            }
        };
    }

    public UpdateAreaAndDevicesTask(
            Area original,
            Area area,
            Callback callback
    ) {
        this.original = original;
        this.area = area;
        this.callback = callback;
    }

    @Override
    public Void call() throws Exception {
        // When nothing changed, success is reported without renaming or updating anything.
        if (area.isEqualTo(original)) {
            callback.onAreaAndDevicesUpdated(area);
        } else {
            Map<Entity, String> renamedDevices = new HashMap<>();
            for (Entity entity : area.getEntities()) {
                // Edited entities are matched to originals with indexOf, so equals decides the
                // pairing, and entities not in the original area (index -1) are never renamed.
                // Example: original names [A, B] edited to [A, C] for the same second entity gives
                // one entry, which maps the original second entity to C.
                int index = original.getEntities().indexOf(entity);
                if (index != -1) {
                    Entity originalEntity = original.getEntities().get(index);
                    String currentName = entity.getName();
                    if (!currentName.equals(originalEntity.getName())) {
                        // Keyed by the original entity, which is the object later passed to
                        // RenameEntityTask.
                        renamedDevices.put(originalEntity, currentName);
                    }
                }
            }

            for (final Entity entity : renamedDevices.keySet()) {
                String newName = renamedDevices.get(entity);
                RenameEntityTask.runnable(entity, newName, new RenameEntityTask.Callback() {
                    @Override
                    public void onRenameSuccess() {
                    }

                    @Override
                    public void onRenameFailed(int errorCode) {
                        errors.put(entity, errorCode);
                        // A critical code is kept in errors too, but the flow then ends through
                        // onAreaAndDevicesUpdateFailed instead of reporting the errors.
                        if (isCriticalError(errorCode)) {
                            criticalError = errorCode;
                        }
                    }
                }).run();

                // Renames that succeeded before a critical failure stay in effect; the remaining
                // renames and the area update are skipped.
                if (criticalError != null) {
                    callback.onAreaAndDevicesUpdateFailed(criticalError);
                    return null;
                }
            }

            // An unchanged order skips UpdateAreaTask and finishes directly through onAreaUpdated
            // with whatever rename errors were collected.
            if (area.equalsAreaOrder(original)) {
                onAreaUpdated(area);
            } else {
                UpdateAreaTask.runnable(area, this).run();
            }
        }
        return null;
    }

    @Override
    public void onAreaUpdated(Area area) {
        // With no errors the single-argument callback is used; otherwise the caller receives the
        // area together with the error map.
        if (errors.isEmpty()) {
            callback.onAreaAndDevicesUpdated(area);
        } else {
            callback.onAreaAndDevicesUpdated(area, errors);
        }
    }

    /**
     * An area update failure is not reported as a total failure: it joins the rename errors and
     * goes through the partial-success callback.
     */
    @Override
    public void onAreaUpdateFailed(int errorCode) {
        errors.put(area, errorCode);
        callback.onAreaAndDevicesUpdated(area, errors);
    }

    // errors after which no further updates are attempted
    private boolean isCriticalError(int errorCode) {
        return errorCode == 240
                || errorCode == -3
                || errorCode == 115;
    }

    public interface Callback {

        void onAreaAndDevicesUpdated(Area area);

        void onAreaAndDevicesUpdated(Area area, Map<Entity, Integer> errors);

        void onAreaAndDevicesUpdateFailed(int errorCode);
    }
}
