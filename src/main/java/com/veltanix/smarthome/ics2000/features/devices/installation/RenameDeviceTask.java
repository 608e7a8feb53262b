/*
 * Renames one or more devices on a worker thread and reports the outcome to a caller. The
 * constructor wraps the caller's callback in one that holds it through a WeakReference and posts
 * each result through the given executor. run sets each device's name and executes an UpdateDevice
 * for it, then reports success, or reports the first failure.
 */
package com.veltanix.smarthome.ics2000.features.devices.installation;

import com.veltanix.smarthome.commons.business.UpdateDevice;
import com.veltanix.smarthome.commons.exceptions.GeneralTaskException;
import com.veltanix.smarthome.commons.models.devices.Device;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

public class RenameDeviceTask implements Runnable {

    /**
     * Fixed-size list view over the varargs array.
     */
    private List<Device> devices;
    private String newName;
    private Callback callback;

    public interface Callback {
        void onRenameSuccess();

        void onRenameFailed(int errorCode);
    }

        RenameDeviceTask(String newName, final Callback callback, final Executor callbackExecutor, Device... devices){
            this.devices = Arrays.asList(devices);
            this.newName = newName;

            // Held weakly so a pending task does not keep the caller alive; if the caller is
            // collected before dispatch, the result is dropped.
            final WeakReference<Callback> callbackWeakReference = new WeakReference<>(callback);

            this.callback = new Callback() {
                @Override
                public void onRenameSuccess() {
                    callbackExecutor.execute(new Runnable(){
                        public void run(){
                            // The reference is resolved only when the executor runs the dispatch.
                            Callback callback = callbackWeakReference.get();
                            if(callback != null) {
                                callback.onRenameSuccess();
                            }
                        }
                    });
                }

                @Override
                public void onRenameFailed(final int errorCode) {
                    callbackExecutor.execute(new Runnable(){
                        public void run(){
                            Callback callback = callbackWeakReference.get();
                            if(callback != null) {
                                callback.onRenameFailed(errorCode);
                            }
                        }
                    });
                }
            };
        }

    @Override
    public void run() {
        try {
            for (Device device : devices) {
                // The name is set locally before the update; the first exception stops the loop,
                // so devices before it are already updated, and the failing device keeps the new
                // name locally.
                device.setName(newName);
                UpdateDevice updateDevice = new UpdateDevice(device);
                updateDevice.execute();
            }
            callback.onRenameSuccess();
        } catch (GeneralTaskException e) {
            e.printStackTrace();
            callback.onRenameFailed(e.getCode());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onRenameFailed(-1);
        }
    }
}
