package com.veltanix.smarthome.ics2000.features.security;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.business.DeleteEntity;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.concurrent.Callable;

/**
 * Deletes one device through DeleteEntity and then from the local device table, reporting on the
 * executor thread. Use runnable() to get an instance; the constructor is private.
 */
public class RemoveDeviceTask implements Callable<Void>
    {
    public interface Callback
        {
        /**
         * Called when the device has been deleted.
         * Return to the ui-thread if required!
         *
         * @param device
         *              the deleted device
         *
         * @see Runnable#run()
         */
        void onDeviceRemoved(Device device);

        /**
         * Called when the device couldn't be deleted.
         * Return to the ui-thread if required!
         *
         * @param error
         *              the error code
         *
         * @see Runnable#run()
         */
        void onDeviceRemoveFailed(int error);
        }

    private long homeId;
    private Device device;
    private Callback callback;

    public static Runnable runnable(long houseId, Device device, Callback callback)
        {
        RemoveDeviceTask removeDeviceTask = new RemoveDeviceTask(houseId, device, callback);
        // Any exception thrown by call() reaches onError with an error code instead of
        // propagating, so the callback sees exactly one of success or failure.
        return new Task(removeDeviceTask)
            {
            @Override
            public void onError(int errorCode)
                {
                callback.onDeviceRemoveFailed(errorCode);
                }
            };
        }

    private RemoveDeviceTask(long houseId, Device device, Callback callback)
        {
        this.homeId = houseId;
        this.device = device;
        this.callback = callback;
        }

    @Override
    public Void call() throws Exception
        {
        // The DeleteEntity call runs first; if it throws, the local row is kept and
        // onDeviceRemoved is never called.
        new DeleteEntity(true, new Entity[]{device}).execute();
        Database db = ApplicationContext.getInstance().getDatabase();
        db.getDeviceTable().delete(homeId, device.getId());
        // Runs on the calling thread, not the UI thread, as the interface javadoc warns.
        callback.onDeviceRemoved(device);
        return null;
        }
    }
