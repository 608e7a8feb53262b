/*
 * Tears down a whole security system on the executor thread. It deletes the system's rules,
 * scenes, areas and devices in that order, removing each group from the in-memory object right
 * after its delete call. It then sends one control sequence to the security module and reports
 * success. The constructor is private, so runnable is the only entry point, and failures come back
 * through the Task wrapper's onError override.
 */
package com.veltanix.smarthome.ics2000.features.security;

import com.veltanix.smarthome.commons.business.ControlEntity;
import com.veltanix.smarthome.commons.business.DeleteArea;
import com.veltanix.smarthome.commons.business.DeleteDevice;
import com.veltanix.smarthome.commons.business.DeleteRule;
import com.veltanix.smarthome.commons.business.DeleteScene;
import com.veltanix.smarthome.commons.models.Area;
import com.veltanix.smarthome.commons.models.Entity;
import com.veltanix.smarthome.commons.models.Rule;
import com.veltanix.smarthome.commons.models.Scene;
import com.veltanix.smarthome.commons.models.SecuritySystem;
import com.veltanix.smarthome.commons.models.actions.ActionSequence;
import com.veltanix.smarthome.commons.models.devices.Device;
import com.veltanix.smarthome.commons.utils.Task;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class RemoveSecuritySystemTask implements Callable<Void>
{
    public interface Callback
    {
    	void onSecuritySystemRemoved();
    	void onSecuritySystemRemoveFailed(int error);
    }
    
    private SecuritySystem securitySystem;
    private Callback callback;
    
    private RemoveSecuritySystemTask(SecuritySystem securitySystem, Callback callback)
    {
        this.securitySystem = securitySystem;
        this.callback = callback;
    }
    
    @Override
    public Void call() throws Exception
    {
        // If any step throws, the groups handled before it stay deleted and removed from memory.
        // The later groups are left as they were, and onSecuritySystemRemoved is not called.
        List<Rule> rules = securitySystem.getRules();
        new DeleteRule(rules).execute();
        securitySystem.removeAll(rules);
		
        List<Scene> scenes = securitySystem.getScenes();
        new DeleteScene(scenes, true).execute();
        securitySystem.removeAll(scenes);
		
		List<Area> areas = securitySystem.getAreas();
		new DeleteArea(areas, true).execute();
        securitySystem.removeAll(areas);
        
        List<Entity> devices = securitySystem.getDevices();
        // Every entry returned by getDevices must be a Device, or the cast throws. Clearing the
        // area drops the devices' references to the areas deleted just above.
        for (Entity entity : devices)
        {
            Device device = (Device) entity;
            device.setArea(null);
        }
        new DeleteDevice(devices).execute();
        securitySystem.removeAll(devices);
		
        // Sends a list of seventeen zero values to the module. This runs only after every delete
        // step has succeeded.
        ActionSequence actionSequence = ActionSequence.createSequence(securitySystem.getSecurityModule(), Collections.nCopies(17, 0L));
        new ControlEntity(actionSequence).execute();
        callback.onSecuritySystemRemoved();
        return null;
    }
    
    /**
     * The Task's onError override is the only path that calls onSecuritySystemRemoveFailed.
     */
    public static Runnable runnable(SecuritySystem securitySystem, Callback callback)
    {
        RemoveSecuritySystemTask removeSecuritySystemTask = new RemoveSecuritySystemTask(securitySystem, callback);
        return new Task(removeSecuritySystemTask)
        {
            @Override
            public void onError(int errorCode)
            {
                callback.onSecuritySystemRemoveFailed(errorCode);
            }
        };
    }
}
