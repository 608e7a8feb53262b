/*
 * Keeps one shared instance that submits GetCatalogsTask to the injected background executor and
 * moves its result onto the main executor. The caller is held only weakly, so a closed activity
 * can be collected while the task is still running.
 */
package com.veltanix.smarthome.ics2000.features.devices.catalog;

import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.utils.MainExecutor;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class Controller {

    //
    // Members
    //

    private static Controller INSTANCE = new Controller();

    private ExecutorService backgroundThread;
    private Executor mainThread;

    //
    // Constructors
    //

    Controller() {
        this.backgroundThread = Injection.EXECUTOR;
        this.mainThread = MainExecutor.getInstance();
    }

    //
    // Methods
    //

    public static Controller getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the catalogs in the background and reports them to the callback on the main thread.
     *
     * @return the {@link Future} of the submitted task.
     */
    public synchronized Future getCatalogs(final long homeId, final GetCatalogsTask.Callback callback) {
        // The weak reference means a pending task does not keep the caller alive; if the caller
        // has been collected, the result is dropped.
        final WeakReference<GetCatalogsTask.Callback> callbackWeakReference = new WeakReference<GetCatalogsTask.Callback>(callback);
        return backgroundThread.submit(GetCatalogsTask.newTask(homeId, new GetCatalogsTask.Callback() {
            @Override
            public void onCatalogsAvailable(final Category brands, final Category categories) {
                // The reference is checked before posting to skip a pointless post. It is checked
                // again on the main thread because it may be cleared in between.
                if (callbackWeakReference.get() != null) {
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            GetCatalogsTask.Callback callback = callbackWeakReference.get();
                            if (callback != null) {
                                callback.onCatalogsAvailable(brands, categories);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCatalogsNotAvailable(final int error) {
                if (callbackWeakReference.get() != null) {
                    mainThread.execute(new Runnable() {
                        @Override
                        public void run() {
                            GetCatalogsTask.Callback callback = callbackWeakReference.get();
                            if (callback != null) {
                                callback.onCatalogsNotAvailable(error);
                            }
                        }
                    });
                }
            }
        }));
    }

}
