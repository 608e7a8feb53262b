/*
 * Removes one device from a security system by chaining two tasks on the calling thread.
 * RemoveDeviceTask deletes the device, the device is then dropped from the in-memory system, and
 * UpdateSecuritySystemTask saves that system. This object is the callback for both tasks and
 * passes every outcome on to the caller's Callback.
 */
package com.veltanix.smarthome.ics2000.features.security;

import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.devices.Device;

public class RemoveSecurityDeviceTask implements Runnable, RemoveDeviceTask.Callback, UpdateSecuritySystemTask.Callback
{
    public interface Callback extends RemoveDeviceTask.Callback, UpdateSecuritySystemTask.Callback {}
    private long homeId;
    private Device device;
    private SecuritySystem securitySystem;
    private Callback callback;
    
    RemoveSecurityDeviceTask(Device device, SecuritySystem securitySystem, Callback callback)
    {
        this.homeId = securitySystem.getHomeId();
        this.device = device;
        this.securitySystem = securitySystem;
        this.callback = callback;
    }
    
    @Override
    public void run()
    {
        // Runs synchronously. The update starts only from inside onDeviceRemoved, so a failed
        // removal never touches the security system.
        RemoveDeviceTask.runnable(homeId, device, this).run();
    }
    
    // Callbacks
    @Override
    public void onDeviceRemoved(Device device)
    {
        // The device must leave the in-memory system before the update task runs, because that
        // task saves this same object. The caller is told of the removal before the update has
        // finished.
        securitySystem.remove(device);
        callback.onDeviceRemoved(device);
        UpdateSecuritySystemTask.runnable(securitySystem, this).run();
    }
    
    @Override
    public void onDeviceRemoveFailed(int error)
    {
        callback.onDeviceRemoveFailed(error);
    }
    
    @Override
    public void onSecuritySystemUpdated(SecuritySystem securitySystem)
    {
        callback.onSecuritySystemUpdated(securitySystem);
    }
    
    @Override
    public void onSecuritySystemUpdateFailed(int error)
    {
        callback.onSecuritySystemUpdateFailed(error);
    }
    
    @Override
    public void onSecuritySystemUpdateFailed(int error, SecuritySystem securitySystem)
    {
        callback.onSecuritySystemUpdateFailed(error, securitySystem);
    }
}
