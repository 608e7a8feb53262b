package com.veltanix.smarthome.ics2000.features.security;

import android.os.Handler;
import android.os.Looper;

import com.veltanix.smarthome.ApplicationContext;
import com.veltanix.smarthome.commons.controllers.Cache;
import com.veltanix.smarthome.commons.controllers.Injection;
import com.veltanix.smarthome.commons.database.Database;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Process-wide entry point for security operations. Work runs on the injected executor. Cache
 * writes are guarded by this instance's lock, and results reach callers on the main thread through
 * weakly held callbacks.
 */
public class SecurityController
    {
    /**
     * Built eagerly when the class loads, so the ApplicationContext instance must already be
     * available to supply the database.
     */
    private static SecurityController INSTANCE = new SecurityController();
    private Cache cache = Injection.CACHE;
    private ExecutorService executor = Injection.EXECUTOR;
    private Database db = ApplicationContext.getInstance().getDatabase();
    /**
     * Bound to the main looper so posted results always run on the UI thread, whichever thread
     * creates the instance.
     */
    private Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Get instance of this class to make calls.
     */
    public static SecurityController getInstance()
        {
        return INSTANCE;
        }

    private SecurityController()
        {
        Log.d(this + " constructed", Log.Category.SECURITY);
        }

    /**
     * Used in case of changed data requiring the data cache to be reset.
     */
    public void setCacheDirty()
        {
        cache.clear();
        }

    /**
     * Arms the security system asynchronously.
     *
     * @param securitySystem
     *              the security system to arm
     * @param callback
     *              listener reporting specific events like success and errors
     */
    public synchronized Future armSecuritySystem(SecuritySystem securitySystem, final ArmSecuritySystemTask.Callback callback)
        {
        // Held weakly so a pending task does not keep a finished screen alive. Once the callback
        // is collected, its results are dropped silently.
        final WeakReference<ArmSecuritySystemTask.Callback> callbackWeakReference = new WeakReference<>(callback);
        return executor.submit(ArmSecuritySystemTask.runnable(securitySystem, new ArmSecuritySystemTask.Callback()
            {
            @Override
            public void onSecuritySystemArmed()
                {
                // This early check only avoids posting when the callback is already gone. It is
                // checked again on the UI thread because it can be collected in between.
                if (callbackWeakReference.get() != null)
                    {
                    postOnUiThread(new Runnable()
                        {
                        @Override
                        public void run()
                            {
                            ArmSecuritySystemTask.Callback cb = callbackWeakReference.get();
                            if (cb != null)
                                cb.onSecuritySystemArmed();
                            }
                        });
                    }
                }

            @Override
            public void onSecuritySystemArmedFailed(final int error)
                {
                if (callbackWeakReference.get() != null)
                    {
                    postOnUiThread(new Runnable()
                        {
                        @Override
                        public void run()
                            {
                            ArmSecuritySystemTask.Callback cb = callbackWeakReference.get();
                            if (cb != null)
                                cb.onSecuritySystemArmedFailed(error);
                            }
                        });
                    }
                }
            }));
        }

    /**
     * Disarms the security system asynchronously.
     *
     * @param securitySystem
     *              the security system to disarm
     * @param callback
     *              listener reporting specific events like success and errors
     */
    public synchronized Future disarmSecuritySystem(SecuritySystem securitySystem, final DisarmSecuritySystemTask.Callback callback)
        {
        final WeakReference<DisarmSecuritySystemTask.Callback> callbackWeakReference = new WeakReference<>(callback);
        return executor.submit(DisarmSecuritySystemTask.runnable(securitySystem, new DisarmSecuritySystemTask.Callback()
            {
            @Override
            public void onSecuritySystemDisarmed()
                {
                if (callbackWeakReference.get() != null)
                    {
                    postOnUiThread(new Runnable()
                        {
                        @Override
                        public void run()
                            {
                            DisarmSecuritySystemTask.Callback cb = callbackWeakReference.get();
                            if (cb != null)
                                cb.onSecuritySystemDisarmed();
                            }
                        });
                    }
                }

            @Override
            public void onSecuritySystemDisarmedFailed(final int error)
                {
                if (callbackWeakReference.get() != null)
                    {
                    postOnUiThread(new Runnable()
                        {
                        @Override
                        public void run()
                            {
                            DisarmSecuritySystemTask.Callback cb = callbackWeakReference.get();
                            if (cb != null)
                                cb.onSecuritySystemDisarmedFailed(error);
                            }
                        });
                    }
                }
            }));
        }

    /**
     * Tries to retrieve the security system asynchronously from the memory cache, else from the database.
     *
     * @param homeId
     *              the id of the home to retrieve the security system for
     * @param callback
     *              listener reporting specific events like success and errors
     *
     * @return the future of the retriever, or null when the security system was served from the memory cache
     */
    public synchronized Future getSecuritySystem(long homeId, final GetSecuritySystemTask.Callback callback)
        {
        // On a cache hit no task is submitted, null is returned, and the callback is still
        // notified asynchronously on the UI thread.
        final SecuritySystem securitySystem = cache.getSecuritySystem(homeId);
        if (securitySystem != null)
            {
            // Unlike the database path, the callback is held strongly here until the post runs.
            postOnUiThread(new Runnable()
                {
                @Override
                public void run()
                    {
                    callback.onSecuritySystemAvailable(securitySystem);
                    }
                });
            return null;
            }

        // The cache is filled only on success; an unavailable result leaves it unchanged, so the
        // next call reads the database again.
        final WeakReference<GetSecuritySystemTask.Callback> callbackWeakReference = new WeakReference<>(callback);
        return executor.submit(GetSecuritySystemTask.runnable(db, homeId, new GetSecuritySystemTask.Callback()
            {
            @Override
            public void onSecuritySystemAvailable(final SecuritySystem securitySystem)
                {
                // Runs on an executor thread. Locking this instance serialises the write with the
                // synchronized public methods that read the cache.
                synchronized (SecurityController.this)
                    {
                    // This method can be executed from another thread compared to other methods in this class
                    // hence protect the update of the cache..
                    cache.store(securitySystem);
                    }

                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        GetSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemAvailable(securitySystem);
                        }
                    });
                }

            @Override
            public void onSecuritySystemUnavailable(final int error)
                {
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        GetSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemUnavailable(error);
                        }
                    });
                }
            }));
        }

    /**
     * Create a security system in memory and immediately stores it in the database asynchronously.
     *
     * @param homeId
     *              the id of the home to create the security system for
     * @param callback
     *              listener reporting specific events like success and errors
     */
    public synchronized Future create(long homeId, final CreateSecuritySystemTask.Callback callback)
        {
        final WeakReference<CreateSecuritySystemTask.Callback> callbackWeakReference = new WeakReference<>(callback);
        return executor.submit(CreateSecuritySystemTask.runnable(homeId, new CreateSecuritySystemTask.Callback()
            {
            @Override
            public void onSecuritySystemCreated(final SecuritySystem securitySystem)
                {
                // A newly created system goes into the cache before the caller hears of it, so a
                // getSecuritySystem call made from the callback is served from memory.
                synchronized (SecurityController.this)
                    {
                    // This method can be executed from another thread compared to other methods in this class
                    // hence protect the update of the cache..
                    cache.store(securitySystem);
                    }
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        CreateSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemCreated(securitySystem);
                        }
                    });
                }

            @Override
            public void onSecuritySystemCreatedFailed(final int error, final SecuritySystem securitySystem)
                {
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        CreateSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemCreatedFailed(error, securitySystem);
                        }
                    });
                }
            }));
        }

    /**
     * Updates the security system asynchronously in the database.
     *
     * @param securitySystem
     *              the security system to update
     * @param callback
     *              listener reporting specific events like success and errors
     */
    public synchronized Future updateSecuritySystem(final SecuritySystem securitySystem, final UpdateSecuritySystemTask.Callback callback)
        {
        final WeakReference<UpdateSecuritySystemTask.Callback> callbackWeakReference = new WeakReference<>(callback);
        return executor.submit(UpdateSecuritySystemTask.runnable(securitySystem, new UpdateSecuritySystemTask.Callback()
            {
            @Override
            public void onSecuritySystemUpdated(final SecuritySystem securitySystem)
                {
                synchronized (SecurityController.this)
                    {
                    // This method can be executed from another thread compared to other methods in this class
                    // hence protect the update of the cache..
                    cache.store(securitySystem);
                    }

                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        UpdateSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemUpdated(securitySystem);
                        }
                    });
                }

            @Override
            public void onSecuritySystemUpdateFailed(final int error)
                {
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        UpdateSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemUpdateFailed(error);
                        }
                    });
                }

            @Override
            public void onSecuritySystemUpdateFailed(final int error, final SecuritySystem securitySystem)
                {
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        UpdateSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemUpdateFailed(error, securitySystem);
                        }
                    });
                }
            }));
        }

    /**
     * Removes the device asynchronously from the database and security system in memory and updates it already in the database
     *
     * @param device
     *              the device to remove
     * @param securitySystem
     *              the security system to update after the device has been removed
     * @param callback
     *              listener reporting specific events like success and errors
     */
    public synchronized Future removeSecurityDevice(final Device device, final SecuritySystem securitySystem, final RemoveSecurityDeviceTask.Callback callback)
        {
        final WeakReference<RemoveSecurityDeviceTask.Callback> callbackWeakReference = new WeakReference<>(callback);
        return executor.submit(new RemoveSecurityDeviceTask(device, securitySystem, new RemoveSecurityDeviceTask.Callback()
            {
            // Stores the captured system, which RemoveSecurityDeviceTask has already changed in
            // place, so the cache drops the device even if the following update fails.
            @Override
            public void onDeviceRemoved(Device device)
                {
                // Only the cache is updated here; the caller is notified once the security system has been updated
                synchronized (SecurityController.this)
                    {
                    // This stores the object passed to removeSecurityDevice, not a copy.
                    cache.store(securitySystem);
                    }
                }

            @Override
            public void onDeviceRemoveFailed(final int error)
                {
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        RemoveSecurityDeviceTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onDeviceRemoveFailed(error);
                        }
                    });
                }

            @Override
            public void onSecuritySystemUpdated(final SecuritySystem system)
                {
                // This method is executed from an executor thread, hence protect the update of the cache..
                // Note that we should not invoke the parent's call back with the cache being locked..
                synchronized (SecurityController.this)
                    {
                    cache.store(system);
                    }

                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        RemoveSecurityDeviceTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemUpdated(system);
                        }
                    });
                }

            // Both failure variants are forwarded unchanged. By this point the cache already
            // reflects the device removal.
            @Override
            public void onSecuritySystemUpdateFailed(final int error)
                {
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        RemoveSecurityDeviceTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemUpdateFailed(error);
                        }
                    });
                }

            @Override
            public void onSecuritySystemUpdateFailed(final int error, final SecuritySystem system)
                {
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        RemoveSecurityDeviceTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemUpdateFailed(error, system);
                        }
                    });
                }
            }));
        }

    /**
     * Removes security system asynchronously from the database and from memory cache.
     *
     * @param callback
     *              listener reporting specific events like success and errors
     */
    public synchronized Future removeSecuritySystem(final SecuritySystem securitySystem, final RemoveSecuritySystemTask.Callback callback)
        {
        final WeakReference<RemoveSecuritySystemTask.Callback> callbackWeakReference = new WeakReference<>(callback);
        // The cache entry is removed only after every delete step has succeeded. On failure the
        // cached system keeps whatever the task had already removed from it in memory.
        return executor.submit(RemoveSecuritySystemTask.runnable(securitySystem, new RemoveSecuritySystemTask.Callback()
            {
            @Override
            public void onSecuritySystemRemoved()
                {
                // This method can be executed from another thread compared to other methods in this class
                // hence protect the update of the cache..
                synchronized (SecurityController.this)
                    {
                    cache.remove(securitySystem);
                    }

                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        RemoveSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemRemoved();
                        }
                    });
                }

            @Override
            public void onSecuritySystemRemoveFailed(final int error)
                {
                postOnUiThread(new Runnable()
                    {
                    @Override
                    public void run()
                        {
                        RemoveSecuritySystemTask.Callback cb = callbackWeakReference.get();
                        if (cb != null)
                            cb.onSecuritySystemRemoveFailed(error);
                        }
                    });
                }
            }));
        }

    /**
     * Only queues the runnable; nothing runs inline, even when called from the main thread.
     */
    private void postOnUiThread(Runnable runnable)
        {
        mainThread.post(runnable);
        }
    }
